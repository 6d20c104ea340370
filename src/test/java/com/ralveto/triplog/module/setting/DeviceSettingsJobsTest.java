/*
 * Drives the device rows of MainActivity's settings under Robolectric and checks what they store.
 * The OBD odometer setup reads answers from an Elm327 built for a fixed address. A saved Drive's
 * row menu links, unlinks and deletes it. The white button's category can be set and cleared, and
 * the hidden Drive selectors are also exercised. The local helpers save a vehicle, check the
 * latest dialog for a text, and open a saved row's popup menu. Screen work goes through
 * SettingsJobsTest's static helpers, which tap a view and then call idle() so queued work ends
 * before the asserts.
 */
package com.ralveto.triplog.module.setting;

import static com.ralveto.triplog.module.setting.SettingsJobsTest.app;
import static com.ralveto.triplog.module.setting.SettingsJobsTest.find;
import static com.ralveto.triplog.module.setting.SettingsJobsTest.idle;
import static com.ralveto.triplog.module.setting.SettingsJobsTest.main;
import static com.ralveto.triplog.module.setting.SettingsJobsTest.tapInDialog;
import static com.ralveto.triplog.module.setting.SettingsJobsTest.tapRow;
import static com.ralveto.triplog.module.setting.SettingsJobsTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.ParcelUuid;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.domain.AutoStartOption;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.appwidget.NumberPicker;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.TripLogDrive;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.autostart.DrivingTest;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.obd.Elm327;
import com.ralveto.triplog.module.obd.OBDTest;
import com.ralveto.triplog.module.trip.ViewFinder;
import com.ralveto.triplog.module.trip_log_device.DeviceConnectBroadcast;
import com.ralveto.triplog.module.trip_log_device.DriveDevice.TripCategory;
import com.ralveto.triplog.module.vehicle.VehicleListData;

