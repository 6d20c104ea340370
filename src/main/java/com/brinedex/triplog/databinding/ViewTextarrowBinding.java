/*
 * Binds the view_textarrow layout, whose root must be a ConstraintLayout, to typed fields for its
 * arrow image and its text view. inflate inflates the layout and hands the root to bind, which
 * builds the binding only if both child IDs are found.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class ViewTextarrowBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView ivViewImgArrow;

  @NonNull
  public final AppCompatTextView tvViewTextArrow;

  private ViewTextarrowBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView ivViewImgArrow, @NonNull AppCompatTextView tvViewTextArrow) {
    this.rootView = rootView;
    this.ivViewImgArrow = ivViewImgArrow;
    this.tvViewTextArrow = tvViewTextArrow;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTextarrowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTextarrowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the addView step below, so the parent only supplies layout params; that
    // step needs a non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.view_textarrow, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTextarrowBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The image is checked first, so if both views are absent the exception names
      // iv_view_img_arrow.
      id = R.id.iv_view_img_arrow;
      AppCompatImageView ivViewImgArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivViewImgArrow == null) {
        break missingId;
      }

      id = R.id.tv_view_text_arrow;
      AppCompatTextView tvViewTextArrow = ViewBindings.findChildViewById(rootView, id);
      if (tvViewTextArrow == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new ViewTextarrowBinding((ConstraintLayout) rootView, ivViewImgArrow, tvViewTextArrow);
    }
    // Reached only through a break, with id still set to the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
