/*
 * Binds the dialog_normal_input layout, which adds an AppCompatEditText to a title, a body, a
 * container and ok and cancel buttons under a RelativeLayout root. The inflate methods inflate
 * that layout and call bind. bind finds each view in turn and returns the binding, or throws
 * NullPointerException naming the first id not found.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RTextView;

public final class DialogNormalInputBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatEditText etData;

  @NonNull
  public final RConstraintLayout rclAll;

  @NonNull
  public final RTextView rtvCancel;

  @NonNull
  public final RTextView rtvOk;

  @NonNull
  public final TextView tvBody;

  @NonNull
  public final TextView tvTitle;

  private DialogNormalInputBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatEditText etData, @NonNull RConstraintLayout rclAll,
      @NonNull RTextView rtvCancel, @NonNull RTextView rtvOk, @NonNull TextView tvBody,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.etData = etData;
    this.rclAll = rclAll;
    this.rtvCancel = rtvCancel;
    this.rtvOk = rtvOk;
    this.tvBody = tvBody;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNormalInputBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNormalInputBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The third argument stays false whatever attachToParent is, so attaching happens only through
    // addView below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_normal_input, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNormalInputBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // et_data is checked first, so a layout missing it along with any other id reports et_data.
      AppCompatEditText etData = ViewBindings.findChildViewById(rootView, R.id.et_data);
      if (etData == null) {
        id = R.id.et_data;
        break missingId;
      }

      RConstraintLayout rclAll = ViewBindings.findChildViewById(rootView, R.id.rcl_all);
      if (rclAll == null) {
        id = R.id.rcl_all;
        break missingId;
      }

      RTextView rtvCancel = ViewBindings.findChildViewById(rootView, R.id.rtv_cancel);
      if (rtvCancel == null) {
        id = R.id.rtv_cancel;
        break missingId;
      }

      RTextView rtvOk = ViewBindings.findChildViewById(rootView, R.id.rtv_ok);
      if (rtvOk == null) {
        id = R.id.rtv_ok;
        break missingId;
      }

      TextView tvBody = ViewBindings.findChildViewById(rootView, R.id.tv_body);
      if (tvBody == null) {
        id = R.id.tv_body;
        break missingId;
      }

      TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tv_title);
      if (tvTitle == null) {
        id = R.id.tv_title;
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; a root of any other class throws
      // ClassCastException here, after all lookups have succeeded.
      return new DialogNormalInputBinding((RelativeLayout) rootView, etData, rclAll, rtvCancel,
          rtvOk, tvBody, tvTitle);
    }
    // The message uses the full resource name, such as package:id/tv_title, taken from rootView's
    // own Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
