/*
 * Seeds three trips of one vehicle over the first two days of the month, opens MainActivity and
 * checks that the trip list puts them in two day groups, shows no suggested place name and opens
 * RouteActivity from a day's map icon.
 */
package com.ralveto.triplog.module.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.brinedex.triplog.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.MoreMenuTest;
import com.ralveto.triplog.module.setup2.AccountRun;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The trip list, the first page of the main screen: this month's trips grouped by day and vehicle,
 * each day with its route's map button.
 */
@RunWith(RobolectricTestRunner.class)
public class TripListTest {

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void tripsOfTheMonthShowByDay() {
        Context context = RuntimeEnvironment.getApplication();
        // A user email is set before the activity is built.
        CommonPreferences.setUserEmail(context, "driver@example.com");
        Vehicle car = new Vehicle(context);
        car.model = "Car";
        car.saveWithoutSync();
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 1);
        day.set(Calendar.HOUR_OF_DAY, 9);
        // Start and end of each trip, each one going on from where the one before ended.
        int[][] odometers = {{100, 110}, {110, 125}, {125, 140}};
        for (int i = 0; i < odometers.length; i++) {
            Trip t = new Trip(context);
            t.vehicle = car;
            t.date = day.getTime();
            t.startOdometer = odometers[i][0];
            t.endOdometer = odometers[i][1];
            t.saveWithoutSync();
            // The day moves on after the second trip and each trip is an hour later: trips at 9
            // and 10 on day 1, then 11 on day 2.
            if (i == 1) day.add(Calendar.DAY_OF_MONTH, 1);
            day.add(Calendar.HOUR_OF_DAY, 1);
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ExpandableListView list = main.findViewById(R.id.elv_trip_list);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        // Two groups, one a day; how the three trips split between them is not checked.
        assertEquals(2, adapter.getGroupCount());
        assertEquals(3, adapter.getChildrenCount(0) + adapter.getChildrenCount(1));
        // a row shows no suggested place name while none is offered
        assertNull(ViewFinder.find(list, v -> v.isShown() && (v.getId() == R.id.tv_startloc_suggested || v.getId() == R.id.tv_endloc_suggested)));

        // a day's map icon, touched where the screen shows it, opens that day's route
        MoreMenuTest.tap(main, ViewFinder.find(list, v -> v.getId() == R.id.iv_trip_view_map && v.isShown()));
        // The tap must have started RouteActivity.
        assertNotNull(AccountRun.startedActivity(RouteActivity.class));
    }
}
