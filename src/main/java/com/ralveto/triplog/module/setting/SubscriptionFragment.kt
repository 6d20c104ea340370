/*
 * Shows the user's current plan and offers a way to the upgrade screen, as a titled page in the
 * main fragment host. The plan text is read once, when the view is set up, so it does not change
 * while the page stays open. Back always leads to the auto-start settings page, whatever page came
 * before.
 */
package com.ralveto.triplog.module.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.brinedex.triplog.R
import com.ralveto.appshared.CommonPreferences
import com.ralveto.triplog.module.accountUpgrade.UnlockPremiumActivity
import com.ralveto.triplog.module.base.BaseMainFragment2
import com.ralveto.triplog.module.base.BasePageOption
import com.ralveto.triplog.util.StartActivityUtils
import com.ralveto.triplog.util.onClickAntiShake

/**
 * The subscription page opened from the auto-start settings' upgrade badge: the current plan and
 * the way to the upgrade screen.
 */
class SubscriptionFragment : BaseMainFragment2(R.layout.fragment_subscription) {
    companion object {
        fun getInstance() = SubscriptionFragment()
    }

    override fun getPageOption() = BasePageOption(getStr(R.string.subscription_title), 2, 0, null)

    override fun init(view: View, savedInstanceState: Bundle?) {
        view.findViewById<TextView>(R.id.tv_subscription_plan).text = CommonPreferences.getPlanDisplay(activity)
        view.findViewById<View>(R.id.tv_subscription_upgrade).onClickAntiShake {
            val intent = Intent(activity, UnlockPremiumActivity::class.java)
            // The intent goes through StartActivityUtils before the upgrade activity is started
            // with it.
            StartActivityUtils.putIntent(intent)
            activity.startActivity(intent)
        }
    }

    override fun onBackPressed(): Boolean {
        // True is returned after the page is replaced, telling the caller the back press was dealt
        // with here.
        backTo(SettingsAutoStartFragment())
        return true
    }
}
