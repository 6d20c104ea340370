/*
 * Kotlin extension functions on Context that forward to the SendEventUtils companion, passing the
 * receiver as the context; Java sees them in a class named SendEventUtilsKt.
 */
@file:JvmName("SendEventUtilsKt")

package com.ralveto.triplog.util

import android.content.Context

fun Context.sendEventBtnClick(
    btnName: String,
    type: String? = null,
    callback: HttpUtils.ResponseCallback? = null,
    vararg props: Pair<String, Any>
) {
    SendEventUtils.sendBtnClick(this, btnName, type, callback, *props)
}

fun Context.sendEventTDOpenRegister(
    source: String,
    callback: HttpUtils.ResponseCallback? = null,
    vararg props: Pair<String, Any>
) {
    SendEventUtils.sendTDOpenRegister(this, source, callback, *props)
}

fun Context.sendEventScreenDisplay(
    screenName: String,
    callback: HttpUtils.ResponseCallback? = null,
    vararg props: Pair<String, Any>
) {
    SendEventUtils.sendScreenDisplay(this, screenName, callback, *props)
}

/**
 * Only the form without a listener is offered, so a caller that needs the result must call
 * SendEventUtils.sendAppsflyerEvent directly.
 */
fun Context.sendAppsflyerEvent(eventName: String, param: Map<String, Any> = HashMap()) {
    SendEventUtils.sendAppsflyerEvent(this, eventName, param)
}
