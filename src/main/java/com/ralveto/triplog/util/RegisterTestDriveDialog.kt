/*
 * Builds and shows the progress dialog displayed while a test drive registration initializes,
 * passing both false flags through to TripLogViewUtils.showProgressDialog.
 */
package com.ralveto.triplog.util

import android.app.Activity
import androidx.appcompat.app.AlertDialog
import com.brinedex.triplog.R

@Suppress("DEPRECATION")
fun registerTestDriveDialog(activity: Activity): AlertDialog {
    return TripLogViewUtils.showProgressDialog(
        activity,
        FlavorUtils.getString(R.string.setup_register_td_initializing),
        FlavorUtils.getString(R.string.Please_wait___),
        false, false
    )
}
