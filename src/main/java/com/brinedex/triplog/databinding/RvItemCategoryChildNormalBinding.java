/*
 * Binds a plain category row: a check icon, a name and a divider line inside a ConstraintLayout.
 * clAll is not looked up like the other views; it is the root itself, so it is the same object
 * getRoot returns and can never be reported missing. bind is the only builder of instances. The
 * inflate overloads inflate the row layout and hand it to bind.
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

public final class RvItemCategoryChildNormalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clAll;

  @NonNull
  public final AppCompatImageView imgCategoryCheck;

  @NonNull
  public final AppCompatTextView tvCategoryName;

  @NonNull
  public final View vLine;

  private RvItemCategoryChildNormalBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clAll, @NonNull AppCompatImageView imgCategoryCheck,
      @NonNull AppCompatTextView tvCategoryName, @NonNull View vLine) {
    this.rootView = rootView;
    this.clAll = clAll;
    this.imgCategoryCheck = imgCategoryCheck;
    this.tvCategoryName = tvCategoryName;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemCategoryChildNormalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemCategoryChildNormalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, inflate returns the row itself rather than parent, and that
    // row is what bind casts to ConstraintLayout.
    View root = inflater.inflate(R.layout.rv_item_category_child_normal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemCategoryChildNormalBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // This cast runs before any id is assigned. A root of another type fails here with
      // ClassCastException and never reaches the missing-view message.
      ConstraintLayout clAll = (ConstraintLayout) rootView;

      // From here on, each lookup first records its id so the message after the block names the
      // view that stopped it. For example, it names tv_category_name when the check icon exists
      // but the name view does not.
      id = R.id.img_category_check;
      AppCompatImageView imgCategoryCheck = ViewBindings.findChildViewById(rootView, id);
      if (imgCategoryCheck == null) {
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

      return new RvItemCategoryChildNormalBinding((ConstraintLayout) rootView, clAll,
          imgCategoryCheck, tvCategoryName, vLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
