/*
 * Models a sync reply: a status, the server's sync time, a user id and a vehicle maximum odometer,
 * with subclasses applying results through afterSync. The SyncStatus enum maps each outcome to
 * string resources for a title, a message and an optional web-site message. Its static helpers
 * turn a status, or its absence, into user-facing text and classify which outcomes count as login
 * failures.
 */
package com.ralveto.appshared.web;

import android.content.Context;

import com.brinedex.appshared.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.util.StringUtils;

import java.util.Date;
import java.util.Stack;

public abstract class AbstractSyncResponse {
    public static enum SyncStatus {
        DONE(R.string.sync_status_done_title, R.string.sync_status_done_message, R.string.sync_status_done_web),
        SYNC_REQUIRED(R.string.sync_status_sync_required_title, R.string.sync_status_required_message),
        PUSH_REQUIRED(R.string.sync_status_push_required_title, R.string.sync_status_required_message),
        NOT_LOGGED_IN(R.string.sync_status_not_logged_in_title, R.string.sync_status_not_logged_in_message),
        EMAIL_NOT_FOUND(R.string.sync_status_email_not_found_title, R.string.sync_status_email_not_found_message, R.string.sync_status_email_not_found_web),
        LOGIN_FAILED(R.string.sync_status_login_failed_title, R.string.sync_status_login_failed_message),
        DISABLED(R.string.sync_status_disabled_title, R.string.sync_status_disabled_message),
        NO_PERMISSION(R.string.sync_status_no_permission_title, R.string.sync_status_no_permission_message),
        SUSPENDED(R.string.sync_status_suspended_title, R.string.sync_status_suspended_message),
        APP_ONLY(R.string.sync_status_app_only_title, R.string.sync_status_app_only_message),
        FAILED(R.string.sync_status_failed_title, R.string.sync_status_failed_message);
        /**
         * These are resource ids; webMessage is -1 when a status has no web message.
         */
        private final int title, message, webMessage;

        private SyncStatus(int title, int message) {
            this(title, message, -1);
        }

        private SyncStatus(int title, int message, int webMessage) {
            this.title = title;
            this.message = message;
            this.webMessage = webMessage;
        }

        /**
         * A null status yields the sync-canceled title instead of a status title.
         */
        public static String getTitle(Context context, SyncStatus status) {
            return ViewUtils.getStr(context, status != null ? status.title : R.string.sync_status_sync_canceled);
        }

        public static String getMessage(SyncStatus status, Context context) {
            String msg;
            // With no status the message says sync did not happen, which differs from the canceled
            // title above.
            if (status == null) {
                msg = ViewUtils.getStr(context, R.string.sync_status_sync_not_happen);
            } else {
                msg = ViewUtils.getStr(context, status.message);
                // The web sentence is appended after a space only when the status has one and web
                // access is not turned off; a fixed site name inside it is replaced by the app's
                // own web site.
                if (status.webMessage != -1 && !CommonPreferences.isNoWebAccess(context)) {
                    msg += " " + StringUtils.replace(ViewUtils.getStr(context, status.webMessage), "TripLogMileage.com",
                            AndroidUtils.getWebSite(context));
                }

            }
            return msg;
        }

        /**
         * Returns true for EMAIL_NOT_FOUND, LOGIN_FAILED, DISABLED, NO_PERMISSION, SUSPENDED and
         * FAILED, and also for null, since null differs from every listed constant.
         */
        public static boolean loginFailed(SyncStatus status) {
            return status != NOT_LOGGED_IN && status != DONE && status != SYNC_REQUIRED && status != PUSH_REQUIRED && status != APP_ONLY;
        }
    }

    public SyncStatus status;
    public Date syncTime;
    public Long userId;
    public Integer vehicleMaxOdometer;

    public abstract void afterSync(Context context, Stack<? extends ActiveRecordBase<?>> stack);

}
