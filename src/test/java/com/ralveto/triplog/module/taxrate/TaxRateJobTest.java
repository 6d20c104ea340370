/*
 * Drives the main screen's mileage-rate page under Robolectric and checks both what the rate
 * editor saves and the deduction a saved trip then takes from it. The first test saves a 100-mile
 * March trip, then adds, edits and deletes Business rates through the editor and rereads the
 * stored rows and the trip's deduction after each step. The second test opens the editor on a
 * fixed screen size, checks where labels and fields stand, and sets both dates through the
 * calendar dialog. `fill` and `pickDay` need the editor already open, from the add button or a
 * list row, and both end by saving. `rates` reads the stored rates back in start-month order, so
 * index 0 is the earliest range.
 */
package com.ralveto.triplog.module.taxrate;

import static com.ralveto.triplog.module.report.UiSteps.idle;
import static com.ralveto.triplog.module.report.UiSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;

import com.brinedex.triplog.R;
import com.ralveto.Constants;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.Purpose;
import com.ralveto.triplog.domain.TaxRate;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.vehicle.VehiclesTest;
import com.ralveto.triplog.views.SpinnerView;
import com.ralveto.util.DateUtils;

import java.util.List;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Custom mileage rates from the main screen's Rate page: add, edit and delete a rate, and the rate
 * that a trip's deduction then takes.
 */
@RunWith(RobolectricTestRunner.class)
public class TaxRateJobTest {

    /**
     * The annotation covers the unchecked cast to `SpinnerView<Purpose>`. The dates are typed as
     * text in `MEDIUM_DATE_FORMAT` instead of being picked: the start is day 1 of `fromMonth` and
     * the end is day 30 of `toMonth`, both in 2024, so `fill(main, 1, 6, …)` gives 1 January to 30
     * June. The final tap on the action view saves the rate.
     */
    @SuppressWarnings("unchecked")
    private static void fill(MainActivity main, int fromMonth, int toMonth, Purpose purpose, String rate) {
        ((EditText) main.findViewById(R.id.btn_taxrate_startdate)).setText(Constants.MEDIUM_DATE_FORMAT.format(DateUtils.getDate(2024, fromMonth, 1)));
        ((EditText) main.findViewById(R.id.btn_taxrate_enddate)).setText(Constants.MEDIUM_DATE_FORMAT.format(DateUtils.getDate(2024, toMonth, 30)));
        ((SpinnerView<Purpose>) main.findViewById(R.id.sv_taxrate_edit_tax)).setSelection(purpose);
        ((EditText) main.findViewById(R.id.edt_taxrate_rate)).setText(rate);
        tap(main.findViewById(R.id.tv_action));
    }

    /**
     * Sorting by `fromMonth` alone orders the rows by date here because every rate these tests
     * save lies in a single year.
     */
    private static List<TaxRate> rates() {
        return ActiveRecordBase.query(RuntimeEnvironment.getApplication(), TaxRate.class, null, null, "fromMonth");
    }

