/*
 * Runs a set of background checks on every system time tick, roughly once a minute, while a single
 * receiver is registered. Each tick it pings the magic-trip service for the Magic and Apps
 * auto-start options, and starts or stops GPS tracking for the Time option based on the configured
 * timeframe. For the Apps option with usage access, it tracks which whitelisted app is in the
 * foreground and saves it through AppUsageUtils. It also starts the background location service on
 * every tick. The static receiver instance and the static current app usage are shared across
 * ticks and set when the receiver is registered.
 */
package com.ralveto.triplog.module.autostart;

import android.app.usage.UsageEvents;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralveto.appshared.util.CrashLogger;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.domain.AutoStartOption;
import com.ralveto.domain.TrackingMethod;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.GPSTracking;
import com.ralveto.triplog.domain.GPSTrackingStatus;
import com.ralveto.triplog.module.gpstracking.GPSTrackingService;
import com.ralveto.triplog.module.location.LoadBgLocationService;
import com.ralveto.triplog.util.AppUsageUtils;
import com.ralveto.triplog.util.PermisionUtils;
import com.ralveto.triplog.util.VersionAdaptUtil;
import com.ralveto.triplog.util.service.ServiceUtils;

import java.util.Calendar;
import java.util.List;

/**
 * BroadcastReceiver for the TIME_TICK intent.
 */
public class TimeTickReceiver extends BroadcastReceiver {

	private static TimeTickReceiver INSTANCE;

	/**
	 * The static INSTANCE guard makes repeat calls no-ops, so the receiver is registered at most
	 * once per process until unregister clears it.
	 */
	public static synchronized void register(Context context) {
		if (INSTANCE == null) {
			INSTANCE = new TimeTickReceiver();

			VersionAdaptUtil.INSTANCE.registerReceiver(context, INSTANCE, new IntentFilter(Intent.ACTION_TIME_TICK), 2);

			LogUtils.log(context, "TimeTickReceiver.register INSTANCE=" + INSTANCE);
			// Seeds the tracked foreground app from the stored value so the first tick can compare
			// against it.
			currentAppUsage = AppUsageUtils.getCurrentAppUsage(context);
            LogUtils.log(context, "--register--currentAppUsage---" + (currentAppUsage == null? "null":currentAppUsage.toString()));
		}
	}

	public static synchronized void unregister(Context context) {
		LogUtils.log(context, "TimeTickReceiver.unregister");
		if (INSTANCE != null) {
			try {
				context.unregisterReceiver(INSTANCE);
				// INSTANCE is cleared only after a successful unregister, so a later register call
				// can create and register a fresh receiver.
				INSTANCE = null;
				LogUtils.log(context, "TimeTickReceiver.unregister Done");
			}
			catch (Exception e) {}
		}
	}

	/**
	 * Holds the whitelisted app last seen moving to the foreground, kept between ticks and written
	 * back on every Apps check.
	 */
	private static AppUsageUtils.AppUsageInfo currentAppUsage;

	public void onReceive(Context context, Intent intent) {

		CrashLogger.log(context, "TimeTickReceiver.onReceive " + intent);

		AutoStartOption autoStartOption = Preferences.getAutoStartOption(context);
		
		if (autoStartOption == AutoStartOption.Magic || autoStartOption == AutoStartOption.Apps) {
            CrashLogger.log(context, "TimeTickReceiver.onReceive, start service");
			ServiceUtils.Companion.startService(context, new Intent(context, MagicTripService.class)
					.putExtra(GPSTrackingService.Command.class.getName(), GPSTrackingService.Command.UPDATE_LOCATION));
		}

		// The timeframe check runs on every tick, but it returns early unless the Time option is
		// selected.
		autoStartTimeframe(context);
		updateCurrentAppUsage(context);

		// Every minute, start the background location service.
		trackLocation(context);
	}
	private void trackLocation(Context context) {
		LoadBgLocationService.Companion.start(context);
	}


    private void updateCurrentAppUsage(Context context) {
		if (Preferences.getAutoStartOption(context) == AutoStartOption.Apps
				&& PermisionUtils.isUsageAccess(context)) {
			checkWhitelistAppStatus(context);
		}
	}
    private void checkWhitelistAppStatus(Context context) {
		// Check from 62 secs ago:
		List<AppUsageUtils.AppUsageInfo> whitelistApps = AppUsageUtils.getRecentlyAppInWhitelist(context, 62 * 1000L);
		// Entries are applied in list order, so later entries override earlier ones. For example,
		// with the current app A and the entries [A to foreground, A paused], the first entry sets
		// A and the second clears it, which leaves null.
		for (int i = 0; i < whitelistApps.size(); i++) {
			AppUsageUtils.AppUsageInfo info = whitelistApps.get(i);
			if (currentAppUsage != null && info.mPackageName.equals(currentAppUsage.mPackageName)
					&& info.mLastEvent == UsageEvents.Event.ACTIVITY_PAUSED) {
				currentAppUsage = null;
			}
			if (info.mLastEvent == UsageEvents.Event.MOVE_TO_FOREGROUND) {
				currentAppUsage = info;
			}

		}
		if (currentAppUsage != null) {
			LogUtils.log(context, "Set Current Driver App=" + currentAppUsage);
        }
		// Saved even when null, so a paused app also clears the stored value.
		AppUsageUtils.setCurrentAppUsage(context, currentAppUsage);
	}

	/**
	 * Based on the current time, either starts or stops the GPSTrackingService if the "time"
	 * autostart option is set.
	 * 
	 * @param context
	 *            the Context.
	 */
	private void autoStartTimeframe(Context context) {

		// Only the values 0 and 2 lead to an action below. Any value of -1 or less returns early,
		// and other values leave tracking as it is.
		int inTimeframeStatus = AutoStartSettings.inTimeframeStatus(context,
				Calendar.getInstance());

		// Not the "time" option, or no timeframe status.
		if (Preferences.getAutoStartOption(context) != AutoStartOption.Time || inTimeframeStatus <= -1 ) {
			return;
		}

		GPSTracking gpsTracking = new GPSTracking(context);

		// Status stopped and now in timeframe.
		if (inTimeframeStatus == 0 && gpsTracking.getStatus() == GPSTrackingStatus.STOPPED) {
			ServiceUtils.Companion.startService(context, new Intent(context, GPSTrackingService.class)
					.putExtra(GPSTrackingService.Command.class.getName(), GPSTrackingService.Command.START).putExtra(
							TrackingMethod.class.getName(), TrackingMethod.AT));
		}
		// Status tracking and the timeframe is over.
		else if (inTimeframeStatus == 2 && gpsTracking.getStatus() == GPSTrackingStatus.TRACKING) {
			ServiceUtils.Companion.startService(context, new Intent(context, GPSTrackingService.class)
					.putExtra(GPSTrackingService.Command.class.getName(), GPSTrackingService.Command.STOP));
		}
	}
}
