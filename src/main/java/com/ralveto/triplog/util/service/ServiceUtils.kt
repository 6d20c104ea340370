/*
 * Gates service starts and foreground promotion on location and Bluetooth checks, and wraps
 * notification posting, cancelling and channel creation. On Android O and later, startService
 * picks per service class whether and how to start. startForegroundServiceLocation and
 * serviceStartForeground then require high-accuracy location or an activity in front, plus granted
 * permissions. notifySend and serviceStartForeground both write an audit entry and create the
 * notification's channel if it is missing before posting, provided NotifyChannel knows the channel
 * id. quickEditOnWearable adds voice actions to a builder, and notifyWearable posts such a builder
 * under one fixed id.
 */
package com.ralveto.triplog.util.service

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import androidx.annotation.RequiresApi
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.app.RemoteInput
import com.brinedex.triplog.R
import com.ralveto.appshared.activeandroid.Application
import com.ralveto.appshared.util.AndroidUtils
import com.ralveto.appshared.util.CrashLogger
import com.ralveto.domain.AutoStartOption
import com.ralveto.triplog.ActivityHelper
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.VelApplication
import com.ralveto.triplog.domain.AuditTrail
import com.ralveto.triplog.domain.Category
import com.ralveto.triplog.domain.Vehicle
import com.ralveto.triplog.module.autostart.AutoStartService
import com.ralveto.triplog.module.autostart.BluetoothReceiver
import com.ralveto.triplog.module.autostart.MagicTripService
import com.ralveto.triplog.module.gpstracking.GPSTrackingService
import com.ralveto.triplog.module.location.LoadBgLocationService
import com.ralveto.triplog.module.main.FloatingService
import com.ralveto.triplog.module.trip_log_device.DriveService
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.util.PermisionUtils
import com.ralveto.util.CollectionUtils
import com.ralveto.util.StringUtils

