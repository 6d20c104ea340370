/*
 * Debounced click handler that moves the route screen's calendar to its selected date and then
 * shows the calendar dialog.
 */
package com.ralveto.triplog.module.trip

import android.view.View

import com.ralveto.triplog.util.show

import kotlin.jvm.internal.Ref

class RouteActivityCalendarClick(private val lastTime: Ref.LongRef, private val time:Long, private val targetView: View, private val routeActivity: RouteActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        // The comparison is strict. With time 500 and the last accepted click at 1000, a click at
        // 1500 is ignored and one at 1501 passes.
        if (currentTime - lastTime.element > time) {

            lastTime.element = currentTime

            with (routeActivity) {
                calendarDialog.getCalendarView().scrollToSelectCalendar()
                calendarDialog.show(activity)
            }
        }
    }
}