    @Test
    public void addEditAndDeleteARateThatTripsUse() {
        // The email, the custom-rate switch and the `org.nUsers` value are stored before the
        // activity is built, so it starts with them in place.
        Context app = RuntimeEnvironment.getApplication();
        Preferences.setUserEmail(app, "driver@fleet.example");
        CommonPreferences.setUseCustomMileageRates(app, true);
        CommonPreferences.setLong(app, "org.nUsers", 1);
        // The trip's deduction is checked against the Business rates below, so this saved category
        // must lead the trip to the Business purpose.
        Category business = new Category(app);
        business.name = "Clients";
        business.saveWithoutSync();
        // The trip falls on 15 March 2024 inside the January–June range, and the odometers give
        // 1100 − 1000 = 100 units of distance.
        Trip trip = new Trip(app);
        trip.category = business;
        trip.date = DateUtils.getDate(2024, 3, 15);
        trip.startOdometer = 1000;
        trip.endOdometer = 1100;
        trip.saveWithoutSync();

        // `setup()` takes the activity through create, start and resume before the page switch.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.gotoPage(MainActivity.Page.Rate);
        idle();
        // Each `fill` needs the editor open first, so the add button is tapped before each of the
        // two rates.
        tap(main.findViewById(R.id.ib_list_add));
        fill(main, 1, 6, Purpose.Business, "0.5");
        tap(main.findViewById(R.id.ib_list_add));
        fill(main, 7, 12, Purpose.Business, "0.6");
        List<TaxRate> saved = rates();
        assertEquals(2, saved.size());
        TaxRate first = saved.get(0);
        assertEquals(2024, first.fromYear);
        assertEquals(1, first.fromMonth);
        assertEquals(6, first.toMonth);
        // The 30 comes from the day that `fill` writes into the end field.
        assertEquals(30, first.toDate);
        assertEquals(Purpose.Business, first.purpose);
        assertEquals(0.5f, first.rate, 0f);
        // 100 miles in March at 0.50
        assertEquals(50f, trip.getMileageDeduction(), 0.001f);

        // edit the first half-year's rate from its row (the list runs by start date)
        ListView list = main.findViewById(R.id.clv_taxrate_list);
        // Tapping row 0 opens the editor on the January–June rate.
        VehiclesTest.tapRow(main, list.getChildAt(0));
        // The dates are the same as before, so the save must replace the row rather than add one;
        // the count of 2 on the next line checks this.
        fill(main, 1, 6, Purpose.Business, "0.65");
        assertEquals(2, rates().size());
        assertEquals(0.65f, rates().get(0).rate, 0f);
        // The same in-memory trip object now gives 100 × 0.65 = 65.
        assertEquals(65f, trip.getMileageDeduction(), 0.001f);

        // delete it from its row menu: the trip falls back to the purpose's other rate
        list = main.findViewById(R.id.clv_taxrate_list);
        // The row for position 0 is built from the adapter and its menu button is tapped.
        tap(list.getAdapter().getView(0, null, list).findViewById(R.id.ib_menu));
        // The menu entry is tapped by its text, then the confirmation dialog's OK.
        tap(main.getStr(R.string.tax_rate_item_menu_delete_rate));
        tap(main.getString(android.R.string.ok));
        // The July–December rate is the only one left, so the March trip takes 100 × 0.60 = 60.
        assertEquals(1, rates().size());
        assertEquals(7, rates().get(0).fromMonth);
        assertEquals(60f, trip.getMileageDeduction(), 0.001f);
        // The add button is visible again, which shows the page is back on the list after the
        // delete.
        assertTrue(main.findViewById(R.id.ib_list_add).isShown());
    }

