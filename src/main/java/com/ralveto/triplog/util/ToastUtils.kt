/*
 * Context extensions that show a toast with the application context through
 * TripLogViewUtils.runOnMainThread, and forward alert arguments to TripLogViewUtils.alert with the
 * two cancel flags placed before title and body.
 */
package com.ralveto.triplog.util

import android.content.Context
import android.content.DialogInterface
import android.widget.Toast

inline fun Context.toast(msg : CharSequence, duration: Int= Toast.LENGTH_LONG) {
    TripLogViewUtils.runOnMainThread(this){
        Toast.makeText(applicationContext, msg, duration).show()
    }
}

inline fun Context.alert(title:String, body : String, isCanceledOnTouchOutside: Boolean = false, isCancelable: Boolean = false, listener: DialogInterface.OnClickListener? = null) {
    TripLogViewUtils.alert(this, isCanceledOnTouchOutside, isCancelable,
        title, body, listener)
}
