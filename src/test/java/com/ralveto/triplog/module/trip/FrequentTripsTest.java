/*
 * Drives the Frequent Trips page from start to finish. A rule row is added, its two locations are
 * picked through LocationActivity, and its activity is picked through a popup; then the saved
 * TripRule is checked. The same MainActivity then starts a GPS trip from the Trip page, feeds it
 * fixes moving north from the first place to the second, and stops it. The finished trip must
 * carry both places and the rule's category. The services runner comes from DrivingTest, and
 * pickLocation needs the field main to be set before it runs.
 */
package com.ralveto.triplog.module.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.ExpandableListView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinedex.triplog.R;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.GPSTracking;
import com.ralveto.triplog.domain.GPSTrackingStatus;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.module.location.LocationPlacesTest;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.TripRule;
import com.ralveto.triplog.module.autostart.DrivingTest;
import com.ralveto.triplog.module.autostart.Services;
import com.ralveto.triplog.module.location.LocationActivity;
import com.ralveto.triplog.module.main.MainActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * A trip rule made on the Frequent Trips page (locations picked in LocationActivity, the activity
 * from the row's list) gives its activity to a GPS trip between those places when it stops.
 */
@RunWith(RobolectricTestRunner.class)
public class FrequentTripsTest extends DrivingTest {
    /**
     * Set by the test before pickLocation is called, because pickLocation reads rows and delivers
     * results through it.
     */
    private MainActivity main;

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }


    /** Taps the row's location field and picks the location in LocationActivity. */
    private void pickLocation(int field, Location l) {
        RecyclerView rules = main.findViewById(R.id.rv_frequent_trips);
        // Row 0 is the rule the add button just created. The tap starts LocationActivity for a
        // result instead of opening it, so the next line takes that pending request.
        rules.getChildAt(0).findViewById(field).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // The picker is built from the same intent main sent, so its result can be handed back
        // against that request.
        LocationActivity picker = Robolectric.buildActivity(LocationActivity.class, started.intent).setup().get();
        idle();
        ExpandableListView list = picker.findViewById(R.id.elv_location_list);
        // Scans every group and child of the picker's list and clicks each child equal to the
        // wanted Location; the picker must be finishing after that click.
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
                if (l.equals(list.getExpandableListAdapter().getChild(g, c))) picker.onChildClick(list, null, g, c, 0);
            }
        }
        assertTrue(picker.isFinishing());
        // Hands the picker's result code and data to main as the answer to its request, since the
        // two activities were built separately.
        shadowOf(main).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        idle();
    }

    @Test
    public void ruleMadeOnThePageSetsTheActivityOfAStoppedTrip() throws Exception {
        Category business = new Category(app), commute = new Category(app);
        business.name = "Business";
        commute.name = "Commute";
        business.saveWithoutSync();
        commute.saveWithoutSync();
        com.ralveto.triplog.module.setup2.AccountRun.savedTrip("Car", 100, 110);
        Location home = LocationPlacesTest.place("Home", null, 32.7767, -96.797);
        // Office lies 2000 metres north of Home: 2000 / 111,000 metres per degree of latitude is
        // about 0.018 degrees, with the longitude unchanged.
        Location office = LocationPlacesTest.place("Office", null, 32.7767 + 2000 / 111_000d, -96.797);

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.gotoPage(MainActivity.Page.FrequentTrips);
        idle();
        main.findViewById(R.id.ib_frequent_trips_add).performClick();
        idle();
        pickLocation(R.id.rl_from, home);
        pickLocation(R.id.rl_to, office);
        RecyclerView rules = main.findViewById(R.id.rv_frequent_trips);
        rules.getChildAt(0).findViewById(R.id.tv_frequent_activity).performClick();
        idle();
        // The activity list is a popup window, so the Commute entry is clicked inside its content
        // view; the assertions below expect this choice to have saved the rule.
        ViewFinder.clickText(shadowOf((Application) app).getLatestPopupWindow().getContentView(), "Commute");
        List<TripRule> saved = TripRule.query(app, TripRule.class);
        assertEquals(1, saved.size());
        assertEquals(home, saved.get(0).fromLocation);
        assertEquals(office, saved.get(0).toLocation);
        assertEquals(commute, saved.get(0).category);

        // a GPS trip from home to the office, started and stopped with the trip page's centre button
        main.gotoPage(MainActivity.Page.Trip);
        idle();
        main.findViewById(R.id.imgb_bottom_center_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_trip_start_start).performClick();
        services.run();
        assertEquals(GPSTrackingStatus.TRACKING, new GPSTracking(app).getStatus());
        // Eleven fixes, i = 0 to 10, each 200 metres further north: i = 0 sits on Home's latitude
        // and i = 10 gives 10 × 200 = 2000 metres, exactly Office's, so the trip ends at the place
        // the rule names.
        for (int i = 0; i <= 10; i++) {
            Services.handInFix(32.7767 + i * 200 / 111_000d, -96.797, 20);
            services.run();
        }
        // A second tap on the centre button stops the running trip, and services.run lets the stop
        // complete before the trip is read.
        main.findViewById(R.id.imgb_bottom_center_menu).performClick();
        services.run();

        Trip trip = Trip.lastTrip(app);
        assertTrue(trip.isFinished());
        assertEquals(home, trip.fromLocation);
        assertEquals(office, trip.toLocation);
        assertEquals(commute, trip.category);
    }
}
