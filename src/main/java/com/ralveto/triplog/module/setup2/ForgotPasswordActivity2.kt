/*
 * Runs a forgot-password screen where the submit button is enabled only while SetupUtils accepts
 * the email, and a debounced click starts a main-thread coroutine. That coroutine shows a progress
 * dialog, waits for the client company config for the email, then switches to the IO dispatcher to
 * send a DontKnowPasswordRequest. Both steps wrap callback or blocking calls in
 * suspendCancellableCoroutine so they can be awaited in order. The running job is kept in one
 * field and cancelled before each new attempt and in onDestroy.
 */
package com.ralveto.triplog.module.setup2

import android.app.Dialog
import android.graphics.Color
import android.view.LayoutInflater
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.ActivityForgotPassword2Binding
import com.ralveto.appshared.util.LogUtils
import com.ralveto.appshared.web.Api
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.module.base.BaseActivity
import com.ralveto.triplog.util.SetupUtils
import com.ralveto.triplog.util.TripLogViewUtils
import com.ralveto.triplog.util.addChangedEmailListener
import com.ralveto.triplog.util.dismiss
import com.ralveto.triplog.util.fbSendClickBtnEvent
import com.ralveto.triplog.util.getProgressDialog
import com.ralveto.triplog.util.onClickAntiShake
import com.ralveto.triplog.util.show
import com.ralveto.util.ObjectUtils
import com.ralveto.web.DontKnowPasswordRequest
import java.util.Locale
import kotlin.coroutines.resume
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class ForgotPasswordActivity2 : BaseActivity<ActivityForgotPassword2Binding>(
    Color.parseColor("#FFFFFF")
) {
    override val inflater: (LayoutInflater) -> ActivityForgotPassword2Binding get() = ActivityForgotPassword2Binding::inflate

    /**
     * Built on first use, and the same instance is shown and dismissed for every attempt.
     */
    val dialog: Dialog by lazy {
        getProgressDialog(getStr(R.string.fp_retrieve_account_dialog), getStr(R.string.Processing___))
    }
    /**
     * The flow is launched in GlobalScope, which is not tied to the activity, so it must be
     * cancelled by hand.
     */
    private var forgotPasswordJob: Job? = null

    override fun init() {
        super.init()
        binding.tbvTitle.setOnClickAction {
            finish()
        }
        binding.etEmail.addChangedEmailListener {
            binding.rtvForgot.isEnabled = SetupUtils.isValidEmail(it)
        }
        binding.rtvForgot.onClickAntiShake {
            clickForgot()
        }
    }

    internal fun clickForgot() {
        fbSendClickBtnEvent("setup", "Next Step")
        binding.rtvForgot.isEnabled = false
        val email = "" + binding.etEmail.getText()
        val phone = "" + binding.etPhone.getText()

        // handle user input error.
        if (!SetupUtils.isValidEmail(email)) {
            TripLogViewUtils.alert(this, getStr(R.string.Field_missing), getStr(R.string.validate_input_email_address), null)
            return
        }

        // Cancelling first means a second click never leaves two flows sharing the dialog and
        // button.
        forgotPasswordJob?.cancel()
        forgotPasswordJob = GlobalScope.launch(Dispatchers.Main) {
            // Checked before any UI work, so a job cancelled before it first runs only hides the
            // dialog.
            if (!isActive) {
                dialog.dismiss(activity)
                return@launch
            }
            dialog.show(activity)

            // Suspends until the config callback fires; on failure the callback has already shown
            // an error, so this only restores the button.
            val success = checkCompanyConfig(email);
            if (!success) {
                binding.rtvForgot.isEnabled = true
                dialog.dismiss(activity)
                return@launch
            }
            if (!isActive) {
                dialog.dismiss(activity)
                return@launch
            }

            // forgotPassword calls Api synchronously inside its coroutine block, so it must run
            // off the main thread.
            withContext(Dispatchers.IO) {
                forgotPassword(email, phone)
            }

            // finished.
            binding.rtvForgot.isEnabled = true
            dialog.dismiss(activity)
        }
    }

    /**
     * Turns the callback into a Boolean: success resumes true, error alerts the user and resumes
     * false; if neither fires, the caller stays suspended until its job is cancelled.
     */
    private suspend fun checkCompanyConfig(email: String): Boolean =
        suspendCancellableCoroutine { continuation ->
            Preferences.ClientCompanyConfig.getConfig(this@ForgotPasswordActivity2, email,
                object : Preferences.OnGetClientConfigCallback {
                    override fun success(config: Preferences.ClientCompanyConfig) {
                        continuation.resume(true)
                    }

                    override fun error(errMsg: String) {
                        TripLogViewUtils.alert(activity, getStr(R.string.Error), getStr(R.string.fp_failed_get_configure), null)
                        continuation.resume(false)
                    }
                })
        }

    /**
     * send forgot password request to server
     */
    internal suspend fun forgotPassword(email: String, phone: String): Boolean = suspendCancellableCoroutine { continuation ->
        val request = DontKnowPasswordRequest()
        request.setEmail(email)
        request.setPhone(phone)
        request.setCountryCode(Locale.getDefault().getCountry())

        try {
            // The server response becomes the alert body, and alertOnMainThread is needed because
            // this runs on an IO thread.
            val response = Api.forgotPassword(this@ForgotPasswordActivity2, request)
            continuation.resume(true)
            TripLogViewUtils.alertOnMainThread(
                this@ForgotPasswordActivity2,
                getStr(R.string.fp_login_request_sent),
                response, null
            )
        } catch (e: Exception) {
            // Any exception resumes false, then offers an email carrying the stack trace and
            // writes a log entry.
            continuation.resume(false)

            TripLogViewUtils.sendEmail(
                this@ForgotPasswordActivity2,
                getStr(R.string.fp_login_request_sent_failed),
                ObjectUtils.getStackTrace(e)
            )
            LogUtils.log(this@ForgotPasswordActivity2, e.toString())
        }
    }

    override fun onDestroy() {
        // Stops a pending flow so it does not touch the binding or dialog after the activity is
        // gone.
        forgotPasswordJob?.cancel()
        super.onDestroy()
    }
}
