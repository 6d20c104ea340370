// Stand-in for Nordic BLE's DataReceivedCallback: a value read or notified from a device.
package no.nordicsemi.android.ble.callback;

import android.bluetooth.BluetoothDevice;

import no.nordicsemi.android.ble.data.Data;

public interface DataReceivedCallback {
    void onDataReceived(BluetoothDevice device, Data data);
}
