/*
 * Routes diagnostic messages to Crashlytics when Fabric is initialized and to Logcat otherwise. It
 * also sends one-time Firebase Analytics events for login, sign-up and purchase. The Context
 * overloads prefix each message with the caller's simple class name and, unless told not to, also
 * pass the bare message to LogUtils for on-device storage. Each event method checks a flag in
 * CommonPreferences first and sets it after logging, so an event goes out at most once while that
 * flag stays set.
 */
package com.ralveto.triplog.util;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.util.LogUtils;
import com.google.firebase.analytics.FirebaseAnalytics;

import io.fabric.sdk.android.Fabric;

import java.text.DateFormat;
import java.util.Date;

public class CrashLogger {
	/**
	 * Short date with full time style in the default locale; used only to stamp the Crashlytics
	 * breadcrumbs written by log(String).
	 */
	private static final DateFormat TIMESTAMP_FORMAT = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.FULL);

	public static void log(String message) {
		if (Fabric.isInitialized()) {
			// Becomes a breadcrumb attached to the next crash report rather than an issue of its
			// own; the Logcat fallback below gets no timestamp.
			Crashlytics.log("[" + TIMESTAMP_FORMAT.format(new Date()) + "] " + message);
		} else {
			Log.d("crashlytics", message);
		}
	}

	public static void logNonFatal(String message) {
		if (Fabric.isInitialized()) {
			// Wrapping the text in a new Exception records it as a non-fatal issue, with the stack
			// trace of this call.
			Crashlytics.logException(new Exception(message));
		} else {
			Log.d("crashlytics non-fatal", message);
		}
	}

	public static void log(Context ctx, String message) {
		log(ctx, message, true);
	}

	/**
	 * A null ctx skips both the prefix and the on-device save. Otherwise the device log gets the
	 * bare message, while Crashlytics gets for example "[MainActivity] sync done".
	 */
	public static void log(Context ctx, String message, boolean bSaveOnDevice) {
		if (ctx == null) {
			log(message);
		}else{
			if(bSaveOnDevice)
				LogUtils.log(ctx, message);
			log("[" + ctx.getClass().getSimpleName() + "] " + message);
		}
	}

	public static void logNonFatal(Context ctx, String message) {
		logNonFatal(ctx, message, true);
	}

	public static void logNonFatal(Context ctx, String message, boolean bSaveOnDevice) {
		if (ctx == null) {
			logNonFatal(message);
		} else {
			if(bSaveOnDevice)
				LogUtils.log(ctx, message);
			logNonFatal( "[" + ctx.getClass().getSimpleName() + "] " + message);
		}
	}

	public static void sendLoginEvent(Context ctx){
		// Returns early once the flag is set, so the login event is sent only once until that
		// preference is cleared.
		if(CommonPreferences.isSendEventLogin(ctx)) return;
		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.METHOD, CommonPreferences.getRegisteredFrom(ctx));
		FirebaseAnalytics.getInstance(ctx).logEvent(FirebaseAnalytics.Event.LOGIN, params);
		CommonPreferences.setSendEventLogin(ctx, true);
	}

	public static void sendSignUpEvent(Context ctx){
		if(CommonPreferences.isSendEventSignUp(ctx)) return;
		Bundle params = new Bundle();
		params.putString(FirebaseAnalytics.Param.METHOD, CommonPreferences.getRegisteredFrom(ctx));
		params.putString("lines_of_work", CommonPreferences.getLinesOfWork(ctx));
		params.putString("b2b", String.valueOf(CommonPreferences.getB2B(ctx)));
		FirebaseAnalytics.getInstance(ctx).logEvent(FirebaseAnalytics.Event.SIGN_UP, params);
		CommonPreferences.setSendEventSignUp(ctx, true);
	}

	public static void sendPaymentEvent(Context ctx){
		if(CommonPreferences.isSendEventPayment(ctx)) return;
		// Trial accounts and non-admin users send nothing, and the sent flag is left unset, so a
		// later call after upgrading can still send the event.
		if(CommonPreferences.isTrial(ctx)) return;
		if(!CommonPreferences.isAdmin(ctx)) return;
		Bundle params = new Bundle();
		// getnUsers is read twice: once for the plan label and once as the user count below.
		params.putString("plan", CommonPreferences.getPaymentPlan().getDisplay(CommonPreferences.getnUsers(ctx), CommonPreferences.showTime(ctx)));
		params.putString("num_of_users", String.valueOf(CommonPreferences.getnUsers(ctx)));
		FirebaseAnalytics.getInstance(ctx).logEvent(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE, params);
		CommonPreferences.setSendEventPayment(ctx, true);
	}
}
