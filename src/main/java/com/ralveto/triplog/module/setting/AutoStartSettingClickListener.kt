/*
 * Debounced click handler that opens AutoStartSettingActivity from the settings fragment. A click
 * that comes within `time` milliseconds of the last accepted one is ignored. The last accepted
 * time is kept in the LongRef shared with the caller.
 */
package com.ralveto.triplog.module.setting

import android.content.Context
import android.content.Intent
import android.view.View
import com.ralveto.triplog.tutorial.AutoStartSettingActivity
import com.ralveto.triplog.util.StartActivityUtils
import kotlin.jvm.internal.Ref

class AutoStartSettingClickListener(private val lastTime: Ref.LongRef, private val time: Long, private val anchor: View, private val fragment: SettingsAutoStartFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        val curTime = System.currentTimeMillis()
        // Example: with time 500 and the last accepted click at 1000, a click at 1400 is ignored,
        // and one at 1600 opens the page and becomes the new lastTime.
        if (curTime - lastTime.element > time) {
            lastTime.element = curTime
            val context: Context = fragment.requireActivity()
            val launcher = fragment.compareOptionsLaunch
            val intent = Intent(context, AutoStartSettingActivity::class.java)
            StartActivityUtils.putIntent(intent)
            // Launch through the result launcher when one is registered
            if (launcher == null) {
                context.startActivity(intent)
            } else {
                launcher.launch(intent)
            }
        }
    }
}
