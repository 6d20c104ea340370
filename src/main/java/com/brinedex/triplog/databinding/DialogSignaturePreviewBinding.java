/*
 * Gives typed access to the views of the dialog_signature_preview layout, whose root is a
 * RelativeLayout. Inflating creates the tree and passes its root to bind. bind checks five
 * required children in a fixed order and builds the binding only when all are present, so none of
 * its fields is null. The first absent child stops the search and is named in the exception.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RTextView;

public final class DialogSignaturePreviewBinding implements ViewBinding {
  /**
   * Root of the tree, kept as a RelativeLayout for getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView imgSignature;

  @NonNull
  public final RConstraintLayout rclAll;

  @NonNull
  public final RTextView rtvCancel;

  @NonNull
  public final RTextView rtvOk;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only assigns; bind has already done every check.
   */
  private DialogSignaturePreviewBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView imgSignature, @NonNull RConstraintLayout rclAll,
      @NonNull RTextView rtvCancel, @NonNull RTextView rtvOk, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.imgSignature = imgSignature;
    this.rclAll = rclAll;
    this.rtvCancel = rtvCancel;
    this.rtvOk = rtvOk;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached, with no parent to supply layout params.
   */
  @NonNull
  public static DialogSignaturePreviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent supplies layout params during inflation, but the root is attached by addView only
   * when attachToParent is true, which then requires a non-null parent.
   */
  @NonNull
  public static DialogSignaturePreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_signature_preview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup overwrites id before it runs, so after a break id holds the view that failed. For
   * example, if rtv_ok and tv_title are both missing, the message names rtv_ok.
   */
  @NonNull
  public static DialogSignaturePreviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.img_signature;
      AppCompatImageView imgSignature = ViewBindings.findChildViewById(rootView, id);
      if (imgSignature == null) {
        break missingId;
      }

      id = R.id.rcl_all;
      RConstraintLayout rclAll = ViewBindings.findChildViewById(rootView, id);
      if (rclAll == null) {
        break missingId;
      }

      id = R.id.rtv_cancel;
      RTextView rtvCancel = ViewBindings.findChildViewById(rootView, id);
      if (rtvCancel == null) {
        break missingId;
      }

      id = R.id.rtv_ok;
      RTextView rtvOk = ViewBindings.findChildViewById(rootView, id);
      if (rtvOk == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Fails with ClassCastException if rootView is not a RelativeLayout.
      return new DialogSignaturePreviewBinding((RelativeLayout) rootView, imgSignature, rclAll,
          rtvCancel, rtvOk, tvTitle);
    }
    // Converts the failed id to its resource name so the message shows a readable name instead of
    // a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