import java.util.Collections;
import java.util.Map;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The device rows of the settings: the OBD-II setup on the Setting page read live from an adapter,
 * and the TripLog Drive pages of the auto-start setup, each from a new process's state (no reading
 * kept from an adapter that another test read moments ago).
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceSettingsJobsTest extends DrivingTest {
    /**
     * The same address is used to choose the paired adapter and to build each Elm327, so a read on
     * the page reaches the answers the test set up.
     */
    static final String ADAPTER = "0B:D2:00:00:00:02";

    /**
     * Saves a vehicle with only its model set, through saveWithoutSync, and returns it so tests
     * can compare ids and find its entry by toString().
     */
    static Vehicle vehicle(String model) {
        Vehicle v = new Vehicle(app());
        v.model = model;
        v.saveWithoutSync();
        return v;
    }

    /**
     * True only when a latest dialog exists, is still showing and holds a shown TextView with
     * exactly this text. The null check lets it serve as a waitFor condition before any dialog is
     * up.
     */
    static boolean dialogShows(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && find(d.getWindow().getDecorView(), text) != null;
    }

    /**
     * Picks the paired adapter on the Setting page and reads it: a car that doesn't give its VIN is
     * refused with the reason, a second adapter's VIN and distance are saved on the chosen vehicle.
     */
    @Test
    public void obdSetupReadsTheAdapterAndSavesVinAndDistanceOnTheVehicle() throws Exception {
        Vehicle van = vehicle("Van");
        // Returns the Setting page with ADAPTER paired and chosen for Bluetooth OBD.
        MainActivity main = SettingsJobsTest.obdAdapterChosen(ADAPTER);

        Map<String, String> noVin = OBDTest.car();
        // The car's answer to 0900 is replaced. The test then expects the unavailable-VIN dialog
        // and no VIN on the vehicle.
        noVin.put("0900", "490000000000");
        // Built only for its effect, with ADAPTER and this answer map; the next read on the page
        // gets these answers.
        new Elm327(ADAPTER, noVin);
        tapRow(main, R.id.pn_obd_vehicle_odometer);
        tapInDialog(app().getString(R.string.btn_Yes));
        String unavailable = app().getString(R.string.obd_display_error_dialog_unavailable_vin);
        // The read can finish after the tap returns, so the test waits for the dialog before
        // asserting.
        waitFor(() -> dialogShows(unavailable));
        assertTrue(dialogShows(unavailable));
        // Dismissed so the later dialog lookups, which all take the latest dialog, see the new
        // dialogs and not this one.
        ShadowDialog.getLatestDialog().dismiss();
        // Loaded again from the database, so the check sees what was stored and not the object in
        // memory.
        assertNull(Vehicle.load(app(), Vehicle.class, van.getId()).vin);

        // A second Elm327 on the same address, with the car's full answers, so this read yields a
        // VIN.
        new Elm327(ADAPTER, OBDTest.car());
        tapRow(main, R.id.pn_obd_vehicle_odometer);
        tapInDialog(app().getString(R.string.btn_Yes));
        // After a good read the page asks which vehicle to save on. Waiting for the van's name
        // means the read has finished.
        waitFor(() -> dialogShows(van.toString()));
        tapInDialog(van.toString());
        Dialog odometer = ShadowDialog.getLatestDialog();
        ((NumberPicker) odometer.findViewById(R.id.widget_np_number)).setCurrent(45000);
        odometer.findViewById(R.id.rtv_ok).performClick();
        // Lets the save finish before the vehicle is read back.
        idle();
        Vehicle saved = Vehicle.load(app(), Vehicle.class, van.getId(), false);
        // The VIN and distance come from OBDTest's car answers, and the odometer comes from the
        // picker.
        assertEquals(OBDTest.VIN, saved.vin);
        assertEquals(Integer.valueOf(300), saved.obdDistance);
        assertEquals(Integer.valueOf(45000), saved.obdOdometer);
    }

    static View savedRow(MainActivity main, String mac) {
        // Looks for a shown TextView in the saved-devices list whose text is the address. It
        // returns that view's parent as the row, or null when the address is not listed there.
        View text = find(main.findViewById(R.id.rv_select_device_saved), mac);
        return text == null ? null : (View) text.getParent();
    }

    /**
     * Opens a saved row's menu button and taps the item with this string in the latest popup
     * window. It throws if the row is absent, since savedRow then gives null.
     */
    static void menu(MainActivity main, String mac, int item) {
        savedRow(main, mac).findViewById(R.id.img_saved_menu).performClick();
        idle();
        ViewFinder.clickText(shadowOf(app()).getLatestPopupWindow().getContentView(), app().getString(item));
    }

    /** A saved Drive's row menu on the devices page links it to a vehicle, unlinks it and deletes it. */
    @Test
    public void savedDriveIsLinkedUnlinkedAndDeletedFromItsRowMenu() throws Exception {
        AutoStartJobsTest.grantAll();
        Vehicle van = vehicle("Van");
        String mac = "00:11:22:33:44:78";
        // The Drive is stored by address before the page opens, so it starts in the saved list.
        TripLogDrive.add(app(), mac);
        Preferences.setAutoStartOption(app(), AutoStartOption.Drive);
        MainActivity main = main(MainActivity.Page.AutoStartOn);
        AutoStartJobsTest.tap(AutoStartJobsTest.row(main, R.id.pn_auto_start_trip_log_devices));
        BluetoothDevice drive = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        // A ready notice for the Drive moves it out of the saved list into the found list, as the
        // next two asserts check. The disconnect then returns it to the saved rows so its menu can
        // be used.
        DeviceConnectBroadcast.Companion.onDeviceReady(app(), drive);
        idle();
        assertNull("the connected Drive is listed apart", savedRow(main, mac));
        assertNotNull(find(main.findViewById(R.id.rv_select_device_found), mac));
        DeviceConnectBroadcast.Companion.onDeviceDisconnected(app(), drive);
        idle();

        menu(main, mac, R.string.choose_vehicle);
        // Choosing a vehicle shows a list in the activity rather than a dialog. Its items are
        // walked to find the van by id, because entries that are not VehicleListData are skipped.
        ListView vehicles = main.findViewById(R.id.vehicle_list);
        for (int i = 0; i < vehicles.getAdapter().getCount(); i++) {
            Object item = vehicles.getAdapter().getItem(i);
            Vehicle v = item instanceof VehicleListData ? ((VehicleListData) item).vehicle : null;
            if (v != null && van.getId().equals(v.getId())) {
                // The click uses a null view and the position as the id.
                vehicles.performItemClick(null, i, i);
            }
        }
        idle();
        // The link is checked both in the database and on the row's vehicle label.
        assertEquals(van.getId(), TripLogDrive.queryByMac(app(), mac).vehicle.getId());
        assertEquals(van.toString(), ((TextView) savedRow(main, mac).findViewById(R.id.tv_saved_vehicle)).getText().toString());

        // Unlink keeps the Drive record but clears its vehicle. Delete then removes the record and
        // its row.
        menu(main, mac, R.string.Unlink);
        assertNull(TripLogDrive.queryByMac(app(), mac).vehicle);
        menu(main, mac, R.string.Delete);
        assertNull(TripLogDrive.queryByMac(app(), mac));
        assertNull(savedRow(main, mac));
    }

    /** The white button takes a category and can be set back to its default; the others keep theirs. */
    @Test
    public void whiteButtonTakesACategoryAndGoesBackToItsDefault() throws Exception {
        AutoStartJobsTest.grantAll();
        // A category saved before the page opens, so the category list offers it.
        Category calls = new Category(app());
        calls.name = "Sales calls";
        calls.saveWithoutSync();
        Preferences.setAutoStartOption(app(), AutoStartOption.Drive);
        MainActivity main = main(MainActivity.Page.AutoStartOn);
        AutoStartJobsTest.tap(AutoStartJobsTest.row(main, R.id.pl_auto_start_device_btn_color_view));
        AutoStartJobsTest.tap(main.findViewById(R.id.ll_white_color));
        // The list row's text ends in a space, and find() matches the whole text, so the space is
        // needed.
        find(main.findViewById(R.id.rv_category_list), "Sales calls ").performClick();
        idle();
        assertEquals(calls.getId(), Preferences.getDeviceBtnCategory(app(), TripCategory.WHITE).getId());
        // The label shows the name without that trailing space.
        assertEquals("Sales calls", ((TextView) main.findViewById(R.id.tv_btn_color_white_value)).getText().toString());

        Thread.sleep(600); // one tap a half second
        AutoStartJobsTest.tap(main.findViewById(R.id.ll_white_color));
        // The empty choice removes the stored category, and the label falls back to the default
        // white text.
        AutoStartJobsTest.tap(main.findViewById(R.id.tv_select_empty));
        assertNull(Preferences.getDeviceBtnCategory(app(), TripCategory.WHITE));
        assertEquals(app().getString(R.string.td_color_white_default),
                ((TextView) main.findViewById(R.id.tv_btn_color_white_value)).getText().toString());
    }

    /** A button set back to the category that it had when the page opened keeps that choice. */
    @Test
    public void buttonTakesBackTheCategoryItOpenedWith() throws Exception {
        AutoStartJobsTest.grantAll();
        Category calls = new Category(app()), visits = new Category(app());
        calls.name = "Sales calls";
        calls.saveWithoutSync();
        visits.name = "Site visits";
        visits.saveWithoutSync();
        // White is set to Sales calls before the page opens, so the page opens with that choice.
        Preferences.setDeviceBtnColor(app(), TripCategory.WHITE, calls.getId());
        Preferences.setAutoStartOption(app(), AutoStartOption.Drive);
        MainActivity main = main(MainActivity.Page.AutoStartOn);
        AutoStartJobsTest.tap(AutoStartJobsTest.row(main, R.id.pl_auto_start_device_btn_color_view));
        // Picks Site visits and then Sales calls again. The stored value must end as the category
        // the page opened with.
        for (Category c : new Category[]{visits, calls}) {
            Thread.sleep(600); // one tap a half second
            AutoStartJobsTest.tap(main.findViewById(R.id.ll_white_color));
            find(main.findViewById(R.id.rv_category_list), c.name + " ").performClick();
            idle();
        }
        assertEquals(calls.getId(), Preferences.getDeviceBtnCategory(app(), TripCategory.WHITE).getId());
        assertEquals("Sales calls", ((TextView) main.findViewById(R.id.tv_btn_color_white_value)).getText().toString());
    }

    /**
     * The older Drive selectors of the auto-start page (their rows stay hidden for every option;
     * their own listeners run): a scanned Drive is saved when checked and dropped when unchecked,
     * and a saved one is linked to the chosen vehicle.
     */
    @Test
    public void driveSelectorsSaveTheCheckedDeviceAndLinkItsVehicle() throws Exception {
        AutoStartJobsTest.grantAll();
        Vehicle van = vehicle("Van");
        String mac = "00:11:22:33:44:79";
        Preferences.setAutoStartOption(app(), AutoStartOption.Drive);
        MainActivity main = main(MainActivity.Page.AutoStartOn);
        // The row is GONE for the Drive option, yet performClick still runs its listener, so the
        // hidden selector can be driven.
        View devices = AutoStartJobsTest.row(main, R.id.pn_auto_start_trip_log);
        assertEquals(View.GONE, devices.getVisibility());
        devices.performClick();
        idle();
        // The scanner gets a result named as a TripLog Drive, with this service UUID, RSSI -50 and
        // timestamp 0, so the selector dialog lists it under its address.
        BluetoothLeScannerCompat.getScanner().handInResult(new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac),
                new ScanRecord("TripLog Drive 9", Collections.singletonList(ParcelUuid.fromString("52FD43C4-8DD2-4706-8F5E-0C360D509B3C"))), -50, 0));
        idle();
        // Each tap on the address toggles the check. The first saves the Drive and the second
        // drops it.
        tapInDialog(mac);
        assertNotNull(TripLogDrive.queryByMac(app(), mac));
        Thread.sleep(600); // one tap a half second
        tapInDialog(mac);
        assertNull(TripLogDrive.queryByMac(app(), mac));
        Thread.sleep(600);
        // A third tap saves it again, so the vehicle link below has a record.
        tapInDialog(mac);
        ShadowDialog.getLatestDialog().dismiss();
        idle();

        // The other hidden row lists saved Drives with the not-linked text for the address.
        // Tapping that text offers the vehicles by year, make and model.
        AutoStartJobsTest.row(main, R.id.pn_auto_start_trip_log_vehicle).performClick();
        idle();
        ViewFinder.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app().getString(R.string.td_link_vehicle_not, mac));
        tapInDialog(van.getYearMakeModel());
        assertEquals(van.getId(), TripLogDrive.queryByMac(app(), mac).vehicle.getId());
    }
}
