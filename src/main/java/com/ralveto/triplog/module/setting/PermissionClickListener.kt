/*
 * Debounced click handler that moves the settings fragment to a SettingPermissionFragment built
 * with 1. It ignores clicks within `time` ms of the last accepted one, whose time sits in the
 * shared LongRef.
 */
package com.ralveto.triplog.module.setting

import android.view.View
import kotlin.jvm.internal.Ref

class PermissionClickListener(private val lastTime: Ref.LongRef, private val time: Long, private val anchor: View, private val fragment: SettingsAutoStartFragment) : View.OnClickListener {
    override fun onClick(view: View?) {
        val curTime = System.currentTimeMillis()
        if (curTime - lastTime.element > time) {
            lastTime.element = curTime
            fragment.forwardTo(SettingPermissionFragment(1), null)
        }
    }
}
