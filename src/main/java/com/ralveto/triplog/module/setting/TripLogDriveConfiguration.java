/*
 * Runs two dialogs over saved TripLogDrive records. showDeviceSelector starts a Bluetooth LE scan
 * filtered by one service UUID and shows a multiple-choice list of saved devices plus newly
 * scanned ones. Checking an item saves a record by MAC and unchecking deletes it; each new scan
 * hit rebuilds the list, and dismissing stops the scan and notifies the listener.
 * showVehicleSelector lists saved devices and opens a second single-choice dialog that links the
 * picked one to a vehicle or unlinks it. The shared state is the scanned devices, the listed
 * devices that checkbox positions index into, and one reused selection dialog.
 */
package com.ralveto.triplog.module.setting;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.ParcelUuid;

import com.brinedex.triplog.R;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.triplog.domain.TripLogDrive;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.views.dialog.NormalDialog;
import com.ralveto.triplog.views.dialog.NormalListDialog;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat;
import no.nordicsemi.android.support.v18.scanner.ScanCallback;
import no.nordicsemi.android.support.v18.scanner.ScanFilter;
import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;
import no.nordicsemi.android.support.v18.scanner.ScanSettings;

public class TripLogDriveConfiguration {

    private final Context context;
    /**
     * Created on the first updateAlert and reused after that, so its callbacks are attached only
     * once.
     */
    private NormalListDialog<TripLogDrive> deviceSelectionAlert;
    // Devices currently listed in the selection dialog
    private List<TripLogDrive> listedDevices = new ArrayList<>();
    /**
     * Unique by address and never cleared here, so a later showDeviceSelector still lists devices
     * from earlier scans.
     */
    private final ArrayList<BluetoothDevice> scannedDevices = new ArrayList<>();
    private final Listener listener;
    /**
     * Non-null only while a scan is running; stopScan sets it back to null.
     */
    private BluetoothLeScannerCompat scanner;

