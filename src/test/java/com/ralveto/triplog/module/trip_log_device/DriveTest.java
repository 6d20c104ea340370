package com.ralveto.triplog.module.trip_log_device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static com.ralveto.triplog.module.autostart.Services.app;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.os.Looper;
import android.os.ParcelUuid;
import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.appshared.activeandroid.Application;
import com.ralveto.appshared.web.Sync;
import com.ralveto.domain.AutoStartOption;
import com.ralveto.domain.TrackingMethod;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.GPSTracking;
import com.ralveto.triplog.domain.GPSTrackingStatus;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.TripLogDrive;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.autostart.DrivingTest;
import com.ralveto.triplog.module.autostart.Services;
import com.ralveto.triplog.module.dispatch.TeamSession;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.report.UiSteps;
import com.ralveto.triplog.module.setting.AutoStartJobsTest;
import com.ralveto.triplog.module.setting.SettingsJobsTest;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import no.nordicsemi.android.ble.BleManager;
import no.nordicsemi.android.ble.observer.ConnectionObserver;
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowBluetoothGatt;

/**
 * The TripLog Drive device: DriveService finds it through the BLE stand-in, DriveManager connects,
 * DriveDevice reads its frames and DriveTracker turns them into a trip.
 */
@RunWith(RobolectricTestRunner.class)
public class DriveTest extends DrivingTest {
    static final UUID CONFIG_SERVICE = UUID.fromString("52FD43C4-8DD2-4706-8F5E-0C360D509B3C");
    static final UUID GPS_SERVICE = UUID.fromString("0C0A82F1-B7DD-44DE-BAF0-A3BB46EF239F");
    static final UUID CONFIGURATION = UUID.fromString("BD7FF55F-E162-4D2B-8036-C359B9162A2C");
    static final UUID INDEX = UUID.fromString("5174EBD1-41B2-4F95-BB7D-32922BEEC405");
    static final UUID LOCATION = UUID.fromString("CFE08D34-CB87-4A71-9E2D-A1C4A7320DE8");
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final String ADDRESS = "C0:FF:EE:00:00:01", OFFLINE_ADDRESS = "C0:FF:EE:00:00:02",
            OTHER_ADDRESS = "C0:FF:EE:00:00:03";

    BluetoothDevice device;
    BluetoothGattCharacteristic location;
    Vehicle car;

    @Before
    public void setUp() throws Exception {
        Services.businessHours(0, 1439);
        car = new Vehicle(app);
        car.model = "Van";
        car.saveWithoutSync();
    }

    /** The device advertises its service; the app connects and the device answers with its services. */
    BleManager advertiseAndConnect(String address) throws InterruptedException {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        BleManager manager = null;
        for (int i = 0; i < 100 && manager == null; i++) {
            BluetoothLeScannerCompat.getScanner().handInResult(new ScanResult(device,
                    new ScanRecord("TripLog Drive", Collections.singletonList(new ParcelUuid(CONFIG_SERVICE))), -60, 0));
            shadowOf(Looper.getMainLooper()).idle();
            manager = BleManager.connectingTo(address);
            if (manager == null) Thread.sleep(50);
        }
        assertNotNull("the app connects to the advertised device", manager);
        BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(device);
        BluetoothGattService config = new BluetoothGattService(CONFIG_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        config.addCharacteristic(new BluetoothGattCharacteristic(CONFIGURATION, 0x0A, 0x11));
        config.addCharacteristic(new BluetoothGattCharacteristic(INDEX, 0x0A, 0x11));
        BluetoothGattService gps = new BluetoothGattService(GPS_SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        location = new BluetoothGattCharacteristic(LOCATION, 0x20, 0x01);
        location.addDescriptor(new BluetoothGattDescriptor(CCCD, 0x11));
        gps.addCharacteristic(location);
        shadowOf(gatt).addDiscoverableService(config);
        shadowOf(gatt).addDiscoverableService(gps);
        gatt.discoverServices();
        manager.handInConnection(gatt);
        shadowOf(Looper.getMainLooper()).idle();
        return manager;
    }

    /**
     * A 19-byte location frame as the device sends it: category, latitude and longitude as whole
     * degrees plus a sign bit and millionths, speed in knots and hundredths, then the UTC time.
     */
    static byte[] frame(int category, double lat, double lng, double knots, long time) {
        byte[] f = new byte[19];
        f[0] = (byte) category;
        coordinate(f, 1, lat);
        coordinate(f, 5, lng);
        int hundredths = (int) Math.round(knots * 100);
        f[9] = (byte) (hundredths / 100 >> 8);
        f[10] = (byte) (hundredths / 100);
        f[11] = (byte) (hundredths % 100);
        Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        c.setTimeInMillis(time);
        int[] fields = {c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND),
                c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR) - 2000};
        for (int i = 0; i < 6; i++) f[12 + i] = (byte) fields[i];
        return f;
    }

