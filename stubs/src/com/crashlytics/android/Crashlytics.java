// Stand-in for com.crashlytics.android.Crashlytics (Fabric Crashlytics): accepts logs and reports
// and sends nothing.
package com.crashlytics.android;

public class Crashlytics {
    public static void log(String message) {
    }

    public static void logException(Throwable throwable) {
    }
}
