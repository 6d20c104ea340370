// Stand-in for com.google.android.gms.analytics.Tracker (Google Analytics): sends nothing.
package com.google.android.gms.analytics;

public class Tracker {
    Tracker() {}
}
