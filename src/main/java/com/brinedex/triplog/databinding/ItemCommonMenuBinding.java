/*
 * Keeps typed references to the four required children of the item_common_menu layout, under a
 * ConstraintLayout root. inflate builds the tree and hands it to bind, and bind can also be called
 * on an existing tree. bind throws a NullPointerException naming the first child id it cannot
 * find, so every field of a returned binding is set.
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
import com.ruffian.library.widget.RTextView;
import com.ruffian.library.widget.RView;

public final class ItemCommonMenuBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imgMenuIcon;

  @NonNull
  public final RView rvBg;

  @NonNull
  public final AppCompatTextView tvMenuBtn;

  @NonNull
  public final RTextView tvNumber;

  private ItemCommonMenuBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imgMenuIcon, @NonNull RView rvBg,
      @NonNull AppCompatTextView tvMenuBtn, @NonNull RTextView tvNumber) {
    this.rootView = rootView;
    this.imgMenuIcon = imgMenuIcon;
    this.rvBg = rvBg;
    this.tvMenuBtn = tvMenuBtn;
    this.tvNumber = tvNumber;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommonMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommonMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false here so that inflate returns the item root rather than the parent; the
    // manual addView below handles attaching, and parent must be non-null when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.item_common_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommonMenuBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id for the error message.
    int id;
    // Lookups run in the order img_menu_icon, rv_bg, tv_menu_btn, tv_number. If rv_bg is missing,
    // the lookups stop there and the message names rv_bg, even if tv_number is missing as well.
    missingId: {
      id = R.id.img_menu_icon;
      AppCompatImageView imgMenuIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgMenuIcon == null) {
        break missingId;
      }

      id = R.id.rv_bg;
      RView rvBg = ViewBindings.findChildViewById(rootView, id);
      if (rvBg == null) {
        break missingId;
      }

      id = R.id.tv_menu_btn;
      AppCompatTextView tvMenuBtn = ViewBindings.findChildViewById(rootView, id);
      if (tvMenuBtn == null) {
        break missingId;
      }

      id = R.id.tv_number;
      RTextView tvNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvNumber == null) {
        break missingId;
      }

      // The cast assumes the root is a ConstraintLayout; any other root type throws
      // ClassCastException here, only after all four lookups have succeeded.
      return new ItemCommonMenuBinding((ConstraintLayout) rootView, imgMenuIcon, rvBg, tvMenuBtn,
          tvNumber);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
