/*
 * Runs automatic trip logging from a Bluetooth LE drive device. When the manager is enabled and
 * Bluetooth is usable, it scans for the saved devices' addresses, or for any device advertising
 * the service UUID if none are saved, and connects to the first device found. Once a device is
 * ready it becomes the current device. The manager then starts the device session, requests phone
 * GPS, holds a partial wake lock and runs a 30-second watchdog. Realtime locations go to
 * driveTracker and saved ones to offlineDriveTracker. On disconnect a 60-second end-trip timer
 * starts and discovery runs again, so a quick reconnect cancels the timer and keeps the trip
 * going.
 */
package com.ralveto.triplog.module.trip_log_device;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelUuid;
import android.os.PowerManager;

import androidx.annotation.NonNull;

import com.brinedex.triplog.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.triplog.ActivityHelper;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.TripLogDrive;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.location.LocationService;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.PermisionUtils;
import com.ralveto.type.UnitSystem;
import com.ralveto.util.ObjectUtils;
import com.hjq.permissions.XXPermissions;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import no.nordicsemi.android.ble.observer.BondingObserver;
import no.nordicsemi.android.ble.observer.ConnectionObserver;
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

public class DriveManager {

    private final DriveService driveService;
    private final DriveTracker driveTracker;
    private final OfflineDriveTracker offlineDriveTracker;

    /**
     * Address scans keyed by MAC address, one for each saved device still being searched for; an
     * entry is removed and its scan stopped when a result for that address arrives.
     */
    private final HashMap<String, DriveScanner> scanners = new HashMap<>();
    /**
     * Connections keyed by MAC address; an entry is added before the connect request is queued, so
     * further scan results for that address are ignored.
     */
    private final HashMap<String, DriveDevice> devices = new HashMap<>();

    /**
     * Device that reached the ready state; while non-null, discovery is skipped and any other
     * device that becomes ready is closed and dropped.
     */
    private DriveDevice currentDevice;
    /**
     * Generic scan used only when no TripLogDrive record exists; at most one runs at a time.
     */
    private DriveScanner anyDeviceScanner;
    private boolean enabled;
    /**
     * Shared flag handed to LocationService on every request and removal of GPS updates for
     * locationListener.
     */
    private final AtomicBoolean listening = new AtomicBoolean();

    private Future<?> watchdogFuture;
    private Future<?> endTripFuture;
    /**
     * Single scheduler thread; its tasks only post to handler, so timer work touches manager state
     * on the handler's thread.
     */
    private final ScheduledExecutorService executor = Executors.newScheduledThreadPool(1);

    /**
     * The no-argument Handler binds to the Looper of the thread that builds this manager.
     */
    private final Handler handler;

    private PowerManager.WakeLock wakeLock;

    public DriveManager(DriveService driveService) {
        this.driveService = driveService;
        this.driveTracker = new DriveTracker(driveService, driveService);
        this.offlineDriveTracker = new OfflineDriveTracker(driveService);
        handler = new Handler();

        // No device is connected when the manager is created, so the stored connected-device value
        // is cleared.
        Preferences.setConnectedDevice(driveService, "");
    }

    /**
     * Repeating the current value does nothing, so discovery or reset runs once for each real
     * change.
     */
    void setEnabled(boolean enabled) {
        if (this.enabled == enabled)
            return;
        this.enabled = enabled;

        if (enabled) {
            discover();
        } else {
            reset();
        }
    }

    /**
     * Also called after every disconnect; it returns early unless the manager is enabled,
     * Bluetooth is usable and no device is current.
     */
    void discover() {
        if (!enabled) {
            LogUtils.log(driveService, "DriveManager skipping discovery because manager is disabled");
            return;
        }

        if (!isBleEnabled()) {
            LogUtils.log(driveService, "DriveManager skipping discovery because BLE is disabled");
            return;
        }

        if (currentDevice != null) {
            LogUtils.log(driveService, "DriveManager skipping discovery because currentDevice != null");
            return;
        }

        // Example: two saved records start two address scans, one per MAC. Zero records start one
        // generic scan; the first device found that way later gets a record in handleDeviceReady.
        List<TripLogDrive> drivers = TripLogDrive.query(driveService, TripLogDrive.class);
        if (drivers.isEmpty()) {
            startScan();
        } else {
            for (TripLogDrive device : drivers) {
                discover(device);
            }
        }
    }

