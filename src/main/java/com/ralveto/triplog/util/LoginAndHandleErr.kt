/*
 * Logs in and turns any thrown exception into a null result after showing an error message on the
 * main thread.
 */
package com.ralveto.triplog.util

import android.accounts.AccountsException
import android.content.Context

import com.brinedex.triplog.R
import com.ralveto.web.LoginResponse

suspend fun loginAndHandleErrTask(context: Context, email: String?, pwd: String?): LoginResponse? {
    return try {
        SetupUtils.login(context, email, pwd)
    } catch (e: Exception) {
        // Account errors get the login-failure message; every other exception is reported as a
        // network issue.
        if (e is AccountsException) {
            TripLogViewUtils.showErrorMessageOnMainThread(
                context,
                FlavorUtils.getString(R.string.acc_fragment_check_login_fail_title),
                FlavorUtils.getString(R.string.acc_fragment_check_login_fail_body),
                e
            )
        } else {
            TripLogViewUtils.showErrorMessageOnMainThread(
                context,
                FlavorUtils.getString(R.string.Network_issue),
                FlavorUtils.getString(R.string.setup_login_handle_exception_body), e
            )
        }
        // Null tells the caller the login failed and the user has already been shown why.
        null
    }
}
