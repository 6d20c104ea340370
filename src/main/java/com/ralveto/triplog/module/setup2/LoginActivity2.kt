/*
 * Drives the email and password login screen: it shows or hides controls per build flavor, enables
 * the login button only while both fields look valid, and starts login through SetupUtils. When
 * the email field loses focus with a valid address, a background job asks the client company
 * config whether that address needs SSO and, if so, opens SSOLogin2Activity on the main thread.
 * That job is kept in checkSSOJob so a newer check or onDestroy can cancel it. Back navigation,
 * whether from the system or rtvBack, goes to SetupActivity2 and finishes this screen.
 */
package com.ralveto.triplog.module.setup2

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import androidx.activity.OnBackPressedCallback
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.ActivityLogin2Binding
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.module.base.BaseActivity
import com.ralveto.triplog.module.setup2.share_setup.ShareSetup2Utils
import com.ralveto.triplog.util.addChangedEmailListener
import com.ralveto.triplog.util.addChangedTrimTextListener
import com.ralveto.triplog.util.fbSendClickBtnEvent
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.util.MyUtils
import com.ralveto.triplog.util.PermisionUtils
import com.ralveto.triplog.util.sendEventScreenDisplay
import com.ralveto.triplog.util.SetupUtils
import com.ralveto.triplog.util.StartActivityUtils
import com.ralveto.triplog.util.TripLogViewUtils
import com.ralveto.triplog.util.onClickAntiShake
import kotlin.coroutines.resume
import kotlin.system.exitProcess
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

class LoginActivity2 : BaseActivity<ActivityLogin2Binding>() {

    override val inflater: (LayoutInflater) -> ActivityLogin2Binding
        get() = ActivityLogin2Binding::inflate

