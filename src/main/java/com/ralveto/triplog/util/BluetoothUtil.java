/*
 * Wraps Android Bluetooth LE access for a device that streams GPS packets and takes configuration
 * writes. A scan goes through a location permission check and a Bluetooth enable request, and
 * reports results and failures through a BluetoothUtilCall. Connecting to a found device installs
 * a GattCallback that records the BluetoothGatt and forwards connection, discovery and
 * characteristic events. Configuration reads, writes and indication setup are wrapped as
 * OperatingData and run one at a time on a background handler thread, gated by the shared
 * isChanging flag that the GATT callbacks clear. Static helpers check and decode 19-byte packets
 * into TripDriveData and Location objects.
 */
package com.ralveto.triplog.util;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.ParcelUuid;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.ralveto.appshared.util.AndroidUtils;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.bluetooth.BluetoothGattCharacteristic.PROPERTY_INDICATE;
import static java.util.UUID.fromString;

/**
 * Acts as its own ScanCallback, so startScan and stopScan pass this instance to the LE scanner and
 * scan events arrive in the overrides below; one instance is shared through getSingle.
 */
public class BluetoothUtil extends ScanCallback {
    /**
     * Provider string set on each Location built by tripDriveDateToLocation.
     */
    public static final String PROVIDER_NAME = "TripLogDrive";


    /**
     * Descriptor that characteristicNotification looks up on the GPS characteristic and writes the
     * indication-enable value into.
     */
    public static final UUID NOTIFY_DESCRIPTOR_UUID = fromString("00002902-0000-1000-8000-00805f9b34fb");
    public static final UUID UUID_SERVICE_GPS = fromString("0C0A82F1-B7DD-44DE-BAF0-A3BB46EF239F");
    public static final UUID UUID_CHARACTERISTIC_GPS = fromString("CFE08D34-CB87-4A71-9E2D-A1C4A7320DE8");

    public static final UUID UUID_SERVICE_CONFIG = fromString("52FD43C4-8DD2-4706-8F5E-0C360D509B3C");
    public static final UUID UUID_CHARACTERISTIC_CONFIG_INDEX = fromString("5174EBD1-41B2-4F95-BB7D-32922BEEC405");
    public static final UUID UUID_CHARACTERISTIC_CONFIG_VALUE = fromString("BD7FF55F-E162-4D2B-8036-C359B9162A2C");
    public static final UUID[] UUID_SERVICE_ALL = new UUID[]{UUID_SERVICE_GPS, UUID_SERVICE_CONFIG};


    /**
     * Results of checkDataLegality; callers compare them with equals, and formatData returns the
     * failing one in place of the formatted packet.
     */
    static final String DATA_LEGALITY_OK = "The data is correct";
    static final String DATA_LEGALITY_CONSISTENT = "Inconsistent data head and tail";
    static final String DATA_LEGALITY_DATA_LENGTH = "Wrong data length";

    /**
     * Request codes that onRequestPermissionsResult and onActivityResult match to recognise their
     * own replies.
     */
    public static final int PERMISSION_CODE = 230;
    public static final int OPEN_BLUETOOTH_CODE = 741;

    /**
     * Failure types passed as the first argument of BluetoothUtilCall.onScanFailed; for BT_CALL
     * the second argument is the scanner's own error code, and for BT_TIME_OUT it is 1.
     */
    public static final int ERROR_TYPE_BT_PERMISSIONS = 1123;
    public static final int ERROR_TYPE_BT_OPEN = 2123;
    public static final int ERROR_TYPE_BT_OFF = 2124;
    public static final int ERROR_TYPE_BT_CALL = 3123;
    public static final int ERROR_TYPE_BT_TIME_OUT = 4123;

    /**
     * Second argument for permission and enable failures: 2OPEN means access was granted but the
     * scan still could not start, PERMISSIONS means the request was refused or answered with
     * another code.
     */
    public static final int ERROR_CODE_BT_2OPEN = 123;
    public static final int ERROR_CODE_BT_PERMISSIONS = 124;


    /**
     * Light state taken from the first byte of a packet; N covers any byte other than the three
     * letters.
     */
    public enum LightColor {
        W("White"), B("Blue"), G("Green"), N("Not");

        private final String color;

        LightColor(String color) {
            this.color = color;
        }

        @Override
        public String toString() {
            return this.color;
        }
    }



    /**
     * Pending configuration steps; the head entry is the one being run, and it is removed only
     * after its GATT call starts.
     */
    private ArrayList<OperatingData> mOperatingData;
    private String bluetoothDeviceName = "";
    private String bluetoothDeviceMac = "";
    /**
     * Service UUIDs for scan filters; an empty array means no service filter.
     */
    private UUID[] bluetoothDeviceUUID = new UUID[0];
    /**
     * Milliseconds before an unanswered scan is stopped and reported as timed out.
     */
    private long scanTimeOut = 30000;

