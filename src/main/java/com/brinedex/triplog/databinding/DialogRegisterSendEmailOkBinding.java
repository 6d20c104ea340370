/*
 * Wraps the dialog_register_send_email_ok layout: a LinearLayout root with an image and an
 * RTextView. Both inflate overloads build the tree and pass it to bind. bind returns an instance
 * only when both views are found, and otherwise throws a NullPointerException naming the missing
 * id.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RTextView;

public final class DialogRegisterSendEmailOkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView imgSendEmail;

  @NonNull
  public final RTextView tvGotoApp;

  private DialogRegisterSendEmailOkBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imgSendEmail, @NonNull RTextView tvGotoApp) {
    this.rootView = rootView;
    this.imgSendEmail = imgSendEmail;
    this.tvGotoApp = tvGotoApp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogRegisterSendEmailOkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogRegisterSendEmailOkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching by hand keeps inflate's return value as this layout's root and not the parent,
    // which bind needs. The parent must not be null when attaching.
    View root = inflater.inflate(R.layout.dialog_register_send_email_ok, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogRegisterSendEmailOkBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // img_send_email is checked first, so if both views are missing, the message names that one.
    missingId: {
      id = R.id.img_send_email;
      AppCompatImageView imgSendEmail = ViewBindings.findChildViewById(rootView, id);
      if (imgSendEmail == null) {
        break missingId;
      }

      id = R.id.tv_goto_app;
      RTextView tvGotoApp = ViewBindings.findChildViewById(rootView, id);
      if (tvGotoApp == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout with any other root type throws
      // ClassCastException here.
      return new DialogRegisterSendEmailOkBinding((LinearLayout) rootView, imgSendEmail, tvGotoApp);
    }
    // This line runs only after a break, so id holds exactly the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
