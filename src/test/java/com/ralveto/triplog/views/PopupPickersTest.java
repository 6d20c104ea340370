/*
 * Robolectric tests for pickers and menus on main-screen pages, each opened with mainOn and
 * settled with idle after each tap. One test sets the adjust odometer number picker and saves it,
 * and also checks that zero leaves the stored value alone. One checks the Concur activity
 * dropdown, whose choice changes the trip count and mileage shown for last month. One deletes a
 * state mileage row through its more menu and a confirm dialog.
 */
package com.ralveto.triplog.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.State;
import com.ralveto.triplog.domain.StateMileage;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.views.popupWindow.MorePopWindow;

import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The pop-up menus, drop-down lists and number picker that main-screen pages open, each opened
 * the way its page does, a choice taken, and what the page then shows or saves.
 */
@RunWith(RobolectricTestRunner.class)
public class PopupPickersTest extends ScreenPickersBase {
    /**
     * Saves a trip whose distance is end minus start, on the given day and category.
     */
    private static Trip trip(Application app, Vehicle car, Category category, Calendar day, int start, int end) {
        Trip t = new Trip(app);
        t.vehicle = car;
        t.category = category;
        t.date = day.getTime();
        t.startOdometer = start;
        t.endOdometer = end;
        t.saveWithoutSync();
        return t;
    }

    @Test
    public void adjustOdometerPageSavesTheNumberPickedForTheVehicle() {
        Vehicle car = Vehicle.querySingle(app, Vehicle.class, null);
        MainActivity main = mainOn(MainActivity.Page.AdjustVehicleOdometer);
        ListView vehicles = main.findViewById(R.id.vehicle_list);
        // Clicking the first vehicle row opens the number picker dialog for it.
        vehicles.performItemClick(vehicles.getAdapter().getView(0, null, vehicles), 0, 0);
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        TextView number = picker.findViewById(R.id.txt_widget_numberpicker);
        // With 45209 set, the add button raises it by one, so OK saves 45210.
        number.setText("45209");
        picker.findViewById(R.id.ib_widget_numberpicker_add).performClick();
        picker.findViewById(R.id.rtv_ok).performClick();
        idle();

        assertFalse(picker.isShowing());
        assertEquals(45210, Preferences.getVehicleInitialOdometer(app, car.getId()));

        // Zero only switches debug mode off: the stored odometer stays.
        vehicles.performItemClick(vehicles.getAdapter().getView(0, null, vehicles), 0, 0);
        idle();
        // The dialog opened by this second click is the latest one, not the one kept from before.
        picker = ShadowDialog.getLatestDialog();
        ((TextView) picker.findViewById(R.id.txt_widget_numberpicker)).setText("0");
        picker.findViewById(R.id.rtv_ok).performClick();
        idle();
        // After OK with 0 the preference still holds 45210.
        assertEquals(45210, Preferences.getVehicleInitialOdometer(app, car.getId()));
    }

    @Test
    public void concurActivityListFiltersLastMonthsTrips() {
        Vehicle car = Vehicle.querySingle(app, Vehicle.class, null);
        // Enabled categories ordered by purpose then Id. The dropdown's position 2 shows the
        // second of them, and position 0 covers them all.
        List<Category> categories = Category.query(app, Category.class, null, "disabled is null or disabled = 0", "purpose, Id");
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        // Day 3 of last month places both trips inside the month the page totals.
        lastMonth.set(Calendar.DAY_OF_MONTH, 3);
        trip(app, car, categories.get(0), lastMonth, 100, 110);
        trip(app, car, categories.get(1), lastMonth, 110, 135);
        MainActivity main = mainOn(MainActivity.Page.Concur);
        TextViewArrow<?> activity = main.findViewById(R.id.tv_concur_activity);
        TextView trips = main.findViewById(R.id.tv_concur_trips);
        TextView mileage = main.findViewById(R.id.tv_concur_mileage);
        // It opens on the first category.
        assertEquals("1", trips.getText().toString());
        // The first category has one trip, of 110 - 100 = 10.
        assertEquals("10", mileage.getText().toString());

        activity.performClick();
        PopupWindow dropdown = activity.dropdownWindow;
        assertTrue(dropdown.isShowing());
        ListView list = activity.getListView();
        list.performItemClick(list.getAdapter().getView(2, null, list), 2, 2);
        idle();

        assertFalse(dropdown.isShowing());
        assertEquals(categories.get(1).name, ((TextView) activity.findViewById(R.id.tv_view_text_arrow)).getText().toString());
        assertEquals("1", trips.getText().toString());
        // The second category has one trip, of 135 - 110 = 25.
        assertEquals("25", mileage.getText().toString());

        activity.performClick();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        assertEquals("2", trips.getText().toString());
        // Position 0 counts both trips, 10 + 25 = 35.
        assertEquals("35", mileage.getText().toString());
    }

    @Test
    public void stateMileageRowMenuDeletesTheRecordAfterConfirming() {
        StateMileage kept = new StateMileage(app);
        kept.date = new java.util.Date();
        kept.state = State.WA;
        kept.mileage = 40;
        kept.saveWithoutSync();
        StateMileage gone = new StateMileage(app);
        gone.date = new java.util.Date();
        gone.state = State.OR;
        gone.mileage = 75;
        gone.saveWithoutSync();
        MainActivity main = mainOn(MainActivity.Page.StateMileage);
        ListView list = main.findViewById(R.id.clv_statemileage_list);
        assertEquals(2, list.getAdapter().getCount());
        // The test does not fix the adapter's order, so the OR row is found by its state.
        int row = ((StateMileage) list.getAdapter().getItem(0)).state == State.OR ? 0 : 1;

        View item = list.getAdapter().getView(row, null, list);
        item.findViewById(R.id.ib_statemileage_item_more).performClick();
        MorePopWindow<?> menu = (MorePopWindow<?>) shadowOf(app).getLatestPopupWindow();
        assertTrue(menu.isShowing());
        // The second menu entry is Delete, which the tap at index 1 relies on.
        assertEquals(main.getString(R.string.Delete), menu.getDataList().get(1).getName());
        tapRow(menu.getRecyclerView(), 1);
        assertFalse(menu.isShowing());

        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.rtv_ok).performClick();
        idle();
        // After confirming, only the WA row is left, both in the list and in the database.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(State.WA, ((StateMileage) list.getAdapter().getItem(0)).state);
        assertEquals(1, StateMileage.query(app, StateMileage.class, null, null).size());
    }
}
