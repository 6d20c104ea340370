package dev.androidbroadcast.vbpd.internal

import android.view.View

/**
 * Finds the view with [id] under [view], or throws when no such view is there.
 */
fun <V : View> requireViewByIdCompat(view: View, id: Int): V {
    return view.findViewById(id)
        ?: throw IllegalArgumentException("View with id ${view.resources.getResourceName(id)} not found")
}
