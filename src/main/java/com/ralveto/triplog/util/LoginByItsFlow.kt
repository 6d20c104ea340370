/*
 * Logs in with a user id, timestamp and signature: marks the EULA accepted, shows a progress
 * dialog, sends the request on the IO dispatcher, then either stores the returned email and
 * password and runs post-login setup, or dismisses the dialog and reports the error. The callback
 * gets the setup result, or false with the server's message.
 */
package com.ralveto.triplog.util

import android.content.Context
import android.text.format.DateUtils
import com.brinedex.triplog.R
import com.ralveto.appshared.util.AndroidUtils
import com.ralveto.appshared.web.Api
import com.ralveto.triplog.Preferences
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun Context.loginByItsFlow(
    callback: ((success: Boolean, errorMessage: String?) -> Unit)?,
    userId: String, timestamp: Long?, signature: String?,
) {
    // Logging in also accepts the EULA
    Preferences.setEulaAccepted(this)
    val dialog = getProgressDialog(
        FlavorUtils.getString(R.string.Login),
        FlavorUtils.getString(R.string.Logging___)
    )
    dialog.show(this)
    val request = Api.createLoginRequest(this)
    request.appInstallTime = AndroidUtils.getAppInstallTime(this)
    request.userId = userId
    request.timestamp = timestamp
    request.signature = signature

    val response =
        withContext(Dispatchers.IO) { Api.loginWithRequest(this@loginByItsFlow, request) }
    val errorMessage = response.errorMessage
    val status = response.status
    // A SUSPENDED status still counts as a login, so credentials are stored even when an error
    // message came back.
    if (errorMessage.isNullOrEmpty() || "SUSPENDED" == status) {
        SetupUtils.handlePwd(response.email, null, request!!)
        val password: String = request.supportPassword ?: request.password
        Preferences.setWebPassword(this, password)
        Preferences.setUserEmail(this, response.email)
    } else {
        if (dialog.isShowing) dialog.dismiss(this)
        callback?.invoke(false, errorMessage)
        return
    }
    Preferences.storeLoginPref(this, response)
    // The config fetch and SetupUtils.loginOkInit run off the main thread, and the block's value
    // is the result of loginOkInit.
    val ok: Boolean = withContext(Dispatchers.IO) {
        Preferences.ClientCompanyConfig.getConfigRunBackground(this@loginByItsFlow, response.email)
        SetupUtils.loginOkInit(this@loginByItsFlow, response!!)
    }
    // The daily check date is touched only when setup succeeded.
    if (ok) {
        Preferences.checkAndUpdateDate(this, "LAST_CHECK_WEB_LOGIN", DateUtils.DAY_IN_MILLIS)
    }
    if (dialog.isShowing) dialog.dismiss(this)
    callback?.invoke(ok, null)
}
