/*
 * Drives MainActivity's Vehicles page under Robolectric and checks what reaches the database and
 * Preferences. The first test saves an empty form and expects a refusal with no record. It then
 * fills model, plate and odometer, saves, and opens the new row to rename the vehicle. The second
 * test reaches the same add form through the drawer on a fixed phone-sized screen and reads its
 * title, make field and hints. After each click the main looper is idled, so posted fragment
 * changes and dialogs have run before the assertions read the views.
 */
package com.ralveto.triplog.module.vehicle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.MoreMenuTest;
import com.ralveto.triplog.module.expense.ExpenseScreens;
import com.ralveto.triplog.module.setup2.AccountRun;
import com.ralveto.triplog.module.trip.ViewFinder;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Vehicles from MainActivity's Vehicles page: one added in VehicleEditFragment with its model,
 * plate and starting odometer, then renamed from its row; a vehicle without a model is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class VehiclesTest {
    /**
     * The Robolectric application, shared by the Preferences calls, the Vehicle queries and the
     * activity built in each test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        // Runs the tasks already due on the main looper without moving its clock, so runnables
        // posted with a delay stay queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on a list row's centre through the window; the list runs its row click after the pressed-state delay. */
    public static void tapRow(Activity a, View row) {
        MoreMenuTest.tap(a, row);
        // Moving the looper clock 400 ms lets the list's delayed row click run before the caller
        // checks which fragment is showing; a plain idle() would leave that click pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void vehicleAddedThenRenamedAndOneWithoutModelRefused() throws Exception {
        Preferences.setUserEmail(app, "driver@fleet.example");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.gotoPage(MainActivity.Page.Vehicle);
        idle();
        main.findViewById(R.id.ib_list_add).performClick();
        idle();
        // The add button's click, once idled, must leave VehicleEditFragment first in
        // currentFragments.
        assertTrue(main.currentFragments.get(0) instanceof VehicleEditFragment);
        // This save runs with the model still empty, so the form must refuse it with the no-model
        // message and write no Vehicle row.
        main.findViewById(R.id.tv_action).performClick();
        idle();
        assertTrue(AccountRun.dialogShows(app.getString(R.string.vehicles_add_not_model)));
        assertTrue(Vehicle.query(app, Vehicle.class).isEmpty());

        ((TextView) main.findViewById(R.id.txt_vehicle_model)).setText("Transit");
        ((TextView) main.findViewById(R.id.txt_vehicle_plate)).setText("TX-4411");
        ((TextView) main.findViewById(R.id.txt_vehicle_odometer)).setText("48200");
        // The same action with model, plate and odometer filled is now a valid save.
        main.findViewById(R.id.tv_action).performClick();
        idle();
        List<Vehicle> saved = Vehicle.query(app, Vehicle.class);
        assertEquals(1, saved.size());
        assertEquals("Transit", saved.get(0).model);
        assertEquals("TX-4411", saved.get(0).plate);
        // The starting odometer is read back through Preferences under the new vehicle's id, and
        // "48200" must come back as the int 48200.
        assertEquals(48200, Preferences.getVehicleInitialOdometer(app, saved.get(0).getId()));
        // After a valid save the form is left and the list fragment is back in front.
        assertTrue(main.currentFragments.get(0) instanceof VehiclesFragment);

        // a tap on the row's centre, beside its menu button
        tapRow(main, ((ListView) main.findViewById(R.id.vehicle_list)).getChildAt(0));
        assertTrue(main.currentFragments.get(0) instanceof VehicleEditFragment);
        ((TextView) main.findViewById(R.id.txt_vehicle_model)).setText("Transit 350");
        main.findViewById(R.id.tv_action).performClick();
        idle();
        // Loading by the id saved earlier shows that the rename reached that same record.
        assertEquals("Transit 350", Vehicle.load(app, Vehicle.class, saved.get(0).getId()).model);
    }

    /** A new vehicle's first fields, opened from the drawer's Vehicles page, say what they take. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aNewVehiclesMakeAndModelSayWhatTheyTake() {
        MainActivity main = ExpenseScreens.registeredMain();
        // These taps go through the window like a user's, not performClick: the icon opens the
        // drawer, its "Vehicles" row opens the page, and the add button opens the form.
        MoreMenuTest.tap(main, main.findViewById(R.id.img_main_icon));
        MoreMenuTest.tap(main, ViewFinder.withText(main.findViewById(R.id.rv_drawer), "Vehicles"));
        MoreMenuTest.tap(main, main.findViewById(R.id.ib_list_add));

        assertEquals("Add vehicle", ((TextView) main.findViewById(R.id.tv_main_title)).getText().toString());
        TextView make = main.findViewById(R.id.aut_vehicle_make);
        TextView model = main.findViewById(R.id.txt_vehicle_model);
        // isShown is true only if the field and all its parents are visible, so this checks the
        // make field is on screen, not just inflated.
        assertTrue(make.isShown() && make.getText().length() == 0);
        assertEquals("Make", String.valueOf(make.getHint()));
        assertEquals("Model", String.valueOf(model.getHint()));
    }
}
