/*
 * Debounced click handler that starts SettingTimeRuleActivity from the settings fragment's
 * activity. A click counts only when more than `time` milliseconds have passed since the time in
 * the shared LongRef, which it then updates. Unlike the auto-start listener, it always uses
 * startActivity.
 */
package com.ralveto.triplog.module.setting

import android.content.Context
import android.content.Intent
import android.view.View
import com.ralveto.triplog.util.StartActivityUtils
import kotlin.jvm.internal.Ref

class TimeRuleClickListener(private val lastTime: Ref.LongRef, private val time: Long, private val anchor: View, private val fragment: SettingsAutoStartFragment) : View.OnClickListener {
    override fun onClick(view: View) {
        val curTime = System.currentTimeMillis()
        if (curTime - lastTime.element > time) {
            lastTime.element = curTime

            val context: Context = fragment.requireActivity()
            val intent = Intent(context, SettingTimeRuleActivity::class.java)
            StartActivityUtils.putIntent(intent)
            context.startActivity(intent)
        }
    }
}
