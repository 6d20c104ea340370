/*
 * Handles the widget's tracking broadcast, acting only when a user email is stored and the action
 * matches. It redirects the incoming intent to the tracking service class and starts that service.
 * If location permission is missing, it shows a toast and opens the setup screen in a new task
 * instead, and the service is not started.
 */
package com.ralveto.triplog.appwidget

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.brinedex.triplog.R
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.domain.GPSTracking
import com.ralveto.triplog.module.setup2.SetupActivity2
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.util.PermisionUtils
import com.ralveto.triplog.util.StartActivityUtils
import com.ralveto.triplog.util.TripLogViewUtils
import com.ralveto.triplog.util.service.ServiceUtils

class WidgetBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val email = Preferences.getUserEmail()
        if (email != null && email.isNotEmpty()) {
            if (WIDGET_ACTION_UPDATE_SERVICE == intent.action) {
                // The incoming intent is reused, so its extras reach the service, and its action
                // is cleared so the service receives no widget action.
                intent.setClass(context, GPSTracking(context).startedByService)
                intent.action = null
                if (!PermisionUtils.checkLocationPermissions(context)) {
                    //No location permissions
                    TripLogViewUtils.toast(context,FlavorUtils.getString(context,R.string.permission_not_location), Toast.LENGTH_LONG)
                    val setupIntent = Intent(context, SetupActivity2::class.java)
                    // A receiver context has no activity task, so the new-task flag is required to
                    // start an activity from here.
                    setupIntent.flags = setupIntent.flags or Intent.FLAG_ACTIVITY_NEW_TASK
                    StartActivityUtils.putIntent(setupIntent)
                    context.startActivity(setupIntent)
                    return
                }
                ServiceUtils.startService(context, intent)
            }
        }
    }

    companion object {
        const val WIDGET_ACTION_UPDATE_SERVICE = "UpdateTrackingService"
    }
}
