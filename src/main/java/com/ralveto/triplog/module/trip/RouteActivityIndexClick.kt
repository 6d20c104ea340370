/*
 * Debounced click handler that toggles the route screen's index dialog with targetView. Because
 * lastTime is a mutable holder, the last accepted timestamp survives between clicks.
 */
package com.ralveto.triplog.module.trip

import android.view.View

import kotlin.jvm.internal.Ref

class RouteActivityIndexClick(private val lastTime: Ref.LongRef, private val time:Long, private val targetView: View, private val routeActivity: RouteActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastTime.element > time) {
            lastTime.element = currentTime

            routeActivity.indexDialog.toggle(targetView)
        }
    }
}
