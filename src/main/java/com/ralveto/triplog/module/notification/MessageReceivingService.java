/*
 * Receives Firebase Cloud Messaging pushes, parses the "message" data entry as JSON into an
 * SNSData object, and then either runs a sync or shows the message. createSNSData maps the
 * openView string to a MainActivity page plus extra arguments. It also records whether the app is
 * in the background, and in that case saves the raw JSON in Preferences. sendNotification starts
 * MainActivity directly with the SNSData attached when the app is in the foreground; otherwise it
 * posts a notification whose tap intent carries the same data. A token refresh, or any call to the
 * static sendRegistrationToServer, registers the current FCM token with the server together with
 * the user email and device id.
 */
package com.ralveto.triplog.module.notification;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.appshared.util.CrashLogger;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.appshared.web.Sync;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.VelApplication;
import com.ralveto.triplog.domain.TimeEntry;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.triplog.util.SerializableDataMap;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.util.service.NotifyChannel;
import com.ralveto.triplog.util.service.NotifyId;
import com.ralveto.triplog.util.service.ServiceUtils;
import com.ralveto.util.StringUtils;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;

public class MessageReceivingService extends FirebaseMessagingService {
    static final String TAG = "FCM";
    /**
     * Intent extra key under which the whole SNSData object is handed to MainActivity.
     */
    public final static String SNS_DATA = "SNS_DATA";
    /**
     * openView value shared by createSNSData, which maps it to the load chat page, and
     * getNotifyID, which maps it to the chat notification id.
     */
    public final static String OPEN_VIEW_SPECIAL_LOAD_CHAT = "load_chat";
    /**
     * Key in the page data map under which a reports push passes its dateRange.
     */
    public final static String TYPE_DATE_RANGE = "date_Range";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        CrashLogger.log(this, "FCM MessageReceivingService  onMessageReceived ");
        // Pushes without a "message" data entry are ignored completely, including the priority
        // handling at the end.
        if (!remoteMessage.getData().containsKey("message")) return;

        String json = remoteMessage.getData().get("message");

        CrashLogger.log(this, "FCM " + remoteMessage.getFrom()  + ", Priority: " + remoteMessage.getPriority() + ",  message: " + json);

        // Null means the JSON could not be parsed or was null or empty, and the push is then
        // dropped without any further action.
        SNSData data = createSNSData(this, json);
        if (data == null) return;

        // An openView of "autoSync", in any case, calls Sync.sync directly and shows nothing;
        // failures are only logged. createSNSData has already saved the JSON if the app was in the
        // background.
        if ("autoSync".equalsIgnoreCase(data.openView)) {
            try {
                Sync.sync(this);
            } catch (Exception e) {
                CrashLogger.log(this, "FCM autoSync error: " + e);
            }
        } else {
            // The app name is only the fallback title; sendNotification prefers a non-empty title
            // from the payload.
            sendNotification(this, FlavorUtils.getAppName(), data);
        }

