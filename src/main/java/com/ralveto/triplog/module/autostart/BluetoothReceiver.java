/*
 * Listens for Bluetooth adapter state changes and ACL connects and disconnects through one
 * dynamically registered instance, kept in a static field that the synchronized register and
 * unregister methods guard. When the adapter turns off while auto start uses Bluetooth, Beacon or
 * Drive, it posts an ongoing notification that opens Bluetooth settings, and it removes it when
 * the adapter turns back on. Every broadcast then restarts the background services. ACL events are
 * forwarded to AutoStartService only when auto start is set to Bluetooth and the device address is
 * one of the configured ones. The last known adapter state is cached in a static field that both
 * onReceive and getmBluetoothState write.
 */
package com.ralveto.triplog.module.autostart;

import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.brinedex.triplog.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.domain.AutoStartOption;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.VelApplication;
import com.ralveto.triplog.domain.GPSTracking;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.VersionAdaptUtil;
import com.ralveto.triplog.util.service.NotifyChannel;
import com.ralveto.triplog.util.service.NotifyId;
import com.ralveto.triplog.util.service.ServiceUtils;

/**
 * {@link BroadcastReceiver} that gets call back when bluetooth devices connect or disconnect.
 */
public class BluetoothReceiver extends BroadcastReceiver {

    /**
     * Only one receiver is registered at a time. A null value means none is registered, so
     * register creates one and unregister has nothing to do.
     */
    private static BluetoothReceiver INSTANCE;
    /**
     * Starts at -1 until a state broadcast arrives or getmBluetoothState can read an adapter.
     */
    private static int mBluetoothState = -1;

    public synchronized static void register(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new BluetoothReceiver();

            // ACL connect and disconnect and adapter state changes are filtered here. The ACTION_STATE_CHANGED branch
            // in onReceive acts only when that broadcast reaches this receiver.
            IntentFilter filter = new IntentFilter();
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);

            VersionAdaptUtil.INSTANCE.registerReceiver(context, INSTANCE, filter, 2);
            LogUtils.log(context, "BluetoothReceiver.register INSTANCE=" + INSTANCE);
        }
    }

    public synchronized static void unregister(Context context) {
        if (INSTANCE != null) {
            try {
                // INSTANCE is cleared only after unregisterReceiver succeeds. If it throws, the
                // exception is swallowed and INSTANCE stays set, so a later register call does
                // nothing.
                context.unregisterReceiver(INSTANCE);
                INSTANCE = null;
            } catch (Exception e) {
                // ignored
            }
        }
    }

    /**
     * Returns the state of BluetoothAdapter.
     * BluetoothAdapter.STATE_OFF
     * BluetoothAdapter.STATE_ON
     */
    public static int getmBluetoothState() {
        // Without a default adapter the cached value is returned unchanged: -1 if nothing was
        // seen, or the last broadcast state.
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            mBluetoothState = BluetoothAdapter.getDefaultAdapter().isEnabled() ? BluetoothAdapter.STATE_ON : BluetoothAdapter.STATE_OFF;
        }
        return mBluetoothState;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The notification check uses the common auto-start option, while the ACL check further
        // down reads Preferences.getAutoStartOption.
        AutoStartOption atmOrg = CommonPreferences.getAutoStartOption(context);
        String action = intent.getAction();
        if (action != null && action.equals(BluetoothAdapter.ACTION_STATE_CHANGED)) {
            // A missing extra yields BluetoothAdapter.ERROR, which matches neither branch, so the
            // notification is left as it is.
            mBluetoothState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            // display notification and show the screen to turn on bluetooth if turned off
            if (mBluetoothState == BluetoothAdapter.STATE_OFF && (atmOrg == AutoStartOption.Bluetooth || atmOrg == AutoStartOption.Beacon || atmOrg == AutoStartOption.Drive)) {
                showNotification(context, atmOrg);
            } else if (mBluetoothState == BluetoothAdapter.STATE_ON) {
                clearNotification(context);
            }
        }

        // Runs for every broadcast, including state changes and devices that are not configured,
        // before any of the early returns below.
        VelApplication.startBackgroundServices(context);

        if (Preferences.getAutoStartOption(context) != AutoStartOption.Bluetooth)
            return;

        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // Adapter state broadcasts carry no device, so the method ends here for them.
        if (device == null)
            return;

        LogUtils.log(context, device.getName() + " " + intent.getAction());

        // Events from devices whose address is not in the configured auto-start list are ignored.
        if (!Preferences.getAutoStartBluetoothAddresses(context).contains(device.getAddress())) {
            return;
        }
        GPSTracking gpsTracking = new GPSTracking(context);
        Boolean connected;
        // The address is cleared before the branch. A disconnect therefore leaves it null, and
        // only a connect stores the device address.
        gpsTracking.setBluetoothAddress(null);
        if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(intent.getAction())) {
            connected = Boolean.TRUE;
            gpsTracking.setBluetoothAddress(device.getAddress());
        } else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction())) {
            connected = Boolean.FALSE;
        } else {
            return;
        }
        LogUtils.log(context, device + " send connected=" + connected);

        ServiceUtils.Companion.startService(context, new Intent(context, AutoStartService.class)
                .putExtra("EVENT_BLUETOOTH_CONNECTED", connected));
    }

    private void clearNotification(Context context) {
        NotificationManagerCompat manager = NotificationManagerCompat.from(context);
        // Cancels the notification id that showNotification posts under.
        manager.cancel(NotifyId.GeneralBase.getNotifyId());
    }

    /**
     * The parameter is the current auto-start option, whose descr fills the notification text.
     */
    private void showNotification(Context ctx, AutoStartOption bluetooth) {
        Intent btIntent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
        // The content tap and the action button both use this intent, which opens the system
        // Bluetooth settings.
        PendingIntent pendingIntent = ViewUtils.pendingIntentForActivity(ctx, btIntent);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(ctx, NotifyChannel.General.getChannelId())
                .setSmallIcon(FlavorUtils.getNotifyIconExpired(ctx))
                .setWhen(0)
                .setTicker(FlavorUtils.getString(ctx, R.string.auto_start_service_bluetooth_turn_on))
                .setContentTitle(FlavorUtils.getString(ctx, R.string.auto_start_service_bluetooth_turn_on))
                .setContentText(FlavorUtils.getString(ctx, R.string.auto_start_service_bluetooth_turn_on_txt, FlavorUtils.getAppName(), bluetooth.descr))
                .setContentIntent(pendingIntent)
                .setOngoing(true)
                .setGroup(this.getClass().getName())
                .setGroupSummary(!FlavorUtils.isMIUI());

        builder.addAction(FlavorUtils.getNotifyIconExpired(ctx), FlavorUtils.getString(ctx, R.string.auto_start_service_bluetooth_turn_on),
                pendingIntent);
        // Cancels notifications on the General channel before posting, so only this prompt remains
        // there; setOngoing keeps the user from swiping it away.
        ServiceUtils.Companion.notifyCancelByChannel(ctx, NotifyChannel.General.getChannelId());
        ServiceUtils.Companion.notifySend(ctx, NotifyId.GeneralBase.getNotifyId(), builder.build());
    }
}
