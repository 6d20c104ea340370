// Stand-in for the Nordic v18 scanner's ScanSettings: scan mode and report delay.
package no.nordicsemi.android.support.v18.scanner;

public final class ScanSettings {

    public static final int SCAN_MODE_LOW_POWER = 0;
    public static final int SCAN_MODE_BALANCED = 1;
    public static final int SCAN_MODE_LOW_LATENCY = 2;
    public static final int CALLBACK_TYPE_ALL_MATCHES = 1;

    private final int scanMode;
    private final long reportDelayMillis;

    private ScanSettings(int scanMode, long reportDelayMillis) {
        this.scanMode = scanMode;
        this.reportDelayMillis = reportDelayMillis;
    }

    @Override
    public String toString() {
        return "ScanSettings{scanMode=" + scanMode + ", reportDelayMillis=" + reportDelayMillis + "}";
    }

    public long getReportDelayMillis() {
        return reportDelayMillis;
    }

    public static final class Builder {
        private int scanMode = SCAN_MODE_LOW_POWER;
        private long reportDelayMillis;

        /**
         * No range check here; the library rejects an unknown mode with IllegalArgumentException.
         */
        public Builder setScanMode(int scanMode) {
            this.scanMode = scanMode;
            return this;
        }

        /**
         * A negative delay is accepted here; the library throws IllegalArgumentException.
         */
        public Builder setReportDelay(long reportDelayMillis) {
            this.reportDelayMillis = reportDelayMillis;
            return this;
        }

        public ScanSettings build() {
            return new ScanSettings(scanMode, reportDelayMillis);
        }
    }
}
