/*
 * Binds the date_picker_plus layout, a LinearLayout root around one CalendarView. bind finds that
 * CalendarView by id and keeps it in a final field; both inflate overloads build the tree and then
 * call bind.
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
import com.haibin.calendarview.CalendarView;

public final class DatePickerPlusBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CalendarView cvDatePicker;

  private DatePickerPlusBinding(@NonNull LinearLayout rootView,
      @NonNull CalendarView cvDatePicker) {
    this.rootView = rootView;
    this.cvDatePicker = cvDatePicker;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DatePickerPlusBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DatePickerPlusBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout parameters here; the view is added below only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.date_picker_plus, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DatePickerPlusBinding bind(@NonNull View rootView) {
    // id holds the view that could not be found when the block is left early.
    int id;
    missingId: {
      // The only required child; if cv_date_picker is absent the block is left and the
      // NullPointerException names it.
      id = R.id.cv_date_picker;
      CalendarView cvDatePicker = ViewBindings.findChildViewById(rootView, id);
      if (cvDatePicker == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new DatePickerPlusBinding((LinearLayout) rootView, cvDatePicker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
