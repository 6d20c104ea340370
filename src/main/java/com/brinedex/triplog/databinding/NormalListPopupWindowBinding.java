/*
 * Wraps the inflated normal_list_popup_window layout and holds typed references to its two arrow
 * images, the card container and the list, so callers need not look them up. Either inflate
 * overload builds the view tree and passes it to bind. bind resolves each child by id in a fixed
 * order and builds the instance through the private constructor. bind can also be called directly
 * on a tree inflated elsewhere. Every field is final and set once, so the references stay tied to
 * that one tree.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.FixRecycleView;

public final class NormalListPopupWindowBinding implements ViewBinding {
  /**
   * The root view
   */
  private final LinearLayout rootView;

  /**
   * 箭头
   */
  public final AppCompatImageView imgArrowBottom;

  /**
   * 箭头
   */
  public final AppCompatImageView imgArrowTop;

  public final CardView llMenuPopup;

  /**
   * RecyclerView
   */
  public final FixRecycleView rvMenuPopup;

  private NormalListPopupWindowBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imgArrowBottom, @NonNull AppCompatImageView imgArrowTop,
      @NonNull CardView llMenuPopup, @NonNull FixRecycleView rvMenuPopup) {
    this.rootView = rootView;
    this.imgArrowBottom = imgArrowBottom;
    this.imgArrowTop = imgArrowTop;
    this.llMenuPopup = llMenuPopup;
    this.rvMenuPopup = rvMenuPopup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NormalListPopupWindowBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching, so the root gets no
    // parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NormalListPopupWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches by itself, and a given parent only supplies layout parameters.
    // Attaching happens on the next lines, which need a non-null parent when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.normal_list_popup_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NormalListPopupWindowBinding bind(@NonNull View rootView) {
    // id holds the view being looked up so a missing one can be named in the error.
    int id;
    // Lookups run in declaration order and the first null leaves this block, so id still names the
    // first missing view. For example, if img_arrow_top and rv_menu_popup are both absent, the
    // error names img_arrow_top.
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

      id = R.id.ll_menu_popup;
      CardView llMenuPopup = ViewBindings.findChildViewById(rootView, id);
      if (llMenuPopup == null) {
        break missingId;
      }

      id = R.id.rv_menu_popup;
      FixRecycleView rvMenuPopup = ViewBindings.findChildViewById(rootView, id);
      if (rvMenuPopup == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new NormalListPopupWindowBinding((LinearLayout) rootView, imgArrowBottom, imgArrowTop,
          llMenuPopup, rvMenuPopup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
