/*
 * Wraps receiver registration and broadcast sending, so callers need not branch on the Android
 * version or set a target package themselves.
 */
package com.ralveto.triplog.util

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build

import com.ralveto.appshared.util.AndroidUtils

object VersionAdaptUtil {
    fun registerReceiver(context: Context, receiver: BroadcastReceiver?, filter: IntentFilter,  flags: Int?) {
        // From API 33 (TIRAMISU) the flags overload is used, and null flags become
        // RECEIVER_NOT_EXPORTED; earlier versions ignore flags.
        if (AndroidUtils.onOrAbove(Build.VERSION_CODES.TIRAMISU)) {
            context.registerReceiver(receiver, filter, flags ?: Context.RECEIVER_NOT_EXPORTED)
        } else {
            context.registerReceiver(receiver, filter)
        }
    }
    @JvmOverloads
    fun sendBroadcastToApp(context: Context, intent: Intent, packageName: String = context.packageName) {
        intent.setPackage(packageName)
        context.sendBroadcast(intent)
    }
}
