/*
 * Binds the back image, title LinearLayout and RecyclerView of the activity_select_trailer_type
 * layout. Unlike the other layouts here, its root is a ConstraintLayout, which is both the return
 * type of getRoot and the target of the cast in bind. inflate delegates to bind, which finds the
 * three children in order and throws naming the first missing ID.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class ActivitySelectTrailerTypeBinding implements ViewBinding {
  /**
   * Typed ConstraintLayout because the layout's root is that class, and bind casts to it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final RecyclerView rvTrailerType;

  private ActivitySelectTrailerTypeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgBack, @NonNull LinearLayout llTitle,
      @NonNull RecyclerView rvTrailerType) {
    this.rootView = rootView;
    this.imgBack = imgBack;
    this.llTitle = llTitle;
    this.rvTrailerType = rvTrailerType;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectTrailerTypeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectTrailerTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the explicit addView below, which runs only when attachToParent is true
    // and then needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_select_trailer_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectTrailerTypeBinding bind(@NonNull View rootView) {
    int id;
    // If ll_title is missing, img_back is found first, then the second check breaks with id at
    // R.id.ll_title.
    missingId: {
      id = R.id.img_back;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.ll_title;
      LinearLayout llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.rv_trailer_type;
      RecyclerView rvTrailerType = ViewBindings.findChildViewById(rootView, id);
      if (rvTrailerType == null) {
        break missingId;
      }

      // A root of any class other than ConstraintLayout would raise ClassCastException here.
      return new ActivitySelectTrailerTypeBinding((ConstraintLayout) rootView, imgBack, llTitle,
          rvTrailerType);
    }
    // Converts the stored ID to its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
