/*
 * Binds the views of the include_setting_auto_start_normal layout to typed, final fields so
 * callers can use them without repeated id lookups. Both inflate overloads inflate the layout and
 * pass its root to bind, which looks up each child by id in a fixed order. Only when every lookup
 * succeeds does bind call the private constructor, so a holder either has all its views set or is
 * never created. If a lookup fails, bind throws and reports the resource name of the first missing
 * id.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.preferenceView.PreferenceList;
import com.ralveto.triplog.views.preferenceView.PreferenceNormal;
import com.ralveto.triplog.views.preferenceView.PreferenceSwitch;

public final class IncludeSettingAutoStartNormalBinding implements ViewBinding {
  /**
   * The inflated layout root, kept private and exposed only through getRoot; bind casts it to
   * LinearLayout, so the layout's top-level element must be one.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A child LinearLayout found by id under the root, distinct from rootView itself.
   */
  @NonNull
  public final LinearLayout llAutoStartAll;

  @NonNull
  public final PreferenceList plAutoSaveSpeedThreshold;

  /**
   * Declared as PreferenceNormal, so bind's lookup for this id must find that type or the
   * assignment fails at runtime.
   */
  @NonNull
  public final PreferenceNormal plAutoStartDeviceBtnColorView;

  @NonNull
  public final PreferenceList plAutoStartOption;

  @NonNull
  public final PreferenceList plAutoStartPowerSource;

  @NonNull
  public final PreferenceList plAutoStartTimeout;

  @NonNull
  public final PreferenceList plDeviceTrackingMode;

  @NonNull
  public final PreferenceList plMagicTripResponse;

  @NonNull
  public final PreferenceNormal pnAutoStartBeaconVehicle;

  @NonNull
  public final PreferenceNormal pnAutoStartBluetoothVehicle;

  @NonNull
  public final PreferenceNormal pnAutoStartDefineWhitelistApp;

  @NonNull
  public final PreferenceNormal pnAutoStartSetupBeacon;

  @NonNull
  public final PreferenceNormal pnAutoStartSource;

  @NonNull
  public final PreferenceNormal pnAutoStartTripLog;

  @NonNull
  public final PreferenceNormal pnAutoStartTripLogDevices;

  @NonNull
  public final PreferenceNormal pnAutoStartTripLogVehicle;

  @NonNull
  public final PreferenceSwitch psAutoStopPopup;

  @NonNull
  public final PreferenceSwitch psMagicTripDetailedNotif;

  @NonNull
  public final PreferenceSwitch psTrackDrivingEvent;

  @NonNull
  public final PreferenceSwitch psTrackDrivingEventMagic;

  /**
   * Private, so bind is the only way to get an instance, and it passes only non-null views it has
   * already found.
   */
  private IncludeSettingAutoStartNormalBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llAutoStartAll, @NonNull PreferenceList plAutoSaveSpeedThreshold,
      @NonNull PreferenceNormal plAutoStartDeviceBtnColorView,
      @NonNull PreferenceList plAutoStartOption, @NonNull PreferenceList plAutoStartPowerSource,
      @NonNull PreferenceList plAutoStartTimeout, @NonNull PreferenceList plDeviceTrackingMode,
      @NonNull PreferenceList plMagicTripResponse,
      @NonNull PreferenceNormal pnAutoStartBeaconVehicle,
      @NonNull PreferenceNormal pnAutoStartBluetoothVehicle,
      @NonNull PreferenceNormal pnAutoStartDefineWhitelistApp,
      @NonNull PreferenceNormal pnAutoStartSetupBeacon, @NonNull PreferenceNormal pnAutoStartSource,
      @NonNull PreferenceNormal pnAutoStartTripLog,
      @NonNull PreferenceNormal pnAutoStartTripLogDevices,
      @NonNull PreferenceNormal pnAutoStartTripLogVehicle,
      @NonNull PreferenceSwitch psAutoStopPopup,
      @NonNull PreferenceSwitch psMagicTripDetailedNotif,
      @NonNull PreferenceSwitch psTrackDrivingEvent,
      @NonNull PreferenceSwitch psTrackDrivingEventMagic) {
    // Each field is assigned exactly once here and never reassigned, because all of them are
    // final.
    this.rootView = rootView;
    this.llAutoStartAll = llAutoStartAll;
    this.plAutoSaveSpeedThreshold = plAutoSaveSpeedThreshold;
    this.plAutoStartDeviceBtnColorView = plAutoStartDeviceBtnColorView;
    this.plAutoStartOption = plAutoStartOption;
    this.plAutoStartPowerSource = plAutoStartPowerSource;
    this.plAutoStartTimeout = plAutoStartTimeout;
    this.plDeviceTrackingMode = plDeviceTrackingMode;
    this.plMagicTripResponse = plMagicTripResponse;
    this.pnAutoStartBeaconVehicle = pnAutoStartBeaconVehicle;
    this.pnAutoStartBluetoothVehicle = pnAutoStartBluetoothVehicle;
    this.pnAutoStartDefineWhitelistApp = pnAutoStartDefineWhitelistApp;
    this.pnAutoStartSetupBeacon = pnAutoStartSetupBeacon;
    this.pnAutoStartSource = pnAutoStartSource;
    this.pnAutoStartTripLog = pnAutoStartTripLog;
    this.pnAutoStartTripLogDevices = pnAutoStartTripLogDevices;
    this.pnAutoStartTripLogVehicle = pnAutoStartTripLogVehicle;
    this.psAutoStopPopup = psAutoStopPopup;
    this.psMagicTripDetailedNotif = psMagicTripDetailedNotif;
    this.psTrackDrivingEvent = psTrackDrivingEvent;
    this.psTrackDrivingEventMagic = psTrackDrivingEventMagic;
  }

  /**
   * Returns the same view that was given to bind, typed as LinearLayout, for use with
   * setContentView or adding to another hierarchy.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeSettingAutoStartNormalBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the root gets no layout params from a parent and stays
    // detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeSettingAutoStartNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the inflater returns the layout's own root
    // rather than the parent; a non-null parent still supplies layout params for that root.
    View root = inflater.inflate(R.layout.include_setting_auto_start_normal, parent, false);
    // Attaching is done by hand here, so attachToParent true requires a non-null parent, or
    // addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // After attaching, the root is still a child of parent, so bind searches within the inflated
    // layout only.
    return bind(root);
  }

  @NonNull
  public static IncludeSettingAutoStartNormalBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    // Any failed lookup breaks out of this labelled block, skipping the return, and control falls
    // through to the error throw with id still set to the failing lookup.
    missingId: {
      id = R.id.ll_auto_start_all;
      // findChildViewById is generic, so its result is cast to the declared type on assignment; a
      // view of another type at this id throws ClassCastException instead of taking the missing-id
      // path.
      LinearLayout llAutoStartAll = ViewBindings.findChildViewById(rootView, id);
      if (llAutoStartAll == null) {
        break missingId;
      }

      id = R.id.pl_auto_save_speed_threshold;
      PreferenceList plAutoSaveSpeedThreshold = ViewBindings.findChildViewById(rootView, id);
      if (plAutoSaveSpeedThreshold == null) {
        break missingId;
      }

      // The lookups run in field order, so if several ids are absent, the first in this sequence
      // is the one reported.
      id = R.id.pl_auto_start_device_btn_color_view;
      PreferenceNormal plAutoStartDeviceBtnColorView = ViewBindings.findChildViewById(rootView, id);
      if (plAutoStartDeviceBtnColorView == null) {
        break missingId;
      }

      id = R.id.pl_auto_start_option;
      PreferenceList plAutoStartOption = ViewBindings.findChildViewById(rootView, id);
      if (plAutoStartOption == null) {
        break missingId;
      }

      id = R.id.pl_auto_start_power_source;
      PreferenceList plAutoStartPowerSource = ViewBindings.findChildViewById(rootView, id);
      if (plAutoStartPowerSource == null) {
        break missingId;
      }

      id = R.id.pl_auto_start_timeout;
      PreferenceList plAutoStartTimeout = ViewBindings.findChildViewById(rootView, id);
      if (plAutoStartTimeout == null) {
        break missingId;
      }

      id = R.id.pl_device_tracking_mode;
      PreferenceList plDeviceTrackingMode = ViewBindings.findChildViewById(rootView, id);
      if (plDeviceTrackingMode == null) {
        break missingId;
      }

      id = R.id.pl_magic_trip_response;
      PreferenceList plMagicTripResponse = ViewBindings.findChildViewById(rootView, id);
      if (plMagicTripResponse == null) {
        break missingId;
      }

      id = R.id.pn_auto_start_beacon_vehicle;
      PreferenceNormal pnAutoStartBeaconVehicle = ViewBindings.findChildViewById(rootView, id);
      if (pnAutoStartBeaconVehicle == null) {
        break missingId;
      }

      id = R.id.pn_auto_start_bluetooth_vehicle;
      PreferenceNormal pnAutoStartBluetoothVehicle = ViewBindings.findChildViewById(rootView, id);
      if (pnAutoStartBluetoothVehicle == null) {
        break missingId;
      }

      id = R.id.pn_auto_start_define_whitelist_app;
      PreferenceNormal pnAutoStartDefineWhitelistApp = ViewBindings.findChildViewById(rootView, id);
      if (pnAutoStartDefineWhitelistApp == null) {
        break missingId;
      }

      id = R.id.pn_auto_start_setup_beacon;
      PreferenceNormal pnAutoStartSetupBeacon = ViewBindings.findChildViewById(rootView, id);
      if (pnAutoStartSetupBeacon == null) {
        break missingId;
      }

      id = R.id.pn_auto_start_source;
      PreferenceNormal pnAutoStartSource = ViewBindings.findChildViewById(rootView, id);
      if (pnAutoStartSource == null) {
        break missingId;
      }

      id = R.id.pn_auto_start_trip_log;
      PreferenceNormal pnAutoStartTripLog = ViewBindings.findChildViewById(rootView, id);
      if (pnAutoStartTripLog == null) {
        break missingId;
      }

      id = R.id.pn_auto_start_trip_log_devices;
      PreferenceNormal pnAutoStartTripLogDevices = ViewBindings.findChildViewById(rootView, id);
      if (pnAutoStartTripLogDevices == null) {
        break missingId;
      }

      id = R.id.pn_auto_start_trip_log_vehicle;
      PreferenceNormal pnAutoStartTripLogVehicle = ViewBindings.findChildViewById(rootView, id);
      if (pnAutoStartTripLogVehicle == null) {
        break missingId;
      }

      // The PreferenceSwitch lookups follow the same pattern: set id, look up, break on null.
      id = R.id.ps_auto_stop_popup;
      PreferenceSwitch psAutoStopPopup = ViewBindings.findChildViewById(rootView, id);
      if (psAutoStopPopup == null) {
        break missingId;
      }

      id = R.id.ps_magic_trip_detailed_notif;
      PreferenceSwitch psMagicTripDetailedNotif = ViewBindings.findChildViewById(rootView, id);
      if (psMagicTripDetailedNotif == null) {
        break missingId;
      }

      id = R.id.ps_track_driving_event;
      PreferenceSwitch psTrackDrivingEvent = ViewBindings.findChildViewById(rootView, id);
      if (psTrackDrivingEvent == null) {
        break missingId;
      }

      // This is the last lookup; passing it means every view the constructor needs is non-null.
      id = R.id.ps_track_driving_event_magic;
      PreferenceSwitch psTrackDrivingEventMagic = ViewBindings.findChildViewById(rootView, id);
      if (psTrackDrivingEventMagic == null) {
        break missingId;
      }

      // The cast assumes the root passed to bind is a LinearLayout; a root of another type throws
      // ClassCastException here, after all child lookups have succeeded.
      return new IncludeSettingAutoStartNormalBinding((LinearLayout) rootView, llAutoStartAll,
          plAutoSaveSpeedThreshold, plAutoStartDeviceBtnColorView, plAutoStartOption,
          plAutoStartPowerSource, plAutoStartTimeout, plDeviceTrackingMode, plMagicTripResponse,
          pnAutoStartBeaconVehicle, pnAutoStartBluetoothVehicle, pnAutoStartDefineWhitelistApp,
          pnAutoStartSetupBeacon, pnAutoStartSource, pnAutoStartTripLog, pnAutoStartTripLogDevices,
          pnAutoStartTripLogVehicle, psAutoStopPopup, psMagicTripDetailedNotif,
          psTrackDrivingEvent, psTrackDrivingEventMagic);
    }
    // Reached only through a break, so id holds the id that was not found; getResourceName turns
    // it into a readable package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException with the resource name added to the
    // message, rather than returning a partly filled holder.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
