/*
 * Runs a GPS trip from start to stop on MainActivity. Robolectric records the service intents that
 * the app sends but does not run them, so runStartedService delivers each GPSTrackingService
 * command by hand. The same service instance is reused for the stop command, so the tracking state
 * it built up is kept. Fixes are pushed through the shadow LocationManager, and the looper clock
 * is moved on between them. The checks cover the trip's metres, start and end locations, the Route
 * rows, the notification text and the trip editor's computed end odometer and distance.
 */
package com.ralveto.triplog.module.gpstracking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.appwidget.NumberPicker;
import com.ralveto.triplog.domain.GPSTracking;
import com.ralveto.triplog.domain.GPSTrackingStatus;
import com.ralveto.triplog.domain.Route;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.trip.TripEditFragment;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.junit.ClassRule;
import org.junit.rules.ExternalResource;
import com.ralveto.triplog.module.dispatch.TeamSession;

/**
 * A trip started and stopped by GPS from the main screen's centre button: the fixes that the
 * framework's LocationManager hands to GPSTrackingService become Route rows and the trip's
 * distance, and stopping opens the editor with the end odometer computed.
 */
@RunWith(RobolectricTestRunner.class)
public class GpsTrackingTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs the last GPSTrackingService command that the app started, as Android would. */
    private GPSTrackingService runStartedService(GPSTrackingService service) {
        // Drains every intent that was started and keeps only the last one aimed at
        // GPSTrackingService.
        Intent intent, last = null;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (GPSTrackingService.class.getName().equals(intent.getComponent().getClassName())) last = intent;
        }
        assertNotNull(last);
        // The service is created only on the first call; on later calls the instance passed in
        // receives the command.
        if (service == null) service = Robolectric.buildService(GPSTrackingService.class, last).create().get();
        service.onStartCommand(last, 0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        return service;
    }

    private static android.location.Location fix(double lat, long time) {
        // Each fix has a fixed longitude, 10 m accuracy and a speed of 20, in metres per second as
        // Location defines it, so only the latitude and the time differ.
        android.location.Location l = new android.location.Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(-97.0);
        l.setAccuracy(10);
        l.setSpeed(20);
        l.setTime(time);
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    /**
     * A server that lives for the whole class.
     */
    @ClassRule
    public static final ExternalResource SERVER = TeamSession.server();

    @Test
    public void centreButtonStartsTrackingAndStopOpensTheEditor() throws Exception {
        // a new process: no tracking state that earlier tests left in the app's static fields
        com.ralveto.triplog.module.autostart.Services.driversPhone();
        Preferences.setUserEmail(app, "driver@fleet.example");
        // Grants fine, coarse and background location, so tracking can start without a permission
        // prompt.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        Vehicle car = new Vehicle(app);
        car.model = "Car";
        car.saveWithoutSync();
        Trip earlier = new Trip(app);
        earlier.vehicle = car;
        // Yesterday's trip ended at 1010, and the new trip's start odometer continues from it.
        earlier.date = new java.util.Date(System.currentTimeMillis() - 24 * 3600 * 1000L);
        earlier.startOdometer = 1000;
        earlier.endOdometer = 1010;
        earlier.saveWithoutSync();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The centre button opens a dialog, and its start button begins the trip.
        main.findViewById(R.id.imgb_bottom_center_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_trip_start_start).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Trip running = Trip.lastTrip(app);
        assertNotNull(running);
        assertEquals(1010, running.startOdometer);
        GPSTrackingService service = runStartedService(null);
        // The tracking status becomes TRACKING only after the service has run the start command.
        assertEquals(GPSTrackingStatus.TRACKING, new GPSTracking(app).getStatus());

        LocationManager lm = (LocationManager) app.getSystemService(Application.LOCATION_SERVICE);
        long t = System.currentTimeMillis();
        // northward, 0.01 degree of latitude (about 1.11 km) every two minutes
        for (int i = 0; i < 5; i++) {
            // The fix times step two minutes apart, and idleFor moves the clock on by the same
            // amount. Five fixes go from 32.00 to 32.04, which is four gaps of about 1.11 km.
            shadowOf(lm).simulateLocation(fix(32.0 + 0.01 * i, t + i * 120000L));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        }
        // the tracking notification: the distance so far in the unit, its speed and the time
        String driven = GPSTracking.getCurrentNotification().extras.getString(android.app.Notification.EXTRA_TEXT);
        // Checks for a decimal distance in miles, followed by a speed in mph.
        assertTrue(driven, driven.matches("\\d+\\.\\d mi driven so far \\| .+ mph.*"));

        // A second tap on the centre button stops tracking, and that command is run on the same
        // service instance.
        main.findViewById(R.id.imgb_bottom_center_menu).performClick();
        runStartedService(service);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Trip done = ActiveRecordBase.load(app, Trip.class, running.getId(), false);
        assertTrue(done.isFinished());
        // Four gaps of 0.01 degree of latitude come to about 4 × 1112 ≈ 4447 m, within 30 m.
        assertEquals(4447, done.meters, 30);
        // a Route row every five minutes of driving, and one at the stop
        List<Route> routes = ActiveRecordBase.query(app, Route.class);
        assertEquals(2, routes.size());
        // The second row is the one written at the stop, at the last fix.
        assertEquals(32.04, routes.get(1).lat, 1e-4);
        // The trip's start and end locations come from the first and the last fix.
        assertEquals(32.0, done.fromLocation.latitude, 1e-6);
        assertEquals(32.04, done.toLocation.latitude, 1e-6);
        assertTrue(main.currentFragments.get(0) instanceof TripEditFragment);
        // 4447 m is about 2.76 miles, and 1010 plus that shows as 1013.
        assertEquals(1013, ((NumberPicker) main.findViewById(R.id.widget_np_trip_endodometer)).getCurrent());
        // The same 2.76 miles is shown with one decimal as 2.8.
        assertEquals("2.8", ((TextView) main.findViewById(R.id.txt_trip_distance)).getText().toString());
    }
}
