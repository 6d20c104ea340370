/*
 * Keeps the app's settings in the default SharedPreferences behind static typed getters and
 * setters, most of which do nothing or return a fixed fallback when the Context is null. Some
 * values are also cached in static fields that refresh loads: unit system, currency symbol, zone,
 * e-mail, password, plan, country, lock and debug flags, auto start option and timeout, and magic
 * trip response. getPref runs refresh on the first access while unitSystem is still null, and
 * where a setter exists for a cached value it writes both the store and the cache. storeLoginPref
 * copies a LoginResponse into dozens of keys, which the derived accessors then combine with plan
 * and app checks. backup and restore move the whole store to and from a CSV file, and every write
 * calls commit, so it is on disk when the setter returns.
 */
package com.ralveto.appshared;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.brinedex.appshared.R;
import com.ralveto.Country;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.appshared.util.FileUtils;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.appshared.web.AbstractSyncResponse;
import com.ralveto.appshared.web.Sync;
import com.ralveto.domain.AutoStartOption;
import com.ralveto.triplog.module.setting.AutoStartPowerSource;
import com.ralveto.triplog.module.setting.MagicTripResponse;
import com.ralveto.type.UnitSystem;
import com.ralveto.util.AWSZone;
import com.ralveto.util.ArrayUtils;
import com.ralveto.util.NumberUtils;
import com.ralveto.util.ObjectUtils;
import com.ralveto.util.StringUtils;
import com.ralveto.web.IntegrationBrand;
import com.ralveto.web.LoginResponse;
import com.ralveto.web.PaymentPlan;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Every member is static, so callers use the class without an instance.
 */
public class CommonPreferences {
    /**
     * Used two ways: as a substring of an e-mail domain by isMhmrtcUser(String), and as the exact
     * stored client name by isMhmrtcUser(Context).
     */
    public static final String EMAIL_KEY_MHMRTC = "mhmrtc";
    /**
     * The client name, SSO flag, host and support e-mail keys are only read in this class; nothing
     * here writes them.
     */
    protected static final String CLIENT_NAME_KEY = "ClientCompanyClientName";
    protected static final String CLIENT_REQUIRE_SSO_KEY = "ClientCompanyRequiresSSO";
    /**
     * backup writes a file of this name inside the directory it is given, and restore looks for
     * the same name inside its own directory argument.
     */
    private static final String SETTING_FILE = "setting";
    public static final String ALL_BUSINESS_STR_KEY = "AllBusinessStrKey";
    private static final String NOTES_REQUIRED_KEY = "pref.notes.required";
    private static final String TAGS_REQUIRED_KEY = "pref.tags.required";
    protected static final String LOGIN_SHOW_TIME_KEY = "login.show.time";

    private static final String SHOW_LOAD_KEY = "login.show.load";
    protected static final String CLIENT_HOST_KEY = "ClientCompanyClientHost";
    protected static final String CLIENT_SUPPORT_EMAIL_KEY = "ClientCompanyClientSupportEmail";
    protected static final String CLIENT_API_CALLED_KEY = "clientApiCalled";
    /**
     * Static caches filled by refresh and by the matching setters. Getters such as getUserEmail
     * and getWebPassword read them without touching the store, so they stay null or false until
     * refresh or the setter has run.
     */
    private static String userEmail;
    private static String webPassword;
    private static PaymentPlan paymentPlan;
    private static Country country;
    private static boolean userLocked;
    private static boolean unlockDelete;
    private static boolean debugLogs;
    /**
     * Doubles as the loaded marker: getPref(context) calls refresh while it is null, and refresh
     * assigns it before anything else.
     */
    private static UnitSystem unitSystem;
    private static String currencySymbol;
    private static AWSZone awsZone;
    /**
     * The option seen at the previous refresh, kept only so refresh can notice a change to Magic;
     * setAutoStartOption writes the store but does not update this field.
     */
    private static AutoStartOption autoStartOption;
    /**
     * Loaded only by refresh, with Normal as the fallback passed for a missing value.
     */
    private static MagicTripResponse magicTripResponse;
    static final String NEED_SHOW_TIME_AD_KEY = "need.show.time.ad";
    /**
     * E-mail domain of test driver accounts.
     */
    public static final String TEST_DRIVER_DOMAIN = "testdrive.example";
    /**
     * Clamped by refresh: values below 1 fall back to 5, and the floor is 3 when the option is
     * Magic.
     */
    private static int autoStartTimeoutMinutes;
    /** Returns {@link SharedPreferences} after invoking refresh() if unitSystem is null. */
    private static SharedPreferences getPref(Context context) {
        return getPref(context, true);
    }

