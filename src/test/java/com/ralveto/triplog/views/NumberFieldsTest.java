/*
 * Robolectric tests that drive the app's editors by touch and key presses, the way a user would.
 * They check that number fields drop letters, a second point or a second minus, and that the
 * integer fields also drop the point. Each test opens an editor, through the drawer, the bottom
 * menu or by building the activity, and retypes fields through touch and retype. It compares the
 * text shown, saves, and reads the stored record or preference back so the saved value matches
 * what was shown. One server rule is shared by the whole class, and permissions are granted before
 * each test.
 */
package com.ralveto.triplog.views;

import static com.ralveto.triplog.module.expense.ExpenseScreens.await;
import static com.ralveto.triplog.module.expense.ExpenseScreens.keys;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.brinedex.triplog.R;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Expense;
import com.ralveto.triplog.domain.Gas;
import com.ralveto.triplog.domain.LeaveType;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.domain.StateMileage;
import com.ralveto.triplog.domain.StopType;
import com.ralveto.triplog.domain.TaxRate;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.dispatch.editAdd.EditDriverActivity;
import com.ralveto.triplog.module.dispatch.editAdd.EditLoadActivity;
import com.ralveto.triplog.module.expense.ExpenseScreens;
import com.ralveto.triplog.module.location.LocationEditActivity;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.MainBottomBtnEnum;
import com.ralveto.triplog.module.dispatch.TeamSession;
import com.ralveto.triplog.module.dispatch.info.DispatchInfoJobTest;
import com.ralveto.triplog.module.timeOff.TimeOffRequestsFragment;
import com.ralveto.appshared.web.Sync;
import androidx.recyclerview.widget.RecyclerView;
import org.junit.ClassRule;
import org.junit.rules.ExternalResource;
import com.ralveto.triplog.module.main.MoreMenuTest;
import com.ralveto.triplog.module.report.UiSteps;
import com.ralveto.triplog.module.setup.AddVehicleActivity;
import com.ralveto.triplog.module.trip.ViewFinder;

import java.time.Duration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The editors' number fields as a user types into them through the window: letters and a second
 * point are refused, so what the field shows is what is saved; and the mileage rate's dates open
 * their calendar at the first touch.
 */
@RunWith(RobolectricTestRunner.class)
public class NumberFieldsTest {
    /**
     * As a JUnit class rule, this ExternalResource runs its before step once ahead of the first
     * test and its after step once behind the last, so every test shares the same server.
     */
    @ClassRule
    public static final ExternalResource SERVER = TeamSession.server();
    /**
     * The application whose database and preferences the tests read back after saving.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The user has allowed what the app asks for at start, so no request lies over the editors. */
    @Before
    public void allowed() throws Exception {
        UiSteps.grantAppPermissions();
        UiSteps.allowBatteryUse();
    }

