/*
 * Holds the views of the simple_menu_popup_window layout: a LinearLayout root with two
 * AppCompatImageView children and a FixRecycleView, all as final fields. inflate builds the tree
 * and passes it to bind. bind looks up img_arrow_bottom, img_arrow_top and rv_menu_popup in that
 * order and builds the holder once all three are found.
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
import com.ralveto.triplog.views.FixRecycleView;

public final class SimpleMenuPopupWindowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView imgArrowBottom;

  @NonNull
  public final AppCompatImageView imgArrowTop;

  @NonNull
  public final FixRecycleView rvMenuPopup;

  /**
   * Parameter order follows the field order, with the bottom image before the top image; both
   * share a type, so swapping them would compile and store each image in the other's field.
   */
  private SimpleMenuPopupWindowBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imgArrowBottom, @NonNull AppCompatImageView imgArrowTop,
      @NonNull FixRecycleView rvMenuPopup) {
    this.rootView = rootView;
    this.imgArrowBottom = imgArrowBottom;
    this.imgArrowTop = imgArrowTop;
    this.rvMenuPopup = rvMenuPopup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleMenuPopupWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleMenuPopupWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.simple_menu_popup_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleMenuPopupWindowBinding bind(@NonNull View rootView) {
    int id;
    // If img_arrow_bottom is present but img_arrow_top is not, the second check breaks with id set
    // to img_arrow_top, and the exception below names that id; no later view is checked once an
    // earlier one is missing.
    missingId: {
      id = R.id.img_arrow_bottom;
      AppCompatImageView imgArrowBottom = ViewBindings.findChildViewById(rootView, id);
      if (imgArrowBottom == null) {
        break missingId;
      }

      id = R.id.img_arrow_top;
      AppCompatImageView imgArrowTop = ViewBindings.findChildViewById(rootView, id);
      if (imgArrowTop == null) {
        break missingId;
      }

      id = R.id.rv_menu_popup;
      FixRecycleView rvMenuPopup = ViewBindings.findChildViewById(rootView, id);
      if (rvMenuPopup == null) {
        break missingId;
      }

      return new SimpleMenuPopupWindowBinding((LinearLayout) rootView, imgArrowBottom, imgArrowTop,
          rvMenuPopup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
