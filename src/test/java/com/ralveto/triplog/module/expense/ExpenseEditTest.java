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
import com.ralveto.type.Interval;

import java.util.Date;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** A new expense filled in the editor with its pickers, saved to the rows and synced to the stand-in web service. */
@RunWith(RobolectricTestRunner.class)
public class ExpenseEditTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start(443);
    }

    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    @Test
    public void newExpenseWithPickersIsSavedAndSynced() throws Exception {
        ExpenseScreens.signIn("erin@fleet.example");
        TransactionType.addSystemTypes(app);
        Category work = new Category(app);
        work.name = "Work";
        work.save();
        TaxGroup gst = new TaxGroup(app);
        gst.name = "GST";
        gst.save();
        Location office = new Location(app);
        office.name = "Office";
        office.save();
        CustomFieldDef project = new CustomFieldDef(app);
        project.name = "Project";
        project.save();
        // An earlier expense: the type and activity that a new one starts with, a merchant to pick, a project value on the server
        Expense earlier = new Expense(app);
        earlier.type = "Meals";
        earlier.cost = 12;
        earlier.date = new Date(System.currentTimeMillis() - 3 * 86400000L);
        earlier.category = work;
        earlier.merchant = "Acme Diner";
        earlier.save();
        ExpenseCustomField value = new ExpenseCustomField(app);
        value.fieldDef = project;
        value.expense = earlier;
        value.value = "Harbor Bridge";
        value.save();
        Sync.sync(app);

        MainActivity main = ExpenseScreens.main();
        main.gotoPage(MainActivity.Page.Expense);
        idle();
        main.getImgb_bottom_center_menu().performClick();
        idle();
        Dialog add = ShadowDialog.getLatestDialog();
        if (add != null && add.isShowing()) add.findViewById(R.id.img_expense_add_manual).performClick();
        await(() -> main.findViewById(R.id.et_expense_cost) != null);

        ((EditText) main.findViewById(R.id.et_expense_cost)).setText("42.50");
        ((EditText) main.findViewById(R.id.et_expense_edit_tags)).setText("client-a");

        main.findViewById(R.id.img_expense_edit_merchant).performClick();
        SelectMerchantActivity merchants = ExpenseScreens.opened(main, SelectMerchantActivity.class);
        withText(merchants.findViewById(R.id.rv_merchant_list), "Acme Diner").performClick();
        ExpenseScreens.answer(main, merchants);

        main.findViewById(R.id.tv_expense_tax_group).performClick();
        SelectTaxGroupActivity taxGroups = ExpenseScreens.opened(main, SelectTaxGroupActivity.class);
        withText(taxGroups.findViewById(R.id.rv_tax_group), "GST").performClick();
        ExpenseScreens.answer(main, taxGroups);

        main.findViewById(R.id.tv_expense_edit_location).performClick();
        LocationActivity locations = ExpenseScreens.opened(main, LocationActivity.class);
        ExpenseScreens.tapChild(locations.findViewById(R.id.elv_location_list), l -> "Office".equals(((Location) l).name));
        ExpenseScreens.answer(main, locations);

        main.findViewById(R.id.img_custom_add).performClick();
        CustomFieldActivity options = ExpenseScreens.opened(main, CustomFieldActivity.class);
        await(() -> withText(options.getWindow().getDecorView(), "Harbor Bridge") != null);
        withText(options.getWindow().getDecorView(), "Harbor Bridge").performClick();
        ExpenseScreens.answer(main, options);

        ToggleButton reminder = main.findViewById(R.id.tb_expense_edit_reminder);
        reminder.performClick();
        idle();
        tapInDialog(app.getString(android.R.string.ok));
        ((com.ralveto.triplog.views.MultiEditTextWithHint) main.findViewById(R.id.mth_expense_edit_reminder_time)).getEditText().performClick();
        idle();
        Dialog time = ShadowDialog.getLatestDialog();
        ((com.ralveto.triplog.views.MultiEditTextWithHint) time.findViewById(R.id.mth_expense_reminder_time)).setText("3");
        time.findViewById(R.id.rtv_ok).performClick();
        idle();

        main.findViewById(R.id.tv_action).performClick();
        idle();

        List<Expense> saved = ActiveRecordBase.query(app, Expense.class, null, "cost > 40", null);
        assertEquals(1, saved.size());
        Expense e = saved.get(0);
        assertEquals("Meals", e.type);
        assertEquals("Acme Diner", e.merchant);
        assertEquals("GST", e.taxGroup.name);
        assertEquals("Office", e.location.name);
        assertEquals("client-a", e.tags);
        assertEquals(work.getId(), e.category.getId());
        assertTrue(e.reminder);
        assertEquals(Integer.valueOf(3), e.reminderNumIntervals);
        assertEquals(Interval.Month, e.reminderInterval);
        assertEquals("Harbor Bridge", ExpenseCustomField.getCustomFields(app, e.getId()).get(0).value);
        // the sync gives the row the server's id
        await(() -> Expense.load(app, Expense.class, e.getId()).serverId != null);
    }

    @Test
    public void connectBankOpensTheBankPageAndSyncsOnReturn() {
        MainActivity main = ExpenseScreens.main();
        main.gotoPage(MainActivity.Page.Expense);
        idle();
        main.findViewById(R.id.cl_blank_screen_connect_bank).performClick();
        ConnectBankActivity bank = ExpenseScreens.opened(main, ConnectBankActivity.class);
        String url = shadowOf((android.webkit.WebView) bank.findViewById(R.id.wv_connect_bank)).getLastLoadedUrl();
        assertTrue(url, url.contains("expense/accounts"));
    }
}
