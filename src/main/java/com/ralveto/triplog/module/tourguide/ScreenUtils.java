/*
 * Converts pixels and reads screen measurements from a context's resources and display metrics.
 * Each call reads the values afresh, and nothing is kept between calls.
 */
package com.ralveto.triplog.module.tourguide;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen sizes and dp conversion for the tour guide and other screens.
 */
public class ScreenUtils {

    /**
     * Rounds to the nearest pixel: 3 dp at a density of 2.75 is 8.25, which gives 8.
     */
    public static int dpToPx(Context context, int dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }

    /**
     * 0 when the system gives no status bar height.
     */
    public static int getStatusBarHeight(Context context) {
        // The dimension is looked up by name among the platform's resources; an id of 0 means no
        // such resource.
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
