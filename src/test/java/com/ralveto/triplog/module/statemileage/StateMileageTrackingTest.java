/*
 * Inherits app and a services runner from DrivingTest. services.run() moves the tracking services
 * forward after each step. The first test signs in, saves a location with a Texas address at the
 * trip's final position, and turns an earlier trip's vehicle into a truck. It then starts a trip
 * from MainActivity's centre menu, feeds eleven GPS fixes 200 m apart northward, stops the trip
 * and waits for the single StateMileage record. The second test calls the address parsers
 * directly: the static getState and the instance method getHighway.
 */
package com.ralveto.triplog.module.statemileage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.brinedex.triplog.R;
import com.ralveto.appshared.web.Sync;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.domain.State;
import com.ralveto.triplog.domain.StateMileage;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.autostart.DrivingTest;
import com.ralveto.triplog.module.autostart.Services;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.setup2.AccountRun;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * State mileage that GPS tracking records for a truck (StateMileageTracker): the stop's address,
 * from the stand-in's reverse geocoding, names the state that the driven miles go to; and the
 * rules that read the state and the highway out of an address.
 */
@RunWith(RobolectricTestRunner.class)
public class StateMileageTrackingTest extends DrivingTest {

    @Test
    public void truckTripStoppedInTexasAddsItsMilesToTexas() throws Exception {
        AccountRun.register("lou@fleet.example", "secret1");
        AccountRun.login("lou@fleet.example", "secret1");
        // A degree of latitude is about 111,000 m, so 10 steps of 200 m move the position 2000 m
        // north. This equals the last fix (i = 10), which places the yard at the stop.
        double endLat = 32.7767 + 10 * 200 / 111_000d;
        Location yard = new Location(app);
        yard.name = "Yard";
        yard.address = "100 Commerce St, Dallas, TX 75202";
        yard.latitude = endLat;
        yard.longitude = -96.797;
        yard.saveWithoutSync();
        Sync.sync(app);
        // savedTrip supplies the "Rig" vehicle. It is then marked as a truck, because state
        // mileage is recorded for trucks.
        Trip earlier = AccountRun.savedTrip("Rig", 5000, 5010);
        Vehicle rig = earlier.vehicle;
        rig.truck = true;
        rig.saveWithoutSync();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.imgb_bottom_center_menu).performClick();
        // The centre button opens a dialog, and its start icon begins the trip.
        ShadowDialog.getLatestDialog().findViewById(R.id.img_trip_start_start).performClick();
        services.run();
        // i runs from 0 to 10 inclusive: 11 fixes with 10 gaps of 200 m, 2 km in all.
        for (int i = 0; i <= 10; i++) {
            Services.handInFix(32.7767 + i * 200 / 111_000d, -96.797, 20);
            services.run();
        }
        // A second press of the centre button stops the trip, which leads to the state mileage
        // record.
        main.findViewById(R.id.imgb_bottom_center_menu).performClick();
        services.run();

        Services.waitFor(() -> !StateMileage.query(app, StateMileage.class).isEmpty());
        List<StateMileage> miles = StateMileage.query(app, StateMileage.class);
        // Exactly one record: Texas, the truck, and the driven distance.
        assertEquals(1, miles.size());
        assertEquals(State.TX, miles.get(0).state);
        assertEquals(rig.getId(), miles.get(0).vehicle.getId());
        // 2 km driven: 1.24 miles
        assertEquals(1.24f, miles.get(0).mileage, 0.02f);
    }

    @Test
    public void stateAndHighwayAreReadFromTheEndOfAnAddress() {
        assertEquals(State.TX, StateMileageTracker.getState("100 Commerce St, Dallas, TX 75202"));
        // A lone state code at the end of an address, with no comma-separated parts, is still
        // recognised.
        assertEquals(State.NV, StateMileageTracker.getState("Stateline NV"));
        assertNull(StateMileageTracker.getState("12 Main St"));
        // only the last four parts are looked at
        assertNull(StateMileageTracker.getState("TX Ranch Road, Far Away Place Here"));
        StateMileageTracker tracker = new StateMileageTracker();
        // Expected forms: "I-20" keeps its hyphen, "Interstate 35" becomes "I35", "State Highway
        // 4" becomes "I4", and a street with no highway gives null.
        assertEquals("I-20", tracker.getHighway("I-20 W, Abilene, TX"));
        assertEquals("I35", tracker.getHighway("Interstate 35 N, Austin, TX"));
        assertEquals("I4", tracker.getHighway("State Highway 4, Ocala, FL"));
        assertNull(tracker.getHighway("Elm St, Dallas, TX"));
    }
}
