/*
 * Robolectric tests of the rules that run inside the expense model and editor, all checked against
 * the database. The tests show that saving clears the fields the chosen type does not use and that
 * copies come back as unsubmitted manual entries. They also show that a delete removes the linked
 * fill-up, receipts and custom field values. One test checks that due reminders, by date or by
 * mileage, fill the leading positions of the list adapter. Another checks that the editor shows a
 * refusal dialog and stores nothing when the amount or vehicle is missing. Each test seeds its own
 * records with saveWithoutSync before acting.
 */
package com.ralveto.triplog.module.expense;

import static com.ralveto.triplog.module.expense.ExpenseScreens.await;
import static com.ralveto.triplog.module.expense.ExpenseScreens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.CustomFieldDef;
import com.ralveto.triplog.domain.Expense;
import com.ralveto.triplog.domain.ExpenseCustomField;
import com.ralveto.triplog.domain.ExpenseReceipt;
import com.ralveto.triplog.domain.Gas;
import com.ralveto.triplog.domain.Status;
import com.ralveto.triplog.domain.TransactionType;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.type.Interval;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The rules that the expense jobs rest on: what a type keeps, what goes with a delete or a copy, reminders due, refused saves. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseRulesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One day in milliseconds: 24 × 60 × 60 × 1000.
     */
    private static final long DAY = 86400000L;

    private Vehicle car() {
        Vehicle car = new Vehicle(app);
        car.model = "Car";
        car.saveWithoutSync();
        return car;
    }

    private Category work() {
        Category work = new Category(app);
        work.name = "Work";
        work.saveWithoutSync();
        return work;
    }

    @Test
    public void typeKeepsVehicleOrActivityAndDeleteAndCopyCarryTheirParts() {
        TransactionType.addSystemTypes(app);
        Vehicle car = car();
        Category work = work();
        Expense fuel = new Expense(app);
        fuel.type = "Gas";
        fuel.vehicle = car;
        fuel.category = work;
        fuel.odometer = 900;
        fuel.saveWithoutSync();
        Expense meal = new Expense(app);
        meal.type = "Meals";
        meal.vehicle = car;
        meal.category = work;
        meal.odometer = 900;
        meal.status = Status.S;
        meal.date = new Date();
        meal.saveWithoutSync();
        // The save changes the in-memory objects: Gas keeps the vehicle but loses the category,
        // while Meals keeps the category but loses the vehicle and odometer.
        assertNull(fuel.category);
        assertEquals(car, fuel.vehicle);
        assertNull(meal.vehicle);
        assertNull(meal.odometer);
        assertEquals(work, meal.category);

        // copies are new manual entries, not submitted
        List<Expense> copies = meal.makeCopiesByDates(Arrays.asList(new Date(0), new Date(DAY)));
        assertEquals(2, copies.size());
        for (Expense c : copies) {
            Expense stored = Expense.load(app, Expense.class, c.getId());
            assertNull(stored.status);
            assertEquals("MC", stored.method);
        }
        // The copies follow the order of the dates passed in, so the second copy carries the
        // second date.
        assertEquals(new Date(DAY), Expense.load(app, Expense.class, copies.get(1).getId()).date);

        // a delete takes the receipts, the linked fill-up and the custom field values along
        Gas fill = new Gas(app);
        fill.vehicle = car;
        fill.totalCost = 30;
        // Links this fill-up to fuel and saves it, so that the delete below has a Gas record to
        // take with it.
        fill.copyToExpenseAndSave(fuel);
        ExpenseReceipt receipt = new ExpenseReceipt(app);
        receipt.expense = fuel;
        receipt.uuid = "r1";
        receipt.saveWithoutSync();
        CustomFieldDef project = new CustomFieldDef(app);
        project.name = "Project";
        project.saveWithoutSync();
        ExpenseCustomField value = new ExpenseCustomField(app);
        value.expense = fuel;
        value.fieldDef = project;
        value.value = "A";
        value.saveWithoutSync();
        fuel.delete();
        assertTrue(ActiveRecordBase.query(app, Gas.class).isEmpty());
        assertTrue(ActiveRecordBase.query(app, ExpenseReceipt.class).isEmpty());
        assertTrue(ActiveRecordBase.query(app, ExpenseCustomField.class).isEmpty());
        // Three expenses remain: meal and its two copies; only fuel was deleted.
        assertEquals(3, ActiveRecordBase.query(app, Expense.class).size());
    }

    @Test
    public void remindersDueByDateOrMileageLeadTheList() {
        TransactionType.addSystemTypes(app);
        Vehicle car = car();
        Trip trip = new Trip(app);
        trip.vehicle = car;
        trip.date = new Date();
        trip.startOdometer = 14700;
        trip.endOdometer = 14800;
        trip.saveWithoutSync();
        Category work = work();
        // due by date in three days: monthly, from a month less three days ago
        java.util.Calendar from = java.util.Calendar.getInstance();
        from.add(java.util.Calendar.MONTH, -1);
        from.add(java.util.Calendar.DATE, 3);
        Expense insurance = new Expense(app);
        insurance.type = "Advertising";
        insurance.category = work;
        insurance.cost = 100;
        insurance.date = from.getTime();
        insurance.reminder = true;
        insurance.reminderInterval = Interval.Month;
        insurance.reminderNumIntervals = 1;
        insurance.saveWithoutSync();
        // due by mileage, 150 past: oil changed at 10,000 every 4,650
        Expense oil = new Expense(app);
        oil.type = "Oil";
        oil.vehicle = car;
        oil.cost = 50;
        oil.date = new Date();
        oil.odometer = 10000;
        oil.reminder = true;
        oil.reminderMileage = 4650;
        oil.saveWithoutSync();
        // not due for a year and 1,000 miles away
        Expense tires = new Expense(app);
        tires.type = "Tires";
        tires.vehicle = car;
        tires.cost = 400;
        tires.date = new Date();
        tires.odometer = 14800;
        tires.reminder = true;
        tires.reminderInterval = Interval.Year;
        tires.reminderNumIntervals = 1;
        tires.reminderMileage = 1000;
        tires.saveWithoutSync();

        MainActivity main = ExpenseScreens.main();
        main.gotoPage(MainActivity.Page.Expense);
        // Waits on the reminder count rather than the row count, because the reminders are
        // computed after the list is bound.
        await(() -> main.findViewById(R.id.lv_expense_list) != null && adapter(main.findViewById(R.id.lv_expense_list)).getReminderCount() > 0);
        ListView list = main.findViewById(R.id.lv_expense_list);
        ExpenseListAdapter a = adapter(list);
        assertEquals(2, a.getReminderCount());
        // A set is used because the test checks which reminders are due, not the order of the two.
        Set<String> due = new HashSet<>();
        // The reminders occupy positions 0 to getReminderCount() - 1, ahead of the ordinary rows.
        for (int i = 0; i < a.getReminderCount(); i++) {
            due.add(((TextView) a.getView(i, null, list).findViewById(R.id.tv_expense_edit_reminder_info)).getText().toString());
        }
        Set<String> expected = new HashSet<>(Arrays.asList("due " + app.getString(R.string.remind_in_day, 3),
                "overdue 150 " + CommonPreferences.getUnitSystem().getLength()));
        assertEquals(expected, due);
    }

    /**
     * Unwraps a HeaderViewListAdapter in the same way as the list tests do.
     */
    private static ExpenseListAdapter adapter(ListView list) {
        ListAdapter a = list.getAdapter();
        return (ExpenseListAdapter) (a instanceof android.widget.HeaderViewListAdapter
                ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a);
    }

    @Test
    public void editorRefusesAnExpenseWithoutAmountOrVehicle() {
        TransactionType.addSystemTypes(app);
        Category work = work();
        MainActivity main = ExpenseScreens.main();
        ExpenseScreens.newExpenseEditor(main);

        // tv_action is the editor's save, and with no amount entered it shows the no-amount dialog
        // instead of saving.
        main.findViewById(R.id.tv_action).performClick();
        idle();
        assertNotNull(ExpenseScreens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.validate_no_amount_title)));

        ((EditText) main.findViewById(R.id.et_expense_cost)).setText("5.00");
        main.findViewById(R.id.fl_expense_edit_type).performClick();
        TransactionTypeActivity types = ExpenseScreens.opened(main, TransactionTypeActivity.class);
        ExpenseScreens.tapChild(types.findViewById(R.id.elv_transactiontype_list), t -> "Gas".equals(((TransactionType) t).code));
        ExpenseScreens.answer(main, types);
        // With an amount entered and Gas chosen but no vehicle set, a second save attempt shows
        // the no-vehicle dialog.
        main.findViewById(R.id.tv_action).performClick();
        idle();
        assertNotNull(ExpenseScreens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), app.getString(R.string.validate_no_vehicle_title)));
        // Neither refused save stored a record.
        assertTrue(ActiveRecordBase.query(app, Expense.class).isEmpty());
    }
}
