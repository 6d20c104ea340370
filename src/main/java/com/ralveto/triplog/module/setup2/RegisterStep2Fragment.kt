/*
 * Collects the user's first and last name on one sign-up step, prefilled from the shared
 * FirebaseUser's display name. Continue is enabled only while both fields are non-blank. Tapping
 * it saves the names through SetupUtils, then stores the full name as the organization name, and
 * moves the host activity one page forward once both requests succeed. The button stays disabled
 * while a request runs, and failures are shown in an alert.
 */
package com.ralveto.triplog.module.setup2

import android.os.Bundle
import android.view.View
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.FragmentRegisterStep2Binding
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.util.SetupUtils
import com.ralveto.triplog.util.TripLogViewUtils
import com.ralveto.triplog.util.addChangedHandleTextListener
import com.ralveto.triplog.util.fbSendClickBtnEvent
import com.ralveto.triplog.util.onClickAntiShake
import com.ralveto.triplog.util.sendEventScreenDisplay
import dev.androidbroadcast.vbpd.viewBindingFragment

class RegisterStep2Fragment : RegisterStepBaseFragment(R.layout.fragment_register_step2) {

    private val binding: FragmentRegisterStep2Binding by viewBindingFragment(FragmentRegisterStep2Binding::bind)

    override fun init(view: View, savedInstanceState: Bundle?) {
        activity.sendEventScreenDisplay("sign-up/Account Details", null, "Type" to if (activity.isTestDriver) "Test Drive" else "Register")
        initUi()
        binding.etFirstName.addChangedHandleTextListener {
            // Each listener checks its own new text plus the other field, so clearing either field
            // disables Continue.
            binding.rtvContinue.isEnabled = !it.isNullOrBlank() && binding.etLastName.text.isNotBlank()
        }

        binding.etLastName.addChangedHandleTextListener {
            binding.rtvContinue.isEnabled = !it.isNullOrBlank() && binding.etFirstName.text.isNotBlank()
        }

        binding.rtvContinue.onClickAntiShake {
            if (activity.isTestDriver) {
                fbSendClickBtnEvent("test_drive", "Continue")
            } else {
                fbSendClickBtnEvent("setup", "Continue")
            }

            updateUserConfig()
        }
    }

    private fun initUi() {
        activity.shareUser?.let {
            it.displayName?.let { name ->
                val split = name.split(" ")
                if (split.size <= 1)
                    binding.etFirstName.setText(name)
                else {
                    binding.etFirstName.setText(split[0])
                    binding.etLastName.setText(name.removePrefix(split[0] + " "))
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Hides and disables the activity's back button each time this step becomes visible.
        activity.showBackBtn(false)
    }

    /**
     * 更新用户信息
     */
    private fun updateUserConfig() {
        // Disabled during the request so repeated taps cannot send it twice. The callback
        // re-enables it when the user update fails or the organization update returns.
        binding.rtvContinue.isEnabled = false
        val params = HashMap<String, Any>()
        // Values are captured before the request so the callback stores exactly what was sent,
        // even if the fields change in the meantime.
        val firstName = binding.etFirstName.text.toString()
        val lastName = binding.etLastName.text.toString()

        params["firstName"] = firstName
        params["lastName"] = lastName
        SetupUtils.upDateUserConfig(activity, params) { success, error ->
            if (success) {
                Preferences.setUserFirstName(activity, firstName)
                Preferences.setUserLastName(activity, lastName)
                // The organization name is the two names joined by one space, so "Ana" and "Lopez"
                // give "Ana Lopez".
                updateOrganizationInfo("$firstName $lastName")
            } else {
                binding.rtvContinue.isEnabled = true
                TripLogViewUtils.alert(
                    activity,
                    getStr(R.string.register_set_name_error),
                    error,
                    null
                )
            }
        }
    }

    private fun updateOrganizationInfo(companyStr: String) {
        SetupUtils.updateOrganizationInfo(activity, "name" to companyStr
        ) { success, e ->
            binding.rtvContinue.isEnabled = true
            if (success) {
                Preferences.setUserCompanyName(activity, companyStr)
                activity.next()
            } else {
                TripLogViewUtils.alert(
                    activity,
                    getStr(R.string.register_set_name_error),
                    e,
                    null
                )
            }
        }
    }

}
