package com.ralveto.triplog.util

import android.content.Intent

/**
 * Callback receiving an activity's result code, success flag and optional Intent.
 */
fun interface OnStartActivityCallback {
    fun onResult(resultCode: Int, isOk: Boolean, data: Intent?)
}