        /*
         * Priority: Indicates the priority of the message. Setting high priority
         * ensures prompt delivery to the client app.
         * 0(any value except 1 default) = normal, 1 = urgent
         */
        if(remoteMessage.getPriority() == 1) {
            // This runs after either branch above, so an urgent push both delivers its content and
            // starts the background services.
            VelApplication.startBackgroundServices(this);
            CrashLogger.log(this, "FCM start Background Services, Priority: " + remoteMessage.getPriority() + ",  message: " + json);
        }
    }


    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        LogUtils.log(this, "FCM=====Refreshed token: " + token);
        // The token parameter is only logged; sendRegistrationToServer fetches the current token
        // from FirebaseMessaging itself.
        sendRegistrationToServer(this);
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param title title.
     * @param data         FCM message body received.
     */
    public static void sendNotification(Context context, String title, SNSData data) {

        if (data == null) return;
        String header = title;
        // A non-empty payload title overrides the caller's title, e.g. a payload title of
        // "Reminder" beats the app name.
        if (!TextUtils.isEmpty(data.title)) header = data.title;

        Intent intent = new Intent(context, MainActivity.class);
        // Restricts the explicit intent to this app's package.
        intent.setPackage(context.getPackageName());
        // SNSData is Serializable, so the derived page, dataMap and isBackground travel with the
        // intent too.
        intent.putExtra(SNS_DATA, data);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // In the foreground the activity opens immediately and no notification is posted;
        // FLAG_ACTIVITY_NEW_TASK is required because the context here is usually a service, not an
        // activity.
        if(MyUtils.isAPPForeground(context)) {
            /*
             * APP is on the Foreground
             */
            context.startActivity(intent);
        }else {
            /*Just show Notification */
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Tapping the notification later delivers the same intent, including the SNS_DATA
            // extra.
            PendingIntent pi = ViewUtils.pendingIntentForActivity(context, intent);

            Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, NotifyChannel.Message.getChannelId())
                    .setSmallIcon(FlavorUtils.getNotifyIconBase(context))
                    .setContentTitle(header)
                    .setContentText(data.content)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pi);

            // The id depends only on openView, so every push of one kind, such as all "load_chat"
            // pushes, uses the same notification id.
            ServiceUtils.Companion.notifySend(context, getNotifyID(data.openView), notificationBuilder.build());
        }
    }

    /**
     * Matching is exact and case-sensitive, unlike createSNSData: "load_list" gets the load id,
     * while "Load_List" keeps the base id.
     */
    public static int getNotifyID(String openView){
        int notifyId = NotifyId.MessagePushNotifyBase.getNotifyId();
        // Blank or null openView keeps the base id; the check also prevents a switch on null,
        // which would throw.
        if(StringUtils.isNotBlank(openView)) {
            switch (openView) {
                case OPEN_VIEW_SPECIAL_LOAD_CHAT:
                    notifyId = NotifyId.MessagePushNotifyChat.getNotifyId();
                    break;
                case "load_list":
                    notifyId = NotifyId.MessagePushNotifyLoad.getNotifyId();
                    break;
                case "upgrade":
                    notifyId = NotifyId.MessagePushNotifyUpgrade.getNotifyId();
                    break;
            }
        }
        return notifyId;
    }

    /**
     * Register a FCM token to the server, so it knows where to send messages intended for you.
     *
     */
    public static void sendRegistrationToServer(final Context appContext) {
        String userEmail = Preferences.getUserEmail();
        // With no stored email nothing is registered, and no token is requested.
        if(userEmail == null) return;

        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // A failed token fetch is logged and dropped, with no retry.
                        if (!task.isSuccessful()) {
                            CrashLogger.log("Fetching FCM registration token failed" + task.getException());
                            LogUtils.log(appContext, "FCM=Fetching FCM registration token failed" + task.getException());
                            return;
                        }

                        // Get new FCM registration token
                        String token = task.getResult();
                        CrashLogger.log("sendRegistrationToServer --> token:" + token);
                        LogUtils.log(appContext, "FCMsendRegistrationToServer --> token:" + token);

                        if (StringUtils.isBlank(token)) return;

                        CrashLogger.log("sendRegistrationToServer --> sync token");
                        LogUtils.log(appContext, "FCMsendRegistrationToServer --> sync token" + token);

                        // The email is read again here, and trimToEmpty turns a null (email
                        // cleared since the check above) into an empty parameter; the os value is
                        // fixed at AN2.
                        final String urlStr = String.format("/push/registerEndpointArn?os=AN2&platformToken=%s&email=%s&deviceId=%s",
                                token, StringUtils.trimToEmpty(Preferences.getUserEmail()), AndroidUtils.getDeviceId(appContext));
                        // Task listeners added without an executor run on the main thread, so the
                        // network request is moved to a background worker.
                        TripLogViewUtils.runBackground(appContext, () -> {
                            try {
                                // The server's response body is ignored, and errors are only
                                // logged.
                                Sync.get(appContext, urlStr, null, String.class);

                            } catch (Exception e) {
                                CrashLogger.log("sendRegistrationToServer --> error:" + e);
                                LogUtils.log(appContext, "FCMsendRegistrationToServer --> error:" + e);
                            }
                        });
                    }
                });

    }

    /**
     * Returns null when parsing fails; otherwise it fills the derived fields page, dataMap and
     * isBackground on the parsed object.
     */
    public static SNSData createSNSData(Context context, String json) {
        LogUtils.log(context, "FMC:" + json);

        SNSData data = null;
        try {
            Type type = new TypeToken<SNSData>() {}.getType();
            Gson gson = new Gson();
            // Malformed JSON throws and is swallowed; null or empty input makes Gson return null.
            // Both cases end in the null return below.
            data = gson.fromJson(json, type);
        } catch (Exception e) {

        }
        if (data == null) return null;

        String openView = data.getOpenView();
        MainActivity.Page page = null;
        SerializableDataMap map = new SerializableDataMap();

        // openView is matched ignoring case, and unknown values leave page null with an empty map.
        if (StringUtils.isNotBlank(openView)) {
            if (openView.equalsIgnoreCase("account")) {
                page = MainActivity.Page.Account;
            }
            else if (openView.equalsIgnoreCase("reports")) {
                page = MainActivity.Page.Report;
                // Only reports pushes carry a date range, and it is passed only when non-empty.
                if (!TextUtils.isEmpty(data.dateRange)) map.putString(TYPE_DATE_RANGE, data.dateRange);
            }
            else if (openView.equalsIgnoreCase("settings") ||
                    openView.equalsIgnoreCase("autostart_settings")) {
                page = MainActivity.Page.Setting;
            }
            else if (openView.equalsIgnoreCase("time_edit")) {
                /*verify Notification built for running time*/
                boolean usable = TimeEntry.clearTimeRunningNotifyId(context);
                // When clearTimeRunningNotifyId returns false, no page opens and a fixed alert
                // title and body are set instead.
                if (usable) {
                    page = MainActivity.Page.TimeEdit;
                }
                else {
                    data.alertTitle = "Message";
                    data.alertBody = "This Time Entry has stopped";
                }
            }
            else if (openView.equalsIgnoreCase("time")) {
                page = MainActivity.Page.Time;
            }
            else if (openView.equalsIgnoreCase("schedule_edit")) {
                String id = data.id;
                if(!TextUtils.isEmpty(id)) {
                    try {
                        // The id must parse as a long: "42" stores taskId 42 and opens
                        // ScheduleEdit, while "abc" is logged and an empty id is skipped, leaving
                        // page null.
                        map.putLong("taskId", Long.parseLong(id));
                        page = MainActivity.Page.ScheduleEdit;
                    } catch (NumberFormatException e) {
                        LogUtils.log(context, "FMC: invalid id " + id);
                    }
                }
            } else if (openView.equalsIgnoreCase("schedule_list")) {
                page = MainActivity.Page.Schedule;
            } else if (openView.equalsIgnoreCase("upcoming_load_list")) {
                page = MainActivity.Page.UpcomingLoad;
            } else if (openView.equalsIgnoreCase("past_load_list")) {
                page = MainActivity.Page.PastLoad;
            } else if (openView.equalsIgnoreCase(OPEN_VIEW_SPECIAL_LOAD_CHAT)) {
                String id = data.id;
                if(!TextUtils.isEmpty(id)) {
                    try {
                        // Same rule as schedule_edit, but the parsed id goes under "LOAD_ID" and
                        // opens the load chat page.
                        map.putLong("LOAD_ID", Long.parseLong(id));
                        page = MainActivity.Page.LoadChat;
                    } catch (NumberFormatException e) {
                        LogUtils.log(context, "FMC: invalid id " + id);
                    }
                }
            }
            else if (openView.equalsIgnoreCase("expense_view")) {
                // no page is opened for the expense view
            }
            else if (openView.equalsIgnoreCase("post_notify")) {
                page = MainActivity.Page.Notify;
            }
        }
        // Both fields are always set on a parsed message, so getBundle returns a bundle, possibly
        // empty, even when page is null.
        data.page = page;
        data.dataMap = map;

        // The foreground state is captured when the push is parsed; sendNotification checks it
        // again on its own.
        boolean isBackground = !MyUtils.isAPPForeground(context);
        data.isBackground = isBackground;

        if (isBackground) {
            // The raw JSON is saved, not the derived fields, so whoever reads it back has to parse
            // it again.
            Preferences.setSNSJsonData(context, json);
        }
        return data;
    }

    /**
     * Gson fills the payload fields from the push JSON, while page, dataMap and isBackground are
     * set afterwards by createSNSData; being Serializable lets it ride in an Intent extra.
     */
    public static class SNSData implements Serializable {
        public String title;
        public String content;
        public String gotoUrl;
        public String openView;
        public String alertTitle;
        public String alertBody;
        public MainActivity.Page page;
        public SerializableDataMap dataMap;
        public boolean isBackground;

        public String id;
        public String dateRange;

        public Bundle getBundle() {
            // Returns null when dataMap was never set, e.g. for an SNSData not built by
            // createSNSData.
            return dataMap == null ? null : dataMap.toBundle();
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getGotoUrl() {
            return gotoUrl;
        }

        public void setGotoUrl(String gotoUrl) {
            this.gotoUrl = gotoUrl;
        }

        public String getOpenView() {
            return openView;
        }

        public void setOpenView(String openView) {
            this.openView = openView;
        }

        public String getAlertTitle() {
            return alertTitle;
        }

        public void setAlertTitle(String alertTitle) {
            this.alertTitle = alertTitle;
        }

        public String getAlertBody() {
            return alertBody;
        }

        public void setAlertBody(String alertBody) {
            this.alertBody = alertBody;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDateRange() {
            return dateRange;
        }

        public void setDateRange(String dateRange) {
            this.dateRange = dateRange;
        }
    }
}
