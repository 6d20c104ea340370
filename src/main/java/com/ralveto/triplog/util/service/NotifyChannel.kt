package com.ralveto.triplog.util.service

import android.app.NotificationManager

/**
 * The notification channels of the app, each with the notification ids posted on it, so that a
 * channel's notifications can be cancelled together.
 */
enum class NotifyChannel(
    val channelId: String,
    val channelName: String,
    val importance: Int,
    val notification: List<NotifyId>
) {
    General("NOTIFICATION_GENERAL_CHANNEL_ID", "General", NotificationManager.IMPORTANCE_DEFAULT,
        listOf(NotifyId.GeneralBase, NotifyId.GeneralGoogleWear)),
    Message("NOTIFICATION_MESSAGE_CHANNEL_ID", "Messages", NotificationManager.IMPORTANCE_HIGH,
        listOf(NotifyId.MessagePushNotifyBase, NotifyId.MessagePushNotifyLoad, NotifyId.MessagePushNotifyChat, NotifyId.MessagePushNotifyUpgrade)),
    AutoStart("NOTIFICATION_AUTO_START_CHANNEL_ID", "Auto start", NotificationManager.IMPORTANCE_LOW,
        listOf(NotifyId.AutoStartBase, NotifyId.AutoStartTripTimeout)),
    MagicTrip("NOTIFICATION_MAGIC_TRIP_CHANNEL_ID", "Magic trip", NotificationManager.IMPORTANCE_LOW,
        listOf(NotifyId.MagicTripBase)),
    TripLogDrive("NOTIFICATION_TRIP_LOG_DRIVE_CHANNEL_ID", "Drive device", NotificationManager.IMPORTANCE_LOW,
        listOf(NotifyId.TripLogDriveBase)),
    HighFrequencyLocation("NOTIFICATION_HIGH_FREQUENCY_LOCATION_CHANNEL_ID", "Location updates", NotificationManager.IMPORTANCE_LOW,
        listOf(NotifyId.HighFrequencyLocationBase)),
    FloatingWindow("NOTIFICATION_FLOATING_WINDOW_CHANNEL_ID", "Floating window", NotificationManager.IMPORTANCE_LOW,
        listOf(NotifyId.FloatingWindowBase)),
    Location("NOTIFICATION_LOCATION_CHANNEL_ID", "Location", NotificationManager.IMPORTANCE_LOW,
        listOf(NotifyId.LocationBase)),
    Register("NOTIFICATION_REGISTER_CHANNEL_ID", "Registration", NotificationManager.IMPORTANCE_DEFAULT,
        listOf(NotifyId.RegisterBase)),
    TripSummary("NOTIFICATION_TRIP_SUMMARY_CHANNEL_ID", "Trip summary", NotificationManager.IMPORTANCE_DEFAULT,
        listOf(NotifyId.TripSummary)),
    Reminder("NOTIFICATION_REMINDER_CHANNEL_ID", "Reminders", NotificationManager.IMPORTANCE_HIGH,
        listOf(NotifyId.ReminderBase));

    companion object {
        fun findByChannelId(channelId: String): NotifyChannel? = entries.firstOrNull { it.channelId == channelId }
    }
}
