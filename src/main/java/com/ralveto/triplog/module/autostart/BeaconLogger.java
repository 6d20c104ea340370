/*
 * Sends the beacon library's log calls into the app's own log. updateBeaconLogging reads the debug
 * preference to set the library's verbose flag and, only when debug is on, installs an instance
 * holding the application context. Each of the ten level methods hands off to one of two private
 * log methods, chosen by whether a throwable is passed.
 */
package com.ralveto.triplog.module.autostart;

import android.content.Context;

import com.ralveto.appshared.util.LogUtils;
import com.ralveto.triplog.Preferences;

import org.altbeacon.beacon.logging.LogManager;
import org.altbeacon.beacon.logging.Logger;

public class BeaconLogger implements Logger
{
	private final Context context;

	public BeaconLogger(Context context)
	{
		this.context = context;
	}

	/**
	 * Turning debug off only clears the verbose flag; setLogger is not called, so an already
	 * installed logger stays in place.
	 */
	public static void updateBeaconLogging(Context context)
	{
		boolean debug = Preferences.isDebugLogs();
		LogManager.setVerboseLoggingEnabled(debug);
		// The application context is kept so the logger does not hold on to an activity.
		if (debug)
			LogManager.setLogger(new BeaconLogger(context.getApplicationContext()));
	}

	/**
	 * The level is dropped: every level routes to the same two methods.
	 */
	@Override
	public void v(String tag, String message, Object... args)
	{
		log(tag, message, args);
	}

	@Override
	public void v(Throwable t, String tag, String message, Object... args)
	{
		log(t, tag, message, args);
	}

	@Override
	public void d(String tag, String message, Object... args)
	{
		log(tag, message, args);
	}

	@Override
	public void d(Throwable t, String tag, String message, Object... args)
	{
		log(t, tag, message, args);
	}

	@Override
	public void i(String tag, String message, Object... args)
	{
		log(tag, message, args);
	}

	@Override
	public void i(Throwable t, String tag, String message, Object... args)
	{
		log(t, tag, message, args);
	}

	@Override
	public void w(String tag, String message, Object... args)
	{
		log(tag, message, args);
	}

	@Override
	public void w(Throwable t, String tag, String message, Object... args)
	{
		log(t, tag, message, args);
	}

	@Override
	public void e(String tag, String message, Object... args)
	{
		log(tag, message, args);
	}

	@Override
	public void e(Throwable t, String tag, String message, Object... args)
	{
		log(t, tag, message, args);
	}

	// Messages without a throwable are not logged
	@SuppressWarnings("unused")
	private void log(String tag, String message, Object... args)
	{
	}

	/**
	 * Tags are prefixed "BeaconLib-" and the message and arguments are passed on unformatted.
	 */
	private void log(Throwable t, String tag, String message, Object... args)
	{
		LogUtils.log(context, t, String.format("BeaconLib-%s", tag), message, args);
	}

}
