/*
 * Wraps the dialog_set_magic_trip_resume_date layout, a ConstraintLayout root with a
 * CalendarViewPlus, an RView and two RTextView buttons. inflate builds the tree and passes its
 * root to bind. bind resolves the four ids in a fixed order and returns an instance only when
 * every one is present. Otherwise it throws a NullPointerException naming the first missing id.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.dateTimePicker.calendarView.CalendarViewPlus;
import com.ruffian.library.widget.RTextView;
import com.ruffian.library.widget.RView;

public final class DialogSetMagicTripResumeDateBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CalendarViewPlus cvpDatePicker;

  @NonNull
  public final RView rclAll;

  @NonNull
  public final RTextView rtvContinue;

  @NonNull
  public final RTextView rtvOk;

  /**
   * The constructor is private and only stores the references. All lookups and null checks happen
   * in bind before it runs.
   */
  private DialogSetMagicTripResumeDateBinding(@NonNull ConstraintLayout rootView,
      @NonNull CalendarViewPlus cvpDatePicker, @NonNull RView rclAll,
      @NonNull RTextView rtvContinue, @NonNull RTextView rtvOk) {
    this.rootView = rootView;
    this.cvpDatePicker = cvpDatePicker;
    this.rclAll = rclAll;
    this.rtvContinue = rtvContinue;
    this.rtvOk = rtvOk;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSetMagicTripResumeDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSetMagicTripResumeDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching by hand after inflating keeps the returned view as this layout's own root. With
    // attachToParent true, the parent must not be null.
    View root = inflater.inflate(R.layout.dialog_set_magic_trip_resume_date, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSetMagicTripResumeDateBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // The labeled block lets each failed lookup jump to the error path, with id set to that
    // lookup.
    missingId: {
      id = R.id.cvp_date_picker;
      CalendarViewPlus cvpDatePicker = ViewBindings.findChildViewById(rootView, id);
      if (cvpDatePicker == null) {
        break missingId;
      }

      // Each assignment from the generic findChildViewById checks the view's class, so a view of
      // another type under this id throws ClassCastException, not the missing-view error.
      id = R.id.rcl_all;
      RView rclAll = ViewBindings.findChildViewById(rootView, id);
      if (rclAll == null) {
        break missingId;
      }

      id = R.id.rtv_continue;
      RTextView rtvContinue = ViewBindings.findChildViewById(rootView, id);
      if (rtvContinue == null) {
        break missingId;
      }

      id = R.id.rtv_ok;
      RTextView rtvOk = ViewBindings.findChildViewById(rootView, id);
      if (rtvOk == null) {
        break missingId;
      }

      // This line runs only after all four views were found, and the root must be a
      // ConstraintLayout for the cast.
      return new DialogSetMagicTripResumeDateBinding((ConstraintLayout) rootView, cvpDatePicker,
          rclAll, rtvContinue, rtvOk);
    }
    // For example, if rtv_ok is the only missing id, the first three lookups succeed and the
    // message ends in id/rtv_ok.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
