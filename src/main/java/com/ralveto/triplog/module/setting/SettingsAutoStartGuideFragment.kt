/*
 * Builds one text row for each entry of options. Tapping a row stores its option in selected and
 * launches the detail screen for a result, with the row's key as the index extra. The result
 * callback reads selected back, so a tap must come before any result counts. On success the
 * callback saves the option, sets beacon monitoring and returns to the settings page.
 */
package com.ralveto.triplog.module.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.brinedex.triplog.R
import com.ralveto.domain.AutoStartOption
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.VelApplication
import com.ralveto.triplog.module.base.BaseMainFragment2
import com.ralveto.triplog.module.base.BasePageOption
import com.ralveto.triplog.tutorial.AutoStartOptionDetailActivity
import com.ralveto.triplog.util.getLauncherResult
import com.ralveto.triplog.util.onClickAntiShake

/**
 * The auto-start guide that the quiz dialog leads to: one row per option, each opening its detail
 * screen (by the indices AutoStartSettingActivity uses); choosing the option there saves it and
 * returns to the auto-start settings.
 */
class SettingsAutoStartGuideFragment : BaseMainFragment2(R.layout.fragment_settings_auto_start_guide) {

    /**
     * The keys are the index extra sent to the detail screen. Index 6 is unused, and Time has no
     * row. linkedMapOf keeps this order for the rows.
     */
    private val options = linkedMapOf(
        1 to AutoStartOption.Magic, 2 to AutoStartOption.Bluetooth, 3 to AutoStartOption.Power,
        4 to AutoStartOption.Disabled, 5 to AutoStartOption.Beacon, 7 to AutoStartOption.Drive,
        8 to AutoStartOption.Apps
    )
    private var selected: AutoStartOption? = null

    private val detailLaunch = getLauncherResult { resultCode, _, _ ->
        val option = selected
        // Only a result code above zero saves the option. A code of zero or below, or a result
        // with no tapped row, changes nothing.
        if (resultCode > 0 && option != null) {
            Preferences.setAutoStartOption(activity, option)
            (activity.application as VelApplication).updateBeaconMonitoring(option === AutoStartOption.Beacon)
            VelApplication.startBackgroundServices(activity)
            backTo(SettingsAutoStartFragment())
        }
    }

    override fun getPageOption() = BasePageOption(getStr(R.string.auto_start_quiz_title), 2, 0, null)

    override fun init(view: View, savedInstanceState: Bundle?) {
        val list = view.findViewById<LinearLayout>(R.id.ll_auto_start_guide)
        for ((index, option) in options) {
            val row = TextView(activity)
            row.text = option.descr
            row.setPadding(0, 24, 0, 24)
            row.onClickAntiShake {
                selected = option
                detailLaunch.launch(Intent(activity, AutoStartOptionDetailActivity::class.java).putExtra("index", index))
            }
            list.addView(row)
        }
    }

    override fun onBackPressed(): Boolean {
        // Back goes to the auto-start settings page, and returning true marks the press as
        // handled.
        backTo(SettingsAutoStartFragment())
        return true
    }
}
