/*
 * Robolectric tests that drive the transactions page of MainActivity and then check both the
 * screen and the stored records. The helpers save each expense with saveWithoutSync and date it
 * relative to the 15th of the current month. They also unwrap the list's adapter to reach the
 * ExpenseListAdapter and build single rows through that adapter. Each test seeds data, opens the
 * page and waits with await until the row count matches. It then clicks, long-presses or taps
 * through popups and dialogs, and asserts on the totals text views and on queries of the database.
 * The violation test also runs a StubServer on port 443 for the whole test and stops it in a
 * finally block.
 */
package com.ralveto.triplog.module.expense;

import static com.ralveto.triplog.module.expense.ExpenseScreens.await;
import static com.ralveto.triplog.module.expense.ExpenseScreens.idle;
import static com.ralveto.triplog.module.expense.ExpenseScreens.tapInDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.haibin.calendarview.Calendar;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.triplog.domain.Category;
import com.ralveto.appshared.web.Sync;
import com.ralveto.triplog.domain.Expense;
import com.ralveto.triplog.domain.ExpenseViolation;
import com.ralveto.triplog.domain.Status;
import com.ralveto.triplog.util.SetupUtils;
import com.ralveto.triplog.domain.TransactionType;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.MoreMenuTest;
import com.ralveto.triplog.views.dateTimePicker.DateTimePickerDialog;
import com.ralveto.triplog.views.SpinnerOkView;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The transactions list of MainActivity: a month's rows and totals, change of type, copy to other days, delete. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseListTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Saves straight away with saveWithoutSync and returns the stored object, so tests can later
     * find its row with indexOf on the adapter's expenses or reload it by getId.
     */
    private Expense expense(String type, float cost, Date date, Vehicle vehicle, Category category) {
        Expense e = new Expense(app);
        e.type = type;
        e.cost = cost;
        e.date = date;
        e.vehicle = vehicle;
        e.category = category;
        e.saveWithoutSync();
        return e;
    }

    /**
     * Starts from the 15th of the current month, not from today, so offsets 0 to 2 always fall on
     * the 15th to 17th of this month. An offset of -40 always falls in the previous month: from
     * the 15th, 14 days reach the 1st, one more reaches the last day of the previous month, and
     * the remaining 25 days give the 6th of a 31-day month or the 3rd of February in a 28-day
     * year.
     */
    private static Date daysFromNow(int days) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.set(java.util.Calendar.DAY_OF_MONTH, 15);
        c.add(java.util.Calendar.DATE, days);
        return c.getTime();
    }

    /**
     * A ListView with header or footer views wraps its adapter in a HeaderViewListAdapter, so the
     * wrapper is unwrapped before the cast; any other adapter type ends in a ClassCastException.
     */
    private static ExpenseListAdapter listed(MainActivity main) {
        ListAdapter a = ((ListView) main.findViewById(R.id.lv_expense_list)).getAdapter();
        return (ExpenseListAdapter) (a instanceof android.widget.HeaderViewListAdapter
                ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a);
    }

    /**
     * Builds a fresh view for the position with a null convertView instead of reading an on-screen
     * child, so clicks on it run the adapter's listeners without depending on layout or scrolling.
     */
    private static View row(MainActivity main, int position) {
        ListView list = main.findViewById(R.id.lv_expense_list);
        return listed(main).getView(position, null, list);
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * The && makes listed run only after the list view exists, which avoids a null ListView; the
     * row count lets callers wait until the month's data has actually been bound.
     */
    private MainActivity openList(int expectedRows) {
        MainActivity main = ExpenseScreens.main();
        main.gotoPage(MainActivity.Page.Expense);
        await(() -> main.findViewById(R.id.lv_expense_list) != null && listed(main).getCount() == expectedRows);
        return main;
    }

    @Test
    public void monthOfTransactionsWithTotalsAndAChangeOfType() {
        TransactionType.addSystemTypes(app);
        Vehicle car = new Vehicle(app);
        car.model = "Car";
        car.saveWithoutSync();
        Category work = new Category(app);
        work.name = "Work";
        work.saveWithoutSync();
        // Only three of these records fall in the current month: income 500 against expenses of 40
        // + 60 = 100, which gives a balance of 400. The record at -40 days belongs to the previous
        // month.
        expense("Income", 500, daysFromNow(0), null, work);
        Expense fuel = expense("Gas", 40, daysFromNow(1), car, null);
        expense("Advertising", 60, daysFromNow(2), null, work);
        expense("Advertising", 25, daysFromNow(-40), null, work);

        // Three rows are expected, not four, because the -40 day record is in another month.
        MainActivity main = openList(3);
        assertEquals("$500", text(main, R.id.tv_transaction_total_income));
        assertEquals("$100", text(main, R.id.tv_transaction_total_expense));
        assertEquals("$400", text(main, R.id.tv_transaction_total_balance));

        // The fuel row's type icon opens the type list; picking Oil changes the stored type.
        int fuelRow = listed(main).getExpenses().indexOf(fuel);
        row(main, fuelRow).findViewById(R.id.img_type).performClick();
        TransactionTypeActivity types = ExpenseScreens.opened(main, TransactionTypeActivity.class);
        ExpenseScreens.tapChild(types.findViewById(R.id.elv_transactiontype_list), t -> "Oil".equals(((TransactionType) t).code));
        ExpenseScreens.answer(main, types);
        // The record is reloaded by id because the in-memory fuel object is not refreshed when the
        // type changes elsewhere.
        await(() -> "Oil".equals(Expense.load(app, Expense.class, fuel.getId()).type));

        // The month menu's older month lists its one transaction.
        SpinnerOkView<?> months = main.findViewById(R.id.spn_main_menu_month_1);
        // Position 1 of the month spinner is the older month, and the true argument selects it as
        // a user choice would.
        months.setSelection(1, true);
        // That month holds only the 25 Advertising record, so both the row count and the expense
        // total change together.
        await(() -> listed(main).getCount() == 1 && "$25".equals(text(main, R.id.tv_transaction_total_expense)));
        assertEquals("$25", text(main, R.id.tv_transaction_total_expense));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void threeTransactionsShowAboveTheTotalsWithTheHelpBubbleOverTheList() {
        TransactionType.addSystemTypes(app);
        Category work = new Category(app);
        work.name = "Work";
        work.saveWithoutSync();
        for (int day = 0; day < 3; day++) expense("Advertising", 60, daysFromNow(day), null, work);

        MainActivity main = ExpenseScreens.registeredMain();
        ListView list = ExpenseScreens.tapBottomPage(main, "Transactions", R.id.lv_expense_list, 3);
        ExpenseScreens.assertRowsShownUnder(list, main.findViewById(R.id.mhbv_help_bubble_expense));
        // A height above zero shows that the totals header was actually measured and laid out, not
        // merely inflated.
        assertTrue(main.findViewById(R.id.transaction_headerview_layout).getHeight() > 0);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void rowMenuAndMultipleDeleteTakeTheTransactionsOutOfTheTotals() throws Exception {
        TransactionType.addSystemTypes(app);
        Category work = new Category(app);
        work.name = "Work";
        work.saveWithoutSync();
        // The three costs come to 22.90 + 7.25 + 64.00 = 94.15, which the total shows as "$94".
        // After Garage goes, 86.90 shows as "$87", so the amount is rounded to the nearest dollar
        // rather than truncated.
        expense("Advertising", 22.90f, daysFromNow(0), null, work);
        Expense garage = expense("Garage", 7.25f, daysFromNow(1), null, work);
        Expense oil = expense("Oil", 64.00f, daysFromNow(2), null, work);
        MainActivity main = ExpenseScreens.registeredMain();
        ListView list = ExpenseScreens.tapBottomPage(main, "Transactions", R.id.lv_expense_list, 3);
        assertEquals("$94", text(main, R.id.tv_transaction_total_expense));

        // the Garage row's menu, Delete, then OK, each by a touch through its window
        View garageRow = list.getChildAt(listed(main).getExpenses().indexOf(garage));
        // Checks that the on-screen row is laid out across the full list width before its menu
        // button is tapped.
        assertEquals("a row spans the page", list.getWidth(), garageRow.getWidth());
        MoreMenuTest.tap(main, garageRow.findViewById(R.id.ib_expense_menu));
        MoreMenuTest.tap(ExpenseScreens.withText(shadowOf(app).getLatestPopupWindow().getContentView(), app.getString(R.string.Delete)));
        MoreMenuTest.tap(ExpenseScreens.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK"));
        await(() -> listed(main).getCount() == 2);
        // After the row count drops, settle gives the totals time to update before the database
        // and text checks run.
        ExpenseScreens.settle();
        assertEquals(2, ActiveRecordBase.query(app, Expense.class).size());
        assertEquals("$87", text(main, R.id.tv_transaction_total_expense));
        // With no income the balance is negative and is shown with a leading "- ".
        assertEquals("- $87", text(main, R.id.tv_transaction_total_balance));

        // a long press picks the Oil row, and the delete bar's Delete takes it
        list.getChildAt(listed(main).getExpenses().indexOf(oil)).performLongClick();
        idle();
        MoreMenuTest.tap(main, main.findViewById(R.id.ll_expense_multiple_del));
        tapInDialog("Delete");
        await(() -> listed(main).getCount() == 1);
        ExpenseScreens.settle();
        assertEquals(1, ActiveRecordBase.query(app, Expense.class).size());
        // Only the 22.90 Advertising record is left, which rounds to "$23".
        assertEquals("$23", text(main, R.id.tv_transaction_total_expense));
    }

    /** The add button's choices stand readable at the foot of the screen, each named, and Cancel closes them at a touch. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void addChoicesStandNamedAtTheFootOfTheScreen() {
        // Seeds one expense, which matches the single row that tapBottomPage waits for.
        ExpenseScreens.earlierExpense();
        MainActivity main = ExpenseScreens.registeredMain();
        ExpenseScreens.tapBottomPage(main, "Transactions", R.id.lv_expense_list, 1);
        MoreMenuTest.tap(main, main.getImgb_bottom_center_menu());
        android.app.Dialog add = ShadowDialog.getLatestDialog();
        TextView manual = add.findViewById(R.id.img_expense_add_manual), photo = add.findViewById(R.id.img_expense_add_photo), cancel = add.findViewById(R.id.rtv_cancel);
        assertEquals(app.getString(R.string.view_enter_manually), manual.getText().toString());
        assertEquals(app.getString(R.string.ocr_engine_choose_receipt_picture), photo.getText().toString());
        // getLocationOnScreen fills [x, y], so index 1 of each array holds the top edge.
        int[] top = new int[2], foot = new int[2], title = new int[2];
        manual.getLocationOnScreen(top);
        cancel.getLocationOnScreen(foot);
        main.findViewById(R.id.tv_main_title).getLocationOnScreen(title);
        assertTrue("the choices lie below the page's title", top[1] > title[1] + main.findViewById(R.id.tv_main_title).getHeight());
        // The bottom edge of Cancel equals the height of the dialog's decor view, so the choices
        // sit flush with its foot.
        assertEquals(add.getWindow().getDecorView().getHeight(), foot[1] + cancel.getHeight());
        MoreMenuTest.tap(cancel);
        assertTrue(!manual.isShown());
    }

    @Test
    public void copyToOtherDaysThenDeleteTheCopies() {
        TransactionType.addSystemTypes(app);
        Category work = new Category(app);
        work.name = "Work";
        work.saveWithoutSync();
        Expense ad = expense("Advertising", 60, daysFromNow(0), null, work);
        MainActivity main = openList(1);

        // The row's menu: Copy, then two days of this month picked in the calendar and saved.
        row(main, 0).findViewById(R.id.ib_expense_menu).performClick();
        idle();
        PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        ExpenseScreens.withText(menu.getContentView(), app.getString(R.string.expense_item_menu_copy)).performClick();
        idle();
        DateTimePickerDialog picker = (DateTimePickerDialog) ShadowDialog.getLatestDialog();
        java.util.Calendar today = java.util.Calendar.getInstance();
        // The calendar widget's Calendar counts months from 1, while java.util.Calendar.MONTH
        // counts from 0, hence the + 1. Days 3 and 4 are distinct from the original's 15th.
        Calendar day1 = new Calendar(), day2 = new Calendar();
        day1.setYear(today.get(java.util.Calendar.YEAR));
        day1.setMonth(today.get(java.util.Calendar.MONTH) + 1);
        day1.setDay(3);
        day2.setYear(day1.getYear());
        day2.setMonth(day1.getMonth());
        day2.setDay(4);
        picker.getCalendarAllView().getCalendarView().putMultiSelect(day1, day2);
        picker.findViewById(R.id.rtv_date_picker_save).performClick();
        idle();
        // Saving the picked days opens a confirmation dialog, and the copies are made only after
        // its rtv_confirm button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.rtv_confirm).performClick();
        await(() -> listed(main).getCount() == 3);
        // Filtered to cost 60 and ordered by date, the copies on the 3rd and 4th come before the
        // original on the 15th, which is why indexes 0 and 1 are the copies.
        List<Expense> all = ActiveRecordBase.query(app, Expense.class, null, "cost = 60", "date");
        assertEquals(3, all.size());
        assertEquals(3, all.get(0).date.getDate());
        assertEquals(4, all.get(1).date.getDate());

        // A long press starts the choice of rows; the two copies go with the Delete button.
        int first = listed(main).getExpenses().indexOf(all.get(0));
        int second = listed(main).getExpenses().indexOf(all.get(1));
        // The long press enters selection with the first copy, and the plain click that follows
        // adds the second copy rather than opening it.
        row(main, first).performLongClick();
        row(main, second).performClick();
        main.findViewById(R.id.ll_expense_multiple_del).performClick();
        idle();
        tapInDialog("Delete");
        await(() -> listed(main).getCount() == 1);
        assertEquals(1, ActiveRecordBase.query(app, Expense.class).size());
        // The original record, dated the 15th, survives the delete of its two copies.
        assertNotNull(Expense.load(app, Expense.class, ad.getId()));
    }

    @Test
    public void overriddenViolationIsSubmittedFromTheList() throws Exception {
        StubServer.start(443);
        try {
            ExpenseScreens.signIn("vic@fleet.example");
            TransactionType.addSystemTypes(app);
            Category work = new Category(app);
            work.name = "Work";
            // Uses save rather than saveWithoutSync, so the category is queued for the sync below
            // along with other pending changes.
            work.save();
            Expense meal = expense("Meals", 80, daysFromNow(0), null, work);
            // after the syncs the saves queued, on their thread, so that no record is sent twice
            ((com.ralveto.appshared.activeandroid.Application) app).backgroundSync(() -> Sync.sync(app)).get();
            long serverId = Expense.load(app, Expense.class, meal.getId()).serverId;
            // what an earlier submission left: a refusal that the user may override
            ExpenseViolation refused = new ExpenseViolation("Meals over the daily limit", serverId, true);
            refused.setContext(app);
            refused.save();

            MainActivity main = openList(1);
            // Because this expense has a violation, its type icon leads to a dialog offering
            // override and submit, unlike the first test where the same icon opened the type list.
            row(main, 0).findViewById(R.id.img_type).performClick();
            idle();
            tapInDialog(app.getString(R.string.expense_override_and_submit_btn));
            await(() -> Expense.load(app, Expense.class, meal.getId()).status == Status.S);
            // Submitting with an override also removes the stored violation.
            assertEquals(0, ActiveRecordBase.query(app, ExpenseViolation.class).size());
            // the server holds the expense as submitted: a sync after a wipe brings that back
            SetupUtils.INSTANCE.cleanLocalData(app);
            ExpenseScreens.login("vic@fleet.example");
            Sync.sync(app);
            assertEquals(Status.S, ActiveRecordBase.query(app, Expense.class).get(0).status);
        } finally {
            // The stub server is stopped even when an assertion fails, so it does not hold port
            // 443 for the next test.
            StubServer.stop();
        }
    }
}