    /** Scrolls the view on screen, lets the page come to rest, and taps it through the window. */
    private static void touch(Activity screen, View v) {
        // Passing true scrolls the view's parents at once until the view's whole rectangle, in its
        // own coordinates, is on screen. Idling the main looper for a second then runs the pending
        // scroll and layout work, so the tap's window position lands on the view and not on where
        // it stood before.
        v.requestRectangleOnScreen(new Rect(0, 0, v.getWidth(), v.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MoreMenuTest.tap(screen, v);
    }

    /** Taps the field through the window, deletes what it holds and presses the keys. */
    public static EditText retype(Activity screen, View field, String typed) {
        touch(screen, field);
        ((EditText) field).selectAll();
        // The leading backspace deletes the selected text, so the typed keys replace the old
        // content instead of joining it.
        keys(field, "\b" + typed);
        // The field is returned so a test can read what it shows in the same assertion.
        return (EditText) field;
    }

    private static String text(Activity screen, int id) {
        return ((EditText) screen.findViewById(id)).getText().toString();
    }

    /** Opens the drawer's page of that label, under Show Advanced Features where it stands there. */
    private static void drawerPage(MainActivity main, String label) {
        // Tapping the main icon opens the drawer, whose rows are then searched by text.
        MoreMenuTest.tap(main, main.findViewById(R.id.img_main_icon));
        View drawer = main.findViewById(R.id.rv_drawer);
        // A label missing at first may sit under the advanced features, so that row is tapped once
        // and the label is looked up again.
        if (ViewFinder.withText(drawer, label) == null) MoreMenuTest.tap(main, ViewFinder.withText(drawer, "Show Advanced Features"));
        View row = ViewFinder.withText(drawer, label);
        // The failure names the label, which tells a missing row apart from a failed tap.
        assertNotNull("the drawer has no " + label, row);
        touch(main, row);
    }

    /** Opens the add editor of the drawer's page. */
    private static void addFrom(MainActivity main, String label) {
        drawerPage(main, label);
        // The list page's add button opens the empty editor.
        MoreMenuTest.tap(main, main.findViewById(R.id.ib_list_add));
    }

    private static void save(MainActivity main) {
        // The action text in the title bar saves the editor that is open.
        MoreMenuTest.tap(main, main.findViewById(R.id.tv_action));
    }

    /**
     * The qualifiers pin the screen to 360 by 640 dp at xxhdpi, so the fuel editor is laid out at
     * that size.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void fuelOdometerAndAmountsTakeOnlyTheirNumbers() {
        MainActivity main = ExpenseScreens.registeredMain();
        ExpenseScreens.tapBottomPage(main, "Fuel", R.id.lv_gas_list, 0);
        MoreMenuTest.tap(main, main.getImgb_bottom_center_menu());
        MoreMenuTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.img_fuel_add_manual));
        // The editor is inflated after the menu tap, so no field is looked up until its odometer
        // field exists.
        await(() -> main.findViewById(R.id.et_gas_edit_odometer) != null);

        // "3.4x5" shows "3.45": the letter is dropped and the digits on both sides join.
        assertEquals("3.45", retype(main, main.findViewById(R.id.et_gas_unit_price), "3.4x5").getText().toString());
        // "12.5.g" shows "12.5": the second point and the letter are both refused.
        assertEquals("12.5", retype(main, main.findViewById(R.id.et_gas_edit_volume), "12.5.g").getText().toString());
        // "2.1.5" shows "2.15": only the second point is dropped, so the 5 after it still counts.
        assertEquals("2.15", retype(main, main.findViewById(R.id.et_gas_edit_taxes), "2.1.5").getText().toString());
        // a point or a letter in the odometer closed the app (its watcher reads an integer)
        assertEquals("13005", retype(main, main.findViewById(R.id.et_gas_edit_odometer), "1300.k5").getText().toString());
        // The total is kept in a variable so it can be checked on its own before saving.
        String total = retype(main, main.findViewById(R.id.et_gas_total_cost), "44.x1").getText().toString();
        assertEquals("44.1", total);
        save(main);

        // The first Gas row is taken as the one this test saved.
        Gas saved = ActiveRecordBase.query(app, Gas.class).get(0);
        // The odometer is stored as the integer 13005, the digits joined around the point and
        // letter that were refused.
        assertEquals(13005, saved.odometer);
        assertEquals(2.15f, saved.tax, 0.0001f);
        assertEquals(44.1f, saved.totalCost, 0.0001f);
    }

    @Test
    public void mileageRateTakesOneDecimalNumberAndItsDatesOpenAtTheFirstTouch() {
        // Custom mileage rates and the user count are set before the main screen opens, so it
        // starts with them.
        com.ralveto.appshared.CommonPreferences.setUseCustomMileageRates(app, true);
        com.ralveto.appshared.CommonPreferences.setLong(app, "org.nUsers", 1);
        MainActivity main = ExpenseScreens.registeredMain();
        addFrom(main, "Mileage Rates");
        // Each date button must show its calendar at the first touch. Dismissing it makes sure the
        // next button's dialog is the latest one.
        for (int date : new int[]{R.id.btn_taxrate_startdate, R.id.btn_taxrate_enddate}) {
            touch(main, main.findViewById(date));
            Dialog calendar = ShadowDialog.getLatestDialog();
            assertTrue(calendar != null && calendar.isShowing());
            calendar.dismiss();
        }
        // "27.5.0" shows "27.50": the second point is dropped and the trailing zero stays as
        // typed.
        assertEquals("27.50", retype(main, main.findViewById(R.id.edt_taxrate_rate), "27.5.0").getText().toString());
        // Rows may already exist, so the count before saving is kept to expect exactly one more.
        int before = ActiveRecordBase.query(app, TaxRate.class).size();
        save(main);

        // Ordering by Id puts the row just saved last.
        List<TaxRate> rates = ActiveRecordBase.query(app, TaxRate.class, null, null, "Id");
        assertEquals(before + 1, rates.size());
        // A zero delta is enough, as 27.5 is held exactly in a float.
        assertEquals(27.5f, rates.get(rates.size() - 1).rate, 0f);
    }

    @Test
    public void vehicleOdometerTakesOnlyDigits() {
        MainActivity main = ExpenseScreens.registeredMain();
        addFrom(main, "Vehicles");
        // The model is typed so the saved vehicle can be found by it below.
        retype(main, main.findViewById(R.id.txt_vehicle_model), "Van");
        // "7300k" shows "7300": the trailing letter is dropped.
        assertEquals("7300", retype(main, main.findViewById(R.id.txt_vehicle_odometer), "7300k").getText().toString());
        save(main);

        Vehicle van = ActiveRecordBase.query(app, Vehicle.class).stream().filter(v -> "Van".equals(v.model)).findFirst().get();
        // The odometer is read from preferences keyed by the vehicle's id, not from the vehicle
        // record.
        assertEquals(7300, Preferences.getVehicleInitialOdometer(app, van.getId()));
    }

    /** Types the place's name, coordinates, range and toll (its row shown by the toll booth switch) in the editor. */
    private static void typePlace(Activity screen, String name) {
        retype(screen, screen.findViewById(R.id.edt_location_name), name);
        // "-51.5k" keeps the leading minus and drops the letter.
        assertEquals("-51.5", retype(screen, screen.findViewById(R.id.edt_location_latitude), "-51.5k").getText().toString());
        // "-0.1-2" shows "-0.12": a minus is kept only at the start.
        assertEquals("-0.12", retype(screen, screen.findViewById(R.id.edt_location_longitude), "-0.1-2").getText().toString());
        assertEquals("90", retype(screen, screen.findViewById(R.id.edt_location_range), "90m").getText().toString());
        touch(screen, screen.findViewById(R.id.switch_location_edit_tollbooth));
        // Turning the switch on opens a dialog, and its OK must be tapped before the toll row is
        // typed.
        UiSteps.tap(screen.getString(android.R.string.ok));
        assertEquals("2.5", retype(screen, screen.findViewById(R.id.edt_location_toll), "2.5x").getText().toString());
    }

    @Test
    public void placeCoordinatesRangeAndTollTakeOnlyTheirNumbers() {
        MainActivity main = ExpenseScreens.registeredMain();
        addFrom(main, "Locations");
        typePlace(main, "Depot");
        save(main);
        // the place editor that the location picker opens, as it opens a new place
        Intent add = new Intent(app, LocationEditActivity.class).putExtra("id", "-1");
        LocationEditActivity picked = Robolectric.buildActivity(LocationEditActivity.class, add).setup().get();
        typePlace(picked, "Yard");
        // This editor saves through its right-hand action text, not through the main screen's
        // action.
        MoreMenuTest.tap(picked, picked.findViewById(R.id.tv_action_right));

        for (String name : new String[]{"Depot", "Yard"}) {
            Location place = ActiveRecordBase.query(app, Location.class).stream().filter(l -> name.equals(l.name)).findFirst().get();
            assertEquals(-51.5, place.latitude, 1e-9);
            assertEquals(-0.12, place.longitude, 1e-9);
            // The typed range of 90 is stored divided by 3.28084, the feet in a meter, so about
            // 27.43.
            assertEquals(90 / 3.28084f, place.accuracy, 0.001f);
            assertEquals(2.5f, place.toll, 0f);
        }
    }

    @Test
    public void setupVehicleOdometerTakesOnlyDigits() {
        AddVehicleActivity setup = Robolectric.buildActivity(AddVehicleActivity.class, new Intent(app, AddVehicleActivity.class)).setup().get();
        // The setup screen's fields wrap an EditText, so the inner field is the one typed into.
        retype(setup, ((EditTextWithHint) setup.findViewById(R.id.etwh_setup_add_vehicle_model)).getEditText(), "Van");
        EditText odometer = ((EditTextWithHint) setup.findViewById(R.id.etwh_setup_add_vehicle_odometer)).getEditText();
        // "4100.k5" shows "41005": the point and the letter are both dropped.
        assertEquals("41005", retype(setup, odometer, "4100.k5").getText().toString());
        // The next button is what saves the vehicle on this screen.
        touch(setup, setup.findViewById(R.id.iv_setup_next));

        Vehicle van = ActiveRecordBase.query(app, Vehicle.class).stream().filter(v -> "Van".equals(v.model)).findFirst().get();
        assertEquals(41005, Preferences.getVehicleInitialOdometer(app, van.getId()));
    }

    @Test
    public void tripOdometerDistanceAndCostsTakeOnlyTheirNumbers() {
        MainActivity main = ExpenseScreens.registeredMain();
        MoreMenuTest.tap(main, main.getImgb_bottom_center_menu());
        MoreMenuTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.img_trip_start_add));
        await(() -> main.findViewById(R.id.txt_trip_distance) != null);

        // The begin odometer is a number picker widget, and its inner text view is the field that
        // takes keys.
        View start = main.findViewById(R.id.widget_np_trip_beginodometer).findViewById(R.id.txt_widget_numberpicker);
        // a point or a letter wiped the digits typed before it
        assertEquals("62005", retype(main, start, "6200.k5").getText().toString());
        // "14.5.2" shows "14.52": the second point is dropped.
        assertEquals("14.52", retype(main, main.findViewById(R.id.txt_trip_distance), "14.5.2").getText().toString());
        // The parking field is shown only with details on. The switch is touched only when the
        // field is hidden, since touching it again would hide it.
        if (!main.findViewById(R.id.widget_dp_trip_parking).isShown()) touch(main, main.findViewById(R.id.switch_show_details));

        assertEquals("4.5", retype(main, main.findViewById(R.id.widget_dp_trip_parking), "4.x5").getText().toString());
        save(main);

        Trip saved = Trip.lastTrip(app);
        assertEquals(62005, saved.startOdometer);
        // The distance is compared in meters through the current unit system's conversion of
        // 14.52, so the check holds in miles or kilometers.
        assertEquals(Preferences.getUnitSystem().getMeters(14.52f), saved.meters);
        assertEquals(4.5f, saved.parking, 0f);
    }

