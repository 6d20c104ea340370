/*
 * Each entry pairs a channel id, a display name and an importance with the notification ids posted
 * on that channel. Message alone uses high importance; AutoStart, MagicTrip, TripLogDrive,
 * HighFrequencyLocation, FloatingWindow and Location use low importance, and the other four use
 * the default. findByChannelId maps a channel id string back to its entry.
 */
package com.ralveto.triplog.util.service

import android.app.NotificationManager

/**
 * The app's notification channels: the id each notification is posted under, the name the user
 * sees in the system settings, its importance, and the notification ids posted on it.
 */
enum class NotifyChannel(
    val channelId: String,
    val channelName: String,
    val importance: Int,
    vararg val notification: NotifyId
) {
    /**
     * The notification ids are a vararg, so one channel can carry several distinct notifications:
     * General carries two.
     */
    General("NOTIFICATION_GENERAL_CHANNEL_ID", "General", NotificationManager.IMPORTANCE_DEFAULT,
        NotifyId.GeneralBase, NotifyId.GeneralGoogleWear),
    /**
     * High importance lets the system present these notifications more prominently, with sound,
     * than the default and low channels.
     */
    Message("NOTIFICATION_MESSAGE_CHANNEL_ID", "Messages", NotificationManager.IMPORTANCE_HIGH,
        NotifyId.MessagePushNotifyBase, NotifyId.MessagePushNotifyLoad, NotifyId.MessagePushNotifyChat,
        NotifyId.MessagePushNotifyUpgrade),
    /**
     * Low importance shows the notification without sound.
     */
    AutoStart("NOTIFICATION_AUTO_START_CHANNEL_ID", "Auto start", NotificationManager.IMPORTANCE_LOW,
        NotifyId.AutoStartBase, NotifyId.AutoStartTripTimeout),
    MagicTrip("NOTIFICATION_MAGIC_TRIP_CHANNEL_ID", "Magic trip", NotificationManager.IMPORTANCE_LOW,
        NotifyId.MagicTripBase),
    TripLogDrive("NOTIFICATION_TRIP_LOG_DRIVE_CHANNEL_ID", "TripLog drive", NotificationManager.IMPORTANCE_LOW,
        NotifyId.TripLogDriveBase),
    HighFrequencyLocation("NOTIFICATION_HIGH_FREQUENCY_LOCATION_CHANNEL_ID", "High frequency location",
        NotificationManager.IMPORTANCE_LOW, NotifyId.HighFrequencyLocationBase),
    FloatingWindow("NOTIFICATION_FLOATING_WINDOW_CHANNEL_ID", "Floating window", NotificationManager.IMPORTANCE_LOW,
        NotifyId.FloatingWindowBase),
    Location("NOTIFICATION_LOCATION_CHANNEL_ID", "Location", NotificationManager.IMPORTANCE_LOW,
        NotifyId.LocationBase),
    Register("NOTIFICATION_REGISTER_CHANNEL_ID", "Register", NotificationManager.IMPORTANCE_DEFAULT,
        NotifyId.RegisterBase),
    TripSummary("NOTIFICATION_TRIP_SUMMARY_CHANNEL_ID", "Trip summary", NotificationManager.IMPORTANCE_DEFAULT,
        NotifyId.TripSummary),
    Reminder("NOTIFICATION_REMINDER_CHANNEL_ID", "Reminders", NotificationManager.IMPORTANCE_DEFAULT,
        NotifyId.ReminderBase);

    companion object {
        /**
         * Compares the exact string and takes the first match; every listed id is distinct. A null
         * or unknown id matches no entry, so the result is null.
         */
        fun findByChannelId(channelId: String?): NotifyChannel? = entries.firstOrNull { it.channelId == channelId }
    }
}
