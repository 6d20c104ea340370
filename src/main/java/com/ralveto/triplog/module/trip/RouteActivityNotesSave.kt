/*
 * Save callback for the notes dialog. It stores the trimmed text on the trip, persists it and
 * refreshes the page's note icon. Null text skips all of that but still returns true.
 */
package com.ralveto.triplog.module.trip

import androidx.appcompat.app.AlertDialog

import com.brinedex.triplog.databinding.ItemVpRouteMapBinding
import com.ralveto.triplog.domain.Trip

class RouteActivityNotesSave(
    private val trip: Trip,
    private val routeActivity: RouteActivity,
    private val binding: ItemVpRouteMapBinding,
) : Function3<AlertDialog, String?, Int, Boolean> {
    override fun invoke(_dialog: AlertDialog, txt: String?, _id: Int): Boolean {
        txt?.also {
            // Strips characters at or below space from both ends, so tabs and newlines are removed
            // too.
            trip.notes = it.trim { ch -> ch <= ' ' }
            trip.save()

            with (routeActivity) {
                setNoteIcon(this@RouteActivityNotesSave.binding.imgNote,  trip)
            }
        }

        return true
    }
}
