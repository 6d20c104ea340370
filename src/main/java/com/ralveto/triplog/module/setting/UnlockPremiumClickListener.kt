/*
 * Debounced click handler that opens UnlockPremiumActivity from the settings fragment's activity.
 */
package com.ralveto.triplog.module.setting

import android.content.Context
import android.content.Intent
import android.view.View
import com.ralveto.triplog.module.accountUpgrade.UnlockPremiumActivity
import com.ralveto.triplog.util.StartActivityUtils
import kotlin.jvm.internal.Ref

class UnlockPremiumClickListener(private val lastTime: Ref.LongRef, private val time: Long, private val anchor: View, private val fragment: SettingsAutoStartFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        val curTime = System.currentTimeMillis()
        // The check is strict: with time 1000 and the last accepted click at 5000, a click at 6000
        // is dropped and one at 6001 opens the page.
        if (curTime - lastTime.element > time) {
            lastTime.element = curTime
            // requireActivity throws if the fragment is detached when the click lands.
            val context: Context = fragment.requireActivity()
            val intent = Intent(context, UnlockPremiumActivity::class.java)
            StartActivityUtils.putIntent(intent)
            context.startActivity(intent)
        }
    }
}
