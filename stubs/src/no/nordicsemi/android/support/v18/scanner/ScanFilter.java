// Stand-in for the Nordic v18 scanner's ScanFilter: matches a service UUID and a device address.
package no.nordicsemi.android.support.v18.scanner;

import android.os.ParcelUuid;

public final class ScanFilter {

    private final ParcelUuid serviceUuid;
    private final String deviceAddress;

    private ScanFilter(ParcelUuid serviceUuid, String deviceAddress) {
        this.serviceUuid = serviceUuid;
        this.deviceAddress = deviceAddress;
    }

    public boolean matches(ScanResult result) {
        if (deviceAddress != null && (result.getDevice() == null || !deviceAddress.equals(result.getDevice().getAddress()))) {
            return false;
        }
        if (serviceUuid != null) {
            ScanRecord record = result.getScanRecord();
            return record != null && record.getServiceUuids() != null && record.getServiceUuids().contains(serviceUuid);
        }
        return true;
    }

    public static final class Builder {
        private ParcelUuid serviceUuid;
        private String deviceAddress;

        public Builder setServiceUuid(ParcelUuid serviceUuid) {
            this.serviceUuid = serviceUuid;
            return this;
        }

        /**
         * Any string is accepted here; the library throws IllegalArgumentException for an invalid
         * Bluetooth address.
         */
        public Builder setDeviceAddress(String deviceAddress) {
            this.deviceAddress = deviceAddress;
            return this;
        }

        public ScanFilter build() {
            return new ScanFilter(serviceUuid, deviceAddress);
        }
    }
}
