/*
 * Exercises the business-activity list on the main screen's Activity page and the activity picker
 * in the trip editor by tapping real views. main signs a user in and opens the page. edit fills
 * the name and tax purpose and taps the action button, which serves both to add and to save a
 * rename. row walks the view tree for a name label, so tests can reach that row's menu button
 * through the label's parent. Results are read back through categories(), ordered by name, so list
 * indexes in assertions follow alphabetical order and shift after a rename.
 */
package com.ralveto.triplog.module.category;

import static com.ralveto.triplog.module.report.UiSteps.dialogTexts;
import static com.ralveto.triplog.module.report.UiSteps.idle;
import static com.ralveto.triplog.module.report.UiSteps.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.Country;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.Purpose;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.MoreMenuTest;
import com.ralveto.triplog.module.trip.ViewFinder;
import com.ralveto.triplog.util.SetupUtils;
import com.ralveto.triplog.views.SpinnerView;

import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Business activities from the main screen's Activity page: add, rename, the name clash, and the
 * delete that an activity still used by a trip refuses; and the activity picked for a trip.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryJobTest {

    private static MainActivity main() {
        // An email is stored before the activity is built, so the main screen opens for a user.
        Preferences.setUserEmail(RuntimeEnvironment.getApplication(), "driver@fleet.example");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.gotoPage(MainActivity.Page.Activity);
        idle();
        return main;
    }

    /**
     * findViewById yields an untyped SpinnerView, so the cast to the Purpose spinner is unchecked.
     */
    @SuppressWarnings("unchecked")
    private static void edit(MainActivity main, String name, Purpose purpose) {
        ((EditText) main.findViewById(R.id.edt_category_name)).setText(name);
        ((SpinnerView<Purpose>) main.findViewById(R.id.sv_category_edit_tax)).setSelection(purpose);
        tap(main.findViewById(R.id.tv_action));
    }

    private static View row(View v, String name) {
        // Depth-first search. The label is trimmed before comparing, and the first match or null
        // is returned; null is what proves a deleted row is gone.
        if (v instanceof TextView && v.getId() == R.id.tv_category_name && ((TextView) v).getText().toString().trim().equals(name)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = row(((ViewGroup) v).getChildAt(i), name);
                if (r != null) return r;
            }
        }
        return null;
    }

    /** The shown popup's view of the text. */
    private static View popupText(String text) {
        View found = ViewFinder.withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), text);
        // Fails with the missing text named rather than handing back null.
        assertTrue("no " + text, found != null);
        return found;
    }

    private static List<Category> categories() {
        // Sorted by name: "Gym" comes before "Site visits", hence index 0 at the first check.
        return ActiveRecordBase.query(RuntimeEnvironment.getApplication(), Category.class, null, null, "name");
    }

    @Test
    public void addRenameAndDeleteActivities() {
        MainActivity main = main();
        tap(main.findViewById(R.id.ib_list_add));
        edit(main, "Site visits", Purpose.Business);
        tap(main.findViewById(R.id.ib_list_add));
        edit(main, "Gym", Purpose.Personal);
        List<Category> saved = categories();
        assertEquals(2, saved.size());
        assertEquals("Gym", saved.get(0).name);
        assertEquals(Purpose.Personal, saved.get(0).purpose);
        assertEquals(Purpose.Business, saved.get(1).purpose);

        // a second activity under a taken name is refused
        tap(main.findViewById(R.id.ib_list_add));
        // Surrounding spaces do not escape the clash: " Gym " is refused as taken and nothing is
        // added.
        edit(main, " Gym ", Purpose.Business);
        assertTrue(dialogTexts().contains(main.getString(R.string.category_activity_exists)));
        assertEquals(2, categories().size());
        // Back leaves the refused editor so the list is shown again for the rename.
        main.onBackPressed();
        idle();

        // rename through the list row, touched where the screen shows it
        MoreMenuTest.tap(row(main.findViewById(R.id.rv_category_list), "Site visits"));
        assertEquals("Site visits", ((EditText) main.findViewById(R.id.edt_category_name)).getText().toString());
        edit(main, "Client visits", Purpose.Business);
        // After the rename "Client visits" sorts before "Gym", so index 0 is now the renamed
        // activity.
        assertEquals("Client visits", categories().get(0).name);
        assertEquals(2, categories().size());

        // an activity that a trip uses stays; an unused one goes
        Trip trip = new Trip(main);
        trip.category = categories().get(0);
        trip.date = new Date();
        // Saved only locally; this reference alone is what makes the delete refuse.
        trip.saveWithoutSync();
        View used = row(main.findViewById(R.id.rv_category_list), "Client visits");
        // The menu button sits in the row beside the label, so it is found through the label's
        // parent.
        ImageView menu = ((View) used.getParent()).findViewById(R.id.img_category_menu);
        // the row's menu button shows its icon
        assertNotNull(menu.getDrawable());
        tap(menu);
        tap(main.getString(R.string.category_delete_activity));
        assertTrue(dialogTexts().contains(main.getString(R.string.category_merge_activity_error_title)));
        assertEquals(2, categories().size());

        View gym = row(main.findViewById(R.id.rv_category_list), "Gym");
        tap(((View) gym.getParent()).findViewById(R.id.img_category_menu));
        tap(main.getString(R.string.category_delete_activity));
        // An unused activity still asks for confirmation; OK removes it from the database and the
        // list.
        tap(main.getString(android.R.string.ok));
        assertEquals(1, categories().size());
        assertEquals("Client visits", categories().get(0).name);
        assertNull(row(main.findViewById(R.id.rv_category_list), "Gym"));

        // the editor says what its fields are, and a touch on "Disabled" disables the activity
        MoreMenuTest.tap(row(main.findViewById(R.id.rv_category_list), "Client visits"));
        EditText name = main.findViewById(R.id.edt_category_name);
        assertEquals("Name", String.valueOf(name.getHint()));
        // The name field spans its parent's full width.
        assertEquals(((View) name.getParent()).getWidth(), name.getWidth());
        MoreMenuTest.tap(main, ViewFinder.withText(main.findViewById(R.id.container), main.getString(R.string.Disabled)));
        tap(main.findViewById(R.id.tv_action));
        assertTrue(categories().get(0).disabled);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, so that lines break where the screen breaks them
    public void tripTakesTheActivityPickedInTheEditor() {
        Application app = RuntimeEnvironment.getApplication();
        Preferences.setUserEmail(app, "driver@fleet.example");
        // Seeds the default activities; the test relies on "Business" for the trip and "Medical"
        // in the picker.
        SetupUtils.INSTANCE.registerInit(app, Country.USA, 0);
        Vehicle car = new Vehicle(app);
        car.model = "Car";
        car.saveWithoutSync();
        Trip trip = new Trip(app);
        trip.vehicle = car;
        trip.category = Category.findByName(app, "Business");
        trip.date = trip.startTime = new Date();
        trip.startOdometer = 100;
        trip.endOdometer = 127;
        trip.saveWithoutSync();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        // The only trip's visible menu button opens the popup with Edit.
        MoreMenuTest.tap(ViewFinder.find(main.findViewById(R.id.elv_trip_list), v -> v.getId() == R.id.img_trip_menu && v.isShown()));
        MoreMenuTest.tap(popupText(main.getString(R.string.Edit)));
        MoreMenuTest.tap(main.findViewById(R.id.sv_trip_edit_category));
        TextView medical = (TextView) popupText("Medical");
        // the picker's row is as wide as its name
        assertEquals(1, medical.getLineCount());
        MoreMenuTest.tap(medical);
        MoreMenuTest.tap(main.findViewById(R.id.tv_action));
        // The trip is read back from the database, so the pick is shown to have been saved.
        assertEquals("Medical", Trip.lastTrip(app).category.name);
    }
}
