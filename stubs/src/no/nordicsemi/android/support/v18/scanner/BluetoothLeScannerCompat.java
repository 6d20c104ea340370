// Stand-in for the Nordic v18 scanner's BluetoothLeScannerCompat. There is no radio here: a run
// hands in the advertisements a device would send through handInResult, and each running scan
// whose filters match gets them, one by one or as a batch as its settings ask.
package no.nordicsemi.android.support.v18.scanner;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BluetoothLeScannerCompat {

    private static final BluetoothLeScannerCompat INSTANCE = new BluetoothLeScannerCompat();

    private final Map<ScanCallback, Scan> scans = new ConcurrentHashMap<>();

    private static final class Scan {
        final List<ScanFilter> filters;
        final ScanSettings settings;

        Scan(List<ScanFilter> filters, ScanSettings settings) {
            this.filters = filters;
            this.settings = settings;
        }
    }

    public static BluetoothLeScannerCompat getScanner() {
        return INSTANCE;
    }

    public void startScan(List<ScanFilter> filters, ScanSettings settings, ScanCallback callback) {
        scans.put(callback, new Scan(filters == null ? Collections.emptyList() : filters, settings));
    }

    public void stopScan(ScanCallback callback) {
        scans.remove(callback);
    }

    /** Delivers an advertisement to every running scan that it passes the filters of. */
    public void handInResult(ScanResult result) {
        for (Map.Entry<ScanCallback, Scan> e : scans.entrySet()) {
            Scan scan = e.getValue();
            boolean match = scan.filters.isEmpty();
            for (ScanFilter f : scan.filters) match |= f.matches(result);
            if (!match) continue;
            if (scan.settings != null && scan.settings.getReportDelayMillis() > 0) {
                e.getKey().onBatchScanResults(Collections.singletonList(result));
            } else {
                e.getKey().onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
            }
        }
    }
}