    private BluetoothUtilCall mCall;
    private BluetoothAdapter mBluetoothAdapter;
    private BluetoothLeScanner mLeScanner;
    /**
     * Every device seen by onScanResult, kept in first-seen order with repeats dropped.
     */
    private LinkedHashSet<BluetoothDevice> mBluetoothDevices = new LinkedHashSet<>();
    /**
     * Runs on the "BLE" HandlerThread, so the queue loop and its sleeps stay off the thread that
     * calls operating.
     */
    private Handler mHandler;
    /**
     * Device of the last connectGatt call; it blocks a second connect to the same device until a
     * disconnect or other state change clears it.
     */
    private BluetoothDevice connectionDevice;
    private BluetoothGatt mGatt;
    /**
     * True while a read or write started by the queue is waiting for its GattCallback reply; the
     * queue loop waits while it is set.
     */
    private boolean isChanging = false;
    private boolean isScannering = false;

    /**
     * Single instance returned by getSingle.
     */
    private static BluetoothUtil mBluetoothUtil;

    private static LightColor lightColor;
    private static float speedFloat;
    private static Date time;
    private static String[] latLongitude = new String[2];

    /**
     * Created on first use by resolveData and kept for later calls, set to GMT so packet times are
     * read as UTC.
     */
    private static SimpleDateFormat dateFormat;


    /**
     * Static, so isConnected() answers for the instance without a reference; set by connection and
     * discovery callbacks, cleared by resetData and on disconnect.
     */
    private static boolean isConnected = false;

    /**
     * Private so that instances come only from getSingle; it starts a new HandlerThread each time
     * it runs.
     */
    private BluetoothUtil(BluetoothUtilCall call) {
        mCall = call;
        mOperatingData = new ArrayList<>();
        //Handler
        HandlerThread handlerThread = new HandlerThread("BLE");
        handlerThread.start();
        mHandler = new Handler(handlerThread.getLooper()) {
            // Set once a result of the current scan arrives; startScan queues what 0 ahead of the
            // delayed timeout so each scan starts with it cleared.
            private boolean isCall;

            @Override
            public void handleMessage(@NonNull Message msg) {
                // what 0 and 1 are posted by startScan, 0 to clear isCall and 1 as the scan
                // timeout, 2 is posted for each scan result, and 3 carries an OperatingData. Once a
                // result of this scan has set isCall, its timeout no longer stops the scan or
                // reports ERROR_TYPE_BT_TIME_OUT.
                switch ((int) msg.what) {
                    case 0:
                        isCall = false;
                        break;
                    case 1:
                        if (!isCall) {
                            stopScan();
                            mCall.onScanFailed(ERROR_TYPE_BT_TIME_OUT, 1);
                        }
                        break;
                    case 2:
                        isCall = true;
                        break;
                    case 3:
                        operatingDates(msg);
                        break;
                }
            }
        };
    }

    /**
     * Adds the message's entry to the shared list and then loops until the list is empty, starting
     * one GATT step per pass. While this loop runs, the handler thread handles no other message,
     * so later entries and scan timeout messages wait until it ends.
     */
    private void operatingDates(Message message) {
        boolean b = false;
        // The list is locked for each change because operating callers and clearOperatingData
        // touch it from other threads.
        synchronized (mOperatingData) {
            mOperatingData.add((OperatingData) message.obj);
        }

        while (!mOperatingData.isEmpty()) {
            //正在修改
            if (isChanging) {
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                continue;
            }
            // Short pause before each step so a new GATT request does not follow the previous
            // reply at once.
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            OperatingData data;
            // The list may have been emptied by clearOperatingData during the sleep, so it is
            // checked again under the lock before reading the head.
            synchronized (mOperatingData) {
                if (mOperatingData.isEmpty()) {
                    break;
                }
                data = mOperatingData.get(0);
            }
            // Mode 1 reads the index characteristic, 4 reads the value characteristic, 2 writes
            // index or value, 3 enables GPS indications; any other mode fails and is left at the
            // head.
            switch (data.mode) {
                case 1:
                    isChanging = true;
                    b = characteristicRead(data.gatt, UUID_SERVICE_CONFIG, UUID_CHARACTERISTIC_CONFIG_INDEX);
                    // After a successful index read, a mode 4 entry is inserted right after this
                    // one so the value read follows before any other queued step; with this entry
                    // at 0 it lands at 1 and becomes the head once this one is removed.
                    if (b) {
                        synchronized (mOperatingData) {
                            int i = mOperatingData.indexOf(data);
                            if (i != -1) {
                                mOperatingData.add(i + 1, new OperatingData(4, data.gatt, -1, -1));
                            }
                        }
                    }
                    break;
                case 4:
                    isChanging = true;
                    b = characteristicRead(data.gatt, UUID_SERVICE_CONFIG, UUID_CHARACTERISTIC_CONFIG_VALUE);
                    break;
                // A mode 2 entry carries either an index (value -1) or a value (index -1); a
                // non-negative index selects the index write.
                case 2:
                    isChanging = true;
                    if (data.index != -1) {
                        Log.e("----", "---index");
                        b = changeSettingIndex(data.gatt, data.index);
                    } else {
                        Log.e("----", "---value");
                        b = changeSettingValue(data.gatt, data.value);
                    }
                    break;
                // Indication setup ends in a descriptor write, and GattCallback handles no
                // descriptor-write event, so isChanging is cleared here or the next step would
                // wait forever.
                case 3:
                    b = characteristicNotification(data.gatt, UUID_SERVICE_GPS, UUID_CHARACTERISTIC_GPS);
                    Log.e("-----lll", b + "--" + "Listening started");
                    isChanging = false;
                    break;
                default:
                    b = false;
                    break;
            }
            // A started step leaves the list; a failed one stays at the head with isChanging
            // cleared, so the next pass tries it again.
            if (b) {
                synchronized (mOperatingData) {
                    mOperatingData.remove(data);
                }
            } else {
                isChanging = false;
            }
        }
    }


