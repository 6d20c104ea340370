/*
 * Third registration step, where the user picks one of two account types (B2B or not) and confirms
 * it. Tapping a card stores the choice in isB2B and flips the selected state of both cards.
 * clickContinue then requires a choice, saves it on the activity and in Preferences, and sends it
 * through updateOrganizationInfo. Its callback routes the user onward.
 */
package com.ralveto.triplog.module.setup2

import android.os.Bundle
import android.view.View
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.FragmentRegisterStep3Binding
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.util.SetupUtils
import com.ralveto.triplog.util.TripLogViewUtils
import com.ralveto.triplog.util.fbSendClickBtnEvent
import com.ralveto.triplog.util.onClickAntiShake
import dev.androidbroadcast.vbpd.viewBinding

class RegisterStep3Fragment : RegisterStepBaseFragment(R.layout.fragment_register_step3) {
    private val binding by viewBinding(FragmentRegisterStep3Binding::bind)

    /**
     * Stays null until a card is tapped; clickContinue treats null as "no choice made" and shows
     * the missing-field alert.
     */
    private var isB2B: Boolean? = null

    override fun init(view: View, savedInstanceState: Bundle?) {

        binding.vBCSelect.onClickAntiShake {
            selectUserType(false)
        }
        binding.vBBSelect.onClickAntiShake {
            selectUserType(true)
        }
        binding.rtvContinue.onClickAntiShake {
            clickContinue()
        }
    }

    fun clickContinue() {
        if (activity.isTestDriver) {
            fbSendClickBtnEvent("test_drive", "Continue", "b2b" to "$isB2B")
        } else {
            fbSendClickBtnEvent("setup", "Continue", "b2b" to "$isB2B")
        }

        // Disabled so a second tap cannot start another request; it is re-enabled on both exits,
        // the early alert return and the end of the callback.
        binding.rtvContinue.isEnabled = false
        if (isB2B == null) {
            TripLogViewUtils.alert(
                activity,
                getStr(R.string.Field_missing),
                getStr(R.string.register_select_b2b),
                null
            )
            binding.rtvContinue.isEnabled = true
            return
        }

        activity.isB2B = isB2B
        // The null check above returns early, so isB2B holds a value by this point.
        Preferences.setB2B(activity, isB2B!!)

        updateOrganizationInfo { success, msg ->
            if (success) {
                // Non-B2B users leave setup here: basic plan users go to the main screen, others
                // to the trial page. B2B users have the basic plan flag cleared and move to the
                // next step.
                if (isB2B == false) {
                    if (Preferences.isBasicPlanUser(activity)) {
                        SetupUtils.gotoMainActivity(activity)
                    } else {
                        activity.gotoTrialPage()
                    }
                } else {
                    Preferences.setBasicPlanUser(activity, false)
                    activity.next()

                }
            } else {
                TripLogViewUtils.alert(activity, null, msg, null)
            }
            binding.rtvContinue.isEnabled = true
        }
    }

    private fun updateOrganizationInfo(callback: ((Boolean, String?) -> Unit)? = null) {
        val pairs = mutableListOf<Pair<String, Any>>()
        pairs.add("b2b" to isB2B!!)
        // For example, false sends b2b=false and nUsersFromLead=1, while true sends only b2b=true.
        if (isB2B == false) pairs.add("nUsersFromLead" to 1)
        SetupUtils.updateOrganizationInfo(activity.applicationContext, *pairs.toTypedArray(), callback = callback)
    }

    fun selectUserType(isB2B: Boolean) {
        this.isB2B = isB2B
        binding.rtvContinue.isEnabled = true
        // The label reads "Done" for non-B2B because that path ends setup instead of calling
        // activity.next().
        binding.rtvContinue.text = if (isB2B) getStr(R.string.Continue) else "Done"
        // Both cards' four views are set from the same flag with opposite values, so only one card
        // ever shows as selected.
        binding.vBC.isSelected = !isB2B
        binding.vBCSelect.isSelected = !isB2B
        binding.tvBCTitle.isSelected = !isB2B
        binding.tvBCMsg.isSelected = !isB2B

        binding.vBB.isSelected = isB2B
        binding.vBBSelect.isSelected = isB2B
        binding.tvBBTitle.isSelected = isB2B
        binding.tvBBMsg.isSelected = isB2B
    }
}
