/*
 * Relays "device ready" and "device disconnected" events for a Bluetooth device through app
 * broadcasts. The two static senders first update the stored connected-device address in
 * Preferences, then broadcast an intent that carries the device under the "BluetoothDevice" extra.
 * registerDeviceConnectBroadcast creates a receiver whose filter covers both actions. onReceive
 * reads the device back out and calls the listener method that matches the action, so senders and
 * receiver must use the same extra key.
 */
package com.ralveto.triplog.module.trip_log_device

import android.bluetooth.BluetoothDevice
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Parcelable

import com.ralveto.triplog.Preferences
import com.ralveto.triplog.util.VersionAdaptUtil

/**
 * 设备连接广播
 */
class DeviceConnectBroadcast(
    val context: Context,
    val mListener: OnDeviceConnectListener
) :
    BroadcastReceiver() {


    override fun onReceive(context: Context, intent: Intent) {
        // The cast throws if the extra is missing or is not a BluetoothDevice; both senders in
        // this class attach one.
        val device: BluetoothDevice =
            intent.getParcelableExtra<Parcelable>("BluetoothDevice") as BluetoothDevice
        // Any other action is ignored.
        when (intent.action) {
            FILTER_DEVICE_READY -> {
                mListener.onDeviceReady(device)
            }
            FILTER_DEVICE_DISCONNECTED -> {

                mListener.onDeviceDisconnected(device)
            }
        }

    }

    interface OnDeviceConnectListener {
        fun onDeviceReady(device: BluetoothDevice)
        fun onDeviceDisconnected(device: BluetoothDevice)
    }


    companion object {
        const val FILTER_DEVICE_READY = "DeviceReady"
        const val FILTER_DEVICE_DISCONNECTED = "DeviceDisconnected"


        fun onDeviceReady(context: Context, device: BluetoothDevice) {
            // The address is saved before the broadcast goes out, so a listener that reads
            // Preferences already sees the new device.
            Preferences.setConnectedDevice(context, device.address)
            val intent = Intent(DeviceConnectBroadcast.FILTER_DEVICE_READY)
                .putExtra("BluetoothDevice", device);

            VersionAdaptUtil.sendBroadcastToApp(context, intent)
        }

        fun onDeviceDisconnected(context: Context, device: BluetoothDevice) {
            // Overwrites the stored address with an empty string before broadcasting the
            // disconnect.
            Preferences.setConnectedDevice(context, "")

            val intent = Intent(DeviceConnectBroadcast.FILTER_DEVICE_DISCONNECTED)
                .putExtra("BluetoothDevice", device);
            VersionAdaptUtil.sendBroadcastToApp(context, intent)
        }

        /**
         * The caller must keep the returned receiver so that it can unregister it later.
         */
        fun registerDeviceConnectBroadcast(
            context: Context,
            mListener: OnDeviceConnectListener
        ): DeviceConnectBroadcast {
            val mDeviceConnectReceiver = DeviceConnectBroadcast(context, mListener)
            val readyFilter = IntentFilter()
            readyFilter.addAction(DeviceConnectBroadcast.FILTER_DEVICE_READY)
            readyFilter.addAction(DeviceConnectBroadcast.FILTER_DEVICE_DISCONNECTED)
            VersionAdaptUtil.registerReceiver(context, mDeviceConnectReceiver, readyFilter,null);

            return mDeviceConnectReceiver
        }

    }


}
