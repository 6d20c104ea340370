/*
 * Reacts to battery and power-save broadcasts to keep the app's background work going and to drive
 * power-based auto-start. One receiver instance is registered at a time through the synchronized
 * register and unregister pair. Every broadcast starts background services and a background daily
 * backup. A plug state is then worked out from the intent and the power-source setting, and passed
 * to AutoStartService when auto-start is set to follow power.
 */
package com.ralveto.triplog.module.autostart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.PowerManager;
import android.widget.Toast;

import com.brinedex.triplog.R;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.domain.AutoStartOption;
import com.ralveto.triplog.module.setting.AutoStartPowerSource;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.VelApplication;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.reminder.Reminder;
import com.ralveto.triplog.module.transfer.BackupRestore;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.util.VersionAdaptUtil;
import com.ralveto.triplog.util.service.ServiceUtils;

public class BatteryChangeReceiver extends BroadcastReceiver
{
	/**
	 * Set while registered; it guards against registering twice and is what unregister removes.
	 */
	private static BatteryChangeReceiver INSTANCE;

	public static synchronized void register(Context context)
	{
		if (INSTANCE == null)
		{
			INSTANCE = new BatteryChangeReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_BATTERY_CHANGED);
			filter.addAction(PowerManager.ACTION_POWER_SAVE_MODE_CHANGED);

			// The last argument is a flag passed on to the registration helper as given.
			VersionAdaptUtil.INSTANCE.registerReceiver(context,
					INSTANCE,
					filter,
					2);
			LogUtils.log(context, "BatteryChangeReceiver.register INSTANCE=" + INSTANCE);
		}
	}

	public static synchronized void unregister(Context context)
	{
		if (INSTANCE != null)
		{
			try
			{
				// Any exception from unregistering is swallowed; INSTANCE is cleared only when
				// unregistering succeeds, so a failed call leaves it set.
				LogUtils.log(context, "BatteryChangeReceiver.unregister INSTANCE=" + INSTANCE);
				context.unregisterReceiver(INSTANCE);
				INSTANCE = null;
			}
			catch (Exception ex)
			{
			}
		}
	}

	public static String getPowerSaveWarningStr(Context context)
	{
		return FlavorUtils.getString(context, R.string.auto_start_service_power_save_warning, FlavorUtils.getAppName());
	}

	@Override
	public void onReceive(final Context context, Intent intent)
	{
		LogUtils.log(context, "BatteryChangeReceiver.onReceive " + intent);
		// Battery-changed broadcasts also arrive on level and status changes, so this work runs
		// repeatedly, not only on plug events.
		VelApplication.startBackgroundServices(context);
		ViewUtils.runBackground(context, new Runnable()
		{
			@Override
			public void run()
			{
				// Errors from the backup or the user-info send are ignored so that they cannot
				// stop the plug handling below.
				try
				{
					BackupRestore.dailyBackup(context);
					MainActivity.sendMobileUserInfo(context);
				}
				catch (Exception ex)
				{
				}
			}
		});

		String action = intent.getAction();
		if (PowerManager.ACTION_POWER_SAVE_MODE_CHANGED.equals(action))
		{
			// Power-save changes only raise a warning when the mode turns on, and never reach the
			// auto-start logic.
			if (AndroidUtils.isPowerSaveMode(context))
				TripLogViewUtils.toast(context, getPowerSaveWarningStr(context), Toast.LENGTH_LONG);
			return;
		}
		// -1 means unknown, 0 unplugged, 1 plugged into a source that counts, and 2 plugged into a
		// source the setting excludes.
		int pluggedIn = -1;
		if (Intent.ACTION_BATTERY_CHANGED.equals(action)) // Connected / disconnected
		{
			int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
			switch (plugged)
			{
			case BatteryManager.BATTERY_PLUGGED_AC:
				Reminder.remind(context);
				pluggedIn = 1;
				break;
			case BatteryManager.BATTERY_PLUGGED_USB:
			case BatteryManager.BATTERY_PLUGGED_WIRELESS:
			case BatteryManager.BATTERY_PLUGGED_DOCK:
				// USB, wireless and dock power only count as plugged in when the power-source
				// setting is ALL; otherwise they report 2 and no reminder is sent.
				if (Preferences.getAutoStartPowerSource(context) == AutoStartPowerSource.ALL)
				{
					Reminder.remind(context);
					pluggedIn = 1;
				}
				else
				{
					pluggedIn = 2;
				}
				break;
			// EXTRA_PLUGGED is 0 when running on battery; any other unlisted value leaves
			// pluggedIn at -1.
			case 0:
				pluggedIn = 0;
				break;
			}
		}
		else
		{
			// The connect and disconnect actions are only honoured when every power source counts.
			if (Preferences.getAutoStartPowerSource(context) != AutoStartPowerSource.ALL)
			{
				// Ignore if this option is not enabled
			}
			else if (Intent.ACTION_POWER_CONNECTED.equals(action))
			{
				pluggedIn = 1;
			}
			else if (Intent.ACTION_POWER_DISCONNECTED.equals(action))
			{
				pluggedIn = 0;
			}
		}
		LogUtils.log(context, "BatteryChangeReceiver pluggedIn=" + pluggedIn + ", action=" + intent.getAction() +
				", plugged=" + intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) +
				", status=" + intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1));

		// The service is only started when auto-start follows power, and then it gets every
		// computed state, including -1 and 2.
		boolean isPowerAutoStart = Preferences.getAutoStartOption(context) == AutoStartOption.Power;
		if (isPowerAutoStart)
		{
			ServiceUtils.Companion.startService(context, new Intent(context, AutoStartService.class)
			.putExtra("EVENT_PLUGGED_IN", pluggedIn));
		}
	}

	/**
	 * Matches the 0 that EXTRA_PLUGGED reports on battery.
	 */
	private static final int BATTERY_UNPLUGGED = 0;

}
