/*
 * Extension shortcuts over CrashLoggerUtils for Context and Fragment receivers. Context versions
 * pass no fragment, so the screen name comes from the context when it is an Activity.
 * fbSendViewEvent bypasses CrashLogger and logs a screen_view event directly to FirebaseAnalytics.
 */
@file:JvmName("CrashLoggerUtilsKt")

package com.ralveto.triplog.util

import android.content.Context
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.google.firebase.analytics.FirebaseAnalytics

fun Context.fbSendClickBtnEvent(event: String, btnName: String, vararg params: Pair<String, String>) {
    CrashLoggerUtils.sendClickBtnEvent(null, this, event, btnName, *params)
}
fun Fragment.fbSendClickBtnEvent(event: String, btnName: String, vararg params: Pair<String, String>) {
    // requireContext throws if the fragment is not attached.
    CrashLoggerUtils.sendClickBtnEvent(this, requireContext(), event, btnName, *params)
}

fun Context.fbSendEvent(event: String, vararg params: Pair<String, String>) {
    CrashLoggerUtils.sendEvent(null, this, event, *params)
}
fun Fragment.fbSendEvent(event: String, vararg params: Pair<String, String>) {
    // The fragment is passed as null, so the screen name comes from the host activity rather than
    // the fragment.
    CrashLoggerUtils.sendEvent(null, requireContext(), event, *params)
}

/**
 * screenName defaults to the fragment's class name, while SCREEN_CLASS is always that class name.
 */
fun Fragment.fbSendViewEvent(c: Context, screenName: String? = this::class.java.simpleName) {
    val bundle = Bundle()
    bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenName)
    bundle.putString(FirebaseAnalytics.Param.SCREEN_CLASS, this::class.java.simpleName)
    FirebaseAnalytics.getInstance(c).logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, bundle)
}
