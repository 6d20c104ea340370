/*
 * Wraps the appwidget_configure layout so callers reach its two radio buttons as typed fields
 * instead of repeated id lookups. Either inflate overload builds the view tree and passes it to
 * bind, which finds each required child and returns an instance holding the root and both buttons.
 * bind can also be called on a tree that was inflated elsewhere.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

/**
 * Binding for appwidget_configure. The root must be a LinearLayout.
 */
public final class AppwidgetConfigureBinding implements ViewBinding {
  /**
   * getRoot returns this as a LinearLayout because bind casts the root to that class when it
   * builds the instance.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RadioButton radAppwidgetConfigDrivingTime;

  @NonNull
  public final RadioButton radAppwidgetConfigRecordedOdometer;

  private AppwidgetConfigureBinding(@NonNull LinearLayout rootView,
      @NonNull RadioButton radAppwidgetConfigDrivingTime,
      @NonNull RadioButton radAppwidgetConfigRecordedOdometer) {
    this.rootView = rootView;
    this.radAppwidgetConfigDrivingTime = radAppwidgetConfigDrivingTime;
    this.radAppwidgetConfigRecordedOdometer = radAppwidgetConfigRecordedOdometer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppwidgetConfigureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppwidgetConfigureBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with false so the inflater can build layout params from it without
    // attaching. Attaching happens in addView below, so parent must be non-null whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.appwidget_configure, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppwidgetConfigureBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id before the lookup, so a break leaves id naming the first view not
    // found. For example, if the driving-time button exists but the odometer one does not, id
    // holds rad_appwidget_config_recorded_odometer and the exception names it.
    missingId: {
      id = R.id.rad_appwidget_config_driving_time;
      RadioButton radAppwidgetConfigDrivingTime = ViewBindings.findChildViewById(rootView, id);
      if (radAppwidgetConfigDrivingTime == null) {
        break missingId;
      }

      id = R.id.rad_appwidget_config_recorded_odometer;
      RadioButton radAppwidgetConfigRecordedOdometer = ViewBindings.findChildViewById(rootView, id);
      if (radAppwidgetConfigRecordedOdometer == null) {
        break missingId;
      }

      return new AppwidgetConfigureBinding((LinearLayout) rootView, radAppwidgetConfigDrivingTime,
          radAppwidgetConfigRecordedOdometer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