    void onBluetoothDisabled() {
        reset();
    }

    /**
     * Returns false when the Bluetooth permissions are missing, or when the manager or adapter is
     * unavailable; otherwise it reports whether the adapter is on.
     */
    private boolean isBleEnabled() {
        if (!XXPermissions.isGranted(driveService, PermisionUtils.getBluetoothAllPermissions())) {
            return false;
        }
        BluetoothManager bluetoothManager = (BluetoothManager) driveService.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager != null) {
            BluetoothAdapter bluetoothAdapter = bluetoothManager.getAdapter();
            if (bluetoothAdapter != null) {
                return bluetoothAdapter.isEnabled();
            }
        }
        return false;
    }

    /**
     * Stops everything the manager started: offline download, active trip, all scans, all
     * connections, timers, wake lock and GPS. Afterwards discover() can start from scratch.
     */
    private void reset() {
        LogUtils.log(driveService, "DriveManager reset(), devices=" + devices);
        offlineDriveTracker.downloadComplete();
        if (driveTracker.isTripActive())
            driveTracker.stopTrip();

        // stopScan is given the same callback instance the scan was started with.
        if (anyDeviceScanner != null) {
            anyDeviceScanner.scanner.stopScan(anyDeviceScanner.callback);
            anyDeviceScanner = null;
        }

        for (DriveScanner scanner : scanners.values()) {
            scanner.scanner.stopScan(scanner.callback);
        }
        scanners.clear();

        for (DriveDevice device : devices.values()) {
            device.close();
        }
        devices.clear();
        currentDevice = null;

        cancelEndTripTimer();
        cancelWatchdogTimer();
        releaseWakeLock();
        LocationService.removeGPSUpdates(driveService, locationListener, listening);
    }

    /**
     * Shared by every scanner, so results from the generic scan and from address scans all go
     * through handleScanResult.
     */
    private class DriveScanCallback extends ScanCallback {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            LogUtils.log(driveService, "DriveManager onScanResult " + result);
            handleScanResult(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            LogUtils.log(driveService, "DriveManager onBatchScanResults " + results);
            // Only the first result of a batch is handled.
            handleScanResult(results.get(0));
        }

        @Override
        public void onScanFailed(int errorCode) {
            LogUtils.log(driveService, "DriveManager onScanFailed " + errorCode);
        }
    }

    /**
     * Pairs a scanner with its own callback so the exact callback passed to startScan can later be
     * passed to stopScan.
     */
    private class DriveScanner {
        final BluetoothLeScannerCompat scanner = BluetoothLeScannerCompat.getScanner();
        final ScanCallback callback = new DriveScanCallback();

        DriveScanner() {
        }
    }

    /**
     * Starts one connection per address. The matching address scan is stopped, but the generic
     * scan is left running, so results from other devices can still start connections.
     */
    private void handleScanResult(ScanResult result) {
        BluetoothDevice device = result.getDevice();
        if (devices.containsKey(device.getAddress())) {
            return;
        }
        DriveScanner scanner = scanners.remove(device.getAddress());
        if (scanner != null) {
            scanner.scanner.stopScan(scanner.callback);
        }
        startConnect(device);
    }

    /**
     * Skips an address that already has a connection or a running scan, so repeated discover()
     * calls don't stack scans for the same device.
     */
    private void discover(TripLogDrive device) {
        String address = device.mac;
        if (devices.containsKey(address)) {
            return;
        }
        if (scanners.containsKey(address)) {
            return;
        }
        startScan(address);
    }

    /**
     * Needs the nearby-devices permission on Android 12 and later. Without it, the request goes
     * through the top activity and startScan() runs again from the request callback. With no live
     * activity, it returns without scanning.
     */
    private void startScan() {
        if (anyDeviceScanner != null) {
            return;
        }
        if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) && !XXPermissions.isGranted(driveService, PermisionUtils.NEARBY_DEVICES_PERMISSIONS)) {
            Activity topActivity = ActivityHelper.Companion.getInstance().currentTopActivity();

            if (topActivity != null && !topActivity.isDestroyed()) {

                XXPermissions.with(topActivity)
                        .permission(PermisionUtils.NEARBY_DEVICES_PERMISSIONS)
                        .unchecked()
                        .request((permissions, all) -> {
                            startScan();
                        });
            }
            return;
        }

        // Assigned before the scan starts so a second call returns at the guard above.
        anyDeviceScanner = new DriveScanner();
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_POWER).build();
        List<ScanFilter> filters = new ArrayList<>();
        // Matches only advertisements carrying this service UUID, using the low-power scan mode.
        filters.add(new ScanFilter.Builder()
                .setServiceUuid(ParcelUuid.fromString("52FD43C4-8DD2-4706-8F5E-0C360D509B3C")).build());

        LogUtils.log(driveService, "DriveManager starting scan for any Drive device");
        anyDeviceScanner.scanner.startScan(filters, settings, anyDeviceScanner.callback);
    }

    private void startScan(String address) {
        DriveScanner scanner = new DriveScanner();
        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_POWER).build();
        List<ScanFilter> filters = new ArrayList<>();
        // Matches only the saved MAC address.
        filters.add(new ScanFilter.Builder()
                .setDeviceAddress(address).build());

        LogUtils.log(driveService, "DriveManager starting scan for " + address);
        scanner.scanner.startScan(filters, settings, scanner.callback);

        // Stored so handleScanResult and reset can find and stop this scan by address.
        scanners.put(address, scanner);
    }

    private void startConnect(BluetoothDevice bluetoothDevice) {
        // Registered in devices first, so a scan result arriving during the connect attempt
        // doesn't start a second connection. The connect retries up to 3 times, 100 ms apart, with
        // auto-connect on.
        DriveDevice device = new DriveDevice(driveService, deviceListener);
        LogUtils.log(driveService, "DriveManager starting connect to " + bluetoothDevice.getAddress());
        devices.put(bluetoothDevice.getAddress(), device);
        device.setBondingObserver(mBondingObserver);
        device.setConnectionObserver(mConnectionObserver);
        device.connect(bluetoothDevice).retry(3, 100).useAutoConnect(true).enqueue();
    }

    private void handleError(BluetoothDevice bluetoothDevice, int status) {
        LogUtils.log(driveService, String.format(Locale.getDefault(), "DriveManager [Device Error] %d", status));
        //Device returned an error, disconnect
        handleDisconnect(bluetoothDevice, false);
    }

    /**
     * Picks the vehicle in order: the stored default if its id is positive and it loads, else the
     * first active vehicle, else null. Example: default id 0 with active vehicles [A, B] gives A.
     */
    private void createDriveRecord(String address) {
        TripLogDrive driver = TripLogDrive.add(driveService, address);
        long defaultVehicleId = Preferences.getDefaultVehicleId(driveService);
        Vehicle vehicle = null;
        if (defaultVehicleId > 0) {
            vehicle = Vehicle.load(driveService, Vehicle.class, defaultVehicleId);
        }
        if (vehicle == null) {
            List<Vehicle> vehicles = Vehicle.getAllActiveVehicles(driveService);
            if (!vehicles.isEmpty())
                vehicle = vehicles.get(0);
        }
        driver.setVehicle(vehicle);
        driver.save();
    }

    /**
     * Only connect failure, ready and disconnect change state; the other callbacks just log.
     */
    private final ConnectionObserver mConnectionObserver = new ConnectionObserver() {
        @Override
        public void onDeviceConnecting(@NonNull BluetoothDevice device) {
            LogUtils.log(driveService, "DriveManager onDeviceConnecting");
        }

        @Override
        public void onDeviceConnected(@NonNull BluetoothDevice device) {
            LogUtils.log(driveService, "DriveManager onDeviceConnected");
        }

        @Override
        public void onDeviceFailedToConnect(@NonNull BluetoothDevice device, int reason) {
            LogUtils.log(driveService, "DriveManager onDeviceFailedToConnect==reason= " + reason);
            handleError(device, reason);
        }

        @Override
        public void onDeviceReady(@NonNull BluetoothDevice device) {
            handleDeviceReady(device);
        }

        @Override
        public void onDeviceDisconnecting(@NonNull BluetoothDevice device) {
            LogUtils.log(driveService, "DriveManager onDeviceDisconnecting");
        }

        @Override
        public void onDeviceDisconnected(@NonNull BluetoothDevice device, int reason) {
            // Link loss keeps the DriveDevice in devices. Any other reason closes it, except
            // not-supported, which is only logged.
            if (reason == ConnectionObserver.REASON_LINK_LOSS) {
                LogUtils.log(driveService, "DriveManager onLinkLossOccurred");
                handleDisconnect(device, true);
            } else if (reason == ConnectionObserver.REASON_NOT_SUPPORTED) {
                LogUtils.log(driveService, "DriveManager onDeviceNotSupported");
            } else {
                LogUtils.log(driveService, "DriveManager onDeviceDisconnected");
                handleDisconnect(device, false);
            }
        }
    };

    /**
     * Only one current device is allowed. If a different device is already current, the newly
     * ready one is closed and dropped. Otherwise this device becomes current and tracking starts.
     */
    private void handleDeviceReady(BluetoothDevice bluetoothDevice) {
        LogUtils.log(driveService, "DriveManager [Device Connected] bluetoothDevice=" + bluetoothDevice);
        if (currentDevice != null && !currentDevice.getBluetoothDevice().getAddress().equals(bluetoothDevice.getAddress())) {
            DriveDevice device = devices.get(bluetoothDevice.getAddress());
            if (device != null) {
                LogUtils.log(driveService, "DriveManager remove the device " + device.getBluetoothDevice().getAddress());
                devices.remove(device.getBluetoothDevice().getAddress());
                device.close();
            }
            return;
        }

        // A record is created only when none exist, so the first device reached through the
        // generic scan becomes the saved device.
        List<TripLogDrive> records = TripLogDrive.query(driveService, TripLogDrive.class);
        if (records.isEmpty()) {
            createDriveRecord(bluetoothDevice.getAddress());
            LogUtils.log(driveService, "DriveManager Added record for TripLog Drive " + bluetoothDevice.getAddress());
        }

        DriveDevice device = devices.get(bluetoothDevice.getAddress());
        if (device == null) {
            LogUtils.log(driveService, "DriveManager no device record associated with " + bluetoothDevice.getAddress());
            return;
        }

        // Set before the timers are cancelled, so a reconnect within 60 s clears the pending
        // end-trip timer and the trip continues.
        currentDevice = device;

        //Notify app
        DeviceConnectBroadcast.Companion.onDeviceReady(driveService, bluetoothDevice);

        //Reset timers
        cancelEndTripTimer();
        // Any watchdog left from an earlier session is cancelled before a new one is scheduled
        // below.
        cancelWatchdogTimer();

        Vehicle vehicle = TripLogDrive.getVehicle(driveService, bluetoothDevice.getAddress());
        if (driveTracker.isTripActive()) {
            Vehicle currentVehcile = driveTracker.getVehicle();
            // An active trip is ended when its vehicle differs from this device's vehicle.
            // Example: trip on vehicle 5 and device mapped to vehicle 7, or to no vehicle, stops
            // the trip. A trip with no vehicle keeps running.
            if (currentVehcile != null && (vehicle == null || !currentVehcile.getId().equals(vehicle.getId())))
                driveTracker.stopTrip();
        }
        driveTracker.setVehicle(vehicle);

        // The session is started only after the tracker has this device's vehicle.
        device.startSession();

        //Set up location updates
        if (LocationService.isGPSEnabled(driveService))
            LocationService.requestGPSUpdates(driveService, 2000, 0, locationListener, listening);
        else
            LogUtils.log(driveService, "DriveManager location services disabled");

        //Wake lock
        releaseWakeLock();
        PowerManager powerManager = (PowerManager) driveService.getSystemService(Context.POWER_SERVICE);
        wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TripLog:DriveManager");
        // Acquired with no timeout; it stays held until the end-trip timer expires or reset runs.
        wakeLock.acquire();

        //Watchdog timer for realtime events, 30 seconds
        watchdogFuture = executor.scheduleWithFixedDelay(() -> handler.post(this::onRealTimeWatchDogExpired), 30, 30, TimeUnit.SECONDS);

        // If no trip is active and detailed notifications are enabled, show the waiting-for-speed notification
        if(driveTracker.isTripActive() == false && Preferences.getShowMagicTripDetailedNotif(driveService)) {
            // Shown only when no trip is active and detailed notifications are turned on.
            showNotification();
        }
    }

    private void showNotification(){
        int id = FlavorUtils.getNotifyIconBeacon(driveService);
        String title = "TripLog Drive connected";
        String subText = "TripLog Drive connected, wait for speed";
        float speedThreshold = Preferences.getAutoStartSpeedThreshold(driveService);
        UnitSystem unitSystem = CommonPreferences.getUnitSystem();
        // Multiplies by 1.0 when the unit system uses feet, otherwise by 1.6, then rounds.
        // Example: threshold 10 gives 16 in the non-foot unit.
        long speedThresholdValue = Math.round(speedThreshold * (unitSystem.isUseFoot() ? 1.0 : 1.6));
        int timeoutMinutes = Preferences.getAutoStartTimeoutMinutes(driveService);
        String message = "Wait for speed > " + speedThresholdValue + unitSystem.getSpeed() + ". Timeout in " + timeoutMinutes + "m.";
        int priority = 0;
        driveService.showNotification(id, title, subText, message, priority);
    }

    /**
     * A realtime fix from the device stops phone GPS; the watchdog turns it back on if fixes stop
     * coming.
     */
    private void handleLocationReceived(Location location, DriveDevice.TripCategory category) {
        LogUtils.log(driveService, "DriveManager got realtime " + location + " " + category.name() + " " + new Date(location.getTime()));
        LocationService.removeGPSUpdates(driveService, locationListener, listening);
        driveTracker.locationFound(location, category);
    }

    /**
     * Saved fixes are only buffered here; the trip is built after the download ends.
     */
    private void handleSavedLocationReceived(Location location, DriveDevice.TripCategory category) {
        LogUtils.log(driveService, "DriveManager got Offline " + location + " " + category.name() + " " + new Date(location.getTime()));
        offlineDriveTracker.append(location, category);
    }

    /**
     * The vehicle is set before downloadComplete so the buffered trips are assigned to this
     * device's vehicle.
     */
    private void handleLocationDownloadComplete(String address) {
        LogUtils.log(driveService, "DriveManager done downloading saved locations");
        Vehicle vehicle = TripLogDrive.getVehicle(driveService, address);
        offlineDriveTracker.setVehicle(vehicle);
        offlineDriveTracker.downloadComplete();
    }

    private final DriveDevice.DeviceListener deviceListener = new DriveDevice.DeviceListener() {
        @Override
        public void onLocationReceived(DriveDevice device, Location location, DriveDevice.TripCategory category) {
            handleLocationReceived(location, category);
        }

        @Override
        public void onSavedLocationReceived(DriveDevice device, Location location, DriveDevice.TripCategory category) {
            handleSavedLocationReceived(location, category);
        }

        @Override
        public void onLocationDownloadComplete(DriveDevice device) {
            handleLocationDownloadComplete(device.getBluetoothDevice().getAddress());
        }
    };

    /**
     * Compares addresses and is null-safe on both sides.
     */
    private boolean isCurrentDevice(BluetoothDevice device) {
        return currentDevice != null && currentDevice.getBluetoothDevice() != null
                && device != null && ObjectUtils.equals(currentDevice.getBluetoothDevice().getAddress(), device.getAddress());
    }

    /**
     * Only the current device starts the end-trip timer. Other devices are just cleaned up, and
     * every disconnect triggers discovery again.
     */
    private void handleDisconnect(BluetoothDevice bluetoothDevice, boolean isLinkLoss) {
        LogUtils.log(driveService, "[Device Disconnected] bluetoothDevice=" + bluetoothDevice + ", isLinkLoss=" + isLinkLoss);
        DeviceConnectBroadcast.Companion.onDeviceDisconnected(driveService, bluetoothDevice);
        offlineDriveTracker.downloadComplete();
        if (isCurrentDevice(bluetoothDevice)) {
            currentDevice = null;
            cancelEndTripTimer();
            //If we don't get a reconnect within 60 seconds, end the trip and turn off LocationService, GPS
            endTripFuture = executor.schedule(() -> handler.post(this::onEndTripTimerExpired), 60, TimeUnit.SECONDS);
        }

        // A link loss keeps the DriveDevice in devices, so later scan results for that address are
        // ignored and no new connection is made for it.
        if(!isLinkLoss && bluetoothDevice != null)
        {
            DriveDevice device = devices.remove(bluetoothDevice.getAddress());
            if (device != null) {
                device.close();
            }
        }

        //Start scanning for another device.
        discover();

        // If no trip is active, show the standing notification
        if(!driveTracker.isTripActive()) {
            // Shown after any disconnect while no trip is active.
            int id = FlavorUtils.getNotifyIconBeacon(driveService);
            String msg = FlavorUtils.getString(driveService, R.string.trip_dive_notify_standing);
            String title = FlavorUtils.getString(driveService, R.string.trip_dive_notify_standing);
            String subText = FlavorUtils.getString(driveService, R.string.trip_dive_notify_standing_msg);
            int priority = 0;
            driveService.showNotification(id, msg, title, subText, priority);
        }
    }

    /**
     * Runs on the handler's thread. It stops GPS, the trip, the watchdog and the wake lock, but
     * leaves connections and scans running.
     */
    private void onEndTripTimerExpired() {
        LogUtils.log(driveService, "DriveManager end trip timer expired");
        endTripFuture = null;

        LocationService.removeGPSUpdates(driveService, locationListener, listening);
        driveTracker.stopTrip();
        cancelWatchdogTimer();
        releaseWakeLock();
    }

    /**
     * Bonding events are only logged.
     */
    private final BondingObserver mBondingObserver = new BondingObserver() {
        @Override
        public void onBondingRequired(@NonNull BluetoothDevice device) {
            LogUtils.log(driveService, "DriveManager onBondingRequired");
        }

        @Override
        public void onBonded(@NonNull BluetoothDevice device) {
            LogUtils.log(driveService, "DriveManager onBonded");
        }

        @Override
        public void onBondingFailed(@NonNull BluetoothDevice device) {
            LogUtils.log(driveService, "DriveManager onBondingFailed");
        }
    };

    private void onRealTimeWatchDogExpired() {
        // Example: last fix at 10:00:00 and watchdog at 10:00:45 gives 45000 > 30000, so GPS is
        // requested again.
        if ((System.currentTimeMillis() - driveTracker.getLastLocationTimestamp()) > 30 * 1000) {
            if (LocationService.isGPSEnabled(driveService)) {
                LogUtils.log(driveService, "DriveManager watchdog starting location services");
                LocationService.requestGPSUpdates(driveService, 2000, 0, locationListener, listening);
            } else
                LogUtils.log(driveService, "DriveManager location services disabled");
        }
    }

    private void cancelEndTripTimer() {
        if (endTripFuture != null) {
            // Cancelled without interrupting; nulling the field lets the next schedule start
            // clean.
            endTripFuture.cancel(false);
        }
        endTripFuture = null;
    }

    private void cancelWatchdogTimer() {
        if (watchdogFuture != null) {
            watchdogFuture.cancel(false);
        }
        watchdogFuture = null;
    }

    /**
     * Phone GPS fixes carry TripCategory.None, since the device supplies no category for them.
     */
    private final LocationListener locationListener = new LocationListener() {

        @Override
        public void onLocationChanged(Location location) {
            LogUtils.log(driveService, "DriveManager got GPS " + location);
            driveTracker.locationFound(location, DriveDevice.TripCategory.None);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    /**
     * The field is cleared after release so a later call doesn't release the same lock twice.
     */
    private void releaseWakeLock() {
        if (wakeLock != null) {
            wakeLock.release();
        }
        wakeLock = null;
    }
}
