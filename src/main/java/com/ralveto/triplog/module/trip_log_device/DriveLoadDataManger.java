/*
 * Finds a BLE device that advertises one fixed service UUID, connects to it, downloads its stored
 * locations and passes them to an OfflineDriveTracker for parsing, reporting each stage through
 * DriveCallBack. start() schedules a background scan. A scan result for an address not yet seen
 * stops scanning and queues a connection. When the connection observer reports the device ready,
 * it becomes currentDevice, unless a different device already holds that role, in which case the
 * newcomer is closed. startTransferData() then starts the download and holds a wake lock, and
 * stop() tears down the scanner, every device in the map and the wake lock.
 */
package com.ralveto.triplog.module.trip_log_device;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.location.Location;
import android.os.ParcelUuid;
import android.os.PowerManager;

import com.ralveto.appshared.util.LogUtils;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.TripLogDrive;
import com.ralveto.triplog.domain.Vehicle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import no.nordicsemi.android.ble.observer.BondingObserver;
import no.nordicsemi.android.ble.observer.ConnectionObserver;
import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

class DriveLoadDataManger {

    /**
     * Receives connection, download and parse events; the two parse events are relayed from the
     * tracker by mParseDataCallback.
     */
    public interface DriveCallBack {
        void onDeviceConnectError(BluetoothDevice device, int reason);

        void onDeviceReady(BluetoothDevice device);

        void onLocationGetting(DriveDevice driveDevice, Location location, DriveDevice.TripCategory category, int index,
                               int total);

        void onLocationDownloadComplete(DriveDevice driveDevice, int total);

        void onParsingData(float progress);

        void onParseDataDone(int result, Trip trip, Trip otherTrip);

        void onDisconnect(BluetoothDevice device, boolean linkLoss);
    }

    private final Context mContext;
    private final DriveCallBack mDriveCallBack;
    private final OfflineDriveTracker offlineDriveTracker;

    public DriveLoadDataManger(Context context, DriveCallBack driveCallBack) {
        mContext = context;
        mDriveCallBack = driveCallBack;
        // Field initializers run before the constructor body, so mParseDataCallback is already set
        // here even though it is declared further down.
        offlineDriveTracker = new OfflineDriveTracker(context, mParseDataCallback);
    }

    /**
     * Passes the tracker's parse progress and result to mDriveCallBack unchanged.
     */
    private final OfflineDriveTracker.ParseDataCallback mParseDataCallback =
            new OfflineDriveTracker.ParseDataCallback() {
                @Override
                public void parseDataProgress(float progress) {
                    mDriveCallBack.onParsingData(progress);
                }

                @Override
                public void parseDataDone(int result, Trip trip, Trip otherTrip) {
                    mDriveCallBack.onParseDataDone(result, trip, otherTrip);
                }
            };

    /**
     * Set by start() and cleared by stop(); the background runnable in start() checks it again, so
     * a stop() that comes before the runnable runs means no scan begins.
     */
    private boolean isStart;
    private PowerManager.WakeLock wakeLock;
    private DriveScanner deviceScanner;
    /**
     * Every device a connection was started for, keyed by MAC address; used to ignore repeat scan
     * results and to find the DriveDevice once it is ready.
     */
    private final HashMap<String, DriveDevice> devices = new HashMap<>();
    /**
     * The single device whose data is downloaded; it is always an entry taken from devices.
     */
    private DriveDevice currentDevice;

    /**
     * Bonding events are only logged and do not change any state.
     */
    private final BondingObserver mBondingObserver = new BondingObserver() {
        public void onBondingRequired(final BluetoothDevice device) {
            LogUtils.log(mContext, "DriveManager onBondingRequired");
        }

        public void onBonded(final BluetoothDevice device) {
            LogUtils.log(mContext, "DriveManager onBonded");
        }

        public void onBondingFailed(final BluetoothDevice device) {
            LogUtils.log(mContext, "DriveManager onBondingFailed");
        }
    };

    private final no.nordicsemi.android.ble.observer.ConnectionObserver mConnectionObserver =
            new no.nordicsemi.android.ble.observer.ConnectionObserver() {
                public void onDeviceConnecting(final BluetoothDevice device) {
                    LogUtils.log(mContext, "DriveManager onDeviceConnecting");
                }

                public void onDeviceConnected(final BluetoothDevice device) {
                    LogUtils.log(mContext, "DriveManager onDeviceConnected");
                }

                public void onDeviceFailedToConnect(final BluetoothDevice device, final int reason) {
                    LogUtils.log(mContext, "DriveManager onDeviceFailedToConnect==reason= " + reason);
                    // A failed connection attempt goes out as onDeviceConnectError, not as a
                    // disconnect.
                    deviceConnectError(device, reason, false);
                }

                public void onDeviceReady(final BluetoothDevice device) {
                    LogUtils.log(mContext, "DriveManager onDeviceReady");
                    // The outside callback is told before handleDeviceReady runs, so during that
                    // call currentDevice may not yet point at this device.
                    mDriveCallBack.onDeviceReady(device);
                     handleDeviceReady(device);
                }

                public void onDeviceDisconnecting(final BluetoothDevice device) {
                    LogUtils.log(mContext, "DriveManager onDeviceDisconnecting");
                }

                public void onDeviceDisconnected(final BluetoothDevice device, final int reason) {
                    LogUtils.log(mContext, "DriveManager onDeviceDisconnected==reason= "
                            + reason);
                    deviceConnectError(device, reason, true);
                }
            };

