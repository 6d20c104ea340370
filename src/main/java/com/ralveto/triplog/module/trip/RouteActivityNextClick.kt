/*
 * Steps the route screen forward on click. It first moves to the next vehicle in the current day's
 * trip list. Only when the current vehicle is the last entry, or is not in the list, does it jump
 * to the nearest trip on a later date, and it shows an alert when there is none.
 */
package com.ralveto.triplog.module.trip

import android.view.View

import com.brinedex.triplog.R
import com.ralveto.triplog.domain.Trip
import com.ralveto.triplog.util.DateUtils
import com.ralveto.triplog.util.TripLogViewUtils

import kotlin.jvm.internal.Ref

class RouteActivityNextClick(private val lastTime: Ref.LongRef, private val time:Long, private val targetView: View, private val routeActivity: RouteActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastTime.element > time) {
            lastTime.element = currentTime

            with (routeActivity) {
                val index = currentTripDays.indexOfFirst { it.vehicle == currentVehicle }
                // For example, with three entries and the vehicle at index 2, index equals size -
                // 1, so control falls through to the date search. An index of -1 falls through the
                // same way.
                if (index != -1 && index < currentTripDays.size - 1) {
                    currentVehicle = currentTripDays[index + 1].vehicle
                    return
                }
                // With no current date, the click does nothing beyond updating lastTime.
                currentDate?.also {
                    Trip
                        .querySingle(
                            activity,
                            Trip::class.java,
                            null,
                            " date > " + DateUtils.getDayStartEnd(
                                it
                            ).y,
                            " date ASC "
                        ) ?.also {
                            currentDate = it.date

                            // Because also is inline, this returns from onClick itself, so the
                            // last-trip alert below is skipped.
                            return
                        }

                    TripLogViewUtils.alert(
                        activity, null,
                        getStr(R.string.trip_route_last_trip),
                        null
                    )
                }
            }
        }
    }
}
