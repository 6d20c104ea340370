/*
 * Wraps one settings section so callers get typed, non-null references to its forty child views
 * instead of looking each one up by id. inflate(inflater, parent) puts the layout's views straight
 * into the given parent and then calls bind on that same parent, so the parent becomes the root.
 * bind can also be called on any view that already holds those children. bind looks up every child
 * in a fixed order and builds the object only if all are present; otherwise it throws, naming the
 * first id it could not find. The references never change after construction.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.preferenceView.PreferenceEdit;
import com.ralveto.triplog.views.preferenceView.PreferenceList;
import com.ralveto.triplog.views.preferenceView.PreferenceNormal;
import com.ralveto.triplog.views.preferenceView.PreferenceSwitch;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot; every field is final
 * and set once by the private constructor.
 */
public final class IncludeSettingsNormalBinding implements ViewBinding {
  /**
   * The view bind was given; when the binding comes from inflate, this is the caller's parent
   * container itself, not a view created by the inflater.
   */
  @NonNull
  private final View rootView;

  /**
   * Seven LinearLayout containers, from here to llUiSetting, which bind finds below the root.
   */
  @NonNull
  public final LinearLayout llGeneralSettings;

  @NonNull
  public final LinearLayout llLocale;

  @NonNull
  public final LinearLayout llMileageNotifications;

  @NonNull
  public final LinearLayout llObd;

  @NonNull
  public final LinearLayout llTime;

  @NonNull
  public final LinearLayout llTripSettings;

  @NonNull
  public final LinearLayout llUiSetting;

  /**
   * Two PreferenceEdit views follow; like every field below, bind guarantees each is non-null and
   * of the declared class whenever an instance exists.
   */
  @NonNull
  public final PreferenceEdit peBackupDirectory;

  @NonNull
  public final PreferenceEdit peReportSubtitle;

  /**
   * Thirteen PreferenceList views, listed in the same order of id names that bind uses to look
   * them up.
   */
  @NonNull
  public final PreferenceList plAppearanceTheme;

  @NonNull
  public final PreferenceList plCurrencySymbol;

  @NonNull
  public final PreferenceList plDateDefault;

  @NonNull
  public final PreferenceList plGasPriceEnding;

  @NonNull
  public final PreferenceList plLocaleCountry;

  @NonNull
  public final PreferenceList plManualStartTripDefault;

  @NonNull
  public final PreferenceList plObdConnection;

  @NonNull
  public final PreferenceList plRouteIntervalSeconds;

  @NonNull
  public final PreferenceList plScreenWake;

  @NonNull
  public final PreferenceList plShortDateFormat;

  @NonNull
  public final PreferenceList plTaxYearStartMonth;

  @NonNull
  public final PreferenceList plTimeTrackingMode;

  @NonNull
  public final PreferenceList plUnitSystem;

  /**
   * Three PreferenceNormal views.
   */
  @NonNull
  public final PreferenceNormal pnObdBluetoothDevice;

  @NonNull
  public final PreferenceNormal pnObdHowTo;

  @NonNull
  public final PreferenceNormal pnObdVehicleOdometer;

  /**
   * Fifteen PreferenceSwitch views, the last group; psUse24Hour is the final view bind checks.
   */
  @NonNull
  public final PreferenceSwitch psCanadianTieredRate;

  @NonNull
  public final PreferenceSwitch psEnableFloatingWindow;

  @NonNull
  public final PreferenceSwitch psTimeReminderByBusinessHours;

  @NonNull
  public final PreferenceSwitch psTripMileageDecimal;

  @NonNull
  public final PreferenceSwitch psTripMileageSummaryMonths;

  @NonNull
  public final PreferenceSwitch psTripMileageSummaryWeeks;

  @NonNull
  public final PreferenceSwitch psTripShowNoTripsReminder;

  @NonNull
  public final PreferenceSwitch psTripShowNotifications;

  @NonNull
  public final PreferenceSwitch psTripShowOdometer;

  @NonNull
  public final PreferenceSwitch psTripShowTripDetails;

  @NonNull
  public final PreferenceSwitch psTripsReverseOrder;

  @NonNull
  public final PreferenceSwitch psUkTieredRate;

