// Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging): the
// registration token is made from the device id (Settings.Secure.ANDROID_ID); without one the
// token can't be had.
package com.google.firebase.messaging;

import android.app.ActivityThread;
import android.app.Application;
import android.provider.Settings;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.io.IOException;

public class FirebaseMessaging {
    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public Task<String> getToken() {
        Application app = ActivityThread.currentApplication();
        String deviceId = app == null ? null : Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId == null || deviceId.isEmpty()) return Tasks.forException(new IOException("SERVICE_NOT_AVAILABLE"));
        return Tasks.forResult("fcm-" + deviceId);
    }
}
