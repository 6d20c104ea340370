/*
 * Tests MainActivity's auto-start setup page: choosing an auto-start option, its source, device,
 * beacon, category and app settings, the permission checklist and the page's links. Each test
 * opens the page through SettingsJobsTest.main with a user email already stored, taps rows and
 * dialog texts, and feeds the app's requests back to it through Robolectric shadows: granted
 * permissions, bonded Bluetooth devices, installed packages and the results of activities started
 * for a result. Beacons and Bluetooth scan results are handed in through the libraries'
 * BeaconManager and BluetoothLeScannerCompat. Outcomes are checked in Preferences, in stored
 * records and in the page's texts and icons.
 */
package com.ralveto.triplog.module.setting;

import static com.ralveto.triplog.module.setting.SettingsJobsTest.app;
import static com.ralveto.triplog.module.setting.SettingsJobsTest.idle;
import static com.ralveto.triplog.module.setting.SettingsJobsTest.main;
import static com.ralveto.triplog.module.setting.SettingsJobsTest.tapInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.ParcelUuid;
import android.view.View;
import android.widget.TextView;
import android.widget.ImageView;

import com.brinedex.triplog.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.domain.AutoStartOption;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Beacon;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.TripLogDrive;
import com.ralveto.triplog.module.accountUpgrade.UnlockPremiumActivity;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.tutorial.AutoStartOptionDetailActivity;
import com.ralveto.triplog.tutorial.AutoStartSettingActivity;
import com.ralveto.triplog.util.AppUsageUtils;
import com.ralveto.triplog.module.trip_log_device.DriveDevice.TripCategory;

