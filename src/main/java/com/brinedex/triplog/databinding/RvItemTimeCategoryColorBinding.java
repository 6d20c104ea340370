/*
 * Holds the views of the rv_item_time_category_color layout: the LinearLayout root, a CardView and
 * an ImageView, each kept in a final field. Both inflate overloads build the view tree and pass it
 * to bind. bind looks up each child by id beneath the root and throws a NullPointerException
 * naming the first id it cannot find.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class RvItemTimeCategoryColorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cvTimeCategoryColor;

  @NonNull
  public final ImageView ivTimeCategorySelect;

  private RvItemTimeCategoryColorBinding(@NonNull LinearLayout rootView,
      @NonNull CardView cvTimeCategoryColor, @NonNull ImageView ivTimeCategorySelect) {
    this.rootView = rootView;
    this.cvTimeCategoryColor = cvTimeCategoryColor;
    this.ivTimeCategorySelect = ivTimeCategorySelect;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemTimeCategoryColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemTimeCategoryColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout root instead of the parent, while a
    // non-null parent still supplies layout params; when attachToParent is true, parent must be
    // non-null or addView fails.
    View root = inflater.inflate(R.layout.rv_item_time_category_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemTimeCategoryColorBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last id tried, so after a break it names the missing view; if the card
    // is found but the image is not, the message names iv_time_category_select.
    missingId: {
      id = R.id.cv_time_category_color;
      CardView cvTimeCategoryColor = ViewBindings.findChildViewById(rootView, id);
      if (cvTimeCategoryColor == null) {
        break missingId;
      }

      id = R.id.iv_time_category_select;
      ImageView ivTimeCategorySelect = ViewBindings.findChildViewById(rootView, id);
      if (ivTimeCategorySelect == null) {
        break missingId;
      }

      return new RvItemTimeCategoryColorBinding((LinearLayout) rootView, cvTimeCategoryColor,
          ivTimeCategorySelect);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