  @NonNull
  public final PreferenceSwitch psUploadOnCell;

  @NonNull
  public final PreferenceSwitch psUploadPhoto;

  @NonNull
  public final PreferenceSwitch psUse24Hour;

  /**
   * Only bind calls this, after every lookup has succeeded, so no null check is repeated here.
   * Arguments are positional, so adding a view means changing the parameter list, the assignments
   * and the call in bind together, keeping the same order.
   */
  private IncludeSettingsNormalBinding(@NonNull View rootView,
      @NonNull LinearLayout llGeneralSettings, @NonNull LinearLayout llLocale,
      @NonNull LinearLayout llMileageNotifications, @NonNull LinearLayout llObd,
      @NonNull LinearLayout llTime, @NonNull LinearLayout llTripSettings,
      @NonNull LinearLayout llUiSetting, @NonNull PreferenceEdit peBackupDirectory,
      @NonNull PreferenceEdit peReportSubtitle, @NonNull PreferenceList plAppearanceTheme,
      @NonNull PreferenceList plCurrencySymbol, @NonNull PreferenceList plDateDefault,
      @NonNull PreferenceList plGasPriceEnding, @NonNull PreferenceList plLocaleCountry,
      @NonNull PreferenceList plManualStartTripDefault, @NonNull PreferenceList plObdConnection,
      @NonNull PreferenceList plRouteIntervalSeconds, @NonNull PreferenceList plScreenWake,
      @NonNull PreferenceList plShortDateFormat, @NonNull PreferenceList plTaxYearStartMonth,
      @NonNull PreferenceList plTimeTrackingMode, @NonNull PreferenceList plUnitSystem,
      @NonNull PreferenceNormal pnObdBluetoothDevice, @NonNull PreferenceNormal pnObdHowTo,
      @NonNull PreferenceNormal pnObdVehicleOdometer, @NonNull PreferenceSwitch psCanadianTieredRate,
      @NonNull PreferenceSwitch psEnableFloatingWindow,
      @NonNull PreferenceSwitch psTimeReminderByBusinessHours,
      @NonNull PreferenceSwitch psTripMileageDecimal,
      @NonNull PreferenceSwitch psTripMileageSummaryMonths,
      @NonNull PreferenceSwitch psTripMileageSummaryWeeks,
      @NonNull PreferenceSwitch psTripShowNoTripsReminder,
      @NonNull PreferenceSwitch psTripShowNotifications,
      @NonNull PreferenceSwitch psTripShowOdometer,
      @NonNull PreferenceSwitch psTripShowTripDetails,
      @NonNull PreferenceSwitch psTripsReverseOrder, @NonNull PreferenceSwitch psUkTieredRate,
      @NonNull PreferenceSwitch psUploadOnCell, @NonNull PreferenceSwitch psUploadPhoto,
      @NonNull PreferenceSwitch psUse24Hour) {
    this.rootView = rootView;
    this.llGeneralSettings = llGeneralSettings;
    this.llLocale = llLocale;
    this.llMileageNotifications = llMileageNotifications;
    this.llObd = llObd;
    this.llTime = llTime;
    this.llTripSettings = llTripSettings;
    this.llUiSetting = llUiSetting;
    this.peBackupDirectory = peBackupDirectory;
    this.peReportSubtitle = peReportSubtitle;
    this.plAppearanceTheme = plAppearanceTheme;
    this.plCurrencySymbol = plCurrencySymbol;
    this.plDateDefault = plDateDefault;
    this.plGasPriceEnding = plGasPriceEnding;
    this.plLocaleCountry = plLocaleCountry;
    this.plManualStartTripDefault = plManualStartTripDefault;
    this.plObdConnection = plObdConnection;
    this.plRouteIntervalSeconds = plRouteIntervalSeconds;
    this.plScreenWake = plScreenWake;
    this.plShortDateFormat = plShortDateFormat;
    this.plTaxYearStartMonth = plTaxYearStartMonth;
    this.plTimeTrackingMode = plTimeTrackingMode;
    this.plUnitSystem = plUnitSystem;
    this.pnObdBluetoothDevice = pnObdBluetoothDevice;
    this.pnObdHowTo = pnObdHowTo;
    this.pnObdVehicleOdometer = pnObdVehicleOdometer;
    this.psCanadianTieredRate = psCanadianTieredRate;
    this.psEnableFloatingWindow = psEnableFloatingWindow;
    this.psTimeReminderByBusinessHours = psTimeReminderByBusinessHours;
    this.psTripMileageDecimal = psTripMileageDecimal;
    this.psTripMileageSummaryMonths = psTripMileageSummaryMonths;
    this.psTripMileageSummaryWeeks = psTripMileageSummaryWeeks;
    this.psTripShowNoTripsReminder = psTripShowNoTripsReminder;
    this.psTripShowNotifications = psTripShowNotifications;
    this.psTripShowOdometer = psTripShowOdometer;
    this.psTripShowTripDetails = psTripShowTripDetails;
    this.psTripsReverseOrder = psTripsReverseOrder;
    this.psUkTieredRate = psUkTieredRate;
    this.psUploadOnCell = psUploadOnCell;
    this.psUploadPhoto = psUploadPhoto;
    this.psUse24Hour = psUse24Hour;
  }

