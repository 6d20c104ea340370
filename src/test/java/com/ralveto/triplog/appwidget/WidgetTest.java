/*
 * Drives the home-screen widgets through Robolectric's ShadowAppWidgetManager on top of
 * DrivingTest's app and services. Placing a widget creates it for a provider, runs its configure
 * activity with the radio choices set and checks that activity finished with RESULT_OK and the
 * same widget id. Reading and tapping work on the host's rendered widget views, and each tap then
 * runs the queued services before anything is checked. The tests feed GPS fixes between taps and
 * compare tracking status, the last trip and the widget's labels.
 */
package com.ralveto.triplog.appwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.domain.TrackingMethod;
import com.ralveto.triplog.domain.GPSTracking;
import com.ralveto.triplog.domain.GPSTrackingStatus;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.autostart.DrivingTest;
import com.ralveto.triplog.module.autostart.Services;
import com.ralveto.triplog.module.main.MainActivity;

import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * Home-screen widgets: the host places one, its configure screen saves what it shows, and its
 * buttons start, pause, resume and stop a trip through WidgetBroadcastReceiver.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetTest extends DrivingTest {
    /**
     * Taken fresh in setUp() for each test's app.
     */
    ShadowAppWidgetManager host;

    @Before
    public void setUp() throws Exception {
        host = shadowOf(AppWidgetManager.getInstance(app));
    }

    /** The host places the widget and opens its configure screen, as the provider info names it. */
    int place(Class<? extends WidgetProvider> provider, int layout, Class<? extends WidgetConfigure> configure,
              boolean recordedOdometer, boolean drivingTime) {
        // createWidget inflates the layout for the provider and returns the new id, which the
        // configure intent then carries.
        int id = host.createWidget(provider, layout);
        ActivityController<? extends WidgetConfigure> c = Robolectric.buildActivity(configure,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)).setup();
        ((RadioButton) c.get().findViewById(R.id.rad_appwidget_config_recorded_odometer)).setChecked(recordedOdometer);
        ((RadioButton) c.get().findViewById(R.id.rad_appwidget_config_driving_time)).setChecked(drivingTime);
        // A null view is passed, so this holds only while the OK handler ignores its view
        // argument.
        c.get().onOKButtonClick(null);
        assertEquals(Activity.RESULT_OK, shadowOf(c.get()).getResultCode());
        assertEquals(id, shadowOf(c.get()).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
        assertTrue(c.get().isFinishing());
        return id;
    }

    String text(int widget, int view) {
        return ((TextView) host.getViewFor(widget).findViewById(view)).getText().toString();
    }

    void tap(int widget, int view) throws Exception {
        assertTrue(host.getViewFor(widget).findViewById(view).performClick());
        // services.run() is relied on to run the work the click's broadcast queued, so the next
        // assertion sees its result.
        services.run();
    }

    /** Ten GPS fixes 10 s apart, driving north at 20 m/s from the given one on; returns the meters between them. */
    double drive(int from) throws Exception {
        for (int i = from; i < from + 10; i++) {
            // Each step moves 200 m north: 200/111000 degrees of latitude, taking a degree as
            // about 111 km, with 20 m/s as the speed over 10 s.
            Services.handInFix(32.7767 + i * 200 / 111_000d, -96.797, 20);
            services.run();
        }
        float[] meters = new float[1];
        // Distance from fix from to fix from+9: nine 200 m steps, about 1800 m, written into
        // meters[0].
        android.location.Location.distanceBetween(32.7767 + from * 200 / 111_000d, -96.797, 32.7767 + (from + 9) * 200 / 111_000d, -96.797, meters);
        return meters[0];
    }

    @Test
    public void oneByOneWidgetStartsPausesResumesAndStopsATrip() throws Exception {
        int w = place(WidgetProvider1x1.class, R.layout.appwidget_layout_1x1, WidgetConfigure1x1.class, false, false);
        assertEquals(app.getString(R.string.widget_start_trip), text(w, R.id.txt_appwidget_mileage_title));
        // Before a trip the pause/resume button is hidden.
        assertEquals(View.GONE, host.getViewFor(w).findViewById(R.id.img_appwidget_pause_resume).getVisibility());

        tap(w, R.id.img_appwidget_start_stop);
        assertEquals(GPSTrackingStatus.TRACKING, new GPSTracking(app).getStatus());
        // A trip started from the widget records MW as its tracking method.
        assertEquals(TrackingMethod.MW, Trip.lastTrip(app).getTrackingMethod());
        assertEquals(app.getString(R.string.GpsTracking), text(w, R.id.txt_appwidget_mileage_title));
        double driven = drive(0);

        tap(w, R.id.img_appwidget_pause_resume);
        assertEquals(GPSTrackingStatus.PAUSED, new GPSTracking(app).getStatus());
        assertEquals(app.getString(R.string.GpsPaused), text(w, R.id.txt_appwidget_mileage_title));
        // The pause/resume button is hidden again while paused, so resuming goes through the
        // start/stop button below.
        assertEquals(View.GONE, host.getViewFor(w).findViewById(R.id.img_appwidget_pause_resume).getVisibility());

        tap(w, R.id.img_appwidget_start_stop);
        assertEquals(GPSTrackingStatus.TRACKING, new GPSTracking(app).getStatus());
        // The second run starts at fix 10, 200 m north of fix 9; that leg falls across the pause
        // and is left out of driven, giving about 3600 m in all.
        driven += drive(10);
        tap(w, R.id.img_appwidget_start_stop);
        assertEquals(GPSTrackingStatus.STOPPED, new GPSTracking(app).getStatus());
        Trip trip = Trip.lastTrip(app);
        // the fixes of both runs, without the leg across the pause
        assertEquals(driven, trip.meters, 1);
        // Stopping is expected to open MainActivity on the TripEdit page.
        Intent editor = shadowOf(Services.app()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(MainActivity.Page.TripEdit, editor.getSerializableExtra(MainActivity.Page.class.getName()));
        assertEquals(app.getString(R.string.widget_start_trip), text(w, R.id.txt_appwidget_mileage_title));
    }

    /** A trip stopped from its notification while paused lasts only the time it tracked. */
    @Test
    public void aTripStoppedWhilePausedCountsOnlyItsTrackedTime() throws Exception {
        int w = place(WidgetProvider1x1.class, R.layout.appwidget_layout_1x1, WidgetConfigure1x1.class, false, false);
        // Read before the first tap, so tracked is an upper bound on the time tracked before the
        // pause.
        long started = System.currentTimeMillis();
        tap(w, R.id.img_appwidget_start_stop);
        tap(w, R.id.img_appwidget_pause_resume);
        long tracked = System.currentTimeMillis() - started;
        // A second of pause, long enough that counting paused time would break the check below.
        Thread.sleep(1000);
        // actions[1] of the tracking notification is taken as its stop action; send() fires its
        // PendingIntent as tapping it would.
        GPSTracking.getCurrentNotification().actions[1].actionIntent.send();
        services.run();
        assertEquals(GPSTrackingStatus.STOPPED, new GPSTracking(app).getStatus());
        long duration = new GPSTracking(app).getDurationMillis();
        assertTrue(duration + " of " + tracked, duration <= tracked);
    }

    @Test
    public void largerWidgetsShowOdometerOrTodaysMileageAsConfigured() throws Exception {
        Vehicle car = new Vehicle(app);
        car.model = "Car";
        car.saveWithoutSync();
        Trip trip = new Trip(app);
        trip.vehicle = car;
        trip.date = new Date();
        // One 25-unit trip dated today: the 2x2 set to recorded odometer should show the end
        // odometer, the 4x1 set to driving time today's 25.
        trip.startOdometer = 1200;
        trip.endOdometer = 1225;
        trip.saveWithoutSync();

        int twoByTwo = place(WidgetProvider2x2.class, R.layout.appwidget_layout_2x2, WidgetConfigure2x2.class, true, false);
        int fourByOne = place(WidgetProvider4x1.class, R.layout.appwidget_layout_4x1, WidgetConfigure4x1.class, false, true);
        assertEquals(app.getString(R.string.Odometer), text(twoByTwo, R.id.txt_appwidget_mileage_title));
        // The odometer is shown zero-padded to six digits.
        assertEquals("001225", text(twoByTwo, R.id.txt_appwidget_mileage));
        assertEquals(app.getString(R.string.widget_mileage_today), text(fourByOne, R.id.txt_appwidget_mileage_title));
        assertEquals("25", text(fourByOne, R.id.txt_appwidget_mileage));
    }

    @Test
    public void configureScreenWithoutAWidgetCancels() {
        // No EXTRA_APPWIDGET_ID is given, so the screen is expected to cancel and finish at once.
        WidgetConfigure screen = Robolectric.buildActivity(WidgetConfigure2x2.class,
                new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)).setup().get();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
    }
}
