/*
 * Binds calendar_week_bar_plus, which has no bound children; its content is inflated straight into
 * a required parent, and that parent serves as the binding's root.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.brinedex.triplog.R;

public final class CalendarWeekBarPlusBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private CalendarWeekBarPlusBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CalendarWeekBarPlusBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent) {
    if (parent == null) {
      throw new NullPointerException("parent");
    }
    // The two-argument inflate attaches the layout to parent, so the root handed to bind is
    // parent, not a new view.
    inflater.inflate(R.layout.calendar_week_bar_plus, parent);
    return bind(parent);
  }

  @NonNull
  public static CalendarWeekBarPlusBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new CalendarWeekBarPlusBinding(rootView);
  }
}
