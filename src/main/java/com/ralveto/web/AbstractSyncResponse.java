/*
 * Describes the server's reply to a sync request and the set of outcome codes, each with a title
 * and a user-facing message shown when sync ends. The response carries the server user id, the new
 * sync time, a lock flag and a vehicle's highest odometer, and subclasses apply returned data
 * locally in afterSync.
 */
package com.ralveto.web;

import android.content.Context;

import com.activeandroid.ActiveRecordBase;

import java.util.Date;
import java.util.Stack;

public abstract class AbstractSyncResponse {
	public enum SyncStatus {
		DONE("Data Synced",
				"Data sync is completed. You can log in to sync-service.example to view and edit your data on the web."),
		SYNC_REQUIRED("Sync Required", "Data is out of sync."),
		PUSH_REQUIRED("Push Required", "Data is out of sync."),

		NOT_LOGGED_IN("Not Logged In", "You haven't logged into sync-service.example." + " Please go to menu > Account."),

		EMAIL_NOT_FOUND("Email Not Found", "The email account is" + " not found on the TripLog Web server. Please go to"
				+ " sync-service.example, and register."),
		LOGIN_FAILED("Wrong Password", "The password does"
				+ " not match. If you forgot it, please go to sync-service.example, and reset password."),
		DISABLED("Account Disabled", "Your account has be"
				+ "en disabled. Please contact your system admin."),
		NO_PERMISSION("No Permission", "You are not allowed"
				+ " to sync data between the server and the mobile device. "
				+ "Please contact your system admin to set you up as a driver."),
		SUSPENDED("Web Account Suspended", "Your TripLog a"
				+ "ccount has been suspended due to non-payment. The web acco"
				+ "unt and all data will be deleted after 15 days. Please mak"
				+ "e payment from menu > Account."),
		APP_ONLY("App User Only", "Your TripLog account"
				+ " only allows mobile app use. You cannot sync data to the web."
				+ " To upgrade, please go to menu > Account."),

		FAILED("Sync Failed", "Something went wrong during data sync.");

		private final String title;
		private final String message;

		private SyncStatus(String heading, String message) {
			this.title = heading;
			this.message = message;
		}

		public static String getTitle(SyncStatus status) {
			// A null status, which query returns when the thread is interrupted, maps to a
			// cancelled title; getMessage does the same for the message.
			return status != null ? status.title : "Sync Canceled";
		}

		public static String getMessage(SyncStatus status) {
			return status != null ? status.message : "Something went wrong. Data sync did not happen.";
		}

		public static boolean loginFailed(SyncStatus status) {
			// Only the five listed statuses are excluded, so this is true for every account error
			// and also for FAILED and null; for example EMAIL_NOT_FOUND or DISABLED yield true.
			return status != NOT_LOGGED_IN && status != DONE && status != SYNC_REQUIRED && status != PUSH_REQUIRED
					&& status != APP_ONLY;
		}
	}

	public Long userId;
	public SyncStatus status;
	public Date syncTime;
	public boolean locked;
	public Integer vehicleMaxOdometer;

	/**
	 * Called after a DONE reply; entities pushed onto the stack here are deleted locally by Sync
	 * once the final batch of the run completes.
	 */
	public abstract void afterSync(Context c, Stack<? extends ActiveRecordBase<?>> postponedDeletion);
}