    static void coordinate(byte[] f, int at, double value) {
        double abs = Math.abs(value);
        int degrees = (int) abs;
        int micro = (int) Math.round((abs - degrees) * 1_000_000);
        f[at] = (byte) degrees;
        f[at + 1] = (byte) ((value >= 0 ? 0x80 : 0) | micro >> 16);
        f[at + 2] = (byte) (micro >> 8);
        f[at + 3] = (byte) micro;
    }

    @Test
    public void driveDeviceStartsTripAndBluetoothOffStopsIt() throws Exception {
        Preferences.setString(app, R.string.auto_save_speed_threshold, "5");
        MainActivity main = SettingsJobsTest.main(MainActivity.Page.AutoStartOn);
        services.run(); // the default option's service, Magic Trip, is running when Drive is chosen
        AutoStartJobsTest.chooseOption(main, "TripLog Drive device");
        assertEquals(AutoStartOption.Drive, Preferences.getAutoStartOption(app));
        Category errands = new Category(app);
        errands.name = "Errands";
        errands.saveWithoutSync();
        Preferences.setDeviceBtnColor(app, DriveDevice.TripCategory.GREEN, errands.getId());
        services.run();
        assertNotNull(services.get(DriveService.class));
        BleManager drive = advertiseAndConnect(ADDRESS);
        assertEquals("the first Drive connected gets a record for the vehicle",
                car.getId(), TripLogDrive.getVehicle(app, ADDRESS).getId());
        drive.handInNotification(location, new byte[] {3}); // no saved data: realtime from here
        long t = System.currentTimeMillis() - 120_000;
        for (int i = 0; i < 40; i++) {
            // North at 20 knots (about 10.3 m/s, 31 m), a frame every 3 s, the green button pressed.
            drive.handInNotification(location, frame(71, 32.7767 + i * 31 / 111_000d, -96.797, 20, t + i * 3000L));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(GPSTrackingStatus.TRACKING, new GPSTracking(app).getStatus());
        Trip trip = Trip.lastTrip(app);
        assertEquals(TrackingMethod.TD, trip.getTrackingMethod());
        assertEquals(car.getId(), trip.vehicle.getId());
        assertEquals(32.7767, trip.fromLocation.latitude, 0.001);
        assertEquals(-96.797, trip.fromLocation.longitude, 0.001);

        drive.handInDisconnection(ConnectionObserver.REASON_LINK_LOSS);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("a lost link keeps the trip for a reconnect", GPSTrackingStatus.TRACKING, new GPSTracking(app).getStatus());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GPSTrackingStatus.STOPPED, new GPSTracking(app).getStatus());
        trip = Trip.load(app, Trip.class, trip.getId());
        assertNotNull(trip.endTime);
        assertEquals(1209, trip.meters, 30);
        assertEquals("the green button's category", errands.getId(), trip.category.getId());
    }

    /** A signed-in driver chooses Drive, whose device connects and sends in real time. */
    BleManager realtimeDriveOf(String email) throws Exception {
        SettingsJobsTest.signIn(email);
        car.save();
        MainActivity main = SettingsJobsTest.main(MainActivity.Page.AutoStartOn);
        services.run();
        AutoStartJobsTest.chooseOption(main, "TripLog Drive device");
        services.run();
        BleManager drive = advertiseAndConnect(ADDRESS);
        drive.handInNotification(location, new byte[] {3});
        return drive;
    }

