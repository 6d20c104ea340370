/*
 * Runs phone-based account lookup and sign-in in two steps. First, the country code and phone
 * number are posted to the server, which sends a verification code and returns the email of the
 * account tied to that phone. A non-empty email reveals the code-entry group and starts a
 * 60-second resend lock. An empty email instead offers registration. Next posts the 6-character
 * code and, once the server accepts it, logs in with the stored email, so emailStr is the state
 * that links the send step to the verify step.
 */
package com.ralveto.triplog.module.setup2

import android.content.DialogInterface
import android.content.Intent
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.ActivityPhoneSetup2Binding
import com.ralveto.appshared.util.ViewUtils
import com.ralveto.appshared.web.Sync
import com.ralveto.triplog.module.base.BaseActivity
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.util.HttpUtils
import com.ralveto.triplog.util.MyUtils
import com.ralveto.triplog.util.SetupUtils
import com.ralveto.triplog.util.StartActivityUtils
import com.ralveto.triplog.util.TripLogViewUtils
import com.ralveto.triplog.util.dismiss
import com.ralveto.triplog.util.fbSendClickBtnEvent
import com.ralveto.triplog.util.onClickAntiShake
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.google.gson.reflect.TypeToken
import java.util.HashMap

class PhoneSetup2Activity : BaseActivity<ActivityPhoneSetup2Binding>() {
    override val inflater: (LayoutInflater) -> ActivityPhoneSetup2Binding
        get() = ActivityPhoneSetup2Binding::inflate
    /**
     * Empty until a send request returns a non-empty email, and checkCode refuses to verify while
     * it is empty.
     */
    var emailStr = ""

    /**
     * The status bar colour is assigned before the base init runs, and the views are wired up only
     * after it.
     */
    override fun init() {
        statusBarColor = FlavorUtils.getColor(this, 34)
        super.init()
        initUi()
    }