    /**
     * Sends a first event chosen by the disconnect flag, then a second event on link loss. For
     * example, a disconnect with REASON_LINK_LOSS produces onDisconnect(device, false) followed by
     * onDisconnect(device, true).
     */
    private void deviceConnectError(BluetoothDevice device, int reason, boolean disconnect) {

        if (disconnect) {
            mDriveCallBack.onDisconnect(device, false);
        } else {
            mDriveCallBack.onDeviceConnectError(device, reason);
        }

        if (reason == ConnectionObserver.REASON_LINK_LOSS) {
            LogUtils.log(mContext, "DriveManager onLinkLossOccurred");
            mDriveCallBack.onDisconnect(device, true);
        } else if (reason == ConnectionObserver.REASON_NOT_SUPPORTED) {
            LogUtils.log(mContext, "DriveManager onDeviceNotSupported");
        }
    }

    private final DriveDevice.DeviceOnlyLoadListener deviceListener = new DriveDevice.DeviceOnlyLoadListener() {

        @Override
        public void onLocationReceived(DriveDevice driveDevice, Location location,
                                       DriveDevice.TripCategory category, int received, int total) {

            handleLocationReceived(driveDevice, location, category, received, total);
        }

        @Override
        public void onLocationDownloadComplete(DriveDevice driveDevice, int totalLocations) {
            handleLocationDownloadComplete(driveDevice, totalLocations);
        }
    };

    /**
     * Each location goes to the outside callback first and is then appended to the tracker with
     * its trip category.
     */
    private void handleLocationReceived(DriveDevice driveDevice, Location location,
                                        DriveDevice.TripCategory category, int index, int total) {
        mDriveCallBack.onLocationGetting(driveDevice, location, category, index, total);
        offlineDriveTracker.append(location, category);
    }

    /**
     * Picks the vehicle in this order: the one linked to this device's address, then the vehicle
     * of the last trip, then the first active vehicle, then null. The vehicle is set before
     * downloadComplete() so the tracker has it when parsing.
     */
    private void handleLocationDownloadComplete(DriveDevice driveDevice, int totalLocations) {
        mDriveCallBack.onLocationDownloadComplete(driveDevice, totalLocations);
        Vehicle vehicle = TripLogDrive.getVehicle(mContext, driveDevice.getBluetoothDevice().getAddress());
        if (vehicle == null) {
            Trip lastTrip = Trip.lastTrip(mContext);
            if (lastTrip != null) {
                if (lastTrip.vehicle != null) {
                    vehicle = lastTrip.vehicle;
                }
            }
        }

        if (vehicle == null) {
            List<Vehicle> list = Vehicle.getAllActiveVehicles(mContext);
            if (list.isEmpty()) {
                vehicle = null;
            } else {
                vehicle = list.get(0);
            }
        }

        offlineDriveTracker.setVehicle(vehicle);
        offlineDriveTracker.downloadComplete();
    }

    /**
     * The scan itself starts on a background thread.
     */
    public void start() {
        isStart = true;
        ViewUtils.runBackground(mContext, new Runnable() {
            @Override
            public void run() {
                if (isStart) {
                    startScan();
                }
            }
        });
    }

    /**
     * Returns early if not started, so repeated calls do nothing. The tracker is told the download
     * is complete before any device is closed.
     */
    public void stop() {
        if (!isStart) {
            return;
        }
        isStart = false;
        offlineDriveTracker.downloadComplete();
        if (deviceScanner != null) {
            // Stops with the same callback instance used to start the scan, then clears the field
            // so that a later startScan() builds a new scanner.
            deviceScanner.scanner.stopScan(deviceScanner.callback);
            deviceScanner = null;
        }

        if (currentDevice != null) {
            currentDevice.close();
            currentDevice = null;
        }
        // Closes every device a connection was started for, including ones still connecting, then
        // empties the map so new scan results are accepted again.
        if (!devices.isEmpty()) {
            Set<Map.Entry<String, DriveDevice>> entrySet = devices.entrySet();
            for (Map.Entry<String, DriveDevice> entry : entrySet) {
                DriveDevice driveDevice = entry.getValue();
                if (driveDevice != null) {
                    driveDevice.close();
                }
            }
            devices.clear();
        }
        releaseWakeLock();
    }

