/*
 * Binds the views of the dialog_date_time_picker layout to typed final fields. Both inflate
 * overloads end in bind, and bind can also wrap a view that was inflated elsewhere. bind finds
 * each required child by id and throws NullPointerException naming the first one that is missing,
 * so renaming or removing one of these ids in the layout fails at bind time. The NestedScrollView
 * root is returned by getRoot.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.dateTimePicker.DateTimePickerView;
import com.ralveto.triplog.views.dateTimePicker.calendarView.CalendarViewPlus;

public final class DialogDateTimePickerBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final CalendarViewPlus cvpDatePicker;

  @NonNull
  public final DateTimePickerView dtpvPickerDialog;

  @NonNull
  public final LinearLayout llPickerDialogBtn;

  @NonNull
  public final TextView tvPickerDialogCancel;

  @NonNull
  public final TextView tvPickerDialogOk;

  private DialogDateTimePickerBinding(@NonNull NestedScrollView rootView,
      @NonNull CalendarViewPlus cvpDatePicker, @NonNull DateTimePickerView dtpvPickerDialog,
      @NonNull LinearLayout llPickerDialogBtn, @NonNull TextView tvPickerDialogCancel,
      @NonNull TextView tvPickerDialogOk) {
    this.rootView = rootView;
    this.cvpDatePicker = cvpDatePicker;
    this.dtpvPickerDialog = dtpvPickerDialog;
    this.llPickerDialogBtn = llPickerDialogBtn;
    this.tvPickerDialogCancel = tvPickerDialogCancel;
    this.tvPickerDialogOk = tvPickerDialogOk;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDateTimePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDateTimePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false, so the parent only supplies layout params here; attaching
    // is done below so that bind always gets the layout's own root.
    View root = inflater.inflate(R.layout.dialog_date_time_picker, parent, false);
    // A true flag needs a non-null parent, or addView is invoked on null and throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDateTimePickerBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id before searching, so a break leaves id at the first view not
    // found; when several are missing, the one earliest in this order is reported.
    missingId: {
      id = R.id.cvp_date_picker;
      CalendarViewPlus cvpDatePicker = ViewBindings.findChildViewById(rootView, id);
      if (cvpDatePicker == null) {
        break missingId;
      }

      id = R.id.dtpv_picker_dialog;
      DateTimePickerView dtpvPickerDialog = ViewBindings.findChildViewById(rootView, id);
      if (dtpvPickerDialog == null) {
        break missingId;
      }

      id = R.id.ll_picker_dialog_btn;
      LinearLayout llPickerDialogBtn = ViewBindings.findChildViewById(rootView, id);
      if (llPickerDialogBtn == null) {
        break missingId;
      }

      id = R.id.tv_picker_dialog_cancel;
      TextView tvPickerDialogCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvPickerDialogCancel == null) {
        break missingId;
      }

      id = R.id.tv_picker_dialog_ok;
      TextView tvPickerDialogOk = ViewBindings.findChildViewById(rootView, id);
      if (tvPickerDialogOk == null) {
        break missingId;
      }

      // The cast requires the layout root to be a NestedScrollView; any other root type throws
      // ClassCastException.
      return new DialogDateTimePickerBinding((NestedScrollView) rootView, cvpDatePicker,
          dtpvPickerDialog, llPickerDialogBtn, tvPickerDialogCancel, tvPickerDialogOk);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
