/*
 * Binds the text_icon_v layout: an RConstraintLayout root holding four AppCompatImageView icons
 * and one RTextView message. Both inflate overloads end in bind. bind resolves the five children
 * one after another and aborts at the first missing one with an exception naming it. Only when all
 * five are found are they stored, in final fields, through the private constructor.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RTextView;

public final class TextIconVBinding implements ViewBinding {
  private final RConstraintLayout rootView;

  /**
   * This icon and the three that follow are all the same widget type. Each is told apart only by
   * the id it was found under in bind.
   */
  public final AppCompatImageView imgBottomIcon;

  public final AppCompatImageView imgEndIcon;

  public final AppCompatImageView imgStartIcon;

  public final AppCompatImageView imgTopIcon;

  public final RTextView tvMsg;

  private TextIconVBinding(@NonNull RConstraintLayout rootView,
      @NonNull AppCompatImageView imgBottomIcon, @NonNull AppCompatImageView imgEndIcon,
      @NonNull AppCompatImageView imgStartIcon, @NonNull AppCompatImageView imgTopIcon,
      @NonNull RTextView tvMsg) {
    this.rootView = rootView;
    this.imgBottomIcon = imgBottomIcon;
    this.imgEndIcon = imgEndIcon;
    this.imgStartIcon = imgStartIcon;
    this.imgTopIcon = imgTopIcon;
    this.tvMsg = tvMsg;
  }

  @NonNull
  @Override
  public RConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TextIconVBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TextIconVBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here; attaching, if requested, is done once by the
    // addView below.
    View root = inflater.inflate(R.layout.text_icon_v, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextIconVBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing child breaks out to the error below.
    int id;
    missingId: {
      // Lookup order is bottom, end, start, top, then message. If both img_end_icon and tv_msg are
      // absent, only img_end_icon is reported, because the search stops at the first failure.
      id = R.id.img_bottom_icon;
      AppCompatImageView imgBottomIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgBottomIcon == null) {
        break missingId;
      }

      id = R.id.img_end_icon;
      AppCompatImageView imgEndIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgEndIcon == null) {
        break missingId;
      }

      id = R.id.img_start_icon;
      AppCompatImageView imgStartIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgStartIcon == null) {
        break missingId;
      }

      id = R.id.img_top_icon;
      AppCompatImageView imgTopIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgTopIcon == null) {
        break missingId;
      }

      id = R.id.tv_msg;
      RTextView tvMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvMsg == null) {
        break missingId;
      }

      // The cast requires the root to be an RConstraintLayout; another root type throws
      // ClassCastException.
      return new TextIconVBinding((RConstraintLayout) rootView, imgBottomIcon, imgEndIcon,
          imgStartIcon, imgTopIcon, tvMsg);
    }
    // id holds the last id tried, which is the one that failed. Its resource name makes the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
