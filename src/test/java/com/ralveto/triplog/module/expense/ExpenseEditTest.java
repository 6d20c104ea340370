/*
 * Exercises the expense editor reached from MainActivity, using ExpenseScreens helpers to open
 * screens, type keys and answer pickers. Each test seeds rows with saveWithoutSync, opens a new
 * expense, and drives the editor's rows. Every picker activity is found with
 * ExpenseScreens.opened, and its result is passed back to main with answer. The saved Expense rows
 * are then read through ActiveRecordBase.query. The first test also syncs with Sync.sync and
 * backgroundSync and reads the server's kept JSON, while the others cover key entry in amount and
 * tax, row hints, transaction type search and the connect-bank page.
 */
package com.ralveto.triplog.module.expense;

import static com.ralveto.triplog.module.expense.ExpenseScreens.await;
import static com.ralveto.triplog.module.expense.ExpenseScreens.idle;
import static com.ralveto.triplog.module.expense.ExpenseScreens.tapInDialog;
import static com.ralveto.triplog.module.expense.ExpenseScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.brinedex.triplog.R;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.web.Sync;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.CustomFieldDef;
import com.ralveto.triplog.domain.Expense;
import com.ralveto.triplog.domain.ExpenseCustomField;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.domain.TaxGroup;
import com.ralveto.triplog.domain.TransactionType;
import com.ralveto.triplog.module.connectbank.ConnectBankActivity;
import com.ralveto.triplog.module.customField.CustomFieldActivity;
import com.ralveto.triplog.module.location.LocationActivity;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.MoreMenuTest;
import com.ralveto.type.Interval;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import org.junit.ClassRule;
import org.junit.rules.ExternalResource;
import com.ralveto.triplog.module.dispatch.TeamSession;