    @Test
    public void stateMileageTakesOnlyItsNumber() {
        // A truck is saved before the main screen opens, so the state mileage vehicle picker has
        // it to offer.
        Vehicle truck = new Vehicle(app);
        truck.model = "Rig";
        truck.truck = true;
        truck.saveWithoutSync();
        MainActivity main = ExpenseScreens.registeredMain();
        addFrom(main, "State Mileage");
        // Each picker opens a dialog, and its first entry is chosen.
        for (int picker : new int[]{R.id.sv_statemileage_edit_vehicle, R.id.sv_statemileage_edit_state}) {
            touch(main, main.findViewById(picker));
            UiSteps.tap(UiSteps.dialogTexts().get(0));
        }
        // "120.5.x" shows "120.5": the second point and the letter are refused.
        assertEquals("120.5", retype(main, main.findViewById(R.id.edt_statemileage_edit_mileage), "120.5.x").getText().toString());
        save(main);

        assertEquals(120.5f, ActiveRecordBase.query(app, StateMileage.class).get(0).mileage, 0f);
    }

    /** Types into the field of the reminder dialog that the editor's field opens, then its OK. */
    private static void remind(MainActivity main, int editorField, int dialogField, String typed, String shown) {
        // Touching the editor's field opens the reminder dialog, whose own field then takes the
        // keys.
        touch(main, ((MultiEditTextWithHint) main.findViewById(editorField)).getEditText());
        EditText field = ((MultiEditTextWithHint) UiSteps.dialogView(dialogField)).getEditText();
        MoreMenuTest.tap(field);
        keys(field, typed);
        // What the dialog field shows is checked before OK copies it into the editor.
        assertEquals(shown, field.getText().toString());
        MoreMenuTest.tap(UiSteps.dialogView(R.id.rtv_ok));
    }

