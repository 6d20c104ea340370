/*
 * Binds the widget_calendarpicker layout, a LinearLayout root holding a day text view and a month
 * text view. inflate inflates the layout and passes the root to bind, which returns a binding only
 * when both text views are found and otherwise throws, naming the first ID it could not find.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class WidgetCalendarpickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCalendarDateDay;

  @NonNull
  public final TextView tvCalendarDateMonth;

  private WidgetCalendarpickerBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvCalendarDateDay, @NonNull TextView tvCalendarDateMonth) {
    this.rootView = rootView;
    this.tvCalendarDateDay = tvCalendarDateDay;
    this.tvCalendarDateMonth = tvCalendarDateMonth;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetCalendarpickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetCalendarpickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, so the parent only supplies layout params; if attachToParent is true, the
    // parent must be non-null for addView.
    View root = inflater.inflate(R.layout.widget_calendarpicker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetCalendarpickerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The day view is checked first, so if both are missing the exception names
      // tv_calendar_date_day.
      id = R.id.tv_calendar_date_day;
      TextView tvCalendarDateDay = ViewBindings.findChildViewById(rootView, id);
      if (tvCalendarDateDay == null) {
        break missingId;
      }

      id = R.id.tv_calendar_date_month;
      TextView tvCalendarDateMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvCalendarDateMonth == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new WidgetCalendarpickerBinding((LinearLayout) rootView, tvCalendarDateDay,
          tvCalendarDateMonth);
    }
    // Reached only through a break, with id still holding the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
