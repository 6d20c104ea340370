/*
 * Binds the two text views of the rv_item_holiday layout, under a ConstraintLayout root, to final
 * fields. inflate builds the view tree and passes its root to bind. bind checks both ids and fails
 * with a NullPointerException naming the first one absent.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class RvItemHolidayBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvHolidays;

  @NonNull
  public final TextView tvHolidaysDay;

  private RvItemHolidayBinding(@NonNull ConstraintLayout rootView, @NonNull TextView tvHolidays,
      @NonNull TextView tvHolidaysDay) {
    this.rootView = rootView;
    this.tvHolidays = tvHolidays;
    this.tvHolidaysDay = tvHolidaysDay;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemHolidayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemHolidayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached keeps root as the layout's own top view. When attachToParent is true,
    // root is added to parent afterwards, so parent must not be null in that case.
    View root = inflater.inflate(R.layout.rv_item_holiday, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemHolidayBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // tv_holidays is checked before tv_holidays_day, so if both are absent the message names only
    // tv_holidays.
    missingId: {
      id = R.id.tv_holidays;
      TextView tvHolidays = ViewBindings.findChildViewById(rootView, id);
      if (tvHolidays == null) {
        break missingId;
      }

      id = R.id.tv_holidays_day;
      TextView tvHolidaysDay = ViewBindings.findChildViewById(rootView, id);
      if (tvHolidaysDay == null) {
        break missingId;
      }

      // The cast needs the root to be a ConstraintLayout, which getRoot then returns with that
      // type.
      return new RvItemHolidayBinding((ConstraintLayout) rootView, tvHolidays, tvHolidaysDay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
