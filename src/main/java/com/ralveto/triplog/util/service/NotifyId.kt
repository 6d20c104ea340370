/*
 * Names the fixed integer ids that notifications are posted and cancelled under. Callers read
 * notifyId, as ServiceUtils does for the wearable notification and when cancelling every
 * notification of a channel.
 */
package com.ralveto.triplog.util.service

enum class NotifyId(
    val notifyId: Int,
    isBase: Int
) {
    GeneralBase(100001, 0),
    GeneralGoogleWear(100008, 0),
    MessagePushNotifyBase(100006, 1),
    MessagePushNotifyLoad(100006001, 1),
    MessagePushNotifyChat(100006002, 1),
    MessagePushNotifyUpgrade(100006003, 1),
    AutoStartBase(100002, 0),
    AutoStartTripTimeout(100013, 0),
    MagicTripBase(100007, 0),
    TripLogDriveBase(100010, 0),
    HighFrequencyLocationBase(100011, 0),
    FloatingWindowBase(100012, 0),
    LocationBase(100014, 0),
    RegisterBase(100015, 0),
    TripSummary(100016, 0),
    ReminderBase(10000, 2)
}