    private fun initUi() {

        binding.rtvBack.onClickAntiShake {
            finish()
        }

        binding.tvPhoneSendCode.onClickAntiShake {
            clickSendCode()
        }

        binding.tvPhoneNext.onClickAntiShake {
            checkCode()
        }

        // keep a leading '+' on the country code
        binding.etPhoneAreaCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            override fun onTextChanged(p0: CharSequence?, p1: Int, p2: Int, p3: Int) {
            }

            // setText below fires this watcher again, but on that pass the text already starts
            // with '+', so it stops after one round. For example, typing "44" becomes "+44" with
            // the cursor at index 3.
            override fun afterTextChanged(s: Editable?) {
                if(!s.isNullOrEmpty()){
                    if (s.toString()[0] != '+'){
                        binding.etPhoneAreaCode.setText("+$s")
                        binding.etPhoneAreaCode.setSelection(binding.etPhoneAreaCode.text?.length ?: 0)
                    }
                }
            }
        })

        // The phone-number field gets the input first, and nextStep later hands it to the code
        // field.
        MyUtils.showInput(binding.etPhoneNumber,this)

        // The code-entry group stays hidden until a send request yields an email.
        binding.gNext.visibility = View.GONE
    }

    private fun clickSendCode() {
        val activity = this
        activity.fbSendClickBtnEvent("setup", "Send verification code")
        // input error begin ------------------------------------------
        if (binding.etPhoneNumber.text.isNullOrEmpty()){
            TripLogViewUtils.alert(activity, getStr(R.string.Error), getStr(R.string.validate_phone_empty), null)
            return
        }
        val countryStr = binding.etPhoneAreaCode.text.toString()
        // matches() must cover the whole string, so "+44" passes while "44", "+" and "+4a" are
        // rejected. This guarantees the leading '+' that the request strips.
        if (countryStr.isEmpty() || !Regex("^\\+\\d+").matches(countryStr)){
            TripLogViewUtils.alert(activity, getStr(R.string.Error), getStr(R.string.validate_country_error), null)
            return
        }
        // input error end ------------------------------------------
        checkEmailAndSendCode()
    }

    private fun checkEmailAndSendCode(){
        val activity = this
        val url = Sync.getServerUrl(activity, "/api/sendPhoneVerification")
        val paramsMap = HashMap<String, Any>()
        // Drops the '+' that the country-code check guarantees, so "+44" is sent as "44".
        paramsMap["countryCode"] = binding.etPhoneAreaCode.text.toString().substring(1)
        paramsMap["phone"] = binding.etPhoneNumber.text ?: ""
        HttpUtils.postDataProgressDialog(activity,
            getStr(R.string.Sending),
            getStr(R.string.phone_setup_sending_body), url, paramsMap, object : HttpUtils.ResponseCallback {
                override fun success(responseStr: String?) {
                    // TypeToken keeps the generic SimpleEntry<String> type at runtime so Gson can
                    // deserialize into it.
                    val type = object : TypeToken<HttpUtils.SimpleEntry<String>>() {}.type
                    val entry = Gson().fromJson<HttpUtils.SimpleEntry<String>>(responseStr, type)
                    // A non-empty errMessage means the server rejected the request, even though
                    // the HTTP call itself succeeded.
                    if (entry.errMessage.isNotEmpty()) {
                        TripLogViewUtils.alert(activity, getStr(R.string.Error), getStr(R.string.phone_setup_sending_error_body, entry.errMessage), null)
                        return
                    }
                    // The raw response is parsed a second time as a plain JSON object to read the
                    // top-level "email" field.
                    emailStr = JsonParser.parseString(responseStr).asJsonObject["email"].asString
                    if (emailStr.isNotEmpty()) {
                        nextStep()
                    } else {
                        // An unknown phone hides the code group again, and choosing Register opens
                        // RegisterActivity2 and closes this screen.
                        binding.gNext.visibility = View.GONE
                        TripLogViewUtils.twoButtonDialog(activity, getStr(R.string.phone_setup_unregistered)
                            , getStr(R.string.phone_setup_unregistered_body_tip)
                            , getStr(R.string.Register), getStr(R.string.Cancel)
                            , { dialog: DialogInterface, button: Int ->
                                dialog.dismiss(activity)
                                val intent = Intent(activity, RegisterActivity2::class.java)
                                StartActivityUtils.putIntent(intent)
                                activity.startActivity(intent)
                                finish()
                            }) { dialog: DialogInterface, button: Int ->
                            dialog.dismiss(activity)
                        }
                    }
                }

                // Called when the request itself fails, as opposed to a server-reported
                // errMessage.
                override fun error(errMsg: String?) {
                    TripLogViewUtils.alert(activity, getStr(R.string.Error), getStr(R.string.phone_setup_sending_error_body, errMsg.toString()), null)
                }
            })
    }

    /**
     * The checks run in order: an email must be known from a send, then the code length is
     * checked, and only then is the verify request posted.
     */
    fun checkCode(){
        val activity = this
        activity.fbSendClickBtnEvent("setup", "NEXT")
        // input error begin ------------------------------------------
        if (emailStr.isEmpty()){
            binding.gNext.visibility = View.GONE
            TripLogViewUtils.alert(activity, getStr(R.string.phone_setup_unregistered), getStr(R.string.phone_setup_unregistered_body), null)
            return
        }
        // Only the length is checked, so "12345" and "1234567" are rejected, but six non-digit
        // characters would still be sent.
        if (binding.etPhoneCode.text.toString().length != 6){
            TripLogViewUtils.alert(activity, getStr(R.string.Error), getStr(R.string.phone_setup_verification_error), null)
            return
        }
        // input error end ------------------------------------------
        val url = Sync.getServerUrl(activity, "/api/verifyPhone")
        val paramsMap = HashMap<String, Any>()
        // Strips the first character on the assumption that it is the '+' validated during the
        // send step.
        paramsMap["countryCode"] = binding.etPhoneAreaCode.text.toString().substring(1)
        paramsMap["phone"] = binding.etPhoneNumber.text ?: ""
        paramsMap["code"] = binding.etPhoneCode.text ?: ""
        HttpUtils.postDataProgressDialog(activity,
            getStr(R.string.Checking___),
            getStr(R.string.phone_setup_checking_body), url, paramsMap, object : HttpUtils.ResponseCallback {
                override fun success(responseStr: String?) {
                    val type = object : TypeToken<HttpUtils.SimpleEntry<String>>() {}.type
                    val entry = Gson().fromJson<HttpUtils.SimpleEntry<String>>(responseStr, type)
                    if (entry.errMessage.isNotEmpty()) {
                        TripLogViewUtils.alert(activity, getStr(R.string.Error), getStr(R.string.phone_setup_checking_error_body, entry.errMessage), null)
                        return
                    }
                    // Login starts only after the server accepts the code.
                    startAutoLogin()
                }

                override fun error(errMsg: String?) {
                    TripLogViewUtils.alert(activity, getStr(R.string.Error), getStr(R.string.phone_setup_sending_error_body, errMsg.toString()), null)
                }
            })
    }

    /**
     * The login with emailStr runs only after the user taps the alert's button, not when the alert
     * appears.
     */
    private fun startAutoLogin(){
        val activity = this
        TripLogViewUtils.alert(activity, getStr(R.string.phone_setup_auto_login), getStr(R.string.phone_setup_auto_login_body)
        ) { dialog: DialogInterface, _: Int ->
            dialog.dismiss(activity)
            SetupUtils.loginAll(activity, false, emailStr)
        }
    }

    private fun setResendBtn() {
        val activity = this
        binding.tvPhoneSendCode.isEnabled = false
        // The countdown runs off the main thread because it sleeps. Each UI update is posted back
        // to the main thread.
        ViewUtils.runBackground(activity) { // retry countdown

            // Decremented before each one-second sleep, so the label shows 59 down to 0 over
            // roughly 60 seconds, and then the button is re-enabled.
            var currentIndex = 60
            while (currentIndex > 0) {
                currentIndex--
                ViewUtils.runOnMainThread(activity) {
                    binding.tvPhoneSendCode.text = getStr(R.string.phone_setup_send_verification_wait, currentIndex)
                }
                Thread.sleep(1000)
            }
            ViewUtils.runOnMainThread(activity) {
                binding.tvPhoneSendCode.isEnabled = true
                binding.tvPhoneSendCode.text = getStr(R.string.phone_setup_send_verification_code)
            }
        }
    }

    /**
     * Reached only when a send returned an email. It reveals the code field, locks resending for
     * 60 seconds and moves input to the code field.
     */
    private fun nextStep(){
        binding.gNext.visibility = View.VISIBLE

        setResendBtn()
        MyUtils.showInput(binding.etPhoneCode,this)
    }

}
