/*
 * Builds the auto-start settings screen from an XML preference resource and shows only the rows
 * that fit the chosen auto-start mode. onCreate caches every mode-dependent row in a field, wires
 * the click and change listeners, then calls setScreenItems, which first strips all those rows
 * through initPreference and adds back the ones for the mode. Beacon setup binds a BeaconManager
 * to this fragment as its BeaconConsumer, so onBeaconServiceConnect starts ranging. Each newly
 * seen beacon goes into the beacons list, and the selection dialog is rebuilt; dismissing that
 * dialog stops ranging, unbinds and hands monitoring back to the application. Bluetooth and beacon
 * dialogs store device-to-vehicle links. onActivityResult reapplies the mode when the quiz
 * activity returns and rechecks the overlay permission.
 */
package com.ralveto.triplog.module.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.RemoteException;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.view.View;
import android.widget.BaseAdapter;

import androidx.viewpager.widget.ViewPager;

import com.brinedex.triplog.R;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.domain.AutoStartOption;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.VelApplication;
import com.ralveto.triplog.domain.AuditTrail;
import com.ralveto.triplog.domain.Beacon;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.appUsage.DefineWhitelistAppFragment;
import com.ralveto.triplog.module.autostart.AutoStartSettings;
import com.ralveto.triplog.module.autostart.BeaconDescriptor;
import com.ralveto.triplog.module.autostart.BeaconMonitor;
import com.ralveto.triplog.module.autostart.MagicTripService;
import com.ralveto.triplog.module.gpstracking.GPSTrackingService;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.trip_log_device.DriveService;
import com.ralveto.triplog.tutorial.AutoStartSettingActivity;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.triplog.util.PermisionUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.util.ObjectUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.altbeacon.beacon.BeaconConsumer;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

/**
 * Implementing BeaconConsumer lets BeaconManager.bind(this) call onBeaconServiceConnect here. The
 * bindService, unbindService and getApplicationContext overrides at the end forward to the host
 * activity, so the fragment must be attached while the manager is bound.
 */
public class SettingsAutoFragment extends PreferenceFragment implements BeaconConsumer {
    private Activity mActivity;
    private BeaconManager manager;
    private AlertDialog beaconSelectionAlert;
    /**
     * Holds the beacons seen during the current ranging session, in discovery order and without
     * duplicates. They take the first indices of the selection dialog, and the list is cleared
     * when that dialog is dismissed.
     */
    private ArrayList<BeaconDescriptor> beacons = new ArrayList<BeaconDescriptor>();
    private TripLogDriveConfiguration tripLogDriveConfiguration;
    private CheckBoxPreference drivingEvent;
    private Preference drivingEventMagic;
    private Preference defineWhitelistApp;
    /**
     * These rows are kept in fields because setScreenItems removes and re-adds them. A row that
     * has been removed from its group can no longer be found by key, so the objects must be
     * captured before the first removal.
     */
    PreferenceCategory generalCategory;
    Preference setupMagicTrip;
    Preference setupPlugGo;
    Preference setupBeacon;
    Preference linkBeacon;
    Preference setupCarBluetooth;
    Preference linkBluetooth;
    PreferenceCategory timeframeCategory;
    ListPreference speedThreshold;
    Preference timeout;
    Preference detailedNotifications;
    CheckBoxPreference popupEdit;
    ViewPager mViewPager;
    View mView;
    private Preference setupTripLog;
    private Preference linkTripLogDrive;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The XML has to be inflated before any findPreference call below, or every lookup returns
        // null.
        addPreferencesFromResource(R.xml.settingsauto);

        mActivity = getActivity();
        // All of these lookups run before setScreenItems at the end of onCreate, while every row
        // is still attached to the screen.
        setupTripLog = getSetupTripLog();
        linkTripLogDrive = getLinkTripLogDrive();
        generalCategory = getCategoryGeneralSettings();
        timeframeCategory = getCategoryTimeFrame();
        setupMagicTrip = getSetupMagicTrip();
        setupPlugGo = getSetupPlugGo();
        setupBeacon = getSetupBeacon();
        linkBeacon = getLinkBeacon();
        setupCarBluetooth = getSetupCarBluetooth();
        linkBluetooth = getLinkBluetooth();
        speedThreshold = getSpeedThreshold();
        timeout = getTimeout();
        detailedNotifications = getDetailedNotifications();
        popupEdit = getPopupEdit();
        drivingEvent = (CheckBoxPreference) findPreference(getText(R.string.track_driving_event));
        drivingEventMagic = findPreference(getText(R.string.track_driving_event_magic));
        defineWhitelistApp = findPreference(getText(R.string.auto_start_define_whitelist_app));

        MyUtils.setStatusNavBarColor(mActivity, mActivity.getColor(R.color.color_00), mActivity.getColor(R.color.color_white));