    /**
     * A signed-in driver's trip is synced, then stops; a sync that is under way when it stops
     * sends the stopped trip before its new end place has a server id (here the test's own call,
     * while the sync thread is held). The trip keeps its distance, end time and end place, here
     * and on the server.
     */
    @Test
    public void tripSentBeforeItsEndPlaceKeepsItHereAndOnTheServer() throws Exception {
        BleManager drive = realtimeDriveOf("dana@fleet.example");
        long t = System.currentTimeMillis() - 140_000;
        for (int i = 0; i < 28; i++) {
            if (i == 27) { // the trip and its start place are synced
                TeamSession.settle();
                Sync.sync(app);
            }
            // North from Denver at 23.3 knots (60 m every 5 s).
            drive.handInNotification(location, frame(0, 39.7392 + i * 60 / 111_000d, -104.9903, 23.3, t + i * 5000L));
            shadowOf(Looper.getMainLooper()).idle();
        }
        CountDownLatch sent = new CountDownLatch(1);
        Application.getApplication(app).backgroundSync(() -> sent.await(30, TimeUnit.SECONDS)); // holds the sync thread
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        Sync.save(Trip.lastTrip(app));
        sent.countDown();
        TeamSession.settle();
        for (int copy = 0; copy < 2; copy++) {
            if (copy == 1) TeamSession.reinstall("dana@fleet.example"); // what the server kept
            Trip trip = Trip.lastTrip(app);
            assertEquals(1620, trip.meters, 30);
            assertNotNull(trip.endTime);
            assertNotNull("the end place", trip.toLocation);
            assertEquals(39.7392 + 27 * 60 / 111_000d, trip.toLocation.latitude, 0.0001);
        }
    }

    /**
     * The sync of a trip's save runs while the tracker still changes that trip (the sync thread is
     * held until then): the trip that the tracker holds keeps the change, as its stop saves it.
     */
    @Test
    public void syncOfATripSaveLeavesTheTripTheTrackerHolds() throws Exception {
        SettingsJobsTest.signIn("eli@fleet.example");
        Trip trip = new Trip(app);
        trip.vehicle = car;
        trip.date = new java.util.Date();
        CountDownLatch changed = new CountDownLatch(1);
        Application.getApplication(app).backgroundSync(() -> changed.await(30, TimeUnit.SECONDS)); // holds the sync thread
        trip.save();
        trip.setMileage(1620);
        changed.countDown();
        TeamSession.settle();
        assertEquals(1620, trip.meters);
    }

    /**
     * A full sync runs while the tracker has made the trip's start place but not yet saved the trip
     * with it (the tracker is held there, as it tells of the new status): the sync's cleanup of
     * unused places leaves the place, and the trip keeps its start and end place, here and on the
     * server.
     */
    @Test
    public void syncWhileATrackerMakesItsStartPlaceLeavesThePlace() throws Exception {
        BleManager drive = realtimeDriveOf("gus@fleet.example");
        TeamSession.settle();
        Thread holder = new Thread(() -> {
            synchronized (GPSTracking.class) {
                try {
                    awaitBlockedIn(com.ralveto.triplog.module.trip.RunningPointBroadcast.class.getName());
                    Application.getApplication(app).backgroundSync(() -> Sync.sync(app)).get(3, TimeUnit.SECONDS);
                } catch (Throwable waitsForTheTracker) {
                }
            }
        });
        holder.start();
        long t = System.currentTimeMillis() - 140_000;
        for (int i = 0; i < 28; i++) {
            drive.handInNotification(location, frame(0, 39.7392 + i * 60 / 111_000d, -104.9903, 23.3, t + i * 5000L));
            shadowOf(Looper.getMainLooper()).idle();
        }
        holder.join();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        TeamSession.settle();
        for (int copy = 0; copy < 2; copy++) {
            if (copy == 1) TeamSession.reinstall("gus@fleet.example"); // what the server kept
            Trip trip = Trip.lastTrip(app);
            assertNotNull("the start place", trip.fromLocation);
            assertEquals(39.7392, trip.fromLocation.latitude, 0.0001);
            assertNotNull("the end place", trip.toLocation);
            assertEquals(39.7392 + 27 * 60 / 111_000d, trip.toLocation.latitude, 0.0001);
            assertEquals(1620, trip.meters, 30);
        }
    }

