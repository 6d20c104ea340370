/*
 * Wraps fragment_register_step5 and exposes an AppCompatImageView, three RTextViews and one
 * TextView as typed fields. inflate builds the tree and bind resolves all five children. bind
 * returns an instance only when every one of them exists under a ConstraintLayout root; otherwise
 * the first missing id is reported through a NullPointerException.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RTextView;

/**
 * Binding for fragment_register_step5. The root must be a ConstraintLayout.
 */
public final class FragmentRegisterStep5Binding implements ViewBinding {
  /**
   * getRoot returns this ConstraintLayout, the same object that was passed to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imgIcon;

  @NonNull
  public final RTextView tvContinue;

  @NonNull
  public final TextView tvMsg;

  @NonNull
  public final RTextView tvSendEmail;

  @NonNull
  public final RTextView tvStartTracking;

  /**
   * The parameter order matches the lookup order in bind: the image, tv_continue, tv_msg,
   * tv_send_email, then tv_start_tracking.
   */
  private FragmentRegisterStep5Binding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imgIcon, @NonNull RTextView tvContinue, @NonNull TextView tvMsg,
      @NonNull RTextView tvSendEmail, @NonNull RTextView tvStartTracking) {
    this.rootView = rootView;
    this.imgIcon = imgIcon;
    this.tvContinue = tvContinue;
    this.tvMsg = tvMsg;
    this.tvSendEmail = tvSendEmail;
    this.tvStartTracking = tvStartTracking;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRegisterStep5Binding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attach, so the caller decides where the returned root
    // goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterStep5Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and calling addView separately keeps the inflate result equal to the
    // layout root, which bind needs in order to cast it.
    View root = inflater.inflate(R.layout.fragment_register_step5, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterStep5Binding bind(@NonNull View rootView) {
    int id;
    // Checks run in the order img_icon, tv_continue, tv_msg, tv_send_email, tv_start_tracking. If
    // only tv_send_email is missing, the first three succeed and the fourth break reports
    // tv_send_email; tv_start_tracking is never looked up.
    missingId: {
      id = R.id.img_icon;
      AppCompatImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.tv_continue;
      RTextView tvContinue = ViewBindings.findChildViewById(rootView, id);
      if (tvContinue == null) {
        break missingId;
      }

      id = R.id.tv_msg;
      TextView tvMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      id = R.id.tv_send_email;
      RTextView tvSendEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvSendEmail == null) {
        break missingId;
      }

      id = R.id.tv_start_tracking;
      RTextView tvStartTracking = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTracking == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the layout root is not a ConstraintLayout, even
      // when all five children were found.
      return new FragmentRegisterStep5Binding((ConstraintLayout) rootView, imgIcon, tvContinue,
          tvMsg, tvSendEmail, tvStartTracking);
    }
    // The id still holds the value from the failed step because every break follows its own
    // assignment.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
