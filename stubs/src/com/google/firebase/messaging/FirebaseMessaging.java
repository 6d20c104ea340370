// Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging): the
// registration token is made from the device id (Settings.Secure.ANDROID_ID) or, on a device
// without one, from an id made once per install and kept in this stand-in's preferences.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.app.Application;
import android.content.SharedPreferences;
import android.provider.Settings;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;
import java.util.UUID;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized Task<String> getToken() {
        Application app = ActivityThread.currentApplication();
        if (app == null) return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
        String deviceId = Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId == null || deviceId.isEmpty()) {
            SharedPreferences prefs = app.getSharedPreferences("stub.firebase.messaging", 0);
            deviceId = prefs.getString("installId", null);
            if (deviceId == null) {
                deviceId = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("installId", deviceId).apply();
            }
        }
        return Tasks.forResult("fcm-" + deviceId);
    }
}
