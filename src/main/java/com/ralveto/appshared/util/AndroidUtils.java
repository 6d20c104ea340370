/*
 * Wraps Android platform queries used across the shared app code: device and app identity,
 * connectivity, lock and orientation state, paired Bluetooth devices, launching other apps, and
 * battery-optimization prompts. Most methods are stateless static calls against system services,
 * with onOrAbove gating version-specific paths. Persistent state lives in CommonPreferences: the
 * cached device id and two battery-prompt counters, which needToIgnoreBatteryOptimization reads
 * and requestIgnoreBatteryOptimization advances, so both must use the same keys. getClientInfo
 * assembles an identifying string from app version, locale, time zone, OS release, the plan from
 * getPlanStr and the stored user email.
 */
package com.ralveto.appshared.util;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.util.Patterns;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.brinedex.appshared.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.util.ArrayUtils;
import com.ralveto.util.ObjectUtils;
import com.ralveto.util.StringUtils;
import com.ralveto.web.PaymentPlan;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Pattern;

public class AndroidUtils {
  /**
   * API levels compared against Build.VERSION.SDK_INT by onOrAbove; levels with no constant here,
   * such as 25 or 27, must be passed as raw numbers.
   */
  public static final int    ANDROID_2_1   = 7;
  public static final int    ANDROID_2_2   = 8;
  public static final int    ANDROID_2_3   = 9;
  public static final int    ANDROID_4_0   = 14;
  public static final int    ANDROID_4_1   = 16;
  public static final int    ANDROID_4_2   = 17;
  public static final int    ANDROID_4_3   = 18;
  public static final int    ANDROID_4_4   = 19;
  public static final int    ANDROID_5_0   = 21;
  public static final int    ANDROID_5_1   = 22;
  public static final int    ANDROID_6_0   = 23;
  public static final int    ANDROID_7_0   = 24;
  public static final int    ANDROID_8_0   = 26;
  public static final int    ANDROID_9_0   = 28;
  public static final int    ANDROID_10_0  = 29;
  public static final int    ANDROID_11_0  = 30;
  public static final int    ANDROID_12_0  = 31;
  public static final int    ANDROID_13_0  = 33;
  public static final int    ANDROID_14_0  = 34;
  public static final String MODEL_NEXUS_6 = "Nexus 6";

  /**
   * Resolution order: a value already stored in CommonPreferences, then
   * Settings.Secure.ANDROID_ID, then a random UUID with its dashes removed (32 hex characters).
   * Whatever is chosen is written back, so later calls return the same id even when it was random.
   */
  public static String getDeviceId(final Context context) {
    String deviceId = CommonPreferences.getDeviceId(context);
    if (deviceId != null) {
      return deviceId;
    }
    deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    if (deviceId == null) {
      deviceId = UUID.randomUUID().toString().replace("-", "");
    }
    CommonPreferences.setDeviceId(context, deviceId);
    return deviceId;
  }

  public static boolean onOrAbove(final int targetVersion) {
    return android.os.Build.VERSION.SDK_INT >= targetVersion;
  }

  /**
   * Returns true only when the device is below minRelease and the alert was shown; the body string
   * gets the current SDK_INT and minRelease as format arguments, the title gets only minRelease.
   */
  public static boolean showMinReleaseWarning(final Activity activity, final int minRelease) {
    if (onOrAbove(minRelease)) {
      return false;
    }
    final String message = ViewUtils.getStr(activity, R.string.android_utils_min_release_warning_body, android.os.Build.VERSION.SDK_INT, minRelease);
    final String mainTitle = ViewUtils.getStr(activity, R.string.android_utils_min_release_warning_title, minRelease);
    ViewUtils.alert(activity, mainTitle, message, null);
    return true;
  }

  public static boolean isDeviceModelIn(final String... deviceModels) {
    return ArrayUtils.contains(deviceModels, Build.MODEL);
  }

  public static boolean isDebug(final Context context) {
    return false;
  }

  /**
   * getColumnIndex returns -1 for an unknown column, which maps to null here and to 0 in getInt,
   * so callers cannot tell a missing column from a stored null or zero.
   */
  public static String getString(final Cursor cursor, final String col) {
    final int i = cursor.getColumnIndex(col);
    if (i < 0)
      return null;
    return cursor.getString(i);
  }

  public static int getInt(final Cursor cursor, final String col) {
    final int i = cursor.getColumnIndex(col);
    if (i < 0)
      return 0;
    return cursor.getInt(i);
  }

  /**
   * Returns null when the package lookup throws.
   */
  public static String getAppVersion(final Context context) {
    try {
      return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    } catch (final Exception e) {
      return null;
    }
  }

