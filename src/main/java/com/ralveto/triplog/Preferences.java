/*
 * Stores and reads the app's settings and small pieces of state in the default SharedPreferences,
 * on top of the shared getters and setters inherited from CommonPreferences. Some values (date
 * format, gas price ending, trip order, mileage decimals, route interval) are cached in static
 * fields that refresh fills. getPref runs refresh lazily, using a null shortDateFormat as the sign
 * that it has not run yet, and clear empties the store and then refreshes so the caches fall back
 * to defaults. Purchase checks combine stored purchase statuses, subscription periods, bundles,
 * license and login state, in a fixed order. Several settings are packed into delimited strings
 * (comma lists, id-millis pairs, pipe triples) that are parsed and rebuilt on each call. The
 * nested ClientCompanyConfig fetches a company config over HTTP, parses it with Gson and saves its
 * fields before returning it.
 */
package com.ralveto.triplog;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.brinedex.triplog.R;
import com.ralveto.Constants;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.appshared.util.CrashLogger;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.appshared.web.Sync;
import com.ralveto.domain.AutoStartOption;
import com.ralveto.domain.LocationPermission;
import com.ralveto.triplog.appwidget.WidgetProvider;
import com.ralveto.triplog.domain.AuditTrail;
import com.ralveto.triplog.domain.BillingCategory;
import com.ralveto.triplog.domain.BillingProduct;
import com.ralveto.triplog.domain.BusinessWeekHours;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.Load;
import com.ralveto.triplog.domain.PurchaseStatus;
import com.ralveto.triplog.domain.Purpose;
import com.ralveto.triplog.domain.TripLogDrive;
import com.ralveto.triplog.module.obd.OBDConnection;
import com.ralveto.triplog.module.report.ReportPeriod;
import com.ralveto.triplog.module.setting.DateDefault;
import com.ralveto.triplog.module.setting.ScreenWake;
import com.ralveto.triplog.module.setting.SearchLocation;
import com.ralveto.triplog.module.setting.SortLocationBy;
import com.ralveto.triplog.module.trip_log_device.DriveDevice;
import com.ralveto.triplog.module.web.SyncRequest;
import com.ralveto.triplog.module.web.SyncResponse;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.HttpUtils;
import com.ralveto.triplog.util.SendEventUtils;
import com.ralveto.triplog.util.SendEventUtilsKt;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.util.WebActivity;
import com.ralveto.triplog.util.httpUtils.ApiUrl;
import com.ralveto.triplog.views.dialog.NormalDialog;
import com.ralveto.util.ArrayUtils;
import com.ralveto.util.DateUtils;
import com.ralveto.util.NumberUtils;
import com.ralveto.util.ObjectUtils;
import com.ralveto.util.StringUtils;
import com.ralveto.web.LoginResponse;
import com.ralveto.web.PaymentPlan;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;

/**
 * Utility class for reading/writing preferences.
 */
public class Preferences extends CommonPreferences {
  public static final int TRIAL_DAYS = 15;
  private static final String LOAD_LAST_DATE_KEY = "LoadLastDate";
  private static final String LOAD_LAST_CHAT_DATE_KEY = "LoadLastChatDate";
  private static final String PHONE_CONTACT_NAME = "PHONE_CONTACT_NAME";
  private static final String PHONE_CONTACT_ADDRESS = "PHONE_CONTACT_ADDRESS";
  private static final String IS_SHOW_DRAWER_MORE = "isShowDrawerMore";
  private static final String CONNECTED_DEVICE = "connect.device";
  private static final String TRIP_LOG_DEVICE = "add.trip.log.device";

  /**
   * Public entry point that loads the static caches first if refresh has not run yet, then returns
   * the default store.
   */
  public static SharedPreferences getPref(Context context) {
    return getPref(context, true);
  }

  /**
   * When refresh is true and shortDateFormat is still null, the caches are loaded first. refresh
   * itself calls this with false, so the lookup cannot recurse back into refresh.
   */
  private static SharedPreferences getPref(Context context, boolean refresh) {
    if (refresh && shortDateFormat == null) {
      refresh(context, false);
    }
    return PreferenceManager.getDefaultSharedPreferences(context);
  }

  public static void clear(Context context) {
    // commit writes synchronously, so the refresh that follows reads the emptied store and resets
    // each cached static to its default, e.g. shortDateFormat back to M/d/yy.
    getPref(context, false).edit().clear().commit();
    refresh(context, false);
  }

  public static boolean isNeedPartialSync(Context context) {
    // A missing timestamp reads as 0, so on a fresh install the difference is the whole epoch time
    // and a sync is always due.
    long lastSyncTime = getLong(context, R.string.last_partial_sync_time, 0L);
    return System.currentTimeMillis() - lastSyncTime > 3600000L; // 1 hour
  }

  public static void setLastPartialSyncTime(Context context, Long lastSyncTime) {
    setLong(context, R.string.last_partial_sync_time, lastSyncTime);
  }

  public static boolean isFirstVerifyLocation(Context context) {
    return getBoolean(context, R.string.first_verify_location, true);
  }

  public static void setFirstVerifyLocation(Context context, boolean value) {
    setBoolean(context, R.string.first_verify_location, value);
  }

  public static int getDefaultCalendarType(Context context) {
    return getInt(context, R.string.default_calendar_type, -1);
  }

  public static void setDefaultCalendarType(Context context, int value) {
    setInt(context, R.string.default_calendar_type, value);
  }

  public static boolean isGpsStillTrackingWarningSkipped(Context context) {
    return getBoolean(context, R.string.gps_still_tracking_warning_skipped, false);
  }

  public static void setGpsStillTrackingWarningSkipped(Context context) {
    setBoolean(context, R.string.gps_still_tracking_warning_skipped, true);
  }

  public static Date getCheckNewVersionRemindDate(Context context) {
    return getDate(context, R.string.check_new_version_remind_date);
  }

  public static void setCheckNewVersionRemindDate(Context context, Date date) {
    setDate(context, R.string.check_new_version_remind_date, date);
  }

  public static String getGcmRegId(Context context) {
    String appVersion = getString(context, "GCM_APP_VER", null);
    // The stored ID counts only for the app version it was saved with. After an update the
    // versions differ, and null is returned until setGcmRegId stores a new ID.
    if (!AndroidUtils.getAppVersion(context).equals(appVersion)) {
      return null;
    }
    return getString(context, "GCM_REG_ID", null);
  }

  public static void setGcmRegId(Context context, String regId) {
    // Saves the current app version next to the ID so that getGcmRegId can tell whether the ID
    // still belongs to this version.
    setString(context, "GCM_REG_ID", regId);
    setString(context, "GCM_APP_VER", AndroidUtils.getAppVersion(context));
  }

  public static boolean isMileageLocked(Context context) {
    return getBoolean(context, R.string.mileage_locked, false);
  }

  public static void setMileageLocked(Context context, boolean mileageLocked) {
    setBoolean(context, R.string.mileage_locked, mileageLocked);
  }

  public static boolean isMileageLockTipsShown(Context context) {
    return getBoolean(context, "MILEAGE_LOCK_TIPS_SHOWN", false);
  }

  public static void setMileageLockTipsShown(Context context) {
    setBoolean(context, "MILEAGE_LOCK_TIPS_SHOWN", true);
  }

  public static boolean isAddLocationTipsShown(Context context) {
    return getBoolean(context, "ADD_LOCATION_TIPS_SHOWN", false);
  }

  public static void setAddLocationTipsShown(Context context) {
    setBoolean(context, "ADD_LOCATION_TIPS_SHOWN", true);
  }

  public static boolean isEditLocationTipsShown(Context context) {
    return getBoolean(context, "EDIT_LOCATION_TIPS_SHOWN", false);
  }

  public static void setEditLocationTipsShown(Context context) {
    setBoolean(context, "EDIT_LOCATION_TIPS_SHOWN", true);
  }

  public static boolean isTagsTipsShown(Context context) {
    return getBoolean(context, "TAGS_TIPS_SHOWN", false);
  }

  public static void setTagsTipsShown(Context context) {
    setBoolean(context, "TAGS_TIPS_SHOWN", true);
  }

  public static String getContactName(Context context) {
    return getString(context, PHONE_CONTACT_NAME, null);
  }

  public static void setContactName(Context context, String name) {
    setString(context, PHONE_CONTACT_NAME, name);
  }

