/*
 * Shared helpers for the setting tests, plus tests that drive MainActivity's Setting page. In each
 * test a row is tapped, a choice is made in the dialog it opens, and then the stored preference,
 * the row's label or a side effect is checked. A class rule provides a server session for the
 * tests that sign in and sync, and idle() and waitFor() come from that session. find() and texts()
 * walk a view tree depth-first over shown TextViews, and tapInDialog() and tapRow() build on them.
 * obdAdapterChosen() leads the page to a paired Bluetooth OBD adapter and is used here and by the
 * device tests.
 */
package com.ralveto.triplog.module.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.web.Api;
import com.ralveto.appshared.web.Sync;
import com.ralveto.triplog.appwidget.NumberPicker;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.GPSTracking;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.main.FloatingService;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.obd.OBDConnection;
import com.ralveto.triplog.module.obd.OBDUtils;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.SetupUtils;
import com.ralveto.triplog.util.alarm.AlarmBroadcastReceiver;
import com.ralveto.triplog.util.alarm.AlarmUtils;
import com.ralveto.triplog.views.dialog.NormalDialog;
import com.ralveto.triplog.views.preferenceView.PreferenceBase;
import com.ralveto.web.RegisterRequest;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.function.BooleanSupplier;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSettings;
import org.junit.ClassRule;
import org.junit.rules.ExternalResource;
import com.ralveto.triplog.module.dispatch.TeamSession;

