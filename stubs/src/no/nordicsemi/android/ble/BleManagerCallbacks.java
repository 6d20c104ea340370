// Stand-in for Nordic BLE's BleManagerCallbacks, the older callback interface; the observers
// carry the connection events here.
package no.nordicsemi.android.ble;

public interface BleManagerCallbacks {
}
