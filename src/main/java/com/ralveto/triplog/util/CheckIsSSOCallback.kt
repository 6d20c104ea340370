/*
 * Delivers a client company config lookup to a cancellable coroutine as whether SSO is required;
 * on failure it shows an error alert carrying the message and resumes with null, so the caller can
 * tell failure from false.
 */
package com.ralveto.triplog.util

import android.content.Context

import com.brinedex.triplog.R
import com.ralveto.triplog.Preferences

import kotlin.coroutines.resume

import kotlinx.coroutines.CancellableContinuation

class CheckIsSSOCallback(private val call: CancellableContinuation<Boolean?>,
                         private val context: Context
): Preferences.OnGetClientConfigCallback {
    override fun success(config: Preferences.ClientCompanyConfig) {
        call.resume(config.requiresSSO)
    }

    override fun error(errMsg: String) {
        TripLogViewUtils.alert(
            context, FlavorUtils.getString(R.string.Error),
            FlavorUtils.getString(R.string.setup_check_sso_error, errMsg), null
        )
        call.resume(null)
    }
}
