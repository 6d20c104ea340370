/*
 * Runs the drive auto-start mode as a foreground service that owns a DriveManager and one status
 * notification. The static start method checks the auto-start preference and, on Android O and
 * above, location accuracy and permissions before it starts the service. onStartCommand runs the
 * same checks again and stops the service if they fail. onCreate builds a reusable notification
 * builder and registers a Bluetooth state receiver, which onDestroy unregisters. DriveTracker
 * reports trip start, progress and stop through showNotification, which posts under the same id as
 * the foreground notification.
 */
package com.ralveto.triplog.module.trip_log_device;

import static androidx.core.app.NotificationCompat.PRIORITY_LOW;
import static androidx.core.app.NotificationCompat.VISIBILITY_PUBLIC;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import androidx.core.app.NotificationCompat.Action;
import androidx.core.app.NotificationCompat.Builder;

import com.brinedex.triplog.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.appshared.util.CrashLogger;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.domain.AutoStartOption;
import com.ralveto.domain.TrackingMethod;
import com.ralveto.triplog.ActivityHelper;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.VelApplication;
import com.ralveto.triplog.appwidget.WidgetProvider;
import com.ralveto.triplog.domain.GPSTracking;
import com.ralveto.triplog.module.gpstracking.GPSTrackingService;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.trip.QuickTripActivity;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.PermisionUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.util.service.NotifyChannel;
import com.ralveto.triplog.util.service.NotifyId;
import com.ralveto.triplog.util.service.ServiceUtils;
import com.ralveto.util.ObjectUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;

/**
 * This is a special TripLog only auto start service that only listens to drive tracking.
 */
public class DriveService extends Service {
    /**
     * Created in onCreate, enabled or disabled from onStartCommand, disabled in onDestroy; the
     * Bluetooth receiver forwards adapter on and off events to it.
     */
    private DriveManager driveManager;
    /**
     * One builder shared by every showNotification call, so the settings from onCreate (when 0,
     * auto cancel, low priority, public visibility, group) carry over into each update.
     */
    private Builder notifBuilder;
    /**
     * Opens QuickTripActivity; showNotification attaches it as tap target and action only when the
     * start icon is shown.
     */
    private PendingIntent intentQuickEdit;