        // Offered auto-start options depend on the API level
        final ListPreference autoStartPreference = (ListPreference) findPreference(getText(R.string.auto_start_option));
        // There are three API bands. Below 18 the pre-18 arrays are used, from 21 up the full
        // arrays, and 18 to 20 fall to the else branch. For example, API 19 is not below 18 and
        // not 21 or higher, so it gets the pre-21 arrays.
        if (!AndroidUtils.onOrAbove(Build.VERSION_CODES.JELLY_BEAN_MR2)) {
            autoStartPreference.setEntries(R.array.auto_start_option_names_pre_api_18);
            autoStartPreference.setEntryValues(R.array.auto_start_option_values_pre_api_18);
        } else if (AndroidUtils.onOrAbove(Build.VERSION_CODES.LOLLIPOP)) {
            autoStartPreference.setEntries(R.array.auto_start_option_names);
            autoStartPreference.setEntryValues(R.array.auto_start_option_values);
        } else {
            autoStartPreference.setEntries(R.array.auto_start_option_names_pre_api_21);
            autoStartPreference.setEntryValues(R.array.auto_start_option_values_pre_api_21);
        }

        Preference auto_start_take_quiz = findPreference(getText(R.string.auto_start_take_quiz));
        auto_start_take_quiz.setOnPreferenceClickListener(
                new Preference.OnPreferenceClickListener() {
                    @Override
                    public boolean onPreferenceClick(Preference preference) {
                        Intent intent = new Intent(mActivity, AutoStartSettingActivity.class);
                        // The result comes back in onActivityResult under the same request code,
                        // which re-reads the stored option and rebuilds the rows.
                        startActivityForResult(intent, MainActivity.REQUEST_CODE_AUTOSTART_OPTION);
                        return true;
                    }
                });

