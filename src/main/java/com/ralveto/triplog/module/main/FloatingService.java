/*
 * Foreground service that shows a small draggable overlay window, which opens MainActivity when
 * tapped. start() checks canStart() and then launches the service. onCreate prepares the shared
 * layoutParams and restores the last saved position, onStartCommand promotes the service to the
 * foreground and adds the view, and onDestroy saves the position and removes the view. The touch
 * listener moves the window by changing those same layoutParams, which is how onDestroy can store
 * where the user left it. canStart() allows the window only when the app is not in the foreground,
 * the preference is on and overlay permission is held.
 */
package com.ralveto.triplog.module.main;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.core.app.NotificationCompat;

import com.brinedex.triplog.R;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.triplog.ActivityHelper;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.VelApplication;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.SharedPreferencesUtils;
import com.ralveto.triplog.util.service.NotifyChannel;
import com.ralveto.triplog.util.service.NotifyId;
import com.ralveto.triplog.util.service.ServiceUtils;

public class FloatingService extends Service {

    private WindowManager windowManager;
    /**
     * Created once in onCreate and changed by drags; its x and y values are what onDestroy stores.
     */
    private WindowManager.LayoutParams layoutParams;
    private View displayView;


    @Override
    public void onCreate() {
        super.onCreate();
        // 获取WindowManager对象。
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        // 创建WindowManager.LayoutParams对象。
        layoutParams = new WindowManager.LayoutParams();
        // 设置悬浮框类型。
        if (AndroidUtils.onOrAbove(Build.VERSION_CODES.O)) {
            // Since Android 8, TYPE_APPLICATION_OVERLAY is the window type apps must use for
            // overlays; older releases use TYPE_PHONE.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        }
        // 设置悬浮框图片为透明
        layoutParams.format = PixelFormat.RGBA_8888;
        // 设置悬浮框的位置为左上角。
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        // 设置悬浮框的标识，确保不干扰用户操作手机。
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        // 将悬浮框的宽度和高度设置为wrap_content，表示根据悬浮框的内容自动调整尺寸。
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        int lastX   = SharedPreferencesUtils.getInt(this, "floatingWindowLocation", "floatingWindowX");
        int lastY   = SharedPreferencesUtils.getInt(this, "floatingWindowLocation", "floatingWindowY");
        // A stored -1 is treated as no saved position and falls back to 500,400 pixels, measured
        // from the top-left corner because gravity is LEFT|TOP.
        layoutParams.x = (lastX == -1) ? 500 : lastX;
        layoutParams.y = (lastY == -1) ? 400 : lastY;

    }

    private Notification createNotification() {
        return new NotificationCompat.Builder(this, NotifyChannel.FloatingWindow.getChannelId())
                .setSmallIcon(FlavorUtils.getNotifyIconBase(this))
                .setContentTitle(FlavorUtils.getString(this, R.string.floating_service_notify))
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setContentIntent(getPendingIntent())
                .build()
                ;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        showFloatingWindow();
        return super.onStartCommand(intent, flags, startId);
    }

    private void showFloatingWindow() {
        // Foreground is entered before the canStart check because a service launched with
        // startForegroundService must call startForeground promptly, even when it then stops
        // itself.
        ServiceUtils.Companion.serviceStartForeground(this, NotifyId.FloatingWindowBase.getNotifyId(), createNotification());

        if (!canStart()) {
            stopSelf();
            return;
        }

        // 设置悬浮框的视图，并添加到WindowManager中。
        displayView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.float_display, null);
        windowManager.addView(displayView, layoutParams);

        // The touch listener returns false except on the UP event of a drag, so a tap still
        // reaches this click listener.
        displayView.setOnTouchListener(new FloatingOnTouchListener());
        displayView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    getPendingIntent().send();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private PendingIntent getPendingIntent() {
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT gives the notification and the window click the
        // same PendingIntent; FLAG_IMMUTABLE is added on Android 6 and later.
        return PendingIntent.getActivity(FloatingService.this, 0, i, AndroidUtils.onOrAbove(Build.VERSION_CODES.M)
                ? PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT : PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /*************************** outside static Method *************************************************/
    public static void start(Context context) {
        // When the conditions fail, any running instance is stopped instead, so calling start()
        // also hides the window.
        if (!canStart()) {
            ServiceUtils.Companion.serviceStop(context, FloatingService.class);
            return;
        }

        if (AndroidUtils.onOrAbove(Build.VERSION_CODES.O)) {
            context.startForegroundService(new Intent(context, FloatingService.class));
        } else {
            context.startService(new Intent(context, FloatingService.class));
        }
    }

    private static boolean canStart() {
        VelApplication application = ActivityHelper.Companion.getInstance().getApp();
        boolean isPermissionSuccess = !ActivityHelper.Companion.getInstance().isForegroundRun() && Preferences.isFloatingWindowEnable(application);
        // Before Android 6, overlay permission is granted at install, so only newer versions ask
        // Settings.canDrawOverlays.
        boolean isPermissionOverlayOk = !AndroidUtils.onOrAbove(Build.VERSION_CODES.M) || Settings.canDrawOverlays(application);

        if (!isPermissionOverlayOk) {
            // Missing overlay permission also turns the floating-window preference off, so later
            // canStart calls fail on that preference as well.
            Preferences.setFloatingWindowEnable(application, false);
        }
        return isPermissionSuccess && isPermissionOverlayOk;
    }

    @Override
    public void onDestroy() {
        // The position is saved before the view is removed, so the next onCreate reopens the
        // window where it was dragged.
        SharedPreferencesUtils.putInt(this, "floatingWindowLocation", "floatingWindowX", layoutParams.x);
        SharedPreferencesUtils.putInt(this, "floatingWindowLocation", "floatingWindowY", layoutParams.y);

        try {
            // Failures are ignored because displayView is never added when showFloatingWindow
            // stopped early.
            windowManager.removeView(displayView);
        } catch (Exception ignore) {
        }
        super.onDestroy();
    }

    /*************************** Class **************************************************************/

    private class FloatingOnTouchListener implements View.OnTouchListener {

        /**
         * x and y hold the last raw screen position seen and turn each MOVE into a delta; downX
         * and downY keep the press point to tell a tap from a drag.
         */
        private int x;
        private int y;
        private int downY;
        private int downX;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    x = (int) event.getRawX();
                    y = (int) event.getRawY();
                    downX = x;
                    downY = y;
                    // Returning false lets the view's own click handling see the press.
                    return false;
                case MotionEvent.ACTION_MOVE:
                    int nowX = (int) event.getRawX();
                    int nowY = (int) event.getRawY();
                    int movedX = nowX - x;
                    int movedY = nowY - y;
                    x = nowX;
                    y = nowY;
                    // Example: with the window at x=500 and the finger moving from rawX 200 to
                    // 230, movedX is 30 and the window moves to 530.
                    layoutParams.x = layoutParams.x + movedX;
                    layoutParams.y = layoutParams.y + movedY;
                    // 更新悬浮框位置。
                    windowManager.updateViewLayout(view, layoutParams);
                    return false;
                // A release more than 1 pixel from the press point on either axis counts as a
                // drag; a release within 1 pixel on both axes counts as a tap.
                case MotionEvent.ACTION_UP:
                    // a drag consumes the up event so it is not treated as a click
                    if (Math.abs(downX - event.getRawX()) > 1 || Math.abs(downY - event.getRawY()) > 1) {
                        return true;
                    }
                    return false;
            }
            return false;
        }

    }


}