  /**
   * Any failure yields 0. On API 9 and above firstInstallTime is read reflectively; older releases
   * fall back to the last-modified time of the installed APK file at sourceDir.
   */
  public static long getAppInstallTime(final Context context) {
    try {
      if (onOrAbove(ANDROID_2_3)) {
        final PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        return (Long)PackageInfo.class.getField("firstInstallTime").get(pInfo);
      }
      final ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
      return new File(appInfo.sourceDir).lastModified();
    } catch (final Exception e) {
      return 0;
    }
  }

  /**
   * @param applicationContext use the application context
   * @return primary email address of device; returns null if not discovered
   */
  public static String getDevicePrimaryEmail(final Context applicationContext) {
    // Returns the first account name, in AccountManager order, that matches
    // Patterns.EMAIL_ADDRESS. Every candidate is written through LogUtils before matching, and any
    // exception is logged and ends the search with null.
    try {
      final Pattern emailPattern = Patterns.EMAIL_ADDRESS;
      final AccountManager accountManager = AccountManager.get(applicationContext);
      final Account[] accounts = accountManager.getAccounts();
      for (final Account account : accounts) {
        final String possibleEmail = new String(account.name);
        LogUtils.log(applicationContext, "possibleEmail=" + possibleEmail);
        if (emailPattern.matcher(possibleEmail).matches()) {
          return possibleEmail;
        }
      }
    } catch (final Exception e) {
      LogUtils.log(applicationContext, ObjectUtils.getStackTrace(e));
    }
    return null;
  }