/** A new expense filled in the editor with its pickers, saved to the rows and synced to the stand-in web service. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseEditTest {
    /**
     * This application is used to build records, read strings and query rows.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * A single server rule is shared by the class's tests.
     */
    @ClassRule
    public static final ExternalResource SERVER = TeamSession.server();

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void newExpenseWithPickersIsSavedAndSynced() throws Exception {
        ExpenseScreens.signIn("erin@fleet.example");
        // The earlier expense lends its date and category to the row below and to the checks at
        // the end.
        Expense earlier = ExpenseScreens.earlierExpense();
        earlier.merchant = "Acme Diner";
        earlier.saveWithoutSync();
        Expense older = new Expense(app);
        older.type = "Meals";
        older.cost = 5;
        // 86400000 ms is one day, so this expense is dated a day before the earlier one, and both
        // merchants appear in the merchant list.
        older.date = new Date(earlier.date.getTime() - 86400000L);
        older.category = earlier.category;
        older.merchant = "Bay Cafe";
        older.saveWithoutSync();
        TaxGroup gst = new TaxGroup(app);
        gst.name = "GST";
        gst.saveWithoutSync();
        Location office = new Location(app);
        office.name = "Office";
        office.saveWithoutSync();
        CustomFieldDef project = new CustomFieldDef(app);
        project.name = "Project";
        project.saveWithoutSync();
        // Syncing the seeded rows, then reloading them, means the custom-field value below is
        // linked to the synced expense and field definition.
        Sync.sync(app);
        // a value of the field on the server, which the field's option list offers
        earlier.reload();
        project.reload();
        ExpenseCustomField value = new ExpenseCustomField(app);
        value.fieldDef = project;
        value.expense = earlier;
        value.value = "Harbor Bridge";
        value.saveWithoutSync();
        // After this second sync, the value has one use, which is why the option list shows "Used
        // 1 time".
        Sync.sync(app);

        MainActivity main = ExpenseScreens.main();
        ExpenseScreens.newExpenseEditor(main);
        ExpenseScreens.settle();

        ((EditText) main.findViewById(R.id.et_expense_cost)).setText("42.50");
        ((EditText) main.findViewById(R.id.et_expense_edit_tags)).setText("client-a");

        main.findViewById(R.id.img_expense_edit_merchant).performClick();
        SelectMerchantActivity merchants = ExpenseScreens.opened(main, SelectMerchantActivity.class);
        // a name typed into the search keeps the merchants that hold it
        EditText search = merchants.findViewById(R.id.et_merchant_search);
        // Before any search, both seeded merchants are listed.
        assertTrue(withText(merchants.findViewById(R.id.rv_merchant_list), "Bay Cafe") != null);
        // The field must be wide enough to show "Acme Diner" in full. The text's measured width
        // may not exceed the view width minus its left and right padding.
        assertTrue(search.getPaint().measureText("Acme Diner") <= search.getWidth() - search.getTotalPaddingLeft() - search.getTotalPaddingRight());
        MoreMenuTest.tap(search);
        // The lowercase "acme" still matches "Acme Diner", and it filters "Bay Cafe" out of the
        // list.
        ExpenseScreens.keys(search, "acme");
        assertTrue(withText(merchants.findViewById(R.id.rv_merchant_list), "Bay Cafe") == null);
        ExpenseScreens.tap(merchants.findViewById(R.id.rv_merchant_list), "Acme Diner");
        ExpenseScreens.answer(main, merchants);

        main.findViewById(R.id.tv_expense_tax_group).performClick();
        SelectTaxGroupActivity taxGroups = ExpenseScreens.opened(main, SelectTaxGroupActivity.class);
        // a touch on the centre of GST's row, under Not set, beside the group's name
        MoreMenuTest.tap(taxGroups, ((android.view.ViewGroup) taxGroups.findViewById(R.id.rv_tax_group)).getChildAt(1));
        ExpenseScreens.answer(main, taxGroups);

        main.findViewById(R.id.tv_expense_edit_location).performClick();
        LocationActivity locations = ExpenseScreens.opened(main, LocationActivity.class);
        // tapChild touches the location row whose Location is named Office.
        ExpenseScreens.tapChild(locations.findViewById(R.id.elv_location_list), l -> "Office".equals(((Location) l).name));
        ExpenseScreens.answer(main, locations);

        main.findViewById(R.id.img_custom_add).performClick();
        CustomFieldActivity options = ExpenseScreens.opened(main, CustomFieldActivity.class);
        // The option rows can appear after the screen opens, so the test waits for the row before
        // touching it.
        await(() -> withText(options.getWindow().getDecorView(), "Harbor Bridge - Used 1 time") != null);
        ExpenseScreens.tap(options.getWindow().getDecorView(), "Harbor Bridge - Used 1 time");
        ExpenseScreens.answer(main, options);
        // Once answered, the chosen value shows in the editor's custom-field list.
        assertTrue(withText(main.findViewById(R.id.rv_expense_edit_custom), "Harbor Bridge") != null);

        ToggleButton reminder = main.findViewById(R.id.tb_expense_edit_reminder);
        // Turning the reminder on opens a dialog, which is closed with its OK button.
        reminder.performClick();
        idle();
        tapInDialog(app.getString(android.R.string.ok));
        ((com.ralveto.triplog.views.MultiEditTextWithHint) main.findViewById(R.id.mth_expense_edit_reminder_time)).getEditText().performClick();
        idle();
        // The latest dialog is the reminder-time dialog, and only its count is set to 3. Month in
        // the assertions below is therefore the interval the dialog holds when none is chosen.
        Dialog time = ShadowDialog.getLatestDialog();
        ((com.ralveto.triplog.views.MultiEditTextWithHint) time.findViewById(R.id.mth_expense_reminder_time)).setText("3");
        time.findViewById(R.id.rtv_ok).performClick();
        idle();

        // tv_action saves the expense.
        main.findViewById(R.id.tv_action).performClick();
        idle();

        // the one row the editor wrote
        List<Expense> saved = ActiveRecordBase.query(app, Expense.class, null, "cost > 40", "Id");
        // The cost > 40 filter keeps the 42.50 row and leaves out the 5.00 one seeded above.
        assertEquals(1, saved.size());
        Expense e = saved.get(0);
        // No type or category is picked in this test, so both checks read what the new editor
        // starts with.
        assertEquals("Meals", e.type);
        assertEquals("Acme Diner", e.merchant);
        assertEquals("GST", e.taxGroup.name);
        assertEquals("Office", e.location.name);
        assertEquals("client-a", e.tags);
        assertEquals(earlier.category.getId(), e.category.getId());
        assertTrue(e.reminder);
        assertEquals(Integer.valueOf(3), e.reminderNumIntervals);
        assertEquals(Interval.Month, e.reminderInterval);
        // the sync gives the row the server's id, and leaves it the only copy
        await(() -> Expense.load(app, Expense.class, e.getId()).serverId != null);
        ((com.ralveto.appshared.activeandroid.Application) app).backgroundSync(() -> null).get();
        // backgroundSync(...).get() blocks until that sync ends, and the row count stays at one
        // afterwards.
        assertEquals(1, ActiveRecordBase.query(app, Expense.class, null, "cost > 40").size());
        // the custom-field value the editor set: its row, and the server's copy
        await(() -> ExpenseCustomField.getCustomFields(app, e.getId()).size() == 1);
        assertEquals("Harbor Bridge", ExpenseCustomField.getCustomFields(app, e.getId()).get(0).value);
        ((com.ralveto.appshared.activeandroid.Application) app).backgroundSync(() -> null).get();
        // The server links a custom-field record to the expense's server id, not to the local id.
        long serverId = Expense.load(app, Expense.class, e.getId()).serverId;
        // StubServer.kept() returns the server's records as JSON, read by account and then by
        // record kind.
        com.google.gson.JsonObject onServer = com.google.gson.JsonParser.parseString(StubServer.kept()).getAsJsonObject()
                .getAsJsonObject("accounts").getAsJsonObject("erin@fleet.example").getAsJsonObject("records").getAsJsonObject("expenseCustomFields");
        // This counts the server records whose data points at this expense and holds "Harbor
        // Bridge". Exactly one must exist.
        long synced = onServer.entrySet().stream().map(r -> r.getValue().getAsJsonObject().getAsJsonObject("data"))
                .filter(d -> d.get("expense").getAsLong() == serverId && "Harbor Bridge".equals(d.get("value").getAsString())).count();
        assertEquals(onServer.toString(), 1, synced);
    }

    /**
     * The amount and the tax take keys as a user types them: a touch puts the cursor inside the
     * amount's "0.00", a second point is refused, and leaving the field and then the editor saves
     * what stands; a lone point left in the amount reads as 0.
     */
    @Test
    public void amountAndTaxTakeOnePointAndTheEditorSavesWhatWasTyped() throws Exception {
        // Each test signs in its own account.
        ExpenseScreens.signIn("gil@fleet.example");
        ExpenseScreens.earlierExpense();
        MainActivity main = ExpenseScreens.main();
        ExpenseScreens.newExpenseEditor(main);
        ExpenseScreens.settle();
        EditText cost = main.findViewById(R.id.et_expense_cost);
        EditText tax = main.findViewById(R.id.et_eth_expense_tax);

        MoreMenuTest.tap(cost);
        // Selection 4 puts the cursor after the last character of "0.00".
        cost.setSelection(4);
        // Four backspaces and a point leave a lone ".". On leaving the field, that reads as 0 and
        // is shown as "0.00".
        ExpenseScreens.keys(cost, "\b\b\b\b.");
        MoreMenuTest.tap(tax);
        assertEquals("0.00", cost.getText().toString());

        MoreMenuTest.tap(cost);
        // Selection 2 puts the cursor just after "0.".
        cost.setSelection(2);
        ExpenseScreens.keys(cost, "1234.56");
        // Trace: inserting 1234 gives "0.123400", the second "." is refused, and 56 makes
        // "0.12345600".
        assertEquals("0.12345600", cost.getText().toString());
        MoreMenuTest.tap(tax);
        ExpenseScreens.keys(tax, "1.2.5");
        // Leaving the field cuts the amount to two places, so 0.123456 is shown as "0.12". In the
        // tax field, "1.2.5" loses its second point.
        assertEquals("0.12", cost.getText().toString());
        assertEquals("1.25", tax.getText().toString());

        main.findViewById(R.id.tv_action).performClick();
        idle();
        // The new expense is the row found with a tax above 0.
        Expense saved = ActiveRecordBase.query(app, Expense.class, null, "tax > 0").get(0);
        // Floats are compared with a small tolerance.
        assertEquals(0.12f, saved.cost, 0.0001f);
        assertEquals(1.25f, saved.tax, 0.0001f);
    }

    /** The empty rows of a new expense read as what they hold, and the tax group's row opens the groups at a touch. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void emptyRowsOfANewExpenseShowTheirLabels() {
        ExpenseScreens.earlierExpense();
        TaxGroup gst = new TaxGroup(app);
        gst.name = "GST";
        gst.saveWithoutSync();
        MainActivity main = ExpenseScreens.registeredMain();
        ExpenseScreens.newExpenseByTouch(main);

        // Each pair holds a row's view id and the string expected as its hint.
        for (int[] row : new int[][] {{R.id.actv_expense_edit_merchant, R.string.Merchant}, {R.id.tv_expense_tax_group, R.string.view_tax_group},
                {R.id.tv_expense_edit_location, R.string.Location}}) {
            TextView shown = main.findViewById(row[0]);
            assertEquals("", shown.getText().toString());
            assertEquals(app.getString(row[1]), String.valueOf(shown.getHint()));
            // A row passes only if it is shown and is wider than its measured label, so the label
            // fits.
            assertTrue(shown.isShown() && shown.getWidth() > shown.getPaint().measureText(app.getString(row[1])));
        }
        // A touch on the tax group row should start SelectTaxGroupActivity from main.
        MoreMenuTest.tap(main, main.findViewById(R.id.tv_expense_tax_group));
        ExpenseScreens.opened(main, SelectTaxGroupActivity.class);
    }

    /** Transaction types shows its title and search above the list; part of a type's name lists that type, and a touch on it fills the type row. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void typeSearchListsAnOwnTypeAndATouchFillsTheTypeRow() {
        ExpenseScreens.earlierExpense();
        TransactionType dock = new TransactionType(app);
        dock.code = "Dock";
        dock.name = "Dock fees";
        // The own type is placed in the Business group.
        dock.typeGroup = com.ralveto.triplog.domain.TransactionTypeGroup.Business;
        dock.saveWithoutSync();
        MainActivity main = ExpenseScreens.registeredMain();
        ExpenseScreens.newExpenseByTouch(main);
        MoreMenuTest.tap(main, main.findViewById(R.id.fl_expense_edit_type));
        TransactionTypeActivity types = ExpenseScreens.opened(main, TransactionTypeActivity.class);

        TextView title = types.findViewById(R.id.tv_transactiontype_title);
        assertEquals(app.getString(R.string.expense_types), title.getText().toString());
        // getGlobalVisibleRect returns true only when some part of the title is on screen.
        assertTrue(title.getGlobalVisibleRect(new android.graphics.Rect()));
        // The search button shows the search field that the keys go into.
        MoreMenuTest.tap(types, types.findViewById(R.id.ib_search));
        ExpenseScreens.keys(types.findViewById(R.id.edt_location_search), "dock");
        android.widget.ExpandableListView list = types.findViewById(R.id.elv_transactiontype_list);
        // past the previously used group, only the type that holds the words
        int found = 0;
        // This sums the children of every group from index 1 onward, and the total must be 1.
        for (int g = 1; g < list.getExpandableListAdapter().getGroupCount(); g++) found += list.getExpandableListAdapter().getChildrenCount(g);
        assertEquals(1, found);
        MoreMenuTest.tap(types, withText(list, "Dock fees"));
        // 400 ms of main-looper time lets the work delayed by the touch run before the result is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
        ExpenseScreens.answer(main, types);
        // The picked type's name now fills the editor's type row.
        assertEquals("Dock fees", ((TextView) main.findViewById(R.id.tv_expense_edit_type)).getText().toString());
    }

    @Test
    public void connectBankOpensTheDashboardAccountsPage() {
        MainActivity main = ExpenseScreens.main();
        // The Expense page with no expenses shows the connect-bank card.
        main.gotoPage(MainActivity.Page.Expense);
        idle();
        main.findViewById(R.id.cl_blank_screen_connect_bank).performClick();
        ConnectBankActivity bank = ExpenseScreens.opened(main, ConnectBankActivity.class);
        String url = shadowOf((android.webkit.WebView) bank.findViewById(R.id.wv_connect_bank)).getLastLoadedUrl();
        // The loaded URL is also the failure message, so a wrong page shows where the web view
        // went.
        assertTrue(url, url.contains("expense/accounts"));
    }
}