    /**
     * Returns {@link SharedPreferences}.
     * @param refreshAfter if true, refresh() is invoked if unitSystem is null.
     */
    private static SharedPreferences getPref(Context context, boolean refreshAfter) {
        // Only refresh and backup pass false; every other accessor comes through the one-argument
        // overload with true, so the first read or write anywhere loads the caches.
        if (refreshAfter && unitSystem == null) {
            refresh(context);
        }
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** Returns Date, or null if doesn't exist. */
    public static Date getDate(Context context, int keyResId) {
        return getDate(context, context.getString(keyResId));
    }

    /** Returns Date, or null if doesn't exist. */
    public static Date getDate(Context context, String key) {
        if (context == null) return null;
        // A stored 0 and a missing key both read as null, matching setDate, which writes 0 for a
        // null date; a date of exactly epoch zero therefore reads back as null.
        final long millis = getPref(context).getLong(key, 0);
        return millis != 0 ? new Date(millis) : null;
    }

    public static void setDate(Context context, int keyResId, Date date) {
        setDate(context, context.getString(keyResId), date);
    }

    public static void setDate(Context context, String key, Date date) {
        if (context == null) return;
        getPref(context).edit().putLong(key, date == null ? 0 : date.getTime())
                .commit();
    }

    /**
     * The resource id is turned into key text first; the String overload holds the null-context
     * check.
     */
    public static int getInt(Context context, int keyResId) {
        return getInt(context, context.getString(keyResId));
    }

    public static int getInt(Context context, String key) {
        return getInt(context, key, 0);
    }

    public static int getInt(Context context, int keyResId, int defValue) {
        return getInt(context, context.getString(keyResId), defValue);
    }

    public static int getInt(Context context, String key, int defValue) {
        // A null context gives 0 here, not defValue.
        if (context == null) return 0;

        return getPref(context).getInt(key, defValue);
    }

    public static void setInt(Context context, int keyResId, int value) {
        if (context == null) return;
        setInt(context, context.getString(keyResId), value);
    }

    public static void setInt(Context context, String key, int value) {
        if (context == null) return;
        // Each typed setter fixes the stored type for its key; SharedPreferences throws
        // ClassCastException if the key is later read with a different typed getter, for example
        // getInt on a key written by setLong.
        getPref(context).edit().putInt(key, value).commit();
    }

    public static long getLong(Context context, int keyResId, long defValue) {
        return getLong(context, context.getString(keyResId), defValue);
    }

    public static long getLong(Context context, String key, long defValue) {
        // A null context gives 0 here, not defValue.
        if (context == null) return 0;

        return getPref(context).getLong(key, defValue);
    }

    public static void setLong(Context context, int keyResId, long value) {
        if (context == null) return;
        setLong(context, context.getString(keyResId), value);
    }

    public static void setLong(Context context, String key, long value) {
        if (context == null) return;
        getPref(context).edit().putLong(key, value).commit();
    }

    public static boolean getBoolean(Context context, int keyResId,
                                     boolean defValue) {
        // A null context gives false, not defValue.
        if (context == null) return false;
        return getBoolean(context, context.getString(keyResId), defValue);
    }

    public static boolean getBoolean(Context context, String key,
                                     boolean defValue) {
        if (context == null) return false;

        return getPref(context).getBoolean(key, defValue);
    }

    /** Returns Boolean, or null if no such property exists in the preferences. */
    public static Boolean getBooleanObject(Context context, String key) {
        if (context == null) return null;
        // Tri-state read: TRUE or FALSE when the key exists, null when it was never set or was
        // removed by setBooleanObject with null.
        return getPref(context).contains(key) ?
                getBoolean(context, key, false) : null;
    }

    public static void setBoolean(Context context, int keyResId, boolean value) {
        if (context == null) return;

        setBoolean(context, context.getString(keyResId), value);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        if (context == null) return;
        getPref(context).edit().putBoolean(key, value).commit();
    }

    /** If the value is null, then the property is deleted. */
    public static void setBooleanObject(Context context, String key, Boolean value) {
        if (value == null) {
            // Removing the key, rather than storing false, is what lets getBooleanObject report
            // null again.
            getPref(context).edit().remove(key).commit();
        } else {
            setBoolean(context, key, value);
        }
    }

    public static String getString(Context context, int keyResId,
                                   String defValue) {
        if (context == null) return null;

        return getString(context, context.getString(keyResId), defValue);
    }

    public static String getString(Context context, String key,
                                   String defValue) {
        // A null context gives null even when defValue is non-null.
        if (context == null) return null;
        return getPref(context).getString(key, defValue);
    }

    public static void setString(Context context, int keyResId, String value) {
        if (context == null) return;

        setString(context, context.getString(keyResId), value);
    }

    public static void setString(Context context, String key, String value) {
        if (context == null) return;
        getPref(context).edit().putString(key, value).commit();
    }

    public static float getFloat(Context context, String key, float defValue) {
        return getPref(context).getFloat(key, defValue);
    }

    public static void setFloat(Context context, String key, float value) {
        if (context == null) return;
        getPref(context).edit().putFloat(key, value).commit();
    }

    /**
     * Checks if the previously saved date is older than maxAgeMillis; if it
     * is, or if it doesn't exist, then update it to now. Returns true if the
     * value was updated.
     */
    public static boolean checkAndUpdateDate(Context context, String key,
                                             long maxAgeMillis) {
        // if the date isn't set, or is too old, then return true.
        final Date date = getDate(context, key);
        // Example with maxAgeMillis of one hour: a date saved 30 minutes ago is recent, so nothing
        // is written and false is returned; a date saved two hours ago, or none at all, is
        // replaced with now and true is returned.
        boolean recent = date != null
                && System.currentTimeMillis() - date.getTime() <= maxAgeMillis;
        if (!recent) {
            setDate(context, key, new Date());
        }
        return !recent;
    }

    /**
     * Returns true if the key was already marked, and marks it.
     */
    public static boolean checkAndMark(Context context, String key) {
        // Reads before writing, so the first call for a key returns false and every later call
        // returns true until unmark clears it.
        boolean result = getBoolean(context, key, false);
        setBoolean(context, key, true);
        return result;
    }

    /** Unmarks a mark. */
    public static void unmark(Context context, String key) {
        setBoolean(context, key, false);
    }

    public static boolean isEulaAccepted(Context context) {
        return getBoolean(context, R.string.eula_accepted, false);
    }

    public static void setEulaAccepted(Context context) {
        setBoolean(context, R.string.eula_accepted, true);
    }

    public static Country getCountry(Context context) {
        // Only a non-null cache short-circuits; when the cache is null the store is read again on
        // each call and the result is not kept.
        if (country != null) {
            return country;
        }
        return ObjectUtils.valueOf(Country.class, getString(context, R.string.locale_country, null));
    }

    public static void setCountry(Context context, Country country) {
        // Writes the store, then the cache, so getCountry returns the new value without another
        // read.
        setString(context, R.string.locale_country, ObjectUtils.toString(country));
        CommonPreferences.country = country;
    }

    public static boolean isUserLocked() {
        return userLocked;
    }

    public static void setUserLocked(Context context, boolean userLocked) {
        setBoolean(context, "USER_LOCKED", userLocked);
        CommonPreferences.userLocked = userLocked;
    }

    public static boolean isUnlockDelete() {
        return unlockDelete;
    }

    public static void setUnlockDelete(Context context, boolean unlockDelete) {
        setBoolean(context, "UNLOCK_DELETE", unlockDelete);
        CommonPreferences.unlockDelete = unlockDelete;
    }

    public static boolean isDebugLogs() {
        return debugLogs;
    }

    public static void setDebugLogs(Context context, boolean debugLogs) {
        setBoolean(context, "DEBUG_LOGS", debugLogs);
        CommonPreferences.debugLogs = debugLogs;
    }

    public static UnitSystem getUnitSystem() {
        // Takes no context, so it never triggers refresh; before refresh or setUnitSystem has run
        // it reports English.
        return unitSystem != null ? unitSystem : UnitSystem.English;
    }

    public static void setUnitSystem(Context context, UnitSystem unitSystem) {
        // unitSystem.name() means a null argument throws before anything is written; the same
        // holds for setAWSZone and setAutoStartOption.
        setString(context, R.string.unit_system, unitSystem.name());
        CommonPreferences.unitSystem = unitSystem;
    }

    public static String getCurrencySymbol() {
        // The $ fallback matches the default refresh uses for a missing symbol.
        return currencySymbol != null ? currencySymbol : "$";
    }

    public static void setCurrencySymbol(Context context, String currencySymbol) {
        setString(context, R.string.currency_symbol, currencySymbol);
        CommonPreferences.currencySymbol = currencySymbol;
    }

    public static AWSZone getAWSZone(Context context) {
        // Loaded on first call and then cached; refresh also reloads it, and Virginia is the
        // fallback passed for a missing value.
        if (awsZone == null) {
            awsZone = ObjectUtils.valueOf(AWSZone.class,
                    getString(context, R.string.aws_zone, null), AWSZone.Virginia);
        }
        return awsZone;
    }

    public static void setAWSZone(Context context, AWSZone awsZone) {
        setString(context, R.string.aws_zone, awsZone.name());
        CommonPreferences.awsZone = awsZone;
    }

    public static Country guessCountry(Context context) {
        Country country = CommonPreferences.getCountry(context);
        // A stored country wins; otherwise Country.guessCountry works from the zone, the currency
        // symbol and the unit system, each already defaulted by its getter.
        if (country != null) return country;
        return Country.guessCountry(getAWSZone(context), getCurrencySymbol(), getUnitSystem());
    }

    public static String getRegisteredFrom(Context context) {
        return getString(context, R.string.registered_from, "Email");
    }

    public static void setRegisteredFrom(Context context, String registeredFrom) {
        setString(context, R.string.registered_from, registeredFrom);
    }

    public static boolean getB2B(Context context) {
        return getBoolean(context, R.string.b2b, false);
    }

    public static void setB2B(Context context, boolean b2b) {
        setBoolean(context, R.string.b2b, b2b);
    }

    public static String getLinesOfWork(Context context) {
        return getString(context, R.string.user_lines_of_work, "");
    }

    public static void setLinesOfWork(Context context, String linesOfWork) {
        setString(context, R.string.user_lines_of_work, linesOfWork);
    }

    public static String getUserFirstName(Context context) {
        return getString(context, R.string.user_first_name, "");
    }

    public static void setUserFirstName(Context context, String userFirstName) {
        setString(context, R.string.user_first_name, userFirstName);
    }

    public static String getUserLastName(Context context) {
        return getString(context, R.string.user_last_name, "");
    }

    public static void setUserLastName(Context context, String userLastName) {
        setString(context, R.string.user_last_name, userLastName);
    }

    /** May return null. */
    public static String getUserEmail() {
        // The cached raw value is normalized on every call; anything that fails
        // StringUtils.isValidEmail comes back as null, so callers cannot tell a missing e-mail
        // from a malformed one.
        final String result = StringUtils.toLowerCase(StringUtils.trimToNull(userEmail));
        return !StringUtils.isValidEmail(result) ? null : result;
    }

    /** Returns true if the user's e-mail belongs to the test driver domain. */
    public static boolean isTestDriver() {
        final String email = getUserEmail();
        if (email == null) return false;
        // Compares the whole text after '@' exactly, so a longer domain that merely ends with
        // TEST_DRIVER_DOMAIN does not count.
        return TEST_DRIVER_DOMAIN.equals(StringUtils.substringAfter(email, "@"));
    }

    /** May return null. */
    public static String getUserEmailWithDefault(Context context) {
        return getUserEmail();
    }

    public static void setUserEmail(Context context, String userEmail) {
        setString(context, R.string.user_email, userEmail);
        CommonPreferences.userEmail = userEmail;
    }

    public static void setUserPhone(Context context, String userPhone) {
        setString(context, R.string.user_phone, userPhone);
    }

    public static String getUserPhone(Context context) {
        return getString(context, R.string.user_phone, "");
    }

    public static void setUserCompanyName(Context context,
                                          String userCompanyName) {
        setString(context, R.string.user_company_name, userCompanyName);
    }

    public static String getUserCompanyName(Context context) {
        return getString(context, R.string.user_company_name, "");
    }

    /** May return null. */
    public static String getWebPassword() {
        return webPassword;
    }

    public static void setWebPassword(Context context, String webPassword) {
        setString(context, R.string.web_password, webPassword);
        CommonPreferences.webPassword = webPassword;
    }

    public static boolean isLoggedIn(Context context) {
        // Needs a cached password plus either a plan other than FREE or the basic plan flag. Both
        // the password and the plan come from the cache, so this is false until the password has
        // been cached.
        return getWebPassword() != null &&
                (getPaymentPlan() != PaymentPlan.FREE || isBasicPlanUser(context));
    }

    public static boolean canSync(Context context) {
        // Same shape as isLoggedIn, but it excludes PERSONAL instead of FREE: a PERSONAL user can
        // sync only with the basic plan flag set.
        return getWebPassword() != null &&
                (getPaymentPlan() != PaymentPlan.PERSONAL || isBasicPlanUser(context));
    }

    /** Returns the SYNC time, and if not set, then sets it to now. */
    public static Date getSyncTime(Context context) {
        // The first read stamps now, so a store with no sync time reports the moment of this call;
        // later reads return that same stamp until setSyncTime changes it.
        Date date = getDate(context, "pref.sync.time");
        if (date == null) {
            date = new Date();
            setSyncTime(context, date);
        }
        return date;
    }

    public static void setSyncTime(Context context, Date syncTime) {
        setDate(context, "pref.sync.time", syncTime);
    }

    public static Date getLastSuccessfulSyncTime(Context context) {
        return getDate(context, "pref.last.successful.sync.time");
    }

    public static void setLastSuccessfulSyncTime(Context context,
                                                 Date lastSuccessfulSyncTime) {
        setDate(context, "pref.last.successful.sync.time",
                lastSuccessfulSyncTime);
    }

    public static PaymentPlan getPaymentPlan() {
        return paymentPlan;
    }

    public static void setPaymentPlan(Context context, PaymentPlan paymentPlan) {
        setString(context, R.string.payment_plan,
                ObjectUtils.toString(paymentPlan));
        CommonPreferences.paymentPlan = paymentPlan;
    }

    public static void setBasicPlanUser(Context context, boolean isBasicPlan) {
        setBoolean(context, R.string.is_basic_plan, isBasicPlan);
    }

    /** Returns true for a basic plan user whose pass is missing or has ended. */
    public static boolean isBasicPlan(Context context) {
        final Date passEnd = getBasicPlanPassEnd(context);
        // Example: a basic plan user whose pass ended yesterday, or who has no pass end stored, is
        // on the basic plan; with a pass ending tomorrow this returns false.
        return isBasicPlanUser(context) && (passEnd == null || passEnd.getTime() < System.currentTimeMillis());
    }

    public static boolean isBasicPlanPassEnded(Context context) {
        final boolean isBasicPlanUser = isBasicPlanUser(context);
        if (!isBasicPlanUser) {
            return false;
        }

        final Date passEnd = getBasicPlanPassEnd(context);
        final String nextAvailable = getBasicPlanNextAvailable(context);
        // Unlike isBasicPlan, a missing pass end gives false here, and a next-available value from
        // the login response must also be stored.
        return passEnd != null && passEnd.before(new Date()) && nextAvailable != null;
    }

    public static boolean isBPPassEndedDialogShowed(Context context) {
        return getBoolean(context, R.string.is_premium_try_ended_showed_dialog, false);
    }
    public static void setBPPassEndedDialogShowed(Context context, boolean isShowed) {
        setBoolean(context, R.string.is_premium_try_ended_showed_dialog, isShowed);
    }

    public static boolean isBasicPlanUser(Context context) {
        return getBoolean(context, R.string.is_basic_plan, false);
    }

    public static void setTagsLabel(Context context, String tagsLabel) {
        setString(context, R.string.tags_label, ObjectUtils.toString(tagsLabel));
    }

    public static String getTagsLabel(Context context) {
        return getString(context, R.string.tags_label, "Tags");
    }

    public static void setNotesLabel(Context context, String notesLabel) {
        setString(context, R.string.notes_label, ObjectUtils.toString(notesLabel));
    }

    public static String getNotesLabel(Context context) {
        return getString(context, R.string.notes_label, "Notes");
    }

    public static void setUseCustomMileageRates(Context context, boolean useCustomMileageRates) {
        setBoolean(context, R.string.use_custom_mileage_rates, useCustomMileageRates);
    }

    public static boolean isUseCustomMileageRates(Context context) {
        return getBoolean(context, R.string.use_custom_mileage_rates, false);
    }

    public static String getPlanDisplay(Context context) {
        // A stored resume date takes precedence and shows the upper-cased paused label. Otherwise
        // the plan's toString is used; the getDate call above goes through getPref, so refresh has
        // filled the plan cache by then.
        if (getAccountResumeDate(context) != null) {
            return ViewUtils.getStr(context, R.string.acc_fragment_paused_plan).toUpperCase();
        } else {
            return getPaymentPlan().toString();
        }
    }

    public static Long getServerUserId(Context context) {
        // 0 stands for no id, since setServerUserId stores null as 0.
        return getLong(context, "pref.user.server.id", 0);
    }

    public static void setServerUserId(Context context, Long serverUserId) {
        setLong(context, "pref.user.server.id", serverUserId == null ? 0 : serverUserId);
    }

    public static boolean isDeviceTrackingOnly(Context context) {
        // Only the exact value download counts; the default realTime and any other value give
        // false.
        return getString(context, R.string.device_tracking_mode, "realTime").equals("download");
    }

    public static void setDeviceTrackingMode(Context context, String value) {
        setString(context, R.string.device_tracking_mode, value);
    }

    public static boolean isDrivingEventEnabledOther(Context context) {
        return getBoolean(context, R.string.track_driving_event, false);
    }

    public static boolean isDrivingEventMagicEnabled(Context context) {
        return getBoolean(context, R.string.track_driving_event_magic, false);
    }

    public static void setDrivingEventEnabledOther(Context context, boolean value) {
        setBoolean(context, R.string.track_driving_event, value);
    }

    public static void setDrivingEventMagicEnabled(Context context, boolean value) {
        setBoolean(context, R.string.track_driving_event_magic, value);
    }

    public static String getTutorialOption(Context context) {
        return getString(context, "TUROTIAL_OPTION", null);
    }

    public static void setTutorialOption(Context context, String turorialOption) {
        setString(context, "TUROTIAL_OPTION", turorialOption);
    }

    public static boolean isAutoStartEnabled(Context context) {
        // Goes through getAutoStartOption, so a company option overrides the user's choice here
        // too.
        return getAutoStartOption(context) != AutoStartOption.Disabled;
    }

    public static boolean isAutoStartServiceRequired(Context context) {
        AutoStartOption autoStartOption = getAutoStartOption(context);
        // Neither Magic nor Disabled is in this list; only the four options named here need the
        // service.
        return autoStartOption == AutoStartOption.Power || autoStartOption == AutoStartOption.Bluetooth || autoStartOption == AutoStartOption.Beacon || autoStartOption == AutoStartOption.Apps;
    }

    public static void setAutoStartOption(Context context, AutoStartOption autoStartOption) {
        // Writes only the store; the cached option is left for refresh, which compares it to spot
        // a switch to Magic. Each change also re-arms the location permission dialog and is
        // logged.
        setString(context, R.string.auto_start_option, autoStartOption.name());
        CommonPreferences.setNeedShowLocationDialog(context, true);
        LogUtils.log(context, "Changed auto start option to: " + autoStartOption);
    }

    public static void setNeedShowLocationDialog(Context context, boolean value) {
        setBoolean(context, R.string.show_location_permission_dialog, value);
        LogUtils.log(context, "Changed Need Show Location Dialog: " + value);
    }

    public static boolean isNeedShowLocationDialog(Context context) {
        return getBoolean(context, R.string.show_location_permission_dialog, true);
    }

    public static MagicTripResponse getMagicTripResponse(Context context) {
        return magicTripResponse;
    }

    public static boolean getShowMagicTripDetailedNotif(Context context) {
        return getBoolean(context, R.string.magic_trip_detailed_notif, true);
    }

    public static boolean getAutoStopPopup(Context context) {
        return getBoolean(context, R.string.auto_stop_popup, false);
    }

    public static AutoStartPowerSource getAutoStartPowerSource(Context context) {
        // A stored power source wins; otherwise the boolean auto_start_to_pc key chooses ALL when
        // true and AC when false or missing.
        AutoStartPowerSource result = ObjectUtils.valueOf(AutoStartPowerSource.class,
                getString(context, R.string.auto_start_power_source, null));
        if (result == null) {
            if (getBoolean(context, R.string.auto_start_to_pc, false)) {
                result = AutoStartPowerSource.ALL;
            } else {
                result = AutoStartPowerSource.AC;
            }
        }
        return result;
    }

    public static int getAutoStartTimeoutMinutes(Context context) {
        // Returns the cached value as clamped by refresh; the context is not used.
        return autoStartTimeoutMinutes;
    }

    public static long getBluetoothVehicleId(Context context, String bluetoothAddress) {
        // One key per Bluetooth address, made of the address plus _VEHICLE; 0 means no vehicle is
        // linked to that address.
        return getLong(context, bluetoothAddress + "_VEHICLE", 0);
    }

    public static void setBluetoothVehicleId(Context context, String bluetoothAddress, long vehicleId) {
        setLong(context, bluetoothAddress + "_VEHICLE", vehicleId);
    }

    public static int getAutoStartSpeedThreshold(Context context) {
        // The threshold is kept as text, with 5 both as the stored default and as the fallback
        // passed to NumberUtils.toInt.
        return NumberUtils.toInt(getString(context, R.string.auto_save_speed_threshold, "5"), 5);
    }

    /** Returns the initial odometer of the vehicle; if not set, then returns 0. */
    public static int getVehicleInitialOdometer(Context context, long vehicleId) {
        // One key per vehicle id; for example, vehicle 42 uses INI_ODO_42.
        return getInt(context, "INI_ODO_" + vehicleId, 0);
    }

    public static void setVehicleInitialOdometer(Context context, long vehicleId, int odometer) {
        setInt(context, "INI_ODO_" + vehicleId, odometer);
    }

    public static AutoStartOption getAutoStartOption(Context context) {
        // if the company property conflict with this property, then return the company property.
        final AutoStartOption companyAutoStartOption = getCompanyAutoStartOption(context);
        if (companyAutoStartOption != null) {
            return companyAutoStartOption;
        }

        AutoStartOption result = ObjectUtils.valueOf(AutoStartOption.class,
                getString(context, R.string.auto_start_option, null));
        // With no stored option, a non-empty Bluetooth address list implies Bluetooth; otherwise
        // the app checks choose Magic or Disabled. This fallback is worked out on each call and
        // never written back.
        if (result == null) {
            Set<String> bluetoothAddresses = getAutoStartBluetoothAddresses(context);
            if (!bluetoothAddresses.isEmpty()) {
                result = AutoStartOption.Bluetooth;
            } else {
                result = AndroidUtils.isTriplog(context) || AndroidUtils.isMLog(context) ? AutoStartOption.Magic : AutoStartOption.Disabled;
            }
        }
        return result;
    }

    public static Set<String> getAutoStartBluetoothAddresses(Context context) {
        final String bluetoothAddress = getString(context, R.string.auto_start_bluetooth_address,
                null);
        // The stored value is the comma-joined list written by setAutoStartBluetoothAddresses. A
        // missing value gives an empty set, and each call builds a new set, so changing it does
        // not touch the store.
        String[] bluetoothAddressList = StringUtils.split(bluetoothAddress, ',');
        return bluetoothAddressList == null ? new HashSet<>() :
                new HashSet<>(Arrays.asList(bluetoothAddressList));
    }

    public static void setAutoStartBluetoothAddresses(Context context, Set<String> bluetoothAddresses) {
        // Joined with the same comma separator the getter splits on.
        setString(context, R.string.auto_start_bluetooth_address, StringUtils.join(bluetoothAddresses, ","));
    }

    public static boolean isMagicTripPaused(Context context) {
        return getBoolean(context, R.string.magic_trip_paused, false);
    }

    public static void setMagicTripPaused(Context context, boolean paused) {
        setBoolean(context, R.string.magic_trip_paused, paused);
    }

    public static String getAutoStartStartTime(Context context) {
        // The default comes from a string resource, so it follows the device's resource
        // configuration.
        return getString(context, R.string.auto_start_start_time, context.getString(R.string.auto_start_default_start_time));
    }

    public static String getAutoStartEndTime(Context context) {
        return getString(context, R.string.auto_start_end_time, context.getString(R.string.auto_start_default_end_time));
    }

    public static void refresh(Context context) {
        // refreshAfter must be false here; true would call refresh again while unitSystem is still
        // null.
        final SharedPreferences pref = getPref(context, false);
        // unitSystem is assigned first, so when getAutoStartOption below reads through
        // getPref(context), the null check there no longer sends it back into refresh.
        unitSystem = ObjectUtils.valueOf(UnitSystem.class,
                pref.getString(context.getString(R.string.unit_system),
                        null), UnitSystem.English);
        currencySymbol = pref.getString(context.getString(R.string.currency_symbol), "$");
        awsZone = ObjectUtils.valueOf(AWSZone.class,
                pref.getString(context.getString(R.string.aws_zone),
                        null), AWSZone.Virginia);
        userEmail = pref.getString(context.getString(R.string.user_email), null);
        webPassword = pref.getString(context.getString(R.string.web_password),
                null);
        paymentPlan = PaymentPlan.fromString(pref.getString(
                context.getString(R.string.payment_plan), null));
        // When fromString returns null, the cached plan falls back to BUSINESS.
        paymentPlan = paymentPlan == null ? PaymentPlan.BUSINESS : paymentPlan;
        country = ObjectUtils.valueOf(Country.class,
                pref.getString(context.getString(R.string.locale_country),
                        null));
        userLocked = pref.getBoolean("USER_LOCKED", false);
        unlockDelete = pref.getBoolean("UNLOCK_DELETE", false);
        debugLogs = pref.getBoolean("DEBUG_LOGS", false);
        // when switching to the Magic auto start option, reset the auto start timeout to 5 minutes.
        if (autoStartOption != null && autoStartOption != AutoStartOption.Magic && getAutoStartOption(context) == AutoStartOption.Magic) {
            // Example: the previous refresh cached Bluetooth and the store now resolves to Magic,
            // so the stored timeout is overwritten with 5 before it is read below. On the first
            // refresh the cached option is null, so nothing is reset.
            pref.edit().putInt(context.getString(R.string.auto_start_timeout), 5).commit();
        }
        // Cached only after the comparison above, so until this line the field still holds the
        // previous option.
        autoStartOption = getAutoStartOption(context);
        magicTripResponse = ObjectUtils.valueOf(MagicTripResponse.class, pref.getString(context.getString(R.string.magic_trip_response), null), MagicTripResponse.Normal);
        // Worked through: a stored 0 becomes 5; a stored 2 stays 2 for Bluetooth but becomes 3 for
        // Magic; a stored 10 stays 10. The clamped value lives only in the cache, and the store
        // keeps what was saved.
        autoStartTimeoutMinutes = pref.getInt(context.getString(R.string.auto_start_timeout), 5);
        if (autoStartTimeoutMinutes < 1) {
            autoStartTimeoutMinutes = 5;
        }
        if (autoStartTimeoutMinutes < 3 && CommonPreferences.autoStartOption == AutoStartOption.Magic) {
            autoStartTimeoutMinutes = 3;
        }
    }

    public static boolean isCameraInstructionSkipped(Context context) {
        return getBoolean(context, R.string.camera_instruction_skipped, false);
    }

    public static void setCameraInstructionSkipped(Context context) {
        setBoolean(context, R.string.camera_instruction_skipped, true);
    }

    public static String getDrivingrules(Context context) {
        return getString(context, "pref.drivingrules", null);
    }

    public static void setDrivingrules(Context context, String drivingrules) {
        setString(context, "pref.drivingrules", drivingrules);
    }

    public static boolean isBatterySaverWarningHidden(Context context) {
        return getBoolean(context, "battery.saver.warning.hidden", false);
    }

    public static void setBatterySaverWarningHidden(Context context) {
        setBoolean(context, "battery.saver.warning.hidden", true);
    }

    public static String getImageFilePath(Context context) {
        return getString(context, R.string.image_file_path, null);
    }

    public static void setImageFilePath(Context context, String imageFilePath) {
        setString(context, R.string.image_file_path, imageFilePath);
    }

    public static Date getLastBackupDate(Context context) {
        return getDate(context, R.string.last_backup_date);
    }

    public static void setLastBackupDate(Context context) {
        setDate(context, R.string.last_backup_date, new Date());
    }

    public static boolean isSendEventLogin(Context context) {
        return getBoolean(context, R.string.send_event_login, false);
    }

    public static void setSendEventLogin(Context context, boolean sendEventLogin) {
        setBoolean(context, R.string.send_event_login, sendEventLogin);
    }

    public static boolean isSendEventSignUp(Context context) {
        return getBoolean(context, R.string.send_event_signup, false);
    }

    public static void setSendEventSignUp(Context context, boolean sendEventSignUp) {
        setBoolean(context, R.string.send_event_signup, sendEventSignUp);
    }

    public static boolean isSendEventPayment(Context context) {
        return getBoolean(context, R.string.send_event_payment, false);
    }

    public static void setSendEventPayment(Context context, boolean sendEventPayment) {
        setBoolean(context, R.string.send_event_payment, sendEventPayment);
    }

    public static File backup(Context context, File dir) throws IOException {
        final File file = new File(dir, SETTING_FILE);
        BufferedWriter writer = FileUtils.openFileWriter(context, file);
        try {
        // Uses refreshAfter false, so a backup does not load the caches; getAll returns every
        // stored entry whatever its type.
        final Map<String, ?> prefs = getPref(context, false).getAll();
        for (Map.Entry<String, ?> pref : prefs.entrySet()) {
            if (pref.getKey() == null || pref.getValue() == null) {
                continue;
            }
            // Each row holds the key, the value's simple class name and value.toString(), with key
            // and value CSV-escaped. A boolean entry gets the type Boolean and the value true or
            // false, and restore matches that class name.
            writer.write(StringUtils.toCsv(pref.getKey()));
            writer.write(',');
            writer.write(pref.getValue().getClass().getSimpleName());
            writer.write(',');
            writer.write(StringUtils.toCsv(pref.getValue().toString()));
            writer.newLine();
        }
        } finally {
            // The finally closes the writer even when a write fails, so the IOException reaches
            // the caller with the file released.
            writer.close();
        }
        return file;
    }

    public static void restore(Context context, File file) throws IOException {
        final File settingFile = new File(file, SETTING_FILE);
        // A directory with no setting file is left alone without error.
        if (!settingFile.exists()) {
            return;
        }
        BufferedReader reader = FileUtils.openFileReader(settingFile);
        try {
        // All rows go into one editor that is committed once at the end, so an IOException while
        // reading leaves the store untouched.
        final SharedPreferences.Editor edit = getPref(context).edit();
        String line;
        while ((line = reader.readLine()) != null) {
            final List<String> fromCsvLine = StringUtils.fromCsvLine(line);
            // Rows with fewer than three fields, or with an empty value, are skipped, so an empty
            // string preference is not restored.
            if (fromCsvLine.size() < 3 || StringUtils.isEmpty(fromCsvLine.get(2))) {
                continue;
            }
            final String key = fromCsvLine.get(0);
            final String type = fromCsvLine.get(1);
            final String value = fromCsvLine.get(2);
            // Only the five type names written by backup for String, Boolean, Integer, Long and
            // Float are handled. Any other type, such as a string set, is ignored, and a value
            // that fails to parse for its type is dropped rather than stored.
            if ("String".equals(type)) {
                edit.putString(key, value);
            } else if ("Boolean".equals(type)) {
                final Boolean bValue = StringUtils.toBooleanObject(value);
                if (bValue != null) {
                    edit.putBoolean(key, bValue);
                }
            } else if ("Integer".equals(type)) {
                final Integer iValue = NumberUtils.toInteger(value);
                if (iValue != null) {
                    edit.putInt(key, iValue);
                }
            } else if ("Long".equals(type)) {
                final Long lValue = NumberUtils.toLong(value);
                if (lValue != null) {
                    edit.putLong(key, lValue);
                }
            } else if ("Float".equals(type)) {
                final Float fValue = NumberUtils.toFloat(value);
                if (fValue != null) {
                    edit.putFloat(key, fValue);
                }
            }
        }
        // The static caches are not reloaded here; they keep their earlier values until refresh
        // runs.
        edit.commit();
        } finally {
            reader.close();
        }
    }

    /**
     * Copies a LoginResponse into the store with one setter per field, in an order that matters in
     * the places noted below. Most null fields are stored as null, 0 or a default, but the daily
     * nearby call limit, the first payment date and the password keep their previous values.
     */
    public static void storeLoginPref(Context context, LoginResponse loginResponse) {

        setLocationSharing(context, loginResponse.getLocationSharing());
        setIsManager(context, loginResponse.isManager());
        setB2B(context, loginResponse.isB2b());
        setDateRegistered(context, loginResponse.getDateRegistered());
        setShowPayment(context, !loginResponse.isHidePayment());
        setTagsRequired(context, loginResponse.isTagsRequired());
        setNotesRequired(context, loginResponse.isNotesRequired());
        setFirstPaymentDate(context, loginResponse.getFirstPaymentDate());
        setShowLoad(context, loginResponse.isShowLoad());
        setCustomTagsAsChecklist(context, loginResponse.isCustomTagsAsChecklist());
        setNeedShowTimeAd(context, loginResponse.isNeedShowTimeAd());
        // Passing false also switches the auto start option to Disabled and re-arms the location
        // dialog; the same call is repeated further down with the same value.
        setShowMileage(context, loginResponse.isShowMileage());
        setShowTime(context, loginResponse.isShowTime());
        setShowTimeClock(context, loginResponse.isShowTimeClock());
        setShowTimeSchedule(context, loginResponse.isShowTimeSchedule());
        setShowTimeOff(context, loginResponse.isShowTimeOff());
        setUserLocked(context, loginResponse.isLocked());
        setUnlockDelete(context, loginResponse.isUnlockDelete());
        // the mm value takes precedence over the password.
        if (StringUtils.isNotEmpty(loginResponse.getMm())) {
            setWebPassword(context, loginResponse.getMm());
        } else if (StringUtils.isNotEmpty(loginResponse.getPassword())) {
            setWebPassword(context, loginResponse.getPassword());
        }
        setShareVehiclesUserEmail(context, loginResponse.isShareVehiclesUserEmail());
        setClockNotify(context, loginResponse.isClockNotify());
        setTimeRequiresLocation(context, loginResponse.isTimeRequiresLocation());
        setTimeClockRoundingMins(context, loginResponse.isTimeClockRoundingMins());
        setBoolean(context, "pref.time.reminder.by.business.hours", loginResponse.isTimeReminderByBusinessHours());
        setLockTimeEntryStartEndTime(context, loginResponse.isLockTimeEntryStartEndTime());
        setActivateAutoStartAfterClockedIn(context, loginResponse.isActivateAutoStartAfterClockedIn());
        setTimeUseHours(context, loginResponse.isUseHours());

        setTagsLabel(context, loginResponse.getTagsLabel());
        setNotesLabel(context, loginResponse.getNotesLabel());
        setUseCustomMileageRates(context, loginResponse.isUseCustomMileageRates());

        // Updates both the stored plan and the cached one, so isLoggedIn and canSync see the new
        // plan at once.
        setPaymentPlan(context, loginResponse.getPlan());

        // Stores the brand's name, or empty text when there is none; getBrand maps that text back.
        setString(context, "login.Brand", loginResponse.getBrand() == null ? "" : loginResponse.getBrand().name());

        setInt(context, "login.fixed.speed.limit", loginResponse.getFixedSpeedLimit() != null ? loginResponse.getFixedSpeedLimit() : 0);
        setString(context, "login.company.track.driving.events", loginResponse.getTrackDrivingEvents());

        setWroteReview(context, loginResponse.isWroteReview());

        setDate(context, "login.account.resume.date", loginResponse.getAccountResumeDate());
        setBoolean(context, "login.is.customTagsOnly", loginResponse.isCustomTagsOnly());
        setBoolean(context, "login.is.autoPay", loginResponse.isAutoPay());
        setBoolean(context, "login.is.admin", loginResponse.isAdmin());
        setBoolean(context, "login.is.trial", loginResponse.isTrial());
        setDate(context, "login.next.bill.date", loginResponse.getNextBillDate());
        setBoolean(context, "login.show.bank.integration", !loginResponse.isHideBankIntegration());
        setShowExpenses(context, !loginResponse.isHideExpenses());
        setShowFuel(context, !loginResponse.isHideFuel());
        setShowMileage(context, loginResponse.isShowMileage());

        setBoolean(context, "login.show.mileagerates", !loginResponse.isHideMileageRates());
        setBoolean(context, "login.show.odometers", !loginResponse.isHideOdometers());
        setBoolean(context, "login.show.parkingtolls", !loginResponse.isHideParkingTolls());
        setBoolean(context, "login.show.receipts", !loginResponse.isHideReceipts());
        setBoolean(context, "login.show.trucks", !loginResponse.isHideTrucks());

        setBoolean(context, "login.show.approval", loginResponse.isShowApproval());
        setBoolean(context, "login.show.concur", loginResponse.isShowConcur());
        setBoolean(context, "login.custom.tags", loginResponse.isCustomTags());
        setBoolean(context, "login.commute.exemption", loginResponse.isCommuteExemption());
        // A null company option is written as null, which removes the key, and getAutoStartOption
        // then falls through to the user's own stored option unless a value comes back from that
        // read.
        setString(context, "company.auto.start.option", loginResponse.getAutoStartOption() == null ? null : loginResponse.getAutoStartOption().name());
        if (loginResponse.getAutoStartOption() != null) {
            // When the company sets an option, it is also copied under pref.auto.start.option.
            setString(context, "pref.auto.start.option", loginResponse.getAutoStartOption().name());
        }

        setLong(context, "org.id", loginResponse.getOrgId() != null ?
                loginResponse.getOrgId() : 0);
        setString(context, "org.affiliate", loginResponse.getAffiliate());
        setString(context, "org.name", loginResponse.getOrgName());
        setString(context, "user.dept", loginResponse.getDept());
        setString(context, "org.specialSwitch", loginResponse.getSpecialSwitch());

        setLong(context, "org.nUsers", loginResponse.getnUsers() != null ?
                loginResponse.getnUsers() : 0);
        setShowBatch(context, loginResponse.isShowBatch());

        // Missing week and month counts default to 4 and 3; the setters keep only whether each
        // count is non-zero.
        setTripMileageSummaryWeeks(context,
                loginResponse.getEmailSummaryWeeks() != null ? loginResponse.getEmailSummaryWeeks() : 4);
        setTripMileageSummaryMonths(context,
                loginResponse.getEmailSummaryMonths() != null ? loginResponse.getEmailSummaryMonths() : 3);
        setLoginResponseStatus(context, loginResponse.getStatus());

        setShowReviewPopup(context, !loginResponse.isTurnOffReviewPopup());
        setDailyNearbyCalls(context, loginResponse.getnDailyNearbyCalls());
        setWebBusinessHoursDefaultActivity(context, loginResponse.getDefaultBusinessHoursActivity());

        setWebAfterHoursDefaultActivity(context, loginResponse.getDefaultAfterHoursActivity());
        setDefaultBusinessHoursActivityLocked(context, loginResponse.isDefaultBusinessHoursActivityLocked());
        setDefaultAfterHoursActivityLocked(context, loginResponse.isDefaultAfterHoursActivityLocked());
        setDefaultOrgWorkHours(context, loginResponse.getDefaultOrgWorkHours());
        setDefaultWorkHoursLocked(context, loginResponse.isDefaultWorkHoursLocked());
        setUserFirstName(context, loginResponse.getFirstName());
        setUserLastName(context, loginResponse.getLastName());

        setBasicPlanPassEnd(context, loginResponse.getPassEnds());
        setBasicPlanNextAvailable(context, loginResponse.getNextAvailable());

        setAccountantEmail(context, loginResponse.getAccountantEmail());
        setIsShowFleet(context, loginResponse.isShowFleet());
        setAutoStartHolidayLocked(context, loginResponse.getAutoStartHolidayLocked());
        setWeekStartDay(context, loginResponse.getWeekStartDay());
    }

    private static void setWeekStartDay(Context context, Integer weekStartDay) {
        // A null from the server stores the first day of week of the default Calendar for the
        // current locale, such as SUNDAY in a US locale; the getter's MONDAY default applies only
        // when nothing was ever stored.
        setInt(context, "week.start.day", weekStartDay == null ? Calendar.getInstance().getFirstDayOfWeek() : weekStartDay);
    }

    /** Defaults to {@link Calendar#MONDAY}. */
    public static int getWeekStartDay(Context context) {
        return getInt(context, "week.start.day", Calendar.MONDAY);
    }

    private static void setAutoStartHolidayLocked(Context context, Integer autoStartHolidayLocked) {
        setInt(context, "auto.start.holiday.locked", autoStartHolidayLocked == null ? 0 : autoStartHolidayLocked);
    }

    public static Boolean getAutoStartHolidayLocked(Context context) {
        int pref = getInt(context, "auto.start.holiday.locked", 0);
        // Stored codes: 1 is TRUE and 2 is FALSE; 0, which the setter writes for null, or any
        // other number gives null.
        return pref == 1 ? Boolean.TRUE
                : pref == 2 ? Boolean.FALSE
                : null;
    }

    private static void setIsShowFleet(Context context, boolean isShowFleet) {
        setBoolean(context, "pref.show.fleet", isShowFleet);
    }

    public static boolean getIsShowFleet(Context context) {
        return getBoolean(context, "pref.show.fleet", false);
    }

    private static void setLocationSharing(Context context, String data) {
        setString(context, "pref.location.sharing", data);
    }

    public static String getLocationSharing(Context context) {
        return getString(context, "pref.location.sharing", null);
    }

    private static void setBasicPlanNextAvailable(Context context, String nextAvailable) {
        setString(context, "pref.basic.plan.next.available", nextAvailable);
    }

    public static String getBasicPlanNextAvailable(Context context) {
        return getString(context, "pref.basic.plan.next.available", null);
    }

    private static void setBasicPlanPassEnd(Context context, Date date) {
        setDate(context, "pref.basic.plan.pass.end", date);
    }

    public static Date getBasicPlanPassEnd(Context context) {
        return getDate(context, "pref.basic.plan.pass.end");
    }

    private static void setDailyNearbyCalls(Context context, Integer nDailyNearbyCalls) {
        // A null leaves the earlier limit in place; if none was ever stored, the getter gives 10.
        if (nDailyNearbyCalls == null) return;
        setInt(context, "daily.nearby.calls.number", nDailyNearbyCalls);
    }

    public static int getDailyNearbyCalls(Context context) {
        int limitNumberCalls = 10;
        return getInt(context, "daily.nearby.calls.number", limitNumberCalls);
    }

    public static void setLastShowRatingView(Context context, Date lastShowRatingView) {
        setDate(context, "last.show.rating.view", lastShowRatingView);
    }

    public static Date getLastShowRatingView(Context context) {
        return getDate(context, "last.show.rating.view");
    }

    public static void setLoginResponseStatus(Context context, String status) {
        setString(context, "login.response.status", status);
    }

    public static String getLoginResponseStatus(Context context) {
        return getString(context, "login.response.status", null);
    }

    public static boolean isSuspended(Context context) {
        // Compares the stored status text with the name of the SUSPENDED constant; a null status
        // gives false.
        return AbstractSyncResponse.SyncStatus.SUSPENDED.name().equals(getLoginResponseStatus(context));
    }

    public static void setShowReviewPopup(Context context, boolean showReviewPopup) {
        setBoolean(context, "is.show.review.popup", showReviewPopup);
    }

    public static boolean isShowReviewPopup(Context context) {
        return getBoolean(context, "is.show.review.popup", true);
    }

    public static void setTripMileageSummaryWeeks(Context context, Integer weeks) {
        // Only zero versus non-zero survives: 4 weeks stores true and 0 stores false.
        setBoolean(context, "pref.trip.mileage.summary.weeks", weeks != 0);
    }

    public static boolean getTripMileageSummaryWeeks(Context context) {
        return getBoolean(context, "pref.trip.mileage.summary.weeks", true);
    }

    public static void setTripMileageSummaryMonths(Context context, Integer months) {
        setBoolean(context, "pref.trip.mileage.summary.months", months != 0);
    }

    public static boolean getTripMileageSummaryMonths(Context context) {
        return getBoolean(context, "pref.trip.mileage.summary.months", true);
    }

    public static boolean isShowBatch(Context context) {
        return getBoolean(context, "login.is.show.batch", false);
    }

    private static void setShowBatch(Context context, boolean isShowBatch) {
        setBoolean(context, "login.is.show.batch", isShowBatch);
    }

    private static void setNotesRequired(Context context, boolean notesRequired) {
        setBoolean(context, NOTES_REQUIRED_KEY, notesRequired);
    }

    public static boolean isNotesRequired(Context context) {
        return getBoolean(context, NOTES_REQUIRED_KEY, false);
    }

    private static void setTagsRequired(Context context, boolean tagsRequired) {
        setBoolean(context, TAGS_REQUIRED_KEY, tagsRequired);
    }

    public static boolean isTagsRequired(Context context) {
        return getBoolean(context, TAGS_REQUIRED_KEY, false);
    }

    static final String FIRST_PAYMENT_DATE = "set.first.payment.date";

    private static void setFirstPaymentDate(Context context, Date firstPaymentDate) {
        if (firstPaymentDate == null) return;

        // Kept as the millisecond count in text, which the getter parses back; a null date leaves
        // any earlier value.
        setString(context, FIRST_PAYMENT_DATE, "" + firstPaymentDate.getTime());
    }

    public static Date getFirstPaymentDate(Context context) {
        final String s = getString(context, FIRST_PAYMENT_DATE, "-1");
        // Both empty text and the -1 default mean no date; any other text goes to Long.parseLong,
        // which throws NumberFormatException for non-numeric text.
        if (!TextUtils.isEmpty(s) && !s.equals("-1")) {
            return new Date(Long.parseLong(s));
        } else
            return null;
    }

    private static void setNeedShowTimeAd(Context context, boolean needShowTimeAd) {
        setBoolean(context, NEED_SHOW_TIME_AD_KEY, needShowTimeAd);
    }

    public static boolean isNeedShowTimeAd(Context context) {
        return getBoolean(context, NEED_SHOW_TIME_AD_KEY, true);
    }

    private static void setCustomTagsAsChecklist(Context context, boolean customTagAsCheckList) {
        setBoolean(context, "pref.custom.tag.as.check.list", customTagAsCheckList);
    }

    public static boolean isCustomTagsAsChecklist(Context context) {
        return getBoolean(context, "pref.custom.tag.as.check.list", false);
    }

    public static void setShowLoad(Context context, boolean showLoad) {
        setBoolean(context, SHOW_LOAD_KEY, showLoad);
    }

    public static boolean showLoad(Context context) {
        // When the server never sent the flag, the default follows AndroidUtils.isOnLoad.
        return getBoolean(context, SHOW_LOAD_KEY, AndroidUtils.isOnLoad(context));
    }

    public static void setShowTimeClock(Context context, boolean showTimeClock) {
        setBoolean(context, "pref.show.time.clock", showTimeClock);
    }

    public static boolean isShowTimeClock(Context context) {
        return getBoolean(context, "pref.show.time.clock", false);
    }

    public static void setShowTimeSchedule(Context context, boolean showTimeSchedule) {
        setBoolean(context, "pref.show.time.schedule", showTimeSchedule);
    }

    public static boolean isShowTimeSchedule(Context context) {
        return getBoolean(context, "pref.show.time.schedule", false);
    }

    public static void setShowTimeOff(Context context, boolean showTimeOff) {
        setBoolean(context, "pref.show.time.off", showTimeOff);
    }

    public static boolean isShowTimeOff(Context context) {
        return getBoolean(context, "pref.show.time.off", false);
    }

    private static void setShareVehiclesUserEmail(Context context, String shareVehiclesUserEmail) {
        setString(context, "pref.share.vehicle.user.email", shareVehiclesUserEmail);
    }

    private static String getShareVehiclesUserEmail(Context context) {
        return getString(context, "pref.share.vehicle.user.email", null);
    }

    public static boolean isShareVehiclesMode(Context context) {
        // Any stored share e-mail, even one that does not match this user, puts the app in share
        // mode.
        return getShareVehiclesUserEmail(context) != null;
    }

    public static boolean isShareVehiclesModeAdmin(Context context) {
        final String userEmail = getUserEmail();
        if (userEmail == null) return false;

        // getUserEmail is trimmed and lower-cased while the stored share e-mail is compared as
        // written, so the match is exact against that normalized form.
        return userEmail.equals(getShareVehiclesUserEmail(context));
    }

    public static boolean isShareVehiclesAdminOrNormalUser(Context context) {
        // True for users outside share mode and for the share-mode admin; false only for a
        // non-admin in share mode.
        return !isShareVehiclesMode(context) || isShareVehiclesModeAdmin(context);
    }

    private static void setTimeClockRoundingMins(Context context, Integer timeClockRoundingMins) {
        setInt(context, "pref.time.clock.rounding.mins", timeClockRoundingMins == null ? 0 : timeClockRoundingMins);
    }

    public static int getTimeClockRoundingMins(Context context) {
        return getInt(context, "pref.time.clock.rounding.mins");
    }

    private static void setTimeRequiresLocation(Context context, boolean timeRequiresLocation) {
        setBoolean(context, "lock.time.requires.location", timeRequiresLocation);
    }

    public static boolean isTimeRequiresLocation(Context context) {
        return getBoolean(context, "lock.time.requires.location", false);
    }

    private static void setClockNotify(Context context, Integer clockNotify) {
        // A null from the server is stored as 0, which is also the getter's default.
        setInt(context, "pref.is.clock.notify", clockNotify == null ? 0 : clockNotify);
    }

    public static int isClockNotify(Context context) {
        return getInt(context, "pref.is.clock.notify", 0);
    }

    private static void setLockTimeEntryStartEndTime(Context context, boolean lockTimeEntryStartEndTime) {
        setBoolean(context, "lock.time.entry.start.end.time", lockTimeEntryStartEndTime);
    }

    public static boolean isLockTimeEntryStartEndTime(Context context) {
        return getBoolean(context, "lock.time.entry.start.end.time", true);
    }

    public static void setActivateAutoStartAfterClockedIn(Context context, boolean activateAutoStartAfterClockedIn) {
        setBoolean(context, "activate.auto.start.after.clockedin", activateAutoStartAfterClockedIn);
    }

    public static boolean isActivateAutoStartAfterClockedIn(Context context) {
        return getBoolean(context, "activate.auto.start.after.clockedin", false);
    }

    public static void setTimeUseHours(Context context, boolean timeUseHours) {
        // The boolean is stored as one of two mode strings; isTimeUseHours is true only for
        // ClockInOut, so both Duration and a missing value read as false.
        setString(context, "pref.time.tracking.mode.values", timeUseHours ? "ClockInOut" : "Duration");
    }

    public static boolean isTimeUseHours(Context context) {
        return "ClockInOut".equals(getString(context, "pref.time.tracking.mode.values", null));
    }

    private static void setDefaultBusinessHoursActivityLocked(Context context, boolean lockBhActivity) {
        setBoolean(context, "web.locked.business.hours.activity", lockBhActivity);
    }

    public static boolean isDefaultBusinessHoursActivityLocked(Context context) {
        return getBoolean(context, "web.locked.business.hours.activity", false);
    }

    private static void setDefaultAfterHoursActivityLocked(Context context, boolean lockAhActivity) {
        setBoolean(context, "web.locked.after.hours.activity", lockAhActivity);
    }

    public static boolean isDefaultAfterHoursActivityLocked(Context context) {
        return getBoolean(context, "web.locked.after.hours.activity", false);
    }

    private static void setDefaultWorkHoursLocked(Context context, boolean lockExp) {
        setBoolean(context, "web.locked.work.hours", lockExp);
    }

    public static boolean isDefaultWorkHoursLocked(Context context) {
        // The lock counts only when default work hours are also stored; a lock with empty hours
        // reads as unlocked.
        return getBoolean(context, "web.locked.work.hours", false)
                && !StringUtils.isEmpty(getDefaultOrgWorkHoursStr(context));
    }

    public static void setWebBusinessHoursDefaultActivity(Context context, String webBusinessHoursDefaultActivity) {
        setString(context, R.string.web_business_hours_default_activity, webBusinessHoursDefaultActivity);
    }

    public static String[] getWebBusinessHoursDefaultActivityStr(Context context) {
        final String str = getString(context, R.string.web_business_hours_default_activity, null);
        if (StringUtils.isEmpty(str)) {
            // An empty or missing value gives an empty array, never null. A value of a,b gives two
            // entries, and String.split drops trailing empty entries.
            return new String[0];
        }
        else {
            return str.split(",");
        }
    }

    public static void setWebAfterHoursDefaultActivity(Context context, String webAfterHoursDefaultActivity) {
        setString(context, R.string.web_after_hours_default_activity, webAfterHoursDefaultActivity);
    }

    public static String[] getWebAfterHoursDefaultActivityStr(Context context) {
        final String str = getString(context, R.string.web_after_hours_default_activity, null);
        if (StringUtils.isEmpty(str)) {
            return new String[0];
        }
        else {
            return str.split(",");
        }
    }

    private static void setDefaultOrgWorkHours(Context context, String webOrgWorkHoursDefault) {
        setString(context, R.string.web_org_work_hours_default, webOrgWorkHoursDefault);
    }

    public static String getDefaultOrgWorkHoursStr(Context context){
        return getString(context, R.string.web_org_work_hours_default, null);
    }

    public static void setBusinessHoursDefaultActivity(Context context, String businessHoursDefaultActivity) {
        setString(context, R.string.business_hours_default_activity, businessHoursDefaultActivity);
    }

    public static String getBusinessHoursDefaultActivity(Context context) {
        return getString(context, R.string.business_hours_default_activity, "Business");
    }

    public static void setAfterHoursDefaultActivity(Context context, String afterHoursDefaultActivity) {
        setString(context, R.string.after_hours_default_activity, afterHoursDefaultActivity);
    }

    public static String getAfterHoursDefaultActivity(Context context) {
        return getString(context, R.string.after_hours_default_activity, "Personal");
    }

    public static void setAppSettingBusinessHoursCategory(Context context, String businessHoursActivity) {
        setString(context, R.string.app_settings_business_hours_activity, businessHoursActivity);
    }

    public static void setAppSettingAfterHoursCategory(Context context, String afterHoursActivity) {
        setString(context, R.string.app_settings_after_hours_activity, afterHoursActivity);
    }

    public static String getCurrentBusinessHoursCategory(Context context) {
        final String[] webBusinessHoursDefaultActivity = getWebBusinessHoursDefaultActivityStr(context);
        // Uses the first web default only when the lock is on and the list is non-empty; for
        // example, a locked Business,Personal gives Business. Otherwise the local default applies,
        // which is Business when unset.
        return isDefaultBusinessHoursActivityLocked(context) && (webBusinessHoursDefaultActivity.length > 0) ? webBusinessHoursDefaultActivity[0] : getBusinessHoursDefaultActivity(context);
    }

    public static String getCurrentAfterHoursCategory(Context context) {
        final String[] webAfterHoursDefaultActivity = getWebAfterHoursDefaultActivityStr(context);
        return isDefaultAfterHoursActivityLocked(context) && (webAfterHoursDefaultActivity.length > 0) ? webAfterHoursDefaultActivity[0] : getAfterHoursDefaultActivity(context);
    }

    public static String getAppSettingBusinessHoursCategory(Context context) {
        final String currentBusinessHoursCategory = getCurrentBusinessHoursCategory(context);
        // When the current category equals the last-trip-activity resource text, the per-app
        // setting is skipped and that value is returned as it is; otherwise the setting wins, with
        // the current category as its default.
        if (context.getString(R.string.auto_start_settings_last_trip_activity).equals(currentBusinessHoursCategory)) return currentBusinessHoursCategory;

        return getString(context, R.string.app_settings_business_hours_activity, currentBusinessHoursCategory);
    }

    public static String getAppSettingAfterHoursCategory(Context context) {
        final String currentAfterHoursCategory = getCurrentAfterHoursCategory(context);
        // Same rule as the business-hours version, keyed on the do-not-record resource text.
        if (context.getString(R.string.auto_start_settings_do_not_record).equals(currentAfterHoursCategory)) return currentAfterHoursCategory;

        return getString(context, R.string.app_settings_after_hours_activity, currentAfterHoursCategory);
    }

    public static IntegrationBrand getBrand(Context context) {
        final String property = getString(context, "login.Brand", "");
        // Only the four listed names map to a brand; the empty text storeLoginPref writes for no
        // brand, and any other name, give null.
        return property.equals("WFN") ? IntegrationBrand.WFN :
                property.equals("RUN") ? IntegrationBrand.RUN :
                property.equals("CR") ? IntegrationBrand.CR :
                property.equals("CF") ? IntegrationBrand.CF :
                null;
    }

    public static boolean isWroteReview(Context context) {
        return getBoolean(context, "login.is.wrote.review", false);
    }

    public static void setWroteReview(Context context, boolean isWroteReview) {
        setBoolean(context, "login.is.wrote.review", isWroteReview);
    }

    public static boolean isSetRegisterAlarm(Context context) {
        return getBoolean(context, "login.is.set.register.alarm", false);
    }

    public static void setSetRegisterAlarm(Context context, boolean isSetRegisterAlarm) {
        setBoolean(context, "login.is.set.register.alarm", isSetRegisterAlarm);
    }

    public static Boolean getCompanyTrackDrivingEvents(Context context) {
        return StringUtils.toBooleanObject(getString(context, "login.company.track.driving.events", null));
    }

    public static int getFixedSpeedLimit(Context context) {
        return getInt(context, "login.fixed.speed.limit", 0);
    }

    public static Date getAccountResumeDate(Context context) {
        return getDate(context, "login.account.resume.date");
    }

    public static void setAccountResumeDate(Context context, Date accountResumeDate) {
        setDate(context, "login.account.resume.date", accountResumeDate);
    }

    public static boolean isCustomTagsOnly(Context context) {
        return getBoolean(context, "login.is.customTagsOnly", false);
    }

    // an enterprise plan user who isn't an admin.
    public static boolean isEnterpriseDriver(Context context) {
        // isAdmin defaults to true, so before any login response an enterprise user is not treated
        // as a driver.
        return getPaymentPlan() == PaymentPlan.ENTERPRISE && !isAdmin(context);
    }

    public static boolean isAdmin(Context context) {
        return getBoolean(context, "login.is.admin", true);
    }

    public static boolean isManager(Context context) {
        return getBoolean(context, "login.is.manager", false);
    }

    private static void setIsManager(Context context, boolean isManager) {
        setBoolean(context, "login.is.manager", isManager);
    }

    private static void setDateRegistered(Context context, Date dateRegistered) {
        setDate(context, "login.date.registered", dateRegistered);
    }

    public static Date getDateRegistered(Context context) {
        return getDate(context, "login.date.registered");
    }

    private static void setShowPayment(Context context, boolean showPayment) {
        setBoolean(context, "login.show.payment", showPayment);
    }

    public static boolean showPayment(Context context) {
        return getBoolean(context, "login.show.payment", true);
    }

    public static boolean isAutoPay(Context context) {
        return getBoolean(context, "login.is.autoPay", false);
    }

    public static boolean isTrial(Context context) {
        return getBoolean(context, "login.is.trial", true);
    }

    public static Date getNextBillDate(Context context) {
        return getDate(context, "login.next.bill.date");
    }

    public static boolean showBankIntegration(Context context) {
        return getBoolean(context, "login.show.bank.integration", true);
    }

    public static void setShowMileage(Context context, boolean showMileage) {
        if (!showMileage) {
            // Turning mileage off forces auto start to Disabled before the flag is stored; turning
            // it on leaves the option unchanged.
            setAutoStartOption(context, AutoStartOption.Disabled);
        }
        setBoolean(context, "login.show.mileage", showMileage);
    }

    public static boolean showMileage(Context context) {
        return AndroidUtils.isMLog(context)
                || getBoolean(context, "login.show.mileage", AndroidUtils.isTriplog(context));
    }

    public static void setShowExpenses(Context context, boolean showExpenses) {
        setBoolean(context, "login.show.expenses", showExpenses);
    }

    public static boolean showExpenses(Context context) {
        // In the OnLoad app this is hidden unless the plan is PRO, whatever the stored flag says;
        // elsewhere the flag decides, defaulting to AndroidUtils.isTriplog.
        return (!AndroidUtils.isOnLoad(context) || getPaymentPlan() == PaymentPlan.PRO)
                && getBoolean(context, "login.show.expenses", AndroidUtils.isTriplog(context));
    }

    public static void setShowFuel(Context context, boolean showFuel) {
        setBoolean(context, "login.show.fuel", showFuel);
    }

    public static boolean showFuel(Context context) {
        return (!AndroidUtils.isOnLoad(context) || getPaymentPlan() == PaymentPlan.PRO)
                && getBoolean(context, "login.show.fuel", AndroidUtils.isTriplog(context));
    }

    public static void setShowTime(Context context, boolean showTime) {
        setBoolean(context, LOGIN_SHOW_TIME_KEY, showTime);
    }

    public static boolean showTime(Context context) {
        // Test drivers and basic plan users never see time, regardless of the stored flag.
        if (isTestDriver() || isBasicPlan(context)) {
            return false;
        }
        return getBoolean(context, LOGIN_SHOW_TIME_KEY, true);
    }

    public static boolean showMileageRates(Context context) {
        // A commute exemption hides mileage rates even when the login flag allows them.
        return !hasCommuteExemption(context) && getLoginResponseMileageRates(context);
    }

    public static boolean getLoginResponseMileageRates(Context context) {
        return getBoolean(context, "login.show.mileagerates", true);
    }


    public static boolean showOdometers(Context context) {
        return getBoolean(context, "login.show.odometers", true);
    }

    public static boolean showParkingTolls(Context context) {
        return getBoolean(context, "login.show.parkingtolls", true);
    }

    public static boolean showReceipts(Context context) {
        return getBoolean(context, "login.show.receipts", true);
    }

    public static boolean showTrucks(Context context) {
        return getBoolean(context, "login.show.trucks", true);
    }

    public static boolean showApproval(Context context) {
        return getBoolean(context, "login.show.approval", false);
    }

    public static boolean showConcur(Context context) {
        return getBoolean(context, "login.show.concur", false);
    }

    public static boolean isCustomTags(Context context) {
        return getBoolean(context, "login.custom.tags", false);
    }

    public static boolean hasCommuteExemption(Context context) {
        return getBoolean(context, "login.commute.exemption", false);
    }

    public static long getOrgId(Context context) {
        return getLong(context, "org.id", 0);
    }

    public static String getAffiliate(Context context) {
        return getString(context, "org.affiliate", null);
    }

    public static String getOrgName(Context context) {
        return getString(context, "org.name", null);
    }

    public static String getDept(Context context) {
        return getString(context, "user.dept", null);
    }

    public static String getSpecialSwitch(Context context) {
        return getString(context, "org.specialSwitch", null);
    }

    /** Returns true if the org's special switch disables web access. */
    public static boolean isNoWebAccess(Context context) {
        final String specialSwitch = getSpecialSwitch(context);
        // Any of the three switch values counts; anything else, including null, gives false.
        return "MBURSE".equals(specialSwitch) || "NO_WEB_ACCESS".equals(specialSwitch)
                || "FLORIDA_DOT".equals(specialSwitch);
    }

    public static int getnUsers(Context context) {
        // The stored long is narrowed to int.
        return (int) getLong(context, "org.nUsers", 0);
    }

    /** Returns the auto start option set by the company, or null if none. */
    public static AutoStartOption getCompanyAutoStartOption(Context context) {
        return ObjectUtils.valueOf(AutoStartOption.class,
                getString(context, "company.auto.start.option", null));
    }

    /** Returns currency string with the current currency symbol retrieved from {@link #getCurrencySymbol()}. */
    public static String currencyString(float amount) {
        final String s = currencyString(Math.abs(amount), 2);
        // !(amount >= 0) is true for negatives and also for NaN, so both are wrapped in
        // parentheses. For example, -12.5 becomes the two-decimal text for 12.5 inside
        // parentheses.
        return !(amount >= 0) ? "(" + s + ")" : s;
    }

    /** Returns currency string with the current currency symbol retrieved from {@link #getCurrencySymbol()}. */
    public static String currencyString(float amount, int decimal) {
        final String currencySymbol = getCurrencySymbol();
        final String amountStr = NumberUtils.toString(amount, decimal);
        // Placement depends on which list holds the symbol. € gives the amount, a space, then €; R
        // gives R, a space, then the amount; a symbol in none of the lists, such as the default $,
        // goes in front with no space.
        if (ArrayUtils.contains(CURRENCIES1, currencySymbol)) {
            return amountStr + currencySymbol;
        } else if (ArrayUtils.contains(CURRENCIES2, currencySymbol)) {
            return currencySymbol + ' ' + amountStr;
        } else if (ArrayUtils.contains(CURRENCIES3, currencySymbol)) {
            return amountStr + ' ' + currencySymbol;
        } else {
            return currencySymbol + amountStr;
        }
    }

    /** Symbols written after the amount without a space. */
    private static String[] CURRENCIES1 = {"Lek", "руб"};

    /** Symbols written before the amount with a space. */
    private static String[] CURRENCIES2 = {"Kn", "R", "Rp", "TZS"};

    /** Symbols written after the amount with a space. */
    private static String[] CURRENCIES3 = {"€", "Kč", "kr", "Ft", "CHF", "zł", "₣", "TL"};

    /** Whether the email's domain names the client: such clients sign in on their own page. */
    private static boolean isClientEmail(String email, String clientKey) {
        // Matches any substring of the lower-cased text after '@', so the key anywhere in the
        // domain counts; a null e-mail gives false.
        return email != null && StringUtils.substringAfter(email.toLowerCase(), "@").contains(clientKey);
    }

    public static boolean isHumanaUser(String email) {
        return isClientEmail(email, "humana");
    }

    public static boolean isCHSGaUser(String email) {
        return isClientEmail(email, "chsga");
    }

    public static boolean isMhmrtcUser(String email) {
        return isClientEmail(email, EMAIL_KEY_MHMRTC);
    }

    /** The old setup flow sends these clients' emails to ExternalLoginActivity. */
    public static boolean requiresSSO(String email) {
        // True when any of the three client keys appears in the domain.
        return isHumanaUser(email) || isCHSGaUser(email) || isMhmrtcUser(email);
    }

    public static boolean isMhmrtcUser(Context context) {
        // Unlike the e-mail check, this compares the stored client name exactly.
        return EMAIL_KEY_MHMRTC.equals(getClientName(context));
    }

    public static boolean distanceAvoidTolls(Context context) {
        return isMhmrtcUser(context);
    }

    public static String getAllBusinessStr(Context context) {
        return getString(context, ALL_BUSINESS_STR_KEY, "");
    }

    public static boolean isClientApiCalled(Context context) {
        return getBoolean(context, CLIENT_API_CALLED_KEY, false);
    }

    public static void setClientApiCalled(Context context, boolean isClientApiCalled) {
        LogUtils.log(context, "setClientApiCalled: " + isClientApiCalled);
        setBoolean(context, CLIENT_API_CALLED_KEY, isClientApiCalled);
    }

    /** May return null. */
    public static String getClientName(Context context) {
        return getString(context, CLIENT_NAME_KEY, null);
    }

    public static boolean isClientSSO(Context context) {
        return getBoolean(context, CLIENT_REQUIRE_SSO_KEY, false);
    }

    public static String getClientHost(Context context) {
        // Falls back to Sync.getDefaultHost when no client host is stored.
        return getString(context, CLIENT_HOST_KEY, Sync.getDefaultHost(context));
    }

    public static String getClientSupportEmail(Context context) {
        return getString(context, CLIENT_SUPPORT_EMAIL_KEY, getDefClientSupportEmail(context));
    }

    public static String[] getClientSupportEmailArray(Context context) {
        return new String[]{getClientSupportEmail(context)};
    }

    protected static String getDefClientSupportEmail(Context context) {
        // The default depends on the app, checked in order: MLog first, then OnLoad, then every
        // other app.
        return AndroidUtils.isMLog(context) ? "driverservices@partner-one.example" :
                AndroidUtils.isOnLoad(context) ? "support@freight-app.example" :
                        "support@mileage-app.example";
    }

    public static String getSalesEmail(Context context) {
        return AndroidUtils.isTriplog(context) ? "sales@mileage-app.example" : "";
    }

    public static void setDeviceId(Context context, String deviceId) {
        setString(context, "pref.device.id", deviceId);
    }

    public static String getDeviceId(Context context) {
        return getString(context, "pref.device.id", null);
    }

    public static boolean isShowTestDriveDialog(Context context) {
        if (!isTestDriver()) {
            return false;
        }

        // -1 marks never shown. Example: the first call stamps now and returns false; a call 30
        // minutes later returns false; a call more than an hour after the stamp returns true and
        // restamps, so the dialog appears at most once an hour.
        final long lastTime = getLong(context, "is.show.test.drive.dialog.last.time", -1);
        final Date now = new Date();
        if (lastTime == -1) {
            setLong(context, "is.show.test.drive.dialog.last.time", now.getTime());
            return false;
        } else if (now.getTime() - lastTime > DateUtils.HOUR_IN_MILLIS) {
            setLong(context, "is.show.test.drive.dialog.last.time", now.getTime());
            return true;
        } else {
            return false;
        }
    }

    public static boolean isAutoShowNotifyPermDialog(Context context) {
        final long date = getLong(context, "is.auto.show.notify.perm.dialog", -1);
        // True when no time was ever recorded or more than a week has passed since
        // setAutoShowNotifyPermDialogTime.
        return date == -1 || System.currentTimeMillis() - date > DateUtils.WEEK_IN_MILLIS;
    }

    public static void setAutoShowNotifyPermDialogTime(Context context) {
        setLong(context, "is.auto.show.notify.perm.dialog", System.currentTimeMillis());
    }

    public static List<Date> checkSyncFailureTime(Context context, Date currenttime) {
        List<Date> result = new ArrayList<>();
        if (context == null) return result;

        final String lastTimes = getString(context, "sync.failure.time.list", "");
        // The stored list holds Date.toString texts joined by commas. An empty value splits into
        // one empty entry, so it counts as fewer than two.
        String[] times = lastTimes.split(",");
        // Example: the first failure stores one time and returns an empty list; the second appends
        // and still returns empty. From the third on nothing is stored, and the list holds the
        // first two stored times plus currenttime, until clearSyncFailureTime empties it.
        if (times.length < 2) {
            String strCurrentTime = String.valueOf(currenttime);
            String newTimes = lastTimes + (TextUtils.isEmpty(lastTimes) ? strCurrentTime : ("," + strCurrentTime));
            setString(context, "sync.failure.time.list", newTimes);
            return result;
        }
        result.add(parseSyncFailureTime(times[0], currenttime));
        result.add(parseSyncFailureTime(times[1], currenttime));
        result.add(currenttime);
        return result;
    }

    /** Parses a stored sync failure time, as Date.toString wrote it in any time zone. */
    private static Date parseSyncFailureTime(String s, Date fallback) {
        try {
            // Locale.US matches the English day and month names that Date.toString writes; text
            // that fails to parse is replaced by the fallback, so no result entry is null.
            return new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US).parse(s);
        } catch (ParseException e) {
            return fallback;
        }
    }

    public static void clearSyncFailureTime(Context context) {
        // Empty text is what checkSyncFailureTime treats as no recorded failures.
        setString(context,"sync.failure.time.list", "");
    }

    public static void setAccountantEmail(Context ctx, String orgAccountantEmail) {
        setString(ctx, "pref.accountant.email", orgAccountantEmail);
    }

    public static String getAccountantEmail(Context ctx){
        return getString(ctx, "pref.accountant.email", null);
    }
}
