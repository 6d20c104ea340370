package com.ralveto.triplog.module.RoutePlanning;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.ExpandableListView;

import com.brinedex.triplog.R;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.module.location.LocationPlacesTest;
import com.ralveto.triplog.module.autostart.DrivingTest;
import com.ralveto.triplog.module.autostart.Services;
import com.ralveto.triplog.module.main.MoreMenuTest;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.trip.ViewFinder;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Route planning from MainActivity's Route page: the places ticked in the list, ordered by the
 * stand-in's optimized directions from the current GPS fix, open in the maps app as a round trip
 * that visits the nearer place first.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class RoutePlanningTest extends DrivingTest {


    /** Touches the view through the screen's window, as a finger does, and lets the list's click run. */
    private static void touch(MainActivity main, android.view.View v) {
        MoreMenuTest.tap(main, v);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Touches the name on the place's row, off its tick box. */
    private static void tick(MainActivity main, ExpandableListView list, String name) {
        touch(main, ViewFinder.withText(list, name));
    }

    /** The tick box on the row of the place, as the list binds it now. */
    private static CheckBox box(ExpandableListView list, String name) {
        list.invalidateViews();
        shadowOf(Looper.getMainLooper()).idle();
        android.view.View row = ViewFinder.withText(list, name);
        while (row.getParent() != list) row = (android.view.View) row.getParent();
        return row.findViewById(R.id.chk_route_planning);
    }

    @Test
    public void aTouchOnAPlacesNameTicksAndUnticksItAsATouchOnItsBoxDoes() {
        LocationPlacesTest.place("Near", null, 32.78, -96.797);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.gotoPage(MainActivity.Page.Route);
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView list = main.findViewById(R.id.elv_location_list);
        tick(main, list, "Near");
        assertTrue(box(list, "Near").isChecked());
        tick(main, list, "Near");
        assertFalse(box(list, "Near").isChecked());
        touch(main, box(list, "Near"));
        assertTrue(box(list, "Near").isChecked());
    }

    @Test
    public void tickedPlacesOpenInTheMapsAppInTheOptimizedOrder() throws Exception {
        Location far = LocationPlacesTest.place("Far", null, 32.9, -96.797);
        Location near = LocationPlacesTest.place("Near", null, 32.78, -96.797);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.gotoPage(MainActivity.Page.Route);
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView list = main.findViewById(R.id.elv_location_list);
        // each place reads its name, then its address, beside its tick box
        android.view.View name = ViewFinder.withText(list, "Near"), row = name;
        while (row.getParent() != list) row = (android.view.View) row.getParent();
        int[] top = new int[2], address = new int[2], box = new int[2];
        name.getLocationOnScreen(top);
        row.findViewById(R.id.tv_location_child_address).getLocationOnScreen(address);
        row.findViewById(R.id.chk_route_planning).getLocationOnScreen(box);
        org.junit.Assert.assertTrue(top[1] < address[1] && box[0] < top[0]);
        tick(main, list, "Far");
        tick(main, list, "Near");
        main.findViewById(R.id.ib_list_planning).performClick();
        Services.handInFix(32.7767, -96.797, 0);

        Intent[] maps = new Intent[1];
        Services.waitFor(() -> {
            Intent i;
            while ((i = shadowOf((Application) app).getNextStartedActivity()) != null) {
                if (Intent.ACTION_VIEW.equals(i.getAction())) maps[0] = i;
            }
            return maps[0] != null;
        });
        assertNotNull(maps[0]);
        Location here = new Location();
        here.latitude = 32.7767;
        here.longitude = -96.797;
        String at = RoutePlanningFragment.getGoogleMapAddress(here);
        assertEquals("http://maps.google.com/maps?saddr=" + at + "&daddr=" + RoutePlanningFragment.getGoogleMapAddress(near)
                + "%20to:" + RoutePlanningFragment.getGoogleMapAddress(far) + "%20to:" + at, maps[0].getDataString());
    }
}