    override fun init() {
        // Assigned ahead of super.init(), so anything the base setup does with statusBarColor sees
        // this value.
        statusBarColor = FlavorUtils.getColor(this, 34)
        super.init()
        activity.sendEventScreenDisplay("sign-up/log-in")

        initUi()
        initEvent()
        // The automatic login check runs before the permissions dialog is shown, and only after
        // the UI and listeners are set up.
        SetupUtils.checkAutomaticLogin(this)
        showPermissionsDialog()

        // Replaces the default back behaviour: rtvBack also calls onBackPressed, so both routes
        // reach SetupActivity2, and this activity is finished rather than kept on the stack.
        onBackPressedDispatcher.addCallback(this, object :
            OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                val intent = Intent(this@LoginActivity2, SetupActivity2::class.java)
                StartActivityUtils.putIntent(intent)
                startActivity(intent)
                finish()
            }
        })
    }

    private fun showPermissionsDialog() {
        // Button 0 closes the screen, and for the MBurse flavor also ends the process. Button 1
        // shows the dialog again, so it keeps coming back until 0 is chosen. Any other value does
        // nothing.
        PermisionUtils.showAllPermissionsDetails(this) { _, which ->
            when (which) {
                0 -> {
                    if (FlavorUtils.isMBurse()) {
                        exitProcess(0)
                    }
                    finish()
                }
                1 -> {
                    showPermissionsDialog()
                }
            }
        }
    }


    private fun initEvent() {
        binding.rtvBack.onClickAntiShake {
            onBackPressedDispatcher.onBackPressed()
        }
        binding.rtvLogin.onClickAntiShake {
            clickLogin()
        }
        binding.tvFromEmail.onClickAntiShake {
            TripLogViewUtils.alert(activity, getStr(R.string.login_from_email_title), getStr(R.string.login_from_email_body), null)
        }
        binding.tvRegister.onClickAntiShake {
            fbSendClickBtnEvent("setup", "Get Started")
            val intent = Intent(this, RegisterActivity2::class.java)
            StartActivityUtils.putIntent(intent)
            startActivity(intent)
            finish()
        }
        binding.tvForgotPwd.onClickAntiShake {
            fbSendClickBtnEvent("setup", "Don't know password?")
            val intent = Intent(this, ForgotPasswordActivity2::class.java)
            StartActivityUtils.putIntent(intent)
            startActivity(intent)
        }
        binding.rtvLoginPhone.onClickAntiShake {
            fbSendClickBtnEvent("setup", "Sign in with SMS")
            val intent = Intent(this, PhoneSetup2Activity::class.java)
            StartActivityUtils.putIntent(intent)
            startActivity(intent)
        }

        // This listener and the email listener below compute the same condition, so the button is
        // enabled only when both fields are acceptable, whichever field changed last.
        binding.etPwd.addChangedTrimTextListener {
            binding.rtvLogin.isEnabled =
                !it.isNullOrBlank() && SetupUtils.isValidEmail(binding.etEmail.text.toString())
        }
        binding.etEmail.addChangedEmailListener {
            binding.rtvLogin.isEnabled =
                SetupUtils.isValidEmail(it) && binding.etPwd.text.toString().isNotBlank()

        }

        // The SSO lookup runs only when focus leaves the field with a valid address, not on every
        // keystroke.
        binding.etEmail.setOnFocusChangeListener { _, hasFocus ->
            val emailStr = binding.etEmail.text.toString()
            if (!hasFocus && SetupUtils.isValidEmail(emailStr)) {
                // A still-running check for an earlier address is cancelled, so only the latest
                // address can lead to the SSO screen.
                checkSSOJob?.let {
                    if (it.isActive) {
                        it.cancel()
                    }
                }
                // GlobalScope is not tied to this activity's lifecycle, which is why onDestroy
                // cancels the job explicitly.
                checkSSOJob = GlobalScope.launch(Dispatchers.IO) {
                    if (!isActive) {
                        return@launch
                    }
                    val requireSSO = checkIsSSO(emailStr)
                    // Both false and null (the config call failed) leave the user on password
                    // login. Only true opens SSO.
                    if (requireSSO == true) {
                        if (!isActive) {
                            return@launch
                        }
                        // Starting an activity has to happen on the main thread, so the call
                        // switches back from IO.
                        withContext(Dispatchers.Main) {
                            loginWithSSO(emailStr)
                        }
                    }
                }
            }
        }
    }

    private fun initUi() {
        val isOnload = FlavorUtils.isOnLoad()
        val isTripLog = FlavorUtils.isTripLog()
        val isMburse = FlavorUtils.isMBurse()
        binding.rtvLoginPhone.visibility = if (isTripLog) View.VISIBLE else View.GONE
        binding.mslvShareLogin.visibility = if (isTripLog) View.VISIBLE else View.GONE
        binding.tvRegisterTitle.visibility = if (isOnload) View.GONE else View.VISIBLE
        binding.tvRegister.visibility = if (isOnload) View.GONE else View.VISIBLE

        binding.tvFromEmail.visibility = if (isMburse) View.GONE else View.VISIBLE
        // These two lines override those above. The final result hides the register title and link
        // if either MBurse or OnLoad is set. For example, MBurse true and OnLoad false gives GONE.
        binding.tvRegisterTitle.visibility = if (isMburse || isOnload) View.GONE else View.VISIBLE
        binding.tvRegister.visibility = if (isMburse || isOnload) View.GONE else View.VISIBLE
        binding.imgLogo.visibility = if (isMburse) View.VISIBLE else View.GONE
        binding.tvTitle.visibility = if (isMburse) View.GONE else View.VISIBLE



        initShareBtn()

    }

    private fun initShareBtn() {
        binding.mslvShareLogin.setLoginCall(
            null,
            this,
            ShareSetup2Utils.ShareRunMode.Login
        )
    }

    /**
     * Validation is done in order: email first, then password. Each failure shows one alert and
     * stops, so a bad email with an empty password reports only the email.
     */
    fun clickLogin() {
        fbSendClickBtnEvent("setup", "Login")
        //hide key board
        binding.etEmail.clearFocus()
        binding.etPwd.clearFocus()
        MyUtils.hideInput(this)
        // The result is nullable. startLogin is reached only after isValidEmail has accepted it.
        val emailStr = MyUtils.treatEmail(binding.etEmail.text)
        val pwdStr = binding.etPwd.text.toString()

        if (!SetupUtils.isValidEmail(emailStr)
        ) {
            TripLogViewUtils.alert(
                this,
                getStr(R.string.validate_field_error),
                getStr(R.string.validate_input_email_address_correct),
                null
            )
            return
        }
        if (pwdStr.isBlank()
        ) {
            TripLogViewUtils.alert(
                this,
                getStr(R.string.validate_field_error),
                getStr(R.string.validate_password_correct),
                null
            )
            return
        }

        startLogin(emailStr!!, pwdStr)
    }

    private fun startLogin(emailStr: String, pwdStr: String) {
        SetupUtils.loginAll(this, true, emailStr, pwdStr)
    }

    /**
     *  check is sso
     */
    suspend fun checkIsSSO(email: String): Boolean? {
        // Bridges the callback API to a suspend call. Success resumes with the config's
        // requiresSSO, and an error resumes with null instead of throwing.
        return suspendCancellableCoroutine { continuation ->
            Preferences.ClientCompanyConfig.getConfig(this@LoginActivity2, email, object : Preferences.OnGetClientConfigCallback {
                override fun success(config: Preferences.ClientCompanyConfig) {
                    continuation.resume(config.requiresSSO)
                }

                override fun error(errMsg: String) {
                    continuation.resume(null)

                }


            })
        }
    }

    /**
     * Holds the latest SSO lookup. It is written from the focus listener and cleared in onDestroy.
     */
    private var checkSSOJob: Job? = null

    override fun onDestroy() {
        // Stops a pending lookup so it cannot launch SSOLogin2Activity after this activity is
        // gone.
        checkSSOJob?.cancel()
        checkSSOJob = null
        super.onDestroy()
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results are forwarded so the share-login view can complete the flows it started from
        // this activity.
        binding.mslvShareLogin.onActivityResult(requestCode, resultCode, data, this)

    }

    fun loginWithSSO(email: String) {
        val intent = Intent(this, SSOLogin2Activity::class.java)
        // The address is passed as EXTRA_EMAIL, so the SSO screen receives the address that was
        // checked.
        StartActivityUtils.putIntent(intent, Intent.EXTRA_EMAIL to email)
        startActivity(intent)
    }
}

/** Runs [action] on click, ignoring clicks that come within [time] ms of the last handled one. */
private fun View.onClickAntiShake(time: Long = 500L, action: () -> Unit) {
    // lastTime is captured separately for each view this is called on, so each view throttles on
    // its own. Starting at 0 lets the first click through.
    var lastTime = 0L
    setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        // The comparison is strict and measured from the last handled click. With the default 500,
        // clicks at 1000, 1300 and 1600 run the action at 1000 and 1600 only: 300 is not over 500,
        // but 600 is.
        if (currentTimeMillis - lastTime > time) {
            lastTime = currentTimeMillis
            action()
        }
    }
}
