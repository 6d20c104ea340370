/*
 * Drives the device vibrator: a single timed pulse, a pattern played once or looped, a stop, and a
 * short default tap. Each method fetches the Vibrator service itself and does nothing when it is
 * absent.
 */
package com.ralveto.triplog.util;

import android.content.Context;
import android.os.Vibrator;

public class TipUtils {
    public static void vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(milliseconds);
        }
    }

    public static void vibrate(final Context context, final long[] pattern, boolean isRepeat) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // Repeat index 1 loops from the pattern's second entry, skipping the leading delay; -1
            // plays the pattern once.
            vibrator.vibrate(pattern, isRepeat ? 1 : -1);
        }
    }

    public static void vibrateStop(final Context context, final long[] pattern, boolean isRepeat) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.cancel();
        }
    }

    public static void vibrateDefault(Context context) {
        vibrate(context, new long[]{0L, 5L}, false);
    }
}
