/*
 * Builds one day with two trips, Home to Office at 7:00 and Office to Site at 9:00, then opens
 * RouteActivity from the day's map in the trip list. The GoogleMap it draws is obtained through
 * SupportMapFragment's async callback once the looper idles. The polyline of the second trip is
 * found by its tag and its end points are checked. Clicking that line must then move the pager to
 * the page at that line's index.
 */
package com.ralveto.triplog.module.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.viewpager2.widget.ViewPager2;

import com.brinedex.triplog.R;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Polyline;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.module.location.LocationPlacesTest;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.setup2.AccountRun;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The route map of a day (RouteActivity), opened from the day's map in the trip list: a line per
 * trip from its start through its place to its end, one marker per place, and a tap on a line
 * turns the pager to that trip.
 */
@RunWith(RobolectricTestRunner.class)
public class RouteMapTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }


    @Test
    public void dayMapDrawsEachTripAndALineTapShowsItsTrip() {
        Preferences.setUserEmail(app, "driver@fleet.example");
        // The places sit 0.1 degrees of latitude apart, so a line's ends can be told apart by
        // latitude alone.
        Location home = LocationPlacesTest.place("Home", null, 32.0, -97.0);
        Location office = LocationPlacesTest.place("Office", null, 32.1, -97.0);
        Location site = LocationPlacesTest.place("Site", null, 32.2, -97.0);
        Trip first = AccountRun.savedTrip("Car", 100, 107);
        // Both start times come from one Calendar holding today's date, so the two trips fall on
        // the same day's map.
        Calendar at = Calendar.getInstance();
        at.set(Calendar.HOUR_OF_DAY, 7);
        first.date = first.startTime = at.getTime();
        first.fromLocation = home;
        first.toLocation = office;
        first.saveWithoutSync();
        Trip second = new Trip(app);
        second.vehicle = first.vehicle;
        at.set(Calendar.HOUR_OF_DAY, 9);
        second.date = second.startTime = at.getTime();
        second.startOdometer = 107;
        second.endOdometer = 114;
        second.fromLocation = office;
        second.toLocation = site;
        second.saveWithoutSync();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ViewFinder.find(main.findViewById(R.id.elv_trip_list), v -> v.getId() == R.id.v_map && v.isShown()).performClick();
        idle();
        Intent opened = AccountRun.startedActivity(RouteActivity.class);
        assertNotNull(opened);
        RouteActivity route = Robolectric.buildActivity(RouteActivity.class, opened).setup().get();
        idle();
        // A one-slot array lets the lambda store the map, since a lambda cannot assign to a local
        // variable.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) route.getSupportFragmentManager().findFragmentById(R.id.ll_map)).getMapAsync(m -> map[0] = m);
        idle();

        // Three markers for Home, Office and Site, with Office shared by both trips, and one
        // polyline per trip.
        assertEquals(3, map[0].getMarkers().size());
        assertEquals(2, map[0].getPolylines().size());
        // The test does not rely on polyline order; the line tagged with the second trip's id is
        // picked, as index 0 or 1.
        int index = second.getId().equals(map[0].getPolylines().get(0).getTag()) ? 0 : 1;
        Polyline line = map[0].getPolylines().get(index);
        assertEquals(second.getId(), line.getTag());
        assertEquals(32.1, line.getPoints().get(0).latitude, 1e-9);
        assertEquals(32.2, line.getPoints().get(line.getPoints().size() - 1).latitude, 1e-9);
        ViewPager2 pager = (ViewPager2) ViewFinder.find(route.getWindow().getDecorView(), v -> v instanceof ViewPager2);
        // The pager is first moved to the other page, for example page 1 when index is 0, so the
        // click has to turn it back to show that it acts.
        pager.setCurrentItem(1 - index);
        map[0].performPolylineClick(line);
        idle();
        assertEquals(index, pager.getCurrentItem());
    }
}
