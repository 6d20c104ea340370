/*
 * Opens the state mileage pages through MainActivity's drawer on a fixed 360×640 dp screen, after
 * a truck vehicle has been saved locally. Navigation and confirmation use helpers from other test
 * classes: ExpenseScreens.registeredMain, MoreMenuTest.tap, ViewFinder.withText and TeamSession.
 * The first test checks a new record's empty fields, their hints and widths, the unit's position,
 * the picker labels and that the state drop-down opens. The second seeds two records in the
 * previous month, picks a month in the month menu, deletes one row through its popup menu and
 * checks that the list reloads with the other record.
 */
package com.ralveto.triplog.module.statemileage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.triplog.domain.State;
import com.ralveto.triplog.domain.StateMileage;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.dispatch.TeamSession;
import com.ralveto.triplog.module.expense.ExpenseScreens;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.MoreMenuTest;
import com.ralveto.triplog.module.trip.ViewFinder;
import com.ralveto.triplog.views.SpinnerOkView;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The state mileage editor as the drawer's State Mileage page opens it for a new record. */
@RunWith(RobolectricTestRunner.class)
public class StateMileageEditTest {
    /**
     * Robolectric's application for this test instance, used to build and save domain records.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** The empty highways and mileage fields say what they take, each wide enough to show it, and the pickers are labelled. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aNewRecordsFieldsSayWhatTheyTake() {
        // Saved locally before MainActivity is built, so the vehicle already exists when the pages
        // load.
        Vehicle truck = new Vehicle(app);
        truck.model = "Rig";
        truck.truck = true;
        truck.saveWithoutSync();
        MainActivity main = ExpenseScreens.registeredMain();
        // Opens the drawer with the main icon, picks its "State Mileage" row by text, then the
        // list's add button opens the editor for a new record.
        MoreMenuTest.tap(main, main.findViewById(R.id.img_main_icon));
        MoreMenuTest.tap(main, ViewFinder.withText(main.findViewById(R.id.rv_drawer), "State Mileage"));
        MoreMenuTest.tap(main, main.findViewById(R.id.ib_list_add));

        assertEquals("Add state mileage", ((TextView) main.findViewById(R.id.tv_main_title)).getText().toString());
        String[] hints = {"Highways", "Mileage"};
        int[] ids = {R.id.edt_statemileage_edit_highways, R.id.edt_statemileage_edit_mileage};
        for (int i = 0; i < ids.length; i++) {
            TextView field = main.findViewById(ids[i]);
            assertEquals("", field.getText().toString());
            assertEquals(hints[i], String.valueOf(field.getHint()));
            // The text area is the width minus total padding, compound drawables included. For
            // example, a 300 px field with 40 px on each side leaves 220 px, and the hint's
            // measured width in the field's paint must be at most that. The failure message names
            // the hint and the room.
            int room = field.getWidth() - field.getTotalPaddingLeft() - field.getTotalPaddingRight();
            assertTrue(hints[i] + " in " + room + " px", room >= field.getPaint().measureText(hints[i]));
        }
        // the mileage's unit stands beside its field, and each picker behind its label
        android.view.View unit = main.findViewById(R.id.tv_statemileage_edit_length), mileage = main.findViewById(ids[1]);
        // The unit must sit to the right of the mileage field and share its parent.
        assertTrue(unit.getLeft() >= mileage.getRight() && unit.getParent() == mileage.getParent());
        com.ralveto.triplog.module.taxrate.TaxRateJobTest.assertLabelled("State", main.findViewById(R.id.sv_statemileage_edit_state));
        com.ralveto.triplog.module.taxrate.TaxRateJobTest.assertLabelled("Vehicle", main.findViewById(R.id.sv_statemileage_edit_vehicle));
        // the state picker, with nothing chosen yet, shows its drop-down arrow, and a touch on it opens the states
        android.view.View arrow = main.findViewById(R.id.sv_statemileage_edit_state).findViewById(R.id.img_spinner);
        // The arrow must be shown, laid out with a non-zero width, and have a drawable.
        assertTrue(arrow.isShown() && arrow.getWidth() > 0 && ((android.widget.ImageView) arrow).getDrawable() != null);
        MoreMenuTest.tap(main, arrow);
        // The tap is expected to open the states list as the app's latest popup window.
        assertTrue(org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow().isShowing());
    }

    /** A record deleted from an earlier month, picked in the month menu, leaves that month's other record listed. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void aDeleteInAnEarlierMonthReloadsThatMonth() {
        Vehicle truck = new Vehicle(app);
        truck.model = "Rig";
        truck.truck = true;
        truck.saveWithoutSync();
        // One month back, on the 3rd. The loop's step then adds 5 days, so the two records fall on
        // the 3rd and the 8th of that month, with mileage 10 and 11.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.MONTH, -1);
        day.set(Calendar.DAY_OF_MONTH, 3);
        StateMileage kept = null;
        for (int i = 0; i < 2; i++, day.add(Calendar.DAY_OF_MONTH, 5)) {
            StateMileage record = new StateMileage(app);
            record.date = day.getTime();
            record.state = State.TX;
            record.vehicle = truck;
            record.mileage = 10 + i;
            record.saveWithoutSync();
            // Keeps the first saved record, which is the one expected to remain after the delete.
            if (kept == null) kept = record;
        }
        MainActivity main = ExpenseScreens.registeredMain();
        MoreMenuTest.tap(main, main.findViewById(R.id.img_main_icon));
        MoreMenuTest.tap(main, ViewFinder.withText(main.findViewById(R.id.rv_drawer), "State Mileage"));
        ((SpinnerOkView<?>) main.findViewById(R.id.spn_main_menu_month_1)).setSelection(0, true);
        // Lets the month's reload finish before the list is read.
        TeamSession.idle();
        ListView list = main.findViewById(R.id.clv_statemileage_list);
        assertEquals(2, list.getAdapter().getCount());

        // Opens the second row's more menu, chooses Delete in its popup, and confirms the dialog
        // with tapYes.
        MoreMenuTest.tap(main, list.getChildAt(1).findViewById(R.id.ib_statemileage_item_more));
        MoreMenuTest.tap(ViewFinder.withText(org.robolectric.Shadows.shadowOf(app).getLatestPopupWindow().getContentView(), "Delete"));
        TeamSession.tapYes();
        assertEquals(1, list.getAdapter().getCount());
        // After the delete, the list holds the same month with only the first saved record, rather
        // than switching to another month.
        assertEquals(kept.getId(), ((StateMileage) list.getAdapter().getItem(0)).getId());
    }
}
