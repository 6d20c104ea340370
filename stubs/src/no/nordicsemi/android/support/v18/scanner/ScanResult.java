// Stand-in for the Nordic v18 scanner's ScanResult: one advertisement of a device.
package no.nordicsemi.android.support.v18.scanner;

import android.bluetooth.BluetoothDevice;

/**
 * Unlike the library, gives no getRssi or getTimestampNanos; those values show only in toString.
 */
public final class ScanResult {

    private final BluetoothDevice device;
    private final ScanRecord scanRecord;
    private final int rssi;
    private final long timestampNanos;

    public ScanResult(BluetoothDevice device, ScanRecord scanRecord, int rssi, long timestampNanos) {
        this.device = device;
        this.scanRecord = scanRecord;
        this.rssi = rssi;
        this.timestampNanos = timestampNanos;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public ScanRecord getScanRecord() {
        return scanRecord;
    }

    @Override
    public String toString() {
        return "ScanResult{device=" + device + ", scanRecord=" + scanRecord + ", rssi=" + rssi
                + ", timestampNanos=" + timestampNanos + "}";
    }
}
