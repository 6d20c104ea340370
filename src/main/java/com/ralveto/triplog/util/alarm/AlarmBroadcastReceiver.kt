/*
 * Handles the three alarm broadcasts that AlarmUtils schedules and tells them apart by intent
 * action. The register alarm asks users with no stored email to finish setup. The trip usage alarm
 * posts a daily summary or reminder, then schedules the next batch of usage alarms. The resume
 * alarm unpauses automatic trip tracking by starting MagicTripService. Each handler first checks
 * Preferences and returns without doing anything when the alarm does not apply.
 */
package com.ralveto.triplog.util.alarm

import android.app.Notification
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import androidx.core.app.NotificationCompat

import com.brinedex.triplog.R
import com.ralveto.appshared.util.ViewUtils
import com.ralveto.domain.AutoStartOption
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.domain.Purpose
import com.ralveto.triplog.domain.Trip
import com.ralveto.triplog.module.autostart.MagicTripService
import com.ralveto.triplog.module.gpstracking.GPSTrackingService
import com.ralveto.triplog.module.main.MainActivity
import com.ralveto.triplog.module.setup2.SetupActivity2
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.util.service.NotifyChannel
import com.ralveto.triplog.util.service.NotifyId
import com.ralveto.triplog.util.service.ServiceUtils

class AlarmBroadcastReceiver : BroadcastReceiver() {
    companion object {
        /**
         * Action strings shared with AlarmUtils, which sets them on the intents it schedules.
         */
        const val TYPE_REGISTER = "TYPE_REGISTER"
        const val TYPE_TRIP_USAGE = "TYPE_TRIP_USAGE"
        const val TYPE_MAGIC_TRIP_RESUME = "TYPE_MAGIC_TRIP_RESUME"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null context or intent ends the broadcast with no work; actions not listed below are
        // ignored.
        if (context == null || intent == null) return
        when (intent.action) {
            TYPE_REGISTER -> sendRegisterNotify(context)
            TYPE_TRIP_USAGE -> sendTripUsage(context)
            TYPE_MAGIC_TRIP_RESUME -> resumeMagicTrip(context)
        }
    }

    private fun resumeMagicTrip(context: Context) {
        // Acts only while the auto-start option is Magic; otherwise the alarm is dropped.
        if (AutoStartOption.Magic != Preferences.getAutoStartOption(context)) return

        // The paused flag and the stored resume date are both cleared before the service starts
        // with the RESUME command. So preferences already show tracking as active when the service
        // runs.
        Preferences.setMagicTripPaused(context, false)

        val serviceIntent = Intent(context, MagicTripService::class.java).apply {
            putExtra(GPSTrackingService.Command::class.java.name, GPSTrackingService.Command.RESUME)
            putExtra("From", "TRIPLIST")
        }

        Preferences.setAutoResumeMagicTripDate(context, null)
        ServiceUtils.startService(context, serviceIntent)
    }

    private fun sendRegisterNotify(context: Context) {
        // Users who already have an email stored get no register prompt.
        if (Preferences.getUserEmail() != null) return
        // Tapping the notification opens SetupActivity2, and auto-cancel removes the notification.
        val intent = ViewUtils.pendingIntentForActivity(context, Intent(context, SetupActivity2::class.java))
        val notify = NotificationCompat.Builder(context, NotifyChannel.Register.channelId)
            .setContentTitle(FlavorUtils.getString(context, R.string.send_register_notify))
            .setContentText(FlavorUtils.getString(context, R.string.send_register_notify_body))
            .setPriority(Notification.PRIORITY_MAX)
            .setDefaults(Notification.DEFAULT_ALL)
            .setSmallIcon(FlavorUtils.getNotifyIconBase(context))
            .setAutoCancel(true)
            .setContentIntent(intent)
            .build()

        ServiceUtils.notifySend(context, NotifyId.RegisterBase.notifyId, notify)
    }

