/*
 * Tests the fuel page of MainActivity against records stored through the domain classes. Each
 * seeded Gas is saved with copyToExpenseAndSave, which also stores its linked Expense, so the
 * expense list and fuel totals have rows to show. The screens are driven by clicks and the
 * ExpenseScreens helpers, and results are read back with ActiveRecordBase.query. Layout tests pin
 * the screen size with a qualifier, because they compare on-screen rectangles of rows, totals and
 * help bubbles.
 */
package com.ralveto.triplog.module.gas;

import static com.ralveto.triplog.module.expense.ExpenseScreens.await;
import static com.ralveto.triplog.module.expense.ExpenseScreens.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Expense;
import com.ralveto.triplog.domain.Gas;
import com.ralveto.triplog.domain.TransactionType;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.expense.ExpenseScreens;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.MoreMenuTest;
import com.ralveto.triplog.module.vehicle.VehiclesTest;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The fuel log of MainActivity: a new fill-up typed in the editor, its MPG, the totals and the linked expense. */
@RunWith(RobolectricTestRunner.class)
public class GasLogTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Focuses the field before setting its text, as a user's typing would.
     */
    private static void type(EditText field, String text) {
        field.requestFocus();
        field.setText(text);
    }

    /** A car's full tanks, one a day up to yesterday, 300 miles apart from 1,000. */
    private void fillUps(int count) {
        Vehicle car = new Vehicle(app);
        car.model = "Car";
        car.saveWithoutSync();
        for (int i = 0; i < count; i++) {
            Gas fill = new Gas(app);
            fill.vehicle = car;
            // Days count back from today, with the oldest first: for count 3 the fills are 3, 2
            // and 1 days ago, at odometers 1000, 1300 and 1600.
            fill.date = new Date(System.currentTimeMillis() - (count - i) * 86400000L);
            fill.odometer = 1000 + 300 * i;
            fill.volume = 10;
            fill.totalCost = 30;
            fill.filledUp = true;
            fill.copyToExpenseAndSave(new Expense(app));
        }
    }

    @Test
    public void newFillUpShowsMpgAndSavesItsExpense() {
        TransactionType.addSystemTypes(app);
        Vehicle car = new Vehicle(app);
        car.model = "Car";
        car.saveWithoutSync();
        // The new fill-up opened below gets this vehicle, which the linked expense's vehicle is
        // later checked against.
        Preferences.setDefaultVehicleId(app, car.getId());
        Gas first = new Gas(app);
        first.vehicle = car;
        first.date = new Date(System.currentTimeMillis() - 86400000L);
        first.odometer = 1000;
        first.volume = 10;
        first.unitPrice = 3;
        first.totalCost = 30;
        first.filledUp = true;
        // This earlier full tank is the base for the new fill's MPG, and its $30 is the only
        // amount in the total at first.
        first.copyToExpenseAndSave(new Expense(app));

        MainActivity main = ExpenseScreens.main();
        main.gotoPage(MainActivity.Page.Gas);
        idle();
        assertEquals("$30", ((TextView) main.findViewById(R.id.tv_fuel_total)).getText().toString());

        main.getImgb_bottom_center_menu().performClick();
        idle();
        // The add menu is a dialog; manual entry is tapped only if that dialog is showing.
        Dialog add = ShadowDialog.getLatestDialog();
        if (add != null && add.isShowing()) add.findViewById(R.id.img_fuel_add_manual).performClick();
        idle();
        // The price and volume go in first; the odometer is typed last, and the MPG is checked
        // after it.
        type(main.findViewById(R.id.et_gas_unit_price), "2.99");
        type(main.findViewById(R.id.et_gas_edit_volume), "15");
        type(main.findViewById(R.id.et_gas_edit_odometer), "1300");
        // 300 miles on 15 gallons, the odometer typed last
        assertEquals("20.0", ((TextView) main.findViewById(R.id.txt_gas_mpg)).getText().toString());
        main.findViewById(R.id.tv_action).performClick();
        idle();

        // Sorted by odometer, so index 1 is the new fill at 1300 and index 0 is the one at 1000.
        List<Gas> log = ActiveRecordBase.query(app, Gas.class, null, null, "odometer");
        assertEquals(2, log.size());
        Gas added = log.get(1);
        assertEquals(1300, added.odometer);
        assertEquals(15f, added.volume, 0.001f);
        // The price stored is the typed 2.99 plus the price ending from preferences, so the
        // expected total uses the same sum.
        float price = 2.99f + Preferences.getGasPriceEnding();
        // The tolerance allows for float rounding of price times 15 gallons.
        assertEquals(price * 15, added.totalCost, 0.006f);
        Expense linked = added.getExpense();
        assertEquals("Gas", linked.type);
        assertEquals(added.totalCost, linked.cost, 0.001f);
        assertEquals(car.getId(), linked.vehicle.getId());
        await(() -> main.findViewById(R.id.tv_fuel_total) != null);
        // The total is shown as a symbol followed by a whole number; substring(1) drops the
        // symbol, leaving 30 plus the new cost, rounded.
        assertEquals(Math.round(30 + price * 15) + "", ((TextView) main.findViewById(R.id.tv_fuel_total)).getText().toString().substring(1));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void threeFillsShowUnderTheTotalsWithTheHelpBubbleOverTheList() {
        // registeredMain is used so the bottom menu shows the Fuel page.
        fillUps(3);
        MainActivity main = ExpenseScreens.registeredMain();
        android.widget.ListView list = ExpenseScreens.tapBottomPage(main, "Fuel", R.id.lv_gas_list, 3);
        // Every row must be fully visible, and the help bubble must line up with the list's bottom
        // and right edges.
        ExpenseScreens.assertRowsShownUnder(list, main.findViewById(R.id.mhbv_help_bubble_gas));
        // The totals header is laid out with a height, so the rows sit below it rather than in its
        // place.
        assertTrue(main.findViewById(R.id.tv_fuel_total).getHeight() > 0);
    }

    /** The editor opened from an empty fuel list keeps the main screen's help bubble, which leaves the volume's unit whole. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theVolumeUnitOfANewFillUpIsNotUnderTheHelpBubble() {
        MainActivity main = ExpenseScreens.registeredMain();
        // Zero rows: an empty fuel list, so the editor opens over the main screen's help bubble.
        ExpenseScreens.tapBottomPage(main, "Fuel", R.id.lv_gas_list, 0);
        MoreMenuTest.tap(main, main.getImgb_bottom_center_menu());
        MoreMenuTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.img_fuel_add_manual));
        // Waits until the label exists and its layout is done, so the rectangles read below are
        // final.
        await(() -> main.findViewById(R.id.tv_gas_volume_label) != null && !main.findViewById(R.id.tv_gas_volume_label).isLayoutRequested());

        TextView unit = main.findViewById(R.id.tv_gas_volume_label);
        View bubble = main.findViewById(R.id.mhbv_help_bubble).findViewById(R.id.img_help_bubble_btn);
        assertEquals("Gallons", unit.getText().toString());
        assertTrue(bubble.isShown());
        Rect shown = new Rect(), over = new Rect();
        assertTrue(unit.getGlobalVisibleRect(shown));
        // A visible width equal to the full width means the unit's text is not clipped.
        assertEquals(unit.getWidth(), shown.width());
        bubble.getGlobalVisibleRect(over);
        assertFalse(shown + " under " + over, Rect.intersects(shown, over));
    }

    /** A tap on the centre of a fill-up's row, beside its menu button, opens that fill-up in the editor. */
    @Test
    public void aTapOnAFillUpRowOpensItInTheEditor() {
        // Two fills, at 1000 and 1300 miles.
        fillUps(2);
        MainActivity main = ExpenseScreens.registeredMain();
        android.widget.ListView list = ExpenseScreens.tapBottomPage(main, "Fuel", R.id.lv_gas_list, 2);
        // the newest first: the second row is the first fill-up
        VehiclesTest.tapRow(main, list.getChildAt(1));
        await(() -> main.findViewById(R.id.et_gas_edit_odometer) != null);
        // The editor shows the odometer padded with zeros to six digits.
        assertEquals("001000", ((TextView) main.findViewById(R.id.et_gas_edit_odometer)).getText().toString());
    }

    @Test
    public void editingTheLinkedExpenseChangesTheFillUp() {
        TransactionType.addSystemTypes(app);
        Vehicle car = new Vehicle(app);
        car.model = "Car";
        car.saveWithoutSync();
        Gas fill = new Gas(app);
        fill.vehicle = car;
        // Dated today, so the list shows the linked expense as its only row.
        fill.date = new Date();
        fill.odometer = 1000;
        fill.volume = 10;
        fill.totalCost = 30;
        fill.filledUp = true;
        fill.copyToExpenseAndSave(new Expense(app));

        MainActivity main = ExpenseScreens.main();
        main.gotoPage(MainActivity.Page.Expense);
        await(() -> main.findViewById(R.id.lv_expense_list) != null
                && ((android.widget.ListView) main.findViewById(R.id.lv_expense_list)).getChildCount() == 1);
        android.widget.ListView list = main.findViewById(R.id.lv_expense_list);
        // getView builds a fresh row for position 0, and the click goes to that row's own
        // listener.
        list.getAdapter().getView(0, null, list).performClick();
        await(() -> main.findViewById(R.id.et_expense_cost) != null);
        ((EditText) main.findViewById(R.id.et_expense_cost)).setText("33.00");
        main.findViewById(R.id.tv_action).performClick();
        idle();
        // The only stored Gas row is the fill-up linked to the expense that was edited.
        Gas stored = ActiveRecordBase.query(app, Gas.class).get(0);
        assertEquals(33f, stored.totalCost, 0.001f);
        // Both the fill-up and its expense take the edited 33.
        assertEquals(33f, stored.getExpense().cost, 0.001f);
    }
}
