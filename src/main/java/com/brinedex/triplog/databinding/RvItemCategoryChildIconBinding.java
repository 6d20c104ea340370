/*
 * Holds the views of a category row: a menu icon, a purpose label, a name and a divider line, all
 * found once under a ConstraintLayout root. Every instance is created by bind, called directly or
 * through either inflate overload. bind checks the four ids in a fixed order and stops at the
 * first absent one. A caller therefore gets either a binding with every field set or an exception.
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

public final class RvItemCategoryChildIconBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imgCategoryMenu;

  @NonNull
  public final RTextView rtvCategoryPurpose;

  @NonNull
  public final AppCompatTextView tvCategoryName;

  @NonNull
  public final View vLine;

  private RvItemCategoryChildIconBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imgCategoryMenu, @NonNull RTextView rtvCategoryPurpose,
      @NonNull AppCompatTextView tvCategoryName, @NonNull View vLine) {
    this.rootView = rootView;
    this.imgCategoryMenu = imgCategoryMenu;
    this.rtvCategoryPurpose = rtvCategoryPurpose;
    this.tvCategoryName = tvCategoryName;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemCategoryChildIconBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, so the view comes back unattached and without a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemCategoryChildIconBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attachToRoot to false lets the inflater build layout params
    // from parent without adding the view. The addView below is the only step that attaches it.
    View root = inflater.inflate(R.layout.rv_item_category_child_icon, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemCategoryChildIconBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order menu icon, purpose label, name, line. If both the label and the
    // line are absent, only the label is reported, because the block breaks at the first null.
    missingId: {
      id = R.id.img_category_menu;
      AppCompatImageView imgCategoryMenu = ViewBindings.findChildViewById(rootView, id);
      if (imgCategoryMenu == null) {
        break missingId;
      }

      id = R.id.rtv_category_purpose;
      RTextView rtvCategoryPurpose = ViewBindings.findChildViewById(rootView, id);
      if (rtvCategoryPurpose == null) {
        break missingId;
      }

      id = R.id.tv_category_name;
      AppCompatTextView tvCategoryName = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryName == null) {
        break missingId;
      }

      id = R.id.v_line;
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      // The root is cast, not looked up, so a root that is not a ConstraintLayout throws
      // ClassCastException instead of the missing-view error.
      return new RvItemCategoryChildIconBinding((ConstraintLayout) rootView, imgCategoryMenu,
          rtvCategoryPurpose, tvCategoryName, vLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