    /**
     * Keeps the scanner and its callback together so the identical callback object can be passed
     * to stopScan.
     */
    private class DriveScanner {
        final BluetoothLeScannerCompat scanner;
        final ScanCallback callback;

        DriveScanner() {
            scanner = BluetoothLeScannerCompat.getScanner();
            callback = new DriveScanCallback();
        }
    }

    private class DriveScanCallback extends ScanCallback {

        public void onScanResult(final int callbackType, final ScanResult result) {
            LogUtils.log(mContext, "DriveManager onScanResult " + result);
            handleScanResult(result);
        }

        public void onBatchScanResults(final List<ScanResult> results) {
            LogUtils.log(mContext, "DriveManager onBatchScanResults " + results);
            // Pick the first device (as we specify only one in mScanFilters)
            handleScanResult(results.get(0));
        }

        public void onScanFailed(final int errorCode) {
            LogUtils.log(mContext, "DriveManager onScanFailed " + errorCode);
        }
    }

    /**
     * Returns early while a scanner exists, so only one scan runs at a time. The low-power mode
     * and the single service-UUID filter mean only devices advertising that service are reported.
     */
    private void startScan() {
        if (deviceScanner != null) {
            return;
        }
        deviceScanner = new DriveScanner();
        final ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_POWER)
                .build();
        ArrayList<ScanFilter> mScanFilters = new ArrayList<>();
        mScanFilters.add(new ScanFilter.Builder()
                .setServiceUuid(ParcelUuid.fromString("52FD43C4-8DD2-4706-8F5E-0C360D509B3C"))
                .build());
        LogUtils.log(mContext, "DriveManager starting scan for any Drive device");
        deviceScanner.scanner.startScan(mScanFilters, settings, deviceScanner.callback);
    }

    /**
     * An address already in devices is ignored. Otherwise the scan is stopped and a connection
     * started. deviceScanner is not cleared, so startScan() stays a no-op until stop().
     */
    private void handleScanResult(final ScanResult result) {
        final BluetoothDevice device = result.getDevice();
        if (devices.containsKey(device.getAddress())) {
            return;
        }
        if (deviceScanner != null) {
            deviceScanner.scanner.stopScan(deviceScanner.callback);
        }
        startConnect(device);
    }

    /**
     * The device is put in the map before connecting so repeated scan results are ignored and
     * handleDeviceReady can find it. The connection is retried once after 100 ms and uses
     * auto-connect.
     */
    private void startConnect(BluetoothDevice device) {
        DriveDevice driveDevice = new DriveDevice(mContext, deviceListener);
        LogUtils.log(mContext, "DriveManager starting connect to " + device.getAddress());
        devices.put(device.getAddress(), driveDevice);
        driveDevice.setBondingObserver(mBondingObserver);
        driveDevice.setConnectionObserver(mConnectionObserver);
        driveDevice
                .connect(device).retry(1, 100).useAutoConnect(true)
                .enqueue();
    }

    /**
     * With no current device, the ready device is adopted. A device with the same address as the
     * current one is adopted again, replacing the reference with the map entry. Any other address
     * is dropped: if A is current and B becomes ready, B is removed from devices and closed, and A
     * stays current.
     */
    private void handleDeviceReady(BluetoothDevice bluetoothDevice) {
        if ((currentDevice == null) || currentDevice.getBluetoothDevice().getAddress()
                .equals(bluetoothDevice.getAddress())) {
            DriveDevice deviceIn = devices.get(bluetoothDevice.getAddress());
            if (deviceIn == null) {
                LogUtils.log(mContext, "DriveManager no device record associated with " + bluetoothDevice.getAddress());
                return;
            }
            currentDevice = deviceIn;
        } else {
            // Another device is already in use; drop this one
            DriveDevice remove = devices.get(bluetoothDevice.getAddress());
            if (remove != null) {
                LogUtils.log(mContext, "DriveManager remove the device " + remove.getBluetoothDevice().getAddress());
                devices.remove(remove.getBluetoothDevice().getAddress());
                remove.close();
            }
        }
    }

    /**
     * Does nothing if no device is ready. Any earlier wake lock is released before a new one is
     * acquired, so at most one is held.
     */
    public void startTransferData() {
        ViewUtils.runBackground(mContext, new Runnable() {
            @Override
            public void run() {
                if (currentDevice != null) {
                    currentDevice.startSessionDownloadOnly();
                    releaseWakeLock();
                    PowerManager powerManager = (PowerManager) mContext
                            .getSystemService(Context.POWER_SERVICE);
                    wakeLock = powerManager
                            .newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "TripLog:DriveManager");
                    // The timeout is 10 × 60 × 1000 = 600,000 ms, so the lock releases itself even
                    // if stop() is never called.
                    wakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
                }
            }
        });
    }

    /**
     * Checks isHeld() because the timed lock may already have expired, then clears the field in
     * either case.
     */
    private void releaseWakeLock() {
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
        wakeLock = null;
    }
}
