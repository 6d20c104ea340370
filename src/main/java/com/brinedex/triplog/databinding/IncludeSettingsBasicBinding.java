/*
 * Gives typed access to the views of the include_settings_basic layout: one final field per view
 * the code needs, plus the root view. inflate adds the layout's views under a parent supplied by
 * the caller and then calls bind on that parent, so the parent itself becomes the binding's root.
 * bind looks up every required child by resource id in a fixed order. It calls the private
 * constructor only when all of them were found; otherwise it stops at the first missing id and
 * throws a NullPointerException naming it. Once built, a binding never changes which views it
 * refers to.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.preferenceView.PreferenceEdit;
import com.ralveto.triplog.views.preferenceView.PreferenceList;
import com.ralveto.triplog.views.preferenceView.PreferenceNormal;
import com.ralveto.triplog.views.preferenceView.PreferenceSwitch;

public final class IncludeSettingsBasicBinding implements ViewBinding {
  /**
   * Returned by getRoot. When the binding came from inflate, this is the parent passed in, not a
   * view created by the inflation, so it may also hold children that were there before.
   */
  @NonNull
  private final View rootView;

  /**
   * Every public field below is non-null on any instance, because bind returns an instance only
   * after each lookup has found a view; callers need no null checks.
   */
  @NonNull
  public final AppCompatImageView imgBasicUpgrade;

  /**
   * If the layout gives one of these ids to a view that is not a LinearLayout, bind fails with a
   * ClassCastException rather than the missing-view NullPointerException.
   */
  @NonNull
  public final LinearLayout llGeneralSettings;

  @NonNull
  public final LinearLayout llLocale;

  @NonNull
  public final LinearLayout llLocaleCan;

  @NonNull
  public final LinearLayout llMileageNotifications;

  @NonNull
  public final LinearLayout llObd;

  @NonNull
  public final LinearLayout llTime;

  @NonNull
  public final LinearLayout llTripSettingsBasicCan;

  @NonNull
  public final LinearLayout llTripSettingsPreview;

  @NonNull
  public final LinearLayout llUiSetting;

  /**
   * The pe, pl, pn and ps fields are typed as the app's own preference views; the field type, not
   * the layout, decides which class bind casts each found view to.
   */
  @NonNull
  public final PreferenceEdit peBackupDirectory;

  @NonNull
  public final PreferenceEdit peReportSubtitle;

  /**
   * Fields are ordered by name, and the constructor parameters and the lookups in bind follow the
   * same order; keeping the three aligned makes a misplaced argument easier to spot, since
   * same-typed arguments in the wrong position still compile.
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
   * These three are looked up after every PreferenceList, so a layout missing both a list and one
   * of these reports the list's id.
   */
  @NonNull
  public final PreferenceNormal pnObdBluetoothDevice;

  @NonNull
  public final PreferenceNormal pnObdHowTo;

  @NonNull
  public final PreferenceNormal pnObdVehicleOdometer;

  /**
   * The fifteen PreferenceSwitch fields are the last lookups in bind. Adding a view means adding a
   * field here, a constructor parameter and assignment, a lookup block in bind and an argument in
   * its return call, all in the same position.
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
   * Private, so bind is the only way to get an instance; it only stores each argument and relies
   * on bind to pass non-null views in field order. Parameters are positional, so two same-typed
   * views swapped here or at the call in bind compile but leave fields pointing at the wrong
   * views.
   */
  private IncludeSettingsBasicBinding(@NonNull View rootView,
      @NonNull AppCompatImageView imgBasicUpgrade, @NonNull LinearLayout llGeneralSettings,
      @NonNull LinearLayout llLocale, @NonNull LinearLayout llLocaleCan,
      @NonNull LinearLayout llMileageNotifications, @NonNull LinearLayout llObd,
      @NonNull LinearLayout llTime, @NonNull LinearLayout llTripSettingsBasicCan,
      @NonNull LinearLayout llTripSettingsPreview, @NonNull LinearLayout llUiSetting,
      @NonNull PreferenceEdit peBackupDirectory, @NonNull PreferenceEdit peReportSubtitle,
      @NonNull PreferenceList plAppearanceTheme, @NonNull PreferenceList plCurrencySymbol,
      @NonNull PreferenceList plDateDefault, @NonNull PreferenceList plGasPriceEnding,
      @NonNull PreferenceList plLocaleCountry, @NonNull PreferenceList plManualStartTripDefault,
      @NonNull PreferenceList plObdConnection, @NonNull PreferenceList plRouteIntervalSeconds,
      @NonNull PreferenceList plScreenWake, @NonNull PreferenceList plShortDateFormat,
      @NonNull PreferenceList plTaxYearStartMonth, @NonNull PreferenceList plTimeTrackingMode,
      @NonNull PreferenceList plUnitSystem, @NonNull PreferenceNormal pnObdBluetoothDevice,
      @NonNull PreferenceNormal pnObdHowTo, @NonNull PreferenceNormal pnObdVehicleOdometer,
      @NonNull PreferenceSwitch psCanadianTieredRate,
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
    // Fields are final and assigned only here, so a binding keeps the views found when it was
    // built, even if the hierarchy later changes.
    this.rootView = rootView;
    this.imgBasicUpgrade = imgBasicUpgrade;
    this.llGeneralSettings = llGeneralSettings;
    this.llLocale = llLocale;
    this.llLocaleCan = llLocaleCan;
    this.llMileageNotifications = llMileageNotifications;
    this.llObd = llObd;
    this.llTime = llTime;
    this.llTripSettingsBasicCan = llTripSettingsBasicCan;
    this.llTripSettingsPreview = llTripSettingsPreview;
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

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * The layout is always attached to parent; this method offers no way to inflate without
   * attaching.
   */
  @NonNull
  public static IncludeSettingsBasicBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    // The @NonNull annotation is not enforced at run time, so this explicit check makes a null
    // parent fail here with the message "parent" instead of somewhere inside the inflater.
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // With a non-null root and no attach flag, LayoutInflater attaches the inflated views to
    // parent; the view it returns is ignored because the binding is built from parent instead.
    inflater.inflate(R.layout.include_settings_basic, parent);
    // bind searches under parent, so a lookup can also match a view that was in parent before this
    // call if it shares one of these ids.
    return bind(parent);
  }

  /**
   * Requires that rootView already contains a view for every id listed below; it neither inflates
   * nor adds views.
   */
  @NonNull
  public static IncludeSettingsBasicBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view is reported by name after the block.
    int id;
    // Leaving the labeled block with break skips the constructor call and falls through to the
    // exception below; the only normal way out of the block is the return.
    missingId: {
      // Lookups run in field order and stop at the first miss. Example: if the layout lacks
      // ll_obd, the first five lookups succeed, id still holds R.id.ll_obd when the break runs,
      // and the error names that id even if later ids are missing too.
      id = R.id.img_basic_upgrade;
      // findChildViewById is generic, so its result is cast to the declared local type; a view
      // with this id but another class throws ClassCastException here instead of being reported as
      // missing.
      AppCompatImageView imgBasicUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (imgBasicUpgrade == null) {
        break missingId;
      }

      id = R.id.ll_general_settings;
      LinearLayout llGeneralSettings = ViewBindings.findChildViewById(rootView, id);
      if (llGeneralSettings == null) {
        break missingId;
      }

      id = R.id.ll_locale;
      LinearLayout llLocale = ViewBindings.findChildViewById(rootView, id);
      if (llLocale == null) {
        break missingId;
      }

      id = R.id.ll_locale_can;
      LinearLayout llLocaleCan = ViewBindings.findChildViewById(rootView, id);
      if (llLocaleCan == null) {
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

      id = R.id.ll_trip_settings_basic_can;
      LinearLayout llTripSettingsBasicCan = ViewBindings.findChildViewById(rootView, id);
      if (llTripSettingsBasicCan == null) {
        break missingId;
      }

      id = R.id.ll_trip_settings_preview;
      LinearLayout llTripSettingsPreview = ViewBindings.findChildViewById(rootView, id);
      if (llTripSettingsPreview == null) {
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

      id = R.id.ps_use_24_hour;
      PreferenceSwitch psUse24Hour = ViewBindings.findChildViewById(rootView, id);
      if (psUse24Hour == null) {
        break missingId;
      }

      // Reached only when all 43 lookups returned non-null, which is what lets the constructor and
      // the fields treat every view as present.
      return new IncludeSettingsBasicBinding(rootView, imgBasicUpgrade, llGeneralSettings, llLocale,
          llLocaleCan, llMileageNotifications, llObd, llTime, llTripSettingsBasicCan,
          llTripSettingsPreview, llUiSetting, peBackupDirectory, peReportSubtitle, plAppearanceTheme,
          plCurrencySymbol, plDateDefault, plGasPriceEnding, plLocaleCountry,
          plManualStartTripDefault, plObdConnection, plRouteIntervalSeconds, plScreenWake,
          plShortDateFormat, plTaxYearStartMonth, plTimeTrackingMode, plUnitSystem,
          pnObdBluetoothDevice, pnObdHowTo, pnObdVehicleOdometer, psCanadianTieredRate,
          psEnableFloatingWindow, psTimeReminderByBusinessHours, psTripMileageDecimal,
          psTripMileageSummaryMonths, psTripMileageSummaryWeeks, psTripShowNoTripsReminder,
          psTripShowNotifications, psTripShowOdometer, psTripShowTripDetails, psTripsReverseOrder,
          psUkTieredRate, psUploadOnCell, psUploadPhoto, psUse24Hour);
    }
    // getResourceName turns the numeric id into its full resource name, so in the example above
    // the message ends in id/ll_obd rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers never receive a partial binding; the
    // message is the fixed prefix followed by that resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
