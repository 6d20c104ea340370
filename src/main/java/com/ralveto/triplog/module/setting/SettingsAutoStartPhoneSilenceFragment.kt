package com.ralveto.triplog.module.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.brinedex.triplog.R
import com.ralveto.triplog.module.base.BaseMainFragment2
import com.ralveto.triplog.module.base.BasePageOption
import com.ralveto.triplog.util.StartActivityUtils
import com.ralveto.triplog.util.onClickAntiShake

/**
 * The schedule page of auto start: the work schedule (business hours, holidays) that decides when
 * tracking runs and the phone stays silent.
 */
class SettingsAutoStartPhoneSilenceFragment : BaseMainFragment2(R.layout.fragment_settings_auto_start_phone_silence) {

    override fun getPageOption() = BasePageOption(getStr(R.string.Schedule), 2, 0, null)

    override fun init(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.tv_phone_silence_work_schedule).onClickAntiShake {
            val intent = Intent(activity, SettingTimeRuleActivity::class.java)
            StartActivityUtils.putIntent(intent)
            activity.startActivity(intent)
        }
    }

    override fun onBackPressed(): Boolean {
        backTo(SettingsAutoStartFragment())
        return true
    }
}
