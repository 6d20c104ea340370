/*
 * Reduces a client config lookup to an error text for a cancellable coroutine: null when the
 * config arrives, the error message when it fails, and the config itself is discarded.
 */
package com.ralveto.triplog.util

import com.ralveto.triplog.Preferences

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

class ClientCompanyConfigCallback(private val call: CancellableContinuation<String?>): Preferences.OnGetClientConfigCallback {
    override fun success(config: Preferences.ClientCompanyConfig) {
        call.resume(null)
    }

    override fun error(errMsg: String) {
        call.resume(errMsg)
    }

}