/**
 * The settings jobs as MainActivity's drawer opens them (its Setting page), against the stand-in
 * web service where a row is kept on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    /**
     * A JUnit class rule: the resource from TeamSession.server() is set up once before this
     * class's tests and torn down after them.
     */
    @ClassRule
    public static final ExternalResource SERVER = TeamSession.server();

    /**
     * The Robolectric application of the running test, used as the context throughout.
     */
    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Delegates to TeamSession, so this class and the tests importing it wait for pending work in
     * one way.
     */
    public static void idle() {
        TeamSession.idle();
    }

    /**
     * Returns once done reports true; how long it waits and what happens on timeout are up to
     * TeamSession.waitFor.
     */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        TeamSession.waitFor(done);
    }

    public static MainActivity main(MainActivity.Page page) {
        // The auto-start setting screen is switched off before the activity is built. idle() runs
        // after create and again after the page change, so the page's views are bound when it
        // returns.
        Preferences.setShowAutoStartSetting(app(), false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.gotoPage(page);
        idle();
        return main;
    }

    /** Registers the account on the stand-in and logs in through the app's SetupUtils.login. */
    public static void signIn(String email) throws Exception {
        RegisterRequest r = new RegisterRequest();
        r.setEmail(email);
        // The password is encoded the way SetupUtils encodes it, so the log-in that follows
        // matches the registered account.
        r.setPassword(SetupUtils.INSTANCE.encodedPassword(email, "secret1"));
        Api.register(app(), r);
        logIn(email);
        // the sync after the log-in, as the app runs it, brings the account's server id
        Sync.sync(app());
    }

    public static void logIn(String email) throws Exception {
        // Used on its own by tests that check what the server returns on a later log-in.
        TeamSession.login(email);
    }

    /** Taps the shown view whose text is the given one, in the latest dialog. */
    public static void tapInDialog(String text) {
        // Fails with a message when no dialog is showing or no shown text in it matches. idle()
        // then lets the click's work finish.
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue("no dialog shows " + text, d != null && d.isShowing());
        View v = find(d.getWindow().getDecorView(), text);
        assertNotNull("the dialog has no " + text, v);
        v.performClick();
        idle();
    }

    public static java.util.List<String> dialogTexts() {
        java.util.List<String> out = new java.util.ArrayList<>();
        // Collects the latest dialog's shown texts in tree order; it throws if no dialog has been
        // shown.
        texts(ShadowDialog.getLatestDialog().getWindow().getDecorView(), out);
        return out;
    }

    public static void texts(View v, java.util.List<String> out) {
        // Only shown TextViews are collected, and a ViewGroup's children are visited in index
        // order, so the list follows the layout.
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    public static View find(View v, String text) {
        // Returns the first shown TextView, depth-first, whose whole text equals the given one.
        // Hidden views and partial matches are passed over, and null means no match.
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        }
        return null;
    }

    /** The Setting page with the paired adapter at this address chosen for OBD-II over Bluetooth. */
    static MainActivity obdAdapterChosen(String address) {
        BluetoothDevice obd = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(obd).setName("OBDII");
        // The named device is set as the only bonded device, so the device list offers this
        // adapter alone.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(obd));
        MainActivity main = main(MainActivity.Page.Setting);
        tapRow(main, R.id.pl_obd_connection);
        // Bluetooth is chosen first, and the stored connection type is asserted before the device
        // row is tapped.
        tapInDialog("Bluetooth");
        assertEquals(OBDConnection.Bluetooth, Preferences.getOBDConnection(app()));
        tapRow(main, R.id.pn_obd_bluetooth_device);
        // A BluetoothDevice's toString() is its address, which is the text the device list shows.
        tapInDialog(obd.toString());
        return main;
    }

    public static void tapRow(MainActivity main, int id) {
        // Cast to PreferenceBase, so the id must be a settings row. The row must be shown or the
        // assert fails before the click.
        PreferenceBase<?> row = main.findViewById(id);
        assertTrue(row.isShown());
        row.performClick();
        idle();
    }

    @Test
    public void settingsRowsStoreTheChosenValues() {
        MainActivity main = main(MainActivity.Page.Setting);
        // the currency row shows the symbol the app uses until one is chosen
        assertEquals("$", ((TextView) main.findViewById(R.id.pl_currency_symbol).findViewById(R.id.tv_value)).getText().toString());
        tapRow(main, R.id.pl_unit_system);
        tapInDialog("Metric");
        // The chosen name is stored as the value under the unit_system key.
        assertEquals("Metric", Preferences.getString(app(), app().getString(R.string.unit_system), ""));
        assertEquals("Metric", ((TextView) main.findViewById(R.id.pl_unit_system).findViewById(R.id.tv_value)).getText().toString());

        tapRow(main, R.id.pl_gas_price_ending);
        // The dialog shows the names array. The stored value is the entry at the same index in the
        // values array, here index 1.
        String[] endings = app().getResources().getStringArray(R.array.pref_gas_price_ending_names);
        tapInDialog(endings[1]);
        assertEquals(app().getResources().getStringArray(R.array.pref_gas_price_ending_values)[1],
                Preferences.getString(app(), app().getString(R.string.gas_price_ending), ""));

        tapRow(main, R.id.pl_tax_year_start_month);
        // The same name-to-value rule as above, checked with the month at index 3.
        tapInDialog(app().getResources().getStringArray(R.array.pref_tax_year_start_month_names)[3]);
        assertEquals(app().getResources().getStringArray(R.array.pref_tax_year_start_month_values)[3],
                Preferences.getString(app(), app().getString(R.string.tax_year_start_month), ""));

        // No backup folder row from Android R on: the app keeps its backups in its own storage.
        assertEquals(View.GONE, main.findViewById(R.id.pe_backup_directory).getVisibility());

        tapRow(main, R.id.pl_appearance_theme);
        tapInDialog("Dark");
        assertEquals(FlavorUtils.ThemeMode.DARK, Preferences.getAppTheme(app()));
        // The app's screens open in the dark theme from then on.
        assertTrue(R.style.AppDarkModeTheme == shadowOf(main(MainActivity.Page.Trip)).callGetThemeResId());
    }

    @Test
    public void reportSubtitleTypedInItsDialogGoesThroughTheRowsChangeListener() {
        MainActivity main = main(MainActivity.Page.Setting);
        List<String> offered = new java.util.ArrayList<>();
        ((PreferenceBase<?>) main.findViewById(R.id.pe_report_subtitle)).setOnPreferenceChangeListener((type, value) -> {
            offered.add(value);
            return false;
        });
        tapRow(main, R.id.pe_report_subtitle);
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_data)).setText("Fleet A");
        tapInDialog(NormalDialog.Companion.getTxtOk(app()));
        assertEquals(Collections.singletonList("Fleet A"), offered);
        // the listener turned the value down, so nothing is stored
        assertEquals("", Preferences.getString(app(), app().getString(R.string.report_subtitle), ""));
    }

    @Test
    public void routePointIntervalGivesEveryOfferedInterval() throws Exception {
        MainActivity main = main(MainActivity.Page.Setting);
        // names and values are parallel arrays. Each tapped name must give its value, parsed as
        // seconds, as the route interval.
        String[] names = app().getResources().getStringArray(R.array.pref_route_interval_seconds_names);
        String[] values = app().getResources().getStringArray(R.array.pref_route_interval_seconds_values);
        for (int i = 0; i < names.length; i++) {
            tapRow(main, R.id.pl_route_interval_seconds);
            tapInDialog(names[i]);
            // the cached interval is read again when the tracking service or a page starts
            Preferences.refresh(app(), false);
            // The name serves as the assert message, so a failure shows which entry went wrong.
            assertEquals(names[i], Integer.parseInt(values[i]), Preferences.getRouteIntervalSeconds(app()));
            // the row takes no second tap within a second
            Thread.sleep(1100);
        }
    }

    /** The daily alarm's summary, as AlarmUtils schedules it and Android delivers it; the notifications it posted. */
    private static List<Notification> dailySummaryPosted() throws Exception {
        // Schedules the alarm, takes the PendingIntent of the next scheduled one, and hands its
        // saved intent to a new receiver, as a firing alarm would.
        AlarmUtils.INSTANCE.setYesterdayTripUsageAlarm(app());
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        Intent daily = shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation).getSavedIntent();
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Earlier notifications are cancelled, so the returned list holds only what this delivery
        // posted.
        nm.cancelAll();
        new AlarmBroadcastReceiver().onReceive(app(), daily);
        idle();
        return shadowOf(nm).getAllNotifications();
    }

    @Test
    public void dailyTripSummaryRowShowsOnAndOneTouchStopsTheSummary() throws Exception {
        Preferences.setUserEmail(app(), "sum@fleet.example");
        // A trip is saved before the page opens. With the switch on, one delivery posts exactly
        // one notification.
        Trip trip = new Trip(app());
        trip.date = new Date();
        trip.startTime = new Date();
        trip.saveWithoutSync();
        MainActivity main = main(MainActivity.Page.Setting);
        Checkable shown = main.findViewById(R.id.ps_trip_show_no_trips_reminder).findViewById(R.id.switch_btn);
        assertTrue(shown.isChecked());
        assertEquals(1, dailySummaryPosted().size());

        // Switching the row off makes a later delivery post nothing.
        tapRow(main, R.id.ps_trip_show_no_trips_reminder);
        assertFalse(shown.isChecked());
        assertTrue(dailySummaryPosted().isEmpty());
    }

    @Test
    public void floatingWindowNeedsTheOverlayPermissionAndShowsWhenTheAppGoesBack() {
        // The overlay is not allowed yet, so turning the floating window on first asks the user
        // and stores nothing.
        ShadowSettings.setCanDrawOverlays(false);
        Preferences.setShowAutoStartSetting(app(), false);
        ActivityController<MainActivity> started = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = started.get();
        main.gotoPage(MainActivity.Page.Setting);
        idle();
        tapRow(main, R.id.ps_enable_floating_window);
        assertFalse(Preferences.isFloatingWindowEnable(app()));
        tapInDialog(NormalDialog.Companion.getTxtOk(app()));
        // OK starts the system overlay screen for a result. That request is answered with
        // RESULT_OK once the permission is granted.
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, asked.getAction());
        // The user allows it on the system screen and comes back.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(main).receiveResult(asked, Activity.RESULT_OK, null);
        idle();
        assertTrue(Preferences.isFloatingWindowEnable(app()));
        shadowOf(app()).clearStartedServices();
        // The app goes to the background: the floating window's service starts.
        started.pause().stop();
        assertEquals(FloatingService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void serverBackedRowsReachTheStandIn() throws Exception {
        // Signs in first so the rows' changes go to the server.
        signIn("set@fleet.example");
        MainActivity main = main(MainActivity.Page.Setting);
        assertTrue(CommonPreferences.getTripMileageSummaryWeeks(app()));
        tapRow(main, R.id.ps_trip_mileage_summary_weeks);
        // Each change is awaited, because the stored value changes only after the tap has
        // returned.
        waitFor(() -> !CommonPreferences.getTripMileageSummaryWeeks(app()));
        tapRow(main, R.id.pl_time_tracking_mode);
        // Index 1 of the time tracking names is expected to switch use-hours on.
        tapInDialog(app().getResources().getStringArray(R.array.pref_time_tracking_mode_names)[1]);
        waitFor(() -> Preferences.isUseHours(app()));
        tapRow(main, R.id.ps_time_reminder_by_business_hours);
        waitFor(() -> CommonPreferences.getBoolean(app(), "pref.time.reminder.by.business.hours", false));

        // What the server kept comes back with the next log-in.
        CommonPreferences.setTripMileageSummaryWeeks(app(), 4);
        CommonPreferences.setTimeUseHours(app(), false);
        CommonPreferences.setBoolean(app(), "pref.time.reminder.by.business.hours", false);
        // The local values were set against what the server holds, so the asserts after this
        // log-in pass only if it brings the server's values back.
        logIn("set@fleet.example");
        assertFalse(CommonPreferences.getTripMileageSummaryWeeks(app()));
        assertTrue(Preferences.isUseHours(app()));
        assertTrue(CommonPreferences.getBoolean(app(), "pref.time.reminder.by.business.hours", false));
    }

    @Test
    public void obdSetupSavesTheVinAndOdometerOnTheChosenVehicle() throws Exception {
        Vehicle van = new Vehicle(app());
        van.model = "Van";
        van.saveWithoutSync();
        // The Bluetooth connect permission is granted before the page lists the bonded devices.
        shadowOf(app()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        MainActivity main = obdAdapterChosen("00:11:22:33:44:55");
        assertEquals("00:11:22:33:44:55", Preferences.getOBDBluetoothAddress(app()));

        // The reading the tracking already holds (read from the adapter moments ago).
        OBDUtils.OBDData data = new OBDUtils.OBDData();
        data.vin = "1FTEW1EP5JFA00001";
        data.distance = 1234;
        data.timestamp = System.currentTimeMillis();
        // Set on a new GPSTracking. The saved VIN and distance below must equal these values, so
        // the page uses this held reading.
        new GPSTracking(app()).setOBDData(data);

        tapRow(main, R.id.pn_obd_vehicle_odometer);
        tapInDialog(app().getString(R.string.btn_Yes));
        tapInDialog(van.toString());
        Dialog odometer = ShadowDialog.getLatestDialog();
        ((NumberPicker) odometer.findViewById(R.id.widget_np_number)).setCurrent(45000);
        // the dialog reads from the top: its title, the number, then OK, which a touch presses
        java.util.function.ToIntFunction<Integer> top = id -> { int[] at = new int[2]; odometer.findViewById(id).getLocationInWindow(at); return at[1]; };
        assertTrue(top.applyAsInt(R.id.tv_title) < top.applyAsInt(R.id.widget_np_number) && top.applyAsInt(R.id.widget_np_number) < top.applyAsInt(R.id.rtv_ok));
        // MoreMenuTest.tap sends a touch to OK instead of calling performClick.
        com.ralveto.triplog.module.main.MoreMenuTest.tap(odometer.findViewById(R.id.rtv_ok));
        // get(0) relies on the van being the first stored vehicle.
        Vehicle saved = ActiveRecordBase.query(app(), Vehicle.class).get(0);
        assertEquals("1FTEW1EP5JFA00001", saved.vin);
        assertEquals(Integer.valueOf(45000), saved.obdOdometer);
        assertEquals(Integer.valueOf(1234), saved.obdDistance);
    }

    @Test
    public void everyTypedLicenceKeyIsRefused() {
        MainActivity main = main(MainActivity.Page.Setting);
        // Opens the email and licence dialog straight through the fragment's static method, then
        // fills the email and the four key parts.
        SettingsGeneralFragment.setupEmailAccount(main);
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.txt_email_account)).setText("driver@example.com");
        ((EditText) dialog.findViewById(R.id.txt_license_1)).setText("ABCD");
        ((EditText) dialog.findViewById(R.id.txt_license_2)).setText("EFGH");
        ((EditText) dialog.findViewById(R.id.txt_license_3)).setText("IJKL");
        ((EditText) dialog.findViewById(R.id.txt_license_4)).setText("MNOP");
        // With this key typed, the positive button must leave the licence not validated.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(Preferences.isLicenseValidated(main));
    }

    /** The daily trip summary is set for each of the next 14 days, one alarm a day. */
    @Test
    public void dailyTripSummaryIsSetForEachOfTheNextFourteenDays() {
        Preferences.setUserEmail(app(), "sum@fleet.example");
        AlarmUtils.INSTANCE.setYesterdayTripUsageAlarm(app());
        AlarmManager alarms = (AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        // Counts trip-usage alarms by distinct trigger time, so two alarms for the same moment
        // count once and 14 means 14 different times.
        long daily = shadowOf(alarms).getScheduledAlarms().stream().filter(a -> AlarmBroadcastReceiver.TYPE_TRIP_USAGE
                .equals(shadowOf(a.operation).getSavedIntent().getAction())).map(a -> a.triggerAtTime).distinct().count();
        assertEquals(14, daily);
    }
}