    /**
     * The callback passed on the first call is kept; arguments of later calls are ignored.
     */
    public static BluetoothUtil getSingle(BluetoothUtilCall call) {
        if (mBluetoothUtil == null) {
            mBluetoothUtil = new BluetoothUtil(call);
        }
        return mBluetoothUtil;
    }


    public BluetoothGatt getGatt() {
        return mGatt;
    }

    public UUID[] getBluetoothDeviceUUID() {
        return bluetoothDeviceUUID;
    }

    public String getBluetoothDeviceMac() {
        return bluetoothDeviceMac;
    }

    /**
     * Each setter also runs resetData, so the new filter or timeout applies from the next
     * startScan; the setters return this for chaining.
     */
    public BluetoothUtil setBluetoothDeviceName(String bluetoothDeviceName) {
        this.bluetoothDeviceName = bluetoothDeviceName;
        resetData();
        return this;
    }

    public BluetoothUtil setBluetoothDeviceMac(String bluetoothDeviceMac) {
        this.bluetoothDeviceMac = bluetoothDeviceMac;
        resetData();
        return this;
    }

    public BluetoothUtil setBluetoothDeviceUUID(UUID[] bluetoothDeviceUUID) {
        this.bluetoothDeviceUUID = bluetoothDeviceUUID;
        resetData();
        return this;
    }

    public BluetoothUtil setScanTimeOut(long timeOut) {
        scanTimeOut = timeOut;
        resetData();
        return this;
    }

    /**
     * Stops any scan in progress and marks the device as not connected.
     */
    private void resetData() {
        isConnected = false;
        stopScan();
    }

    /**
     * True once every queued configuration step has been started and removed.
     */
    public boolean isChangingOk() {
        return mOperatingData.isEmpty();
    }


    public boolean isScannering() {
        return isScannering;
    }

    public static boolean isConnected() {
        return isConnected;
    }


