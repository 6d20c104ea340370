/*
 * Runs the first sign-up step: the user enters an email, password, country and optional referral
 * code, or a shared social sign-in fills the email and password. checkRegister validates the input
 * locally. It then launches a main-thread coroutine that checks for a company SSO setup, then
 * checks whether the account already exists, and then either binds the test-drive user or
 * registers a new account. After a successful registration it saves the organization name, syncs
 * or merges data and calls activity.next(). Callback APIs are wrapped with suspendCoroutine so
 * these steps run one after another. State is shared through the host activity: isTestDriver,
 * registerMode, shareUser, email and country.
 */
package com.ralveto.triplog.module.setup2

import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import com.appsflyer.AFInAppEventType
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.FragmentRegisterStep1Binding
import com.ralveto.Country
import com.ralveto.appshared.util.AndroidUtils
import com.ralveto.appshared.util.LogUtils
import com.ralveto.appshared.web.Api
import com.ralveto.appshared.web.Sync
import com.ralveto.triplog.ActivityHelper
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.domain.AuditTrail
import com.ralveto.triplog.domain.BusinessWeekHours
import com.ralveto.triplog.module.setup2.share_setup.ShareSetup2Utils
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.util.HttpUtils
import com.ralveto.triplog.util.LanguageUtils
import com.ralveto.triplog.util.MyUtils
import com.ralveto.triplog.util.SetupUtils
import com.ralveto.triplog.util.SetupUtils.isValidEmail
import com.ralveto.triplog.util.SetupUtils.isValidPassword
import com.ralveto.triplog.util.StartActivityUtils
import com.ralveto.triplog.util.TripLogViewUtils
import com.ralveto.triplog.util.WebActivity
import com.ralveto.triplog.util.addChangedTrimTextListener
import com.ralveto.triplog.util.dismiss
import com.ralveto.triplog.util.fbSendClickBtnEvent
import com.ralveto.triplog.util.fbSendEvent
import com.ralveto.triplog.util.getProgressDialog
import com.ralveto.triplog.util.httpUtils.ApiUrl
import com.ralveto.triplog.util.onClickAntiShake
import com.ralveto.triplog.util.sendAppsflyerEvent
import com.ralveto.triplog.util.sendEventBtnClick
import com.ralveto.triplog.util.sendEventScreenDisplay
import com.ralveto.triplog.util.show
import com.ralveto.triplog.util.twoButtonDialog
import com.ralveto.triplog.views.dialog.NormalDialog
import com.ralveto.triplog.views.dialog.OnSimpleBottomListCallback
import com.ralveto.triplog.views.dialog.SimpleBottomListDialog
import com.ralveto.util.ObjectUtils
import com.ralveto.util.StringUtils
import com.ralveto.web.OS
import com.ralveto.web.PaymentPlan
import com.ralveto.web.RegisterRequest

import dev.androidbroadcast.vbpd.viewBinding

import java.util.Locale
import java.util.TimeZone

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONException
import org.json.JSONObject

import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

/**
 * Fragment for the first registration screen; nearly every UI branch and analytics label depends
 * on activity.isTestDriver.
 */
class RegisterStep1Fragment : RegisterStepBaseFragment(R.layout.fragment_register_step1) {
    /**
     * Bound to the fragment's view through the viewBinding delegate, so it is only usable while
     * that view exists.
     */
    private val binding by viewBinding(FragmentRegisterStep1Binding::bind)

    /**
     * Set only by clickReferral, which also copies it into tvReferralCode; checkRegister reads the
     * code back from that TextView, not from this field.
     */
    private var referralCode: String? = null // referral code