    @Test
    public void expenseOdometerAndRemindersTakeOnlyDigits() {
        Expense oil = ExpenseScreens.earlierExpense();
        oil.type = "Oil";
        oil.saveWithoutSync();
        MainActivity main = ExpenseScreens.registeredMain();
        ExpenseScreens.newExpenseByTouch(main);

        // The cost of 34 is what finds this expense among the saved ones below.
        retype(main, main.findViewById(R.id.et_expense_cost), "34");
        touch(main, main.findViewById(R.id.sp_expense_edit_vehicle));
        UiSteps.tap(UiSteps.dialogTexts().get(0));
        // "1200.x5" shows "12005": the point and the letter are dropped.
        assertEquals("12005", retype(main, main.findViewById(R.id.et_expense_edit_odometer), "1200.x5").getText().toString());
        // Turning the reminder on opens a dialog whose OK must be tapped before its fields can be
        // used.
        touch(main, main.findViewById(R.id.tb_expense_edit_reminder));
        UiSteps.tap(main.getString(android.R.string.ok));
        // "500.x5" shows "5005" in the distance reminder.
        remind(main, R.id.mth_expense_edit_reminder_distance, R.id.mth_expense_reminder_distance, "500.x5", "5005");
        // "3.x" shows "3" in the time reminder, as the trailing point and letter are dropped.
        remind(main, R.id.mth_expense_edit_reminder_time, R.id.mth_expense_reminder_time, "3.x", "3");
        save(main);

        Expense saved = ActiveRecordBase.query(app, Expense.class).stream().filter(e -> e.cost == 34).findFirst().get();
        // These fields are boxed Integers, so the expected values are boxed too and compared as
        // objects.
        assertEquals(Integer.valueOf(12005), saved.odometer);
        assertEquals(Integer.valueOf(5005), saved.reminderMileage);
        assertEquals(Integer.valueOf(3), saved.reminderNumIntervals);
    }