    /**
     * A trip's first sync runs after the tracker's stop has saved the trip, and the ORM holds a copy
     * of the trip that a read made before the stop (a page's query, which keeps its copies as it
     * ends): the sync's answer leaves the stop's distance and end as they are.
     */
    @Test
    public void firstSyncAnswerKeepsAStopSavedAfterACopyWasRead() throws Exception {
        SettingsJobsTest.signIn("fay@fleet.example");
        car.save();
        Category errands = new Category(app);
        errands.name = "Errands";
        errands.save();
        TeamSession.settle();
        Trip trip = new Trip(app);
        trip.vehicle = car;
        trip.category = errands; // the hourly fill-in of missing data leaves it alone
        trip.date = trip.startTime = new java.util.Date();
        CountDownLatch stopped = new CountDownLatch(1);
        Application orm = Application.getApplication(app);
        orm.backgroundSync(() -> stopped.await(30, TimeUnit.SECONDS)); // holds the sync thread
        trip.save();
        java.util.concurrent.Future<Integer> answered = orm.backgroundSync(() -> Trip.load(app, Trip.class, trip.getId(), false).meters);
        Trip read = Trip.lastTrip(app);
        trip.endTime = new java.util.Date();
        trip.setMileage(1620);
        trip.save();
        orm.putEntity(read);
        stopped.countDown();
        assertEquals("stored once the first sync's answer is taken", 1620, (int) answered.get(30, TimeUnit.SECONDS));
    }

    /**
     * The fill-ins of missing data (the hourly one, and the Locations page's Fill in) read a trip
     * that has no vehicle yet, as the offline tracker's start saves it, and the tracker's stop
     * saves the trip before the fill-in writes it (it is held while the ORM's cache takes the copy
     * it read): the stop's distance and end stay.
     */
    @Test
    public void fillInsOfMissingDataKeepAStopSavedAfterTheirRead() throws Exception {
        keepsStopSavedWhileHeld(MainActivity.class, () -> MainActivity.fillInMissingData(app));
        keepsStopSavedWhileHeld(com.ralveto.triplog.domain.Location.class,
                () -> new Thread(() -> com.ralveto.triplog.domain.Location.fillInMissingData(app)).start());
    }

    void keepsStopSavedWhileHeld(Class<?> writer, Runnable fillIn) throws Exception {
        Trip trip = new Trip(app);
        trip.date = trip.startTime = new java.util.Date();
        trip.saveWithoutSync();
        java.lang.reflect.Field cache = Application.class.getDeclaredField("mEntities");
        cache.setAccessible(true);
        synchronized (cache.get(Application.getApplication(app))) {
            fillIn.run();
            awaitBlockedIn(writer.getName());
            trip.endTime = new java.util.Date();
            trip.setMileage(1620);
            trip.save();
        }
        Services.waitFor(() -> !threadIn(writer.getName(), null));
        Trip stored = Trip.load(app, Trip.class, trip.getId(), false);
        assertEquals(writer.getSimpleName(), 1620, stored.meters);
        assertNotNull(stored.endTime);
    }

    /** Whether another thread, in the given state (or any), runs code of the class (or its inner classes). */
    static boolean threadIn(String className, Thread.State state) {
        for (java.util.Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            if (t.getKey() == Thread.currentThread() || state != null && t.getKey().getState() != state) continue;
            for (StackTraceElement f : t.getValue()) if (f.getClassName().startsWith(className)) return true;
        }
        return false;
    }

    static void awaitBlockedIn(String className) throws InterruptedException {
        for (int i = 0; i < 400 && !threadIn(className, Thread.State.BLOCKED); i++) Thread.sleep(25);
        assertTrue("no thread waits in " + className, threadIn(className, Thread.State.BLOCKED));
    }