    /**
     * Sends the screen event, configures the views, then wires the field listeners and click
     * handlers.
     */
    override fun init(view: View, savedInstanceState: Bundle?) {
        val type = if (activity.isTestDriver) "Test Drive" else "Register"
        activity.sendEventScreenDisplay("sign-up/register", null, "Type" to type)

        initShareBtn()
        initPolicyView()
        initUiByTestDriver()

        // getCountry parses the current tvCountry text, falls back to the default country and may
        // switch the app language as a side effect; the resolved full name is then written back.
        binding.tvCountry.setText(getCountry().fullName)
        // Prefills the email when a shared user is already attached to the activity; a null email
        // becomes an empty field.
        activity.shareUser?.let { binding.etEmail.setText(it.email ?: "") }

        // Each text listener checks its own field's new text and the other field's current text,
        // so the button is enabled only while both the email and the password pass validation.
        binding.etEmail.addChangedTrimTextListener {
            binding.rtvRegister.isEnabled = isValidEmail(it.toString()) && isValidPassword(binding.etPwd.text.toString())
        }

        binding.etPwd.addChangedTrimTextListener {
            binding.rtvRegister.isEnabled = isValidPassword(it.toString()) && isValidEmail(binding.etEmail.text.toString())
        }

        binding.rtvRegister.onClickAntiShake {
            val btnName = "Sign up with email & Create account"
            val type = if (activity.isTestDriver) "Test Drive" else "Register"
            activity.sendEventBtnClick(btnName, type)

            if (activity.isTestDriver) {
                fbSendClickBtnEvent("test_drive", btnName)
            } else {
                fbSendClickBtnEvent("setup", btnName)
            }
            // -1: signed up with email, not through a shared account
            activity.registerMode = -1
            // registerMode is set before checkRegister because normalRegister later reads it with
            // a non-null assertion.
            checkRegister()
        }

        binding.tvReferral.onClickAntiShake {
            clickReferral()
        }

        // test driver login
        binding.tvLogin.onClickAntiShake {
            // On confirm, local data is cleared and the app restarts at LoginActivity2; cancel
            // does nothing.
            activity.twoButtonDialog(
                getStr(R.string.test_driver_login_dialog_title),
                getStr(R.string.test_driver_login_dialog_body),
                getStr(R.string.test_driver_login_dialog_btn), getStr(R.string.Cancel)
            ) { _, which ->
                if (which) {
                    fbSendClickBtnEvent("test_drive", "Log in to existing account")
                    // Cleans local data before leaving, so the login screen does not start with
                    // the test-drive data.
                    SetupUtils.cleanLocalData(activity)
                    val act = activity
                    // Skips starting the intent when the activity is already finishing or
                    // destroyed.
                    if (!act.isFinishing && !act.isDestroyed) {
                        val intent = Intent(act, LoginActivity2::class.java)
                        // NEW_TASK together with CLEAR_TASK drops the current back stack, and
                        // finishAffinity then finishes this activity's task members.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                        StartActivityUtils.putIntent(intent)
                        act.startActivity(intent)
                        act.overridePendingTransition(0, 0)
                        act.finishAffinity()
                    }
                    // Runs even when the activity check above failed, so activities other than
                    // LoginActivity2 are still closed.
                    ActivityHelper.getInstance().finishOtherActivity(LoginActivity2::class.java)
                }
                true
            }
        }

        // choose country
        binding.tvCountry.onClickAntiShake {
            val title = getStr(R.string.register_choose_country)
            // The list shows Country.toStringArray() entries as they are; the chosen string goes
            // straight into tvCountry, and getCountry resolves it later with ObjectUtils.valueOf.
            val data = Country.toStringArray().toMutableList()
            val showText: (c: String) -> String = { c -> c }
            val callback = object : OnSimpleBottomListCallback<String> {
                override fun onClickItem(country: String, dialog: SimpleBottomListDialog<String>): Boolean {
                    binding.tvCountry.text = country
                    return true
                }
            }
            SimpleBottomListDialog(title, data, showText, callback).show(activity)
        }
    }

    /**
     * Two opposite groups: the test-drive title, message and login link show only in test-drive
     * mode, and the referral and policy views show only outside it.
     */
    private fun initUiByTestDriver() {
        binding.tvTestDriverTitle.visibility = if (activity.isTestDriver) View.VISIBLE else View.GONE
        binding.tvTestDriverMsg.visibility = if (activity.isTestDriver) View.VISIBLE else View.GONE
        binding.tvLogin.visibility = if (activity.isTestDriver) View.VISIBLE else View.GONE

        binding.tvReferral.visibility = if (activity.isTestDriver) View.GONE else View.VISIBLE
        binding.tvReferralCode.visibility = if (activity.isTestDriver) View.GONE else View.VISIBLE
        binding.tvPolicy.visibility = if (activity.isTestDriver) View.GONE else View.VISIBLE
    }