class ServiceUtils {
    companion object {
        /**
         * Returns after logging when no user email is stored. Below O the intent is started as a
         * plain service. From O on, the target class decides. The three location services are
         * started in the foreground only when their condition holds. LoadBgLocationService and
         * DriveService use their own start helpers. FloatingService and any unlisted class are not
         * started at all.
         */
        fun startService(c: Context, intent: Intent) {
            CrashLogger.log(c, "startService " + intent.component?.shortClassName)
            val userEmail = Preferences.getUserEmail()
            if (userEmail.isNullOrEmpty()) {
                return
            }
            if (AndroidUtils.onOrAbove(Build.VERSION_CODES.O)) {
                val app = Application.getApplication(c) as VelApplication
                val autoStart = Preferences.getAutoStartOption(c)
                // An intent without a component gives an empty name, which matches no branch, so
                // nothing starts.
                val intentClass = intent.component?.className ?: ""
                when (intentClass) {
                MagicTripService::class.java.name -> {
                    // Starts when the auto-start option is Magic or Apps, or when the application
                    // already holds a MagicTripService reference, so an existing service still
                    // receives the intent.
                    if (autoStart == AutoStartOption.Magic || autoStart == AutoStartOption.Apps || app.magicTripService != null) {
                        startForegroundServiceLocation(c, intent)
                    }
                }
                    AutoStartService::class.java.name -> {
                        if (AutoStartService.useAutoStartService(c) || app.autoStartService != null) {
                            startForegroundServiceLocation(c, intent)
                        }
                    }
                    GPSTrackingService::class.java.name -> {
                        val cmd =
                            intent.getSerializableExtra(GPSTrackingService.Command::class.java.name)
                        // Only a START command can launch tracking; any other command is delivered
                        // only while the application holds a tracking service reference. The extra
                        // must be a Command, or the cast throws ClassCastException.
                        if ((cmd != null && (cmd as GPSTrackingService.Command) == GPSTrackingService.Command.START)
                            || app.gpsTrackingService != null
                        ) {
                            startForegroundServiceLocation(c, intent)
                        }
                    }
                    LoadBgLocationService::class.java.name -> {
                        // Only the context is passed on, so extras on the intent are not forwarded
                        // to this service.
                        LoadBgLocationService.start(c)
                    }
                    DriveService::class.java.name -> {
                        DriveService.start(c)
                    }
                    FloatingService::class.java.name -> {
                    }
                }
            } else {
                // Before O, background service starts are allowed, so this branch skips all
                // permission gating.
                c.startService(intent)
            }
        }


        /**
         * Starts the intent in the foreground only with location permissions granted. With
         * high-accuracy location off, it gives up unless an activity is in the foreground. Without
         * permissions it asks the top activity and starts the service in the callback once they
         * are granted. With no foreground or top activity, the start is dropped and only the log
         * records it.
         */
        private fun startForegroundServiceLocation(context: Context, intent: Intent) {
            CrashLogger.log(
                context,
                "startForegroundServiceLocation start isForegroundRun " + ActivityHelper.getInstance().isForegroundRun
            )
            // The early return needs both conditions: in the foreground the code goes on even with
            // high accuracy off.
            if (!PermisionUtils.isLocationHighAccuracy(context)) {
                if (!ActivityHelper.getInstance().isForegroundRun) {
                    CrashLogger.log(
                        context,
                        "startForegroundServiceLocation app in background and GPS off "
                    )
                    return
                }
            }

            if (PermisionUtils.checkLocationPermissions(context)) {
                CrashLogger.log(context, "startForegroundServiceLocation has permissions")
                // Reached only from the O-and-later branch of startService, where
                // startForegroundService exists.
                context.startForegroundService(intent)
            } else {
                // Only ask for permissions while an activity is in the foreground
                if (ActivityHelper.getInstance().isForegroundRun) {
                    CrashLogger.log(context, "startForegroundServiceLocation not permissions")
                    val activity = ActivityHelper.getInstance().currentTopActivity()
                    if (activity != null) {
                        // The start happens later, after the user answers, and only if the
                        // callback's boolean reports a grant; the context and intent are captured
                        // until then.
                        PermisionUtils.verifyLocationPermissions(activity,null,true) {
                            CrashLogger.log(context, "startForegroundServiceLocation got permissions $it")
                            if (it) {
                                context.startForegroundService(intent)
                            }
                        }
                    }
                }

            }
        }


        /**
         * Called by a running service to promote itself. It records the ticker text in the audit
         * trail and, on O and later, ensures the notification's channel exists. It then uses the
         * typed variant on S and later and the plain startForeground before that.
         */
        fun serviceStartForeground(service: Service, id: Int, notification: Notification) {
            val context: Context = service
            AuditTrail.addAuditTrail(
                context,
                AuditTrail.AuditTrailType.Notification,
                StringUtils.trimToEmpty(notification.tickerText)
            )
            if (AndroidUtils.onOrAbove(Build.VERSION_CODES.O)) {
                // On O and later a notification posted to a channel that does not exist is not
                // shown, so the channel is checked first.
                notifyChannelCheckCreated(context, notification.channelId)
                CrashLogger.log(
                    context,
                    "serviceStartForeground [" + notification.channelId + "] " + notification.tickerText
                )
            }
            if (AndroidUtils.onOrAbove(Build.VERSION_CODES.S)) {
                serviceStartForegroundV31Up(service, id, notification)
            } else {
                service.startForeground(id, notification)
            }
        }

        /**
         * Starts the service in the foreground with a service type matching the service class:
         * location services need location permissions, DriveService also needs Bluetooth.
         */
        @RequiresApi(value = Build.VERSION_CODES.S)
        private fun serviceStartForegroundV31Up(
            service: Service,
            id: Int,
            notification: Notification
        ) {
            val context: Context = service
            CrashLogger.log(
                context, "serviceStartForegroundV31Up start isForegroundRun " +
                        ActivityHelper.getInstance().isForegroundRun
            )
            // Matches the exact runtime class, so a subclass of a listed service falls into no
            // branch.
            when (service::class) {
                GPSTrackingService::class, AutoStartService::class, MagicTripService::class, LoadBgLocationService::class -> {
                    if (!PermisionUtils.isLocationHighAccuracy(context)) {
                        if (!ActivityHelper.getInstance().isForegroundRun) {
                            CrashLogger.log(
                                context,
                                "serviceStartForegroundV31Up app in background and GPS off "
                            )
                            return
                        }
                    }
                    // The location-typed startForeground is attempted only when location
                    // permissions are granted.
                    if (PermisionUtils.checkLocationPermissions(context)) {
                        CrashLogger.log(
                            context,
                            "serviceStartForegroundV31Up send location notification"
                        )
                        service.startForeground(
                            id,
                            notification,
                            ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
                        )
                    }
                }
                DriveService::class -> {
                    if (!PermisionUtils.isLocationHighAccuracy(context)) {
                        if (!ActivityHelper.getInstance().isForegroundRun) {
                            CrashLogger.log(
                                context,
                                "serviceStartForegroundV31Up app in background and GPS off "
                            )
                            return
                        }
                    }
                    // Both the location permissions and the Bluetooth check for the Drive option
                    // must pass, because both service types are declared. The connected-device and
                    // location flags are combined with a bitwise or.
                    if ((PermisionUtils.checkLocationPermissions(context)
                                && PermisionUtils.checkBluetoothByWork(
                            context,
                            AutoStartOption.Drive
                        ))
                    ) {
                        CrashLogger.log(
                            context,
                            "serviceStartForegroundV31Up send DriveService notification"
                        )
                        service.startForeground(
                            id,
                            notification,
                            ServiceInfo.FOREGROUND_SERVICE_TYPE_CONNECTED_DEVICE or ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
                        )
                    }
                }
                FloatingService::class -> {
                }
            }
        }


        /**
         * Stops the class only if ActivityManager lists it as running, matching on its fully
         * qualified class name. Int.MAX_VALUE keeps the list from being cut short.
         * getRunningServices is deprecated and, from O on, reports only the caller's own services.
         */
        fun serviceStop(context: Context, stopClass: Class<out Service>) {
            val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            @Suppress("DEPRECATION")
            val runningServices = manager.getRunningServices(Int.MAX_VALUE)
            val runningService = runningServices!!.firstOrNull { it.service.className == stopClass.name }
            if (runningService != null) {
                context.stopService(Intent(context, stopClass))
            }
        }

        /**
         * Posts through NotificationManagerCompat after the same audit entry and channel check as
         * serviceStartForeground. Posting with an id that is already shown replaces that
         * notification.
         */
        fun notifySend(context: Context, id: Int, notification: Notification) {
            AuditTrail.addAuditTrail(
                context,
                AuditTrail.AuditTrailType.Notification,
                StringUtils.trimToEmpty(notification.tickerText)
            )
            if (AndroidUtils.onOrAbove(Build.VERSION_CODES.O)) {
                notifyChannelCheckCreated(context, notification.channelId)
                CrashLogger.log(
                    context,
                    "sendNotify [" + notification.channelId + "] " + notification.tickerText
                )
            }
            NotificationManagerCompat.from(context).notify(id, notification)
        }

        /**
         * The context parameter is nullable, but the cancel line applies !!, so a null context
         * throws NullPointerException there.
         */
        fun notifyCancel(context: Context?, id: Int) {
            AuditTrail.addAuditTrail(
                context,
                AuditTrail.AuditTrailType.Notification,
                "cancel Notify id=$id"
            )
            NotificationManagerCompat.from(context!!).cancel(id)
        }

        /**
         * Cancels every notification id listed for the matching NotifyChannel. It does nothing
         * below O or when the channel id is unknown. It creates the channel first if it is
         * missing.
         */
        fun notifyCancelByChannel(c: Context, channelIdStr: String) {
            if (!AndroidUtils.onOrAbove(Build.VERSION_CODES.O)) {
                return
            }
            CrashLogger.log(c, "updateNotifyChannel: $channelIdStr")
            val nm = c.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channel: NotifyChannel? = NotifyChannel.findByChannelId(channelIdStr)
            if (channel == null) {
                return
            }
            notifyChannelCheckCreated(c, channel.channelId)
            for (id in channel.notification) {
                nm.cancel(id.notifyId)
            }
        }

        /**
         * Creates the notification channels for all entries of [NotifyChannel].
         */
        @RequiresApi(api = Build.VERSION_CODES.O)
        fun notifyChannelCreatedAll(context: Context) {
            if (!AndroidUtils.onOrAbove(Build.VERSION_CODES.O)) {
                return
            }
            val channelList = NotifyChannel.entries.toMutableList()
            // Sized to the entry count so the list never has to grow.
            val channels = ArrayList<NotificationChannel>(channelList.size)
            for (channelEx in channelList) {
                val channel = NotificationChannel(
                    channelEx.channelId, channelEx.channelName, channelEx.importance
                )
                channels.add(channel)
            }
            val nm =
                context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            nm.createNotificationChannels(channels)
        }


        /**
         * Creates the channel only when NotificationManager does not already have that id, so
         * existing channels keep their settings. An id unknown to NotifyChannel returns without
         * creating anything.
         */
        @RequiresApi(api = Build.VERSION_CODES.O)
        private fun notifyChannelCheckCreated(context: Context, channelStr: String) {
            if (!AndroidUtils.onOrAbove(Build.VERSION_CODES.O)) {
                return
            }
            val channel: NotifyChannel = NotifyChannel.findByChannelId(channelStr) ?: return
            val nm = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            val channels =
                nm.notificationChannels
            val currentChannel: NotificationChannel? = channels.firstOrNull { it.id == channel.channelId }
            if (currentChannel != null) {
                return
            }
            // Channel is missing: create it without sound
            CrashLogger.log(context, "createNotifyChannel: " + channel.channelId)
            val newChannel = NotificationChannel(
                channel.channelId, channel.channelName, channel.importance
            )
            // Channels created here are silent, unlike those from notifyChannelCreatedAll. An app
            // cannot change a channel's sound after creation, so whichever path creates a channel
            // first decides its sound.
            newChannel.setSound(null, null)
            nm.createNotificationChannel(newChannel)
        }


        /**
         * Skips posting when the Bluetooth state tracked by BluetoothReceiver is STATE_OFF, or
         * when notifications are turned off in preferences. Otherwise it forces the General
         * channel and a non-summary notification. It posts under the fixed GeneralGoogleWear id,
         * so each call replaces the previous wearable notification.
         */
        fun notifyWearable(c: Context, notifyBuilder: NotificationCompat.Builder) {
            if (BluetoothReceiver.getmBluetoothState() == BluetoothAdapter.STATE_OFF
                || !Preferences.isShowNotifications(c)
            ) {
                return
            }
            if (AndroidUtils.onOrAbove(Build.VERSION_CODES.O)) {
                notifyChannelCheckCreated(c, NotifyChannel.General.channelId)
            }
            notifyBuilder.setChannelId(NotifyChannel.General.channelId)
            notifyBuilder.setGroupSummary(false)
            val notifyId = NotifyId.GeneralGoogleWear.notifyId
            val notifyNo = notifyBuilder.build()
            notifySend(c, notifyId, notifyNo)
        }


        /**
         * Adds wearable voice actions for quick editing of activity, vehicle, odometer and notes.
         */
        fun quickEditOnWearable(
            c: Context, notifyBuilder: NotificationCompat.Builder,
            quickEdit: PendingIntent?
        ) {
            // All four actions share the quickEdit PendingIntent. Each RemoteInput stores its
            // answer under its own key, and that key is the only difference between the actions
            // when quickEdit fires.
            val actionActivity = NotificationCompat.Action.Builder(
                R.drawable.watch_activity,
                c.getString(R.string.notify_quick_change_activity), quickEdit
            )
                .addRemoteInput(
                    RemoteInput.Builder(
                        "EXTRA_VOICE_ACTIVITY"
                    ).setLabel(c.getString(R.string.notify_quick_choose_activity))
                        .setChoices(
                            CollectionUtils.toStringArray(
                                Category.getAllWithOrder(
                                    c
                                )
                            )
                        )
                        .build()
                )

            val actionVehicle = NotificationCompat.Action.Builder(
                R.drawable.watch_vehicle,
                c.getString(R.string.notify_quick_change_vehicle), quickEdit
            )
                .addRemoteInput(
                    RemoteInput.Builder(
                        "EXTRA_VOICE_VEHICLE"
                    )
                        .setLabel(c.getString(R.string.notify_quick_choose_vehicle))
                        .setChoices(Vehicle.getAllYearModels(c))
                        .build()
                )
            val actionOdometer = NotificationCompat.Action.Builder(
                R.drawable.watch_odometer,
                c.getString(R.string.notify_quick_changed_odometer), quickEdit
            )
                .addRemoteInput(
                    RemoteInput.Builder(
                        "EXTRA_VOICE_ODOMETER"
                    )
                        .setLabel(c.getString(R.string.notify_label_quick_changed_odometer))
                        .build()
                )
            // The notes texts join the Add or Say string directly to the user's notes label; no
            // separator is added here.
            val notesLabel = Preferences.getNotesLabel(c)
            val actionNotes = NotificationCompat.Action.Builder(
                R.drawable.watch_notes,
                FlavorUtils.getString(R.string.Add) + notesLabel, quickEdit
            )
                .addRemoteInput(
                    RemoteInput.Builder(
                        "EXTRA_VOICE_NOTES"
                    )
                        .setLabel(FlavorUtils.getString(R.string.Say) + notesLabel)
                        .build()
                )
            // Actions added through WearableExtender show on the wearable, not on the phone
            // notification.
            val wearableExtender = NotificationCompat.WearableExtender()
                .addAction(actionActivity.build())
                .addAction(actionVehicle.build())
                .addAction(actionOdometer.build())
                .addAction(actionNotes.build())
            // extend changes the caller's builder, so it must run before build for the actions to
            // be included, for example before notifyWearable builds it.
            notifyBuilder.extend(wearableExtender)
        }
    }
}
