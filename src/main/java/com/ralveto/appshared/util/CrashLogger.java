/*
 * Sends log lines, non-fatal reports and analytics events to Firebase. Plain log messages get a
 * timestamp prefix, and the context overloads add the context's simple class name and may also
 * write through LogUtils. The login, sign-up and purchase events each check a CommonPreferences
 * flag first and set it after logging, so each is sent at most once while its flag stays set.
 */
package com.ralveto.appshared.util;

import android.content.Context;
import android.os.Bundle;

import com.ralveto.appshared.CommonPreferences;
import com.ralveto.web.LoginResponse;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Date;
import java.util.Map;

import org.apache.commons.lang3.time.FastDateFormat;

public class CrashLogger {
  /**
   * Short date with full time style. FastDateFormat is thread-safe, so one shared instance serves
   * all callers.
   */
  private static final FastDateFormat TIMESTAMP_FORMAT = FastDateFormat.getDateTimeInstance(FastDateFormat.SHORT, FastDateFormat.FULL);

  /**
   * Each message gets the bracketed timestamp and a space in front; nothing happens when
   * Crashlytics is unavailable.
   */
  public static void log(final String s) {
    FirebaseCrashlytics firebase = getFirebaseCrashlytics();
    if (firebase == null)
      return;
    firebase.log('[' + TIMESTAMP_FORMAT.format(new Date()) + "] " + s);
  }

  public static void setCrashlyticsCollectionEnabled() {
    FirebaseCrashlytics firebase = getFirebaseCrashlytics();
    if (firebase == null)
      return;

    firebase.setCrashlyticsCollectionEnabled(true);
  }

  /**
   * getInstance throws IllegalStateException when Firebase has not been initialised; mapping that
   * to null turns log and setCrashlyticsCollectionEnabled into no-ops.
   */
  private static FirebaseCrashlytics getFirebaseCrashlytics() {
    try {
      return FirebaseCrashlytics.getInstance();
    } catch (IllegalStateException e) {
      return null;
    }
  }

  public static void logNonFatal(final String s) {
    FirebaseCrashlytics.getInstance().recordException(new Exception(s));
  }

  /**
   * Always writes to the LogUtils file first, then skips Crashlytics while the keyguard is locked.
   * It passes false to the three-argument overload so the message is not written to the file a
   * second time.
   */
  public static void log(final Context context, final String s) {
    if (context == null)
      return;
    LogUtils.log(context, s);
    final boolean deviceIsLocked = AndroidUtils.isKeyguardLocked(context);
    if (deviceIsLocked)
      return;
    log(context, s, false);
  }

  /**
   * A null context falls back to the plain log with no class prefix; otherwise the message is
   * prefixed with the context's simple class name, e.g. "[MainActivity] ".
   */
  public static void log(final Context context, final String s, final boolean logInFile) {
    if (context == null) {
      log(s);
      return;
    }
    if (logInFile)
      LogUtils.log(context, s);

    String msg = '[' + context.getClass().getSimpleName() + "] " + s;
    log(msg);
  }

  public static void logNonFatal(final Context context, final String s) {
    logNonFatal(context, s, true);
  }

  /**
   * Same null and prefix rules as log; the two-argument overload writes to the file by default.
   */
  public static void logNonFatal(final Context context, final String s, final boolean logInFile) {
    if (context == null) {
      logNonFatal(s);
      return;
    }
    if (logInFile)
      LogUtils.log(context, s);
    logNonFatal('[' + context.getClass().getSimpleName() + "] " + s);
  }

  /**
   * Skipped while the stored server user id is 0. The analytics user id is the first seven
   * characters of the client host, a dash and the server user id, so the host must be at least
   * seven characters long.
   */
  public static void sendUserIdProperties(final Context context) {
    if (CommonPreferences.getServerUserId(context) == 0)
      return;

    final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    final String clientId = CommonPreferences.getClientHost(context).substring(0, 7) + '-' + CommonPreferences.getServerUserId(context);
    firebaseAnalytics.setUserId(clientId);
  }

  public static void sendLoginEvent(final Context context) {
    if (CommonPreferences.isSendEventLogin(context)) { return; }

    final Bundle params = new Bundle();
    params.putString("method", CommonPreferences.getRegisteredFrom(context));
    params.putString("os", "Android");

    final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    firebaseAnalytics.logEvent("login", params);

    CommonPreferences.setSendEventLogin(context, true);
  }

  public static void sendSignUpEvent(final Context context) {
    if (CommonPreferences.isSendEventSignUp(context)) { return; }

    final Bundle params = new Bundle();
    params.putString("method", CommonPreferences.getRegisteredFrom(context));
    params.putString("lines_of_work", CommonPreferences.getLinesOfWork(context));
    params.putString("b2b", String.valueOf(CommonPreferences.getB2B(context)));
    params.putString("os", "Android");

    final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    firebaseAnalytics.logEvent("sign_up", params);

    CommonPreferences.setSendEventSignUp(context, true);
  }

  /**
   * Sent at most once, only for admins, and only when the first payment is under 72 hours old: 72
   * × 60 × 60 × 1000 = 259,200,000 ms. Outside that window the flag stays unset, so later calls
   * check again.
   */
  public static void sendPaymentEvent(final Context context, final LoginResponse loginResponse) {
    if (CommonPreferences.isSendEventPayment(context)) { return; }

    if (!CommonPreferences.isAdmin(context)) { return; }

    if (loginResponse.getFirstPaymentDate() == null) { return; }

    long diff = System.currentTimeMillis() - loginResponse.getFirstPaymentDate().getTime();

    if (diff < 72 * 60 * 60 * 1000) {
      final Bundle params = new Bundle();
      params.putString("os", "Android");
      params.putString("plan", CommonPreferences.getPaymentPlan().getDisplay(CommonPreferences.getnUsers(context), CommonPreferences.showTime(context)));
      params.putInt("num_of_users", CommonPreferences.getnUsers(context));

      final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
      firebaseAnalytics.logEvent("purchase", params);

      CommonPreferences.setSendEventPayment(context, true);
    }
  }

  public static void sendEvent(final Context context, final String event, final Map<String, String> params) {
    final Bundle bundle = new Bundle();
    if (params != null) {
      for (Map.Entry<String, String> entry : params.entrySet())
        bundle.putString(entry.getKey(), entry.getValue());
    }
    // Put after the caller's entries, so a caller-supplied "os" key is overwritten.
    bundle.putString("os", "Android");

    final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
    firebaseAnalytics.logEvent(event, bundle);
  }
}
