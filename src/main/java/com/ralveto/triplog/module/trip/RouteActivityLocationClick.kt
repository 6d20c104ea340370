/*
 * Debounced click handler bound to one trip that calls clickLocation with true.
 * RouteActivityLocationClickAlt does the same with false, so that flag is the only difference
 * between the two.
 */
package com.ralveto.triplog.module.trip

import android.view.View

import com.ralveto.triplog.domain.Trip

import kotlin.jvm.internal.Ref

class RouteActivityLocationClick(
    private val lastTime: Ref.LongRef,
    private val time: Long,
    private val targetView: View,
    private val routeActivity: RouteActivity,
    private val trip: Trip,
) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastTime.element > time) {
            lastTime.element = currentTime

            routeActivity.clickLocation(trip, true)
        }
    }
}