    public DriveService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means the service cannot be bound; it is only started and stopped.
        return null;
    }

    @Override
    public void onCreate() {
        CrashLogger.log(this, "DriveService onCreate() entered");
        //定义跳转
        intentQuickEdit = ViewUtils.pendingIntentForActivity(this, new Intent(this, QuickTripActivity.class));
        driveManager = new DriveManager(this);

        // Group summary is turned off when FlavorUtils.isMIUI() is true and on otherwise.
        notifBuilder = new Builder(this, NotifyChannel.TripLogDrive.getChannelId())
                .setWhen(0)
                .setAutoCancel(true)
                .setPriority(PRIORITY_LOW)
                .setVisibility(VISIBILITY_PUBLIC)
                .setGroup(getClass().getName())
                .setGroupSummary(!FlavorUtils.isMIUI());

        //监听蓝牙状态变化广播
        registerReceiver(bluetoothStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CrashLogger.log(this, "DriveService onStartCommand() entered");
        // The application object is passed to shouldStart as the Context; whether it is null only
        // changes the log text.
        VelApplication app = VelApplication.getApp(this);
        //判断条件是否满足 蓝牙 位置 设置是否开启
        if (!shouldStart(app)) {
            CrashLogger.log(this, "stopSelf" + (app == null ? "app=null" : "app.DriveService=" + this));
            stopSelf();
            return START_NOT_STICKY;
        }

        // startForeground runs before the MW/PAUSE early return, so every start that passes
        // shouldStart is promoted to foreground as Android O requires after
        // startForegroundService. createNotification(false) reuses the notification GPSTracking
        // currently holds, if there is one.
        ServiceUtils.Companion.serviceStartForeground(this, NotifyId.TripLogDriveBase.getNotifyId(), createNotification(false));
        // The intent is null when the system restarts the sticky service, and this check is then
        // skipped. A request for the MW method or a PAUSE command gets a "not supported" toast and
        // leaves driveManager unchanged.
        if (intent != null && (TrackingMethod.MW == intent.getSerializableExtra(TrackingMethod.class.getName()) ||
                GPSTrackingService.Command.PAUSE == intent.getSerializableExtra(GPSTrackingService.Command.class.getName()))) {
            TripLogViewUtils.toast(this, FlavorUtils.getString(this, R.string.trip_dive_not_supported), Toast.LENGTH_SHORT);
            return START_NOT_STICKY;
        }

        //设置DriveManager
        driveManager.setEnabled(AutoStartOption.Drive == Preferences.getAutoStartOption(this));
        // shouldStart has already required the Drive option, so this line normally enables the
        // manager. START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    /**
     * 判断条件是否满足
     */
    private boolean shouldStart(Context context) {
        // All five conditions must hold. The static start checks only the first three before its
        // own permission branch.
        return Preferences.getAutoStartOption(context) == AutoStartOption.Drive && !Preferences.isAddTripLogDevice(context)
                && !CommonPreferences.isDeviceTrackingOnly(context)
                && PermisionUtils.checkLocationPermissions(context)
                && PermisionUtils.checkBluetoothByWork(context, AutoStartOption.Drive);
    }

    @Override
    public void onDestroy() {
        CrashLogger.log(this, "DriveService onDestroy() entered");
        // The manager is disabled first; the unregister then pairs with the registerReceiver call
        // in onCreate.
        driveManager.setEnabled(false);
        unregisterReceiver(bluetoothStateReceiver);
        super.onDestroy();
    }

    private final BroadcastReceiver bluetoothStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra yields -1 and matches neither branch, and the TURNING_ON and
            // TURNING_OFF states are ignored as well.
            final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
            if (state == BluetoothAdapter.STATE_ON) {
                driveManager.discover();
            } else if (state == BluetoothAdapter.STATE_OFF) {
                driveManager.onBluetoothDisabled();
            }
        }
    };

    /**
     * On O and above: with high-accuracy location and both permissions granted, it starts the
     * service in the foreground. Otherwise, if the app is in the foreground, it asks the top
     * activity for location permission and then for Bluetooth permission, and starts only if both
     * are granted. When location is not high accuracy and the app is in the background, it only
     * logs. When location is high accuracy but a permission is missing and the app is in the
     * background, it does nothing.
     */
    public static void start(Context context) {
        LogUtils.log(context, "DriveService start entered");
        final AutoStartOption autoStartOptions = Preferences.getAutoStartOption(context);
        if (autoStartOptions == AutoStartOption.Drive && !Preferences.isAddTripLogDevice(context)
                && !CommonPreferences.isDeviceTrackingOnly(context)) {
            final Intent intent = new Intent(context, DriveService.class);
            if (AndroidUtils.onOrAbove(Build.VERSION_CODES.O)) {
                final ActivityHelper activityHelper = ActivityHelper.Companion.getInstance();
                if (PermisionUtils.isLocationHighAccuracy(context) || activityHelper.isForegroundRun()) {
                    if (PermisionUtils.isLocationHighAccuracy(context)
                            && PermisionUtils.checkLocationPermissions(context)
                            && PermisionUtils.checkBluetoothByWork(context, autoStartOptions)) {
                        context.startForegroundService(intent);
                    } else {
                        if (activityHelper.isForegroundRun()) {
                            //必须是在activity的页面调用
                            Activity activity = activityHelper.currentTopActivity();
                            // The permission prompts need an Activity, so with no top activity the
                            // service is not started.
                            if (activity == null) return;
                            //验证位置权限
                            PermisionUtils.verifyLocationPermissions(activity, null, true, aBoolean -> {
                                if (aBoolean) {
                                    //验证蓝牙权限
                                    Activity topActivity = activityHelper.currentTopActivity();
                                    // The top activity is read again because it can change while
                                    // the location prompt is open.
                                    if (topActivity == null) return;
                                    PermisionUtils.verifyBluetoothPermissions(topActivity, null, false, autoStartOptions, aBoolean1 -> {
                                        if (aBoolean1) {
                                            context.startForegroundService(intent);
                                        }
                                    });
                                }
                            });
                        }
                    }
                } else {
                    CrashLogger.log(context, "Start DriveService app in background and GPS off ");
                }
            } else {
                // Below O, startService is called without checks here; shouldStart in
                // onStartCommand still decides whether the service stays.
                context.startService(intent);
            }
        } else {
            // Any other option, or either device flag set, stops a running instance.
            stop(context);
        }
    }

    public static void stop(Context context) {
        LogUtils.log(context, "DriveService stop");
        ServiceUtils.Companion.serviceStop(context, DriveService.class);
    }

    @SuppressLint("NewApi")
    void showNotification(int iconId, String contentTitle, String ticker, String contentText, int notifySound) {
        notifBuilder.setSmallIcon(iconId)
                .setTicker(ticker)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(null);

        // use reflection to clear existing action buttons or else when builder
        // created again they will be added to.
        try {
            // The builder's action list is replaced with an empty one. If the field is absent, the
            // exception is logged and this call adds no quick-edit action, because addAction sits
            // inside the same try.
            Field apps = Builder.class.getDeclaredField("mActions");
            apps.setAccessible(true);
            apps.set(notifBuilder, new ArrayList<Action>());

            // Only the start icon, used while a trip is recorded, gets the quick-edit tap target
            // and button.
            if (iconId == FlavorUtils.getNotifyIconStart(this)) {
                notifBuilder.setContentIntent(intentQuickEdit)
                        .addAction(R.drawable.ic_pen, FlavorUtils.getString(R.string.Quick_Edit).toUpperCase(), intentQuickEdit);
            }
        } catch (final NoSuchFieldException e) {
            LogUtils.log(this, ObjectUtils.getStackTrace(e));
        } catch (final IllegalAccessException e) {
            LogUtils.log(this, ObjectUtils.getStackTrace(e));
        }

        // The built notification is stored in GPSTracking, where createNotification(false) finds
        // it later, and is posted under the foreground id so it replaces the current one.
        ServiceUtils.Companion.notifySend(this, NotifyId.TripLogDriveBase.getNotifyId(), GPSTracking.setCurrentNotification(notifBuilder.build()));
        if (notifySound > 0) {
            AndroidUtils.playSound(this, notifySound);
        }
        // Widgets are refreshed after every notification change.
        WidgetProvider.updateAllWidgets(this);
    }

    /**
     * With replace false, an existing GPSTracking notification is returned unchanged. Otherwise a
     * "standing" notification is built with the beacon icon and a MainActivity tap target, then
     * stored. The only caller passes false.
     */
    private Notification createNotification(boolean replace) {
        if (!replace) {
            final Notification current = GPSTracking.getCurrentNotification();
            if (current != null) {
                return current;
            }
        }

        return GPSTracking.setCurrentNotification(new Builder(this, NotifyChannel.TripLogDrive.getChannelId())
                .setSmallIcon(FlavorUtils.getNotifyIconBeacon(this))
                .setTicker(FlavorUtils.getString(this, R.string.trip_dive_notify_standing))
                .setContentTitle(FlavorUtils.getString(this, R.string.trip_dive_notify_standing))
                .setContentText(FlavorUtils.getString(this, R.string.trip_dive_notify_standing_msg))
                .setPriority(PRIORITY_LOW)
                .setContentIntent(ViewUtils.pendingIntentForActivity(this, new Intent(this, MainActivity.class)))
                .build());
    }
}
