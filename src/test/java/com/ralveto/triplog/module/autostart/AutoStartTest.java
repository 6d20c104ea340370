/*
 * Drives each auto-start option end to end under Robolectric: a test sets business hours, stores
 * an option and restarts the services, hands in the trigger as a broadcast, sensor event or beacon
 * state, then runs the services so they react. Fixes handed in by drive and standStill move a
 * latitude kept on the test instance, and drive also tallies the straight-line legs that arrive
 * while tracking is on. The finishing checks compare that tally with the stored trip, so a test
 * must end tracking only after all its fixes are handed in.
 */
package com.ralveto.triplog.module.autostart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;

import com.brinedex.triplog.R;
import com.ralveto.domain.AutoStartOption;
import com.ralveto.domain.TrackingMethod;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.VelApplication;
import com.ralveto.triplog.domain.BusinessWeekHours;
import com.ralveto.triplog.domain.GPSTracking;
import com.ralveto.triplog.domain.GPSTrackingStatus;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.module.main.MainActivity;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.Region;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * Auto-start: each trigger, handed in as the system or the device stand-in would give it, starts a
 * trip tagged with its TrackingMethod through the receivers and services the manifest and
 * AutoStartService register, and its end stops the trip.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoStartTest extends DrivingTest {
    /**
     * The only Bluetooth address stored for auto-start; any other address, like the one the
     * Bluetooth test tries first, must be ignored.
     */
    static final String CAR_KIT = "00:11:22:33:44:55";

    /**
     * Current latitude, moved only northward by drive and by the magic test's long jump, so each
     * fix continues from the last.
     */
    double lat = 32.7767;
    /** The fixes that GPS tracking received, and the straight lines between them. */
    int trackedFixes;
    /**
     * Summed on the test side only for fixes that arrived while the status was already TRACKING,
     * leaving out the first such fix, which opens the first leg.
     */
    double trackedMeters;

    /** Business hours around the clock, every day. */
    void businessHoursAllDay() {
        // Minutes of the day from 0 to 1439, where 1439 = 24 × 60 − 1 is 23:59.
        Services.businessHours(0, 1439);
    }

    /** The option as the settings screens save it: stored, then the background services restarted. */
    void choose(AutoStartOption option, int speedThresholdMph) throws Exception {
        Preferences.setAutoStartOption(app, option);
        // The threshold is saved as text, as the settings screen keeps it; 0 is passed by every
        // option test that starts without waiting for speed.
        Preferences.setString(app, R.string.auto_save_speed_threshold, Integer.toString(speedThresholdMph));
        // The refresh must come before services.run, which then starts the restarted services with
        // the new option and threshold.
        Preferences.refresh(app, true);
        services.run();
    }

    /** GPS fixes 10 s apart, driving north at 20 m/s. */
    void drive(int fixes) throws Exception {
        for (int i = 0; i < fixes; i++) {
            // The status is read before the fix is handed in, so the fix that turns tracking on is
            // not counted as tracked.
            boolean tracking = status() == GPSTrackingStatus.TRACKING;
            // One degree of latitude is about 111 km, so this steps about 200 m north, which is 10
            // s at the 20 m/s handed in as the speed.
            lat += 200 / 111_000d;
            Services.handInFix(lat, -96.797, 20);
            services.run();
            // The post-increment skips only the first tracked fix: with tracking already on, 12
            // fixes give 11 legs of about 200 m, about 2200 m in all.
            if (tracking && trackedFixes++ > 0) {
                float[] leg = new float[1];
                // The leg is measured with the same Android formula on the previous and new
                // latitude instead of assuming 200 m.
                android.location.Location.distanceBetween(lat - 200 / 111_000d, -96.797, lat, -96.797, leg);
                trackedMeters += leg[0];
            }
        }
    }

    GPSTrackingStatus status() {
        // A fresh GPSTracking is made on each call rather than one kept by the test.
        return new GPSTracking(app).getStatus();
    }

    /** The trip that auto-start ran, finished, with its method and a distance from the fixes. */
    Trip assertFinishedTrip(TrackingMethod method) {
        assertEquals(GPSTrackingStatus.STOPPED, status());
        Trip trip = Trip.lastTrip(app);
        assertNotNull(trip);
        assertEquals(method, trip.getTrackingMethod());
        assertNotNull(trip.endTime);
        // The 1500 m floor sits below the roughly 2200 m that twelve fixes after a start give, so
        // it rejects a trip that missed most of them.
        assertTrue("meters " + trip.meters, trip.meters > 1500);
        return trip;
    }

    /** The GPS-tracked trip's distance is the sum of the legs between all the fixes it received. */
    void assertDistanceOfTrackedFixes() {
        // A 1 m tolerance absorbs float rounding across the summed legs.
        assertEquals(trackedMeters, Trip.lastTrip(app).meters, 1);
    }

    void battery(int plugged) throws Exception {
        // EXTRA_PLUGGED of 0 means on battery, so battery(0) is the unplug that ends a power trip.
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, plugged));
        services.run();
    }

    @Test
    public void powerPlugStartsAndUnplugStopsTrip() throws Exception {
        businessHoursAllDay();
        choose(AutoStartOption.Power, 0);
        battery(BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals(GPSTrackingStatus.TRACKING, status());
        // A power start is tagged AP before any fix arrives.
        assertEquals(TrackingMethod.AP, Trip.lastTrip(app).getTrackingMethod());
        drive(12);
        battery(0);
        assertFinishedTrip(TrackingMethod.AP);
        assertDistanceOfTrackedFixes();
    }

    /** USB power counts only when every source is accepted, and no trip starts outside business hours. */
    @Test
    public void powerRules() throws Exception {
        choose(AutoStartOption.Power, 0);
        battery(BatteryManager.BATTERY_PLUGGED_AC);
        // Business hours were never set in this test, so plugging in falls outside them.
        assertNull("after hours with no after-hours category", Trip.lastTrip(app));
        battery(0);
        businessHoursAllDay();
        // Only after unplugging and setting all-day hours is USB tried, so the null trip comes
        // from the USB rule alone.
        battery(BatteryManager.BATTERY_PLUGGED_USB);
        assertNull("USB with power source AC", Trip.lastTrip(app));
        assertEquals(GPSTrackingStatus.STOPPED, status());
    }

    /**
     * With a speed threshold the trip waits for three fixes at driving speed and starts at the older
     * of the two that confirmed it; with no speed within the timeout the attempt ends until power comes back.
     */
    @Test
    public void speedThresholdWaitsForDrivingAndTimesOut() throws Exception {
        businessHoursAllDay();
        choose(AutoStartOption.Power, 10);
        battery(BatteryManager.BATTERY_PLUGGED_AC);
        // Idling the main looper for the whole stored timeout lets the attempt expire before any
        // fix is handed in.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(Preferences.getAutoStartTimeoutMinutes(app)));
        services.run();
        // These three fixes at 20 m/s, about 45 mph, would pass the 10 mph threshold, so no trip
        // means the attempt had already ended.
        drive(3);
        assertNull("timed out", Trip.lastTrip(app));
        String timeOut = app.getString(R.string.auto_start_service_time_out_head);
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()
                .stream().anyMatch(n -> timeOut.equals(n.extras.getString(Notification.EXTRA_TITLE))));

        // Unplugging and plugging in again begins a fresh attempt with a new timeout.
        battery(0);
        battery(BatteryManager.BATTERY_PLUGGED_AC);
        drive(2);
        // The second fix's wall-clock time under the test clock, taken right after it is handed
        // in; the trip started by the third fix must be dated here.
        long secondFix = Services.CLOCK_START + SystemClock.elapsedRealtime();
        assertNull("two fixes at speed are not enough", Trip.lastTrip(app));
        drive(1);
        Trip trip = Trip.lastTrip(app);
        assertEquals(TrackingMethod.AP, trip.getTrackingMethod());
        assertEquals(secondFix, trip.date.getTime());
        assertEquals(GPSTrackingStatus.TRACKING, status());
    }

    @Test
    public void bluetoothCarKitConnectStartsAndDisconnectStopsTrip() throws Exception {
        businessHoursAllDay();
        Preferences.setAutoStartBluetoothAddresses(app, new HashSet<>(Collections.singleton(CAR_KIT)));
        choose(AutoStartOption.Bluetooth, 0);
        // A paired-looking device whose address is not the stored one.
        BluetoothDevice other = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("66:77:88:99:AA:BB");
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, other));
        services.run();
        assertNull("a device not chosen for auto-start", Trip.lastTrip(app));

        BluetoothDevice kit = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(CAR_KIT);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_CONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, kit));
        services.run();
        assertEquals(GPSTrackingStatus.TRACKING, status());
        // Tracking keeps the address of the device that started it.
        assertEquals(CAR_KIT, new GPSTracking(app).getBluetoothAddress());
        drive(12);
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, kit));
        services.run();
        assertFinishedTrip(TrackingMethod.AB);
        assertDistanceOfTrackedFixes();
    }

    @Test
    public void beaconInRangeStartsAndRegionExitStopsTrip() throws Exception {
        businessHoursAllDay();
        choose(AutoStartOption.Beacon, 0);
        ((VelApplication) app).updateBeaconMonitoring(true);
        BeaconManager manager = BeaconManager.getInstanceForApplication(app);
        // The first region BeaconMonitor registered, entered below and then left to end the trip.
        Region region = BeaconMonitor.getRegions().get(0);
        manager.handInRegionState(region, true);
        // The beacon carries the region's first identifier so it falls within that region.
        manager.handInBeacons(Collections.singletonList(new Beacon(region.getId1(), Identifier.parse("1"), Identifier.parse("7"))));
        services.run();
        assertTrue(com.ralveto.triplog.domain.Beacon.isInsideAny(app));
        assertEquals(GPSTrackingStatus.TRACKING, status());
        drive(12);
        manager.handInRegionState(region, false);
        services.run();
        assertFinishedTrip(TrackingMethod.AI);
        assertDistanceOfTrackedFixes();
    }

    @Test
    public void timeWindowStartsAndEndsTrip() throws Exception {
        Calendar now = Calendar.getInstance();
        // The current minute of the day, e.g. 14:05 gives 845.
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // Windows open at this minute and the next, both running to 23:59, so the tick below finds
        // business hours begun.
        Services.businessHours(minute, 1439);
        Services.businessHours(minute + 1, 1439);
        choose(AutoStartOption.Time, 0);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        services.run();
        assertEquals(GPSTrackingStatus.TRACKING, status());
        drive(12);
        // Clearing every stored window first leaves only the ones added next, which close at the
        // current minute or the one after.
        BusinessWeekHours.delete(app, BusinessWeekHours.class);
        Services.businessHours(0, minute);
        Services.businessHours(0, minute + 1);
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        services.run();
        assertFinishedTrip(TrackingMethod.AT);
        assertDistanceOfTrackedFixes();
    }

    @Test
    public void magicMotionStartsAndStandingStillStopsTrip() throws Exception {
        businessHoursAllDay();
        Robolectric.buildActivity(MainActivity.class).setup();
        // Magic with a 5 mph threshold; the fixes below at 20 m/s exceed it.
        choose(AutoStartOption.Magic, 5);
        // The running engine shakes the phone between fixes: small vibrations around gravity.
        SensorManager sm = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // Each of the 30 rounds sends 100 accelerometer events 100 ms apart, 10 s of sleep
        // matching the 10 s between fixes.
        for (int fix = 0; fix < 30; fix++) {
            for (int i = 0; i < 100; i++) {
                SystemClock.sleep(100);
                // The z value swings to 10.8 and 8.8 around 9.8 m/s² gravity, so x and y stay
                // still while the phone shakes.
                shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                        .setValues(new float[] {0, 0, 9.8f + (i % 2 == 0 ? 1 : -1)}).setTimestamp(i).build());
            }
            drive(1);
        }
        Trip trip = Trip.lastTrip(app);
        assertNotNull(trip);
        assertEquals(TrackingMethod.AM, trip.getTrackingMethod());
        assertEquals(GPSTrackingStatus.TRACKING, status());
        // a fix after more than five minutes without one counts the routed leg, not the straight line
        float before = new GPSTracking(app).getMetersDriven();
        float[] line = new float[1];
        // 0.05 degree north is about 5.5 km as a straight line.
        android.location.Location.distanceBetween(lat, -96.797, lat + 0.05, -96.797, line);
        lat += 0.05;
        // Six minutes without a fix passes the five-minute gap the comment above relies on.
        ShadowSystemClock.advanceBy(Duration.ofMinutes(6));
        Services.handInFix(lat, -96.797, 20);
        services.run();
        // The wait holds until the added distance exceeds the straight line by more than 5%, which
        // a straight-line count never would; the assert below then fails if the wait gave up.
        Services.waitFor(() -> new GPSTracking(app).getMetersDriven() - before > line[0] * 1.05);
        assertTrue(new GPSTracking(app).getMetersDriven() - before > line[0] * 1.05);
        // Seven minutes of fixes at zero speed end the trip.
        standStill(7);
        assertFinishedTrip(TrackingMethod.AM);
    }

    /** Fixes at the same place, 10 s apart. */
    void standStill(int minutes) throws Exception {
        // Six fixes per minute, matching 10 s between fixes.
        for (int i = 0; i < minutes * 6; i++) {
            Services.handInFix(lat, -96.797, 0);
            services.run();
        }
    }

    @Test
    public void bootResetsAStaleTripAndKeepsWatchingForPower() throws Exception {
        businessHoursAllDay();
        choose(AutoStartOption.Power, 0);
        GPSTracking tracking = new GPSTracking(app);
        // Persisting TRACKING before the boot broadcast imitates a trip left running when the
        // phone turned off.
        tracking.setStatus(GPSTrackingStatus.TRACKING);
        tracking.persist();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        services.run();
        assertEquals(GPSTrackingStatus.STOPPED, status());
        // Plugging in after the boot reset must still start tracking.
        battery(BatteryManager.BATTERY_PLUGGED_AC);
        assertEquals(GPSTrackingStatus.TRACKING, status());
    }

    @Test
    public void keepAliveWorkerRestartsTheAutoStartService() throws Exception {
        // Only the option is stored here, with no refresh, yet running the services already starts
        // AutoStartService.
        Preferences.setAutoStartOption(app, AutoStartOption.Power);
        services.run();
        assertNotNull(services.get(AutoStartService.class));
        services.stopAll();
        // After every service is stopped, idling 15 minutes on the main looper lets the keep-alive
        // worker run and start the service again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        services.run();
        assertNotNull(services.get(AutoStartService.class));
        String title = shadowOf(services.get(AutoStartService.class)).getLastForegroundNotification()
                .extras.getString(android.app.Notification.EXTRA_TITLE);
        // The restarted service's foreground title ends with the power option's plug-n-go text.
        assertTrue(title, title.endsWith(app.getString(R.string.auto_start_service_plug_n_go_title)));
    }
}