    @Test
    public void loadWeightAndPayAndDriverRateTakeOnlyTheirNumbers() {
        // a load with a stop, as its drivers' pay rows show only then
        com.ralveto.triplog.domain.Load hauled = new com.ralveto.triplog.domain.Load(app);
        // The load is saved first so the stop added to it refers to a stored load.
        hauled.saveWithoutSync();
        hauled.getLoadStops().add(DispatchInfoJobTest.stop(hauled, StopType.P, DispatchInfoJobTest.site("Tacoma", 47.2529, -122.4443), System.currentTimeMillis()));
        // The load, stop included, is handed to the editor as its "Load" extra.
        EditLoadActivity load = Robolectric.buildActivity(EditLoadActivity.class, new Intent(app, EditLoadActivity.class).putExtra("Load", hauled)).setup().get();
        // "18.5x0" shows "1850": the weight takes digits only, so the point and the letter are
        // both dropped.
        assertEquals("1850", retype(load, load.getBinding().ethWeight.getEditView(), "18.5x0").getText().toString());
        // "120.5.5" shows "120.55": only the second point is refused.
        assertEquals("120.55", retype(load, load.findViewById(R.id.et_pay_driver1), "120.5.5").getText().toString());
        MoreMenuTest.tap(load, load.getBinding().rtvSave);
        // The values are read back from the editor's own load after the save tap.
        assertEquals(1850, load.getLoad().getWeight());
        assertEquals(Float.valueOf(120.55f), load.getLoad().getDriverPrice1());

        // The driver editor is opened with no extras, as for a new driver.
        EditDriverActivity driver = Robolectric.buildActivity(EditDriverActivity.class, new Intent(app, EditDriverActivity.class)).setup().get();
        // "0.6.5x" shows "0.65": the second point and the letter are dropped.
        assertEquals("0.65", retype(driver, driver.getBinding().ethRate.getEditView(), "0.6.5x").getText().toString());
        MoreMenuTest.tap(driver, driver.findViewById(R.id.tv_save));
        assertEquals(0.65f, driver.getDriver().getMileageRate(), 0f);
    }

    @Test
    public void timeOffHoursTakeOnlyDigits() throws Exception {
        // Time and time off are turned on in the organization settings passed at sign-in, so the
        // Time Off page is offered.
        Map<String, Object> org = new HashMap<>();
        org.put("showTime", true);
        org.put("showTimeOff", true);
        TeamSession.signIn("una@crew.example", org);
        LeaveType vacation = new LeaveType(app);
        vacation.name = "Vacation";
        vacation.saveWithoutSync();
        Sync.sync(app);
        MainActivity main = TeamSession.openBottomPage(MainBottomBtnEnum.TimeOff);
        // The list is waited on until it holds one row, the single leave type saved above.
        TeamSession.waitFor(() -> ((RecyclerView) main.findViewById(R.id.rv_time_off_list)).getAdapter().getItemCount() == 1);
        touch(main, ((RecyclerView) main.findViewById(R.id.rv_time_off_list)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_time_off_requests));
        // the day picker's choice of two days, as the add button hands it back
        MoreMenuTest.tap(main, main.getImgb_bottom_center_menu());
        // The request covers two days starting a week ahead, 7 × 86400000 ms from now, and is
        // handed straight to the fragment as the day picker would hand it.
        long day = System.currentTimeMillis() + 7 * 86400000L;
        ((TimeOffRequestsFragment) main.getSupportFragmentManager().findFragmentById(R.id.container)).selectedData(day, day + 86400000L);
        // The dates list nests inside the first request row, and its first day holds the hours
        // field. There "4.x" must show "4".
        RecyclerView days = ((RecyclerView) main.findViewById(R.id.rv_time_off_requests)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_time_off_requests_date);

        // a point or a letter closed the app (the field's watcher reads an integer)
        assertEquals("4", retype(main, days.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.et_time_off_hour), "4.x").getText().toString());
    }
}
