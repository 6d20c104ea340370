/*
 * Debounced click handler that toggles the route screen's vehicle dialog with targetView. Clicks
 * within time milliseconds of the last accepted one are ignored.
 */
package com.ralveto.triplog.module.trip

import android.view.View

import kotlin.jvm.internal.Ref

class RouteActivityVehicleClick(private val lastTime: Ref.LongRef, private val time:Long, private val targetView: View, private val routeActivity: RouteActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastTime.element > time) {

            lastTime.element = currentTime
            routeActivity.vehicleDialog.toggle(targetView)
        }
    }
}
