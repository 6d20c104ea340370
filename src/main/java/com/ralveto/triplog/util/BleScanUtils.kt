/*
 * Scans for BLE devices that advertise one fixed service UUID and reports them to a listener in
 * one of two modes. Mode 1 scans at low latency and delivers each result immediately. A result is
 * kept only if its advertised name starts with "TripLog Drive" or "GPS OTA" and its address has
 * not been seen before; it is then reported, and reported a second time with the unsaved subset
 * when no saved TripLogDrive record has that MAC. Mode 2 scans at low power, receives batches
 * every 5000 ms, and reports each batch together with the previous batch's list. scannedDevices is
 * the state shared across callbacks.
 */
package com.ralveto.triplog.util

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.ParcelUuid

import com.ralveto.appshared.util.LogUtils
import com.ralveto.triplog.domain.TripLogDrive
import com.ralveto.triplog.module.autostart.BluetoothReceiver

import no.nordicsemi.android.support.v18.scanner.BluetoothLeScannerCompat
import no.nordicsemi.android.support.v18.scanner.ScanCallback
import no.nordicsemi.android.support.v18.scanner.ScanFilter
import no.nordicsemi.android.support.v18.scanner.ScanRecord
import no.nordicsemi.android.support.v18.scanner.ScanResult
import no.nordicsemi.android.support.v18.scanner.ScanSettings

/**
 * mode 1: 实时扫描, mode 2: 常规扫描
 */
class BleScanUtils(context: Context, val mode: Int = 1, val mListener: OnScanResultListener) {
    private val CONFIG_SERVICE_UUID = "52FD43C4-8DD2-4706-8F5E-0C360D509B3C"
    private  val scanner by lazy {
        BluetoothLeScannerCompat.getScanner()
    }
    /**
     * In mode 1 this list grows for the life of the instance, with no duplicate addresses; in mode
     * 2 it holds only the most recent batch.
     */
    private  val scannedDevices = mutableListOf<BluetoothDevice>()
    /**
     * Read once at construction, so a device saved afterwards still counts as unsaved for this
     * instance.
     */
    private val savedDevices = TripLogDrive.query(context, TripLogDrive::class.java)
    private val scanCallback: ScanCallback = object : ScanCallback() {
        override fun onScanResult(callbackType: Int, result: ScanResult) {
            LogUtils.log(context, "onScanResult $result")
            // Single results are acted on only in mode 1; with a report delay, results come
            // through onBatchScanResults instead.
            if (mode == 1) {
                receiveSingleScanResult(result)
            }
        }

        override fun onBatchScanResults(results: List<ScanResult>) {
            LogUtils.log(context, "onBatchScanResults===" + results.size)
            for (it in results) {
                LogUtils.log(context, "====devic===" + it.device + "----")
            }
            if (mode == 2) {
                receiveListScanResult(results)
            }
        }

        override fun onScanFailed(errorCode: Int) {
            LogUtils.log(context, "onScanFailed $errorCode")
            // The scan is retried at once only when it was already started. startScan stops the old
            // scan first, and it does nothing while Bluetooth is off.
            if (errorCode == ScanCallback.SCAN_FAILED_ALREADY_STARTED) startScan()
        }


    }
    interface OnScanResultListener {
        /**
         * 实时扫描
         */
        fun onScanAllResult(newFound: BluetoothDevice, scannedAllDevices: List<BluetoothDevice>)

        /**
         * 实时扫描
         */
        fun onScanUnsavedResult(newFound: BluetoothDevice, scannedAllDevices: List<BluetoothDevice>)

        /**
         * 常规扫描
         */
        fun onScanAllResult(lastDevices: List<BluetoothDevice>, nowDevices: List<BluetoothDevice>)


    }
    @SuppressLint("CheckResult")
    private fun receiveListScanResult(results: List<ScanResult>) {
        val currentDevices = mutableListOf<BluetoothDevice>()
        results.forEach {
            val device: BluetoothDevice = it.device
            currentDevices.add(device)
        }
        // The previous list is passed before it is cleared, and it is the same mutable object.
        // Example: batch [A,B] and then batch [B,C] produce onScanAllResult([A,B],[B,C]), and the
        // listener's first list then changes to [B,C].
        mListener.onScanAllResult(scannedDevices, currentDevices)
        scannedDevices.clear()
        scannedDevices.addAll(currentDevices)
    }

    @SuppressLint("CheckResult")
    private fun receiveSingleScanResult(result: ScanResult) {
        // Results without a scan record are dropped.
        val record: ScanRecord? = result.scanRecord ?: return
        val deviceName = record?.deviceName
        // Devices that advertise no name are dropped even though they passed the UUID filter.
        if( deviceName ==null ||  !(deviceName.startsWith("TripLog Drive") || deviceName!!.startsWith("GPS OTA")) ) return
        val device: BluetoothDevice = result.device
        var exsit = false
        // Linear search by address; the first match ends the search.
        for (device2 in scannedDevices) {
            if (device2.address == device.address) {
                exsit = true
                break
            }
        }

        if (!exsit) {
            scannedDevices.add(device)
            // The live scannedDevices list is passed, so it keeps growing after this call.
            mListener.onScanAllResult(device, scannedDevices)
            if(savedDevices.lastOrNull{it.mac == device.address}==null){
                // Example: scanned [A,B,C] with B saved gives [A,C].
                val notSaveDevices = scannedDevices.filter { savedDevices.none { b-> b?.mac==it.address } }
                mListener.onScanUnsavedResult(device, notSaveDevices.toMutableList())
            }

        }
    }

    fun startScan(){
        // Only the STATE_OFF state recorded by BluetoothReceiver blocks the scan; transitional
        // states go ahead.
        if(BluetoothReceiver.getmBluetoothState() == BluetoothAdapter.STATE_OFF){
            return
        }
        // Stopping first means a restart with the same callback replaces the running scan.
        stopScan()
        // Mode 1 uses low latency with no delay; every other mode uses low power with 5000 ms
        // batches, which onBatchScanResults handles only in mode 2.
        val settings = ScanSettings.Builder()
            .setScanMode(
                if (mode == 1)
                    ScanSettings.SCAN_MODE_LOW_LATENCY
                else
                    ScanSettings.SCAN_MODE_LOW_POWER
            )
            .setReportDelay(if (mode == 1) 0 else 5000)

            .build()
        val filters = mutableListOf<ScanFilter>()
        val filter =
            ScanFilter.Builder().setServiceUuid(ParcelUuid.fromString(CONFIG_SERVICE_UUID)).build()
        filters.add(filter)
        scanner.startScan(filters, settings, scanCallback)
    }
    fun stopScan() {
        scanner.stopScan(scanCallback)
    }
}
