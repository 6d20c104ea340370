/*
 * Sign-up landing screen that sends users on to login, registration or the main screen. On
 * creation it first handles an email passed in the launching intent, then sends already signed-in
 * users to the main screen. Only if neither applies does it log a screen-display event and request
 * notification permission. The stored user email decides each redirect: an empty value means no
 * account is signed in. checkAutoLoginByITS is a separate public entry that logs in with a user
 * id, timestamp and signature, and reports the outcome through its callback.
 */
package com.ralveto.triplog.module.setup2

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.WindowManager
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.ActivitySetup2Binding
import com.ralveto.appshared.util.LogUtils
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.module.base.BaseActivity
import com.ralveto.triplog.module.main.MainActivity
import com.ralveto.triplog.util.PermisionUtils
import com.ralveto.triplog.util.SetupUtils
import com.ralveto.triplog.util.TripLogViewUtils
import com.ralveto.triplog.util.fbSendClickBtnEvent
import com.ralveto.triplog.util.gotoActivity
import com.ralveto.triplog.util.onClickAntiShake
import com.ralveto.triplog.util.sendEventBtnClick
import com.ralveto.triplog.util.sendEventScreenDisplay

class SetupActivity2 : BaseActivity<ActivitySetup2Binding>() {
    var isShow = false

    override val inflater: (LayoutInflater) -> ActivitySetup2Binding
        get() = ActivitySetup2Binding::inflate

    override fun onCreate(savedInstanceState: Bundle?) {
        supportActionBar?.hide()
        // Both flags are added before super.onCreate, so they are already set when the base class
        // runs.
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION)
        super.onCreate(savedInstanceState)
        // A true result means the screen has either moved on or shown an alert, so the rest of
        // onCreate is skipped.
        if (checkIsAutomaticLogin()) return
        if (checkIsLoggedIn()) return

        // display screen
        sendEventScreenDisplay("sign-up/landing-screen")

        checkPermission()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) {
            isShow = true
        }
    }


    private fun checkPermission() {
        // This runs on create and again on every restart, so the permission is checked each time
        // the user comes back to this screen. The empty callback ignores the result.
        PermisionUtils.verifyPostNotifyPermissions(this, null, false) {}
    }

    override fun onRestart() {
        super.onRestart()
        checkPermission()
    }

    private fun checkIsAutomaticLogin(): Boolean {
        val autoLoginEmail = intent.getStringExtra("email")
        LogUtils.log(this, "autoLoginEmail==${autoLoginEmail ?: "null"}")
        // A missing, blank or invalid extra returns false, so onCreate goes on to the signed-in
        // check. For example, an extra of "abc" that fails isValidEmail is ignored.
        if (autoLoginEmail.isNullOrBlank() || SetupUtils.isValidEmail(autoLoginEmail).not()) return false
        val email = Preferences.getUserEmail()
        // With no stored account, the login screen opens with the email forwarded, and
        // finishAffinity closes this task's activities. Otherwise an alert is shown, and its
        // button goes to the main screen.
        if (email.isNullOrEmpty()) {
            gotoActivity<LoginActivity2>(null, null,
                ("email" to intent.getStringExtra("email"))
            )
            finishAffinity()
        } else {
            // show alert to inform that related email has a logged in account.
            TripLogViewUtils.alert(
                this,
                getStr(R.string.login_different_account),
                getStr(R.string.login_different_account_body, email),
            ) { _, _ ->
                rightPressed()
            }
        }
        // Returns true in both branches, even while the alert is still on screen.
        return true
    }


    private var isLogging: Boolean = false

    fun checkAutoLoginByITS(
        userId: String,
        timestamp: String,
        signature: String,
        call: (result: Boolean) -> Unit
    ) {
        // A call made while a login is in progress, or with any empty argument, gets false at
        // once.
        if (isLogging) {
            return call(false)
        } else if (userId.isEmpty() || timestamp.isEmpty() || signature.isEmpty()) {
            return call(false)
        }
        val email = Preferences.getUserEmail()
        if (email.isNullOrEmpty()) {
            binding.root.post {
                isLogging = true
                SetupUtils.loginByITS(this, userId, timestamp, signature) { result, error ->
                    if (result) {
                        startActivity(Intent(this, MainActivity::class.java))
                        call(true)
                    } else {
                        // The error dialog appears only for a non-empty error. A failure with a
                        // null or empty error just reports false.
                        if (error.isNullOrEmpty().not()) {
                            TripLogViewUtils.showErrorMessageOnMainThread(
                                this,
                                getStr(R.string.acc_fragment_check_login_fail_title),
                                getStr(R.string.acc_fragment_check_login_fail_body),
                                Exception(error))
                        }
                        call(false)
                    }
                    // The flag is cleared after the callback on both success and failure, so a
                    // later attempt can run.
                    isLogging = false
                }
            }
        } else {
            // show alert to inform that related email has a logged in account.
            TripLogViewUtils.alert(
                this,
                getStr(R.string.login_different_account),
                getStr(R.string.login_different_account_body, email),
            ) { _, _ ->
                rightPressed()
            }
            // When a different account is signed in, false is reported at once without waiting for
            // the alert to be dismissed.
            call(false)
        }

    }


    private fun checkIsLoggedIn(): Boolean {
        val email = Preferences.getUserEmail()
        // Any non-empty stored email counts as signed in. rightPressed navigates away, and true
        // stops onCreate.
        if (email.isNullOrEmpty()) return false
        else rightPressed()
        return true
    }

    private fun rightPressed() = SetupUtils.gotoMainActivity(this)

    override fun init() {
        binding.rtvRegister.apply {
            onClickAntiShake {
                this@SetupActivity2.sendEventBtnClick("Get Started", "Register")
                this@SetupActivity2.fbSendClickBtnEvent("setup", "Get Started (Register)")
                gotoActivity<RegisterActivity2>()
            }
        }

        binding.rtvLogin.apply {
            onClickAntiShake {
                this@SetupActivity2.sendEventBtnClick("Log in")
                this@SetupActivity2.fbSendClickBtnEvent("setup", "Login")
                gotoActivity<LoginActivity2>()
            }
        }
    }

}
