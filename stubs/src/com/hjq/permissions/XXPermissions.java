// Stand-in for XXPermissions: asks the framework for the permissions not yet granted and calls
// back with those granted and those denied.
package com.hjq.permissions;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class XXPermissions {

    private final Context context;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Context context) {
        this.context = context;
    }

    public static XXPermissions with(Context context) {
        return new XXPermissions(context);
    }

    public static XXPermissions with(Fragment fragment) {
        return new XXPermissions(fragment.getActivity());
    }

    public XXPermissions permission(String... names) {
        Collections.addAll(permissions, names);
        return this;
    }

    /** The real library checks the manifest first unless told not to; nothing is checked here. */
    public XXPermissions unchecked() {
        return this;
    }

    public void request(OnPermissionCallback callback) {
        List<String> granted = new ArrayList<>();
        List<String> asked = new ArrayList<>();
        for (String p : permissions) (isGranted(context, p) ? granted : asked).add(p);
        if (asked.isEmpty()) {
            callback.onGranted(granted, true);
            return;
        }
        Activity activity = findActivity(context);
        if (activity == null) {
            if (!granted.isEmpty()) callback.onGranted(granted, false);
            callback.onDenied(asked, false);
            return;
        }
        PermissionFragment.request(activity, granted, asked, callback);
    }

    public static boolean isGranted(Context context, String... names) {
        for (String p : names) {
            if (!isGranted(context, p)) return false;
        }
        return true;
    }

    private static boolean isGranted(Context context, String permission) {
        if (Permission.SCHEDULE_EXACT_ALARM.equals(permission)) {
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.S
                    || ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).canScheduleExactAlarms();
        }
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Opens the app's settings page, where the user grants what was denied for good. */
    public static void startPermissionActivity(Activity activity, String... names) {
        startPermissionActivity(activity, Arrays.asList(names));
    }

    /**
     * names is ignored here, so every call opens the app's details page; the real library picks
     * the settings page that fits the permissions it is given.
     */
    public static void startPermissionActivity(Activity activity, List<String> names) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivity(intent);
    }

    private static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
