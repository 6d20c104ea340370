/*
 * Shows a settings screen of rows, each with a status icon painted from a PermisionUtils check,
 * and opens a matching system page when a row is tapped. init finds the views, routes every row
 * and button to onClick, and paints the icons. onResume paints them again a second later, so a
 * change made on a system page shows when the user comes back. A separate button checks location
 * step by step and, when both checks pass, starts a LocationService. The first fix it accepts is
 * shown in an alert. That service is stopped and dropped in onDestroyView.
 */
package com.ralveto.triplog.module.setting;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.brinedex.triplog.R;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.module.base.BaseMainFragment;
import com.ralveto.triplog.module.location.LocationService;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.util.PermisionUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.util.WebActivity;
import com.ralveto.util.StringUtils;

import java.util.Collections;

public class SettingPermissionFragment extends BaseMainFragment implements View.OnClickListener {
    /**
     * Holds at most one running location listener: findCurrentLocation replaces it and
     * onDestroyView stops it, so no success dialog is raised after the views are gone.
     */
    private LocationService findCurrentLocationService;
    private ImageView img_permission_location_all, img_permission_accuracy, img_permission_battery_saving, img_permission_battery_optimization, img_permission_bg_networking, img_permission_notify;
    private View ll_permission_location_all, ll_permission_accuracy, ll_permission_battery_saving, ll_permission_battery_optimization, ll_permission_bg_networking, btn_permission_location, btn_permission_help, ll_permission_notify;

    /**
     * Stays -1 with the no-arg constructor. Any value above zero sends a back press to
     * SettingsAutoStartFragment.
     */
    private int fromType = -1;

    public SettingPermissionFragment() {
    }

