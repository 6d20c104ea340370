/*
 * Collects a user-count range, a company name and a contact choice, then saves them in two chained
 * server calls before the wizard moves on. The chosen range lives in userCount, which the
 * adapter's callback sets; it stays null until the user taps a row. Done is disabled while the
 * calls run, so further taps do nothing, and it is enabled again when the first call fails or the
 * second one returns. The company name is stored locally only after the organization update
 * succeeds.
 */
package com.ralveto.triplog.module.setup2

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.FragmentRegisterStep4Binding
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.util.SetupUtils
import com.ralveto.triplog.util.TripLogViewUtils
import com.ralveto.triplog.util.fbSendClickBtnEvent
import com.ralveto.triplog.util.onClickAntiShake
import dev.androidbroadcast.vbpd.viewBinding

/**
 * B2B step: how many people will use the app, the company name, and whether sales may contact
 * the user. Done saves them to the organization and the lead, then goes on to the last step.
 */
class RegisterStep4Fragment : RegisterStepBaseFragment(R.layout.fragment_register_step4) {
    private val binding by viewBinding(FragmentRegisterStep4Binding::bind)

    private val adapter = UserCountAdapter { userCount = it }
    private var userCount: Pair<String, String>? = null

    override fun init(view: View, savedInstanceState: Bundle?) {
        binding.rvNumber.layoutManager = LinearLayoutManager(activity)
        binding.rvNumber.adapter = adapter
        // The first value of each pair is the one that gets sent and stored: choosing ("6",
        // "6-20") sends "6".
        adapter.setList(listOf("1" to "1", "2" to "2-5", "6" to "6-20", "21" to "21-100", "101" to "100+"))
        binding.etCompanyName.setText(Preferences.getUserCompanyName(activity))
        binding.rtvDone.onClickAntiShake { clickDone() }
    }

    private fun clickDone() {
        val count = userCount
        val companyName = binding.etCompanyName.text.toString().trim()
        // A missing range, or a name that is empty after trimming (spaces alone count as empty),
        // stops here with an alert built from the missing-field string and the page's title.
        if (count == null || companyName.isEmpty()) {
            TripLogViewUtils.alert(activity, getStr(R.string.Field_missing),
                binding.tvTitle.text.toString(), null)
            return
        }
        fbSendClickBtnEvent(if (activity.isTestDriver) "test_drive" else "setup", "Done", "nUsers" to count.first)
        activity.userCount = count.first
        binding.rtvDone.isEnabled = false
        SetupUtils.updateOrganizationInfo(activity, "name" to companyName) { success, msg ->
            if (!success) {
                binding.rtvDone.isEnabled = true
                TripLogViewUtils.alert(activity, null, msg, null)
                return@updateOrganizationInfo
            }
            Preferences.setUserCompanyName(activity, companyName)
            // The lead update's result is ignored: on success or failure alike, the button is
            // enabled again and the wizard advances.
            SetupUtils.addHubspotInfo(activity, arrayOf("nUsersFromLead" to count.first,
                "contactMe" to binding.cbContact.isChecked)) { _, _ ->
                binding.rtvDone.isEnabled = true
                activity.next()
            }
        }
    }
}
