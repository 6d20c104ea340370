/*
 * Binds a category-picker row whose LinearLayout root holds a label view and a name text.
 * llWidgetCategoryItem is the root itself rather than a looked-up child, so only the two text
 * views can be reported missing. Either inflate overload inflates the row layout and hands it to
 * bind, which builds the instance.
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
import com.ruffian.library.widget.RTextView;

public final class RvItemCategorypickerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Points to the same object as rootView, so this field and getRoot return one LinearLayout.
   */
  @NonNull
  public final LinearLayout llWidgetCategoryItem;

  @NonNull
  public final RTextView rtvCategory;

  @NonNull
  public final TextView tvCategoryName;

  private RvItemCategorypickerBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llWidgetCategoryItem, @NonNull RTextView rtvCategory,
      @NonNull TextView tvCategoryName) {
    this.rootView = rootView;
    this.llWidgetCategoryItem = llWidgetCategoryItem;
    this.rtvCategory = rtvCategory;
    this.tvCategoryName = tvCategoryName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemCategorypickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemCategorypickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rv_item_categorypicker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemCategorypickerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Taken without a lookup, so no id is recorded for it. A root that is not a LinearLayout
      // throws ClassCastException here, before any lookup.
      LinearLayout llWidgetCategoryItem = (LinearLayout) rootView;

      // Assigning id first means a break reports this view. If rtv_category is absent, the message
      // ends in id/rtv_category and tv_category_name is never checked.
      id = R.id.rtv_category;
      RTextView rtvCategory = ViewBindings.findChildViewById(rootView, id);
      if (rtvCategory == null) {
        break missingId;
      }

      id = R.id.tv_category_name;
      TextView tvCategoryName = ViewBindings.findChildViewById(rootView, id);
      if (tvCategoryName == null) {
        break missingId;
      }

      return new RvItemCategorypickerBinding((LinearLayout) rootView, llWidgetCategoryItem,
          rtvCategory, tvCategoryName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
