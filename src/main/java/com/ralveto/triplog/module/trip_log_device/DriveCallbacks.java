/*
 * Declares a callback type that extends the Nordic BLE manager callbacks and adds no methods of
 * its own.
 */
package com.ralveto.triplog.module.trip_log_device;

import no.nordicsemi.android.ble.BleManagerCallbacks;

public interface DriveCallbacks extends BleManagerCallbacks {

}