    /**
     * A driver who put off the start's location prompt chooses Drive: the app asks for each
     * permission that Drive needs in turn, then the option is stored and DriveService runs.
     */
    @Test
    public void driveChosenWithoutPermissionsAsksForEachThenStartsDriveService() throws Exception {
        shadowOf(app()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_ADVERTISE);
        MainActivity main = SettingsJobsTest.main(MainActivity.Page.AutoStartOn);
        allowAsked(main); // notifications, asked at the start
        UiSteps.tap(UiSteps.<View>dialogView(R.id.tv_location_permission_no)); // location: ask later
        AutoStartJobsTest.chooseOption(main, "TripLog Drive device");
        UiSteps.tap(UiSteps.<View>dialogView(R.id.btn_location_permission_ok));
        allowAsked(main);
        UiSteps.tap(app.getString(R.string.dialog_permissions_nearby_devices_access));
        allowAsked(main);
        assertEquals(AutoStartOption.Drive, Preferences.getAutoStartOption(app));
        services.run();
        assertNotNull(services.get(DriveService.class));
    }

    /** The user allows what the app's pending permission requests ask for. */
    static void allowAsked(Activity activity) {
        ShadowActivity.IntentForResult request;
        while ((request = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            String[] asked = request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
            if (asked == null) continue;
            shadowOf(app()).grantPermissions(asked);
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                    .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[asked.length]));
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void deviceWithoutTheDriveServicesIsLeftAlone() throws Exception {
        Preferences.setAutoStartOption(app, AutoStartOption.Drive);
        Preferences.refresh(app, true);
        services.run();
        BluetoothLeScannerCompat.getScanner().handInResult(new ScanResult(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(OTHER_ADDRESS),
                new ScanRecord("Speaker", Collections.singletonList(new ParcelUuid(CONFIG_SERVICE))), -60, 0));
        BluetoothGatt gatt = ShadowBluetoothGatt.newInstance(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(OTHER_ADDRESS));
        gatt.discoverServices();
        BleManager.connectingTo(OTHER_ADDRESS).handInConnection(gatt);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(TripLogDrive.query(app, TripLogDrive.class).isEmpty());
        assertEquals(GPSTrackingStatus.STOPPED, new GPSTracking(app).getStatus());
    }

    @Test
    public void offlineDownloadTurnsSavedLocationsIntoTrips() throws Exception {
        ActivityController<DownloadDriveDataActivity> download = Robolectric.buildActivity(DownloadDriveDataActivity.class,
                new Intent(app, DownloadDriveDataActivity.class)).setup();
        DownloadDriveDataActivity screen = download.get();
        screen.findViewById(R.id.img_search_drive).performClick();
        BleManager drive = advertiseAndConnect(OFFLINE_ADDRESS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog tutorial = ShadowDialog.getLatestDialog();
        assertTrue(tutorial.isShowing());
        tutorial.findViewById(R.id.tv_dialog_ok).performClick();
        Services.waitFor(() -> location.getDescriptor(CCCD).getValue() != null);

        // Two drives saved in the device: 30 fixes north, six minutes parked, and an hour later
        // 30 fixes east.
        long t = System.currentTimeMillis() - 3 * 3600_000L;
        Trip before = new Trip(app);
        before.vehicle = car;
        before.date = before.startTime = new java.util.Date(t - 24 * 3600_000L);
        before.startOdometer = 24990;
        before.endOdometer = 25000;
        before.saveWithoutSync();
        java.util.List<byte[]> frames = new java.util.ArrayList<>();
        for (int i = 0; i < 30; i++) frames.add(frame(0x57, 32.7767 + i * 31 / 111_000d, -96.797, 20, t + i * 3000L));
        for (int i = 1; i <= 12; i++) frames.add(frame(0x57, 32.7767 + 29 * 31 / 111_000d, -96.797, 0, t + 87_000L + i * 30_000L));
        t += 3600_000L;
        for (int i = 0; i < 30; i++) frames.add(frame(0x57, 32.80, -96.797 + i * 37 / 93_500d, 20, t + i * 3000L));
        drive.handInNotification(location, new byte[] {0, (byte) frames.size(), 0, 0, 0});
        for (byte[] f : frames) drive.handInNotification(location, f);
        drive.handInNotification(location, new byte[] {3});
        // The main looper is left alone until the tracker has written both trips: what the tracker
        // hands to the main thread runs after that, as late as a busy device may run it.
        for (int i = 0; i < 2400 && Trip.query(app, Trip.class, null, null, "date").stream().filter(trip -> trip.endTime != null).count() < 2; i++) {
            Thread.sleep(25);
        }
        TextView message = screen.findViewById(R.id.tv_download_msg);
        Services.waitFor(() -> message.getText().length() > 0);

        java.util.List<Trip> trips = Trip.query(app, Trip.class, null, "Id <> " + before.getId(), "date");
        assertEquals(2, trips.size());
        int odometer = before.endOdometer;
        for (Trip trip : trips) {
            assertEquals(TrackingMethod.TO, trip.getTrackingMethod());
            assertTrue(trip.endTime.after(trip.startTime));
            assertEquals(car.getId(), trip.vehicle.getId());
            assertEquals("each trip goes on from the odometer where the one before ended", odometer, trip.startOdometer);
            assertEquals(trip.startOdometer + trip.getMileageRounded(), trip.endOdometer);
            odometer = trip.endOdometer;
        }
        assertTrue(message.getText().toString(), message.getText().toString().startsWith("2 trips downloaded"));
        assertEquals(app.getString(R.string.trip_dive_download_complete),
                ((TextView) screen.findViewById(R.id.tv_download_drive_type)).getText().toString());
        // Leaving the screen stops its scan, so the next test's device is not taken by this one.
        download.pause().stop().destroy();
    }

    /** A saved drive that passes a tollbooth, and again almost four minutes later, notes its toll twice. */
    @Test
    public void offlineDrivePastATollboothTwiceNotesItsTollTwice() throws Exception {
        com.ralveto.triplog.domain.Location booth = new com.ralveto.triplog.domain.Location(app);
        booth.name = "Toll plaza";
        booth.latitude = 32.7767 + 32 * 31 / 111_000d;
        booth.longitude = -96.797;
        booth.toll = 2.5f;
        booth.saveWithoutSync();
        ActivityController<DownloadDriveDataActivity> download = Robolectric.buildActivity(DownloadDriveDataActivity.class,
                new Intent(app, DownloadDriveDataActivity.class)).setup();
        DownloadDriveDataActivity screen = download.get();
        screen.findViewById(R.id.img_search_drive).performClick();
        BleManager drive = advertiseAndConnect(OFFLINE_ADDRESS);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_ok).performClick();
        Services.waitFor(() -> location.getDescriptor(CCCD).getValue() != null);

        // A fix every 4 s: 60 north past the booth at the 33rd, then back south past it at the 88th.
        long t = System.currentTimeMillis() - 3 * 3600_000L;
        java.util.List<byte[]> frames = new java.util.ArrayList<>();
        for (int i = 0; i < 120; i++) frames.add(frame(0x57, 32.7767 + Math.min(i, 119 - i) * 31 / 111_000d, -96.797, 20, t + i * 4000L));
        drive.handInNotification(location, new byte[] {0, (byte) frames.size(), 0, 0, 0});
        for (byte[] f : frames) drive.handInNotification(location, f);
        drive.handInNotification(location, new byte[] {3});
        for (int i = 0; i < 2400 && (Trip.lastTrip(app) == null || Trip.lastTrip(app).endTime == null); i++) Thread.sleep(25);
        TextView message = screen.findViewById(R.id.tv_download_msg);
        Services.waitFor(() -> message.getText().length() > 0);

        Trip trip = Trip.lastTrip(app);
        assertEquals(trip.notes, 2, trip.notes.split("Toll:", -1).length - 1);
        download.pause().stop().destroy();
    }
}
