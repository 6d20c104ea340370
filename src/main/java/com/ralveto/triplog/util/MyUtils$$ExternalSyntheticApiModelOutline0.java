/*
 * Static helpers that build a notification channel from an id, name and importance, and build an
 * ExifInterface over an input stream. Another helper passes a list of rectangles to a crop image
 * view as its system gesture exclusion areas. Each call forwards its arguments unchanged, and two
 * methods have empty bodies.
 */
package com.ralveto.triplog.util;

import android.app.NotificationChannel;
import android.media.ExifInterface;

import com.ralveto.triplog.views.DisSystemGestureCropImageView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class MyUtils$$ExternalSyntheticApiModelOutline0 {
    public static NotificationChannel createNotificationChannel(String channelId, CharSequence name, int importance) {
        return new NotificationChannel(channelId, name, importance);
    }

    public static ExifInterface createExifInterface(InputStream is) throws IOException {
        return new ExifInterface(is);
    }

    public static void noOp() {
    }

    public static void applySystemGestureExclusionRects(DisSystemGestureCropImageView disSystemGestureCropImageView, List list) {
        disSystemGestureCropImageView.setSystemGestureExclusionRects(list);
    }

    public static void noOpFallback() {
    }
}
