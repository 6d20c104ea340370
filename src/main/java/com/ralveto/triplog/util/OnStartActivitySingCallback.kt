package com.ralveto.triplog.util

import java.io.Serializable

/**
 * Activity-result callback whose payload is a nullable Serializable value of type R.
 */
fun interface OnStartActivitySingCallback<R : Serializable> {
    fun onResult(resultCode: Int, isOk: Boolean, data: R?)
}
