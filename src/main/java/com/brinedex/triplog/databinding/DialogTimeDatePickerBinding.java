/*
 * Binds the dialog_time_date_picker layout: one DatePicker plus cancel and OK text views on a
 * LinearLayout root. inflate hands the inflated root to bind. bind checks all three children and
 * throws a NullPointerException that names the first one it cannot find.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class DialogTimeDatePickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final DatePicker mpPickerDialog;

  @NonNull
  public final TextView tvPickerDialogCancel;

  @NonNull
  public final TextView tvPickerDialogOk;

  /**
   * Private, and called only by bind after all three views were found, so no field is ever null.
   */
  private DialogTimeDatePickerBinding(@NonNull LinearLayout rootView,
      @NonNull DatePicker mpPickerDialog, @NonNull TextView tvPickerDialogCancel,
      @NonNull TextView tvPickerDialogOk) {
    this.rootView = rootView;
    this.mpPickerDialog = mpPickerDialog;
    this.tvPickerDialogCancel = tvPickerDialogCancel;
    this.tvPickerDialogOk = tvPickerDialogOk;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTimeDatePickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTimeDatePickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is carried out by a separate addView rather than by the inflater, so the
    // value passed to bind is the inflated root itself.
    View root = inflater.inflate(R.layout.dialog_time_date_picker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTimeDatePickerBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run picker, cancel, OK. If only tv_picker_dialog_ok is missing, the first two
    // succeed and id ends as R.id.tv_picker_dialog_ok.
    missingId: {
      id = R.id.mp_picker_dialog;
      DatePicker mpPickerDialog = ViewBindings.findChildViewById(rootView, id);
      if (mpPickerDialog == null) {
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

      // The cast assumes a LinearLayout root, matching getRoot's return type.
      return new DialogTimeDatePickerBinding((LinearLayout) rootView, mpPickerDialog,
          tvPickerDialogCancel, tvPickerDialogOk);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name, which is the only part that identifies the missing
    // view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
