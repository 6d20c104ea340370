/*
 * Schedules the alarms that AlarmBroadcastReceiver handles. These are a one-time series of
 * register reminders, a rolling batch of daily trip usage alarms and a single midnight alarm to
 * resume automatic trips. Each public method builds an intent whose action picks the receiver
 * branch. It then passes each time to setAlarm, which first cancels any alarm for the same
 * PendingIntent.
 */
package com.ralveto.triplog.util.alarm

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.content.ContextCompat

import com.ralveto.appshared.util.ViewUtils
import com.ralveto.domain.AutoStartOption
import com.ralveto.triplog.Preferences
import com.hjq.permissions.Permission
import com.hjq.permissions.XXPermissions

import java.util.Calendar
import java.util.Date

object AlarmUtils {

    fun setRegisterAlarm(context: Context) {
        // Runs only once: the preference set at the end blocks later calls.
        if (Preferences.isSetRegisterAlarm(context)) return

        val intent = Intent(context, AlarmBroadcastReceiver::class.java)
        intent.action = AlarmBroadcastReceiver.TYPE_REGISTER
        val alarmTime = Calendar.getInstance()

        // Set the alarm to 9:00 am the following days.
        alarmTime.set(Calendar.HOUR_OF_DAY, 9)
        alarmTime.set(Calendar.MINUTE, 0)
        alarmTime.set(Calendar.SECOND, 0)
        alarmTime.set(Calendar.MILLISECOND, 0)
        for (i in 1..5) {
            // The offset adds up on the same Calendar, so the five alarms fall 2, 6, 12, 20 and 30
            // days after today at 9:00, with request codes 1 to 5.
            alarmTime.add(Calendar.DAY_OF_MONTH, 2 * i)
            setAlarm(context, alarmTime.time.time, ViewUtils.pendingIntentForBroadcast(context, i, intent))
        }
        Preferences.setSetRegisterAlarm(context, true)
    }

    fun setYesterdayTripUsageAlarm(context: Context) {
        // Skipped for users with no stored email.
        if (Preferences.getUserEmail() == null) return
        val intent = Intent(context, AlarmBroadcastReceiver::class.java)
        intent.action = AlarmBroadcastReceiver.TYPE_TRIP_USAGE
        val alarmTime = Calendar.getInstance()

        // Set the alarm to 18:00 today and the following days, if later than 18:00,
        // it will start from the tomorrow.
        alarmTime.set(Calendar.HOUR_OF_DAY, 18)
        alarmTime.set(Calendar.MINUTE, 0)
        alarmTime.set(Calendar.SECOND, 0)
        alarmTime.set(Calendar.MILLISECOND, 0)
        // startDay is 1 at or after 18:00, so the first pass adds one day. Before 18:00 it is 0,
        // and today's 18:00 is kept. Either way, 14 alarms are set on consecutive days with
        // request codes 0 to 13, and every call reuses those codes.
        val startDay = if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 18) 1 else 0
        for (i in startDay until startDay + 14) {
            alarmTime.add(Calendar.DAY_OF_MONTH, if (i == 0) 0 else 1)
            setAlarm(context, alarmTime.time.time, ViewUtils.pendingIntentForBroadcast(context, i - startDay, intent))
        }
    }

    fun setMagicTripResumeDate(context: Context, date: Date) {
        if (AutoStartOption.Magic != Preferences.getAutoStartOption(context)) return

        val intent = Intent(context, AlarmBroadcastReceiver::class.java)
        intent.action = AlarmBroadcastReceiver.TYPE_MAGIC_TRIP_RESUME
        val alarmTime = Calendar.getInstance()
        // The alarm fires at the start of the given date, in the device's default time zone.
        alarmTime.time = date
        alarmTime.set(Calendar.HOUR_OF_DAY, 0)
        alarmTime.set(Calendar.MINUTE, 0)
        alarmTime.set(Calendar.SECOND, 0)
        alarmTime.set(Calendar.MILLISECOND, 0)

        // The date is stored as passed; the receiver clears it when the alarm fires.
        Preferences.setAutoResumeMagicTripDate(context, date)

        // The request code is the hash code of AutoStartOption.Magic, which is passed as a number
        // separate from the small indexes the other alarms use.
        setAlarm(context, alarmTime.time.time, ViewUtils.pendingIntentForBroadcast(context, AutoStartOption.Magic.hashCode(), intent))
    }

    private fun setAlarm(context: Context, timeInMillis:Long, pendingIntent: PendingIntent) {
        val alarmManager = ContextCompat.getSystemService(context, AlarmManager::class.java)!!
        // Remove any previous alarm with this Intent and same token (requestCode).
        alarmManager.cancel(pendingIntent)

        // With the exact-alarm permission, the alarm fires exactly, and on API 23 and later it
        // also fires while the device is idle. Without the permission, set lets the system defer
        // delivery.
        if (XXPermissions.isGranted(context, Permission.SCHEDULE_EXACT_ALARM)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent)
            } else {
                alarmManager.setExact(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent)
            }
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, timeInMillis, pendingIntent)
        }
    }
}
