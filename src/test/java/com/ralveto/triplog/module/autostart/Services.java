package com.ralveto.triplog.module.autostart;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.BusinessWeekHours;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Runs the services that the app starts the way Android does: one instance per class, created on
 * its first start, each start intent handed to onStartCommand, destroyed once it stops.
 */
public final class Services {
    /** Wall-clock time at the fake clock's zero. */
    static final long CLOCK_START = System.currentTimeMillis() - SystemClock.elapsedRealtime();

    private final Map<String, ServiceController<? extends Service>> running = new HashMap<>();
    private int startId;

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * A driver's phone: signed in, location, Bluetooth and notification permissions granted, GPS
     * and Bluetooth on, and business hours around the clock every day.
     */
    public static void driversPhone() throws Exception {
        // Each test is a new process: what the app keeps in static fields goes.
        for (String[] f : new String[][] {{"com.ralveto.triplog.domain.GPSTracking", "sharedTrackingData"},
                {"com.ralveto.triplog.domain.GPSTracking", "currentNotification"},
                {"com.ralveto.triplog.module.obd.OBDUtils", "dispatcher"}}) {
            Field field = Class.forName(f[0]).getDeclaredField(f[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        Application app = app();
        Preferences.setUserEmail(app, "driver@example.com");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /**
     * Hands a GPS fix to the location manager, 10 s of the fake clock after the last one, with a
     * wall-clock time that follows the fake clock.
     */
    public static void handInFix(double lat, double lng, float speed) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setAccuracy(10);
        if (speed > 0) l.setSpeed(speed);
        l.setTime(CLOCK_START + SystemClock.elapsedRealtime());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    /** Waits on the main looper until done, for work that the app runs on its background threads. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 2400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Business hours from minute start to minute end of the day, every day. */
    public static void businessHours(int start, int end) {
        BusinessWeekHours h = new BusinessWeekHours(app(), start, end);
        h.weekDay = 0b111_1111;
        h.save(app());
    }

    /** Delivers every pending start and stop, until the app asks for no more. */
    @SuppressWarnings("unchecked")
    public void run() throws Exception {
        for (int round = 0; round < 200; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent stop = shadowOf(app()).getNextStoppedService();
            if (stop != null) {
                ServiceController<? extends Service> c = running.remove(stop.getComponent().getClassName());
                if (c != null) c.destroy();
                continue;
            }
            Intent i = shadowOf(app()).getNextStartedService();
            if (i == null) return;
            String name = i.getComponent().getClassName();
            ServiceController<? extends Service> c = running.get(name);
            if (c == null) {
                c = Robolectric.buildService((Class<? extends Service>) Class.forName(name), i).create();
                running.put(name, c);
            }
            c.withIntent(i).startCommand(0, ++startId);
            if (shadowOf(c.get()).isStoppedBySelf()) running.remove(name).destroy();
        }
    }

    /** The running instance of the class, or null. */
    @SuppressWarnings("unchecked")
    public <T extends Service> T get(Class<T> c) {
        ServiceController<? extends Service> s = running.get(c.getName());
        return s == null ? null : (T) s.get();
    }

    public void stopAll() {
        for (ServiceController<? extends Service> c : running.values()) c.destroy();
        running.clear();
    }
}
