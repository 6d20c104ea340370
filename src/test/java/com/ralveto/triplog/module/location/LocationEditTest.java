/*
 * Robolectric tests of saved locations, on MainActivity's Locations page and in a trip's place
 * picker. The first test types a name and coordinates, polls until the address is filled from
 * them, saves, and reads the row back. The middle test fills the picker with fifteen places on a
 * small fixed screen and checks that its add button still opens LocationEditActivity. The last
 * test edits, deletes and merges locations through rowMenu and ok, and reads the rows back through
 * stored. It also checks that a trip pointing at the merged location now points at the merge
 * target.
 */
package com.ralveto.triplog.module.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.MoreMenuTest;
import com.ralveto.triplog.module.setup2.AccountRun;
import com.ralveto.triplog.module.trip.ViewFinder;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.junit.ClassRule;
import org.junit.rules.ExternalResource;
import com.ralveto.triplog.module.dispatch.TeamSession;

/**
 * A saved location added from MainActivity's Locations page: name and coordinates typed in, the
 * address filled in from the stand-in's reverse geocoding, and Save writes the row.
 */
@RunWith(RobolectricTestRunner.class)
public class LocationEditTest {
    @ClassRule
    public static final ExternalResource SERVER = TeamSession.server();

    @Test
    public void locationAddedWithAddressFromCoordinates() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Preferences.setUserEmail(app, "driver@fleet.example");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.gotoPage(MainActivity.Page.Location);
        shadowOf(Looper.getMainLooper()).idle();
        // The first entry of currentFragments is the fragment on show; checking it before and
        // after each tap shows the page switching.
        assertTrue(main.currentFragments.get(0) instanceof LocationFragment);

        main.findViewById(R.id.ib_list_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.currentFragments.get(0) instanceof LocationEditFragment);
        ((TextView) main.findViewById(R.id.edt_location_name)).setText("Depot");
        ((TextView) main.findViewById(R.id.edt_location_latitude)).setText("32.0");
        ((TextView) main.findViewById(R.id.edt_location_longitude)).setText("-97.0");
        // The button turns the typed coordinates into an address, which arrives later.
        main.findViewById(R.id.ib_location_latitudetoaddress).performClick();
        TextView address = main.findViewById(R.id.edt_location_address);
        // The address arrives later, so the looper is idled every 20 ms until text appears or 60
        // seconds pass; an address still empty after that fails the assertion below.
        long end = System.currentTimeMillis() + 60000;
        while (address.getText().length() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        String filled = address.getText().toString();

        main.findViewById(R.id.tv_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        List<Location> saved = ActiveRecordBase.query(app, Location.class, null, "name = 'Depot'", null);
        assertEquals(1, saved.size());
        // the stand-in names no places: its address is the rounded coordinates, one part a line
        assertEquals("32.00000, -97.00000", filled);
        // The saved address keeps each comma-separated part on its own line: "32.00000, -97.00000"
        // is stored as "32.00000\n-97.00000".
        assertEquals("32.00000\n-97.00000", saved.get(0).address);
        assertEquals(32.0, saved.get(0).latitude, 1e-6);
        // Saving returns the page to the list.
        assertTrue(main.currentFragments.get(0) instanceof LocationFragment);
    }

    /**
     * These fields serve the later tests; JUnit builds a new instance for each test, so main must
     * be set in each test that uses it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    /**
     * Saves a location with only a name and returns it, so its id can be used to read it back
     * later.
     */
    private Location location(String name) {
        Location l = new Location(app);
        l.name = name;
        l.saveWithoutSync();
        return l;
    }

    /** Opens the row menu of the named location in the list and picks the item. */
    private void rowMenu(String name, int item) {
        View row = ViewFinder.withText(main.findViewById(R.id.elv_location_list), name);
        assertNotNull("no row " + name, row);
        ((View) row.getParent().getParent()).findViewById(R.id.ib_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewFinder.clickText(shadowOf(app).getLatestPopupWindow().getContentView(), main.getString(item));
    }

    /**
     * Confirms the latest dialog through its rtv_ok view, then runs the work that the confirmation
     * queued.
     */
    private void ok() {
        ShadowDialog.getLatestDialog().findViewById(R.id.rtv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Reloads the row from the database by id; the tests take null to mean the row was deleted.
     */
    private static Location stored(Location l) {
        return ActiveRecordBase.load(RuntimeEnvironment.getApplication(), Location.class, l.getId(), false);
    }

    /** A trip's place picker holding more places than its page: its add button stays on the page and opens the place editor. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void pickerWithManyPlacesKeepsItsAddButtonOnThePage() {
        Preferences.setUserEmail(app, "driver@fleet.example");
        new com.ralveto.triplog.domain.Vehicle(app).saveWithoutSync();
        // Fifteen places make the list longer than the 640 dp page that the add button must stay
        // on.
        for (int i = 0; i < 15; i++) location("Place " + i);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.imgb_bottom_center_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_trip_start_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.tv_trip_edit_location_from).performClick();
        // The picker is built from the intent MainActivity started for a result, since Robolectric
        // starts no activity on its own.
        LocationActivity picker = Robolectric.buildActivity(LocationActivity.class,
                shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        MoreMenuTest.tap(picker, picker.findViewById(R.id.ib_location_list_add));
        // AccountRun.startedActivity looks for the editor among the started activities; finding
        // none fails the test.
        assertNotNull(AccountRun.startedActivity(LocationEditActivity.class));
    }

    @Test
    @Config(qualifiers = "h3000dp") // every row of the list on screen below the toolbar
    public void locationsEditedDeletedAndMergedFromTheList() throws Exception {
        Preferences.setUserEmail(app, "driver@fleet.example");
        // Spare is edited and then deleted, Office is merged into HQ, and Home stays the trip's
        // start to show that the merge leaves the other end alone.
        Location home = location("Home"), office = location("Office"), spare = location("Spare"), hq = location("HQ");
        Trip trip = new Trip(app);
        trip.fromLocation = home;
        trip.toLocation = office;
        // The saved trip gives the merge a reference to Office that it has to move.
        trip.saveWithoutSync();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.gotoPage(MainActivity.Page.Location);
        shadowOf(Looper.getMainLooper()).idle();

        rowMenu("Spare", R.string.Edit);
        ((TextView) main.findViewById(R.id.edt_location_name)).setText("Yard");
        main.findViewById(R.id.tv_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // stored reads the database, so the new name is checked as saved, not only as shown.
        assertEquals("Yard", stored(spare).name);

        rowMenu("Yard", R.string.Delete);
        ok();
        assertNull(stored(spare));

        // Office merges into HQ: the trip now ends at HQ and Office is gone
        rowMenu("Office", R.string.mnu_merge_location);
        // The merge dialog lists the locations by name; tapping HQ picks the target, and ok then
        // confirms the merge.
        ViewFinder.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "HQ");
        ok();
        // The merge finishes later, so the test polls every 20 ms for up to 60 seconds until
        // Office's row is gone.
        long end = System.currentTimeMillis() + 60000;
        while (stored(office) != null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(stored(office));
        Trip moved = ActiveRecordBase.load(app, Trip.class, trip.getId(), false);
        // The trip's end has moved to HQ, while its start is still Home.
        assertEquals(hq, moved.toLocation);
        assertEquals(home, moved.fromLocation);
    }
}
