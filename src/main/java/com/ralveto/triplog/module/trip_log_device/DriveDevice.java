/*
 * Drives a Bluetooth LE GPS logger through the Nordic BleManager request queue: it downloads the
 * locations the device has stored, and in the full session it then switches the device to
 * streaming live fixes. Connection setup caches three characteristics from two services. The
 * session methods enqueue an indication subscription on the location characteristic, then a write
 * and a read of the index characteristic, and the read reply decides the operating mode. Every
 * location indication is routed by the shared mode field and by payload length, so status bytes,
 * record counts and 19-byte fixes share one characteristic. Decoded fixes reach whichever listener
 * the chosen constructor supplied.
 */
package com.ralveto.triplog.module.trip_log_device;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.location.Location;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralveto.appshared.util.LogUtils;
import com.ralveto.triplog.Preferences;

import java.util.TimeZone;

import java.util.Calendar;
import java.util.UUID;

import no.nordicsemi.android.ble.BleManager;
import no.nordicsemi.android.ble.data.Data;

public class DriveDevice extends BleManager {

    /**
     * Setting selectors: writeConfig writes one of these to the index characteristic before
     * writing the value byte to the configuration characteristic.
     */
    private static final byte CONFIG_INDEX_GPS_OUTPUT_RATE = 0x04;
    private static final byte CONFIG_INDEX_OPERATION_MODE = 0x05;
    private static final byte CONFIG_INDEX_ACCURATE_RECORD = 0x29;

    /**
     * Values for the accurate-record and output-rate settings; enableRealtimeMode picks them from
     * the driving-event preference.
     */
    private static final byte GPS_OUTPUT_NO_FILTER = 0x00;
    private static final byte GPS_OUTPUT_RATE_1_SECOND = 0x01;
    private static final byte GPS_OUTPUT_FILTER_FOUR_DECIMAL_PLACE = 0x02;
    private static final byte GPS_OUTPUT_RATE_3_SECOND = 0x03;

    private static final byte OPERATION_MODE_DOWNLOAD = 0x01;
    private static final byte OPERATION_MODE_REALTIME = 0x02;
    private static final byte OPERATION_MODE_MASS_PRODUCTION = 0x03;

    private static final UUID CONFIG_SERVICE_UUID = UUID.fromString("52FD43C4-8DD2-4706-8F5E-0C360D509B3C");
    private static final UUID GPS_SERVICE_UUID = UUID.fromString("0C0A82F1-B7DD-44DE-BAF0-A3BB46EF239F");
    private static final UUID CONFIGURATION_CHARACTERISTIC_UUID = UUID.fromString("BD7FF55F-E162-4D2B-8036-C359B9162A2C");
    private static final UUID INDEX_CHARACTERISTIC_UUID = UUID.fromString("5174EBD1-41B2-4F95-BB7D-32922BEEC405");
    private static final UUID LOCATION_CHARACTERISTIC_UUID = UUID.fromString("CFE08D34-CB87-4A71-9E2D-A1C4A7320DE8");

    private final Context context;
    @Nullable
    private DeviceListener listener;

    private DeviceOnlyLoadListener onlyLoadListener;

    /**
     * Filled in by isRequiredServiceSupported; the session methods use them without null checks
     * because that check rejects a device missing any of them.
     */
    private BluetoothGattCharacteristic configurationCharacteristic;
    private BluetoothGattCharacteristic indexCharacteristic;
    private BluetoothGattCharacteristic locationCharacteristic;
    /**
     * Shared by the index-read handler, enableRealtimeMode and the indication handlers, and
     * decides how each indication is parsed. It starts in download mode, so indications that
     * arrive before the index reply are treated as download data.
     */
    private DeviceMode mode = DeviceMode.GPSDataDownloadMode;

    /**
     * Total and running count for the download-only path; both reset when the 5-byte header
     * arrives, so count is a 1-based position within the current download.
     */
    private int dataTotalLength = 0;
    private int count = 0;

