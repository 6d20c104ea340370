/*
 * Runs as an Android service that pairs with a Bluetooth LE trip device and turns its location
 * samples, plus the phone's own GPS fixes, into trips that start and stop automatically.
 * onStartCommand reads a Command from the intent and dispatches it through changeStatus. START
 * scans for the saved device's MAC, STOP finishes the trip and disconnects, and UPDATE_DRIVER
 * scans for all devices and forwards results by broadcast. Scan and GATT callbacks connect the
 * device, enable notifications, switch its setting mode and start phone GPS. Live packets go
 * straight to onLocationDataChanged; download-mode packets are buffered by MyDownloadThread in a
 * file and replayed later. onLocationDataChanged keeps a three-point window in the persisted TDS
 * state and calls startTrip, updateTrip, stoppingTrip and, through stopCommand or a replay,
 * stopTrip.
 */
package com.ralveto.triplog.module.trip_log_device;

import android.Manifest;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;

import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.util.FileUtils;
import com.ralveto.appshared.util.GPSLocation;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.domain.AutoStartOption;
import com.ralveto.domain.TrackingMethod;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.VelApplication;
import com.ralveto.triplog.appwidget.WidgetProvider;
import com.ralveto.triplog.domain.BillingProduct;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.GPSTracking;
import com.ralveto.triplog.domain.GPSTrackingStatus;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.TripLogDrive;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.autostart.AutoStartService;
import com.ralveto.triplog.module.autostart.AutoStartSettings;
import com.ralveto.triplog.module.autostart.RouteRecorder;
import com.ralveto.triplog.module.location.LocationService;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.obd.OBDUtils;
import com.ralveto.triplog.module.statemileage.StateMileageTracker;
import com.ralveto.triplog.module.trip.QuickTripActivity;
import com.ralveto.triplog.module.trip.TripEditFragment;
import com.ralveto.triplog.util.BluetoothUtil;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.appshared.type.Persistable;
import com.ralveto.util.StringUtils;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements both the BluetoothUtil callbacks and LocationListener, so device packets and phone
 * fixes reach the same processing path through processGPSData.
 */
public class TripLogDriveService extends Service implements BluetoothUtil.BluetoothUtilCall, LocationListener {
    /**
     * Sent as the SCAN_FAILED_TYPE extra by noPermissionBroadcast(2) when location permission is
     * missing.
     */
    public static final int ERROR_TYPE_GPS_PERMISSIONS = 1124;
    /**
     * SCAN_FAILED_ACTION broadcasts carry SCAN_FAILED_TYPE and, from onScanFailed,
     * SCAN_FAILED_CODE. SCAN_RESULT_ACTION carries a ScanResult under SCAN_RESULT.
     * CONNECTION_STATE_CHANGE_ACTION carries the new state int under CONNECTION_STATE_CHANGE.
     */
    public static final String SCAN_FAILED_ACTION = "ScanFailedAction";
    public static final String SCAN_FAILED_TYPE = "ScanFailedType";
    public static final String SCAN_FAILED_CODE = "ScanFailedCode";
    /**
     * Extra put on the MainActivity intent with value false when startCommand finds no saved
     * device.
     */
    public static final String HAS_CONNECTING_DRIVE = "has_connecting_drive";
    public static final String SCAN_RESULT = "ScanResult";
    public static final String CONNECTION_STATE_CHANGE = "ConnectionStateChange";
    public static final String SCAN_RESULT_ACTION = "ScanResultAction";
    public static final String CONNECTION_STATE_CHANGE_ACTION = "ConnectionStateChangeAction";
    /**
     * Backing file for MyDownloadThread; its length is set to zero at each download start, and the
     * file is deleted when the download times out.
     */
    private static final String LOCATION_FILE_NAME = "locationData";
    /**
     * The current download, if any; onChangeCharacteristicResult clears the old thread's isOK flag
     * before replacing it, so the old loop ends.
     */
    private MyDownloadThread mDownloadThread;
    static final String END_TYPE = "end";
    private int mode = 1;//1 monitoring  3 connected  5 connection error
    /**
     * Shared flag handed to every LocationService start and stop call made by startGPS and
     * stopGPS.
     */
    private AtomicBoolean listening = new AtomicBoolean();
    /**
     * True from UPDATE_DRIVER until CANCEL_UPDATE_DRIVER; while set, onScanResult broadcasts every
     * scan result.
     */
    private boolean isUpData = false;
    /**
     * First bytes of the last written config index and config value characteristics. The pair
     * (5,1) routes notifications into a download thread, and (5,2) routes them to live processing.
     */
    private int driveModeIndex;
    private int driveModeValue;
    /**
     * Light color of the most recently decoded live packet, N when the packet has none; stopTrip
     * picks the personal category only for G.
     */
    private BluetoothUtil.LightColor mLightColor;
    /**
     * mCommand is the command acted on now. mCommandCache keeps the last command other than
     * BLUETOOTH_ON or BLUETOOTH_OFF, so that BLUETOOTH_ON can replay it.
     */
    private Command mCommand;
    private Command mCommandCache;
    /**
     * Stays null until upDataCommand, startCommand or startScan first obtains the BluetoothUtil
     * singleton and sets its scan filters.
     */
    private BluetoothUtil mBluetoothUtil;
    /**
     * MAC the scan currently targets, or the ALL_MAC sentinel until startCommand or startScan
     * copies the saved device's MAC; these methods compare it to the saved MAC to decide whether
     * to rescan.
     */
    private String connectingMac = ALL_MAC;
    static final String ALL_MAC = "allMac";


    private GPSTracking gpsTracking;
    private RouteRecorder routeRecorder;
    private TDS tds = new TDS();
    /**
     * Persisted state of the movement detector: the last two accepted points, the previous moving
     * flag, a candidate stop point, the open trip's id and the latest OBD reading. Storing the
     * trip id lets onCreate reload the open trip after the process restarts.
     */
    private static class TDS extends Persistable {
        private static final long serialVersionUID = 1L;
        private GPSLocation prevLocation;
        private GPSLocation prevLocation2;
        private boolean prevMoving;
        private GPSLocation stoppingLocation;
        private Long tripId;
        private OBDUtils.OBDData obdData;

        /**
         * Records the trip's id, or null when there is no trip, before the superclass writes the
         * whole object.
         */
        public void persist(Context c, Trip trip) {
            tripId = trip == null ? null : trip.getId();
            super.persist(c);
        }

        /**
         * Returns null when no id was stored; otherwise it loads that trip by id.
         */
        public Trip recreateTrip(Context context) {
            return tripId == null ? null : Trip.load(context, Trip.class, tripId.longValue());
        }
    }
    /**
     * Open trip for the service's own state; null between trips. startTrip assigns it only when
     * given this.tds, and stopCommand clears it once tracking reaches STOPPED.
     */
    private Trip trip;
    private StateMileageTracker stateMileageTracker;
    private Geocoder mGeocoder;
    private boolean isOpen;
    private Handler mHandlerMain;