    /**
     * Notifies a summary of the trips of the last day, or a reminder when there were none
     * but there were trips in the last 14 days.
     */
    private fun sendTripUsage(context: Context) {
        // Skipped when mileage is hidden or the no-trips reminder preference is off. That
        // preference defaults to true when it has never been set.
        if (!Preferences.showMileage(context) || !Preferences.getBoolean(context,
                context.getString(R.string.trip_show_no_trips_reminder), true)) return

        val currentTime = System.currentTimeMillis()
        // Window sizes in milliseconds: 1000*60*60*24*14 = 1,209,600,000 (14 days) and
        // 1000*60*60*24 = 86,400,000 (one day). Both fit in Int before being subtracted from the
        // Long time.
        val startSearch = currentTime - 1000*60*60*24*14
        val startFind = currentTime - 1000*60*60*24

        // Trips that started within the last 24 hours, up to now.
        val records = Trip.query(context, Trip::class.java, null, " startTime <= $currentTime AND startTime >= $startFind")
        // Default text. It is kept only when there were no trips in the last day but some in the
        // last 14 days.
        var message = FlavorUtils.getString(R.string.send_trip_usage_notify_text_no)
        if (records.isEmpty()) {

            val searchRecords = Trip.query(context, Trip::class.java, null, " startTime <= $currentTime AND startTime >= $startSearch")
            if (searchRecords.isEmpty()) {
                // No trips in 14 days either, so nothing is posted. This return also skips the
                // rescheduling call at the end, so no new usage alarms are set here.
                return
            }
        } else {
            var business = 0
            var charity = 0
            var moving = 0
            var medical = 0
            var personal = 0
            var deductions = 0.0f
            records.forEach {
                when(it.category?.purpose) {
                    // Trips with no category, or whose category has a null purpose, are counted as
                    // business.
                    null,
                    Purpose.Business -> {
                        business++
                    }
                    Purpose.Personal -> personal++
                    Purpose.Charity -> charity++
                    Purpose.Medical -> medical++
                    Purpose.Moving -> moving++
                }
                deductions += it.deduction
            }

            // The message is built from pieces. Business and personal counts are always included.
            // A part for charity, medical and moving is added only when that count is above zero.
            // Then come the lowercased word for trips, a worth part when rates are shown and
            // deductions are positive, and a closing review line. Example: 3 business, 1 personal
            // and 2 charity trips give text_1(3, 1), then the category text with 2 and the charity
            // label, then the trips word.
            message = FlavorUtils.getString(context, R.string.send_trip_usage_notify_text_1, business, personal) +
                    (if (charity > 0) FlavorUtils.getString(context, R.string.send_trip_usage_notify_text_category, charity, FlavorUtils.getString(context, R.string.purpose_charity)) else "") +
                    (if (medical > 0) FlavorUtils.getString(context, R.string.send_trip_usage_notify_text_category, medical, FlavorUtils.getString(context, R.string.purpose_medical)) else "") +
                    (if (moving > 0) FlavorUtils.getString(context, R.string.send_trip_usage_notify_text_category, moving, FlavorUtils.getString(context, R.string.purpose_moving)) else "") +
                    " ${FlavorUtils.getString(context, R.string.Trips).lowercase()}" +
                    (if (Preferences.showMileageRates(context) && deductions > 0) FlavorUtils.getString(context, R.string.send_trip_usage_notify_text_worth, Preferences.currencyString(deductions)) else "") +
                    FlavorUtils.getString(context, R.string.send_trip_usage_notify_text_review)
        }


        // Tapping the notification opens MainActivity.
        val intent = ViewUtils.pendingIntentForActivity(context, Intent(context, MainActivity::class.java))
        val notify = NotificationCompat.Builder(context, NotifyChannel.TripSummary.channelId)
            .setContentText(message)
            .setPriority(Notification.PRIORITY_DEFAULT)
            .setSmallIcon(FlavorUtils.getNotifyIconBase(context))
            .setAutoCancel(true)
            .setContentIntent(intent)
            .build()

        ServiceUtils.notifySend(context, NotifyId.TripSummary.notifyId, notify)

        // Schedules the usage alarms again from now, so each posted notification moves the 14-day
        // batch forward.
        AlarmUtils.setYesterdayTripUsageAlarm(context)
    }
}
