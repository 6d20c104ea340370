// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (Firebase Crashlytics): accepts
// logs and reports and sends nothing.
package com.google.firebase.crashlytics;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void log(String message) {
    }

    public void recordException(Throwable throwable) {
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
    }
}
