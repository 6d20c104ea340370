/*
 * Debounced click handler that switches the route screen between full pager mode and normal mode
 * by passing the negation of isFullVp to showFullVp.
 */
package com.ralveto.triplog.module.trip

import android.view.View

import kotlin.jvm.internal.Ref

class RouteActivityFullVpClick(private val lastTime: Ref.LongRef, private val time:Long, private val targetView: View, private val routeActivity: RouteActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastTime.element > time) {
            lastTime.element = currentTime

            with (routeActivity) {
                showFullVp(!isFullVp)
            }
        }
    }
}
