/*
 * Binds the rv_item_time_category layout, a LinearLayout holding a CardView, two
 * AppCompatImageViews and a TextView, to typed final fields. inflate builds the tree and passes
 * its root to bind. bind resolves the four ids in order, then either returns the binding or throws
 * at the first one that is absent.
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

public final class RvItemTimeCategoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Written with fully qualified type names because neither CardView nor AppCompatImageView is
   * imported in this file.
   */
  @NonNull
  public final androidx.cardview.widget.CardView cvTimeCategoryColor;

  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivTimeCategoryMenu;

  /**
   * ivTimeCategoryMenu and ivTimeCategorySelect share one type. Swapping their positions in the
   * constructor call below would still compile but bind each field to the other view.
   */
  @NonNull
  public final androidx.appcompat.widget.AppCompatImageView ivTimeCategorySelect;

  @NonNull
  public final TextView tvTimeCategoryName;

  private RvItemTimeCategoryBinding(@NonNull LinearLayout rootView,
      @NonNull androidx.cardview.widget.CardView cvTimeCategoryColor,
      @NonNull androidx.appcompat.widget.AppCompatImageView ivTimeCategoryMenu,
      @NonNull androidx.appcompat.widget.AppCompatImageView ivTimeCategorySelect,
      @NonNull TextView tvTimeCategoryName) {
    this.rootView = rootView;
    this.cvTimeCategoryColor = cvTimeCategoryColor;
    this.ivTimeCategoryMenu = ivTimeCategoryMenu;
    this.ivTimeCategorySelect = ivTimeCategorySelect;
    this.tvTimeCategoryName = tvTimeCategoryName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemTimeCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemTimeCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the view. Attaching happens via addView below, so bind receives
    // this layout's root and a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.rv_item_time_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemTimeCategoryBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.cv_time_category_color;
      androidx.cardview.widget.CardView cvTimeCategoryColor = ViewBindings.findChildViewById(rootView, id);
      if (cvTimeCategoryColor == null) {
        break missingId;
      }

      id = R.id.iv_time_category_menu;
      // A view found at iv_time_category_menu that is not an AppCompatImageView fails this typed
      // assignment with ClassCastException instead of taking the missing-id path.
      androidx.appcompat.widget.AppCompatImageView ivTimeCategoryMenu = ViewBindings.findChildViewById(rootView, id);
      if (ivTimeCategoryMenu == null) {
        break missingId;
      }

      id = R.id.iv_time_category_select;
      androidx.appcompat.widget.AppCompatImageView ivTimeCategorySelect = ViewBindings.findChildViewById(rootView, id);
      if (ivTimeCategorySelect == null) {
        break missingId;
      }

      id = R.id.tv_time_category_name;
      TextView tvTimeCategoryName = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeCategoryName == null) {
        break missingId;
      }

      // The root must be a LinearLayout. Any other root type throws ClassCastException here, after
      // all four children were found.
      return new RvItemTimeCategoryBinding((LinearLayout) rootView, cvTimeCategoryColor,
          ivTimeCategoryMenu, ivTimeCategorySelect, tvTimeCategoryName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
