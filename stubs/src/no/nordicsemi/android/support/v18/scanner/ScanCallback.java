// Stand-in for the Nordic v18 scanner's ScanCallback.
package no.nordicsemi.android.support.v18.scanner;

import java.util.List;

/**
 * Defines only one of the library's scan failure codes.
 */
public abstract class ScanCallback {
    public static final int SCAN_FAILED_ALREADY_STARTED = 1;

    public void onScanResult(int callbackType, ScanResult result) {
    }

    public void onBatchScanResults(List<ScanResult> results) {
    }

    public void onScanFailed(int errorCode) {
    }
}