  public static String getContactAddress(Context context) {
    return getString(context, PHONE_CONTACT_ADDRESS, null);
  }

  public static void setContactAddress(Context context, String address) {
    setString(context, PHONE_CONTACT_ADDRESS, address);
  }

  public static String getReportSubtitle(Context context) {
    return getString(context, R.string.report_subtitle, null);
  }

  public static void setReportSubtitle(Context context, String subtitle) {
    setString(context, R.string.report_subtitle, subtitle);
  }

  public static boolean isUploadPhoto(Context context) {
    return true;
  }

  public static boolean isDailyBackupEnabled(Context context) {
    String key = context.getString(R.string.daily_backup_enabled);
    // contains tells a key that was never set apart from an explicit false, which getBoolean alone
    // would hide.
    if (!getPref(context).contains(key)) {
      //show daily backup by default for power user packages
      return isPurchased(context, BillingProduct.power_user_package);
    } else {
      return getBoolean(context, key, false);
    }
  }

  public static void setDailyBackupEnabled(Context context, boolean enable) {
    setBoolean(context, R.string.daily_backup_enabled, enable);
  }

  public static boolean isDailyBackupToCloudDisabledByUser(Context context) {
    return !getBoolean(context, R.string.daily_backup_to_cloud, true);
  }

  public static void setDailyBackupToCloud(Context context, boolean enable) {
    setBoolean(context, R.string.daily_backup_to_cloud, enable);
  }

  public static boolean isDailyBackupNeeded(Context context) {
    Date lastBackupDate = getLastBackupDate(context);
    Date now = new Date();
    // A missing date means no backup has run yet. Otherwise a backup is due once the calendar day
    // changes, not after 24 hours: a last backup at 23:50 and now at 00:10 the next day counts as
    // needed.
    return lastBackupDate == null || !DateUtils.isSameDay(lastBackupDate, now);
  }

  public static PurchaseStatus getPurchaseStatus(Context context, BillingProduct product) {
    // The product's enum name is the key, and a null product skips the lookup. The stored name, or
    // null, is handed to ObjectUtils.valueOf to get a PurchaseStatus.
    String s = product != null ? getString(context, product.name(), null) : null;
    return ObjectUtils.valueOf(PurchaseStatus.class, s);
  }

  public static void setPurchaseStatus(Context context, BillingProduct product, PurchaseStatus purchaseStatus, Date purchaseTime) {
    // A null status stores null under the product's key.
    setString(context, product.name(), purchaseStatus == null ? null : purchaseStatus.name());
    // The purchase time lives under the product name plus _time and only moves forward. Stored
    // 1000 ms with a new 900 ms keeps 1000, a new 1500 replaces it, and a null purchaseTime clears
    // it.
    Date lastPurchaseTime = getDate(context, product.name() + "_time");
    long lastTime = lastPurchaseTime == null ? 0L : lastPurchaseTime.getTime();
    if (purchaseTime == null) {
      setDate(context, product.name() + "_time", null);
    } else if (purchaseTime.getTime() > lastTime) {
      setDate(context, product.name() + "_time", purchaseTime);
    }
  }

  /**
   * Shorthand that also counts purchased or active bundles.
   */
  public static boolean isPurchased(Context context, BillingProduct product) {
    return isPurchased(context, product, false);
  }

