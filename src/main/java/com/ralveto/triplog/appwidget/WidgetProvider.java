package com.ralveto.triplog.appwidget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;

import com.ralveto.triplog.VelApplication;
import com.ralveto.util.ArrayUtils;

/**
 * The base provider for the app widgets.
 */
public abstract class WidgetProvider extends AppWidgetProvider {
    /**
     * Any failure looking up instances yields an empty array, so callers treat it as "no widgets".
     */
    private static int[] getAppWidgetIds(Context context, Class<?> providerClass) {
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
        try {
            return appWidgetManager.getAppWidgetIds(new ComponentName(context, providerClass));
        } catch (Exception e) {
            return new int[0];
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Perform this loop procedure for each App Widget that belongs to this provider
        for (int appWidgetId : appWidgetIds) {
            onUpdate(context, appWidgetId);
        }
        // Background services are started on every system update broadcast, even when appWidgetIds
        // is empty.
        VelApplication.startBackgroundServices(context);
    }

    /**
     * Updates the appWidgetId to show the current status.
     *
     * @param context     the context
     * @param appWidgetId The appWidgetId to update
     */
    protected abstract void onUpdate(Context context, int appWidgetId);

    /**
     * @param context The context.
     * @return Whether a widget is created.
     */
    public static boolean isWidgetCreated(Context context) {
        // True as soon as any one of the three sizes has an instance; the remaining sizes are not
        // queried.
        return ArrayUtils.isNotEmpty(getAppWidgetIds(context, WidgetProvider4x1.class)) ||
                ArrayUtils.isNotEmpty(getAppWidgetIds(context, WidgetProvider2x2.class)) ||
                ArrayUtils.isNotEmpty(getAppWidgetIds(context, WidgetProvider1x1.class));
    }

    /**
     * Refreshes through each subclass's static update rather than onUpdate, so background services
     * are not started from here.
     */
    public static void updateAllWidgets(Context context) {
        for (int appWidgetId : getAppWidgetIds(context, WidgetProvider4x1.class)) {
            WidgetProvider4x1.update(context, appWidgetId);
        }
        for (int appWidgetId : getAppWidgetIds(context, WidgetProvider2x2.class)) {
            WidgetProvider2x2.update(context, appWidgetId);
        }
        for (int appWidgetId : getAppWidgetIds(context, WidgetProvider1x1.class)) {
            WidgetProvider1x1.update(context, appWidgetId);
        }
    }
}