    /** Picks the day of the shown month in the calendar that a touch on the date field opens (six weeks from Sunday), and saves it. */
    private static void pickDay(MainActivity main, android.view.View field, int day) {
        // Touching the date field opens the calendar dialog, and the newest dialog is taken as
        // that picker.
        com.ralveto.triplog.module.main.MoreMenuTest.tap(main, field);
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        // The month grid is the first view in the dialog's tree that is a calendar `BaseView`.
        android.view.View month = com.ralveto.triplog.module.trip.ViewFinder.find(picker.getWindow().getDecorView(), v -> v instanceof com.haibin.calendarview.BaseView);
        // The grid index counts from the Sunday cell in the current month's first row.
        // `DAY_OF_WEEK` runs from 1 for Sunday, so the weekday of the 1st minus 1 is its offset.
        // If the 1st is a Wednesday (4) and `day` is 28, then cell = 3 + 27 = 30, which is column
        // 2 and row 4.
        java.util.Calendar first = java.util.Calendar.getInstance();
        first.set(java.util.Calendar.DAY_OF_MONTH, 1);
        int cell = first.get(java.util.Calendar.DAY_OF_WEEK) - 1 + day - 1;
        // An `ACTION_UP` alone is sent, at the centre of the cell on a grid 7 columns wide and 6
        // rows high.
        long now = android.os.SystemClock.uptimeMillis();
        month.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP,
                (cell % 7 + 0.5f) * month.getWidth() / 7f, (cell / 7 + 0.5f) * month.getHeight() / 6f, 0));
        // The dialog's save button writes the chosen day into the field; `idle` lets the resulting
        // UI work run.
        picker.findViewById(R.id.rtv_date_picker_save).performClick();
        idle();
    }

    /**
     * Returns the view's [x, y] in screen pixels, so views in different parents can be compared.
     */
    private static int[] at(android.view.View v) {
        int[] xy = new int[2];
        v.getLocationOnScreen(xy);
        return xy;
    }

    /** The label stands shown in the field's row, before it. */
    public static void assertLabelled(String label, android.view.View field) {
        // The label is searched only inside the field's parent, which is the field's own row.
        android.view.View words = com.ralveto.triplog.module.trip.ViewFinder.withText((android.view.View) field.getParent(), label);
        assertTrue(label, words != null && words.isShown() && words.getWidth() > 0);
        // The label's right edge must lie at or left of the field's left edge.
        assertTrue(label, at(words)[0] + words.getWidth() <= at(field)[0]);
        // The vertical centres of the label and field may differ by at most half the field's
        // height.
        assertEquals(label, at(words)[1] + words.getHeight() / 2, at(field)[1] + field.getHeight() / 2, field.getHeight() / 2);
    }

    /**
     * The editor reads from top to bottom under its title: the upper date field is the start and the
     * lower one the end, each date and the purpose behind its label, and the rate stands between its
     * currency and its unit.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void newRateTakesItsDatesInReadingOrder() {
        // The preferences are set up the same way as in the first test, with no trips or rates
        // saved.
        Context app = RuntimeEnvironment.getApplication();
        Preferences.setUserEmail(app, "driver@fleet.example");
        CommonPreferences.setUseCustomMileageRates(app, true);
        CommonPreferences.setLong(app, "org.nUsers", 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.gotoPage(MainActivity.Page.Rate);
        idle();
        com.ralveto.triplog.module.main.MoreMenuTest.tap(main, main.findViewById(R.id.ib_list_add));

        // Start and end are found by id, and `startFirst` below orders them by their height on
        // screen.
        android.view.View start = main.findViewById(R.id.btn_taxrate_startdate), end = main.findViewById(R.id.btn_taxrate_enddate);
        // The title is read right after the add button is tapped, so it shows the editor's
        // heading.
        assertEquals("Add mileage rate", ((android.widget.TextView) main.findViewById(R.id.tv_main_title)).getText().toString());
        assertLabelled("Start date", start);
        assertLabelled("End date", end);
        assertLabelled("Purpose", main.findViewById(R.id.sv_taxrate_edit_tax));
        // Day 1 goes to the upper field and day 28 to the lower one. The saved `fromDate` 1 and
        // `toDate` 28 checked below hold only if the upper field is the start.
        boolean startFirst = at(start)[1] < at(end)[1];
        pickDay(main, startFirst ? start : end, 1);
        pickDay(main, startFirst ? end : start, 28);
        EditText rate = main.findViewById(R.id.edt_taxrate_rate);
        // Screen positions of the currency text, the rate field and the unit text, in that order.
        int[] currency = at(main.findViewById(R.id.tv_taxrate_currency)), field = at(rate), unit = at(main.findViewById(R.id.tv_taxrate_per_mile));
        // The three must run left to right.
        assertTrue(currency[0] < field[0] && field[0] < unit[0]);
        // Their vertical centres must agree within 2 px.
        assertEquals(currency[1] + main.findViewById(R.id.tv_taxrate_currency).getHeight() / 2, field[1] + rate.getHeight() / 2, 2);
        // The rate is typed as key presses after the field is touched, and the action view then
        // saves the rate.
        com.ralveto.triplog.module.main.MoreMenuTest.tap(main, rate);
        com.ralveto.triplog.module.expense.ExpenseScreens.keys(rate, "0.5");
        com.ralveto.triplog.module.main.MoreMenuTest.tap(main, main.findViewById(R.id.tv_action));

        // Only one rate exists, so index 0 is the one just saved.
        TaxRate saved = rates().get(0);
        assertEquals(1, saved.fromDate);
        assertEquals(28, saved.toDate);
        // Both days were picked on the month the calendar opens on, so the start month and end
        // month must be equal.
        assertEquals(saved.fromMonth, saved.toMonth);
        assertEquals(0.5f, saved.rate, 0f);
    }
}