    @Override
    public void onCreate() {
        // Any exception or null result from TDS.recreate falls back to an empty TDS, so missing or
        // unreadable saved state starts with no trip and an empty point window.
        super.onCreate();
        gpsTracking = new GPSTracking(this);
        routeRecorder = new RouteRecorder(this);

        try {
            tds = TDS.recreate(this, TDS.class);
        } catch (Exception ignored) {}
        if (tds == null) {
            tds = new TDS();
        }
        trip = tds.recreateTrip(this);

        stateMileageTracker = new StateMileageTracker();
        mGeocoder = new Geocoder(this);
        tollboothTimes = new HashMap<Location, Date>();
        // The tollbooth list loaded here is refilled in place by every startTrip.
        allTollbooths = Location.getTollbooths(this);
        mHandlerMain = new Handler(Looper.getMainLooper());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // If the auto-start option is not Drive, the notification is still posted before the
        // service stops itself; every path returns START_STICKY.
        isOpen = Preferences.getAutoStartOption(this) == AutoStartOption.Drive;
        if (!isOpen) {
            startForeground();
            this.stopSelf();
            return START_STICKY;
        }

        startForeground();
        // A null intent, which a sticky restart can deliver, gives a null command, and
        // changeStatus then does nothing.
        Command command = intent == null ? null : (Command) intent.getSerializableExtra(Command.class.getName());
        LogUtils.log(this, "Command is " + (command == null ? "null" : command));
        if (command != null) {
            // Trace: START caches START. A later BLUETOOTH_OFF leaves the cache alone and stops. A
            // later BLUETOOTH_ON acts as the cached START. If nothing has been cached,
            // BLUETOOTH_ON resolves to null and nothing happens.
            if (command != Command.BLUETOOTH_OFF && command != Command.BLUETOOTH_ON) {
                mCommandCache = command;
            }
        }
        mCommand = command == Command.BLUETOOTH_ON ? mCommandCache : command;
        LogUtils.log(this, "Command Ultimately is " + (command == null ? "null" : command));
        changeStatus(mCommand);
        return START_STICKY;
    }

    /**
     * Posts the notification for the current mode under id 100010, the same id upDateNotification
     * uses, so each later update replaces it.
     */
    private void startForeground() {
        Notification notify = getNotification(mode);
        VelApplication.sendNotify(this, 100010, GPSTracking.setCurrentNotification(notify));
    }

    /**
     * BLUETOOTH_ON has no case because onStartCommand always replaces it with the cached command,
     * which is never BLUETOOTH_ON.
     */
    private void changeStatus(Command command) {
        if (command == null) return;
        switch (command) {
            case START:
                startCommand();
                break;
            case STOP:
                stopCommand();
                break;
            // Tells listeners that Bluetooth is off, then tears down as STOP does.
            case BLUETOOTH_OFF: {
                Intent intent = new Intent();
                intent.setAction(TripLogDriveService.SCAN_FAILED_ACTION);
                intent.putExtra(TripLogDriveService.SCAN_FAILED_TYPE, BluetoothUtil.ERROR_TYPE_BT_OFF);
                sendBroadcast(intent);
                stopCommand();
                break;
            }
            case UPDATE_DRIVER:
                // Set before scanning so that the first results are already broadcast by
                // onScanResult.
                isUpData = true;
                upDataCommand();
                break;
            case CANCEL_UPDATE_DRIVER:
                // Stops a running scan but leaves any existing GATT connection untouched.
                isUpData = false;
                if (mBluetoothUtil != null) mBluetoothUtil.stopScan();
                break;
        }
    }

    /**
     * Starts an unfiltered scan using the UUID_SERVICE_ALL filter. An existing BluetoothUtil has
     * its MAC and name filters cleared only when a specific MAC had been targeted. While this
     * filter is set, onScanResult only broadcasts and never connects. If startScan returns false,
     * the Bluetooth permission error is broadcast.
     */
    private void upDataCommand() {
        LogUtils.log(this, "update Command");
        if (mBluetoothUtil == null) {
            mBluetoothUtil = BluetoothUtil.getSingle(this).setScanTimeOut(getTimeOutMillis(this)).setBluetoothDeviceUUID(BluetoothUtil.UUID_SERVICE_ALL);
        } else {
            if (!connectingMac.equals(ALL_MAC)) {
                mBluetoothUtil.setBluetoothDeviceMac(null).setBluetoothDeviceName(null).setBluetoothDeviceUUID(BluetoothUtil.UUID_SERVICE_ALL);
            }
        }
        if (!mBluetoothUtil.startScan(mBluetoothUtil.getBluetoothAdapter(this))) {
            noPermissionBroadcast(1);
        }
    }

    /**
     * Does nothing when no device is saved or Bluetooth was never set up. Otherwise it stops
     * scanning and clears pending operations; if connected, it writes setting mode 3 before
     * disconnecting, then tries to finish the trip.
     */
    private void stopCommand() {
        LogUtils.log(this, "stop Command");
        if (TripLogDrive.getConnecting(this) == null) return;
        if (mBluetoothUtil == null) return;
        if (mBluetoothUtil.isScannering()) mBluetoothUtil.stopScan();
        mBluetoothUtil.clearOperatingData();
        mBluetoothUtil.setChanging(false);
        if (BluetoothUtil.isConnected()) {
            mBluetoothUtil.changeSettingMode(mBluetoothUtil.getGatt(), 3);
            mBluetoothUtil.getGatt().disconnect();
        }
        // Type 1 lets stopTrip post the saved-trip notification. stopTrip finishes only when the
        // stop point is at least the timeout old, so trip is kept unless tracking actually reached
        // STOPPED.
        stopTrip(1,this, mLightColor, stateMileageTracker, gpsTracking, tds, trip, mGeocoder);
        if (gpsTracking.getStatus() == GPSTrackingStatus.STOPPED) trip = null;
    }

