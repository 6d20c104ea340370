/*
 * Wraps Android platform queries behind static helpers: release checks, cursor column reads,
 * package and account lookups, connectivity, sound playback and Bluetooth. passMinRelease is the
 * shared version gate, used here by showMinReleaseWarning and getAppInstallTime and elsewhere by
 * GPSLocation. getDevicePrimaryEmail may store the user email in CommonPreferences, which
 * getClientInfo later reads. Many lookups swallow exceptions and return null, 0 or false instead
 * of throwing.
 */
package com.ralveto.util;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Patterns;

import com.ralveto.CommonPreferences;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Pattern;

/**
 * Utility methods related to the Android library.
 */
public class AndroidUtils {

	/**
	 * Release strings for passMinRelease; they compare numerically, so "4.0" equals "4".
	 */
	public static final String ANDROID_2_1 = "2.1";
	public static final String ANDROID_2_2 = "2.2";
	public static final String ANDROID_2_3 = "2.3";
	public static final String ANDROID_4_0 = "4.0";
	public static final String ANDROID_4_2 = "4.2";
	public static final String ANDROID_4_3 = "4.3";
	public static final String ANDROID_6_0 = "6.0";

	public static final String MODEL_NEXUS_6 = "Nexus 6";

	public static String getDeviceId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	/**
	 * Returns true if current device passes the given min release of Android.
	 */
	public static boolean passMinRelease(String minRel) {
		// Compares release strings numerically part by part, so "10" passes "6.0" and "2.3.6"
		// passes "2.3".
		return compareReleases(Build.VERSION.RELEASE, minRel) >= 0;
	}