  /**
   * Returns the view passed to bind, typed as plain View because any container can serve as root.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * There is no parent-free overload: the layout's views are placed directly into parent, which
   * then acts as the root of the binding.
   */
  @NonNull
  public static IncludeSettingsNormalBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The explicit check is needed because @NonNull is only an annotation; a null parent fails
    // here with the message "parent" rather than deeper in inflation.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null parent and no attach flag, LayoutInflater adds the inflated views to parent.
    // Its return value is not needed, because bind takes parent directly.
    inflater.inflate(R.layout.include_settings_normal, parent);
    // Binds against parent, so lookups search everything the parent holds, including views it had
    // before this call. A pre-existing view with a matching id can be returned instead of the
    // newly inflated one.
    return bind(parent);
  }

  /**
   * Works on any view whose descendants carry all forty ids. It creates no views; it only looks
   * them up and either returns a complete binding or throws NullPointerException.
   */
  @NonNull
  public static IncludeSettingsNormalBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // id is assigned before each lookup, so when a break exits the labeled block, id still holds
    // the view that failed, and the code after the block turns it into the error.
    missingId: {
      // Lookups run in a fixed order and stop at the first null, so when several views are absent,
      // only the earliest in this sequence is reported.
      id = R.id.ll_general_settings;
      // The result type is inferred from the variable, so a view with this id but a different
      // class raises ClassCastException here rather than being reported as missing.
      LinearLayout llGeneralSettings = ViewBindings.findChildViewById(rootView, id);
      if (llGeneralSettings == null) {
        break missingId;
      }

      id = R.id.ll_locale;
      LinearLayout llLocale = ViewBindings.findChildViewById(rootView, id);
      if (llLocale == null) {
        break missingId;
      }

      id = R.id.ll_mileage_notifications;
      LinearLayout llMileageNotifications = ViewBindings.findChildViewById(rootView, id);
      if (llMileageNotifications == null) {
        break missingId;
      }

      id = R.id.ll_obd;
      LinearLayout llObd = ViewBindings.findChildViewById(rootView, id);
      if (llObd == null) {
        break missingId;
      }

      id = R.id.ll_time;
      LinearLayout llTime = ViewBindings.findChildViewById(rootView, id);
      if (llTime == null) {
        break missingId;
      }

      id = R.id.ll_trip_settings;
      LinearLayout llTripSettings = ViewBindings.findChildViewById(rootView, id);
      if (llTripSettings == null) {
        break missingId;
      }

      id = R.id.ll_ui_setting;
      LinearLayout llUiSetting = ViewBindings.findChildViewById(rootView, id);
      if (llUiSetting == null) {
        break missingId;
      }

      id = R.id.pe_backup_directory;
      PreferenceEdit peBackupDirectory = ViewBindings.findChildViewById(rootView, id);
      if (peBackupDirectory == null) {
        break missingId;
      }

      id = R.id.pe_report_subtitle;
      PreferenceEdit peReportSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (peReportSubtitle == null) {
        break missingId;
      }

      id = R.id.pl_appearance_theme;
      PreferenceList plAppearanceTheme = ViewBindings.findChildViewById(rootView, id);
      if (plAppearanceTheme == null) {
        break missingId;
      }

      id = R.id.pl_currency_symbol;
      PreferenceList plCurrencySymbol = ViewBindings.findChildViewById(rootView, id);
      if (plCurrencySymbol == null) {
        break missingId;
      }

      id = R.id.pl_date_default;
      PreferenceList plDateDefault = ViewBindings.findChildViewById(rootView, id);
      if (plDateDefault == null) {
        break missingId;
      }

      id = R.id.pl_gas_price_ending;
      PreferenceList plGasPriceEnding = ViewBindings.findChildViewById(rootView, id);
      if (plGasPriceEnding == null) {
        break missingId;
      }

      id = R.id.pl_locale_country;
      PreferenceList plLocaleCountry = ViewBindings.findChildViewById(rootView, id);
      if (plLocaleCountry == null) {
        break missingId;
      }

      id = R.id.pl_manual_start_trip_default;
      PreferenceList plManualStartTripDefault = ViewBindings.findChildViewById(rootView, id);
      if (plManualStartTripDefault == null) {
        break missingId;
      }

      id = R.id.pl_obd_connection;
      PreferenceList plObdConnection = ViewBindings.findChildViewById(rootView, id);
      if (plObdConnection == null) {
        break missingId;
      }

      id = R.id.pl_route_interval_seconds;
      PreferenceList plRouteIntervalSeconds = ViewBindings.findChildViewById(rootView, id);
      if (plRouteIntervalSeconds == null) {
        break missingId;
      }

      id = R.id.pl_screen_wake;
      PreferenceList plScreenWake = ViewBindings.findChildViewById(rootView, id);
      if (plScreenWake == null) {
        break missingId;
      }

      id = R.id.pl_short_date_format;
      PreferenceList plShortDateFormat = ViewBindings.findChildViewById(rootView, id);
      if (plShortDateFormat == null) {
        break missingId;
      }

      id = R.id.pl_tax_year_start_month;
      PreferenceList plTaxYearStartMonth = ViewBindings.findChildViewById(rootView, id);
      if (plTaxYearStartMonth == null) {
        break missingId;
      }

      id = R.id.pl_time_tracking_mode;
      PreferenceList plTimeTrackingMode = ViewBindings.findChildViewById(rootView, id);
      if (plTimeTrackingMode == null) {
        break missingId;
      }

      id = R.id.pl_unit_system;
      PreferenceList plUnitSystem = ViewBindings.findChildViewById(rootView, id);
      if (plUnitSystem == null) {
        break missingId;
      }

      id = R.id.pn_obd_bluetooth_device;
      PreferenceNormal pnObdBluetoothDevice = ViewBindings.findChildViewById(rootView, id);
      if (pnObdBluetoothDevice == null) {
        break missingId;
      }

      id = R.id.pn_obd_how_to;
      PreferenceNormal pnObdHowTo = ViewBindings.findChildViewById(rootView, id);
      if (pnObdHowTo == null) {
        break missingId;
      }

      id = R.id.pn_obd_vehicle_odometer;
      PreferenceNormal pnObdVehicleOdometer = ViewBindings.findChildViewById(rootView, id);
      if (pnObdVehicleOdometer == null) {
        break missingId;
      }

      id = R.id.ps_canadian_tiered_rate;
      PreferenceSwitch psCanadianTieredRate = ViewBindings.findChildViewById(rootView, id);
      if (psCanadianTieredRate == null) {
        break missingId;
      }

      id = R.id.ps_enable_floating_window;
      PreferenceSwitch psEnableFloatingWindow = ViewBindings.findChildViewById(rootView, id);
      if (psEnableFloatingWindow == null) {
        break missingId;
      }

      id = R.id.ps_time_reminder_by_business_hours;
      PreferenceSwitch psTimeReminderByBusinessHours = ViewBindings.findChildViewById(rootView, id);
      if (psTimeReminderByBusinessHours == null) {
        break missingId;
      }

      id = R.id.ps_trip_mileage_decimal;
      PreferenceSwitch psTripMileageDecimal = ViewBindings.findChildViewById(rootView, id);
      if (psTripMileageDecimal == null) {
        break missingId;
      }

      id = R.id.ps_trip_mileage_summary_months;
      PreferenceSwitch psTripMileageSummaryMonths = ViewBindings.findChildViewById(rootView, id);
      if (psTripMileageSummaryMonths == null) {
        break missingId;
      }

      id = R.id.ps_trip_mileage_summary_weeks;
      PreferenceSwitch psTripMileageSummaryWeeks = ViewBindings.findChildViewById(rootView, id);
      if (psTripMileageSummaryWeeks == null) {
        break missingId;
      }

      id = R.id.ps_trip_show_no_trips_reminder;
      PreferenceSwitch psTripShowNoTripsReminder = ViewBindings.findChildViewById(rootView, id);
      if (psTripShowNoTripsReminder == null) {
        break missingId;
      }

      id = R.id.ps_trip_show_notifications;
      PreferenceSwitch psTripShowNotifications = ViewBindings.findChildViewById(rootView, id);
      if (psTripShowNotifications == null) {
        break missingId;
      }

      id = R.id.ps_trip_show_odometer;
      PreferenceSwitch psTripShowOdometer = ViewBindings.findChildViewById(rootView, id);
      if (psTripShowOdometer == null) {
        break missingId;
      }

      id = R.id.ps_trip_show_trip_details;
      PreferenceSwitch psTripShowTripDetails = ViewBindings.findChildViewById(rootView, id);
      if (psTripShowTripDetails == null) {
        break missingId;
      }

      id = R.id.ps_trips_reverse_order;
      PreferenceSwitch psTripsReverseOrder = ViewBindings.findChildViewById(rootView, id);
      if (psTripsReverseOrder == null) {
        break missingId;
      }

      id = R.id.ps_uk_tiered_rate;
      PreferenceSwitch psUkTieredRate = ViewBindings.findChildViewById(rootView, id);
      if (psUkTieredRate == null) {
        break missingId;
      }

      id = R.id.ps_upload_on_cell;
      PreferenceSwitch psUploadOnCell = ViewBindings.findChildViewById(rootView, id);
      if (psUploadOnCell == null) {
        break missingId;
      }

      id = R.id.ps_upload_photo;
      PreferenceSwitch psUploadPhoto = ViewBindings.findChildViewById(rootView, id);
      if (psUploadPhoto == null) {
        break missingId;
      }

      // Last required view; reaching the return below means all forty lookups found a view.
      id = R.id.ps_use_24_hour;
      PreferenceSwitch psUse24Hour = ViewBindings.findChildViewById(rootView, id);
      if (psUse24Hour == null) {
        break missingId;
      }

      // The root is passed on as a plain View without a cast, so no particular container type is
      // required.
      return new IncludeSettingsNormalBinding(rootView, llGeneralSettings, llLocale,
          llMileageNotifications, llObd, llTime, llTripSettings, llUiSetting, peBackupDirectory,
          peReportSubtitle, plAppearanceTheme, plCurrencySymbol, plDateDefault, plGasPriceEnding,
          plLocaleCountry, plManualStartTripDefault, plObdConnection, plRouteIntervalSeconds,
          plScreenWake, plShortDateFormat, plTaxYearStartMonth, plTimeTrackingMode, plUnitSystem,
          pnObdBluetoothDevice, pnObdHowTo, pnObdVehicleOdometer, psCanadianTieredRate,
          psEnableFloatingWindow, psTimeReminderByBusinessHours, psTripMileageDecimal,
          psTripMileageSummaryMonths, psTripMileageSummaryWeeks, psTripShowNoTripsReminder,
          psTripShowNotifications, psTripShowOdometer, psTripShowTripDetails, psTripsReverseOrder,
          psUkTieredRate, psUploadOnCell, psUploadPhoto, psUse24Hour);
    }
    // Runs only after a break. Example: if pl_unit_system is absent but every view before it is
    // found, id is R.id.pl_unit_system and getResourceName gives the full name ending in
    // id/pl_unit_system.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing child surfaces as NullPointerException with the resource name appended, not as a
    // null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
