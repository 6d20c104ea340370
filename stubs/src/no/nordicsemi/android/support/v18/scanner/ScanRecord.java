// Stand-in for the Nordic v18 scanner's ScanRecord: the advertised name and service UUIDs.
package no.nordicsemi.android.support.v18.scanner;

import android.os.ParcelUuid;

import java.util.List;

/**
 * Built from a name and UUIDs, not parsed from raw advertisement bytes.
 */
public final class ScanRecord {

    private final String deviceName;
    private final List<ParcelUuid> serviceUuids;

    public ScanRecord(String deviceName, List<ParcelUuid> serviceUuids) {
        this.deviceName = deviceName;
        this.serviceUuids = serviceUuids;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public List<ParcelUuid> getServiceUuids() {
        return serviceUuids;
    }

    @Override
    public String toString() {
        return "ScanRecord [mServiceUuids=" + serviceUuids + ", mDeviceName=" + deviceName + "]";
    }
}
