/*
 * Shows the final registration screen, whose content depends on whether the activity is a B2B
 * sign-up, and handles its three buttons. init wires the click handlers once, while onResume
 * re-applies the theme icon, message and button visibility on every return to the screen. Each
 * handler ignores taps within 500 ms of its own last accepted tap. Start Tracking forwards to
 * Continue, which logs an analytics event and opens the main activity. Send Email posts to the
 * server and shows either an error alert or a confirmation dialog whose button also opens the main
 * activity.
 */
package com.ralveto.triplog.module.setup2

import android.os.Bundle
import android.view.View
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.DialogRegisterSendEmailOkBinding
import com.brinedex.triplog.databinding.FragmentRegisterStep5Binding
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.util.HttpUtils
import com.ralveto.triplog.util.SetupUtils
import com.ralveto.triplog.util.TripLogViewUtils
import com.ralveto.triplog.util.fbSendClickBtnEvent
import com.ralveto.triplog.util.httpUtils.HttpUtilsKt
import com.ralveto.triplog.util.httpUtils.SimpleResponseCallback
import com.ralveto.triplog.views.dialog.SimpleBaseDialog
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import dev.androidbroadcast.vbpd.viewBinding

class RegisterStep5Fragment : RegisterStepBaseFragment(R.layout.fragment_register_step5) {

    private val binding by viewBinding(FragmentRegisterStep5Binding::bind)

    override fun init(view: View, savedInstanceState: Bundle?) {
        initEvent()

    }

    override fun onResume() {
        super.onResume()
        initUi()
    }

    private fun initEvent() {
        // Kept per listener in the closure and starting at 0, so the first tap always passes. For
        // example, a tap at 1000 ms is accepted and a tap at 1300 ms is dropped because 300 is not
        // over 500.
        var startLastTime = 0L
        binding.tvStartTracking.setOnClickListener {
            val nowTime = System.currentTimeMillis()
            if (nowTime - startLastTime > 500L) {
                startLastTime = nowTime
                // performClick runs tvContinue's listener even while that view is GONE, so non-B2B
                // users get the same event logging and navigation through this button.
                binding.tvContinue.performClick()
            }
        }
        var continueLastTime = 0L
        binding.tvContinue.setOnClickListener {
            val nowTime = System.currentTimeMillis()
            if (nowTime - continueLastTime > 500L) {
                continueLastTime = nowTime
                //记录firebase事件
                if (activity.isTestDriver) {
                    fbSendClickBtnEvent("test_drive", "Continue")
                } else {
                    fbSendClickBtnEvent("setup", "Continue")
                }
                SetupUtils.gotoMainActivity(activity)
            }
        }
        var sendEmailLastTime = 0L
        binding.tvSendEmail.setOnClickListener {
            val nowTime = System.currentTimeMillis()
            if (nowTime - sendEmailLastTime > 500L) {
                sendEmailLastTime = nowTime

                val url = "/api/sendDashboardLinkEmail"
                // The request carries no parameters, only the endpoint path.
                val params = LinkedHashMap<String, String>()
                HttpUtilsKt.postJsonDataProgressDialog(activity, getStr(R.string.SendEmail), "", url, params, callback = object : SimpleResponseCallback {
                    override fun error(errors: String?) {
                        super.error(errors)
                    }

                    override fun success(data: String?) {
                        super.success(data)
                    }

                    // A true isSuccess only means the request completed; the body can still carry
                    // an error in errMessage.
                    override fun responseCall(isSuccess: Boolean, json: String?, msg: String?) {
                        if (isSuccess) {
                            val type = object : TypeToken<HttpUtils.SimpleEntry<String>>() {}.type
                            val jsonResp = json ?: ""
                            val entry = Gson().fromJson<HttpUtils.SimpleEntry<String>>(jsonResp, type)
                            // A non-empty errMessage is shown as an error alert, and an empty one
                            // counts as success.
                            if (entry.errMessage.isNotEmpty()) {
                                TripLogViewUtils.alert(activity, getStr(R.string.Error), entry.errMessage, null)
                            } else {
                                SimpleBaseDialog(DialogRegisterSendEmailOkBinding::inflate, object : SimpleBaseDialog.OnSimpleDialogListener<DialogRegisterSendEmailOkBinding> {

                                    override fun onDialogInit(dialog: SimpleBaseDialog<DialogRegisterSendEmailOkBinding>, binding: DialogRegisterSendEmailOkBinding, savedInstanceState: Bundle?): Int {
                                        // The confirmation image follows the current flavor theme,
                                        // in the same way as the icon in initUi.
                                        binding.imgSendEmail.setImageResource(if (FlavorUtils.isLightTheme(activity)) R.drawable.ic_register_send_email_ok_light else R.drawable.ic_register_send_email_ok_dark)
                                        var gotoAppLastTime = 0L
                                        binding.tvGotoApp.setOnClickListener {
                                            val nowTime = System.currentTimeMillis()
                                            if (nowTime - gotoAppLastTime > 500L) {
                                                gotoAppLastTime = nowTime
                                                SetupUtils.gotoMainActivity(activity)
                                                // The dialog is dismissed after the main activity is
                                                // started.
                                                dialog.dismiss(activity)
                                            }
                                        }
                                        return super.onDialogInit(dialog, binding, savedInstanceState)
                                    }
                                }).show(this@RegisterStep5Fragment)
                            }
                        } else {
                            // For a failed request, the callback's msg is shown as the error text.
                            TripLogViewUtils.alert(activity, getStr(R.string.Error), msg, null)
                        }
                    }
                })
            }
        }
    }

    private fun initUi() {
        binding.imgIcon.setImageResource(if (FlavorUtils.isLightTheme(activity)) R.drawable.ic_register_trial_light else R.drawable.ic_register_trial_dark)
        // Comparing with true makes both null and false count as non-B2B.
        val b2b = true == activity.isB2B
        binding.tvMsg.text = getString(if (b2b) R.string.register_ok_trial_msg_B else R.string.register_ok_trial_msg_C)
        binding.tvMsg.visibility = View.VISIBLE
        // Exactly one action button is shown: Start Tracking for non-B2B users, and Continue plus
        // Send Email for B2B users.
        binding.tvStartTracking.visibility = if (!b2b) View.VISIBLE else View.GONE
        binding.tvSendEmail.visibility = if (b2b) View.VISIBLE else View.GONE
        binding.tvContinue.visibility = if (!b2b) View.GONE else View.VISIBLE

    }
}
