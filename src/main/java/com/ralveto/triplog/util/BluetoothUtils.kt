/*
 * Helpers that ask the user to turn Bluetooth on and that report the Bluetooth state tracked by
 * BluetoothReceiver. When BLUETOOTH_CONNECT is granted, openBluetooth launches the system enable
 * request through the caller's launcher. Otherwise it requests the nearby-device permissions and
 * launches the request only if all of them are granted.
 */
package com.ralveto.triplog.util

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent

import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment

import com.ralveto.triplog.module.autostart.BluetoothReceiver
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions

class BluetoothUtils {
    companion object{
        /**
         * 检查并打开蓝牙
         */

        fun openBluetooth(
            activity: Activity,
            fragment: Fragment? = null,
            openBluetoothLaunch: ActivityResultLauncher<Intent>,
            isRetryBluetooth: Boolean = true
        ): Boolean {
            val mBluetoothIntent = Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE)
            val isBluetoothScanGranted =
                if (XXPermissions.isGranted(activity, Permission.BLUETOOTH_CONNECT)) true
                else false
            if (!isBluetoothScanGranted) {
                val permission = PermisionUtils.getXxPermissions(activity, fragment)
                // If not every permission is granted and isRetryBluetooth is true, the method
                // calls itself once with false, so a second refusal ends with no launch.
                permission.permission(
                    *PermisionUtils.NEARBY_DEVICES_PERMISSIONS
                ).unchecked().request { _: MutableList<String>, all: Boolean ->
                    if (all) openBluetoothLaunch.launch(mBluetoothIntent)
                    else if(isRetryBluetooth) openBluetooth(activity,fragment ,openBluetoothLaunch, false)
                }
                // false means the enable request was not launched here; the permission callback
                // may still launch it later.
                return false
            }
            openBluetoothLaunch.launch(mBluetoothIntent)
            return true
        }

        /**
         * 蓝牙是否关闭
         */
        fun isClosedBluetooth():Boolean{
            // During transitional states both this method and isOpenedBluetooth return false.
            return BluetoothReceiver.getmBluetoothState()== BluetoothAdapter.STATE_OFF
        }
        /**
         * 蓝牙是否开启
         */
        fun isOpenedBluetooth():Boolean{
            return BluetoothReceiver.getmBluetoothState()== BluetoothAdapter.STATE_ON
        }
    }
}
