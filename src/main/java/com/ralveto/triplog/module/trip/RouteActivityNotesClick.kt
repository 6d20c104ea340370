/*
 * Debounced click handler that opens a text input dialog for editing a trip's notes. The dialog is
 * prefilled with the current notes and titled with the user's notes label. Saving is handed to
 * RouteActivityNotesSave, which gets the same page binding so it can refresh that page's note
 * icon.
 */
package com.ralveto.triplog.module.trip

import android.view.View

import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.ItemVpRouteMapBinding
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.domain.Trip
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.views.dialog.NormalDialog

import kotlin.jvm.internal.Ref

class RouteActivityNotesClick(
    private val lastTime: Ref.LongRef,
    private val time: Long,
    private val targetView: View,
    private val trip: Trip,
    private val routeActivity: RouteActivity,
    private val binding: ItemVpRouteMapBinding,
) : View.OnClickListener {

    override fun onClick(view: View) {
        val currentTime = System.currentTimeMillis()
        if (currentTime - lastTime.element > time) {
            lastTime.element = currentTime

            // A locked trip gets no dialog. The click still counts for debouncing, because
            // lastTime was already updated above.
            if (!trip.isAppLockedStatus()) {
                NormalDialog.showInputDialog(
                    routeActivity.activity,
                    FlavorUtils.getString(
                        routeActivity.activity,
                        R.string.trip_item_menu_edit_notes,
                        Preferences.getNotesLabel(routeActivity.activity)
                    ),
                    null,
                    trip.notes,
                    routeActivity.getStr(R.string.Save),
                    RouteActivityNotesSave(trip, routeActivity, binding)
                )
            }
        }
    }
}