	/**
	 * A release that is empty or does not start with a digit falls back to plain String ordering.
	 * Otherwise the dot-separated parts are compared in order, and a missing part counts as 0, so
	 * "4.2" equals "4.2.0". For "4.1.2" against "4.2", the first parts tie (4 - 4), then 1 - 2 =
	 * -1, so the result is negative.
	 */
	private static int compareReleases(String rel, String minRel) {
		if (rel.isEmpty() || !Character.isDigit(rel.charAt(0))) {
			return rel.compareTo(minRel);
		}
		String[] a = rel.split("\\.");
		String[] b = minRel.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int diff = releasePart(a, i) - releasePart(b, i);
			if (diff != 0) {
				return diff;
			}
		}
		return 0;
	}

	/**
	 * Reads only the leading digits of a part, so "3a" gives 3, and a part with no leading digit,
	 * or past the end of the array, gives 0.
	 */
	private static int releasePart(String[] parts, int i) {
		int n = 0;
		if (i < parts.length) {
			for (char ch : parts[i].toCharArray()) {
				if (ch < '0' || ch > '9') {
					break;
				}
				n = n * 10 + (ch - '0');
			}
		}
		return n;
	}

	/**
	 * Returns true if current device does not pass the given min release of
	 * Android. In that case an alert is shown, so the caller can just return
	 * from the current method.
	 */
	public static boolean showMinReleaseWarning(Activity act, String minRel) {
		// True means the feature is blocked and an alert is already on screen.
		boolean ret = false;
		if (!passMinRelease(minRel)) {
			ret = true;
			ViewUtils.alert(act, "Minimum Android Version " + minRel + " Required",
					"Sorry, your current Android version is " + Build.VERSION.RELEASE
							+ ". However, version " + minRel + " or above is required for this feature.", null);
		}
		return ret;
	}

	/**
	 * Whether or not we are running on a specific Device.
	 */
	public static boolean isDeviceModelIn(String... models) {
		return ArrayUtils.contains(models, Build.MODEL);
	}

	public static String getString(Cursor cursor, String colName) {
		// getColumnIndex returns -1 for an unknown column, which maps to null here and to 0 in
		// getInt, instead of a cursor read on a bad index.
		int colIdx = cursor.getColumnIndex(colName);
		return colIdx < 0 ? null : cursor.getString(colIdx);
	}

	public static int getInt(Cursor cursor, String colName) {
		int colIdx = cursor.getColumnIndex(colName);
		return colIdx < 0 ? 0 : cursor.getInt(colIdx);
	}

	public static String getAppVersion(Context c) {
		// Stays null if the package lookup throws.
		String appVersion = null;
		try {
			PackageInfo pInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
			appVersion = pInfo.versionName;
		} catch (Exception e) {
		}
		return appVersion;
	}

	public static long getAppInstallTime(Context c) {
		long ret = 0;
		try {
			// On 2.3 and later, firstInstallTime is read by reflection. Earlier releases use the
			// APK file's modification time. Any failure leaves 0.
			if (passMinRelease(ANDROID_2_3)) {
				PackageInfo pInfo = c.getPackageManager().getPackageInfo(c.getPackageName(), 0);
				Field f = PackageInfo.class.getField("firstInstallTime");
				ret = (Long) f.get(pInfo);
			} else {
				ApplicationInfo appInfo = c.getPackageManager().getApplicationInfo(c.getPackageName(), 0);
				ret = new File(appInfo.sourceDir).lastModified();
			}
		} catch (Exception e) {
		}
		return ret;
	}

	/**
	 * Returns the first email found on the device.
	 */
	public static String getDevicePrimaryEmail(Context c) {
		try {
			Pattern emailPattern = Patterns.EMAIL_ADDRESS;
			AccountManager accountManager = AccountManager.get(c);
			Account[] accounts = accountManager.getAccounts();
			// The first account whose name matches the email pattern wins. It is saved as the user
			// email only when none is stored yet, so an existing choice is never overwritten. The
			// method returns null when no account matches or on an exception, which is logged.
			for (Account account : accounts) {
				String email = new String(account.name);
				LogUtils.log(c, "possibleEmail=" + email);
				if (emailPattern.matcher(email).matches()) {
					if (StringUtils.isEmpty(CommonPreferences.getUserEmail())) {
						CommonPreferences.setUserEmail(c, email);
					}
					return email;
				}
			}
			return null;
		} catch (Exception e) {
			LogUtils.log(c, ObjectUtils.getStackTrace(e));
		}
		return null;
	}

	private static ConnectivityManager getConnectivityManager(Context c) {
		return (ConnectivityManager) c
				.getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	/**
	 * Returns true if Wifi is ON.
	 */
	public static boolean isWifiOn(Context c) {
		NetworkInfo active = getConnectivityManager(c)
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A null NetworkInfo means this network type is not present, which counts as off. The same
		// holds in isCellDataOn and isInternetOn.
		return active != null && active.isConnected();
	}

	/**
	 * Returns true if Cell data network is ON.
	 */
	public static boolean isCellDataOn(Context c) {
		NetworkInfo active = getConnectivityManager(c)
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		return active != null && active.isConnected();
	}

	/**
	 * Returns true if active network (either WiFi or Cell) is connected to the
	 * Internet.
	 */
	public static boolean isInternetOn(Context c) {
		NetworkInfo active = getConnectivityManager(c)
				.getActiveNetworkInfo();
		return active != null && active.isConnected();
	}

	public static void playSound(Context c, int soundId) {
		MediaPlayer mp = MediaPlayer.create(c, soundId);
		// The player is kept nowhere else, so this listener is the only place it gets released.
		mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			// Clean up resources.
			@Override
			public void onCompletion(MediaPlayer mp) {
				mp.reset();
				mp.release();
			}
		});
		mp.start();
	}

	/**
	 * Returns a String describing this client app: version, country, time
	 * zone, Android release, payment plan and user email.
	 */
	public static String getClientInfo(Context c) {
		// Integer division truncates toward zero: +5:30 (19800000 ms) gives 5, and -3:30 gives -3.
		// A negative value already carries its '-', so '+' is added only for zero or more. With
		// version "3.1", country "US" and UTC-5, the string starts "v3.1-US-5-Android-".
		long tzOffsetHrs =
				TimeZone.getDefault().getRawOffset() / 3600000L;
		StringBuilder sb = new StringBuilder(32)
				.append('v').append(AndroidUtils.getAppVersion(c)).append('-')
				.append(Locale.getDefault().getCountry());
		if (tzOffsetHrs >= 0L) {
			sb.append('+');
		}
		sb.append(tzOffsetHrs)
				.append("com.brinedex.triplog".equals(c.getPackageName()) ? "-Android2-" : "-Android-")
				.append(Build.VERSION.RELEASE).append('-')
				.append(StringUtils.toLowerCase(ObjectUtils.toString(CommonPreferences.getPaymentPlan())));
		// The email is appended only when one is stored, possibly by getDevicePrimaryEmail.
		if (CommonPreferences.getUserEmail() != null) {
			sb.append('-').append(CommonPreferences.getUserEmail());
		}
		return sb.toString();
	}

	/**
	 * Returns true if the screen is locked.
	 */
	public static boolean isScreenLocked(Context context) {
		return ((KeyguardManager) context
				.getSystemService(Context.KEYGUARD_SERVICE))
				.inKeyguardRestrictedInputMode();
	}

	/**
	 * Returns true if current mode is landscape, else false is returned for
	 * portrait.
	 */
	public static boolean isLandscapeMode(Context c) {
		Resources r = c.getResources();
		return r.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
	}

	/**
	 * Returns true if this app is compiled in debug mode.
	 */
	public static boolean isDebug(Context context) {
		try {
			PackageInfo packInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// Same bit as ApplicationInfo.FLAG_DEBUGGABLE. A failed lookup returns false.
			final int FLAG_DEBUGGABLE = 0x2; /* ApplicationInfo. */
			return (packInfo.applicationInfo.flags & FLAG_DEBUGGABLE) != 0;
		} catch (Exception e) {
		}
		return false;
	}

	public static List<BluetoothDevice> getPairedBluetoothDevices() {
		// Never null: an empty list is returned when there is no adapter or no bonded set.
		List<BluetoothDevice> list = new ArrayList<BluetoothDevice>();
		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		if (bluetooth != null) {
			Set<BluetoothDevice> paired = bluetooth.getBondedDevices();
			if (paired != null) {
				list.addAll(paired);
			}
		}
		return list;
	}

	public static boolean isAppInstalled(Context c, String appPackageName) {
		try {
			// getPackageInfo throws for an unknown package; that is caught and reported as not
			// installed.
			return c.getPackageManager().getPackageInfo(appPackageName, 0) != null;
		} catch (Exception e) {
		}
		return false;
	}

	public static void openApp(Context c, String appPackageName) {
		// When the package has no launch intent, nothing is started and no error is raised.
		Intent i = c.getPackageManager().getLaunchIntentForPackage(appPackageName);
		if (i != null) {
			c.startActivity(i);
		}
	}

}