    /**
     * Builds one string in the order prefix + terms + "and" + policy, and the span offsets below
     * depend on that order. For example, with lengths 30, 16, 5 and 14, the terms span covers
     * 30..46 and the policy span covers 51..65.
     */
    private fun initPolicyView() {
        val linkColor = FlavorUtils.getColor(activity, 101)
        val sb0 = getStr(R.string.register_terms_and_policy_terms)
        val sb1 = getStr(R.string._and_)
        val sb2 = getStr(R.string.terms_and_terms)
        val sb3 = getStr(R.string.terms_and_policy)
        val sbContent = sb0 + sb2 + sb1 + sb3
        val sStr = SpannableStringBuilder(sbContent)
        // Both spans log a click event labelled for test drive or setup and then open the matching
        // URL through WebActivity.openUrlOnChrome.
        val click1 = object : ClickableSpan() {
            override fun onClick(textView: View) {
                if (activity.isTestDriver) {
                    fbSendClickBtnEvent("test_drive", "Terms of Service")
                } else {
                    fbSendClickBtnEvent("setup", "Terms of Service")
                }
                WebActivity.openUrlOnChrome(activity, ApiUrl.getTermsOfServiceUrl(activity), true)
            }
        }
        val click2 = object : ClickableSpan() {
            override fun onClick(textView: View) {
                if (activity.isTestDriver) {
                    fbSendClickBtnEvent("test_drive", "Privacy Policy")
                } else {
                    fbSendClickBtnEvent("setup", "Privacy Policy")
                }
                WebActivity.openUrlOnChrome(activity, ApiUrl.getPrivacyPolicyUrl(), true)
            }
        }

        var start = sb0.length
        var end = sb0.length + sb2.length
        // The click span and the color span share the same range, so the linked text is exactly
        // the colored text.
        sStr.setSpan(click1, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        sStr.setSpan(ForegroundColorSpan(linkColor), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)

        start = sb0.length + sb2.length + sb1.length
        end = start + sb3.length
        sStr.setSpan(click2, start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        sStr.setSpan(ForegroundColorSpan(linkColor), start, end, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
        // Without LinkMovementMethod the TextView would not pass touches on to the ClickableSpans.
        binding.tvPolicy.movementMethod = LinkMovementMethod.getInstance()
        binding.tvPolicy.text = sStr
    }

    /**
     * Shows a text input dialog; only the positive button with non-empty text updates the referral
     * code. The audit entry is written as soon as the dialog is shown, not when a value is saved.
     */
    fun clickReferral() {
        fbSendClickBtnEvent("setup", "Have a referral code?")
        val title = getStr(R.string.register_referral_code)
        NormalDialog.showInputDialog(
            activity,
            title, null, getStr(R.string.Save)
        ) { _, text, which ->
            if (which == DialogInterface.BUTTON_POSITIVE) {
                // The emptiness check runs before trim, so input of only spaces passes and stores
                // an empty string.
                if (!text.isNullOrEmpty()) {
                    referralCode = text.trim()
                    binding.tvReferralCode.text = referralCode
                }
            }
            true
        }
        AuditTrail.addAuditTrail(activity, AuditTrail.AuditTrailType.PopupMessage, "account setup Referral code")
    }

    /**
     * Sets up the shared sign-in view. On success, the shared user and registerMode go onto the
     * activity, the email and a random password fill the fields, and checkRegister starts at once.
     * A non-null error leaves the screen unchanged.
     */
    private fun initShareBtn() {
        binding.mslvShareRegister.setLoginCall(
            this, activity, ShareSetup2Utils.ShareRunMode.Register
        ) { r, registerMode, e ->
            if (e == null) {
                activity.shareUser = r
                activity.registerMode = registerMode
                // Throws if the shared result has no email.
                binding.etEmail.setText(r.email!!)
                // Fills the password field so checkRegister has a value to validate and encode;
                // the user never types one in this path.
                binding.etPwd.setText(StringUtils.randomString(8, 8))
                val name = "Sign in with Google"
                val type = if (activity.isTestDriver) "Test Drive" else "Register"
                activity.sendEventBtnClick(name, type)

                if (activity.isTestDriver) {
                    fbSendClickBtnEvent("test_drive", name)
                } else {
                    fbSendClickBtnEvent("setup", name)
                }
                checkRegister()
            }
        }
    }

    /**
     * Resolves the country from the tvCountry text, or uses Country.getDefaultCountry() when the
     * text matches no entry. Every call also applies that country's locale when it has one, and it
     * is called three times during a registration.
     */
    private fun getCountry(): Country {
        var country: Country? = ObjectUtils.valueOf(Country::class.java, binding.tvCountry.text.toString())
        if (country == null) {
            country = Country.getDefaultCountry()
        }
        if (country.locale != null) {
            LanguageUtils.changeLanguage(activity, country.locale)
        }
        return country
    }

    /**
     * Disables the button, reads the inputs and validates them locally, then runs the remote
     * checks and the registration in order on the main dispatcher. The button is re-enabled at
     * each exit of the coroutine.
     */
    fun checkRegister() {
        binding.rtvRegister.isEnabled = false
        val emailStr = binding.etEmail.text.toString()
        val pwdStr = binding.etPwd.text.toString()
        val referralCode = binding.tvReferralCode.text.toString()
        val selectedCountry = getCountry()

        if (!checkInputData(emailStr, pwdStr)) {
            return
        }

        GlobalScope.launch(Dispatchers.Main) {
            binding.rtvRegister.isEnabled = false
            val checkDialog = activity.getProgressDialog(
                getStr(R.string.validate_check_email), getStr(R.string.Checking___)
            )
            checkDialog.show(activity)

            // check whether support company(sso, etc...)
            val needInterrupt = checkCompanyConfig(activity, emailStr)
            // Both true (SSO company) and null stop here, so only an explicit false continues.
            if (needInterrupt != false) {
                binding.rtvRegister.isEnabled = true
                checkDialog.dismiss(activity)
                return@launch
            }

            // check the account exists
            val isRegistered = checkIsRegistered(emailStr)
            // null means the lookup failed and true means the account exists, and in both cases a
            // dialog was already shown. Only false continues to registration.
            if (isRegistered != false) {
                binding.rtvRegister.isEnabled = true
                checkDialog.dismiss(activity)
                return@launch
            }

            // register account
            if (activity.isTestDriver) {
                testDriverBindUser(emailStr, pwdStr)
            } else {
                normalRegister(true, emailStr, pwdStr, referralCode, selectedCountry)
            }
            // Runs once the register call returns, whatever its outcome.
            activity.email = emailStr
            activity.country = getCountry()

            binding.rtvRegister.isEnabled = true
            checkDialog.dismiss(activity)
        }
    }

    // Test Driver to Register
    private suspend fun testDriverBindUser(email: String, pwd: String) {
        val progressDialog = activity.getProgressDialog(
            getStr(R.string.Registering), getStr(R.string.Please_wait___)
        )
        progressDialog.show(activity)

        // bind the test-drive user to the new account
        val password = SetupUtils.encodedPassword(email, pwd)
        // The shared user's uid is passed when one exists, otherwise null.
        val errMsg = SetupUtils.bindAccount(activity, email, password, activity.shareUser?.uid)
        if (errMsg != null) {
            TripLogViewUtils.alert(activity, getStr(R.string.Error), errMsg, null)
            progressDialog.dismiss(activity)
            return
        }
        // update company info
        setOrganizationInfo(email)
        // sync data and login
        withContext(Dispatchers.IO) {
            try {
                Sync.sync(activity)
                SetupUtils.login(activity, email, password)
            } catch (e: Exception) {
                LogUtils.log(activity, "Test driver registered login Error.\n" + e.message)
            }
        }
        fbSendEvent("test_drive", "registering_successful_source" to Preferences.getTestDriveRegisterSource(activity).toString())
        activity.sendAppsflyerEvent("test_drive_registered")
        progressDialog.dismiss(activity)
        activity.next()
    }

    /**
     * Register
     *
     * @param needVerifyEmail If need verify email
     * @param email           Account email
     * @param pwd             Account password
     */
    suspend fun normalRegister(
        needVerifyEmail: Boolean, email: String, pwd: String,
        referralCode: String, country: Country
    ) {
        // Shows a progress dialog, then runs registerInit and registerAccount on the IO
        // dispatcher. On success it saves the organization name and merges data, and it advances
        // only when the merge reports success.
        val progressDialog = activity.getProgressDialog(
            getStr(R.string.Registering), getStr(R.string.Please_wait___)
        )
        progressDialog.show(activity)
        val registerSuccess = withContext(Dispatchers.IO) {
            // registerMode must be non-null here; both the email button and the shared sign-in set
            // it before checkRegister.
            SetupUtils.registerInit(activity, country, activity.registerMode!!)
            // register account
            registerAccount(needVerifyEmail, email, pwd, referralCode, country)
        }
        progressDialog.dismiss(activity)
        if (!registerSuccess) {
            return
        }

        // update company info
        setOrganizationInfo(email)

        // login and push data
        val dataPushSuccess = mergeData()
        if (dataPushSuccess) {
            activity.next()
        }
    }

    /**
     * Builds and sends the request. On success it stores the phone, email, encoded password and
     * BUSINESS plan and returns true. Any failure shows a dialog with a follow-up action and
     * returns false.
     */
    private fun registerAccount(
        needVerifyEmail: Boolean, emailStr: String, pwdStr: String,
        referralCode: String, country: Country
    ): Boolean {
        val registerRequest = createRegisterRequest(
            needVerifyEmail, emailStr, pwdStr, referralCode, country
        )
        try {
            Api.register(activity, registerRequest)
            // The stored phone is the empty string set by createRegisterRequest, and the stored
            // email is the lowercased one.
            Preferences.setUserPhone(activity, registerRequest.phone)
            Preferences.setUserEmail(activity, registerRequest.email)
            Preferences.setWebPassword(activity, registerRequest.password)
            Preferences.setPaymentPlan(activity, PaymentPlan.BUSINESS)
            activity.sendAppsflyerEvent(AFInAppEventType.COMPLETE_REGISTRATION)
            return true
        } catch (e: Exception) {
            // Matches the exception message exactly. The first button registers again with
            // needVerifyEmail false, and the second focuses the email field so it can be
            // corrected.
            if ("Illegal email" == e.message) {
                TripLogViewUtils.twoButtonDialog(activity,
                    getStr(R.string.Warning),
                    getStr(R.string.register_illegal_email_body, emailStr),
                    getStr(R.string.register_illegal_email_btn_use),
                    getStr(R.string.register_illegal_email_btn_enter),
                    DialogInterface.OnClickListener { dialog, which ->
                        GlobalScope.launch(Dispatchers.Main) {
                            // use value
                            normalRegister(false, emailStr, pwdStr, referralCode, country)
                        }
                    }
                ) { dialog, which ->
                    // enter value
                    MyUtils.showInput(binding.etEmail, activity)
                }
                return false
            }
            TripLogViewUtils.twoButtonDialog(activity,
                getStr(R.string.register_failed),
                getStr(R.string.register_failed_body, e.message.toString()),
                getStr(R.string.Try_again),
                getStr(R.string.Cancel),
                DialogInterface.OnClickListener { dialog, which ->
                    GlobalScope.launch(Dispatchers.Main) {
                        // A retry repeats the whole of normalRegister, including registerInit, but
                        // not the SSO and existing-account checks.
                        normalRegister(true, emailStr, pwdStr, referralCode, country)
                    }
                }, null
            )
            return false
        }
    }

    /**
     * Import Data
     *
     * @return Merge success
     */
    private suspend fun mergeData() = suspendCoroutine<Boolean> { continuation ->
        activity.apply {
            TripLogViewUtils.showProgressDialog(
                this,
                getStr(R.string.register_push_data_title),
                getStr(R.string.register_push_data_body)
            ) {
                try {
                    Sync.sync(activity)
                    BusinessWeekHours.delete(activity, BusinessWeekHours::class.java)
                    AuditTrail.addAuditTrail(activity, AuditTrail.AuditTrailType.ManualDataSync, "Merge Data")
                    continuation.resume(true)
                } catch (e: Exception) {
                    TripLogViewUtils.showErrorMessageOnMainThread(
                        this,
                        getStr(R.string.register_push_data_failed_title),
                        getStr(R.string.register_push_data_failed_body),
                        e
                    )
                    continuation.resume(false)
                }
            }
        }
    }

    private fun setOrganizationInfo(emailStr: String) {
        val compName = emailStr.split("@").toTypedArray()[0]
        Preferences.setUserCompanyName(activity, compName)
        SetupUtils.updateOrganizationInfo(activity, "name" to compName)
    }

    /**
     * Fills a RegisterRequest from the inputs and the activity state. The first, last and company
     * names all come from the email's local part. The password is encoded with the email as typed,
     * while the email sent is lowercased with Locale.ROOT so the result does not depend on the
     * device locale.
     */
    private fun createRegisterRequest(
        needVerifyEmail: Boolean, emailStr: String, pwdStr: String,
        referralCodeStr: String, country: Country
    ): RegisterRequest {
        val registerMode = activity.registerMode
        val compName = emailStr.split("@").toTypedArray()[0]
        val req = RegisterRequest()
        Api.loginRequestAddAppInfo(activity, req)
        req.os = OS.AN2
        req.utmCampaign = Preferences.getAFCampaign(context)
        req.firstName = compName
        req.lastName = compName
        req.name = compName
        req.email = emailStr.lowercase(Locale.ROOT)
        req.password = SetupUtils.encodedPassword(emailStr, pwdStr)
        // Countries without a locale fall back to the device's default locale.
        req.locale = country.locale ?: Locale.getDefault()
        req.timeZone = TimeZone.getDefault()
        // Blank typed text becomes null through trimToNull, so the referral code stored in
        // Preferences is used instead; for example, an empty tvReferralCode sends the stored code.
        req.referralCode = StringUtils.trimToNull(referralCodeStr) ?: Preferences.getAfReferralCode(activity)

        // 1: Google, 2: Facebook
        req.registeredFrom = when (registerMode) {
            1 -> "G"
            2 -> "F"
            else -> null
        }
        // The shared user's UID is attached only when a shared user exists.
        activity.shareUser?.let { req.setFirebaseUID(it.uid) }

        req.deviceEmail = AndroidUtils.getDevicePrimaryEmail(activity)
        req.phone = ""
        req.setPhoneVerified(false)
        // forceEmail is empty when the email is to be verified, and holds the email itself when
        // the user chose to use it anyway.
        req.forceEmail = if (needVerifyEmail) "" else emailStr
        return req
    }

    // Check whether the account is already registered
    private suspend fun checkIsRegistered(email: String) = suspendCoroutine<Boolean?> { continuation ->
        // check web
        HttpUtils.isAccountExist(activity, null, email, false, object : HttpUtils.ResponseCallback {
            override fun error(errMsg: String?) {
                TripLogViewUtils.alert(activity, getStr(R.string.register_sign_up_failed), errMsg, null)
                continuation.resume(null) // Occurred error
            }

            override fun success(responseStr: String) {
                try {
                    val json = JSONObject(responseStr)
                    // getInt throws JSONException when "code" is missing or not numeric; that case
                    // ends in the catch below and resumes with null.
                    val isHasAccount = json.getInt("code") == 1
                    if (isHasAccount) {
                        // For an existing account, offers to log in with the typed email and the
                        // password field's value as it is at the time of the click.
                        TripLogViewUtils.twoButtonDialog(activity,
                            getStr(R.string.register_sign_up_failed),
                            getStr(R.string.register_sign_up_failed_body),
                            getStr(R.string.Log_in),
                            getStr(R.string.Cancel),
                            DialogInterface.OnClickListener { dialog: DialogInterface, which: Int ->
                                dialog.dismiss()
                                SetupUtils.loginAll(activity, false, email, binding.etPwd.text.toString())
                            }
                        ) { dialog: DialogInterface, which: Int ->
                            dialog.dismiss(activity)
                        }
                    }
                    // return [true] to interrupt the operation
                    continuation.resume(isHasAccount)
                } catch (e: JSONException) {
                    TripLogViewUtils.alert(activity, getStr(R.string.register_sign_up_failed), "", null)
                    continuation.resume(null) // Occurred error
                }
            }
        })
    }

    /**
     * Checks the email first and then the password, and shows an alert only for the first rule
     * that fails.
     */
    private fun checkInputData(emailStr: String, pwdStr: String): Boolean {
        if (!isValidEmail(emailStr)) {
            TripLogViewUtils.alert(
                activity,
                getStr(R.string.validate_field_missing),
                getStr(R.string.validate_input_email_address),
                null
            )
            return false
        }
        if (!isValidPassword(pwdStr)) {
            TripLogViewUtils.alert(
                activity,
                getStr(R.string.Error), getStr(R.string.validate_password_length_error), null
            )
            return false
        }
        return true
    }

    /**
     * Runs the SSO check on the main dispatcher and returns its nullable result unchanged. The
     * alert is shown only for true, while the caller also stops on null.
     */
    private suspend fun checkCompanyConfig(context: Context, email: String) = withContext(Dispatchers.Main) {
        val needInterrupt = SetupUtils.checkIsSSO(context, email)
        // check right configuration
        if (needInterrupt == true) {
            TripLogViewUtils.alert(context, getStr(R.string.register_sso_title), getStr(R.string.register_sso_body), null)
        }
        needInterrupt
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Forwards every activity result to the shared sign-in view, so the sign-in started
        // through setLoginCall with this fragment can deliver its result.
        binding.mslvShareRegister.onActivityResult(requestCode, resultCode, data, activity)
    }

}
