// Stand-in for Nordic BLE's ConnectionObserver: the connection events of a BleManager.
package no.nordicsemi.android.ble.observer;

import android.bluetooth.BluetoothDevice;

/**
 * Nordic's interface also has REASON_CANCELLED, value 5, which this stub lacks.
 */
public interface ConnectionObserver {
    int REASON_UNKNOWN = -1;
    int REASON_SUCCESS = 0;
    int REASON_TERMINATE_LOCAL_HOST = 1;
    int REASON_TERMINATE_PEER_USER = 2;
    int REASON_LINK_LOSS = 3;
    int REASON_NOT_SUPPORTED = 4;
    int REASON_TIMEOUT = 10;

    void onDeviceConnecting(BluetoothDevice device);

    void onDeviceConnected(BluetoothDevice device);

    void onDeviceFailedToConnect(BluetoothDevice device, int reason);

    void onDeviceReady(BluetoothDevice device);

    void onDeviceDisconnecting(BluetoothDevice device);

    void onDeviceDisconnected(BluetoothDevice device, int reason);
}