    public TripLogDriveConfiguration(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void showDeviceSelector() {
        // The scan starts first, then the list shows at once with the saved devices. Each new scan
        // hit calls updateAlert again.
        startScan();
        updateAlert();
    }

    public void showVehicleSelector() {
        List<TripLogDrive> devices = TripLogDrive.query(context, TripLogDrive.class);

        NormalListDialog<TripLogDrive> dialog = NormalListDialog.Companion.createNormalItems(context,
                FlavorUtils.getString(context, R.string.td_select_td_to_link),
                null,
                devices,
                null,
                null,
                null,
                null,
                NormalDialog.Companion.getTxtCancel(context),
                (dialog1, pos) -> {
                    // A negative position picks nothing.
                    if (pos < 0) {
                        return true;
                    }

                    TripLogDrive device = devices.get(pos);

                    List<Vehicle> vehicles = Vehicle.query(context, Vehicle.class);
                    // The trailing null entry means "unlink": it shows the Unlink label, and
                    // picking it clears device.vehicle.
                    vehicles.add(null);

                    NormalListDialog<Vehicle> vehicleDialog = NormalListDialog.Companion.createSingleChoiceItems(context,
                            FlavorUtils.getString(context, R.string.td_select_vehicle_to_link),
                            null, vehicles, device.vehicle, null, null,
                            NormalDialog.Companion.getTxtCancel(context), (dlg, p) -> {
                                if (p < 0) {
                                    return true;
                                }

                                device.vehicle = vehicles.get(p);
                                // Saves the new link as soon as a vehicle or Unlink is picked.
                                device.saveWithoutSync();

                                return true;
                            });
                    vehicleDialog.setItemShowFun((textView, vehicle) -> {
                        textView.setText(vehicle == null ? FlavorUtils.getString(context, R.string.Unlink) : vehicle.getYearMakeModel());
                        return null;
                    });
                    vehicleDialog.showDialog();

                    return true;
                });

        dialog.setItemShowFun((textView, device) -> {
            textView.setText(device.vehicle == null ?
                    FlavorUtils.getString(context, R.string.td_link_vehicle_not, device.mac) :
                    FlavorUtils.getString(context, R.string.td_link_vehicle, device.mac, device.vehicle.getYearMakeModel()));
            return null;
        });
        dialog.setOnDismissListener(v -> listener.onVehicleSelectionDismissed());
        dialog.showDialog();
    }

    private void updateAlert() {
        // The saved records serve both as the head of the list and as the checked set at the
        // update below, so saved devices show as checked.
        List<TripLogDrive> devices = TripLogDrive.query(context, TripLogDrive.class);

        // Append scanned devices that are not saved yet after the saved ones
        List<TripLogDrive> allDevices = new ArrayList<>(devices);
        // The labelled continue skips any scanned address already listed; for example, saved [A]
        // and scanned [A, B] give [A, new B].
        deviceLoop: for (BluetoothDevice scannedDevice : scannedDevices) {
            for (int i = 0; i < allDevices.size(); i++) {
                if (allDevices.get(i).mac.equals(scannedDevice.getAddress())) {
                    continue deviceLoop;
                }
            }

            // An unsaved entry has an empty name and a null vehicle. It is used only for its MAC,
            // both in the display and when it is checked.
            allDevices.add(new TripLogDrive(context, "", scannedDevice.getAddress(), null));
        }
        // Replaced before the dialog data is updated, so checkbox positions index the same list
        // the dialog shows.
        listedDevices = allDevices;

        if (deviceSelectionAlert == null) {
            deviceSelectionAlert = NormalListDialog.Companion.createMultipleChoiceItems(context,
                    FlavorUtils.getString(context, R.string.td_select_td),
                    null,
                    new ArrayList<>(),
                    new ArrayList<>(),
                    NormalDialog.Companion.getTxtOk(context),
                    null,
                    null,
                    (dialog, item, checked) -> {
                        // A position outside the listed range, including a negative one, closes
                        // the dialog.
                        if (item < 0 || item >= listedDevices.size()) {
                            dialog.dismiss();
                            return true;
                        }

                        TripLogDrive device = listedDevices.get(item);
                        if (device == null) {
                            dialog.dismiss();
                            return true;
                        }

                        // Checking adds a record by MAC. Unchecking deletes only a record found by
                        // that MAC, so unchecking an unsaved scanned device does nothing.
                        if (checked) {
                            TripLogDrive.add(context, device.mac);
                        } else {
                            TripLogDrive foundDevice = TripLogDrive.queryByMac(context, device.mac);
                            if (foundDevice != null) {
                                foundDevice.deleteWithoutSync();
                            }
                        }

                        return true;
                    });
            deviceSelectionAlert.setOnDismissListener(dialog -> {
                stopScan();
                listener.onDeviceSelectionDismissed();
            });
            deviceSelectionAlert.setItemShowFun((tv, device) -> {
                tv.setText(device.mac);
                return null;
            });
        }

        // Sends the full list together with the freshly queried saved list, so devices checked
        // earlier in the session show as checked again.
        deviceSelectionAlert.updateMultipleChoiceData(allDevices, devices);
        deviceSelectionAlert.showDialog();
    }

    /*region scanning*/
    private void startScan() {
        // Stopping first keeps a repeated showDeviceSelector from running two scans on the same
        // callback.
        stopScan();

        scanner = BluetoothLeScannerCompat.getScanner();

        ScanSettings settings = new ScanSettings.Builder()
                .setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY)
                .setReportDelay(0L)
                .build();

        ArrayList<ScanFilter> filters = new ArrayList<>();
        // Only advertisements carrying this service UUID reach the callback; receiveScanResult
        // then filters them by name.
        filters.add(new ScanFilter.Builder()
                .setServiceUuid(ParcelUuid.fromString("52FD43C4-8DD2-4706-8F5E-0C360D509B3C"))
                .build());

        scanner.startScan(filters, settings, scanCallback);
    }

    private void stopScan() {
        if (scanner != null) {
            scanner.stopScan(scanCallback);
            scanner = null;
        }
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            LogUtils.log(context, "onScanResult " + result);

            receiveScanResult(result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            LogUtils.log(context, "onBatchScanResults " + results);

            // Batched results go through the same path, one result at a time.
            for (ScanResult result : results) {
                receiveScanResult(result);
            }
        }

        @Override
        public void onScanFailed(int errorCode) {
            // A failure is only logged; the dialog stays open with whatever it already lists.
            LogUtils.log(context, "onScanFailed " + errorCode);
        }
    };

    private void receiveScanResult(ScanResult result) {
        ScanRecord scanRecord = result.getScanRecord();
        if (scanRecord == null) {
            return;
        }

        String name = scanRecord.getDeviceName();

        // Only names starting with one of the two fixed prefixes are accepted, and records with no
        // name are dropped.
        if (name == null || !(name.startsWith("TripLog Drive") || name.startsWith("GPS OTA"))) {
            return;
        }

        BluetoothDevice scannedDevice = result.getDevice();

        // Prevent duplicate scan results
        for (BluetoothDevice device : scannedDevices) {
            // An address seen before returns early, so updateAlert runs once per new device.
            if (device.getAddress().equals(scannedDevice.getAddress())) {
                return;
            }
        }

        scannedDevices.add(scannedDevice);
        updateAlert();
    }
    /*endregion*/

    interface Listener {
        /**
         * Called when the device list dialog from showVehicleSelector is dismissed.
         */
        void onVehicleSelectionDismissed();

        /**
         * Called after the scan has stopped, when the device selection dialog is dismissed.
         */
        void onDeviceSelectionDismissed();
    }
}
