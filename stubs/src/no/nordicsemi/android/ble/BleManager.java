// Stand-in for Nordic BLE's BleManager. There is no radio here: a run hands in what the device
// would give. connect() waits for handInConnection(gatt), which checks the required services
// and makes the device ready; handInNotification delivers an indicated value to its callback;
// handInDisconnection ends the link; connectingTo(address) finds the manager that asked for it. Writes set the characteristic's value, and reads return the
// value it holds. Requests run in the order they are enqueued.
package no.nordicsemi.android.ble;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import no.nordicsemi.android.ble.callback.DataReceivedCallback;
import no.nordicsemi.android.ble.data.Data;
import no.nordicsemi.android.ble.observer.BondingObserver;
import no.nordicsemi.android.ble.observer.ConnectionObserver;

public abstract class BleManager {

    private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    protected abstract class BleManagerGattCallback {
        protected abstract boolean isRequiredServiceSupported(BluetoothGatt gatt);

        protected void initialize() {
        }

        protected abstract void onServicesInvalidated();
    }

    private static final Map<String, BleManager> CONNECTING = new HashMap<>();

    private final Map<BluetoothGattCharacteristic, ValueChangedCallback> valueCallbacks = new HashMap<>();
    private ConnectionObserver connectionObserver;
    private BondingObserver bondingObserver;
    private BleManagerGattCallback gattCallback;
    private BluetoothDevice device;
    private BluetoothGatt gatt;
    private boolean ready;

    /**
     * The context is ignored here; the library keeps it to open the GATT connection.
     */
    public BleManager(Context context) {
    }

    protected abstract BleManagerGattCallback getGattCallback();

    public void log(int priority, String message) {
        Log.println(priority, "BleManager", message);
    }

    public void setConnectionObserver(ConnectionObserver observer) {
        connectionObserver = observer;
    }

    public void setBondingObserver(BondingObserver observer) {
        bondingObserver = observer;
    }

    public BluetoothDevice getBluetoothDevice() {
        return device;
    }

    public boolean isConnected() {
        return gatt != null;
    }

    /** The manager that last asked to connect to the device at this address, or null. */
    public static BleManager connectingTo(String address) {
        return CONNECTING.get(address);
    }

    public ConnectRequest connect(BluetoothDevice device) {
        return new ConnectRequest(device);
    }

    public Request disconnect() {
        return new Request(() -> disconnectWith(ConnectionObserver.REASON_SUCCESS));
    }

    public void close() {
        // A closed manager no longer asks for its device.
        if (device != null) CONNECTING.remove(device.getAddress(), this);
        valueCallbacks.clear();
        gatt = null;
        ready = false;
    }

    protected ValueChangedCallback setIndicationCallback(BluetoothGattCharacteristic characteristic) {
        ValueChangedCallback callback = new ValueChangedCallback();
        if (characteristic != null) valueCallbacks.put(characteristic, callback);
        return callback;
    }

    protected Request enableIndications(BluetoothGattCharacteristic characteristic) {
        return new Request(() -> {
            // Only sets the descriptor's local value; the library writes it to the remote device.
            BluetoothGattDescriptor cccd = characteristic == null ? null : characteristic.getDescriptor(CCCD);
            if (cccd != null) cccd.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
            log(Log.DEBUG, "indications enabled on " + (characteristic == null ? null : characteristic.getUuid()));
        });
    }

    protected Request writeCharacteristic(BluetoothGattCharacteristic characteristic, Data data) {
        return new Request(() -> {
            if (characteristic == null) {
                log(Log.WARN, "write to a missing characteristic");
                return;
            }
            // Only the local value changes; the library sends the write to the device.
            characteristic.setValue(data.getValue());
            log(Log.DEBUG, "wrote " + data + " to " + characteristic.getUuid());
        });
    }

    protected ReadRequest readCharacteristic(BluetoothGattCharacteristic characteristic) {
        return new ReadRequest(characteristic);
    }

    private void disconnectWith(int reason) {
        if (device == null) return;
        if (connectionObserver != null) connectionObserver.onDeviceDisconnecting(device);
        boolean wasReady = ready;
        gatt = null;
        ready = false;
        if (wasReady && gattCallback != null) gattCallback.onServicesInvalidated();
        if (connectionObserver != null) connectionObserver.onDeviceDisconnected(device, reason);
    }

    /** The device accepted the connection: its services are checked and it becomes ready. */
    public void handInConnection(BluetoothGatt gatt) {
        this.gatt = gatt;
        if (connectionObserver != null) connectionObserver.onDeviceConnected(device);
        gattCallback = getGattCallback();
        if (!gattCallback.isRequiredServiceSupported(gatt)) {
            log(Log.WARN, "device not supported");
            disconnectWith(ConnectionObserver.REASON_NOT_SUPPORTED);
            return;
        }
        gattCallback.initialize();
        ready = true;
        if (connectionObserver != null) connectionObserver.onDeviceReady(device);
    }

    /** The device could not be reached. */
    public void handInConnectFailure(int reason) {
        if (connectionObserver != null) connectionObserver.onDeviceFailedToConnect(device, reason);
    }

    /** The link ended, for example REASON_LINK_LOSS. */
    public void handInDisconnection(int reason) {
        disconnectWith(reason);
    }

    /** The device indicated or notified a new value of the characteristic. */
    public void handInNotification(BluetoothGattCharacteristic characteristic, byte[] value) {
        characteristic.setValue(value);
        ValueChangedCallback callback = valueCallbacks.get(characteristic);
        if (callback != null && callback.callback != null) {
            callback.callback.onDataReceived(device, new Data(value));
        }
    }

    public static class Request {
        private final Runnable action;

        Request(Runnable action) {
            this.action = action;
        }

        /**
         * Runs the action at once on the caller's thread, unlike the library, which queues it and
         * runs it asynchronously after earlier requests.
         */
        public void enqueue() {
            action.run();
        }
    }

    public class ConnectRequest {
        private final BluetoothDevice target;

        ConnectRequest(BluetoothDevice target) {
            this.target = target;
        }

        /** Retries and auto-connect are up to the run that hands in the connection. */
        public ConnectRequest retry(int count, int delayMillis) {
            return this;
        }

        public ConnectRequest useAutoConnect(boolean autoConnect) {
            return this;
        }

        /**
         * Opens no link, unlike the library, which starts connecting here; this stub records the
         * target and reports connecting.
         */
        public void enqueue() {
            device = target;
            CONNECTING.put(target.getAddress(), BleManager.this);
            if (connectionObserver != null) connectionObserver.onDeviceConnecting(target);
        }
    }

    public class ReadRequest {
        private final BluetoothGattCharacteristic characteristic;
        private DataReceivedCallback callback;

        ReadRequest(BluetoothGattCharacteristic characteristic) {
            this.characteristic = characteristic;
        }

        public ReadRequest with(DataReceivedCallback callback) {
            this.callback = callback;
            return this;
        }

        public void enqueue() {
            if (characteristic == null) {
                log(Log.WARN, "read from a missing characteristic");
                return;
            }
            // Returns the value the characteristic already holds, where the library reads it from
            // the remote device.
            if (callback != null) callback.onDataReceived(device, new Data(characteristic.getValue()));
        }
    }

    public static class ValueChangedCallback {
        private DataReceivedCallback callback;

        public ValueChangedCallback with(DataReceivedCallback callback) {
            this.callback = callback;
            return this;
        }
    }
}
