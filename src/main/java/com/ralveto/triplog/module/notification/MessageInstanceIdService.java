/*
 * Reads the current push token from the Firebase instance ID and registers it with the server at
 * most once, recording success in preferences so that later calls return early. onTokenRefresh
 * only logs the new token. sendRegistrationToServer is the method that sends it.
 */
package com.ralveto.triplog.module.notification;

import android.content.Context;

import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.appshared.web.Sync;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.util.CrashLogger;
import com.ralveto.util.StringUtils;
import com.google.firebase.iid.FirebaseInstanceId;

@Deprecated
public class MessageInstanceIdService {
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        CrashLogger.log("Refreshed token: " + refreshedToken);

    }

    public static void sendRegistrationToServer(Context context) {
        String pushToken = FirebaseInstanceId.getInstance().getToken();
        CrashLogger.log("sendRegistrationToServer --> token:" + pushToken);
        // A blank token or an already-synced flag skips the request. The flag is set only after
        // Sync.get returns without throwing, so a failed call leaves it false and the next
        // invocation tries again.
        if (StringUtils.isBlank(pushToken)
                || Preferences.getIsFCMTokenSynced(context)) {
            return;
        }
        CrashLogger.log("sendRegistrationToServer --> sync token");

        try {
            // The user email goes through trimToEmpty, so a missing email is sent as an empty
            // value rather than failing.
            String path = String.format("/push/registerEndpointArn?os=AN2" +
                            "&platformToken=%s&email=%s&deviceId=%s",
                    pushToken,
                    StringUtils.trimToEmpty(Preferences.getUserEmail()),
                    AndroidUtils.getDeviceId(context));
            Sync.get(context, path, null, String.class);
            Preferences.setIsFCMTokenSynced(context, true);
        } catch (Exception ex) {
            // Errors are only logged and never rethrown to the caller.
            CrashLogger.log("sendRegistrationToServer --> error:" + ex.toString());
        }
    }
}