    /**
     * With no saved device, opens MainActivity flagged as having no device. If the saved MAC is
     * already targeted and a scan or connection is active, it returns. If the saved MAC differs
     * from a live connection, the current trip is closed first. It then retargets the filters,
     * checks location permission and scans if idle.
     */
    private void startCommand() {
        LogUtils.log(this, "start Command");
        TripLogDrive connecting = TripLogDrive.getConnecting(this);
        if (connecting == null) {
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(this, MainActivity.class));
            intent.putExtra(HAS_CONNECTING_DRIVE, false);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            return;
        } else if (mBluetoothUtil != null && connecting.mac.equals(connectingMac) && (mBluetoothUtil.isScannering() || BluetoothUtil.isConnected()))
            return;
        else if (!connecting.mac.equals(connectingMac) && mBluetoothUtil != null && BluetoothUtil.isConnected()) {
            stopTrip(1,this, mLightColor, stateMileageTracker, gpsTracking, tds, trip, mGeocoder);
            trip = null;
        }
        connectingMac = connecting.mac;
        if (mBluetoothUtil == null) {
            mBluetoothUtil = BluetoothUtil.getSingle(this).setScanTimeOut(getTimeOutMillis(this)).setBluetoothDeviceUUID(null).setBluetoothDeviceName(null).setBluetoothDeviceMac(connectingMac);
        } else {
            mBluetoothUtil.setBluetoothDeviceUUID(null).setBluetoothDeviceName(null).setBluetoothDeviceMac(connectingMac);
        }
        // The error is sent only when both fine and coarse location are denied; either grant lets
        // the scan proceed.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            noPermissionBroadcast(2);
            return;
        }
        // The scan starts only when no scan or connection is active, so a repeated START or a
        // reconnect attempt does not restart one.
        if ((!mBluetoothUtil.isScannering() && !BluetoothUtil.isConnected()))
            if (!mBluetoothUtil.startScan(mBluetoothUtil.getBluetoothAdapter(this))) {
                noPermissionBroadcast(1);
            }
    }

    /**
     * gpsType is not used: phone fixes (1) and live device points (2) both run through
     * onLocationDataChanged with the service's own state.
     */
    private void processGPSData(int gpsType, android.location.Location loc) {
        onLocationDataChanged(this, loc, gpsTracking, tds, trip, tollboothTimes, allTollbooths, stateMileageTracker);
    }

    private void upDateNotification() {
        upDateNotification(getNotification(mode));
    }

    /**
     * Refreshes the channel, then reposts under id 100010 so that the single service notification
     * changes in place.
     */
    private void upDateNotification(Notification notification) {
        VelApplication.updateNotifyChannel(this, "NOTIFICATION_TRIP_LOG_DRIVE_CHANNEL_ID");
        VelApplication.sendNotify(this, 100010, GPSTracking.setCurrentNotification(notification));
    }

    /**
     * Maps mode values 1 to 8 to notification texts and returns null for any other value. Modes 1,
     * 3, 4 and 5 use an intent with no component. Mode 2 opens MainActivity, and mode 6 (trip
     * started) opens QuickTripActivity. Mode 7 (subscription lapsed) and mode 8 (after-hours trip
     * not recorded) open MainActivity with an extra selecting the account or settings screen.
     */
    private Notification getNotification(int mode) {
        Intent intent = new Intent();
        switch (mode) {
            case 1:
                return getNotification("Monitoring device movement. Tap to pause.", "TripLog Drive Standing By", "Monitoring device movement. Tap to pause.", intent);
            case 2:
                intent.setComponent(new ComponentName(this, MainActivity.class));
                return getNotification("TripLog Drive Not Nearby", "TripLog Drive Standing By", "TripLog Drive Not Nearby", intent);
            case 3:
                return getNotification("TripLog Drive Connection Succeeded", "TripLog Drive Standing By", "TripLog Drive Connection Succeeded", intent);
            case 4:
                return getNotification("Device is disconnected", "TripLog Drive Standing By", "Device is disconnected", intent);
            case 5:
                return getNotification("TripLog Drive connection error", "TripLog Drive Standing By", "TripLog Drive connection error", intent);
            case 6:
                intent.setComponent(new ComponentName(this, QuickTripActivity.class));
                return getNotification("TripLog Drive monitoring. Tap to edit.", "TripLog Drive Standing By", "TripLog Drive monitoring. Tap to edit.", intent);
            case 7:
                intent.setComponent(new ComponentName(this, MainActivity.class));
                intent.putExtra("EXTRA_ACCOUNT", true);
                return getNotification("TripLog Auto Start disabled", "TripLog Auto Start disabled", "To renew, please open TripLog > menu > Account", intent);
            case 8:
                intent.setComponent(new ComponentName(this, MainActivity.class));
                intent.putExtra("EXTRA_SETTINGS", true);
                return getNotification("Trip did not start", "Trip did not start", "After hours activity is set to do not record", intent);
        }
        return null;
    }

    /**
     * The ticker falls back to the text when null. setWhen(0) and group-summary mode are applied
     * to every notification the service builds.
     */
    private Notification getNotification(String ticker, String title, String text, Intent intent) {
        PendingIntent pendingIntent = ViewUtils.pendingIntentForActivity(this, intent);
        return new NotificationCompat.Builder(this, "NOTIFICATION_TRIP_LOG_DRIVE_CHANNEL_ID")
                .setSmallIcon(FlavorUtils.getNotifyIconMagic(this))
                .setTicker(ticker == null ? text : ticker).setContentTitle(title)
                .setContentText(text)
                .setWhen(0)
                .setContentIntent(pendingIntent).setGroup(getClass().getName()).setGroupSummary(true)
                .build();
    }

    /**
     * Type 1 reports a Bluetooth permission error; callers use it whenever startScan returns
     * false. Type 2 reports missing location permission, and any other value sends nothing.
     */
    private void noPermissionBroadcast(int gpsErrorType) {
        if (gpsErrorType == 1) {
            Intent intent = new Intent();
            intent.setAction(TripLogDriveService.SCAN_FAILED_ACTION);
            intent.putExtra(TripLogDriveService.SCAN_FAILED_TYPE, BluetoothUtil.ERROR_TYPE_BT_PERMISSIONS);
            sendBroadcast(intent);
        } else if (gpsErrorType == 2) {
            Intent intent = new Intent();
            intent.setAction(TripLogDriveService.SCAN_FAILED_ACTION);
            intent.putExtra(TripLogDriveService.SCAN_FAILED_TYPE, ERROR_TYPE_GPS_PERMISSIONS);
            sendBroadcast(intent);
        }
    }

    /**
     * Buffers a bulk download of 19-byte location records sent from the Bluetooth callbacks,
     * flushes the buffer to LOCATION_FILE_NAME from its own loop, and replays the file once the
     * end marker arrives. It keeps its own GPSTracking, TDS, trip and tollbooth state, loaded from
     * the same persisted TDS. Because its TDS is a separate object, the tds == this.tds checks in
     * the service methods are false during replay.
     */
    static class MyDownloadThread extends Thread {
        /**
         * End-of-download marker passed to setLocationData on disconnect, on loss of range, or
         * when a notification is not 19 bytes long.
         */
        public static final byte[] OK_STR = "ok_ok_ok".getBytes();
        /**
         * Volatile so that a false written by the service thread stops this thread's loop.
         */
        private volatile boolean isOK = true;
        /**
         * locationData holds the last packet or the marker. locationCacheData1 holds bytes waiting
         * to be written. locationCacheData2 takes packets that arrive while locationCacheData1 is
         * over 950 bytes and waiting for its flush.
         */
        private byte[] locationData = new byte[0];
        private byte[] locationCacheData1 = new byte[0];
        private byte[] locationCacheData2 = new byte[0];
        private final Geocoder mGeocoder;
        /**
         * Time of the last flush, or of the start; the loop gives up 600000 ms (10 minutes) after
         * it.
         */
        private long mTime;
        private RandomAccessFile mAccessFile;
        private TripLogDriveService mContext;
        private BluetoothUtil.LightColor mLightColor;
        private GPSTracking gpsTracking;
        private TDS tds = new TDS();
        private Trip trip;
        private StateMileageTracker stateMileageTracker;
        private HashMap<Location, Date> tollboothTimes;
        private List<Location> allTollbooths;

        /**
         * Any failure to restore the TDS leaves a fresh one. The tollbooth list is loaded now
         * because replay passes it to updateTrip.
         */
        public MyDownloadThread(TripLogDriveService tripLogDriveService) {
            mContext = tripLogDriveService;
            gpsTracking = new GPSTracking(mContext);
            try {
                tds = TDS.recreate(mContext, TDS.class);
            } catch (Exception ignored) {}
            if (tds == null) {
                tds = new TDS();
            }
            trip = tds.recreateTrip(mContext);
            mGeocoder = new Geocoder(mContext);
            stateMileageTracker = new StateMileageTracker();
            tollboothTimes = new HashMap<Location, Date>();
            allTollbooths = Location.getTollbooths(mContext);
        }

        @Override
        public void run() {
            super.run();
            try {
                // Mode "rw" creates the file if absent, and setLength(0) discards any earlier
                // download.
                mAccessFile = new RandomAccessFile(FileUtils.getFile(mContext, LOCATION_FILE_NAME), "rw");
                mAccessFile.setLength(0);
                // the inactivity timeout counts from the start of the download
                mTime = System.currentTimeMillis();
                // The loop polls the fields written by setLocationData and does not wait between
                // passes.
                while (isOK) {
                    // With no flush for 10 minutes, the partial file is deleted and nothing is
                    // replayed.
                    if (System.currentTimeMillis() > mTime + 600000) {
                        mAccessFile.close();
                        FileUtils.delete(FileUtils.getFile(mContext, LOCATION_FILE_NAME));
                        isOK = false;
                        return;
                    }
                    if (Arrays.equals(OK_STR, locationData)) {
                        isOK = false;
                        if (locationCacheData1 == null && locationCacheData2 == null) {
                            mAccessFile.close();
                            return;
                        }
                        // Appends the remaining cached bytes at the end of the file and replays
                        // the whole file; isOK is already false, so the loop then exits.
                        mAccessFile.seek(mAccessFile.length());
                        mAccessFile.write(locationCacheData1);
                        createTrip();
                    } else if (locationCacheData1.length > 950) {
                        mAccessFile.seek(mAccessFile.length());
                        mAccessFile.write(locationCacheData1);
                        locationCacheData1 = new byte[0];
                        mTime = System.currentTimeMillis();
                    }
                }
                // Also reached when the service clears isOK to start a new download; the file is
                // closed without replay.
                mAccessFile.close();
            } catch (IOException e) {
                LogUtils.log(mContext, "Download data open file error");
            }
        }

        /**
         * Reads the file from offset 0 in 19-byte records and sends each decodable one, as a
         * Location, through onLocationDataChanged with this thread's state. It then calls stopTrip
         * with type 2, which resets the state without posting a notification. The file is closed
         * in finally whether or not an IOException occurred.
         */
        private void createTrip() {
            try {
                mAccessFile.seek(0);
                byte[] data = new byte[19];
                while ((mAccessFile.read(data)) != -1) {
                    BluetoothUtil.TripDriveData dataorigin = BluetoothUtil.resolveData(data);
                    if (dataorigin != null) {
                        LogUtils.log(mContext, "transfer data" + dataorigin.toString());
                        // A record without a color counts as N, which stopTrip treats as business.
                        mLightColor = dataorigin.getLightColor() == null ? BluetoothUtil.LightColor.N : dataorigin.getLightColor();
                        android.location.Location location = BluetoothUtil.tripDriveDateToLocation(dataorigin);
                        mContext.onLocationDataChanged(mContext, location, gpsTracking, tds, trip, tollboothTimes, allTollbooths, stateMileageTracker);
                    }
                }
                mContext.stopTrip(2,mContext, mLightColor, stateMileageTracker, gpsTracking, tds, trip, mGeocoder);
            } catch (FileNotFoundException e) {
                LogUtils.log(mContext, "read data FileNotFoundException");
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (mAccessFile != null) {
                    try {
                        mAccessFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        /**
         * Runs on the Bluetooth callback thread. The marker is stored and nothing is buffered.
         * While locationCacheData1 is over 950 bytes and waiting for its flush, packets pile up in
         * locationCacheData2.
         */
        public void setLocationData(byte[] locationBytes) {
            this.locationData = locationBytes;
            if (Arrays.equals(OK_STR, locationData)) return;
            if (locationCacheData1.length > 950) {
                locationCacheData2 = byteMerger(locationCacheData2, locationBytes);
            } else {
                // After a flush, locationCacheData1 is empty, so moving the overflow in front of
                // it keeps the overflow packets ahead of the new one.
                if (locationCacheData2.length > 0) {
                    locationCacheData1 = byteMerger(locationCacheData2, locationCacheData1);
                    locationCacheData2 = new byte[0];
                }
                // byteMerger puts its first argument first, so each new packet goes after
                // the bytes already cached and the buffer holds packets oldest first.
                locationCacheData1 = byteMerger(locationCacheData1, locationBytes);
            }
        }

        /**
         * Returns a new array with bt1 followed by bt2; for example, a 950-byte cache plus a
         * 19-byte packet gives 969 bytes with the packet at offsets 950 to 968. Neither input is
         * changed.
         */
        public static byte[] byteMerger(byte[] bt1, byte[] bt2) {
            byte[] bt3 = new byte[bt1.length + bt2.length];
            System.arraycopy(bt1, 0, bt3, 0, bt1.length);
            System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
            return bt3;
        }
    }

    @Override
    public void onScanFailed(int errorType, int errorCode) {
        // During a device update, the failure type and code go to the UI. Otherwise only timeout
        // and call errors retry through startScan, which skips the retry if the saved MAC is
        // already scanning or connected.
        if (Command.UPDATE_DRIVER.equals(mCommand)) {
            Intent intent = new Intent();
            intent.setAction(SCAN_FAILED_ACTION);
            intent.putExtra(SCAN_FAILED_TYPE, errorType);
            intent.putExtra(SCAN_FAILED_CODE, errorCode);
            sendBroadcast(intent);
        } else {
            if (errorType == BluetoothUtil.ERROR_TYPE_BT_TIME_OUT || errorType == BluetoothUtil.ERROR_TYPE_BT_CALL) {
                startScan();
            }
        }
        // Every scan failure, forwarded or retried, sets the not-nearby notification.
        mode = 2;
        upDateNotification();
    }

    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        if (Command.UPDATE_DRIVER == mCommandCache || isUpData) {
            Intent intent = new Intent();
            intent.setAction(SCAN_RESULT_ACTION);
            intent.putExtra(SCAN_RESULT, result);
            sendBroadcast(intent);
        }
        // Compares the filter by reference with the UUID_SERVICE_ALL constant that upDataCommand
        // sets.
        if (BluetoothUtil.UUID_SERVICE_ALL == mBluetoothUtil.getBluetoothDeviceUUID()) {
            Log.e("------", "----" + isUpData + "----searching" + mBluetoothUtil.getBluetoothDeviceMac() + "----");
            return;
        }
        if (Command.START == mCommandCache) {
            mBluetoothUtil.stopScan();
            // If an update was requested meanwhile, the cache switches to UPDATE_DRIVER and an
            // all-device scan starts, yet the connect below still goes ahead for this result.
            if (isUpData) {
                Log.e("------", "----start search");
                mCommandCache = Command.UPDATE_DRIVER;
                upDataCommand();
            }

            BluetoothGatt bluetoothGatt = mBluetoothUtil.getGatt();
            if (bluetoothGatt != null) {
                if (!bluetoothGatt.getDevice().getAddress().equals(result.getDevice().getAddress())) {
                    bluetoothGatt.disconnect();
                }
            }
            mBluetoothUtil.connectGatt(this, result.getDevice(), true);
        }
    }

    @Override
    public boolean onConnectionStateChange(int newState, BluetoothGatt gatt) {
        Intent intent = new Intent();
        intent.setAction(CONNECTION_STATE_CHANGE_ACTION);
        intent.putExtra(CONNECTION_STATE_CHANGE, newState);
        if (newState == 1) {
            mode = 3;
            // Showing the toast, updating the notification and saving the address are wrapped so
            // that an exception is only logged and the broadcast still goes out.
            try {
                showToast("connected to TripLog drive");
                upDateNotification();
                TripLogDrive.setConnecting(this, gatt.getDevice().getAddress());
            } catch (Exception e) {
                Log.e("-----", e.toString());
            }
        } else if (newState == 2) {
            mode = 4;
            showToast("device is disconnected");
            upDateNotification();
            if (mDownloadThread != null) {
                if (mDownloadThread.isAlive()) {
                    mDownloadThread.setLocationData(MyDownloadThread.OK_STR);
                    LogUtils.log(this, " Download mode setLocationData()== ok ");
                }
            }
            startCommand();
        } else {
            mode = 5;
            showToast("device is out of range");
            if (mDownloadThread != null) {
                if (mDownloadThread.isAlive()) {
                    mDownloadThread.setLocationData(MyDownloadThread.OK_STR);
                    LogUtils.log(this, " Download mode setLocationData()==  ok");
                }
            }
            upDateNotification();
            startCommand();
        }
        sendBroadcast(intent);
        return true;
    }

    private void showToast(String message) {
        showToast(message, Toast.LENGTH_LONG);
    }

    /**
     * Posts the toast to the main looper, so callers on Bluetooth callback threads can show it;
     * the handler is created on demand if missing.
     */
    private void showToast(String message, int duration) {
        if (mHandlerMain == null) mHandlerMain = new Handler(Looper.getMainLooper());
        mHandlerMain.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), message, duration).show();
            }
        });

    }

    /**
     * Retry path used by onScanFailed. It matches startCommand except that it is silent when no
     * device is saved and does not close a trip when the MAC changes.
     */
    private void startScan() {
        TripLogDrive connecting = TripLogDrive.getConnecting(this);
        if (connecting == null) {
            return;
        } else if (mBluetoothUtil != null && connecting.mac.equals(connectingMac) && (mBluetoothUtil.isScannering() || BluetoothUtil.isConnected()))
            return;
        connectingMac = connecting.mac;
        if (mBluetoothUtil == null) {
            mBluetoothUtil = BluetoothUtil.getSingle(this).setScanTimeOut(getTimeOutMillis(this)).setBluetoothDeviceUUID(null).setBluetoothDeviceName(null).setBluetoothDeviceMac(connectingMac);
        } else {
            mBluetoothUtil.setBluetoothDeviceUUID(null).setBluetoothDeviceName(null).setBluetoothDeviceMac(connectingMac);
        }

        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            noPermissionBroadcast(2);
            return;
        }
        // As in startCommand, a scan starts only when nothing is scanning or connected.
        if ((!mBluetoothUtil.isScannering() && !BluetoothUtil.isConnected()))
            if (!mBluetoothUtil.startScan(mBluetoothUtil.getBluetoothAdapter(this))) {
                noPermissionBroadcast(1);
            }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        LogUtils.log(this, "connection succeeded---change mode");
        mBluetoothUtil.clearOperatingData();
        LogUtils.log(this, "connection succeeded---clear Operating Data");
        mBluetoothUtil.startNotification(gatt);
        LogUtils.log(this, "connection succeeded---Start Notification");
        mBluetoothUtil.changeSettingMode(gatt, 2);
        LogUtils.log(this, "connection succeeded---change mode 2");
        startGPS();
    }

    @Override
    public void onChangeCharacteristicResult(int operation, BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        if (operation == 1) {
            LogUtils.log(this, " Change Characteristic Result Read");
        } else if (operation == 2) {
            LogUtils.log(this, " Change Characteristic Result Write");
            if (characteristic.getUuid().equals(BluetoothUtil.UUID_CHARACTERISTIC_CONFIG_INDEX)) {
                byte[] values = characteristic.getValue();
                driveModeIndex = values[0];
            } else if (characteristic.getUuid().equals(BluetoothUtil.UUID_CHARACTERISTIC_CONFIG_VALUE)) {
                byte[] values = characteristic.getValue();
                driveModeValue = values[0];
            }
            // Checked after every write, so whichever of the two writes completes second starts
            // the download once the pair is (5,1). The previous thread is told to stop, and a new
            // one truncates the file.
            if (driveModeIndex == 5 && driveModeValue == 1) {
                if (mDownloadThread != null) mDownloadThread.isOK = false;
                mDownloadThread = new MyDownloadThread(this);
                mDownloadThread.start();
            }
        } else {
            LogUtils.log(this, " Change Characteristic Result Notification");
            // A payload that is not 19 bytes ends the download: the marker triggers replay, the
            // device goes back to setting mode 1, and phone GPS is stopped.
            if (characteristic.getValue().length != 19) {
                if (mDownloadThread != null) {
                    mDownloadThread.setLocationData(MyDownloadThread.OK_STR);
                }
                mBluetoothUtil.clearOperatingData();
                mBluetoothUtil.changeSettingMode(gatt, 1);
                LogUtils.log(this, "Download mode download completed");
                stopGPS();
                return;
            }
            // In download mode, packets are passed on only while the thread is alive; otherwise
            // they are dropped.
            if (driveModeIndex == 5 && driveModeValue == 1) {
                if (mDownloadThread != null) {
                    if (mDownloadThread.isAlive()) {
                        mDownloadThread.setLocationData(characteristic.getValue());
                        LogUtils.log(this, " Download mode setLocationData()==" + characteristic.getValue());
                    }
                }
            } else if (driveModeIndex == 5 && driveModeValue == 2) {
                BluetoothUtil.TripDriveData dataorigin = BluetoothUtil.resolveData(characteristic.getValue());
                if (dataorigin != null) {
                    LogUtils.log(this, "transfer data" + dataorigin.toString());
                    mLightColor = dataorigin.getLightColor() == null ? BluetoothUtil.LightColor.N : dataorigin.getLightColor();
                    android.location.Location location = BluetoothUtil.tripDriveDateToLocation(dataorigin);
                    processGPSData(2, location);
                }
            }
        }
    }

    /**
     * Chooses the direct GPS provider or the LocationResultCallback path depending on
     * isGPSRequired, and keeps the callback so that stopGPS can remove the same registration.
     */
    private void startGPS() {
        if (LocationService.isGPSRequired(this)) {
            LogUtils.log(this, "Turn on GPS requestGPSUpdates");
            LocationService.requestGPSUpdates(this, 0, 0, this, listening);
        } else {
            LogUtils.log(this, "Turn on GPS connectAndRequestUpdates");
            mLocationCallback = new LocationService.LocationResultCallback(this);
            LocationService.connectAndRequestUpdates(this, 0, 0, mLocationCallback, listening);
        }
    }

    private LocationService.LocationResultCallback mLocationCallback;

    private void stopGPS() {
        // Picks the branch with a fresh isGPSRequired call, so it removes the registration
        // startGPS made only while that answer stays the same.
        boolean remove = LocationService.isGPSRequired(this) ? LocationService.removeGPSUpdates(this, this, listening) : LocationService.removeUpdates(this, mLocationCallback, listening);
        LogUtils.log(this, "Close phone gps " + remove);
    }

    @Override
    public void onLocationChanged(android.location.Location location) {
        processGPSData(1, location);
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

    /**
     * Classifies each point as moving or not and drives trip start, update and stop. State is
     * passed in so that the service and the download replay can each use their own. The identity
     * check tds == this.tds limits changes to the service's trip field and TDS persistence to the
     * service's own state. Null points and points taken while tracking is paused are ignored; the
     * first two accepted points only fill the window.
     */
    public void onLocationDataChanged(Context c, android.location.Location location, GPSTracking gpsTracking, TDS tds, Trip trip, HashMap<Location, Date> tollboothTimes, List<Location> allTollbooths, StateMileageTracker stateMileageTracker) {
        GPSLocation loc = gpsTracking.setLocation(location);

        if (location != null && gpsTracking.getStatus() != GPSTrackingStatus.PAUSED) {
            if (tds.prevLocation != null && tds.prevLocation2 != null) {
                // spd1 is current-to-previous, spd2 is previous-to-the-one-before, and spd3 spans
                // both intervals from the oldest point to the current one.
                float spd1 = loc.getSpeedBetween(tds.prevLocation);
                float spd2 = tds.prevLocation.getSpeedBetween(tds.prevLocation2);
                float spd3 = loc.getSpeedBetween(tds.prevLocation2);

                final float MAX_SPEED_M_PER_SEC = 100 * .44704f; // 100 mph

                // Any leg above the limit is treated as a jump: the window still shifts to include
                // the point, but there is no classification and nothing is persisted.
                if (spd1 > MAX_SPEED_M_PER_SEC || spd2 > MAX_SPEED_M_PER_SEC || spd3 > MAX_SPEED_M_PER_SEC) {
                    LogUtils.log(this, "spd1=" + spd1 +
                            ", spd2=" + spd2 +
                            ", spd3=" + spd3 +
                            " is over " + MAX_SPEED_M_PER_SEC +
                            ", loc1=" + location +
                            ", loc2=" + tds.prevLocation +
                            ", loc3=" + tds.prevLocation2);
                    tds.prevLocation2 = tds.prevLocation;
                    tds.prevLocation = loc;
                    return;
                }

                // Trace with the default 4 mph (1.788 m/s): the two legs must sum to over 3.576
                // m/s, and spd3 must exceed sqrt(3.576 × 1.788) ≈ 2.529 m/s, about 1.41 times the
                // threshold.
                float speedThreshold = getSpeedThreshold(c);
                float speedThreshold2 = speedThreshold * 2;
                boolean moving = spd1 + spd2 > speedThreshold2 && spd3 > Math.sqrt(speedThreshold2 * speedThreshold);

                LogUtils.log(this, "[onLocationChanged] prevMoving=" + tds.prevMoving +
                        ", moving=" + moving +
                        ", spd1=" + spd1 +
                        ", spd2=" + spd2 +
                        ", spd3=" + spd3 +
                        ", loc1=" + loc +
                        ", loc2=" + tds.prevLocation +
                        ", loc3=" + tds.prevLocation2);
                // A change from stopped to moving starts a trip at the oldest point. The trip then
                // gets both legs, older to previous and previous to current. Staying in motion
                // adds one leg. Moving to stopped marks a candidate stop. Staying stopped does
                // nothing.
                if (!tds.prevMoving && moving) {
                    Date startingTime = getAppropriateTime(tds.prevLocation2, tds.prevLocation, loc);
                    startTrip(c, tds.prevLocation2, startingTime, tds, gpsTracking, trip, tollboothTimes, allTollbooths);
                    // startTrip assigns only the field, so for the service's own state the local
                    // copy is reloaded before updateTrip uses it; replay keeps the trip it was
                    // given.
                    if (tds == this.tds) trip = this.trip;
                    updateTrip(tds.prevLocation, tds.prevLocation2, trip, tds, gpsTracking, stateMileageTracker, allTollbooths, tollboothTimes);
                    updateTrip(loc, tds.prevLocation, trip, tds, gpsTracking, stateMileageTracker, allTollbooths, tollboothTimes);
                } else if (tds.prevMoving && moving) {
                    updateTrip(loc, tds.prevLocation, trip, tds, gpsTracking, stateMileageTracker, allTollbooths, tollboothTimes);
                } else if (tds.prevMoving) {
                    stoppingTrip(loc);
                }
                tds.prevMoving = moving;
                WidgetProvider.updateAllWidgets(this);
            }
            // The window always shifts after a non-jump point, including the first two.
            tds.prevLocation2 = tds.prevLocation;
            tds.prevLocation = loc;
            // Only the service's TDS is saved, together with its trip id; tracking and route state
            // are saved for every accepted point.
            if (tds == this.tds) tds.persist(this, trip);
            gpsTracking.persist();
            routeRecorder.persist();
        }
    }

    /**
     * A missing stop point defaults to the previous point, then the one before. The trip is
     * finished only when it exists, is not paused, and its stop point is at least the timeout old:
     * with a 5-minute timeout, a stop point 4 minutes old leaves the trip open. Type 2, from
     * replay, resets the state and returns without a notification.
     */
    private void stopTrip(int type,Context c, BluetoothUtil.LightColor lightColor, StateMileageTracker stateMileageTracker, GPSTracking gpsTracking, TDS tds, Trip trip, final Geocoder geocoder) {
        if (tds.stoppingLocation == null) {
            tds.stoppingLocation = tds.prevLocation != null ? tds.prevLocation : tds.prevLocation2;
        }

        if (trip != null && gpsTracking.getStatus() != GPSTrackingStatus.PAUSED) {
            if (tds.stoppingLocation != null) {
                long timeoutMillis = getTimeOutMillis(c);
                if (tds.stoppingLocation.getAgeMillis() >= timeoutMillis) {
                    trip.endTime = tds.stoppingLocation.getDate();
                    trip.setMileage(gpsTracking.getMetersDriven());
                    trip.pointsToPolyline(routeRecorder.getPoints());

                    if (tds.obdData != null) {
                        // Uses an OBD reading taken less than 60 s before the stop, or any time
                        // after it; the reading is matched to active vehicles by VIN.
                        if (tds.stoppingLocation.getDate().getTime() - tds.obdData.timestamp < 60 * 1000) {
                            for (Vehicle v : Vehicle.getAllActiveVehicles(this)) {
                                if (tds.obdData.vin.equals(v.vin)) {
                                    Integer currentOdometer = v.getCurrentOBDOdometer(null, tds.obdData.distance);
                                    if (currentOdometer != null) {
                                        trip.vehicle = v;
                                        trip.endOdometer = currentOdometer;
                                        // For example, odometers of 1000 and 1012 give 12; if the
                                        // rounded mileage is not 12, meters is reset to 0.
                                        if (trip.meters != 0 && trip.getMileageRounded() != trip.endOdometer - trip.startOdometer) {
                                            trip.meters = 0;
                                        }
                                        LogUtils.log(this, "apply obdData, currentOdometer=" + currentOdometer);
                                    }
                                }
                            }
                        }
                    }

                    trip.toLocation = Location.findOrCreateFrom(this, tds.stoppingLocation);
                    // G selects "personal"; any other color, N included, selects "Business".
                    if (lightColor == BluetoothUtil.LightColor.G) {
                        trip.category = Category.findByName(this, "personal");
                    } else {
                        trip.category = Category.findByName(this, "Business");
                    }
                    trip.applyTripRule();
                    trip.toll = gpsTracking.getToll();

                    stateMileageTracker.track(trip, tds.stoppingLocation, -1);

                    gpsTracking.setMetersPerSecond(0);
                    gpsTracking.setStatus(GPSTrackingStatus.STOPPED);
                    gpsTracking.setStartedByService(null);
                    // Replay clears the stop point, moving flag, OBD data and route, then leaves
                    // before the notification and widget refresh.
                    if(type == 2) {
                        resetAll(tds);
                        return;
                    }
                    if (trip.toLocation != null) {
                        // The reverse geocode runs in the background because
                        // Geocoder.getFromLocation blocks. On IOException or an empty result, the
                        // notification falls back to the trip's own summary text.
                        ViewUtils.runBackground(this, new Runnable() {
                            @Override
                            public void run() {
                                Location toLocation = trip.toLocation;
                                List<Address> addressList = null;
                                try {
                                    addressList = geocoder.getFromLocation(toLocation.latitude, toLocation.longitude, 1);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                Intent intent = new Intent();
                                intent.setComponent(new ComponentName(TripLogDriveService.this, MainActivity.class));
                                intent.putExtra("EXTRA_SHOW_TRIP_ID", trip.getId().longValue());
                                if (addressList != null && !addressList.isEmpty()) {
                                    String addressStr = addressList.get(0).toString();
                                    upDateNotification(getNotification("TripLog driver  stopped and saved. Tap to edit.",
                                            "TripLog driver stopped and saved. Tap to edit.",
                                            "You have parked at " + addressStr, intent));
                                } else {
                                    upDateNotification(getNotification("TripLog driver stopped and saved",
                                            "TripLog driver stopped and saved. Tap to edit.",
                                            trip.toNotifText(), intent));
                                }
                            }
                        });
                    } else {
                        Intent intent = new Intent();
                        intent.setComponent(new ComponentName(this, MainActivity.class));
                        intent.putExtra("EXTRA_SHOW_TRIP_ID", trip.getId().longValue());
                        upDateNotification(getNotification("TripLog driver stopped and saved",
                                "TripLog driver stopped and saved. Tap to edit.",
                                trip.toNotifText(), intent));
                    }
                    WidgetProvider.updateAllWidgets(this);
                }
            }
        }
    }

    /**
     * Leaves the point window and the stored trip id as they are; only stop-related and route
     * state is cleared.
     */
    private void resetAll(TDS tds) {
        tds.stoppingLocation = null;
        tds.prevMoving = false;
        tds.obdData = null;
        routeRecorder.reset();
    }


    /**
     * Reads and writes the service's own trip and TDS, not the state passed to
     * onLocationDataChanged. The stop point is the first non-moving fix, and the displayed speed
     * drops to zero.
     */
    private void stoppingTrip(GPSLocation loc) {
        if (trip == null)
            return;

        if (loc != null) {
            tds.stoppingLocation = loc;

            LogUtils.log(this, "[stoppingTrip] trip=" + trip +
                    ", stoppingLocation=" + tds.stoppingLocation);
        }

        if (tds.stoppingLocation != null) {
            gpsTracking.setMetersPerSecond(0);
        }
    }

    /**
     * The stop point is cleared even when the method returns early, so going from stopped back to
     * moving cancels a pending stop. It returns if a trip is open, if tracking is not STOPPED, if
     * the subscription has lapsed (mode 7), or if it is after hours with no after-hours category
     * (mode 8).
     */
    private void startTrip(Context c, GPSLocation startingLocation, Date startTime, TDS tds, GPSTracking gpsTracking, Trip t, HashMap<Location, Date> tollboothTimes, List<Location> allTollbooths) {
        LogUtils.log(this, "[startTrip] location=" + startingLocation +
                ", startTime=" + startTime +
                ", stoppingLocation=" + tds.stoppingLocation +
                ", trip=" + t +
                ", status=" + gpsTracking.getStatus());

        tds.stoppingLocation = null;

        if (t != null)
            return;

        if (gpsTracking.getStatus() != GPSTrackingStatus.STOPPED)
            return;

        if (Preferences.isTrialExpired(this, BillingProduct.executive_package) && !Preferences.isPurchased(this, BillingProduct.executive_package)) {
            mode = 7;
            upDateNotification();
            return;
        }
        boolean bizHours = AutoStartSettings.isBusinessHours(this);
        if (!bizHours && AutoStartSettings.getAfterHoursCategory(this) == null) {
            mode = 8;
            upDateNotification();
            return;
        }

        Trip lastTrip = Trip.lastTrip(this);

        // Force-finishes the previous trip and reloads it if that changed it, so the gap check
        // uses its final end point.
        if (lastTrip != null)
            if (lastTrip.forceFinish(false))
                lastTrip = Trip.lastTrip(this);

        Trip newTrip = TripEditFragment.initNewTrip(this);
        newTrip.startTime = startTime;
        newTrip.date = startTime;
        newTrip.method = TrackingMethod.TD.name();

        gpsTracking.setStartTime(startTime);

        float meters = -1;
        float gapMeters = 0;

        // If the last trip ended within 2000 m, the new trip starts from that place and the gap
        // counts toward the distance. For example, an 800 m gap starts metersDriven at 800,
        // because metersDriven is later set to gapMeters; with no nearby trip it starts at 0.
        if (lastTrip != null && lastTrip.toLocation != null && (meters = lastTrip.toLocation.distanceTo(startingLocation)) < 2000) {
            newTrip.fromLocation = lastTrip.toLocation;
            gpsTracking.setMetersDriven(gpsTracking.getMetersDriven() + meters);
            gapMeters = meters;
        } else {
            newTrip.fromLocation = Location.findOrCreateFrom(this, startingLocation);
        }

        LogUtils.log(this, "distance=" + meters +
                ", lastTrip.toLocation=" + (lastTrip == null ? null : lastTrip.toLocation) +
                ", startingLocation=" + startingLocation);

        if (newTrip.fromLocation != null) {
            // A known category on the starting location overrides the default from initNewTrip.
            Category category = Category.findByName(this, newTrip.fromLocation.categoryName);
            if (category != null) {
                newTrip.category = category;
            }
        }

        // The trip is saved before tracking starts; only the service's own state gets the new trip
        // in its field.
        newTrip.save();
        if (tds == this.tds) trip = newTrip;

        // Clears and refills the passed list in place, so the caller's list object sees the
        // current tollbooths.
        tollboothTimes.clear();
        allTollbooths.clear();
        allTollbooths.addAll(Location.getTollbooths(c));

        gpsTracking.setStatus(GPSTrackingStatus.TRACKING);
        gpsTracking.setStartedByService(getClass());
        gpsTracking.setMetersDriven(gapMeters);
        routeRecorder.reset();
        gpsTracking.setMetersPerSecond(0);
        gpsTracking.setToll(0);
        gpsTracking.setState(null);
        LogUtils.log(this, "[readVinAndDistance] trip=" + newTrip);
        // Asks for a VIN and distance reading tied to the new trip, then records the starting
        // point as the first route point and shows the trip-started notification.
        OBDUtils.readVinAndDistance(this, false, new AutoStartService.StartTripOBDHandler(newTrip));
        routeRecorder.record(newTrip, startingLocation, true);
        LogUtils.log(this, "trip started: " + newTrip);
        mode = 6;
        upDateNotification();
    }

    /**
     * Does nothing without a trip. Each leg adds distance, sets the current speed, extends the
     * route and the state mileage, and asks for an OBD reading that the handler stores in tds for
     * stopTrip.
     */
    private void updateTrip(GPSLocation loc, GPSLocation prevLocation, Trip trip, final TDS tds, GPSTracking gpsTracking, StateMileageTracker stateMileageTracker, List<Location> allTollbooths, HashMap<Location, Date> tollboothTimes) {
        if (trip == null)
            return;

        OBDUtils.readVinAndDistance(this, null, new OBDUtils.VinDistanceHandler() {
            @Override
            public void handle(OBDUtils.OBDData obdData) {
                tds.obdData = obdData;
            }
        });

        float distance = loc.distanceToWithSpeed(prevLocation);

        gpsTracking.setMetersDriven(gpsTracking.getMetersDriven() + distance);
        gpsTracking.setMetersPerSecond(loc.getSpeed());

        routeRecorder.record(trip, loc, false);

        stateMileageTracker.track(trip, loc, distance);

        Location closestTollbooth = LocationService.findClosestLocation(allTollbooths, loc, 0);

        if (closestTollbooth != null) {
            Date lastTimeCharged = tollboothTimes.get(closestTollbooth);

            // A booth is charged again only after more than 3 minutes (180000 ms). Its time is
            // refreshed on every nearby leg, so lingering keeps suppressing charges. For example,
            // legs near it at minutes 0, 2 and 6 give charges at 0 and 6.
            if (lastTimeCharged == null || System.currentTimeMillis() - lastTimeCharged.getTime() > 3 * 60000) {
                gpsTracking.setToll(gpsTracking.getToll() + closestTollbooth.toll);

                trip.notes = StringUtils.trimToEmpty(trip.notes) + " Toll:" + CommonPreferences.currencyString(closestTollbooth.toll);
            }

            tollboothTimes.put(closestTollbooth, new Date());
        }
    }

    /**
     * Multiplies by a long literal so the product is computed in long arithmetic; 5 minutes gives
     * 300000 ms.
     */
    private long getTimeOutMillis(Context context) {
        int timeoutMinutes = Preferences.getAutoStartTimeoutMinutes(context);
        return timeoutMinutes * 60000L;
    }

    /**
     * A setting of 2 maps to 3 mph, 10 maps to 5 mph, and any other value maps to 4 mph; 5 mph is
     * 2.2352 m/s.
     */
    private float getSpeedThreshold(Context context) {
        int stMph = Preferences.getAutoStartSpeedThreshold(context);
        return (stMph == 2 ? 3 : stMph == 10 ? 5 : 4) * .44704f; // Convert miles per hour to meters per second
    }

    /**
     * Returns the time of the first point, oldest first, taken less than 5 minutes ago, or now
     * when none is that recent. For example, points 7, 4 and 1 minutes old give the 4-minute
     * point's time; replayed old downloads give now.
     */
    private Date getAppropriateTime(GPSLocation loc1, GPSLocation loc2, GPSLocation loc3) {
        Date now = new Date();

        for (GPSLocation loc : new GPSLocation[]{loc1, loc2, loc3}) {
            Date date = loc.getDate();

            if (now.getTime() - date.getTime() < 5 * 60000)
                return date;
        }

        return now;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
    }

    /**
     * Sent in the start intent as a Serializable extra keyed by this enum's class name.
     */
    public enum Command {START, STOP, UPDATE_DRIVER, CANCEL_UPDATE_DRIVER, BLUETOOTH_ON, BLUETOOTH_OFF}


    /**
     * allTollbooths is loaded in onCreate and refilled by startTrip. tollboothTimes maps each
     * booth to the last time a leg came near it and is cleared at every trip start.
     */
    private List<Location> allTollbooths;
    private HashMap<Location, Date> tollboothTimes;
    private boolean prevMoving;
}
