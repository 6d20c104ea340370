/*
 * Steps the route screen backward on click. It moves to the previous vehicle in the current day's
 * trip list if there is one. Otherwise it moves to the latest trip before the current day, and it
 * shows an alert when none exists.
 */
package com.ralveto.triplog.module.trip

import android.view.View

import com.brinedex.triplog.R
import com.ralveto.triplog.domain.Trip
import com.ralveto.triplog.util.DateUtils
import com.ralveto.triplog.util.TripLogViewUtils

import kotlin.jvm.internal.Ref

class RouteActivityPrevClick(private val lastTime: Ref.LongRef, private val time:Long, private val targetView: View, private val routeActivity: RouteActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastTime.element > time) {
            lastTime.element = currentTime

            with (routeActivity) {
                val index = currentTripDays.indexOfFirst { it.vehicle == currentVehicle }
                // Index 0, or -1 when the vehicle is not in the list, falls through to the
                // earlier-date search.
                if (index != -1 && index > 0) {
                    currentVehicle = currentTripDays[index - 1].vehicle
                    return
                }
                // With no current date, nothing happens beyond updating lastTime.
                currentDate?.also {
                    Trip.querySingle(
                        activity,
                        Trip::class.java,
                        null,
                        " date < " + DateUtils.getDayStart(
                            it
                        ).time,
                        " date DESC "
                    )?.also {
                        currentDate = it.date

                        // This is a non-local return out of onClick, which skips the first-trip
                        // alert below.
                        return
                    }

                    TripLogViewUtils.alert(
                        activity, null,
                        getStr(R.string.trip_route_first_trip),
                        null
                    )
                }
            }
        }
    }
}
