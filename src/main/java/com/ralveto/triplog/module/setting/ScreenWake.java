/*
 * Maps each of the four choices to a PowerManager screen wake-lock level, or to -1 for Off. Auto
 * picks bright or dim from the current hour each time it is called.
 */
package com.ralveto.triplog.module.setting;

import android.os.PowerManager;

import java.util.Calendar;

public enum ScreenWake {
    Bright, Dim, Auto, Off;

    public int getScreenWakeLock() {
        switch (this) {
            case Bright:
                return PowerManager.SCREEN_BRIGHT_WAKE_LOCK;
            case Dim:
                return PowerManager.SCREEN_DIM_WAKE_LOCK;
            case Auto: {
                // Bright during the day (6:00-17:59), dim otherwise
                int hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                // The hour comes from the default time zone at call time: hour 17 gives bright,
                // hour 18 gives dim, and the result can change between calls.
                return (6 <= hourOfDay && hourOfDay < 18) ? PowerManager.SCREEN_BRIGHT_WAKE_LOCK : PowerManager.SCREEN_DIM_WAKE_LOCK;
            }
            // Only Off reaches this branch, since the other three constants each have a case.
            default:
                return -1;
        }
    }
}
