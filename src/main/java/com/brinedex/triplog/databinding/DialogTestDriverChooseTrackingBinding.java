/*
 * Binds the dialog_test_driver_choose_tracking layout and exposes its two RRelativeLayout rows and
 * three text views as fields. Both static inflate overloads end in bind. bind resolves all five
 * children from the given root and returns only when each one is present.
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
import com.ruffian.library.widget.RRelativeLayout;
import com.ruffian.library.widget.RTextView;

public final class DialogTestDriverChooseTrackingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RRelativeLayout rlAutomatic;

  @NonNull
  public final RRelativeLayout rlManual;

  @NonNull
  public final RTextView tvBack;

  @NonNull
  public final TextView tvSubject;

  @NonNull
  public final TextView tvTitle;

  private DialogTestDriverChooseTrackingBinding(@NonNull LinearLayout rootView,
      @NonNull RRelativeLayout rlAutomatic, @NonNull RRelativeLayout rlManual,
      @NonNull RTextView tvBack, @NonNull TextView tvSubject, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.rlAutomatic = rlAutomatic;
    this.rlManual = rlManual;
    this.tvBack = tvBack;
    this.tvSubject = tvSubject;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for inflating detached, with no parent container.
   */
  @NonNull
  public static DialogTestDriverChooseTrackingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTestDriverChooseTrackingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached and adding afterwards keeps bind working on the layout's own root; a true
    // attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.dialog_test_driver_choose_tracking, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTestDriverChooseTrackingBinding bind(@NonNull View rootView) {
    int id;
    // The first missing child ends this block through break, and id then holds that child's ID.
    // For example, a layout lacking tv_subject reports tv_subject even if tv_title is also absent,
    // because tv_title is never looked up.
    missingId: {
      id = R.id.rl_automatic;
      RRelativeLayout rlAutomatic = ViewBindings.findChildViewById(rootView, id);
      if (rlAutomatic == null) {
        break missingId;
      }

      id = R.id.rl_manual;
      RRelativeLayout rlManual = ViewBindings.findChildViewById(rootView, id);
      if (rlManual == null) {
        break missingId;
      }

      id = R.id.tv_back;
      RTextView tvBack = ViewBindings.findChildViewById(rootView, id);
      if (tvBack == null) {
        break missingId;
      }

      id = R.id.tv_subject;
      TextView tvSubject = ViewBindings.findChildViewById(rootView, id);
      if (tvSubject == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root must be a LinearLayout, matching getRoot, or this cast throws ClassCastException.
      return new DialogTestDriverChooseTrackingBinding((LinearLayout) rootView, rlAutomatic,
          rlManual, tvBack, tvSubject, tvTitle);
    }
    // getResourceName gives a readable package:type/entry name for the thrown message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
