/*
 * Gives typed access to the six child views of the dialog_test_driver layout. inflate creates the
 * layout and passes its root to bind. bind finds each child by ID and then either builds an
 * instance with every field filled or throws, so callers never see a partly bound object.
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
import com.ralveto.triplog.views.OvalMaskImageView;
import com.ruffian.library.widget.RTextView;

public final class DialogTestDriverBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView imgIcon;

  @NonNull
  public final OvalMaskImageView imgImg;

  @NonNull
  public final RTextView tvAction;

  @NonNull
  public final TextView tvMsg;

  @NonNull
  public final TextView tvSkip;

  @NonNull
  public final TextView tvTitle;

  private DialogTestDriverBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView imgIcon, @NonNull OvalMaskImageView imgImg,
      @NonNull RTextView tvAction, @NonNull TextView tvMsg, @NonNull TextView tvSkip,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.imgIcon = imgIcon;
    this.imgImg = imgImg;
    this.tvAction = tvAction;
    this.tvMsg = tvMsg;
    this.tvSkip = tvSkip;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is not attached and gets no layout params from a
   * container.
   */
  @NonNull
  public static DialogTestDriverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTestDriverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so that the returned view is the layout root, not the parent;
    // the root is attached by hand below, which needs a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.dialog_test_driver, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTestDriverBinding bind(@NonNull View rootView) {
    int id;
    // Each miss breaks out of this block with id still holding the failed lookup. Checks run in
    // field order, so if img_icon exists but img_img does not, the error names img_img and the
    // last four views are never searched.
    missingId: {
      id = R.id.img_icon;
      AppCompatImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.img_img;
      OvalMaskImageView imgImg = ViewBindings.findChildViewById(rootView, id);
      if (imgImg == null) {
        break missingId;
      }

      id = R.id.tv_action;
      RTextView tvAction = ViewBindings.findChildViewById(rootView, id);
      if (tvAction == null) {
        break missingId;
      }

      id = R.id.tv_msg;
      TextView tvMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      id = R.id.tv_skip;
      TextView tvSkip = ViewBindings.findChildViewById(rootView, id);
      if (tvSkip == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a RelativeLayout.
      return new DialogTestDriverBinding((RelativeLayout) rootView, imgIcon, imgImg, tvAction,
          tvMsg, tvSkip, tvTitle);
    }
    // Turns the numeric ID into its resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