    public enum TripCategory {
        None, WHITE, BLUE, GREEN;
    }

    private enum DeviceMode {
        GPSRecordMode,
        GPSDataDownloadMode,
        RealTimeMode,
        MassProductionMode
    }

    /**
     * Callbacks for the full session: saved fixes during download, one completion call, then live
     * fixes.
     */
    interface DeviceListener {
        void onLocationDownloadComplete(DriveDevice driveDevice);

        void onSavedLocationReceived(DriveDevice driveDevice, Location location, TripCategory category);

        void onLocationReceived(DriveDevice driveDevice, Location location, TripCategory category);
    }

    interface DeviceOnlyLoadListener{
        // onLocationDownloadComplete is called when the download is complete.
        // the STATUS code is 1 if the download is successful, 2 if the flash is busy, 3 if there is no data to download.
        void onLocationDownloadComplete(DriveDevice driveDevice, int pop);

        /**
         * currentLocation is the 1-based running count and pop the total from the 5-byte header,
         * or 0 if no header came before this record.
         */
        void onLocationReceived(DriveDevice driveDevice, Location location, TripCategory category, int currentLocation, int pop);
    }


    /**
     * Only listener is set here, so an instance built this way must be driven with startSession;
     * onlyLoadListener stays null.
     */
    public DriveDevice(Context context, DeviceListener listener) {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    /**
     * Only onlyLoadListener is set here, so an instance built this way goes with
     * startSessionDownloadOnly.
     */
    public DriveDevice(Context context, DeviceOnlyLoadListener onlyLoadListener){
        super(context);
        this.context = context;
        this.onlyLoadListener = onlyLoadListener;
    }



    @Override
    public void log(int priority, String message) {
        // Forwards every BleManager log line to LogUtils; the priority is dropped.
        LogUtils.log(context, message);
    }

    public void startSession() {
        // Reset so that a repeated session again starts by parsing download data.
        mode = DeviceMode.GPSDataDownloadMode;
        // The callback is registered before indications are enabled, so no indication that arrives
        // right after subscribing is lost. BleManager runs enqueued requests one at a time in
        // order, so the opcode write completes before the index read whose reply goes to
        // receiveIndexData.
        setIndicationCallback(locationCharacteristic).with((device, data) -> receiveLocationData(data));
        enableIndications(locationCharacteristic).enqueue();
        writeCharacteristic(indexCharacteristic, Data.opCode((byte) 0x04)).enqueue();
        readCharacteristic(indexCharacteristic).with((device, data) -> receiveIndexData(data)).enqueue();
    }

    // Only downloads the stored locations, reporting progress to onlyLoadListener
    public void startSessionDownloadOnly(){
        // Same request sequence as startSession, but indications go to the download-only handler
        // and mode is not reset; nothing on this path switches to realtime mode.
        setIndicationCallback(locationCharacteristic).with((device, data) -> receiveLoadLocationData(data));
        enableIndications(locationCharacteristic).enqueue();
        writeCharacteristic(indexCharacteristic, Data.opCode((byte) 0x04)).enqueue();
        readCharacteristic(indexCharacteristic).with((device, data) -> receiveIndexData(data)).enqueue();
    }

    @NonNull
    @Override
    protected BleManagerGattCallback getGattCallback() {
        return getBluetoothGattCallback();
    }

    /**
     * Returns a fresh callback on each call; it only locates the characteristics, while request
     * order is left to the session methods.
     */
    private synchronized BleManagerGattCallback getBluetoothGattCallback() {
        return new BleManagerGattCallback() {
            @Override
            protected boolean isRequiredServiceSupported(@NonNull BluetoothGatt gatt) {
                BluetoothGattService configurationService = gatt.getService(CONFIG_SERVICE_UUID);
                if (configurationService != null) {
                    configurationCharacteristic = configurationService.getCharacteristic(CONFIGURATION_CHARACTERISTIC_UUID);
                    indexCharacteristic = configurationService.getCharacteristic(INDEX_CHARACTERISTIC_UUID);
                }

                BluetoothGattService gpsService = gatt.getService(GPS_SERVICE_UUID);
                if (gpsService != null) {
                    locationCharacteristic = gpsService.getCharacteristic(LOCATION_CHARACTERISTIC_UUID);
                }

                // All three must exist. Returning false makes BleManager treat the device as
                // unsupported, which is what lets later code use the fields without null checks.
                return configurationCharacteristic != null && indexCharacteristic != null && locationCharacteristic != null;
            }

            @Override
            protected void onServicesInvalidated() {
            }
        };
    }

    private void receiveLocationData(Data data){

        // Download mode hands the framing to receiveDownloadData; realtime mode expects only
        // 19-byte fixes.
        switch(mode) {
            case GPSDataDownloadMode:
                receiveDownloadData(data);
                break;
            case RealTimeMode:
                Pair<Location, TripCategory> postLocation = extractLocation(data);
                if (postLocation == null) {
                    LogUtils.log(context, "DriveDevice error extracting realtime location");
                    return;
                }
                Location location = postLocation.first;
                TripCategory tripCategory = postLocation.second;
                listener.onLocationReceived(this, location, tripCategory);
                break;
            default:
                LogUtils.log(context, this, "DriveDevice data ignored in current mode");
                break;
        }

    }

    private void receiveLoadLocationData(Data data){
        // Data that arrives in any other mode is dropped without logging.
        switch(mode){
            case GPSDataDownloadMode:
                receiveOnlyDownloadData(data);
                break;
            default:
                break;

        }
    }

    /**
     * Decodes four bytes starting at from. The first byte holds whole degrees, the top bit of the
     * second is a sign flag (set means positive, clear means negative), and the remaining 23 bits
     * are a fraction in millionths. For bytes 25, 0x87, 0xA1, 0x20 the fraction is 0x07A120 =
     * 500000, giving +25.5; with 0x07 in place of 0x87 the result is -25.5.
     */
    private double extractCoordinate(Data data, int from) {
        double degrees = data.getIntValue(Data.FORMAT_UINT8, from);
        double operator = (data.getIntValue(Data.FORMAT_UINT8, from + 1) & 0x80) != 0 ? 1 : -1;
        int decimalData = (data.getIntValue(Data.FORMAT_UINT8, from + 1) & 0x7F) << 16;
        decimalData |= data.getIntValue(Data.FORMAT_UINT8, from + 2) << 8;
        decimalData |= data.getIntValue(Data.FORMAT_UINT8, from + 3);
        double decimalPlaces = decimalData / 1_000_000d;

        return operator * (degrees + decimalPlaces);
    }

    @Nullable
    private Pair<Location, TripCategory> extractLocation(Data data) {
        // Every fix is exactly 19 bytes: byte 0 category, 1-4 latitude, 5-8 longitude, 9-11 speed
        // and 12-17 time.
        if (data.size() != 19) {
            LogUtils.log(context, "DriveDevice ignoring location data " + data);
            return null;
        }

        TripCategory category;
        int classification = data.getIntValue(Data.FORMAT_UINT8, 0);
        switch (classification) {
            case 66:
                category = TripCategory.BLUE;
                break;
            case 71:
                category = TripCategory.GREEN;
                break;
            // default sits above the 0x57 case, so any unrecognized classification byte also
            // yields WHITE.
            default:
            case 0x57: //87
                category = TripCategory.WHITE;
                break;
        }

        double latitude = extractCoordinate(data, 1);
        double longitude = extractCoordinate(data, 5);

        // Speed is a big-endian whole-knot count in bytes 9-10 plus hundredths in byte 11. For
        // 0x00, 0x0A, 0x32 that is 10 + 0.50 = 10.5 knots, which times 0.514444 gives about 5.40
        // m/s.
        int knotWholeData = data.getIntValue(Data.FORMAT_UINT8, 9) << 8;
        knotWholeData |= data.getIntValue(Data.FORMAT_UINT8, 10);
        double knotDecimalPlaces = data.getIntValue(Data.FORMAT_UINT8, 11) / 100d;
        double knots = knotWholeData + knotDecimalPlaces;
        float mps = (float) (0.514444 * knots);

        // Bytes 12-17 are hour, minute, second, day, month and a year counted from 2000, all read
        // as UTC.
        int hour = data.getIntValue(Data.FORMAT_UINT8, 12);
        int min = data.getIntValue(Data.FORMAT_UINT8, 13);
        int sec = data.getIntValue(Data.FORMAT_UINT8, 14);
        int day = data.getIntValue(Data.FORMAT_UINT8, 15);
        int mon = data.getIntValue(Data.FORMAT_UINT8, 16);
        int year = data.getIntValue(Data.FORMAT_UINT8, 17);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Calendar months are zero-based, hence mon - 1.
        calendar.set(year + 2000, mon - 1, day, hour, min, sec);
        // Calendar.getInstance carries the current time's milliseconds, which would otherwise leak
        // into the timestamp.
        calendar.set(Calendar.MILLISECOND, 0);
        long timeInMillis = calendar.getTimeInMillis();

        Location location = new Location("TripLogDrive");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setSpeed(mps);
        location.setTime(timeInMillis);
        // Every fix gets a fixed 10 m accuracy rather than a value from the payload.
        location.setAccuracy(10);

        return new Pair<>(location, category);
    }

    private void receiveOnlyDownloadData(Data data){

        // Length identifies the message: a 1-byte status, a 2-byte error, a 5-byte record count or
        // a 19-byte fix. Payloads of 0, 3 or 4 bytes and any other length are dropped.
        switch (data.size()){
            case 0:
            case 3:
            case 4:
                break;
            case 1:

                int status = data.getIntValue(Data.FORMAT_UINT8, 0);

                // Only status 3 ends the download; other single-byte values are ignored.
                if( status == 3){
                    LogUtils.log(context, this, "DriveDevice download data finished");

                    onlyLoadListener.onLocationDownloadComplete(this,1);
                }
                break;
            case 2:
                LogUtils.log(context, this, "DriveDevice download data: 0xFA00 : Flash is busy, or 0xFA01 : No GPS data to download]");

                // A second byte of 1 reports status 3 to the listener, and any other value reports
                // status 2.
                int data_error = data.getIntValue(Data.FORMAT_UINT8, 1);

                if( data_error == 1){
                    onlyLoadListener.onLocationDownloadComplete(this,3);
                }else{
                    onlyLoadListener.onLocationDownloadComplete(this,2);
                }
                break;

            case 5:
                // Bytes 1..4 hold the total number of records, most significant byte last
                count = 0;
                dataTotalLength = 0;
                // For bytes 1..4 of 0x10, 0x00, 0x00, 0x00 the loop starts at byte 4 and shifts
                // left at each step, ending with 0x10 = 16.
                for (int i = 4; i > 0; i--) {

                    if(i == 4){
                        dataTotalLength = data.getIntValue(Data.FORMAT_UINT8, i);
                    }else {
                        dataTotalLength = (dataTotalLength << 8) | data.getIntValue(Data.FORMAT_UINT8, i);
                    }

                }
                LogUtils.log(context,"To be downloaded: "+ dataTotalLength);

                break;
            default:
                if(data.size() == 19){
                    Pair<Location,TripCategory> pair = extractLocation(data);

                    // count is bumped before the listener call, so the first fix reports 1.
                    count++;

                    if (pair == null) {
                        LogUtils.log(context, "DriveDevice error extracting downloaded location");
                        return;
                    }
                    Location location = pair.first;
                    TripCategory category = pair.second;

                    onlyLoadListener.onLocationReceived(this, location, category, count, dataTotalLength );
                }
        }

    }

    private void receiveDownloadData(Data data) {
        // In the full session, both the end status and the 2-byte error finish the download the
        // same way, and the listener is not told which one occurred.
        switch (data.size()) {
            case 1:
                int response = data.getIntValue(Data.FORMAT_UINT8, 0);
                if (response == 3) {
                    LogUtils.log(context, this, "DriveDevice download data finished");
                    // Realtime setup is enqueued and mode switched before the listener runs, so
                    // the indications that follow are parsed as live fixes.
                    enableRealtimeMode();
                    listener.onLocationDownloadComplete(this);
                }
                break;

            case 2:
                LogUtils.log(context, this, "DriveDevice download data: 0xFA00 : Flash is busy, or 0xFA01 : No GPS data to download]");
                enableRealtimeMode();
                listener.onLocationDownloadComplete(this);
                break;

            case 19:
                Pair<Location, TripCategory> postLocation = extractLocation(data);
                if (postLocation == null) {
                    LogUtils.log(context, "DriveDevice error extracting downloaded location");
                    return;
                }
                Location location = postLocation.first;
                TripCategory tripCategory = postLocation.second;
                listener.onSavedLocationReceived(this, location, tripCategory);
                break;

            default:
                LogUtils.log(context, this, "DriveDevice data ignored in current mode");
                break;
        }
    }

    /**
     * Handles the reply to the index read queued by the session methods.
     */
    private void receiveIndexData(Data data) {
        if (data.size() > 0) {
            int operation = data.getIntValue(Data.FORMAT_UINT8, 0);

            // A value other than 4 changes nothing and leaves mode as it was.
            if (operation == 4) {                                                                   //If the index reads 0x04, switch the device to download mode.
                writeConfig(CONFIG_INDEX_OPERATION_MODE, OPERATION_MODE_DOWNLOAD);
                mode = DeviceMode.GPSDataDownloadMode;
                LogUtils.log(context, this, "[Switched to Download Mode]");
            }
        } else {
            LogUtils.log(context, this, "DriveDevice received invalid index data");
            // An empty reply ends the connection because no mode can be chosen from it.
            disconnect().enqueue();
        }
    }

    private void enableRealtimeMode() {                                                             //Stops download mode and sets to real-time mode
        // Mass production mode is written first, then the filter and output rate, then realtime
        // mode, and the queue keeps this order. With driving events enabled the device sends
        // unfiltered fixes every second; otherwise it sends four-decimal filtered fixes every 3
        // seconds.
        writeConfig(CONFIG_INDEX_OPERATION_MODE, OPERATION_MODE_MASS_PRODUCTION);
        writeConfig(CONFIG_INDEX_ACCURATE_RECORD, Preferences.isDrivingEventEnabled(context) ? GPS_OUTPUT_NO_FILTER : GPS_OUTPUT_FILTER_FOUR_DECIMAL_PLACE);

        byte frequency = Preferences.isDrivingEventEnabled(context) ? GPS_OUTPUT_RATE_1_SECOND : GPS_OUTPUT_RATE_3_SECOND;
        writeConfig(CONFIG_INDEX_GPS_OUTPUT_RATE, frequency);
        writeConfig(CONFIG_INDEX_OPERATION_MODE, OPERATION_MODE_REALTIME);
        mode = DeviceMode.RealTimeMode;
        LogUtils.log(context, "[Switched to Realtime Mode] output rate=" + (Preferences.isDrivingEventEnabled(context) ? 1 : 3) + "s");
    }

    /**
     * Two queued writes: the index byte picks the setting and the next write carries its value, so
     * the pair must stay adjacent and in this order for the value to reach that setting.
     */
    private void writeConfig(byte index, byte config) {
        writeCharacteristic(indexCharacteristic, Data.opCode(index)).enqueue();
        writeCharacteristic(configurationCharacteristic, Data.opCode(config)).enqueue();
    }
}
