package com.ralveto.appshared.activeandroid;

import java.lang.reflect.Field;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;

/**
 * Test helper: before Robolectric sets up the next test, the background jobs and syncs that the
 * last test's app started run to their end, so that what they post to the main looper is dropped
 * with it rather than run in the next test (or while that test's environment is half made). A job
 * of the background pool gets 10 s: one that runs longer is a timer (the SMS login page's 60 s
 * resend countdown), whose ticks only relabel that earlier page.
 */
public class EarlierJobsEnd implements TestEnvironmentLifecyclePlugin {
	@Override
	public void onSetupApplicationState() {
		if (!(RuntimeEnvironment.application instanceof Application)) return;
		Application app = (Application) RuntimeEnvironment.application;
		try {
			Field pool = Application.class.getDeclaredField("mExecutor");
			pool.setAccessible(true);
			ThreadPoolExecutor jobs = (ThreadPoolExecutor) pool.get(app);
			app.backgroundSync(() -> null).get(90, TimeUnit.SECONDS);
			long end = System.currentTimeMillis() + 10000;
			while (jobs.getActiveCount() > 0 && System.currentTimeMillis() < end) {
				Thread.sleep(20);
			}
			// the syncs that those jobs queued
			app.backgroundSync(() -> null).get(90, TimeUnit.SECONDS);
		} catch (Exception e) {
			throw new IllegalStateException("the last test's background jobs did not end", e);
		}
	}
}