        Preference auto_start_setup_permission = findPreference(getText(R.string.auto_start_setup_permission));
        auto_start_setup_permission.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                // Outside MainActivity the click is still consumed, but nothing opens.
                if (mActivity instanceof MainActivity) {
                    ((MainActivity) mActivity).changeFragment(new SettingPermissionFragment());
                }
                return true;
            }
        });


        // Returning false rejects the change and leaves the stored value as it was. On acceptance
        // the rows are rebuilt first, then the enum is saved and preferences refreshed. Beacon
        // monitoring is turned on only when the new value is Beacon and off for every other mode.
        getAutoStartOption().setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            public boolean onPreferenceChange(Preference p, Object newValue) {
                // The new value string is turned into the enum by name, so the list's entry values
                // must match AutoStartOption constant names.
                final AutoStartOption autoStartOption = ObjectUtils.valueOf(
                        AutoStartOption.class, newValue.toString());
                // Choosing Apps without usage access shows a dialog and rejects the change; the
                // user has to pick Apps again after granting access.
                if (!checkAppUsagePermission(autoStartOption)) {
                    return false;
                }
                setScreenItems(newValue.toString());
                Preferences.setAutoStartOption(mActivity, autoStartOption);
                Preferences.refresh(mActivity, true);
                if (p.getKey().contentEquals(getString(R.string.auto_start_option))) {
                    boolean beaconMode = AutoStartOption.Beacon.name().equals(newValue.toString());
                    ((VelApplication) mActivity.getApplication()).updateBeaconMonitoring(beaconMode);
                }
                if (mActivity instanceof MainActivity) {
                    ((MainActivity) mActivity).changeAutoStartOption(2);
                }
                return true;
            }
        });

        Preference auto_start_setup_beacon = findPreference(getText(R.string.auto_start_setup_beacon));
        auto_start_setup_beacon.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                ((VelApplication) getActivity().getApplication()).updateBeaconMonitoring(false);
                // The manager field is set only here. onBeaconServiceConnect and the dialog's
                // dismiss listener both use it, so they depend on this click having happened.
                manager = BeaconManager.getInstanceForApplication(getActivity().getApplication());
                // Parsers are configured before bind, because ranging starts as soon as the
                // service connects.
                BeaconMonitor.configureBeaconParsers(manager);
                manager.bind(SettingsAutoFragment.this);
                // The dialog opens at once with the saved beacons. It is rebuilt as ranging
                // reports new ones.
                setupBeaconDevices();
                return true;
            }
        });

        Preference auto_start_beacon_vehicle = findPreference(getText(R.string.auto_start_beacon_vehicle));
        auto_start_beacon_vehicle.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // Linking is a two-step dialog: first a saved beacon, then a vehicle. Each beacon
                // row shows its label and the year/make/model of its current vehicle, or Not
                // Linked.
                final List<Beacon> records = Beacon.query(getActivity(), Beacon.class);
                String[] descriptions = new String[records.size()];
                for (int i = 0; i < records.size(); i++) {
                    Beacon beacon = records.get(i);
                    descriptions[i] = getBeaconLabel(beacon) + " <-> " + (beacon.vehicle == null ? "Not Linked" : beacon.vehicle.getYearMakeModel());
                }
                new AlertDialog.Builder(mActivity)
                        .setTitle("Select iBeacon to Link")
                        .setNegativeButton("Close", null)
                        .setItems(descriptions, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, final int which) {
                                // Vehicles are queried when a beacon is picked, so the list
                                // reflects the vehicles that exist at that moment.
                                final List<Vehicle> vehicles = Vehicle.query(mActivity, Vehicle.class);
                                String[] descriptions = new String[vehicles.size() + 1];
                                for (int i = 0; i < vehicles.size(); i++) {
                                    descriptions[i] = vehicles.get(i).getYearMakeModel();
                                }
                                // The extra last entry sits at index vehicles.size(). With 3
                                // vehicles, indices 0 to 2 pick a vehicle and index 3 unlinks.
                                descriptions[vehicles.size()] = "Unlink";

                                new AlertDialog.Builder(mActivity)
                                        .setTitle("Select Vehicle to Link to")
                                        .setNegativeButton(android.R.string.cancel, null)
                                        .setItems(descriptions, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface di, int vehicleIndex) {
                                                // The records list and the which index are captured
                                                // from the outer dialog; the beacon is looked up
                                                // only when a vehicle is chosen.
                                                Beacon beacon = records.get(which);
                                                // Picking Unlink stores a null vehicle, which the
                                                // first dialog later shows as Not Linked.
                                                beacon.vehicle = vehicleIndex == vehicles.size() ? null : vehicles.get(vehicleIndex);
                                                beacon.saveWithoutSync();
                                            }
                                        }).show();
                                AuditTrail.addAuditTrail(mActivity, AuditTrail.AuditTrailType.PopupMessage, "Select Vehicle to Link to");
                            }
                        })
                        .show();
                // The audit entry is written right after show returns, not when the user picks an
                // item.
                AuditTrail.addAuditTrail(mActivity, AuditTrail.AuditTrailType.PopupMessage, "Select iBeacon to Link");
                return true;
            }
        });

        Preference auto_start_source = findPreference(getText(R.string.auto_start_source));
        auto_start_source.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                try {
                    // Any exception thrown while listing paired devices becomes an alert instead
                    // of propagating out of the click handler.
                    setupBluetoothDevices(mActivity, false);
                } catch (Exception e) {
                    TripLogViewUtils.alert(mActivity, "Failed to find Bluetooth devices",
                            "Unable to list paried Bluetooth devices. Please make sure the Bluetooth is turned on and then try again.", null);
                }
                return true;
            }
        });

        Preference auto_start_bluetooth_vehicle = findPreference(getText(R.string.auto_start_bluetooth_vehicle));
        auto_start_bluetooth_vehicle.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {

            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The link to a vehicle is stored in preferences keyed by the device address. When
                // the stored id loads no vehicle, the row shows Not Linked.
                final List<BluetoothDevice> devices = AndroidUtils.getPairedBluetoothDevices();
                String[] descriptions = new String[devices.size()];
                for (int i = 0; i < devices.size(); i++) {
                    BluetoothDevice device = devices.get(i);
                    Vehicle vehicle = Vehicle.load(mActivity, Vehicle.class, Preferences.getBluetoothVehicleId(mActivity, device.getAddress()));
                    descriptions[i] = device.getName() + " <-> " + (vehicle == null ? "Not Linked" : vehicle.getYearMakeModel());
                }
                // The descriptions are built first, but no dialog is shown over an activity that
                // is already finishing.
                if (mActivity.isFinishing()) {
                    return true;
                }
                new AlertDialog.Builder(mActivity)
                        .setTitle("Select Bluetooth to Link")
                        .setNegativeButton(android.R.string.cancel, null)
                        .setItems(descriptions, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, final int whichBluetooth) {
                                final List<Vehicle> vehicles = Vehicle.query(mActivity, Vehicle.class);
                                String[] descriptions = new String[vehicles.size() + 1];
                                for (int i = 0; i < vehicles.size(); i++) {
                                    descriptions[i] = vehicles.get(i).getYearMakeModel();
                                }
                                descriptions[vehicles.size()] = "Unlink";

                                new AlertDialog.Builder(mActivity)
                                        .setTitle("Select Vehicle to Link to")
                                        .setNegativeButton(android.R.string.cancel, null)
                                        .setItems(descriptions, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface di, int vehicleIndex) {
                                                // Unlink stores id 0 for the address instead of
                                                // removing the entry.
                                                Preferences.setBluetoothVehicleId(
                                                        mActivity,
                                                        devices.get(whichBluetooth).getAddress(),
                                                        vehicleIndex == vehicles.size() ? 0 : vehicles.get(vehicleIndex).getId());
                                            }
                                        }).show();
                                AuditTrail.addAuditTrail(mActivity, AuditTrail.AuditTrailType.PopupMessage, "Select Vehicle to Link to");
                            }
                        })
                        .show();
                AuditTrail.addAuditTrail(mActivity, AuditTrail.AuditTrailType.PopupMessage, "Select Bluetooth to Link");
                return true;
            }
        });

        Preference business_hours_default_activity = findPreference(getText(R.string.business_hours_default_activity));
        business_hours_default_activity.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {

                // The names array has one slot more than the categories; its last slot is the
                // fallback entry. Position starts at that last slot, so the fallback is
                // pre-selected unless a category equals the stored one. For example, with 4
                // categories and no match, position stays 4.
                final List<Category> items = Category.getAllActiveWithOrder(mActivity);
                final String[] names = new String[items.size() + 1];
                Category currentCategory = AutoStartSettings.getBusinessHoursCategory(mActivity);
                int position = items.size();
                for (int i = 0; i < items.size(); i++) {
                    names[i] = items.get(i).name;
                    if (items.get(i).equals(currentCategory)) {
                        position = i;
                    }
                }
                names[items.size()] = "Last trip activity";

                if (mActivity.isFinishing()) {
                    return true;
                }

                new AlertDialog.Builder(mActivity)
                        .setTitle("Select Business Hours Activity")
                        .setNegativeButton("Close", null)
                        .setSingleChoiceItems(names, position, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int which) {
                                // The chosen name itself is stored, and for the fallback slot that
                                // is its label text.
                                Preferences.setBusinessHoursDefaultActivity(mActivity, names[which]);
                                // The value was written straight to preferences, not through this
                                // preference. So the registered change listener is called by hand,
                                // with a null value, to let it react.
                                preference.getOnPreferenceChangeListener().onPreferenceChange(preference, null);
                                ((VelPreferenceNormal) preference).showValue(names[which]);
                                ((BaseAdapter) getPreferenceScreen().getRootAdapter()).notifyDataSetChanged();
                                di.dismiss();
                            }
                        })
                        .show();
                AuditTrail.addAuditTrail(mActivity, AuditTrail.AuditTrailType.PopupMessage, "Select Business Hours Activity");
                return true;
            }
        });

        Preference after_hours_default_activity = findPreference(getText(R.string.after_hours_default_activity));
        after_hours_default_activity.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(final Preference preference) {

                final List<Category> items = Category.getAllActiveWithOrder(mActivity);
                final String[] names = new String[items.size() + 1];
                // Same layout as the business-hours picker, with Do not record as the last slot.
                // This handler does not call the preference's change listener.
                Category currentCategory = AutoStartSettings.getAfterHoursCategory(mActivity);
                int position = items.size();
                for (int i = 0; i < items.size(); i++) {
                    names[i] = items.get(i).name;
                    if (items.get(i).equals(currentCategory)) {
                        position = i;
                    }
                }
                names[items.size()] = "Do not record";

                if (mActivity.isFinishing()) {
                    return true;
                }

                new AlertDialog.Builder(mActivity)
                        .setTitle("Select After Hours Activity")
                        .setNegativeButton("Close", null)
                        .setSingleChoiceItems(names, position, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface di, int which) {
                                Preferences.setAfterHoursDefaultActivity(mActivity, names[which]);
                                ((VelPreferenceNormal) preference).showValue(names[which]);
                                ((BaseAdapter) getPreferenceScreen().getRootAdapter()).notifyDataSetChanged();
                                di.dismiss();
                            }
                        })
                        .show();
                AuditTrail.addAuditTrail(mActivity, AuditTrail.AuditTrailType.PopupMessage, "Select After Hours Activity");
                return true;
            }
        });

        setupTripLog.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The drive service is stopped before the device selector opens.
                // driveConfigurationListener starts it again when the selector is dismissed.
                LogUtils.log(getActivity(), "Stopping DriveService to configure devices");
                DriveService.stop(getActivity());
                tripLogDriveConfiguration = new TripLogDriveConfiguration(getActivity(), driveConfigurationListener);
                tripLogDriveConfiguration.showDeviceSelector();
                return true;
            }
        });

        linkTripLogDrive.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                LogUtils.log(getActivity(), "Stopping DriveService to link devices");
                DriveService.stop(getActivity());
                // A new configuration object is created on each click, and the field keeps only
                // the latest one.
                tripLogDriveConfiguration = new TripLogDriveConfiguration(getActivity(), driveConfigurationListener);
                tripLogDriveConfiguration.showVehicleSelector();
                return true;
            }
        });

        // From API Q up, the checkbox is cleared at start when overlay permission is missing, so
        // its state matches what the system allows.
        if (AndroidUtils.onOrAbove(Build.VERSION_CODES.Q)) {
            if (!Settings.canDrawOverlays(mActivity)) {
                popupEdit.setChecked(false);
            }
        }
        popupEdit.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                // The checkbox changes only if showPopupEditDialog returns true.
                return showPopupEditDialog(o);
            }
        });
        drivingEvent.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object o) {
                // Turning driving-event detection on is always deferred to the warning dialog;
                // turning it off is accepted at once.
                return showWarningDialog(o);
            }
        });

        defineWhitelistApp.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            public boolean onPreferenceClick(Preference preference) {
                if (mActivity instanceof MainActivity) {
                    ((MainActivity) mActivity).changeFragment(new DefineWhitelistAppFragment());
                }
                // Returning false reports the click as not handled, after the fragment swap has
                // already been requested.
                return false;
            }
        });

        // With no stored value the empty string matches no case in setScreenItems, so every
        // mode-dependent row and the time-frame category stay hidden.
        String autoStartOption = Preferences.getString(mActivity, R.string.auto_start_option, "");
        setScreenItems(autoStartOption);
    }

    /**
     * Returns true for every option except Apps. For Apps it returns true only when usage access
     * is already granted; otherwise it shows a dialog whose Goto button opens the usage access
     * settings.
     */
    private boolean checkAppUsagePermission(AutoStartOption autoStartOption) {
        if (autoStartOption == AutoStartOption.Apps) {
            if (!PermisionUtils.isUsageAccess(mActivity)) {
                TripLogViewUtils.twoButtonDialog(mActivity, "Permission denied",
                        "This feature needs permission to be enabled.\nWill jump to the opening page, find the \"TripLog\" App, click to open the switch",
                        "Goto", "No",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                PermisionUtils.startUsageAccess(mActivity);
                                if (dialog != null)
                                    dialog.dismiss();
                            }
                        },
                        null);
                return false;
            }
        }
        return true;
    }

    /**
     * The value is the checkbox's proposed new state, unboxed to boolean. Turning it on returns
     * false so nothing changes yet; Accept then checks the box itself. setChecked does not call
     * the change listener, so the warning does not reappear.
     */
    private boolean showWarningDialog(Object value) {
        if ((boolean) value) {
            TripLogViewUtils.twoButtonDialog(mActivity, "Warning", "Driving behavior detection relies heavily on the accuracy of your phone's GPS and sensors. Therefore, it can only be used as a reference.", "Accept", "Cancel",
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            drivingEvent.setChecked(true);
                            if (dialog != null)
                                dialog.dismiss();
                        }
                    },
                    null);
            return false;
        }
        return true;
    }

    /**
     * On API M and up without overlay permission, the change is rejected and an alert is shown.
     * Its button records the floating-window setting and opens the system overlay screen under
     * request code 3002; onActivityResult then sets the checkbox from the real permission. Below
     * M, or with permission, the change is accepted at once.
     */
    private boolean showPopupEditDialog(Object value) {
        if ((boolean) value) {
            if (AndroidUtils.onOrAbove(Build.VERSION_CODES.M)) {
                if (!Settings.canDrawOverlays(mActivity)) {
                    TripLogViewUtils.alert(mActivity, "Permission",
                            "To enable this feature, you need to allow the app to display from the background permission.", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Preferences.setShowFloatingWindow(mActivity, 2);
                                    Intent overlayIntent = new Intent("android.settings.action.MANAGE_OVERLAY_PERMISSION",
                                            Uri.parse("package:" + mActivity.getPackageName()));
                                    startActivityForResult(overlayIntent, 3002);
                                }
                            });
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Called on the first click and again whenever ranging finds a new beacon. The previous
     * dialog's dismiss listener is cleared before dismissing it, so a rebuild does not stop
     * ranging or unbind the manager.
     */
    private void setupBeaconDevices() {
        if (beaconSelectionAlert != null) {
            beaconSelectionAlert.setOnDismissListener(null);
            beaconSelectionAlert.dismiss();
        }
        // This local list shadows the field. It holds the scanned beacons first, then saved
        // beacons not yet scanned, so its leading indices match the field's.
        final List<BeaconDescriptor> beacons = scannedAndSavedBeacons();
        String[] names = new String[beacons.size()];
        boolean[] selected = new boolean[beacons.size()];
        for (int i = 0; i < beacons.size(); i++) {
            BeaconDescriptor bd = beacons.get(i);
            names[i] = getBeaconLabel(bd);
            // A row starts checked only when the beacon is already stored.
            selected[i] = Beacon.queryByDescriptor(getActivity(), bd) != null;
        }
        beaconSelectionAlert = new AlertDialog.Builder(getActivity())
                .setTitle("Select iBeacons")
                .setPositiveButton(android.R.string.ok, null)
                .setMultiChoiceItems(names, selected, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which, boolean isChecked) {
                        if (isChecked) {
                            // Only freshly scanned beacons can be added
                            if (which < SettingsAutoFragment.this.beacons.size()) {
                                // Only indices below the scanned count are added. For example,
                                // with 2 scanned beacons and 2 saved-only ones, checking index 0
                                // or 1 adds a beacon, while checking 2 or 3 adds nothing.
                                Beacon.add(getActivity(), SettingsAutoFragment.this.beacons.get(which));
                            }
                        } else {
                            // Unchecking looks up the merged list, so scanned and saved-only rows
                            // can both be deleted; the null check skips beacons that were never
                            // stored.
                            Beacon b = Beacon.queryByDescriptor(getActivity(), beacons.get(which));
                            // Appears in database
                            if (b != null) {
                                b.deleteWithoutSync();
                            }
                        }
                    }
                })
                .create();
        // Teardown runs in this order: remove range notifiers, stop ranging in each region,
        // unbind, turn app monitoring back on, and clear the scanned list so the next session
        // starts empty.
        beaconSelectionAlert.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface di) {
                manager.removeAllRangeNotifiers();
                try {
                    for (Region region : BeaconMonitor.getRegions()) {
                        manager.stopRangingBeaconsInRegion(region);
                    }
                } catch (RemoteException e1) {
                    e1.printStackTrace();
                }
                manager.unbind(SettingsAutoFragment.this);
                ((VelApplication) getActivity().getApplication()).updateBeaconMonitoring(true);
                SettingsAutoFragment.this.beacons.clear();
            }
        });
        beaconSelectionAlert.show();
        AuditTrail.addAuditTrail(getActivity(), AuditTrail.AuditTrailType.PopupMessage, "Select iBeacons");
    }

    /**
     * Starts from a copy of the scanned list and appends each stored beacon whose descriptor is
     * not already present. contains relies on BeaconDescriptor equality, and UUID.fromString
     * throws on a malformed stored uuid.
     */
    private List<BeaconDescriptor> scannedAndSavedBeacons() {
        List<BeaconDescriptor> result = new ArrayList<BeaconDescriptor>(beacons);
        List<Beacon> savedBeacons = Beacon.query(getActivity(), Beacon.class);
        for (Beacon beacon : savedBeacons) {
            BeaconDescriptor bd = new BeaconDescriptor(UUID.fromString(beacon.uuid), beacon.major, beacon.minor);
            if (!result.contains(bd)) {
                result.add(bd);
            }
        }
        return result;
    }

    /**
     * With all set to false, devices whose major class is UNCATEGORIZED are left out; the More
     * button reopens the dialog with all set to true. Names and checked states are built index by
     * index from the same filtered list.
     */
    private void setupBluetoothDevices(final Activity activity, final boolean all) {
        final List<BluetoothDevice> allDevices = new ArrayList<BluetoothDevice>();
        final List<BluetoothDevice> pairedDevices = AndroidUtils.getPairedBluetoothDevices();
        for (BluetoothDevice device : pairedDevices) {
            if (all || device.getBluetoothClass().getMajorDeviceClass() != BluetoothClass.Device.Major.UNCATEGORIZED) {
                allDevices.add(device);
            }
        }
        String[] descriptions = new String[allDevices.size()];
        for (int i = 0; i < allDevices.size(); i++) {
            descriptions[i] = allDevices.get(i).getName();
        }

        // The stored address set is changed in place and written back on every toggle. Selections
        // therefore persist even if the dialog is closed without pressing OK.
        final Set<String> addresses = Preferences.getAutoStartBluetoothAddresses(activity);
        final boolean[] selected = new boolean[allDevices.size()];
        for (int i = 0; i < allDevices.size(); i++) {
            selected[i] = addresses.contains(allDevices.get(i).getAddress());
        }
        // No dialog is shown over an activity that is finishing.
        if (activity.isFinishing()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle("Select Paired Bluetooth Devices (don't select OBD-II scanner)")
                .setPositiveButton("More", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        setupBluetoothDevices(activity, true);
                    }
                })
                .setNegativeButton(android.R.string.ok, null)
                .setMultiChoiceItems(descriptions, selected, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which, boolean isChecked) {
                        String address = allDevices.get(which).getAddress();
                        if (isChecked) {
                            addresses.add(address);
                        } else {
                            addresses.remove(address);
                        }
                        Preferences.setAutoStartBluetoothAddresses(activity, addresses);
                    }
                })
                .show();
        // The audit entry is recorded once the dialog has been shown.
        AuditTrail.addAuditTrail(getActivity(), AuditTrail.AuditTrailType.PopupMessage, "Select Paired Bluetooth Devices (don't select OBD-II scanner)");
    }

    /**
     * The string must match an AutoStartOption name; an empty or unknown value matches no case, so
     * only the removals in initPreference take effect. Every case except Disabled shows the
     * time-frame category. Magic is the only mode that loads its own speed-threshold arrays.
     */
    private void setScreenItems(final String autoStartOptions) {
        initPreference();
        switch (autoStartOptions) {
            case "Drive":
                generalCategory.addPreference(setupTripLog);
                generalCategory.addPreference(linkTripLogDrive);
                generalCategory.addPreference(speedThreshold);
                generalCategory.addPreference(timeout);
                generalCategory.addPreference(detailedNotifications);
                getPreferenceScreen().addPreference(timeframeCategory);
                speedThreshold.setEntries(R.array.auto_start_speed_threshold_names);
                speedThreshold.setEntryValues(R.array.auto_start_speed_threshold_names);
                break;
            case "Time":
                getPreferenceScreen().addPreference(timeframeCategory);
                break;
            case "Bluetooth":
                // The driving-event row is added only when the flavor check returns false; the
                // same check guards it in Power, Beacon and Disabled.
                if (!FlavorUtils.isMBurse()) generalCategory.addPreference(drivingEvent);
                generalCategory.addPreference(setupCarBluetooth);
                generalCategory.addPreference(linkBluetooth);
                generalCategory.addPreference(speedThreshold);
                generalCategory.addPreference(timeout);
                generalCategory.addPreference(detailedNotifications);
                generalCategory.addPreference(popupEdit);
                getPreferenceScreen().addPreference(timeframeCategory);
                speedThreshold.setEntries(R.array.auto_start_speed_threshold_names);
                speedThreshold.setEntryValues(R.array.auto_start_speed_threshold_names);
                break;
            case "Power":
                generalCategory.addPreference(setupPlugGo);
                if (!FlavorUtils.isMBurse()) generalCategory.addPreference(drivingEvent);
                generalCategory.addPreference(speedThreshold);
                generalCategory.addPreference(timeout);
                generalCategory.addPreference(detailedNotifications);
                generalCategory.addPreference(popupEdit);
                getPreferenceScreen().addPreference(timeframeCategory);
                speedThreshold.setEntries(R.array.auto_start_speed_threshold_names);
                speedThreshold.setEntryValues(R.array.auto_start_speed_threshold_names);
                break;
            case "Magic":
                generalCategory.addPreference(setupMagicTrip);
                generalCategory.addPreference(speedThreshold);
                generalCategory.addPreference(timeout);
                generalCategory.addPreference(detailedNotifications);
                getPreferenceScreen().addPreference(timeframeCategory);
                speedThreshold.setEntries(R.array.auto_start_speed_threshold_names_magic);
                speedThreshold.setEntryValues(R.array.auto_start_speed_threshold_values_magic);
                break;
            case "Apps":
                generalCategory.addPreference(defineWhitelistApp);
                getPreferenceScreen().addPreference(timeframeCategory);
                break;
            case "Beacon":
                generalCategory.addPreference(setupBeacon);
                generalCategory.addPreference(linkBeacon);
                if (!FlavorUtils.isMBurse()) generalCategory.addPreference(drivingEvent);
                generalCategory.addPreference(speedThreshold);
                generalCategory.addPreference(timeout);
                generalCategory.addPreference(detailedNotifications);
                generalCategory.addPreference(popupEdit);
                getPreferenceScreen().addPreference(timeframeCategory);
                speedThreshold.setEntries(R.array.auto_start_speed_threshold_names);
                speedThreshold.setEntryValues(R.array.auto_start_speed_threshold_names);
                break;
            // Disabled shows at most the driving-event row and keeps the time-frame category
            // hidden.
            case "Disabled":
                if (!FlavorUtils.isMBurse()) generalCategory.addPreference(drivingEvent);
                break;
        }
    }

    /**
     * Removes every mode-dependent row so setScreenItems can start from a known state. Removing a
     * row that is not attached has no effect. drivingEventMagic is removed here and never added
     * back, so it does not appear once onCreate has run.
     */
    private void initPreference() {
        generalCategory.removePreference(defineWhitelistApp);
        generalCategory.removePreference(drivingEventMagic);
        generalCategory.removePreference(drivingEvent);
        generalCategory.removePreference(setupTripLog);
        generalCategory.removePreference(linkTripLogDrive);
        generalCategory.removePreference(setupPlugGo);
        generalCategory.removePreference(setupBeacon);
        generalCategory.removePreference(linkBeacon);
        generalCategory.removePreference(setupCarBluetooth);
        generalCategory.removePreference(linkBluetooth);
        generalCategory.removePreference(setupMagicTrip);
        generalCategory.removePreference(popupEdit);
        generalCategory.removePreference(speedThreshold);
        generalCategory.removePreference(timeout);
        generalCategory.removePreference(detailedNotifications);
        getPreferenceScreen().removePreference(timeframeCategory);

    }

    /**
     * These lookups return null once the row has been removed by initPreference, so they are only
     * useful during onCreate or, for rows that are never removed, later on.
     */
    private PreferenceCategory getCategoryGeneralSettings() {
        return (PreferenceCategory) findPreference(getText(R.string.auto_start_general_settings));
    }

    private PreferenceCategory getCategoryTimeFrame() {
        return (PreferenceCategory) findPreference(getText(R.string.auto_start_time_frame));
    }

    private Preference getAutoStartOption() {
        return findPreference(getText(R.string.auto_start_option));
    }

    private Preference getSetupMagicTrip() {
        return findPreference(getText(R.string.magic_trip_response));
    }

    private Preference getSetupPlugGo() {
        return findPreference(getText(R.string.auto_start_power_source));
    }

    private Preference getSetupBeacon() {
        return findPreference(getText(R.string.auto_start_setup_beacon));
    }

    private Preference getLinkBeacon() {
        return findPreference(getText(R.string.auto_start_beacon_vehicle));
    }


    private Preference getSetupCarBluetooth() {
        return findPreference(getText(R.string.auto_start_source));
    }

    private Preference getLinkBluetooth() {
        return findPreference(getText(R.string.auto_start_bluetooth_vehicle));
    }


    /**
     * The cast requires the speed-threshold key to be a ListPreference in the XML, because
     * setScreenItems swaps its entry arrays.
     */
    private ListPreference getSpeedThreshold() {
        return (ListPreference) findPreference(getText(R.string.auto_save_speed_threshold));
    }

    private Preference getTimeout() {
        return findPreference(getText(R.string.auto_start_timeout));
    }

    private Preference getDetailedNotifications() {
        return findPreference(getText(R.string.magic_trip_detailed_notif));
    }

    /**
     * The cast requires a CheckBoxPreference, since setChecked is called on it directly.
     */
    private CheckBoxPreference getPopupEdit() {
        return (CheckBoxPreference) findPreference(getText(R.string.auto_stop_popup));
    }

    private Preference getSetupTripLog() {
        return findPreference(getText(R.string.auto_start_trip_log));
    }

    private Preference getLinkTripLogDrive() {
        return findPreference(getText(R.string.auto_start_trip_log_vehicle));
    }

    /**
     * Each dismissal restarts the drive service that the setup and link click handlers stopped.
     * getApplicationContext is this fragment's own override, which reads the host activity.
     */
    private TripLogDriveConfiguration.Listener driveConfigurationListener =
            new TripLogDriveConfiguration.Listener() {

                @Override
                public void onDeviceSelectionDismissed() {
                    DriveService.start(getApplicationContext());
                }

                @Override
                public void onVehicleSelectionDismissed() {
                    DriveService.start(getApplicationContext());
                }
            };

    /**
     * Both label overloads use the same format, so scanned and stored beacons read alike. For
     * example, major 100 and minor 7 give the uuid followed by (100, 7).
     */
    private static String getBeaconLabel(BeaconDescriptor bd) {
        return String.format("%s (%s, %s)", bd.getUuid(), bd.getMajor(), bd.getMinor());
    }

    private static String getBeaconLabel(Beacon beacon) {
        return String.format("%s (%s, %s)", beacon.uuid, beacon.major, beacon.minor);
    }

    /**
     * BeaconManager calls this after bind. The range notifier is registered before ranging starts
     * in each monitored region, so the first reports are not missed.
     */
    @Override
    public void onBeaconServiceConnect() {
        manager.addRangeNotifier(new RangeNotifier() {
            @Override
            public void didRangeBeaconsInRegion(final Collection<org.altbeacon.beacon.Beacon> beacons, Region region) {
                // Range callbacks are handled on the UI thread because the list and dialog are
                // touched there. A callback that arrives after detach, when getActivity is null,
                // is dropped.
                if (!beacons.isEmpty() && getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The dialog is rebuilt only when a descriptor not seen before
                            // arrives; repeated sightings of known beacons change nothing.
                            boolean changed = false;
                            for (Iterator<org.altbeacon.beacon.Beacon> i = beacons.iterator(); i.hasNext(); ) {
                                BeaconDescriptor bd = new BeaconDescriptor(i.next());
                                if (!SettingsAutoFragment.this.beacons.contains(bd)) {
                                    SettingsAutoFragment.this.beacons.add(bd);
                                    changed = true;
                                }
                            }
                            if (changed) {
                                setupBeaconDevices();
                            }
                        }

                    });
                }
            }
        });

        try {
            for (Region region : BeaconMonitor.getRegions()) {
                manager.startRangingBeaconsInRegion(region);
            }
        } catch (RemoteException e) {
            LogUtils.log(getActivity(), null, "Failed to start ranging beacons from settings: %s", e);
        }
    }

    /**
     * This and the two bind methods forward to the host activity, so they must not be called while
     * the fragment is detached.
     */
    @Override
    public Context getApplicationContext() {
        return getActivity().getApplicationContext();
    }

    @Override
    public void unbindService(ServiceConnection serviceConnection) {
        getActivity().unbindService(serviceConnection);
    }

    @Override
    public boolean bindService(Intent intent, ServiceConnection serviceConnection, int flags) {
        return getActivity().bindService(intent, serviceConnection, flags);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == MainActivity.REQUEST_CODE_AUTOSTART_OPTION) {
            ((VelPreferenceList) getAutoStartOption()).setValue(Preferences.getAutoStartOption(getActivity()).toString());
            if (Preferences.getAutoStartOption(getActivity()) == AutoStartOption.Magic) {
                // For Magic, the trip service is started with the RESUME command and a From extra.
                Intent autoStart = new Intent(getActivity(), MagicTripService.class);
                autoStart.putExtra(GPSTrackingService.Command.class.getName(), GPSTrackingService.Command.RESUME).putExtra("From",
                        "TRIPLIST");
                VelApplication.startService(getActivity(), autoStart);
            } else if (Preferences.getAutoStartOption(getActivity()) == AutoStartOption.Bluetooth) {
                try {
                    // For Bluetooth, the paired-device picker opens straight away; a listing
                    // failure shows the same alert as the click handler.
                    setupBluetoothDevices(getActivity(), false);
                } catch (Exception e) {
                    TripLogViewUtils.alert(getActivity(), "Failed to find Bluetooth devices",
                            "Unable to list paried Bluetooth devices. Please make sure the Bluetooth is turned on and then try again.", null);
                }
            }
            // The enum is mapped to the same strings setScreenItems expects. Any option without a
            // case leaves the string empty, which hides every mode-dependent row.
            String autoStartOptions = "";
            switch (Preferences.getAutoStartOption(getActivity())) {
                case Bluetooth:
                    autoStartOptions = "Bluetooth";
                    break;
                case Power:
                    autoStartOptions = "Power";
                    break;
                case Magic:
                    autoStartOptions = "Magic";
                    break;
                case Apps:
                    autoStartOptions = "Apps";
                    break;
                case Beacon:
                    autoStartOptions = "Beacon";
                    break;
                case Disabled:
                    autoStartOptions = "Disabled";
                    break;
                case Drive:
                    autoStartOptions = "Drive";
                    break;
                case Time:
                    autoStartOptions = "Time";
                    break;
            }
            setScreenItems(autoStartOptions);
            // Beacon monitoring follows the stored option, the same way as in the list's change
            // listener.
            boolean beaconMode = Preferences.getAutoStartOption(getActivity()) == AutoStartOption.Beacon;
            ((VelApplication) getActivity().getApplication()).updateBeaconMonitoring(beaconMode);
        } else if (requestCode == 3002) {
            // The checkbox is set from the actual overlay permission, whatever result code came
            // back.
            popupEdit.setChecked(Settings.canDrawOverlays(getActivity()));
        }
    }
}
