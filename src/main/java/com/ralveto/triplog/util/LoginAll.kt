/*
 * Runs the combined login flow behind a progress dialog: it marks the EULA as accepted, shows the
 * dialog, performs the login on the IO dispatcher, dismisses the dialog if still showing, then
 * hands the response, possibly null, to the callback.
 */
package com.ralveto.triplog.util

import android.content.Context

import com.brinedex.triplog.R
import com.ralveto.triplog.Preferences
import com.ralveto.web.LoginResponse

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loginAllTask(context: Context, callback: (LoginResponse?) -> Unit,
               isCheckSSO: Boolean, email: String, pwd: String?){
    Preferences.setEulaAccepted(context)
    val progressDialog = context.getProgressDialog(
        FlavorUtils.getString(R.string.setup_login_all_progress),
        FlavorUtils.getString(R.string.setup_login_all_progress_body))
    progressDialog.show(context)
    // Execution returns to the caller's dispatcher afterwards, so the dismiss and callback run
    // there.
    val result = withContext(Dispatchers.IO){
        SetupUtils.loginAllSuspend(context, isCheckSSO, email, pwd)
    }
    if (progressDialog.isShowing) {
        progressDialog.dismiss(context)
    }
    callback.invoke(result)
}