    public SettingPermissionFragment(int fromType) {
        this.fromType = fromType;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings_permission, container, false);
    }

    @Override
    public void init(View view, Bundle savedInstanceState) {
        super.init(view, savedInstanceState);

        setAction(getStr(R.string.system_permissions_title), 2, 0);

        // The order is needed: the views must be found before listeners are attached and before
        // initUi uses the image views.
        findView(view);
        setListener();
        initUi();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs initUi again 1000 ms after each resume, on top of the paint already done in init.
        img_permission_location_all.postDelayed(this::initUi, 1000);
    }

    @Override
    public void onDestroyView() {
        // The null check covers the case where the location button was never used.
        if (findCurrentLocationService != null) {
            findCurrentLocationService.stopListening();
            findCurrentLocationService = null;
        }
        super.onDestroyView();
    }

    private void initUi() {
        // The status has three states: -1 shows the error icon, 1 shows the ok icon, and any other
        // value shows a warning.
        int locationStatus = PermisionUtils.checkLocationPermissionsStatus(activity);
        img_permission_location_all.setImageResource(locationStatus == -1 ? R.drawable.ic_permission_error : (locationStatus == 1 ? R.drawable.ic_permission_ok : R.drawable.ic_permission_warning));

        boolean isHighAccuracy = PermisionUtils.isLocationHighAccuracy(activity);
        img_permission_accuracy.setImageResource(isHighAccuracy ? R.drawable.ic_permission_ok : R.drawable.ic_permission_error);

        boolean isPowerSaveMode = PermisionUtils.isPowerSaveMode(activity);
        // The sense is inverted here: with power-save mode on the row shows the error icon, and
        // with it off it shows ok.
        img_permission_battery_saving.setImageResource(isPowerSaveMode ? R.drawable.ic_permission_error : R.drawable.ic_permission_ok);

        boolean isIgnoringBatteryOptimizations = PermisionUtils.isIgnoringBatteryOptimizations(activity);
        img_permission_battery_optimization.setImageResource(isIgnoringBatteryOptimizations ? R.drawable.ic_permission_ok : R.drawable.ic_permission_error);

        // The row is hidden below Android N, but its icon is still set on every call.
        ll_permission_bg_networking.setVisibility(AndroidUtils.onOrAbove(Build.VERSION_CODES.N) ? View.VISIBLE : View.GONE);
        boolean ignoreBgDataRestrictions = PermisionUtils.isIgnoreBgDataRestrictions(activity);
        img_permission_bg_networking.setImageResource(ignoreBgDataRestrictions ? R.drawable.ic_permission_ok : R.drawable.ic_permission_error);

        // The result depends on the stored auto-start option. The mapping matches the location
        // row: 1 is ok, -1 is error, and anything else is a warning.
        int postNotify = PermisionUtils.checkPostNotifyByWork(activity, Preferences.getAutoStartOption(activity));
        img_permission_notify.setImageResource(postNotify == 1 ? R.drawable.ic_permission_ok : (postNotify == -1 ? R.drawable.ic_permission_error : R.drawable.ic_permission_warning));
    }

    private void setListener() {
        ll_permission_location_all.setOnClickListener(this);
        ll_permission_accuracy.setOnClickListener(this);
        ll_permission_battery_saving.setOnClickListener(this);
        ll_permission_battery_optimization.setOnClickListener(this);
        ll_permission_bg_networking.setOnClickListener(this);
        btn_permission_help.setOnClickListener(this);
        btn_permission_location.setOnClickListener(this);
        ll_permission_notify.setOnClickListener(this);
    }

    private void findView(View v) {
        ll_permission_location_all = v.findViewById(R.id.ll_permission_location_all);
        img_permission_location_all = v.findViewById(R.id.img_permission_location_all);
        ll_permission_accuracy = v.findViewById(R.id.ll_permission_accuracy);
        img_permission_accuracy = v.findViewById(R.id.img_permission_accuracy);
        ll_permission_battery_saving = v.findViewById(R.id.ll_permission_battery_saving);
        img_permission_battery_saving = v.findViewById(R.id.img_permission_battery_saving);
        ll_permission_battery_optimization = v.findViewById(R.id.ll_permission_battery_optimization);
        img_permission_battery_optimization = v.findViewById(R.id.img_permission_battery_optimization);
        btn_permission_location = v.findViewById(R.id.btn_permission_location);
        btn_permission_help = v.findViewById(R.id.btn_permission_help);
        ll_permission_bg_networking = v.findViewById(R.id.ll_permission_bg_networking);
        img_permission_bg_networking = v.findViewById(R.id.img_permission_bg_networking);
        ll_permission_notify = v.findViewById(R.id.ll_permission_notify);
        img_permission_notify = v.findViewById(R.id.img_permission_notify);
    }

    @Override
    public boolean onBackPressed() {
        // The back press is consumed and goes to the auto-start screen only when fromType is
        // positive. Returning false leaves the back press to the caller.
        if (fromType > 0) {
            backTo(new SettingsAutoStartFragment());
            return true;
        }
        return false;
    }

    @Override
    public MainActivity.Page getPage() {
        // This screen maps to no MainActivity.Page.
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_permission_location_all:
                // The settings page opens only when verifyLocationPermissions returns true.
                if (PermisionUtils.verifyLocationPermissions(activity)) {
                    PermisionUtils.startLocationSettingPage(activity);
                }
                break;
            case R.id.ll_permission_accuracy: {
                // Opens the location settings screen by its explicit component name in the
                // com.android.settings package.
                Intent settingsIntent = new Intent(Intent.ACTION_MAIN);
                settingsIntent.setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$LocationSettingsActivity"));
                activity.startActivity(settingsIntent);
                break;
            }
            case R.id.ll_permission_battery_saving:
                // A false result means the page was not opened, so a long toast with the set-all
                // text is shown instead.
                if (!PermisionUtils.startBatterySaving(activity)) {
                    Toast.makeText(activity, getStr(R.string.system_permissions_set_all), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_permission_battery_optimization:
                // The current state is read at tap time and passed along; a false result gives the
                // same toast as the battery-saving row.
                boolean isIgnoringBatteryOptimizations = PermisionUtils.isIgnoringBatteryOptimizations(activity);
                if (!PermisionUtils.startBatteryOptimizations(activity, isIgnoringBatteryOptimizations)) {
                    Toast.makeText(activity, getStr(R.string.system_permissions_set_all), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_permission_bg_networking:
                PermisionUtils.startBgDataRestrictions(activity);
                break;
            case R.id.btn_permission_location:
                checkLocation();
                break;
            case R.id.ll_permission_notify:
                // The notification page opens only when verifyPostNotifyPermissions returns true
                // for this fragment.
                if (PermisionUtils.verifyPostNotifyPermissions(activity, this, true, null)) {
                    PermisionUtils.startNotification(activity);
                }
                break;
            case R.id.btn_permission_help:
                // Opens a fixed help page through WebActivity.openUrlOnChrome.
                WebActivity.openUrlOnChrome(activity, "https://help.vendor.example/en/articles/5486220-compare-autostart-options");
                break;
            default:
                break;
        }
    }

    /**
     * The checks run in order and stop at the first failure. A permission status of -1 offers a
     * dialog whose OK taps the location row. A failed high-accuracy check offers one whose OK taps
     * the accuracy row. Only when both pass does a search start. A warning status, neither -1 nor
     * 1, still passes the first check.
     */
    private void checkLocation() {
        if (PermisionUtils.checkLocationPermissionsStatus(activity) == -1) {
            TripLogViewUtils.twoButtonDialog(activity,
                    getStr(R.string.Location),
                    getStr(R.string.system_permissions_location_body),
                    getStr(R.string.OK),
                    getStr(R.string.Cancel),
                    (dialog, i) -> {
                        // Simulating the row tap reuses onClick, so the same permission check runs
                        // before settings open.
                        ll_permission_location_all.performClick();
                    }, null);
            return;
        }
        if (!PermisionUtils.isLocationHighAccuracy(activity)) {
            TripLogViewUtils.twoButtonDialog(activity,
                    getStr(R.string.Location),
                    getStr(R.string.system_permissions_location_service_body),
                    getStr(R.string.OK),
                    getStr(R.string.Cancel),
                    (dialog, i) -> {
                        // Likewise taps the accuracy row, which opens the location settings
                        // screen.
                        ll_permission_accuracy.performClick();
                    }, null);
            return;
        }
        findCurrentLocation();
    }

    private void findCurrentLocation() {
        // Stopping the old listener first means repeated button taps never leave two services
        // running.
        if (findCurrentLocationService != null) {
            findCurrentLocationService.stopListening();
        }
        findCurrentLocationService = new LocationService(activity, location -> {
            // Fixes with accuracy above 70 are ignored while listening continues; for example, 120
            // is skipped, while 70 or 35 is accepted.
            if (location.accuracy > 70) return;

            // Listening stops on the first accepted fix, so later fixes don't raise more alerts.
            findCurrentLocationService.stopListening();

            // The trimmed address, latitude and longitude are formatted into the success message.
            String message = getStr(R.string.system_permissions_find_current_location,
                    StringUtils.trimToEmpty(location.address), location.latitude, location.longitude);
            TripLogViewUtils.alert(activity, getStr(R.string.Successful), message, null);
        }, Collections.emptyList());
        findCurrentLocationService.startListening();
    }
}