    /**
     * @return true 已运行扫描  false 未开始扫描
     */
    public boolean startScan(Activity activity, Fragment fragment) {
        // From Android M on, scanning needs the coarse location grant; if it is missing, the
        // request goes through the fragment when given, and the answer returns through
        // onRequestPermissionsResult.
        if (AndroidUtils.onOrAbove(Build.VERSION_CODES.M)) {
            if (activity.checkSelfPermission(ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                String[] permissions = {ACCESS_COARSE_LOCATION};
                if (fragment != null) {
                    fragment.requestPermissions(permissions, PERMISSION_CODE);
                } else {
                    activity.requestPermissions(permissions, PERMISSION_CODE);
                }
                return false;
            }
        }
        // A null adapter means no Bluetooth service, no adapter, or Bluetooth off; in each case
        // the user is asked to turn it on, and the answer returns through onActivityResult.
        if (!startScan(getBluetoothAdapter(activity))) {
            applyPermission(activity, fragment);
            return false;
        }
        return true;
    }

    /**
     * 申请权限回调用
     */
    public void onRequestPermissionsResult(Activity activity, Fragment fragment, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked; on a grant the whole startScan flow runs again,
        // and if it still cannot scan the failure is reported with ERROR_CODE_BT_2OPEN.
        if (requestCode == PERMISSION_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //申请成功
            if (!startScan(activity, fragment)) {
                mCall.onScanFailed(ERROR_TYPE_BT_PERMISSIONS, ERROR_CODE_BT_2OPEN);
            }
        } else {
            mCall.onScanFailed(ERROR_TYPE_BT_PERMISSIONS, ERROR_CODE_BT_PERMISSIONS);
        }
    }

    //onActivityResult回调 开启蓝牙
    public void onActivityResult(Activity activity, Fragment fragment, int requestCode, int resultCode, Intent data) {
        // Retries the scan after the user agrees to turn Bluetooth on; any other code or result is
        // reported as a refusal.
        if (requestCode == OPEN_BLUETOOTH_CODE && resultCode == Activity.RESULT_OK) {
            if (!startScan(activity, fragment)) {
                mCall.onScanFailed(ERROR_TYPE_BT_OPEN, ERROR_CODE_BT_2OPEN);
            }
        } else {
            // BLE不打开
            mCall.onScanFailed(ERROR_TYPE_BT_OPEN, ERROR_CODE_BT_PERMISSIONS);
        }
    }


    /**
     * Sends the system enable-Bluetooth request through the fragment when one is given, so the
     * reply reaches that fragment's onActivityResult.
     */
    private static void applyPermission(Activity context, Fragment fragment) {
        //未开启蓝牙，onActivityResult接收回调
        Intent infile = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
        if (fragment != null) {
            fragment.startActivityForResult(infile, OPEN_BLUETOOTH_CODE);
        } else {
            context.startActivityForResult(infile, OPEN_BLUETOOTH_CODE);
        }
    }


    /**
     * Also stores the adapter in mBluetoothAdapter, which stopScan and createBluetoothDevice read
     * later, even when it is disabled and null is returned.
     */
    public BluetoothAdapter getBluetoothAdapter(Context context) {
        BluetoothManager bles = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        if (bles == null) {
            return null;
        }
        mBluetoothAdapter = bles.getAdapter();
        if (mBluetoothAdapter == null||!mBluetoothAdapter.isEnabled()) {
            return null;
        }
        return mBluetoothAdapter;
    }

    /**
     * @return true 已运行扫描  false 未开始扫描
     */
    public boolean startScan(BluetoothAdapter bluetoothAdapter) {
        // Returns true once the scan request is made; scan errors arrive later through
        // onScanFailed.
        if (bluetoothAdapter == null) {
            return false;
        }
        isScannering = true;
        mLeScanner = bluetoothAdapter.getBluetoothLeScanner();
        // Cancels the timeout of an earlier scan, clears the result flag, then arms a new timeout
        // of scanTimeOut ms.
        mHandler.removeMessages(1);
        mHandler.sendEmptyMessage(0);
        mHandler.sendEmptyMessageDelayed(1, scanTimeOut);//扫描超时
        //名字和Mac为空，并且UUID为空
        if ((TextUtils.isEmpty(bluetoothDeviceName) && TextUtils.isEmpty(bluetoothDeviceMac) && (bluetoothDeviceUUID == null || bluetoothDeviceUUID.length == 0))) {
            mLeScanner.startScan(this);
        } else {
            //Desired device
            List<ScanFilter> scanFilters = new ArrayList<>();
            // Without UUIDs a single filter holds the name and MAC; for example name only gives
            // one filter that matches that device name.
            if (bluetoothDeviceUUID == null || bluetoothDeviceUUID.length == 0) {
                ScanFilter.Builder builder = new ScanFilter.Builder();
                if (!TextUtils.isEmpty(bluetoothDeviceName)) {
                    builder.setDeviceName(bluetoothDeviceName);
                }
                if (!TextUtils.isEmpty(bluetoothDeviceMac)) {
                    builder.setDeviceAddress(bluetoothDeviceMac);
                }
                scanFilters.add(builder.build());
            } else {
                // With UUIDs there is one filter per UUID, each also carrying any name and MAC, so
                // two UUIDs give two filters and a device passing either is reported.
                for (UUID iUUID : bluetoothDeviceUUID) {
                    ScanFilter.Builder builder = new ScanFilter.Builder();
                    if (!TextUtils.isEmpty(bluetoothDeviceName)) {
                        builder.setDeviceName(bluetoothDeviceName);
                    }
                    if (!TextUtils.isEmpty(bluetoothDeviceMac)) {
                        builder.setDeviceAddress(bluetoothDeviceMac);
                    }
                    builder.setServiceUuid(ParcelUuid.fromString(iUUID.toString()));
                    scanFilters.add(builder.build());
                }
            }
            // Filtered scans run in low-latency mode.
            ScanSettings scanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();
            mLeScanner.startScan(scanFilters, scanSettings, this);
        }
        return true;//已运行扫描
    }

    /**
     * The scanner is stopped only when it exists and the adapter is on; the flag is cleared in
     * every case.
     */
    public void stopScan() {
        if (mLeScanner != null && mBluetoothAdapter.isEnabled()) {
            mLeScanner.stopScan(this);
        }
        isScannering = false;
    }


    @Override
    public void onScanResult(int callbackType, ScanResult result) {
        super.onScanResult(callbackType, result);
        BluetoothDevice device = result.getDevice();
        Log.e("----3", "---" + device);
        // Record and forward the device, then post what 2 so this scan's timeout no longer fires a
        // failure.
        mBluetoothDevices.add(device);
        mCall.onScanResult(callbackType, result);
        mHandler.sendEmptyMessage(2);
    }

    public LinkedHashSet<BluetoothDevice> getBluetoothDevices() {
        return mBluetoothDevices;
    }


    /**
     * Callback when batched results are delivered.
     *
     * @param results List of scan results that are previously scanned.
     */
    @Override
    public void onBatchScanResults(List<ScanResult> results) {
        super.onBatchScanResults(results);
        Log.e("----2", "---" + results.toString());
        for (int i = 0; i < results.size(); i++) {
            BluetoothDevice device = results.get(i).getDevice();
        }
    }

    @Override
    public void onScanFailed(int errorCode) {
        super.onScanFailed(errorCode);
        Log.e("----3", "---" + errorCode);
        // A scanner error stops the scan and is passed on as ERROR_TYPE_BT_CALL with the scanner's
        // code.
        stopScan();
        mCall.onScanFailed(ERROR_TYPE_BT_CALL, errorCode);
    }

    public boolean connectGatt(Context context, BluetoothDevice device, boolean autoConnect) {
        // Returns false for null or for the device already being connected; true means only that
        // the connect call was made, and the resulting BluetoothGatt reaches mGatt through
        // GattCallback.
        if (device != null && !device.equals(connectionDevice)) {
            device.connectGatt(context, autoConnect, new GattCallback());
            connectionDevice = device;
            return true;
        }
        return false;
    }

    //异步方式 BluetoothGatt.onCharacteristicRead 返回读取结果状态
    public boolean characteristicRead(BluetoothGatt gatt, UUID serviceUUID, UUID characterUUID) {
        // The read is asynchronous: true means the request started, and the data arrives in
        // GattCallback.onCharacteristicRead.
        BluetoothGattService service = gatt.getService(serviceUUID);
        boolean b = gatt.readCharacteristic(service.getCharacteristic(characterUUID));//异步读Characteristic

        Log.e("-----g-", b + "---");
        return b;
    }


    //异步方式 BluetoothGatt.onCharacteristicWrite 返回写入结果状态
    public int characteristicWrite(byte[] value, BluetoothGatt gatt, UUID serviceUUID, UUID characterUUID) {
        BluetoothGattService service = gatt.getService(serviceUUID);
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(characterUUID);
        if (!characteristic.setValue(value)) {
            return 1;
        }
        int status = 0;
        if (!gatt.writeCharacteristic(characteristic)) {//成功则调用BluetoothGatt.onCharacteristicWrite
            status = 2;
        }
        Log.e("----pp", "----" + value[0] + "---" + status);
        return status;
    }

    private boolean characteristicNotification(BluetoothGatt gatt, UUID serviceUUID, UUID characterUUID) {
        BluetoothGattService service = gatt.getService(serviceUUID);
        BluetoothGattCharacteristic characteristic = service.getCharacteristic(characterUUID);
        //Check indicate properties
        int prop = characteristic.getProperties() & PROPERTY_INDICATE;
        if (prop == 0) {
            return false;//不支持该操作
        }
        //描述UUID
        BluetoothGattDescriptor descriptor = characteristic.getDescriptor(NOTIFY_DESCRIPTOR_UUID);
        //開啟 GATT Notification/indication 監聽(本機)
        boolean b = gatt.setCharacteristicNotification(characteristic, true);
        //在描述內寫入配置值(遠端)
        if (b && descriptor != null) {
            boolean b1 = descriptor.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            if (b1) {
                b = gatt.writeDescriptor(descriptor);
            } else {
                b = false;
            }
        } else {
            b = false;
        }
        return b;
    }


    public BluetoothDevice createBluetoothDevice(String address) {
        return mBluetoothAdapter.getRemoteDevice(address);
    }


    /**
     * A valid packet has exactly 19 bytes and a last byte equal to the first, for example 'G' at
     * both ends; length is checked first.
     */
    private static String checkDataLegality(byte[] data) {
        if (data.length != 19) {
            return DATA_LEGALITY_DATA_LENGTH;
        }
        if (!Arrays.equals(new byte[]{data[0]}, new byte[]{data[18]})) {
            return DATA_LEGALITY_CONSISTENT;
        }
        return DATA_LEGALITY_OK;
    }

    /**
     * Returns null for a packet that fails checkDataLegality; otherwise decodes colour, position,
     * speed and time from fixed byte offsets.
     */
    public static TripDriveData resolveData(byte[] data) {
        if (!checkDataLegality(data).equals(DATA_LEGALITY_OK)) {
            return null;
        }
        LightColor lightColor;
        switch (data[0]) {
            case (byte) 0x57://'W'
                lightColor = LightColor.W;//白色
                break;
            case (byte) 0x42://'B'
                lightColor = LightColor.B;//蓝色
                break;
            case (byte) 0x47://'G'
                lightColor = LightColor.G;//绿色
                break;
            default:
                lightColor = LightColor.N;//未知
                break;
        }
        double[] latLongitude = new double[2];
        // Bytes 1 to 4 give the latitude and bytes 5 to 8 the longitude, stored in that order.
        latLongitude[0] = parseCoordinates(new byte[]{data[1], data[2], data[3], data[4]}, true);
        latLongitude[1] = parseCoordinates(new byte[]{data[5], data[6], data[7], data[8]}, false);

        // Bytes 9 and 10 form a big-endian whole part and byte 11 adds hundredths; 0x00, 0x3C and
        // 25 give 60 + 0.25 = 60.25.
        float speedFloat = (Integer.parseInt(bytesToHexString(new byte[]{data[9], data[10]}), 16) + (float) byteToInt(data[11]) / 100);

        // Bytes 12 to 17 hold hour, minute, second, day, month and year; one-digit values are
        // padded to two digits, and the year byte n becomes 2000 + n.
        String quartz = byteToIntStr(data[15]);//日
        String year = byteToIntStr(data[16]);//月
        int year2 = byteToInt(data[17]);//年
        String hours = byteToIntStr(data[12]);//时
        String min = byteToIntStr(data[13]);//分
        String ss = byteToIntStr(data[14]);//秒

        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));  //时区
        }
        // The string is parsed as GMT with the shared formatter, giving epoch milliseconds.
        long time = dateFormat.parse((year2 + 2000) + "-" + year + "-" + quartz + " " + hours + ":" + min + ":" + ss, new ParsePosition(0)).getTime();
        return new TripDriveData(lightColor, latLongitude, speedFloat, time);
    }


    public static Location tripDriveDateToLocation(byte[] data) {
        TripDriveData tripDriveData = resolveData(data);
        if (tripDriveData == null) {
            return null;
        }
        return tripDriveDateToLocation(tripDriveData);
    }


    public static Location tripDriveDateToLocation(TripDriveData tripDriveData) {
        // A coordinate of exactly 0 is taken as no fix, and no Location is made.
        if (tripDriveData.latLongitude[0] == 0 || tripDriveData.latLongitude[1] == 0) {
            return null;
        }
        Location location = new Location(PROVIDER_NAME);
        location.setLatitude(tripDriveData.latLongitude[0]);
        location.setLongitude(tripDriveData.latLongitude[1]);
        location.setTime(tripDriveData.time);
        // Only latitude, longitude, time and a fixed 10 m accuracy come from the packet; the
        // elapsed-realtime stamp is set to -1.
        location.setElapsedRealtimeNanos(-1);
        location.setAccuracy(10);
        return location;
    }


    /**
     * 将协议每行数据格式化
     */
    public static String formatData(byte[] data) {
        // A bad packet yields the legality message; a good one yields its hex dump on one line and
        // the decoded fields below it.
        String s = checkDataLegality(data);
        if (!s.equals(DATA_LEGALITY_OK)) {
            return s;
        }
        String s1 = bytesToHexString(data);
        TripDriveData tripDriveData = resolveData(data);
        return s1 + "\n" + (tripDriveData == null ? "" : tripDriveData.toString());
    }


    /**
     * @param data       经纬度转换得到的数据
     * @param isLatitude 纬度与经度数据格式一样，true 为纬度
     */
    private static double parseCoordinates(byte[] data, boolean isLatitude) {
        // Byte 0 is the whole degrees, 0 to 255 after masking.
        int zs = byteToInt(data[0]) & 0xff;//整数部分
        // The low 7 bits of byte 1 and bytes 2 and 3 form a 23-bit fraction in millionths; bytes
        // 0x16, 0x85, 0x01, 0x02 give hex "050102" = 327938.
        String sArg1 = intToHexStr(byteToInt(data[1]) & 0x7f);//有效的7位二进制
        String sArg2 = bytesToHexString(new byte[]{data[2], data[3]});
        Integer dsBB = Integer.parseInt(sArg1 + sArg2, 16);//小数10进制整数

        // Continuing the example: 22 + 327938 / 1000000 = 22.327938.
        double ds = zs + ((double) dsBB) / (1000 * 1000);//改变小数值范围
        // The top bit of byte 1 is the sign; 0x85 has it set, so dseg is 128 and the value stays
        // positive, while a clear bit negates it.
        int dseg = byteToInt(data[1]) & 0x80;//经纬度正负约定 128 为正，0 为负

        if (isLatitude) {
            return (dseg == 128) ? ds : 0 - ds;
        } else {
            return (dseg == 128) ? ds : 0 - ds;
        }

    }

    /**
     * 10进制转换为2位长度的16进制
     */
    private static String intToHexStr(int i) {
        // Two lowercase hex digits for values up to 0xff, for example 5 gives "05".
        return String.format("%02x", i) + "";
    }

    /**
     * Decimal text of the signed byte with a leading zero for one digit, so 7 becomes "07" and 12
     * stays "12".
     */
    private static String byteToIntStr(byte s) {
        int i = byteToInt(s);
        String s1 = i + "";
        return (s1.length() < 2) ? "0" + s1 : s1;
    }

    private static int byteToInt(byte s) {
        return (int) s;
    }

    /**
     * Two lowercase hex digits per byte, for example {0x0A, 0xFF} gives "0aff"; null or empty
     * input gives "".
     */
    public static String bytesToHexString(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        if (src == null || src.length <= 0) {
            return "";
        }
        for (byte aSrc : src) {
            stringBuilder.append(bytesToHexString(aSrc));
        }
        return stringBuilder.toString();
    }

    private static String bytesToHexString(byte src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // Masking with 0xFF reads the byte as 0 to 255 before conversion, so a padded two-digit
        // result follows.
        String hv = Integer.toHexString(src & 0xFF);
        if (hv.length() < 2) {
            stringBuilder.append(0);
        }
        stringBuilder.append(hv);
        return stringBuilder.toString();
    }


    /**
     * Writes the low 8 bits of param to the index characteristic; true only when
     * characteristicWrite returns 0.
     */
    public boolean changeSettingIndex(BluetoothGatt gatt, int param) {
        return characteristicWrite(new byte[]{(byte) param}, gatt, UUID_SERVICE_CONFIG, UUID_CHARACTERISTIC_CONFIG_INDEX) == 0;
    }

    public boolean changeSettingValue(BluetoothGatt gatt, int param) {
        return characteristicWrite(new byte[]{(byte) param}, gatt, UUID_SERVICE_CONFIG, UUID_CHARACTERISTIC_CONFIG_VALUE) == 0;
    }

    public void startNotification(BluetoothGatt gatt) {//characteristicNotification 异步，需要时间，获取到的需要等OperatingData完成
        // Queued like the configuration steps so indication setup waits for any read or write
        // already in progress.
        operating(new OperatingData(3, gatt, -1, -1));
    }

    /**
     * 清除已提交未完成的配置
     */
    public void clearOperatingData() {
        // Drops pending steps, including the one being run; the queue loop then finds the list
        // empty and ends.
        synchronized (mOperatingData) {
            mOperatingData.clear();
        }
    }

    public void setChanging(boolean changing) {
        isChanging = changing;
    }

    /**
     * 快捷创建配置
     */
    public void changeSettingMode(BluetoothGatt gatt, int mode) {
        // Preset 1 writes 0x02 to indexes 0x04 and 0x05, presets 2 and 3 write 0x01 or 0x00 to
        // index 0x05; any other mode leaves the map empty, so nothing is queued.
        HashMap<Integer, Integer> settings = new HashMap<Integer, Integer>();
        switch (mode) {
            case 1:
                settings.put(0x04, 0x02);
                settings.put(0x05, 0x02);
                break;
            case 2:
                settings.put(0x05, 0x01);
                break;
            case 3:
                settings.put(0x05, 0x00);
                break;
        }
        changeSettingMode(gatt, settings);
    }

    /**
     * 配置
     *
     * @param settings 配置项 index -> value，依次写入 index 和 value
     */
    public void changeSettingMode(BluetoothGatt gatt, HashMap<Integer, Integer> settings) {
        // Each entry becomes a write of the index followed by a write of its value, in the map's
        // iteration order.
        if (settings.isEmpty()) {
            return;
        }
        for (Map.Entry<Integer, Integer> entry : settings.entrySet()) {
            operating(new OperatingData(2, gatt, entry.getKey(), -1));
            operating(new OperatingData(2, gatt, -1, entry.getValue()));
        }
    }

    public boolean readSetting(BluetoothGatt gatt) {
        // Both reads are requested without waiting for a reply in between; the value read is tried
        // only if the index read started.
        return characteristicRead(gatt, UUID_SERVICE_CONFIG, UUID_CHARACTERISTIC_CONFIG_INDEX) &&
                characteristicRead(gatt, UUID_SERVICE_CONFIG, UUID_CHARACTERISTIC_CONFIG_VALUE);
    }

    //提交到 BLE 线程依次执行
    public void operating(OperatingData data) {
        Log.e("----changing", "---mode=" + data.mode + "====index=" + data.index + "====value=" + data.value);
        // Mode 3 messages are the queue entries handled by operatingDates on the BLE thread.
        Message message = new Message();
        message.what = 3;
        message.obj = data;
        mHandler.sendMessage(message);
    }

    /**
     * One queued configuration step: mode picks the GATT operation, and index or value is -1 when
     * that field is not used.
     */
    public static class OperatingData {
        private int mode;

        private BluetoothGatt gatt;
        private int index;
        private int value;

        public OperatingData(int mode, BluetoothGatt gatt, int index, int value) {
            this.mode = mode;
            this.gatt = gatt;
            this.index = index;
            this.value = value;
        }


    }


    /**
     * Receives every scan, connection, discovery and characteristic event from this class; calls
     * come on Bluetooth callback threads or, for timeouts, on the BLE handler thread.
     */
    public interface BluetoothUtilCall {
        void onScanFailed(int type, int errorCode);

        /**
         * @param operation 1 read, 2 write, 3 changed
         * @param status    GATT 回调状态
         */
        void onChangeCharacteristicResult(int operation, BluetoothGatt gatt, BluetoothGattCharacteristic data, int status);

        /**
         * 返回true：连接时往下进行 discoverServices，断开时关闭 gatt
         *
         * @param state  1, STATE_CONNECTED  2,STATE_DISCONNECTED  3,其他状态
         */
        boolean onConnectionStateChange(int state, BluetoothGatt gatt);

        /**
         * 查询服务回调
         */
        void onServicesDiscovered(BluetoothGatt gatt, int status);

        void onScanResult(int callbackType, ScanResult result);

    }


    /**
     * Forwards GATT events to mCall and updates the shared connection and queue state.
     */
    class GattCallback extends BluetoothGattCallback {


        /**
         * @param newState STATE_CONNECTED    STATE_DISCONNECTED  STATE_CONNECTING
         * @param status   0,SUCCESS
         */
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // A successful connect sets isConnected and reports state 1; service discovery starts
            // only if the callback returns true.
            if ((status == BluetoothGatt.GATT_SUCCESS) && newState == BluetoothProfile.STATE_CONNECTED) {
                isConnected = true;
                if (mCall.onConnectionStateChange(1, gatt)) {
                    gatt.discoverServices();
                }
                mGatt = gatt;
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                isConnected = false;
                connectionDevice = null;
                if (mCall.onConnectionStateChange(2, gatt)) {
                    gatt.close();
                }
            } else {
                isConnected = false;
                connectionDevice = null;
                mCall.onConnectionStateChange(3, gatt);
            }
        }


        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            super.onServicesDiscovered(gatt, status);
            // Status 0 is GATT_SUCCESS; mGatt is stored and the callback is called whatever the
            // status.
            if (status == 0) {//成功
                isConnected = true;
            }
            mGatt = gatt;
            mCall.onServicesDiscovered(gatt, status);
        }


        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicRead(gatt, characteristic, status);
            // Clearing isChanging lets the queue loop start its next step once the reply has
            // arrived.
            isChanging = false;
            mCall.onChangeCharacteristicResult(1, gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            super.onCharacteristicWrite(gatt, characteristic, status);

            isChanging = false;
            mCall.onChangeCharacteristicResult(2, gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);
            // Indicated GPS data arrives here as operation 3 with status 0; its bytes can be
            // decoded with resolveData.
            isChanging = false;
            mCall.onChangeCharacteristicResult(3, gatt, characteristic, 0);
        }


    }

    /**
     * Decoded packet: light colour, latitude then longitude in degrees, speed, and time in epoch
     * milliseconds.
     */
    public static class TripDriveData {
        private LightColor lightColor;
        private double[] latLongitude;//[纬度，经度]
        private float speedFloat;//速度
        private long time;//时间（时间戳）


        public TripDriveData(LightColor lightColor, double[] latLongitude, float speedFloat, long time) {
            this.lightColor = lightColor;
            this.latLongitude = latLongitude;
            this.speedFloat = speedFloat;
            this.time = time;
        }

        public LightColor getLightColor() {
            return lightColor;
        }

        public double[] getLatLongitude() {
            return latLongitude;
        }

        public float getSpeedFloat() {
            return speedFloat;
        }

        public Long getTime() {
            return time;
        }

        @Override
        public String toString() {
            return "TripDriveData{" + "\n" +
                    " lightColor=" + lightColor + "\n" +
                    " latLongitude=" + Arrays.toString(latLongitude) + "\n" +
                    " speedFloat=" + speedFloat + "\n" +
                    " time=" + time + "}";
        }
    }


}
