// Stand-in for Nordic BLE's BondingObserver.
package no.nordicsemi.android.ble.observer;

import android.bluetooth.BluetoothDevice;

public interface BondingObserver {
    void onBondingRequired(BluetoothDevice device);

    void onBonded(BluetoothDevice device);

    void onBondingFailed(BluetoothDevice device);
}