import java.util.Collections;
import java.util.List;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Identifier;
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The auto-start setup page (MainActivity's AutoStartOn page) and the checks of its option list. */
@RunWith(RobolectricTestRunner.class)
public class AutoStartJobsTest {
    /**
     * Every test starts with a user email stored in Preferences.
     */
    @Before
    public void signedIn() {
        Preferences.setUserEmail(app(), "driver@fleet.example");
    }

    static View row(MainActivity main, int id) {
        // Looks only inside the page's normal auto-start block, so a view with the same id
        // elsewhere on the page is never returned; if that block is missing this throws a
        // NullPointerException.
        return main.findViewById(R.id.include_auto_start_normal).findViewById(id);
    }

    static void tap(View v) {
        // performClick also works on views the user cannot see, so the assertion makes sure the
        // tap is one a user could make.
        assertTrue(v.isShown());
        v.performClick();
        idle();
    }

    static void grantAll() throws Exception {
        // Grants every permission the app's manifest requests.
        shadowOf(app()).grantPermissions(app().getPackageManager()
                .getPackageInfo(app().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    public static void chooseOption(MainActivity main, String name) {
        // Opens the option row's choice dialog and taps the option by its shown text.
        tap(row(main, R.id.pl_auto_start_option));
        tapInDialog(name);
    }

    @Test
    public void carBluetoothOptionListensToTheChosenCarDevice() throws Exception {
        grantAll();
        // The same address later comes back as the saved Bluetooth source.
        BluetoothDevice car = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
        shadowOf(car).setName("Car Audio");
        // BluetoothClass is built through reflection and given the audio/video major class so the
        // device reads as a car audio device.
        shadowOf(car).setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ClassParameter.from(int.class, BluetoothClass.Device.Major.AUDIO_VIDEO)));
        // The paired list holds only this device, so the source dialog offers Car Audio.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(car));

        MainActivity main = main(MainActivity.Page.AutoStartOn);
        chooseOption(main, "Car Bluetooth");
        assertEquals(AutoStartOption.Bluetooth, Preferences.getAutoStartOption(app()));
        tap(row(main, R.id.pn_auto_start_source));
        tapInDialog("Car Audio");
        assertEquals(Collections.singleton("00:11:22:33:44:66"), Preferences.getAutoStartBluetoothAddresses(app()));
    }

    @Test
    public void beaconOptionKeepsTheBeaconChosenFromThoseInRange() throws Exception {
        grantAll();
        MainActivity main = main(MainActivity.Page.AutoStartOn);
        chooseOption(main, "Beacon");
        assertEquals(AutoStartOption.Beacon, Preferences.getAutoStartOption(app()));
        tap(row(main, R.id.pn_auto_start_setup_beacon));
        String uuid = "e2c56db5-dffb-48d2-b060-d0f5a71096e0";
        // The beacon is handed in after the setup dialog opened, with major 7 and minor 9, and the
        // dialog lists it as "uuid (7, 9)".
        BeaconManager.getInstanceForApplication(app()).handInBeacons(Collections.singleton(new org.altbeacon.beacon.Beacon(
                Identifier.parse(uuid), Identifier.fromInt(7), Identifier.fromInt(9))));
        idle();
        tapInDialog(uuid + " (7, 9)");
        Beacon saved = Beacon.query(app(), Beacon.class).get(0);
        // The saved UUID is compared in lower case, since its stored case is not fixed.
        assertEquals(uuid, saved.uuid.toLowerCase());
        assertEquals(7, saved.major);
        assertEquals(9, saved.minor);
    }

    /** The option list's checks: a company's option, usage access for gig apps, the permissions an option needs. */
    @Test
    public void optionChecksKeepTheOldOption() throws Exception {
        // Starting from Disabled with a company option of Magic: choosing Beacon is overridden by
        // the company option and a warning dialog shows.
        Preferences.setAutoStartOption(app(), AutoStartOption.Disabled);
        CommonPreferences.setString(app(), "company.auto.start.option", "Magic");
        MainActivity main = main(MainActivity.Page.AutoStartOn);
        chooseOption(main, "Beacon");
        assertEquals(AutoStartOption.Magic, Preferences.getAutoStartOption(app()));
        assertTrue(SettingsJobsTest.dialogTexts().contains(app().getString(R.string.auto_start_warn_title)));
        ShadowDialog.getLatestDialog().dismiss();

        // Clearing the company option leaves the later choices to the usage-access and permission
        // checks.
        CommonPreferences.setString(app(), "company.auto.start.option", null);
        main = main(MainActivity.Page.AutoStartOn);
        chooseOption(main, "Gig apps");
        // Without usage access, Gig apps leaves the option at Disabled and shows the gig-apps
        // dialog.
        assertEquals(AutoStartOption.Disabled, Preferences.getAutoStartOption(app()));
        assertTrue(SettingsJobsTest.dialogTexts().contains(app().getString(R.string.gig_apps_auto_start)));
        ShadowDialog.getLatestDialog().dismiss();

        // Without location permission the option waits for the user's answer to the request.
        Thread.sleep(1100);
        // Only location is missing here, so Magic Trip stays unapplied and the permissions
        // description shows.
        chooseOption(main, "Magic Trip (automatic)");
        assertEquals(AutoStartOption.Disabled, Preferences.getAutoStartOption(app()));
        assertTrue(SettingsJobsTest.dialogTexts().contains(app().getString(R.string.dialog_permissions_descr)));
    }

    /** Drive waits for the location answer, then for Bluetooth to be turned on, and only then applies. */
    @Test
    public void driveOptionWaitsForLocationAndThenBluetooth() throws Exception {
        // Only notifications are granted and Bluetooth is off, so Drive must wait first for
        // location and then for Bluetooth.
        shadowOf(app()).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        MainActivity main = main(MainActivity.Page.AutoStartOn);
        chooseOption(main, "TripLog Drive device");
        tapInDialog("Continue");
        // The permission request the Continue tap started for a result.
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        // Granting before the result arrives makes the app's check after the result see the
        // permissions as granted.
        grantAll();
        String[] names = asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
        // new int[names.length] holds only zeros, which is PERMISSION_GRANTED, e.g. three names
        // give {0, 0, 0}.
        shadowOf(main).receiveResult(asked, android.app.Activity.RESULT_OK, new Intent()
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]));
        idle();
        assertEquals(AutoStartOption.Magic, Preferences.getAutoStartOption(app())); // the old one still
        // After the location answer the next request for a result is the one to turn Bluetooth on.
        Intent bluetooth = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, bluetooth.getAction());
        // The adapter is turned on before the result is delivered, as the system would do on
        // RESULT_OK.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(main).receiveResult(bluetooth, android.app.Activity.RESULT_OK, null);
        idle();
        assertEquals(AutoStartOption.Drive, Preferences.getAutoStartOption(app()));
    }

    @Test
    public void permissionChecklistShowsEachStateAndOpensItsSystemPage() throws Exception {
        // With no permission granted, the location icon shows the error drawable, and the accuracy
        // row opens the system's location settings.
        MainActivity main = main(MainActivity.Page.AutoStartOn);
        tap(main.findViewById(R.id.cl_permissions));
        ImageView location = main.findViewById(R.id.img_permission_location_all);
        assertEquals(R.drawable.ic_permission_error, shadowOf(location.getDrawable()).getCreatedFromResId());
        main.findViewById(R.id.ll_permission_accuracy).performClick();
        assertEquals("com.android.settings.Settings$LocationSettingsActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        grantAll();
        // A new page after granting all shows the location icon with the ok drawable.
        main = main(MainActivity.Page.AutoStartOn);
        tap(main.findViewById(R.id.cl_permissions));
        location = main.findViewById(R.id.img_permission_location_all);
        assertEquals(R.drawable.ic_permission_ok, shadowOf(location.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void driveOptionAddsTheDriveDeviceFoundNearby() throws Exception {
        grantAll();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        MainActivity main = main(MainActivity.Page.AutoStartOn);
        chooseOption(main, "TripLog Drive device");
        assertEquals(AutoStartOption.Drive, Preferences.getAutoStartOption(app()));
        tap(row(main, R.id.pn_auto_start_trip_log_devices));
        tap(main.findViewById(R.id.img_select_device_add));
        // The system's Bluetooth request answers: it is on.
        org.robolectric.shadows.ShadowActivity.IntentForResult asked;
        // Takes the requests oldest first and drops each one that is not the Bluetooth enable
        // request.
        while (!BluetoothAdapter.ACTION_REQUEST_ENABLE.equals((asked = shadowOf(main).getNextStartedActivityForResult()).intent.getAction())) {
            // the selection page asked the same before
        }
        shadowOf(main).receiveResult(asked.intent, android.app.Activity.RESULT_OK, null);
        idle();
        BluetoothDevice drive = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:77");
        // A scan result with that name and service UUID, signal -50 and timestamp 0, handed in as
        // if the scanner had found it.
        BluetoothLeScannerCompat.getScanner().handInResult(new ScanResult(drive, new ScanRecord("TripLog Drive 7",
                Collections.singletonList(ParcelUuid.fromString("52FD43C4-8DD2-4706-8F5E-0C360D509B3C"))), -50, 0));
        idle();
        // The found-device list shows the device by its address; tapping that row stores the
        // device.
        View found = SettingsJobsTest.find(main.findViewById(R.id.rv_add_device_found), "00:11:22:33:44:77");
        assertTrue(found != null);
        found.performClick();
        idle();
        assertEquals("00:11:22:33:44:77", TripLogDrive.query(app(), TripLogDrive.class).get(0).mac);
    }

    @Test
    public void driveButtonColourTakesTheChosenCategory() throws Exception {
        grantAll();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Saved without sync so the category exists only locally, and it is listed on the category
        // page.
        Category sales = new Category(app());
        sales.name = "Sales calls";
        sales.saveWithoutSync();
        MainActivity main = main(MainActivity.Page.AutoStartOn);
        chooseOption(main, "TripLog Drive device");
        // Opens the colour row, picks blue, then the category for that colour.
        tap(row(main, R.id.pl_auto_start_device_btn_color_view));
        tap(main.findViewById(R.id.ll_blue_color));
        View row = SettingsJobsTest.find(main.findViewById(R.id.rv_category_list), "Sales calls "); // the name and a space
        assertTrue(row != null);
        row.performClick();
        idle();
        // The category is kept for the blue button, and the page shows its name next to blue.
        assertEquals("Sales calls", Preferences.getDeviceBtnCategory(app(), TripCategory.BLUE).name);
        assertEquals("Sales calls", ((TextView) main.findViewById(R.id.tv_btn_color_blue_value)).getText().toString());
    }

    @Test
    public void gigAppWhitelistKeepsTheChosenApp() throws Exception {
        // A package with a fixed label, so the whitelist list shows it as Gig Driver.
        PackageInfo gig = new PackageInfo();
        gig.packageName = "com.gig.driver";
        gig.applicationInfo = new ApplicationInfo();
        gig.applicationInfo.packageName = gig.packageName;
        gig.applicationInfo.nonLocalizedLabel = "Gig Driver";
        shadowOf(app().getPackageManager()).installPackage(gig);
        // The Apps option makes the page show the whitelist row.
        Preferences.setAutoStartOption(app(), AutoStartOption.Apps);
        MainActivity main = main(MainActivity.Page.AutoStartOn);
        tap(row(main, R.id.pn_auto_start_define_whitelist_app));
        // The app list fills after a delay, so the test waits until the label is in it.
        SettingsJobsTest.waitFor(() -> SettingsJobsTest.find(main.findViewById(R.id.rv_define_whitelist_app_list), "Gig Driver") != null);
        View app = SettingsJobsTest.find(main.findViewById(R.id.rv_define_whitelist_app_list), "Gig Driver");
        ((View) app.getParent()).performClick();
        tap(main.findViewById(R.id.btn_define_whitelist_save));
        assertTrue(AppUsageUtils.getInstalledWhitelistApp(app()).stream().anyMatch(a -> a.packageName.equals("com.gig.driver")));
    }

    /** The activities of that type that the screen started for a result, since last asked. */
    static List<Intent> startedForResult(MainActivity main, Class<?> type) {
        // Consumes the whole queue of requests for a result: the ones of another class, or with no
        // component, are dropped and cannot be read later.
        List<Intent> out = new java.util.ArrayList<>();
        for (org.robolectric.shadows.ShadowActivity.IntentForResult asked;
                (asked = shadowOf(main).getNextStartedActivityForResult()) != null; ) {
            if (asked.intent.getComponent() != null && type.getName().equals(asked.intent.getComponent().getClassName())) out.add(asked.intent);
        }
        return out;
    }

    static String started(MainActivity main) {
        // Throws a NullPointerException when no activity was started since the last call.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void quizGuideSavesTheOptionChosenOnItsDetail() {
        // The quiz's answer leads to a guide listing options; tapping Power's description starts
        // its detail screen for a result.
        Preferences.setAutoStartOption(app(), AutoStartOption.Disabled);
        MainActivity main = main(MainActivity.Page.AutoStartOn);
        tap(main.findViewById(R.id.auto_start_take_quiz));
        tapInDialog(app().getString(R.string.auto_start_quiz_bf));
        tap(SettingsJobsTest.find(main.findViewById(R.id.ll_auto_start_guide), AutoStartOption.Power.descr));
        Intent asked = startedForResult(main, AutoStartOptionDetailActivity.class).get(0);
        // The detail screen is built from the very intent the page sent, and its result code and
        // intent go back to the page as the system would deliver them.
        AutoStartOptionDetailActivity detail = Robolectric.buildActivity(AutoStartOptionDetailActivity.class, asked).setup().get();
        detail.findViewById(R.id.tv_auto_start_option_choose).performClick();
        shadowOf(main).receiveResult(asked, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        idle();
        assertEquals(AutoStartOption.Power, Preferences.getAutoStartOption(app()));
        // After the result the option row is shown on the page.
        assertTrue(row(main, R.id.pl_auto_start_option).isShown());
    }

    /** The page's links: options compared (one tap per throttle), permissions, schedule, subscription. */
    @Test
    public void autoStartPageLinksOpenTheirScreens() throws Exception {
        Preferences.setAutoStartOption(app(), AutoStartOption.Disabled);
        // A basic-plan user makes the page show its basic-plan block and upgrade links.
        CommonPreferences.setBasicPlanUser(app(), true);
        MainActivity main = main(MainActivity.Page.AutoStartOn);
        // Two taps on the same link, the second with no idle in between; only one compare screen
        // may start.
        tap(main.findViewById(R.id.img_in));
        main.findViewById(R.id.img_in).performClick();
        List<Intent> compares = startedForResult(main, AutoStartSettingActivity.class);
        assertEquals(1, compares.size());
        Intent compare = compares.get(0);
        // The compare screen saved another option and closed: the page shows it.
        Preferences.setAutoStartOption(app(), AutoStartOption.Power);
        shadowOf(main).receiveResult(compare, android.app.Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("Plug and go (power source)",
                ((TextView) row(main, R.id.pl_auto_start_option).findViewById(R.id.tv_value)).getText().toString());

        while (shadowOf(main).getNextStartedActivity() != null) {
            // the compare screen, asked above
        }
        // Real time passes before the next tap, so it is not dropped as the second tap above was.
        Thread.sleep(600);
        tap(main.findViewById(R.id.include_auto_start_basic_plan_hide));
        // The basic-plan block opens the premium screen.
        assertEquals(UnlockPremiumActivity.class.getName(), started(main));
        tap(main.findViewById(R.id.img_basic_upgrade));
        // The subscription section shows the plan name stored in CommonPreferences.
        assertEquals(CommonPreferences.getPlanDisplay(app()),
                ((TextView) main.findViewById(R.id.tv_subscription_plan)).getText().toString());
        tap(main.findViewById(R.id.tv_subscription_upgrade));
        assertEquals(UnlockPremiumActivity.class.getName(), started(main));

        // A new page for each link, so earlier taps and opened sections do not carry over.
        main = main(MainActivity.Page.AutoStartOn);
        tap(main.findViewById(R.id.ll_setting_schedule));
        tap(main.findViewById(R.id.tv_phone_silence_work_schedule));
        assertEquals(SettingTimeRuleActivity.class.getName(), started(main));

        main = main(MainActivity.Page.AutoStartOn);
        tap(main.findViewById(R.id.img_permissions));
        // The permissions link opens the checklist on the same page.
        assertTrue(main.findViewById(R.id.ll_permission_location_all).isShown());
    }
}