  private static ConnectivityManager getConnectivityManager(final Context context) {
    return (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
  }

  public static boolean isWifiOn(final Context context) {
    final ConnectivityManager cm = getConnectivityManager(context);
    final NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
    // getNetworkInfo returns null when the device has no network of this type, which counts as not
    // connected; isCellDataOn follows the same rule.
    if (wifiInfo == null) {
      return false;
    } else {
      return wifiInfo.isConnected();
    }
  }

  public static boolean isCellDataOn(final Context context) {
    final ConnectivityManager cm = getConnectivityManager(context);
    final NetworkInfo cellInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
    if (cellInfo == null)
      return false;
    return cellInfo.isConnected();
  }

  public static boolean isInternetOn(final Context context) {
    final ConnectivityManager cm = getConnectivityManager(context);
    // Checks only the active network, so any connected transport, not just wifi or cellular, gives
    // true.
    final NetworkInfo netInfo = cm.getActiveNetworkInfo();
    return netInfo != null && netInfo.isConnected();
  }

  /**
   * Playback runs through ViewUtils.runBackground, and the player resets and releases itself in
   * onCompletion. Any exception, including the one raised when MediaPlayer.create returns null for
   * an unplayable resource, is swallowed, so the caller never learns that a sound failed.
   */
  public static void playSound(final Context context, final int sound) {
    final Runnable r = new Runnable() {
      @Override
      public void run() {
        try {
          final MediaPlayer mp = MediaPlayer.create(context, sound);
          mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(final MediaPlayer mp) {
              mp.reset();
              mp.release();
            }
          });
          mp.start();
        } catch (final Exception e) {}
      }
    };
    ViewUtils.runBackground(context, r);
  }

  public static boolean isMLog(final Context context) {
    if (context == null)
      return false;
    return "com.mburse.mlog".equals(context.getPackageName());
  }

  public static boolean isOnLoad(final Context context) {
    if (context == null)
      return false;
    return "com.onload.trucking".equals(context.getPackageName());
  }

  public static boolean isTriplog(final Context context) {
    // Unlike the other two package checks, a null context counts as a match here, so getAppName
    // and getWebSite take their first branch when given null.
    if (context == null)
      return true;
    return "com.brinedex.triplog".equals(context.getPackageName());
  }

  public static String getAppName(final Context context) {
    // Checks run in a fixed order and the first match wins; an unrecognised package yields an
    // empty string, as in getWebSite.
    return isTriplog(context) ? "TripLog" : (isOnLoad(context) ? "OnLoad" : (isMLog(context) ? "mLog" : ""));
  }

  public static String getWebSite(final Context context) {
    return isTriplog(context) ? "site-one.example" : (isOnLoad(context) ? "site-two.example" : (isMLog(context) ? "site-three.example" : ""));
  }

  /**
   * Builds, in order: an "ML-" prefix when isMLog, 'v' and the app version, '-' and the country
   * code, the signed whole-hour UTC offset, an OS tag, the OS release, '-' and the plan
   * lower-cased with spaces removed, then '-' and the user email when one is stored.
   */
  public static String getClientInfo(final Context context) {
    final TimeZone tz = TimeZone.getDefault();
    // Raw offset in milliseconds divided by INTERVAL_HOUR (3,600,000) gives whole hours truncated
    // toward zero, ignoring daylight saving: UTC+5:30 gives 19,800,000 / 3,600,000 = 5, and
    // UTC-3:30 gives -3.
    final long timezoneOffset = tz.getRawOffset() / (AlarmManager.INTERVAL_HOUR);
    final StringBuilder clientInfo = new StringBuilder(32);
    if (isMLog(context)) {
      clientInfo.append("ML-");
    }
    clientInfo.append('v');
    clientInfo.append(AndroidUtils.getAppVersion(context));
    clientInfo.append('-');
    clientInfo.append(Locale.getDefault().getCountry());
    // Negative values already carry their '-' when the long is appended, so only zero and positive
    // offsets need an explicit '+', giving e.g. "+0" or "+5".
    if (timezoneOffset >= 0)
      clientInfo.append('+');
    clientInfo.append(timezoneOffset);
    // Two of the three recognised packages send "-Android2-"; any other package, including the one
    // given the "ML-" prefix, sends "-Android-".
    clientInfo.append((isTriplog(context) || isOnLoad(context)) ? "-Android2-" : "-Android-");
    clientInfo.append(android.os.Build.VERSION.RELEASE);
    clientInfo.append('-');
    clientInfo.append(StringUtils.remove(getPlanStr(context).toLowerCase(), ' '));
    if (CommonPreferences.getUserEmail() != null) {
      clientInfo.append('-');
      clientInfo.append(CommonPreferences.getUserEmail());
    }
    return clientInfo.toString();
  }

  public static String getPlanStr(final Context context) {
    // refresh runs first so the context-free getPaymentPlan reads current values. Precedence:
    // basic-plan users get the BASIC display name; otherwise an account with a resume date shows
    // the paused label upper-cased; otherwise a trial on any plan but FREE shows the trial label;
    // otherwise the plan formats itself from the user count and the showTime flag.
    CommonPreferences.refresh(context);
    final PaymentPlan currentPlan = CommonPreferences.getPaymentPlan();
    return CommonPreferences.isBasicPlanUser(context) ? PaymentPlan.BASIC.display :
        (CommonPreferences.getAccountResumeDate(context) != null ?
            ViewUtils.getStr(context, R.string.acc_fragment_paused_plan).toUpperCase() :
            (CommonPreferences.isTrial(context) && currentPlan != PaymentPlan.FREE) ?
                ViewUtils.getStr(context, R.string.acc_fragment_trial_plan) :
                currentPlan.getDisplay(CommonPreferences.getnUsers(context), CommonPreferences.showTime(context)));
  }

  /**
   * CrashLogger.log(Context, String) uses this to skip Crashlytics while the keyguard is showing.
   */
  public static boolean isKeyguardLocked(final Context context) {
    final KeyguardManager myKM = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);
    if( myKM.isKeyguardLocked()) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Uses inKeyguardRestrictedInputMode, a separate KeyguardManager query from the one in
   * isKeyguardLocked.
   */
  public static boolean isScreenLocked(final Context context) {
    final KeyguardManager myKM = (KeyguardManager)context.getSystemService(Context.KEYGUARD_SERVICE);

    if( myKM.inKeyguardRestrictedInputMode()) {
      return true;
    } else {
      return false;
    }
  }

  public static boolean isLandscapeMode(final Context context) {
    return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
  }

  /**
   * Overload that always requests the permission when it is missing.
   */
  public static List<BluetoothDevice> getPairedBluetoothDevices(final Activity activity, final Fragment fragment) {
    return getPairedBluetoothDevices(activity, fragment, true);
  }

  /**
   * Returns null, not an empty list, when there is no Bluetooth adapter or when BLUETOOTH_CONNECT
   * is not granted on API 31 and above. In that case, if requestPermission is true, the request
   * goes through the fragment when given, otherwise the activity; its result arrives with request
   * code 123 in that component's onRequestPermissionsResult, and the caller must call again
   * afterwards.
   */
  public static List<BluetoothDevice> getPairedBluetoothDevices(final Activity activity, final Fragment fragment, final Boolean requestPermission) {
    final List<BluetoothDevice> r = new ArrayList<BluetoothDevice>();
    final BluetoothAdapter blueAdapter = BluetoothAdapter.getDefaultAdapter();

    if (blueAdapter == null)
      return null;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
      if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.BLUETOOTH_CONNECT) !=
          PackageManager.PERMISSION_GRANTED) {

        if (!requestPermission) {
          return null;
        }

        final String[] permissions = new String[] { Manifest.permission.BLUETOOTH_CONNECT };
        if (fragment != null) {
          fragment.requestPermissions(permissions, 123);
        } else {
          activity.requestPermissions(permissions, 123);
        }
        return null;
      }
    }


    // The permission check above covers only API 31 and above; the annotation silences the lint
    // warning for this call.
    @SuppressLint("MissingPermission") final Set<BluetoothDevice> list = blueAdapter.getBondedDevices();
    if(list != null) {
      for (BluetoothDevice btDevice : list) {
        // Devices with no name or no address are skipped, so the result may be shorter than the
        // bonded set.
        if(btDevice != null && btDevice.getName() != null && btDevice.getAddress() != null) {
          r.add(btDevice);
        }
      }
    }

    return r;
  }

  public static boolean isAppInstalled(final Context context, final String packageName) {
    // getPackageInfo throws NameNotFoundException for a package that is not installed, which the
    // catch turns into false.
    try {
      final PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
      return packageInfo != null;
    } catch (final Exception e) {
      return false;
    }
  }

  public static void openApp(final Context context, final String packageName) {
    openApp(context, packageName, null);
  }
  /**
   * Does nothing when the package has no launch intent; when openPopup is given it becomes the key
   * of a boolean extra set to true for the launched app to read.
   */
  public static void openApp(final Context context, final String packageName, final String openPopup) {
    final PackageManager manager = context.getPackageManager();
    final Intent i = manager.getLaunchIntentForPackage(packageName);
    if (i != null) {
      if (openPopup != null) {
        i.putExtra(openPopup, true);
      }
      context.startActivity(i);
    }
  }

  /**
   * Below API 21 this is always false; when the reflective call fails the error is logged and
   * false is returned.
   */
  public static boolean isPowerSaveMode(final Context context) {
    if (!onOrAbove(ANDROID_5_0))
      return false;

    final PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
    try {
      final Method m = PowerManager.class.getMethod("isPowerSaveMode");
      return (Boolean)m.invoke(powerManager);
    } catch (final Exception e) {
      Log.e(context.getClass().getName(), "isPowerSaveMode", e);
    }

    return false;
  }

  /**
   * Once both prompts are spent (the exemption request shown at least twice and the settings
   * screen at least once) this returns false without asking PowerManager; otherwise it returns
   * true when the app is not yet exempt. Reflection errors are logged and give false.
   */
  public static boolean needToIgnoreBatteryOptimization(final Context context) {
    if (!onOrAbove(ANDROID_6_0))
      return false;

    final int countRequestIgnoreBatteryOptimizations = CommonPreferences.getInt(context, "COUNT_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
    final int countIgnoreBatteryOptimizationSettings = CommonPreferences.getInt(context, "COUNT_IGNORE_BATTERY_OPTIMIZATION_SETTINGS");

    if (countRequestIgnoreBatteryOptimizations >= 2 && countIgnoreBatteryOptimizationSettings >= 1)
      return false;

    final PowerManager powerManager = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
    try {
      final Method m = PowerManager.class.getMethod("isIgnoringBatteryOptimizations", String.class);
      final boolean isIgnoringBatteryOptimization = (Boolean)m.invoke(powerManager, context.getPackageName());
      return !isIgnoringBatteryOptimization;
    } catch (final Exception e) {
      Log.e(context.getClass().getName(), "requestIgnoreBatteryOptimization", e);
    }

    return false;
  }

  /**
   * Escalates across calls: the first two open the per-app exemption dialog, the third opens the
   * general battery-optimization settings list, and later calls do nothing. From counts 0/0:
   * request (1/0), request (2/0), settings (2/1), then nothing, which matches the stop condition
   * in needToIgnoreBatteryOptimization.
   */
  public static void requestIgnoreBatteryOptimization(final Context context) {
    final int countRequestIgnoreBatteryOptimizations = CommonPreferences.getInt(context, "COUNT_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS");
    if (countRequestIgnoreBatteryOptimizations < 2) {

      // The counter is incremented before startActivity, so a prompt that fails to launch still
      // uses up an attempt.
      CommonPreferences.setInt(context, "COUNT_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS", countRequestIgnoreBatteryOptimizations + 1);

      try {
        final Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        context.startActivity(intent);

        // On success the call ends here; if starting the intent throws, control falls through and
        // the settings screen may be tried in the same call.
        return;
      } catch (final Exception e) {
        // ignore
      }
    }

    final int countIgnoreBatteryOptimizationSettings = CommonPreferences.getInt(context, "COUNT_IGNORE_BATTERY_OPTIMIZATION_SETTINGS");
    if (countIgnoreBatteryOptimizationSettings < 1) {

      CommonPreferences.setInt(context, "COUNT_IGNORE_BATTERY_OPTIMIZATION_SETTINGS", countIgnoreBatteryOptimizationSettings + 1);

      try {
        final Intent intent = new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS);
        context.startActivity(intent);
      } catch (final Exception e) {
        // ignore
      }
    }
  }

}
