/*
 * Robolectric tests on top of DrivingTest that drive the app's screens by their views and check
 * the stored records. They cover three cases: naming a trip's unnamed end on the map editor with a
 * place saved nearby, the parking spot recorded as a running trip slows down, and opening or
 * searching a place on the Locations page. The tests share place(), which saves a Location
 * locally, and idle(), which drains the main looper. Every click or page change is followed by
 * idle() so the work it posts has run before a view is read.
 */
package com.ralveto.triplog.module.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinedex.triplog.R;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.web.Sync;
import com.ralveto.triplog.domain.GPSTracking;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.module.autostart.DrivingTest;
import com.ralveto.triplog.module.autostart.Services;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.setup2.AccountRun;
import com.ralveto.triplog.module.trip.ViewFinder;
import com.ralveto.triplog.module.vehicle.VehiclesTest;

import java.time.Duration;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Where a trip ended: the unnamed end of a trip named on the map screen (LocationMapEditActivity,
 * opened from the trip list) with a place the stand-in finds nearby; and the last parking spot
 * that tracking records when the car slows down, shown from the Info page; and a place opened from
 * its row on the Locations page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class LocationPlacesTest extends DrivingTest {

    /**
     * Runs the main looper's tasks that are due now without moving the clock, so posted UI work
     * finishes before the next assertion.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A saved place, unsynced; the trip tests use it too. */
    public static Location place(String name, String address, double lat, double lng) {
        Location l = new Location(Services.app());
        l.name = name;
        l.address = address;
        l.latitude = lat;
        l.longitude = lng;
        l.saveWithoutSync();
        return l;
    }

    @Test
    public void unnamedTripEndNamedOnTheMapWithANearbyPlace() throws Exception {
        AccountRun.register("joe@fleet.example", "secret1");
        AccountRun.login("joe@fleet.example", "secret1");
        // Sync runs while the named place is the only one saved; the unnamed end and the trip are
        // stored after it, locally only.
        place("Harbor Cafe", "5 Bay St", 32.0, -97.0);
        Sync.sync(app);
        // 0.0005 degrees of latitude is about 55 m north of Harbor Cafe (111 km per degree), close
        // enough that the editor offers that place for this spot.
        Location end = place(null, null, 32.0005, -97.0);
        Trip trip = AccountRun.savedTrip("Car", 100, 112);
        trip.date = trip.startTime = Calendar.getInstance().getTime();
        trip.toLocation = end;
        trip.saveWithoutSync();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ExpandableListView days = main.findViewById(R.id.elv_trip_list);
        // An ExpandableListView builds no child rows for collapsed groups, so every day group is
        // opened before the end-location label is looked for.
        for (int g = 0; g < days.getExpandableListAdapter().getGroupCount(); g++) days.expandGroup(g);
        idle();
        // isShown() skips labels that are hidden or out of view, so the click lands on a visible
        // trip row.
        View endLoc = ViewFinder.find(main.findViewById(R.id.elv_trip_list), v -> v.getId() == R.id.tv_trip_list_endloc && v.isShown());
        endLoc.performClick();
        idle();
        Intent opened = AccountRun.startedActivity(LocationMapEditActivity.class);
        assertNotNull(opened);
        LocationMapEditActivity map = Robolectric.buildActivity(LocationMapEditActivity.class, opened).setup().get();
        TextView name = map.findViewById(R.id.et_location_map_name);
        // The editor fills the name field with the nearby place, so the test waits for that before
        // it picks the same name from the suggestions.
        AccountRun.waitFor(() -> "Harbor Cafe".equals(name.getText().toString()));
        name.requestFocus();
        RecyclerView suggested = map.findViewById(R.id.rv_suggested_list);
        ViewFinder.clickText(suggested, "Harbor Cafe");
        map.findViewById(R.id.tv_location_map_save).performClick();
        idle();

        // The record is reloaded by the end location's own id, so the asserts show that the
        // existing Location took the picked place's name and address.
        Location named = ActiveRecordBase.load(app, Location.class, end.getId(), false);
        assertEquals("Harbor Cafe", named.name);
        assertEquals("5 Bay St", named.address);
        assertTrue(map.isFinishing());
        assertNotNull(AccountRun.startedActivity(MainActivity.class));
    }

    /** The Locations page: a tap on the centre of a place's row, beside its menu button, opens that place in the editor. */
    /** The Locations page, listing Depot and Harbor Cafe. */
    private static MainActivity locationsWithTwoPlaces() {
        place("Depot", "1 Yard Rd", 32.0, -97.0);
        place("Harbor Cafe", "5 Bay St", 32.1, -97.1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.gotoPage(MainActivity.Page.Location);
        idle();
        return main;
    }

    @Test
    public void aTapOnAPlaceRowOpensItInTheEditor() {
        MainActivity main = locationsWithTwoPlaces();
        ExpandableListView list = main.findViewById(R.id.elv_location_list);
        View row = ViewFinder.withText(list, "Harbor Cafe");
        while (row.getParent() != list) row = (View) row.getParent();
        VehiclesTest.tapRow(main, row);
        assertEquals("Harbor Cafe", ((TextView) main.findViewById(R.id.edt_location_name)).getText().toString());
    }

    /** The page's search: a touch on its icon opens the field across the title bar, and typing leaves the matching place. */
    @Test
    public void searchFieldSpansTheBarAndFindsAPlace() {
        MainActivity main = locationsWithTwoPlaces();
        View search = main.findViewById(R.id.slv_main_menu_search);
        com.ralveto.triplog.module.main.MoreMenuTest.tap(main, search.findViewById(R.id.ib_search));
        TextView field = search.findViewById(R.id.edt_location_search);
        // The open field must be visible and wider than half of the search view.
        assertTrue(field.isShown() && field.getWidth() > search.getWidth() / 2);
        field.setText("Harb");
        idle();
        ExpandableListView list = main.findViewById(R.id.elv_location_list);
        assertNotNull(ViewFinder.withText(list, "Harbor Cafe"));
        // withText gives null when no view under the list has that text, so Depot must be filtered
        // out by "Harb".
        assertTrue(ViewFinder.withText(list, "Depot") == null);
    }

    @Test
    public void lastParkingSpotIsWhereTheRunningTripSlowedDown() throws Exception {
        AccountRun.savedTrip("Car", 100, 110);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Opens the start dialog from the bottom centre button and starts a trip from it.
        main.findViewById(R.id.imgb_bottom_center_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_trip_start_start).performClick();
        services.run();
        main.gotoPage(MainActivity.Page.Info);
        idle();
        main.findViewById(R.id.pn_info_parking).performClick();
        // With no spot recorded yet, the parking panel only shows a dialog with this title.
        assertTrue(AccountRun.dialogShows(app.getString(R.string.show_parking_title_not_body)));
        for (int i = 0; i < 5; i++) {
            // Each step adds 200/111000 degrees, about 200 m north, so the five fixes lie at 0,
            // 200, 400, 600 and 800 m, each at speed 20.
            Services.handInFix(32.7767 + i * 200 / 111_000d, -96.797, 20);
            services.run();
        }
        // slowed to a crawl: 35 m in the next 20 s (the app asks for fixes 30 m apart)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // The last fix is 35 m past the previous one at speed 0, and it becomes the parking spot.
        Services.handInFix(32.7767 + 835 / 111_000d, -96.797, 0);
        services.run();
        String spot = new GPSTracking(app).getParkingCoordinate();
        // 835/111000 is 0.0075225, so the expected spot is "32.784223,-96.797000"; Locale.US keeps
        // the decimal point whatever the default locale is.
        assertEquals(String.format(Locale.US, "%.6f,%.6f", 32.7767 + 835 / 111_000d, -96.797), spot);

        main.gotoPage(MainActivity.Page.Info);
        idle();
        main.findViewById(R.id.pn_info_parking).performClick();
        Intent shown = shadowOf((Application) app).getNextStartedActivity();
        while (shown != null && !Intent.ACTION_VIEW.equals(shown.getAction())) shown = shadowOf((Application) app).getNextStartedActivity();
        assertNotNull(shown);
        // The data string is passed as the message, so a failure prints the URI that was actually
        // started.
        assertTrue(shown.getDataString(), shown.getDataString().startsWith("geo:" + spot + "?z=18&q=" + spot + "(Stopped at "));
    }
}
