/*
 * Gates enabling and disabling of a background service on the static result code: start and stop
 * act only while startResult is 0, and start registers first. update then writes the enable or
 * disable state, with the notification resource id, to the device log, and records an error entry
 * if that write throws.
 */
package com.ralveto.triplog.util;

import android.content.Context;

import com.ralveto.Country;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.triplog.Preferences;

public class Sense360Utils {
	private static int startResult = -1;

	public static void register(Context ctx) {
		if(FlavorUtils.isMBurse() || Preferences.guessCountry(ctx)==Country.USA){
		}
	}

	public static void start(Context ctx, int notificationRes) {
		if (startResult != 0) return;
		register(ctx);
		update(ctx, true, notificationRes);
	}

	public static void stop(Context ctx, int notificationRes) {
		if (startResult != 0) return;
		update(ctx, false, notificationRes);
	}

	private static void update(Context ctx, boolean enable, int notificationRes) {
		Boolean success = false;
		try {
			LogUtils.log(ctx, "Sense360", "%s, notificationId=%d",
					enable ? "enabled" : "disabled", notificationRes);
		} catch (Exception e) {
			LogUtils.log(ctx, e, Sense360Utils.class.getSimpleName(),
					"Failed to " + (enable ? "enable" : "disable"));
		}
	}
}