  /**
   * An active subscription package is also considered as purchased.
   *
   * @param skipBundle Do not check whether the product is bundled in other purchased products if it is true.
   * @return true if the product is purchased or is in active subscription period.
   */
  public static boolean isPurchased(Context context, BillingProduct product, boolean skipBundle) {
    // Checks run in this order. An account that isRealCustomer rejects passes before the product
    // is looked at, so even a null product returns true for it.
    if (!isRealCustomer(context)) {
      return true;
    }
    if (product == null) {
      return false;
    }
    // A validated license or a logged-in account counts as owning every product.
    if (isLicenseValidated(context) || isLoggedIn(context)) {
      return true;
    }
    // Subscriptions are judged by whether their subscribed period covers the current moment, not
    // by a stored status. With skipBundle false, any bundled package whose period covers now also
    // grants the product.
    if (product.isSubscription()) {
      Date now = new Date();
      if (DateUtils.isWithin(now, product.getSubscribedPeriod(context))) {
        return true;
      }
      if (!skipBundle) {
        for (BillingProduct bundle : BillingProduct.BUNDLED_PACKAGES) {
          if (DateUtils.isWithin(now, bundle.getSubscribedPeriod(context))) {
            return true;
          }
        }
      }
    } else {
      // One-time products use the stored status first. Unless skipBundle is set, they then fall
      // back to any validly purchased bundle.
      PurchaseStatus purchaseStatus = getPurchaseStatus(context, product);
      if (PurchaseStatus.isValidPurchase(purchaseStatus)) {
        return true;
      }
      if (!skipBundle && isBundlePurchased(context)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Check if any bundle package is purchased.
   */
  public static boolean isBundlePurchased(Context context) {
    // Only stored purchase statuses are checked here, not subscription periods.
    for (BillingProduct bundle : BillingProduct.BUNDLED_PACKAGES) {
      PurchaseStatus purchaseStatus = getPurchaseStatus(context, bundle);
      if (PurchaseStatus.isValidPurchase(purchaseStatus)) {
        return true;
      }
    }
    return false;
  }

  public static boolean isNeverTried(Context context, BillingProduct billingProduct) {
    // Reads the start marker that isTrialExpired writes on its first call for this product.
    Date startDate = getDate(context, billingProduct.name() + "_start_use");
    return startDate == null;
  }

  public static boolean isTrialExpired(Context context, BillingProduct billingProduct) {
    // Users on the free plan never get a trial period.
    if (getPaymentPlan() == PaymentPlan.FREE) {
      return true;
    }
    Date startDate = getDate(context, billingProduct.name() + "_start_use");
    // The first check starts the trial, so calling this method records the current moment as the
    // start date.
    if (startDate == null) {
      startDate = new Date();
      setDate(context, billingProduct.name() + "_start_use", startDate);
    }
    // Example: a start on the 1st with trialDays 15 gives an expiry on the 16th at the same time
    // of day. The trial counts as expired once now is past that instant.
    Date expiredDate = DateUtils.add(startDate, Calendar.DATE, billingProduct.trialDays);
    return expiredDate.before(new Date());
  }

  public static Date getPurchaseDate(Context context, BillingProduct product) {
    PurchaseStatus purchaseStatus = getPurchaseStatus(context, product);
    // The stored _time date is returned only while the status is a valid purchase. Any other
    // status yields null, even if a date is still stored.
    if (!PurchaseStatus.isValidPurchase(purchaseStatus)) {
      return null;
    }
    return getDate(context, product.name() + "_time");
  }

  public static boolean isReportPurchased(Context context, int reportId) {
    // The power user package covers every report. Otherwise the one-year report product for
    // reportId is checked through isPurchased, which returns false for a real customer if that
    // lookup gives null.
    if (isPurchased(context, BillingProduct.power_user_package)) {
      return true;
    }
    BillingProduct product = BillingProduct.valueOf(BillingCategory.ONE_YEAR_REPORT, reportId);
    return isPurchased(context, product);
  }

  public static boolean isTransactionRestored(Context context) {
    // Returns false only on the first call and sets the flag at once, so every later call returns
    // true. Callers get a one-shot signal.
    boolean transactionRestored = getBoolean(context, R.string.transaction_restored, false);
    if (!transactionRestored) {
      setBoolean(context, R.string.transaction_restored, true);
    }
    return transactionRestored;
  }

  public static boolean isAutoStartGPS(Context context, int widgetId) {
    // Widget settings are kept per widget by appending the widget id to the key, e.g.
    // APPWIDGET_AUTO_START_GPS7 for widget 7.
    return getBoolean(context, "APPWIDGET_AUTO_START_GPS" + widgetId, true);
  }

  public static void setAutoStartGPS(Context context, int widgetId, boolean start) {
    setBoolean(context, "APPWIDGET_AUTO_START_GPS" + widgetId, start);
  }

  public static boolean isAutoSaveTrip(Context context, int widgetId) {
    return getBoolean(context, "APPWIDGET_AUTO_SAVE_TRIP" + widgetId, true);
  }

  public static void setAutoSaveTrip(Context context, int widgetId, boolean save) {
    setBoolean(context, "APPWIDGET_AUTO_SAVE_TRIP" + widgetId, save);
  }

  public static boolean isShowRecordedOdometer(Context context, int widgetId) {
    return getBoolean(context, "APPWIDGET_SHOW_RECORDED_ODOMETER" + widgetId, false);
  }

  public static void setShowRecordedOdometer(Context context, int widgetId, boolean show) {
    setBoolean(context, "APPWIDGET_SHOW_RECORDED_ODOMETER" + widgetId, show);
  }

  public static boolean isShowDrivingTime(Context context, int widgetId) {
    return getBoolean(context, "APPWIDGET_SHOW_DRIVING_TIME" + widgetId, false);
  }

  public static void setShowDrivingTime(Context context, int widgetId, boolean show) {
    setBoolean(context, "APPWIDGET_SHOW_DRIVING_TIME" + widgetId, show);
  }

  public static int getNumOfReportedMonths(Context context, int widgetId, ReportPeriod rp) {
    // The stored value is a comma-separated list of widget id joined with the period's short name.
    // For example, widget 7 with short name M is recorded as 7M.
    String reportedMonths = getString(context, "pref.num.of.reported.months", "");
    String[] s = StringUtils.split(reportedMonths, ',');
    String months = widgetId + rp.shortName;
    // A known entry returns the current number of split parts. A new entry is appended to the
    // stored string and the count plus one is returned, so the new entry is included.
    if (reportedMonths.contains(months)) {
      return s.length;
    } else {
      setString(context, "pref.num.of.reported.months", reportedMonths + "," + months);
      return s.length + 1;
    }
  }

  public static void showRateUsNotice(Context context) {
    // Outside the MBurse flavor, no dialog is shown for an Activity that is finishing.
    if (!FlavorUtils.isMBurse() && context instanceof Activity && ((Activity) context).isFinishing()) {
      return;
    }
    Date date = getDate(context, "pref.start.using.date");
    boolean longUsed;
    // The first call only records the start date, so the prompt can appear no earlier than 30 days
    // later.
    if (date == null) {
      setDate(context, "pref.start.using.date", new Date());
      longUsed = false;
    } else {
      long differ = System.currentTimeMillis() - date.getTime();
      // 30 days in milliseconds: 720 * 3,600,000 = 2,592,000,000. The long literal keeps the
      // product from overflowing int.
      longUsed = differ > 30 * 24 * 3600000L;
    }
    if (longUsed) {
      // The flag makes the prompt a one-time event.
      boolean noticeShown = getBoolean(context, "pref.rate.us.notice.shown", false);
      if (noticeShown) {
        return;
      }
      TripLogViewUtils.twoButtonDialog(context, context.getString(R.string.rate_app_prompt), context.getString(R.string.rate_app_body), context.getString(R.string.rate_5_stars), NormalDialog.Companion.getTxtCancel(context), (dialogInterface, i) -> {
              String url = "market://details?id=" + context.getPackageName();
              WebActivity.openUrlOnChrome(context, url);
      }, null);
      AuditTrail.addAuditTrail(context, AuditTrail.AuditTrailType.PopupMessage, context.getString(R.string.rate_app_prompt));
      // The shown flag is set right after the dialog is requested, not when the user answers, so
      // dismissing the dialog also stops it from coming back.
      setBoolean(context, "pref.rate.us.notice.shown", true);
    }
  }

  public static boolean isRecordTimeWhenManualInput(Context context) {
    return getBoolean(context, R.string.record_time_when_manual_input, true);
  }

  public static OBDConnection getOBDConnection(Context context) {
    return ObjectUtils.valueOf(OBDConnection.class, getString(context, R.string.obd_connection, null), OBDConnection.None);
  }

  public static String getOBDBluetoothAddress(Context context) {
    return getString(context, R.string.obd_bluetooth_device, null);
  }

  public static void setOBDBluetoothAddress(Context context, String bluetoothAddress) {
    setString(context, R.string.obd_bluetooth_device, bluetoothAddress);
  }

  /**
   * Cached gas price ending, filled by refresh and setGasPriceEnding. A negative value marks
   * manual price entry.
   */
  private static float gasPriceEnding;

  public static int getManualStartTripDefault(Context c) {
    // The setting is stored as a string. Integer.parseInt throws NumberFormatException if it holds
    // anything that is not a whole number.
    return Integer.parseInt(getString(c, R.string.manual_start_trip_default, "0"));
  }

  public static void setUploadPhoto(Context context, boolean autoUpload) {
    setBoolean(context, R.string.upload_photo, autoUpload);
  }

  public static boolean isUploadOnCell(Context context) {
    return getBoolean(context, R.string.upload_on_cell, true);
  }

  public static void setUploadOnCell(Context context, boolean b) {
    setBoolean(context, R.string.upload_on_cell, b);
  }

  public static ScreenWake getScreenWake(Context context) {
    return ObjectUtils.valueOf(ScreenWake.class, getString(context, R.string.screen_wake, null), ScreenWake.Off);
  }

  /**
   * Cached by refresh and read without a Context. Until refresh has run it holds the Java default
   * false.
   */
  private static boolean tripsReverseOrder;

  public static boolean isTripsReverseOrder() {
    return tripsReverseOrder;
  }

  /**
   * Filled by refresh, where a missing setting defaults to true. Before refresh runs it is the
   * Java default false.
   */
  private static boolean tripMileageDecimal;

  public static boolean showTripMileageDecimal() {
    return tripMileageDecimal;
  }

  /**
   * Zero means not loaded yet. refresh or getRouteIntervalSeconds fill it.
   */
  private static int routeIntervalSeconds;

  public static int getRouteIntervalSeconds(Context context) {
    // Lazy load for callers that get here before refresh. A stored value that does not parse
    // yields 300.
    if (routeIntervalSeconds == 0) {
      String s = Preferences.getString(context, R.string.route_interval_seconds, "300");
      routeIntervalSeconds = NumberUtils.toInt(s, 300);
    }
    return routeIntervalSeconds;
  }

  public static void setRouteIntervalSeconds(Context context, Integer seconds) {
    // A null seconds value leaves both the store and the cache unchanged.
    if (seconds == null)
      return;
    // Writes the store and the cache together, so the getter never needs to read the store again.
    setString(context, R.string.route_interval_seconds, seconds.toString());
    routeIntervalSeconds = seconds;
  }

  private static boolean isUseLocation(Context context) {
    return getBoolean(context, R.string.use_location, true);
  }

  public static SearchLocation getSearchLocation(Context context) {
    SearchLocation searchLocation = ObjectUtils.valueOf(SearchLocation.class, getString(context, R.string.search_location, null));
    if (searchLocation == null) {
      // With no search_location saved, the older use_location switch decides. If it was never set
      // or is true, the result is Message; an explicit false gives Disabled.
      if (!getPref(context).contains(context.getString(R.string.use_location)) || isUseLocation(context)) {
        searchLocation = SearchLocation.Message;
      } else {
        searchLocation = SearchLocation.Disabled;
      }
    }
    return searchLocation;
  }

  public static boolean isTimeReminderByBusinessHours(Context context) {
    String key = context.getString(R.string.time_reminder_by_business_hours);
    return getBoolean(context, key, false);
  }

  public static DateDefault getDateDefault(Context context) {
    return ObjectUtils.valueOf(DateDefault.class, getString(context, R.string.date_default, null), DateDefault.Today);
  }

  public static boolean isUseHours(Context context) {
    String hoursUsage = getString(context, R.string.time_tracking_mode, null);
    // Only the exact mode string ClockInOut turns hours on. null or any other mode gives false.
    return "ClockInOut".equals(hoursUsage);
  }

  public static void setUseHOurs(Context context, String hoursUsage) {
    setString(context, R.string.time_tracking_mode, hoursUsage);
  }

  public static void setLocationSortMode(Context context, SortLocationBy sortBy) {
    // Stored by enum name. getLocationSortMode falls back to StreetName.
    setString(context, R.string.sort_location, sortBy.name());
  }

  public static SortLocationBy getLocationSortMode(Context context) {
    return ObjectUtils.valueOf(SortLocationBy.class, getString(context, R.string.sort_location, null), SortLocationBy.StreetName);
  }

  public static String getBackupDirectory(Context context) {
    return getString(context, R.string.backup_directory, null);
  }

  public static int getWarningMileage(Context context) {
    return getInt(context, R.string.warning_mileage, 100);
  }

  public static boolean isShowOdometer(Context context) {
    // Both this per-trip switch and the inherited showOdometers must be true.
    return getBoolean(context, R.string.trip_show_odometer, true) && showOdometers(context);
  }

  public static void setShowOdometer(Context context, boolean showOdometer) {
    setBoolean(context, R.string.trip_show_odometer, showOdometer);
  }

  public static boolean isShowNotifications(Context context) {
    return getBoolean(context, R.string.trip_show_notifications, false);
  }

  public static void setShowNotifications(Context context, boolean showNotifications) {
    setBoolean(context, R.string.trip_show_notifications, showNotifications);
  }

  public static boolean isShowTripDetails(Context context) {
    return getBoolean(context, R.string.trip_show_trip_details, false);
  }

  public static void setShowTripDetails(Context context, boolean showTripDetails) {
    setBoolean(context, R.string.trip_show_trip_details, showTripDetails);
  }

  public static void setUse24Hour(Context context, boolean use24Hour) {
    setBoolean(context, R.string.use_24_hour, use24Hour);
  }

  public static boolean isUse24Hour(Context context) {
    return getBoolean(context, R.string.use_24_hour, false);
  }

  /**
   * Also the marker that refresh has run: getPref calls refresh while this is null.
   */
  private static String shortDateFormat; // e.g. M/d/yy

  public static void setShortDateFormat(Context context, String shortDateFormat) {
    setString(context, R.string.short_date_format, shortDateFormat);
    Preferences.shortDateFormat = shortDateFormat;
    // Constants keeps its own copy of the format, so both copies are updated together.
    Constants.setDateFormat(shortDateFormat);
  }

  public static boolean isManualEnterGasPriceEnding() {
    return gasPriceEnding < 0;
  }

  //a negative gas price ending means the gas price is entered manually
  public static float getGasPriceEnding() {
    // Callers get 0 in manual mode, so the negative marker never reaches price calculations.
    return gasPriceEnding < 0 ? 0 : gasPriceEnding;
  }

  public static void setGasPriceEnding(Context context, float gasPriceEnding) {
    // Manual mode is written with 0 decimals and a fixed ending with 3. The cache is updated
    // alongside, so no refresh is needed.
    setString(context, R.string.gas_price_ending, NumberUtils.toString(gasPriceEnding, gasPriceEnding < 0 ? 0 : 3));
    Preferences.gasPriceEnding = gasPriceEnding;
  }

  public static boolean isUseCanadianTieredRate(Context context) {
    return getBoolean(context, R.string.canadian_tiered_rate, false);
  }

  public static void setUseCanadianTieredRate(Context context, boolean useCanadianTieredRate) {
    setBoolean(context, R.string.canadian_tiered_rate, useCanadianTieredRate);
  }

  public static boolean isUseUKTieredRate(Context context) {
    return getBoolean(context, R.string.uk_tiered_rate, false);
  }

  public static void setUseUKTieredRate(Context context, boolean b) {
    setBoolean(context, R.string.uk_tiered_rate, b);
  }

  public static boolean isLicenseValidated(Context context) {
    return getBoolean(context, R.string.license_validated, false);
  }

  public static void setLicenseValidated(Context context, boolean licenseValidated) {
    setBoolean(context, R.string.license_validated, licenseValidated);
  }

  public static boolean isEnableDidYouKnow(Context context) {
    return getBoolean(context, R.string.enable_did_you_know, true);
  }

  public static boolean hasTaxYearStartMonth(Context context) {
    // Tells an unset month apart from one set explicitly, since the getter defaults to 1.
    return getString(context, R.string.tax_year_start_month, null) != null;
  }

  /**
   * @return 1-12
   */
  public static int getTaxYearStartMonth(Context context) {
    // A missing or unparsable value yields 1, so the tax year then starts in January.
    return NumberUtils.toInt(getString(context, R.string.tax_year_start_month, null), 1);
  }

  /**
   * @param month 1-12
   */
  public static void setTaxYearStartMonth(Context context, int month) {
    setString(context, R.string.tax_year_start_month, String.valueOf(month));
  }

  public static long getDefaultVehicleId(Context context) {
    return getLong(context, "DEFAULT_VEHICLE_ID", 0L);
  }

  public static void setDefaultVehicleId(Context context, long serverId) {
    setLong(context, "DEFAULT_VEHICLE_ID", serverId);
  }

  public static Boolean userSelectedTripLogWeb(Context context) {
    return StringUtils.toBooleanObject(getString(context, "USER_SELECTED_TRIPLOG_WEB", null));
  }

  public static void setUserSelectedTripLogWeb(Context context, Boolean b) {
    // String.valueOf writes a null Boolean as the text null.
    setString(context, "USER_SELECTED_TRIPLOG_WEB", String.valueOf(b));
  }

  public static boolean showRecentLocations(Context context) {
    return getBoolean(context, "RECENTLY_USED_LOCATION", false);
  }

  public static void setShowRecentLocations(Context context, boolean b) {
    setBoolean(context, "RECENTLY_USED_LOCATION", b);
  }

  /**
   * Reload the cached preference values.
   *
   * @param context     The context.
   * @param startSyncer Whether to start background services and update the widgets.
   */
  public static void refresh(Context context, boolean startSyncer) {
    // Registers the sync request and response classes with Sync each time refresh runs, before the
    // caches are read.
    Sync.registerSyncRequestClass(SyncRequest.class);
    Sync.registerSyncResponseClass(SyncResponse.class);

    // false here keeps getPref from calling refresh again.
    SharedPreferences prefs = getPref(context, false);
    // The base class reloads its own cached values before this class reads its keys.
    CommonPreferences.refresh(context);
    tripsReverseOrder = prefs.getBoolean(context.getString(R.string.trips_reverse_order), false);
    tripMileageDecimal = prefs.getBoolean(context.getString(R.string.trip_mileage_decimal), true);
    // M/d/yy is the default when no format is saved, and Constants gets the same value.
    shortDateFormat = prefs.getString(context.getString(R.string.short_date_format), "M/d/yy");
    Constants.setDateFormat(shortDateFormat);
    Constants.setUse24Hour(prefs.getBoolean(context.getString(R.string.use_24_hour), false));
    // Falls back to 0.009 when the setting is missing or does not parse.
    gasPriceEnding = NumberUtils.toFloat(prefs.getString(context.getString(R.string.gas_price_ending), "0.009"), 0.009f);
    int routeInterval = NumberUtils.toInt(prefs.getString(context.getString(R.string.route_interval_seconds), "300"), 300);
    routeIntervalSeconds = routeInterval;
    // Intervals of 30 or 60 seconds are raised to 120 in the cache only. The stored string keeps
    // its original value.
    if (routeInterval == 30 || routeInterval == 60) {
      routeIntervalSeconds = 120;
    }

    // Services and widgets are touched only when the caller asks. getPref and clear both pass
    // false.
    if (startSyncer) {
      VelApplication.startBackgroundServices(context);
      WidgetProvider.updateAllWidgets(context);
    }
  }

  public static void storeLoginPref(Context context, LoginResponse lr) {
    LogUtils.log(context,"update storeLogin Preferences");
    // Base login data is stored first, then the route interval, plan, basic-plan and lock fields.
    // The payment events are sent only after those writes.
    CommonPreferences.storeLoginPref(context, lr);
    setRouteIntervalSeconds(context, lr.getRouteIntervalSeconds());
    setPaymentPlan(context, lr.getPlan());
    setBasicPlanUser(context, lr.isBasicPlan());
    setUserLocked(context, lr.isLocked());
    CrashLogger.sendPaymentEvent(context, lr);
    SendEventUtils.Companion.sendAppsflyerPaymentEvent(context);
  }

  public static boolean getNeedShowComparePlans(Context context) {
    return Preferences.getBoolean(context, "NEED_SHOW_COMPARE_PLAN", true);
  }

  public static void setNeedNeedShowComparePlans(Context context, boolean dontShowAgain) {
    setBoolean(context, "NEED_SHOW_COMPARE_PLAN", dontShowAgain);
  }

  public static boolean getNeedShowFreeBeanDeal(Context context) {
    return Preferences.getBoolean(context, "NEED_SHOW_FREE_BEAN_DEAL", true);
  }

  public static void setNeedShowFreeBeanDeal(Context context, boolean needShow) {
    setBoolean(context, "NEED_SHOW_FREE_BEAN_DEAL", needShow);
  }


  public static boolean getNeedShowMileageRatesTips(Context context) {
    return Preferences.getBoolean(context, "NEED_SHOW_MILEAGE_RATES_TIPS", true);
  }

  public static void setNeedShowMileageRatesTips(Context context, boolean needShow) {
    setBoolean(context, "NEED_SHOW_MILEAGE_RATES_TIPS", needShow);
  }


  public static boolean getNeedShowDriveIntroduction(Context context) {
    return Preferences.getBoolean(context, "NEED_SHOW_DRIVE_INTRODUCTION", true);
  }

  public static void setNeedShowDriveIntroduction(Context context, boolean needShow) {
    setBoolean(context, "NEED_SHOW_DRIVE_INTRODUCTION", needShow);
  }

  public static boolean getNeedShowGuide(Context context) {
    return Preferences.getBoolean(context, "NEED_SHOW_GUIDE", true);
  }

  public static void setNeedShowGuide(Context context, boolean needShow) {
    setBoolean(context, "NEED_SHOW_GUIDE", needShow);
  }

  public static boolean showTutorialSetting(Context context) {
    return getBoolean(context, "SHOW_TUTORIAL_SETTING", true);
  }

  public static void setShowTutorialSetting(Context context, boolean needShow) {
    setBoolean(context, "SHOW_TUTORIAL_SETTING", needShow);
  }

  public static boolean showTutorial(Context context) {
    return getBoolean(context, "SHOW_TUTORIAL", true);
  }

  public static void setShowTutorial(Context context, boolean needShow) {
    setBoolean(context, "SHOW_TUTORIAL", needShow);
  }

  public static String getReportMyAccountEmail(Context context) {
    return getString(context, "REPORT_MYACCOUNT_EMAIL", "");
  }

  public static void setReportMyAccountEmail(Context context, String email) {
    setString(context, "REPORT_MYACCOUNT_EMAIL", email);
  }

  public static boolean getIsFCMTokenSynced(Context context) {
    return getBoolean(context, "FIREBASE_INSTANCE_TOKEN_SYNCED", false);
  }

  public static void setIsFCMTokenSynced(Context context, boolean synced) {
    setBoolean(context, "FIREBASE_INSTANCE_TOKEN_SYNCED", synced);
  }

  public static boolean showManualStartDialog(Context context) {
    return getBoolean(context, "SHOW_MANUAL_START_DIALOG", true);
  }

  public static void setShowManualStartDialog(Context context, boolean value) {
    setBoolean(context, "SHOW_MANUAL_START_DIALOG", value);
  }

  public static boolean showAutoStartSetting(Context context) {
    // Hidden for the OnLoad flavor and in share-vehicles mode, whatever the stored flag says.
    return !FlavorUtils.isOnLoad() && !isShareVehiclesMode(context) && getBoolean(context, "SHOW_AUTOSTART_SETTING", true);
  }

  public static void setShowAutoStartSetting(Context context, boolean value) {
    setBoolean(context, "SHOW_AUTOSTART_SETTING", value);
  }

  public static boolean isFloridaDot(Context context) {
    return "FLORIDA_DOT".equals(getSpecialSwitch(context));
  }

  public static boolean isDrivingEventEnabled(Context context) {
    if (FlavorUtils.isMBurse()) {
      return false;
    }
    // A company-wide setting, when present, overrides the user's own choice.
    if (getCompanyTrackDrivingEvents(context) != null) {
      return getCompanyTrackDrivingEvents(context);
    } else {
      AutoStartOption option = getAutoStartOption(context);
      // Otherwise the user's value is kept under one of two keys, chosen by the auto-start option.
      // Any option outside both groups reports false.
      if (option == AutoStartOption.Magic || option == AutoStartOption.Apps) {
        return isDrivingEventMagicEnabled(context);
      } else if (option == AutoStartOption.Bluetooth || option == AutoStartOption.Beacon || option == AutoStartOption.Drive || option == AutoStartOption.Power || option == AutoStartOption.Disabled) {
        return isDrivingEventEnabledOther(context);
      } else {
        return false;
      }
    }
  }

  public static void setDrivingEventEnabled(Context context, boolean value) {
    // Uses the same split as isDrivingEventEnabled. For an option outside both groups, nothing is
    // written.
    AutoStartOption option = getAutoStartOption(context);
    if (option == AutoStartOption.Magic || option == AutoStartOption.Apps) {
      setDrivingEventMagicEnabled(context, value);
    } else if (option == AutoStartOption.Bluetooth || option == AutoStartOption.Beacon || option == AutoStartOption.Drive || option == AutoStartOption.Power || option == AutoStartOption.Disabled) {
      setDrivingEventEnabledOther(context, value);
    }
  }

  public static boolean isShowIntroductionSchedule(Context context) {
    return getBoolean(context, "ShowIntroductionSchedule", true);
  }

  public static void setShowIntroductionSchedule(Context context, boolean value) {
    setBoolean(context, "ShowIntroductionSchedule", !value);
  }

  /**
   * Also sends the value to the organization on the server when logged in.
   */
  public static void setShowTime(Context context, boolean showTime) {
    // The local flag is saved first. When logged in, the same value is PUT to /api/organization
    // with a null callback, so the reply is not handled here.
    setBoolean(context, "login.show.time", showTime);
    if (CommonPreferences.isLoggedIn(context)) {
      HashMap<String, Object> params = new HashMap<>();
      params.put("showTime", showTime);
      HttpUtils.putData(context, "/api/organization", params, null);
    }
  }

  public static boolean isShowSetTimeTracking(Context context) {
    // When the key was never written, the default comes from isNeedShowTimeAd.
    return getBoolean(context, "ShowSetTimeTracking", CommonPreferences.isNeedShowTimeAd(context));
  }

  public static void setShowSetTimeTracking(Context context, boolean value) {
    setBoolean(context, "ShowSetTimeTracking", !value);
  }

  public static boolean isShowSetTimeMode(Context context) {
    return getBoolean(context, "ShowSetTimeMode", true);
  }

  public static void setShowSetTimeMode(Context context, boolean value) {
    setBoolean(context, "ShowSetTimeMode", !value);
  }

  public static void setTimeLastSendNotify(Context context, boolean ex) {
    setBoolean(context, "TimeSendNotify", ex);
  }

  public static boolean isTimeLastSendNotify(Context context) {
    return getBoolean(context, "TimeSendNotify", true);
  }

  public static boolean isFloatingWindowEnable(Context context) {
    return getBoolean(context, R.string.enable_floating_window, false);
  }

  public static void setFloatingWindowEnable(Context context, boolean ex) {
    setBoolean(context, R.string.enable_floating_window, ex);
  }

  public static boolean isShownGooglePlayReview(Context context) {
    return getBoolean(context, R.string.shown_google_play_review, false);
  }

  public static void setShownGooglePlayReview(Context context, boolean setShown) {
    setBoolean(context, R.string.shown_google_play_review, setShown);
  }

  public static String getTagsLabel(Context context) {
    String tagsLabel = getString(context, R.string.tags_label, null);
    // A null or empty label falls back to the built-in English label.
    if (!TextUtils.isEmpty(tagsLabel)) {
      return tagsLabel;
    } else {
      return "Tags";
    }
  }

  public static String getNotesLabel(Context context) {
    String notesLabel = getString(context, R.string.notes_label, null);
    if (!TextUtils.isEmpty(notesLabel)) {
      return notesLabel;
    } else {
      return "Notes";
    }
  }

  public static String getTimeRunningNotifyId(Context context) {
    return getString(context, "SEND_RUNNING_NOTIFY_ID", null);
  }

  public static void setTimeRunningNotifyId(Context context, String id) {
    setString(context, "SEND_RUNNING_NOTIFY_ID", id);
  }

  public static void setLocationFirst(Context context, boolean ex) {
    setBoolean(context, "setLocationFirst", ex);
  }

  public static boolean isLocationFirst(Context context) {
    return getBoolean(context, "setLocationFirst", true);
  }

  public static void setStorageFirst(Context context, boolean ex) {
    setBoolean(context, "isStorageFirst", ex);
  }

  public static boolean isStorageFirst(Context context) {
    return getBoolean(context, "isStorageFirst", true);
  }


  public static boolean isCheckedEmailCompany(Context context) {
    return getBoolean(context, "isCheckedEmailCompany", false);
  }

  public static void setCheckedEmailCompany(Context context, boolean ex) {
    setBoolean(context, "isCheckedEmailCompany", ex);
  }

  public static void putEmailCompany(Context context, String key, List<String> list) {
    // Saves the list as one comma-joined string under the key the caller supplies.
    setString(context, key, StringUtils.join(list, ","));
  }

  public static void setAllBusinessStr(Context context) {
    setString(context, "AllBusinessStrKey", BusinessWeekHours.getAllBusinessStr(context));
  }

  public static TripLogDrive getConnectedDevice(Context context) {
    String connectMac = getString(context, CONNECTED_DEVICE, null);
    // An empty or missing MAC means no device. Otherwise the device is looked up by MAC.
    if (TextUtils.isEmpty(connectMac)) {
      return null;
    }
    return TripLogDrive.queryByMac(context, connectMac);
  }

  public static void setConnectedDevice(Context context, String connectMac) {
    setString(context, CONNECTED_DEVICE, connectMac);
  }

  public static void setAddTripLogDevice(Context context, boolean b) {
    setBoolean(context, TRIP_LOG_DEVICE, b);
  }

  public static boolean isAddTripLogDevice(Context context) {
    return getBoolean(context, TRIP_LOG_DEVICE, false);
  }

  public static void setDeviceBtnColor(Context context, DriveDevice.TripCategory tripCategory, Long newC) {
    // Holds three category ids in white,blue,green order, with -1 marking an unset slot. Example:
    // -1,-1,-1 with BLUE and 7 becomes -1,7,-1, and the other two slots are copied unchanged.
    String deviceBtnColor = getString(context, R.string.auto_start_device_btn_color, "-1,-1,-1");
    String[] split = deviceBtnColor.split(",");
    switch (tripCategory) {
      case WHITE: {
        setDeviceBtnColor(context, newC + "," + split[1] + "," + split[2]);
        break;
      }
      case BLUE: {
        setDeviceBtnColor(context, split[0] + "," + newC + "," + split[2]);
        break;
      }
      case GREEN: {
        setDeviceBtnColor(context, split[0] + "," + split[1] + "," + newC);
        break;
      }
    }
  }

  private static void setDeviceBtnColor(Context context, String newC) {
    setString(context, R.string.auto_start_device_btn_color, newC);
  }

  public static Category getDeviceBtnCategory(Context context, DriveDevice.TripCategory tripCategory) {
    // An unset slot gives a different result for each color: white gives null, blue the Business
    // category and green the Personal category. A set slot looks up the category by its Id.
    String deviceBtnColor = getString(context, R.string.auto_start_device_btn_color, "-1,-1,-1");
    String[] split = deviceBtnColor.split(",");
    switch (tripCategory) {
      case WHITE:
        return "-1".equals(split[0]) ? null : Category.querySingle(context, Category.class, null, "Id = " + split[0]);
      case BLUE:
        return "-1".equals(split[1]) ? Category.querySingle(context, Category.class, null, "purpose = '" + Purpose.Business.name() + "'")
                : Category.querySingle(context, Category.class, null, "Id = " + split[1]);
      case GREEN:
        return "-1".equals(split[2]) ? Category.querySingle(context, Category.class, null, "purpose = '" + Purpose.Personal.name() + "'")
                : Category.querySingle(context, Category.class, null, "Id = " + split[2]);
    }
    return null;
  }

  public static String getDeviceBtnCategory(Context context) {
    return getString(context, R.string.auto_start_device_btn_color, "-1,-1,-1");
  }

  /**
   * @param context  The context.
   * @param load     The load.
   * @param lastDate The last chat date.
   */
  public static void setLoadLastChatDate(Context context, Load load, Date lastDate) {
    if (load == null || lastDate == null) {
      return;
    }
    // The whole map is read, updated and written back, so one entry is kept per load server id. A
    // new date for the same load replaces the old one.
    HashMap<String, Date> dict = getLoadLastChatDate(context);
    String key = String.valueOf(load.serverId);
    dict.put(key + "", lastDate);
    String txt = "";
    for (Map.Entry<String, Date> entry : dict.entrySet()) {
      // Builds id-millis pairs joined by commas. For example, loads 5 and 9 with times 1000 and
      // 2000 become 5-1000,9-2000, in the map's iteration order.
      txt = txt + "," + entry.getKey() + "-" + entry.getValue().getTime();
    }
    // Drops the leading comma that the loop adds.
    setString(context, LOAD_LAST_CHAT_DATE_KEY, txt.length() > 1 ? txt.substring(1) : txt);
  }

  public static Date getLoadLastChatDate(Context context, Load load) {
    Map<String, Date> dict = getLoadLastChatDate(context);
    // Keys are server ids held as strings, so serverId is turned into text to match.
    return dict.get(load.serverId + "");
  }

  public static HashMap<String, Date> getLoadLastChatDate(Context context) {
    String value = getString(context, LOAD_LAST_CHAT_DATE_KEY, "");
    HashMap<String, Date> hashMap = new HashMap<>();
    // An empty value returns an empty, modifiable map that setLoadLastChatDate can add to.
    if (TextUtils.isEmpty(value)) {
      return hashMap;
    } else {
      String[] res = value.split(",");
      for (String txt : res) {
        // Each pair splits on the dash into a server id and epoch milliseconds.
        String[] kv = txt.split("-");
        hashMap.put(kv[0], new Date(Long.parseLong(kv[1])));
      }
      return hashMap;
    }
  }

  /**
   * @param context The context.
   * @param lastUse The load last use date.
   */
  public static void setLoadLastDate(Context context, Date lastUse) {
    // Stored as epoch milliseconds in text form, which getLoadLastDate parses back.
    setString(context, LOAD_LAST_DATE_KEY, lastUse.getTime() + "");
  }

  public static void setLoadLastDate(Context context) {
    // Same format as the other overload, using the current time.
    setString(context, LOAD_LAST_DATE_KEY, new Date().getTime() + "");
  }

  public static Date getLoadLastDate(Context context) {
    String value = getString(context, LOAD_LAST_DATE_KEY, "");
    // A missing value reads as null.
    return TextUtils.isEmpty(value) ? null : new Date(Long.parseLong(value));
  }

  public static void showCompanyAutoStartWarn(Context context, DialogInterface.OnClickListener listener) {
    TripLogViewUtils.alert(context, context.getString(R.string.auto_start_warn_title), context.getString(R.string.auto_start_warn_body), listener);
  }

  public static void setSNSJsonData(Context context, String data) {
    setString(context, "SNS_JSON_DATA", data);
  }

  public static String getSNSJsonData(Context context) {
    return getString(context, "SNS_JSON_DATA", null);
  }

  public static boolean isCloseWroteReview(Context context) {
    return getBoolean(context, "login.is.Close.wrote.review", false);
  }

  public static void setCloseWroteReview(Context context, boolean isUsed) {
    setBoolean(context, "login.is.Close.wrote.review", isUsed);
  }

  public static boolean isRealCustomer(Context context) {
    // Two fixed test account emails never count as real customers. Any other account counts if the
    // stored flag is set or it has more than one user.
    return !"test@maker.example".equals(getUserEmail()) && !"review.account@mail.example".equals(getUserEmail()) && (getBoolean(context, "real.customer", false) || getnUsers(context) > 1);
  }

  public static void setRealCustomer(Context context, boolean real) {
    setBoolean(context, "real.customer", real);
  }

  public static void setNewTrip(Context context, boolean has) {
    setBoolean(context, "HAS_NEW_TRIP", has);
  }

  public static boolean hasNewTrip(Context context) {
    return getBoolean(context, "HAS_NEW_TRIP", false);
  }

  public static void setNewFuel(Context context, boolean has) {
    setBoolean(context, "HAS_NEW_FUEL", has);
  }

  public static boolean hasNewFuel(Context context) {
    return getBoolean(context, "HAS_NEW_FUEL", false);
  }

  public static void setNewExpense(Context context, boolean has) {
    setBoolean(context, "HAS_NEW_EXPENSE", has);
  }

  public static boolean hasNewExpense(Context context) {
    return getBoolean(context, "HAS_NEW_EXPENSE", false);
  }

  public static void setNewTime(Context context, boolean has) {
    setBoolean(context, "HAS_NEW_TIME", has);
  }

  public static boolean hasNewTime(Context context) {
    return getBoolean(context, "HAS_NEW_TIME", false);
  }

  public static long getLastUpdateNotifyDate(Context context) {
    return getLong(context, "last.date.update.notify", -1);
  }

  public static void setLastUpdateNotifyDate(Context context, long ex) {
    setLong(context, "last.date.update.notify", ex);
  }


  public static boolean isCanEditTaxRateAndCategory(Context context) {
    // Editing is allowed only for an admin of a single-user account.
    return CommonPreferences.isAdmin(context) && CommonPreferences.getnUsers(context) <= 1;
  }

  public static void setMostRecentPostDate(Context context, long mostRecentPostDate) {
    setLong(context, "most.recent.post.date", mostRecentPostDate);
  }

  public static Long getMostRecentPostDate(Context context) {
    long mostRecentPostDate = getLong(context, "most.recent.post.date", -1);
    // -1 is the never-set marker and comes back as null.
    return mostRecentPostDate == -1 ? null : mostRecentPostDate;
  }

  public static int getNavigationMapMode(Context context) {
    return getInt(context, "navigation.map.mode", 0);
  }

  public static void setNavigationMapMode(Context context, int i) {
    setInt(context, "navigation.map.mode", i);
  }

  public static void setShowAllPermissionsDialog(Context context, boolean value) {
    setBoolean(context, "show.all.permission.dialog", value);
  }

  public static boolean isAgreeAllPermissionsDialog(Context context) {
    return getBoolean(context, "show.all.permission.dialog", false);
  }

  public static boolean isLastLocationPermission(Context context, LocationPermission locationPermission) {
    String lastPermission = getString(context, "last.location.permission", null);
    // The new permission is stored before the comparison, so every call both reports and records.
    // A stored name that is not a LocationPermission makes valueOf throw.
    setString(context, "last.location.permission", locationPermission.name());
    return lastPermission != null && LocationPermission.valueOf(lastPermission) == locationPermission;
  }

  public static String getTestDriveRegisterSource(Context context) {
    return getString(context, "test.drive.register.source", "-1");
  }

  public static void setTestDriveRegisterSource(Context context, String source) {
    // The event is sent before the source is stored.
    SendEventUtilsKt.sendEventTDOpenRegister(context, source, null);
    setString(context, "test.drive.register.source", source);
  }

  public static boolean isShowSubmission(Context context) {
    // True only when batch mode is off, approval is on and a web password is present.
    return !isShowBatch(context) && showApproval(context) && getWebPassword() != null;
  }

  public static void setAppTheme(Context context, FlavorUtils.ThemeMode mode) {
    setString(context, R.string.appearance_theme, mode.name());
  }

  public static FlavorUtils.ThemeMode getAppTheme(Context context) {
    String theme = getString(context, R.string.appearance_theme, FlavorUtils.ThemeMode.AUTO.name());
    // Covers a stored null, which would otherwise break the switch on a String.
    if (theme == null) {
      theme = FlavorUtils.ThemeMode.AUTO.name();
    }
    // Any name that is not recognized maps to AUTO.
    switch (theme) {
      case "DARK":
        return FlavorUtils.ThemeMode.DARK;
      case "LIGHT":
        return FlavorUtils.ThemeMode.LIGHT;
      default:
        return FlavorUtils.ThemeMode.AUTO;
    }
  }


  //CHECKSTYLE:OFF
  public interface OnGetClientConfigCallback {

    void success(ClientCompanyConfig config);

    void error(String msg);
  }

  /**
   * Gson fills the fields by name from the client config JSON. requiresSSO stays false when the
   * reply leaves it out.
   */
  public static class ClientCompanyConfig {

    public String client;
    public String host;
    public boolean requiresSSO = false;
    public String supportEmail;

    /**
     * Same request as getConfig, but shown with a progress dialog. Both pass the email in the
     * params map and share one response handler.
     */
    public static void getConfigProgressDialog(Context context, String email, final OnGetClientConfigCallback callback) {
      HashMap<String, String> params = new HashMap<>();
      params.put("email", email);
      HttpUtils.getDataProgressDialog(context, 1, context.getString(R.string.validate_check_email), context.getString(R.string.Checking___), false, ApiUrl.Companion.getClientConfig(context), params, getConfigResponseCallback(context, callback));
    }

    public static void getConfig(Context context, String email, final OnGetClientConfigCallback callback) {
      HashMap<String, String> params = new HashMap<>();
      params.put("email", email);
      HttpUtils.getData(context, 1, ApiUrl.Companion.getClientConfig(context), params, getConfigResponseCallback(context, callback));
    }

    /**
     * Blocking call through Sync.get. Failures propagate as exceptions rather than through a
     * callback.
     */
    public static ClientCompanyConfig getConfigRunBackground(Context context, String email) throws Exception {
      HttpHeaders headers = new HttpHeaders();
      MediaType mediaType = MediaType.APPLICATION_JSON;
      headers.setContentType(mediaType);
      HttpEntity<?> httpEntity = new HttpEntity<>(null, headers);
      // The email is appended to the URL as the email query parameter.
      ResponseEntity<String> responseEntity = Sync.get(1, context, ApiUrl.Companion.getClientConfig(context) + "?email=" + email, httpEntity, String.class);
      String data = responseEntity.getBody();
      Type type = new TypeToken<ClientCompanyConfig>() {}.getType();
      ClientCompanyConfig config = new Gson().fromJson(data, type);
      // Saves the fields and marks the client API as called before returning, the same steps the
      // callback path takes.
      updateConfig(context, config);
      CommonPreferences.setClientApiCalled(context, true);
      return config;
    }

    private static HttpUtils.ResponseCallback getConfigResponseCallback(final Context context, final OnGetClientConfigCallback callback) {
      return new HttpUtils.ResponseCallback() {
        @Override
        public void success(String data) {
          Type type = new TypeToken<ClientCompanyConfig>() {}.getType();
          ClientCompanyConfig config = new Gson().fromJson(data, type);
          updateConfig(context, config);
          CommonPreferences.setClientApiCalled(context, true);
          callback.success(config);
        }

        @Override
        public void error(String msg) {
          callback.error(msg);
        }
      };
    }

    private static void updateConfig(Context context, ClientCompanyConfig config) {
      // Written through CommonPreferences under fixed ClientCompany keys, so other code can read
      // them without this object.
      CommonPreferences.setBoolean(context, "ClientCompanyRequiresSSO", config.requiresSSO);
      CommonPreferences.setString(context, "ClientCompanyClientName", config.client);
      CommonPreferences.setString(context, "ClientCompanyClientHost", config.host);
      // An empty support email falls back to getDefClientSupportEmail.
      CommonPreferences.setString(context, "ClientCompanyClientSupportEmail", TextUtils.isEmpty(config.supportEmail) ? Preferences.getDefClientSupportEmail(context) : config.supportEmail);
    }
  }

  public static Date getSendAppsflyerRegistrationEvent(Context context) {
    return getDate(context, "send.appsflyer.registration.event.date");
  }

  public static void setSendAppsflyerRegistrationEvent(Context context, Date date) {
    setDate(context, "send.appsflyer.registration.event.date", date);
  }

  public static boolean isSendAppsflyerPaymentEvent(Context context) {
    return getBoolean(context, "is.send.appsflyer.payment.event", false);
  }

  public static void setSendAppsflyerPaymentEvent(Context context, boolean isSend) {
    setBoolean(context, "is.send.appsflyer.payment.event", isSend);
  }

  public static boolean isSendAppsflyerFirstTripEvent(Context context) {
    return getBoolean(context, "is.send.appsflyer.first.trip.event", false);
  }

  public static void setSendAppsflyerFirstTripEvent(Context context, boolean isSend) {
    setBoolean(context, "is.send.appsflyer.first.trip.event", isSend);
  }

  public static void setAfReferralCode(Context context, String code) {
    setString(context, "apps.flyer.referral.code", code);
  }

  public static String getAfReferralCode(Context context) {
    return getString(context, "apps.flyer.referral.code", null);
  }

  public static void setAFCampaign(Context context, String campaign) {
    // An empty campaign or the literal None leaves the earlier campaign in place.
    if (TextUtils.isEmpty(campaign) || "None".equals(campaign))
      return;
    setString(context, "apps.flyer.campaign", campaign);
  }

  public static String getAFCampaign(Context context) {
    return getString(context, "apps.flyer.campaign", null);
  }

  public static boolean isShowAFAutoLoginDialog(Context context) {
    return getBoolean(context, "apps.flyer.show.auto.login.dialog", false);
  }

  public static void setShowAFAutoLoginDialog(Context context, boolean value) {
    setBoolean(context, "apps.flyer.show.auto.login.dialog", value);
  }

  public static boolean isShowDrawerMore(Context context) {
    // True once more than 15 days (1,296,000,000 ms) have passed since install. This is only the
    // default for non-basic plans; basic plans default to false, and a stored value wins either
    // way.
    boolean b = System.currentTimeMillis() - AndroidUtils.getAppInstallTime(context) > 15 * 24 * 60 * 60 * 1000L;
    if (isBasicPlan(context)) {
      return getBoolean(context, IS_SHOW_DRAWER_MORE, false);
    } else {
      return getBoolean(context, IS_SHOW_DRAWER_MORE, b);
    }
  }

  public static void setShowDrawerMore(Context context, boolean value) {
    setBoolean(context, IS_SHOW_DRAWER_MORE, value);
  }

  public static Date getAutoResumeMagicTripDate(Context context) {
    return getDate(context, "auto.resume.magic.trip.date");
  }

  public static void setAutoResumeMagicTripDate(Context context, Date date) {
    setDate(context, "auto.resume.magic.trip.date", date);
  }

  public static void setBreadcrumbs(Context context, String page) {
    if (page == null) {
      return;
    }
    // Keeps the last five pages as a comma list. For example, a,b,c,d,e plus f becomes b,c,d,e,f.
    String breadcrumbs = getString(context, "user.page.breadcrumbs", "");
    List<String> items;
    if (TextUtils.isEmpty(breadcrumbs)) {
      items = new ArrayList<>();
    } else {
      items = new ArrayList<>(Arrays.asList(breadcrumbs.split(",")));
    }
    items.add(page);
    // subList keeps the final five items, so a list of exactly five is kept whole.
    if (items.size() > 4) {
      items = items.subList(items.size() - 5, items.size());
    }
    StringBuilder sb = new StringBuilder();
    for (String item : items) {
      sb.append(",");
      sb.append(item);
    }
    // substring(1) drops the leading comma that the loop adds.
    setString(context, "user.page.breadcrumbs", sb.substring(1, sb.length()));
  }

  public static List<String> getBreadcrumbs(Context context) {
    String breadcrumbs = getString(context, "user.page.breadcrumbs", "");
    // Arrays.asList returns a fixed-size list, while the empty case returns a resizable ArrayList.
    return TextUtils.isEmpty(breadcrumbs) ? new ArrayList<>() : Arrays.asList(breadcrumbs.split(","));
  }

  public static void removeAllBreadcrumbs(Context context) {
    setString(context, "user.page.breadcrumbs", "");
  }

  /**
   * @return true indicates that currently over daily requests.
   */
  public static boolean checkOverNearbyRequestCount(Context context) {
    // Stored as day of month and count, e.g. 12-4. Only the day of month is compared, and a
    // different day starts the count again from 0.
    String dailyRequestsCount = getString(context, "over.nearby.request.count", "");
    String currentDay = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    int currentCount = 0;
    if (!TextUtils.isEmpty(dailyRequestsCount)) {
      String[] parts = dailyRequestsCount.split("-");
      if (currentDay.equals(parts[0])) {
        currentCount = Integer.parseInt(parts[1]);
      }
    }
    // Example with a limit of 5: 12-4 on the 12th is under the limit, so 12-5 is saved and false
    // is returned. The next call that day finds 5 and returns true without saving.
    if (currentCount >= getDailyNearbyCalls(context)) {
      return true;
    } else {
      setString(context, "over.nearby.request.count", currentDay + "-" + (currentCount + 1));
      return false;
    }
  }

  public static void setHolidayAsAfterHours(Context context, boolean holidayAsAfterHours) {
    // Stored as one of two resource strings rather than as a boolean.
    setString(context, context.getString(R.string.auto_start_holiday), context.getString(holidayAsAfterHours ? R.string.auto_start_settings_after : R.string.auto_start_settings_default));
  }

  public static boolean isHolidayAsAfterHours(Context context) {
    // A locked value from getAutoStartHolidayLocked wins. Otherwise a missing setting counts as
    // after hours.
    Boolean value = getAutoStartHolidayLocked(context);
    if (value != null) {
      return value;
    }
    String str = getString(context, context.getString(R.string.auto_start_holiday), context.getString(R.string.auto_start_settings_after));
    return context.getString(R.string.auto_start_settings_after).equals(str);
  }

  public static BusinessWeekHours getDefaultOrgWorkHours(Context context) {
    String value = Preferences.getDefaultOrgWorkHoursStr(context);
    if (TextUtils.isEmpty(value)) {
      return null;
    }
    // Format is start|end|weekDay, and the pipe is escaped because split takes a regex. For
    // example, 8.0|17.5|5 gives start 8.0, end 17.5 and weekDay 5.
    String[] arr = value.split("\\|");
    BusinessWeekHours bw = new BusinessWeekHours(context);
    bw.startTime = Double.parseDouble(arr[0]);
    bw.endTime = Double.parseDouble(arr[1]);
    bw.weekDay = Integer.parseInt(arr[2]);
    return bw;
  }

  public static boolean isFirstOpenUpdateApp(Context context) {
    int versionCode = getInt(context, "last.app.version.code", -1);
    // Returns true once, then stores the code so that later calls return false while it stays
    // stored.
    if (versionCode == 255) {
      return false;
    } else {
      setInt(context, "last.app.version.code", 255);
      return true;
    }
  }

  public static boolean isMhmrtcTripSwitched(Context context) {
    return getBoolean(context, "is.mhmrtc.trip.switched", false);
  }

  public static void setIsMhmrtcTripSwitched(Context context, boolean value) {
    setBoolean(context, "is.mhmrtc.trip.switched", value);
  }

  /**
   * Set this value to true only after show the trial ended dialog successfully.
   */
  public static void setNeedShowTrialEndedDialog(Context context, boolean value) {
    setBoolean(context, "need.show.trial.ended.dialog", value);
  }

  /**
   * Defaults to true, so the dialog stays due until false is stored.
   */
  public static boolean needShowTrialEndedDialog(Context context) {
    return getBoolean(context, "need.show.trial.ended.dialog", true);
  }

  public static void setOpenedBrowser(Context context, boolean value) {
    setBoolean(context, "is.opened.browser", value);
  }

  public static boolean isOpenedBrowser(Context context) {
    return getBoolean(context, "is.opened.browser", false);
  }

  public static boolean isNotifyTripRunningTooLong(Context context, long tripId, int tripRunningTooLongDays) {
    String historyTripIdsStr = getString(context, "is.notify.trip.running.too.long", null);
    // Stored as the trip id followed by the day thresholds already notified. For example, 42,3,7
    // means trip 42 was notified at 3 and at 7 days.
    if (TextUtils.isEmpty(historyTripIdsStr)) return false;
    String[] historyTripIds = historyTripIdsStr.split(",");
    // Fewer than two parts means no threshold has been recorded yet.
    if (historyTripIds.length < 2) return false;
    if (!historyTripIds[0].equals(String.valueOf(tripId))) return false;
    return ArrayUtils.contains(historyTripIds, String.valueOf(tripRunningTooLongDays));
  }

  public static void setNotifyTripRunningTooLong(Context context, long tripId, int tripRunningTooLongDays) {
    String historyTripIdsStr = getString(context, "is.notify.trip.running.too.long", null);
    List<String> historyTripIds = new ArrayList<>();
    if (!TextUtils.isEmpty(historyTripIdsStr)) {
      historyTripIds.addAll(Arrays.asList(historyTripIdsStr.split(",")));
    }
    // A different trip id clears the list and starts again with the new id at the front.
    if (!historyTripIds.contains(String.valueOf(tripId))) {
      historyTripIds.clear();
      historyTripIds.add(0, String.valueOf(tripId));
    }
    // Adds each threshold once, so repeated calls with the same pair leave the string unchanged.
    if (!historyTripIds.contains(String.valueOf(tripRunningTooLongDays))) {
      historyTripIds.add(String.valueOf(tripRunningTooLongDays));
    }
    setString(context, "is.notify.trip.running.too.long", StringUtils.join(historyTripIds, ","));
  }

  /**
   * Backup to cloud is always enabled.
   */
  public static boolean isDailyBackupToCloud(Context context) {
    return true;
  }
  //CHECKSTYLE:ON
}
