/*
 * Holds the views of the time-category layout: a LinearLayout root with a search field, a search
 * icon, an add button, a RecyclerView and a TitleBarView, each kept in a final field. Both inflate
 * overloads end in bind. bind looks up each child by ID in a fixed order and either builds the
 * holder or throws, naming the first ID it could not find.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.TitleBarView;
import com.google.android.material.textfield.TextInputEditText;

public final class ActivityTimeCategoryBinding implements ViewBinding {
  /**
   * This field is private and is read through getRoot, so callers reach the root only through the
   * ViewBinding contract.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextInputEditText etTimeCategorySearch;

  @NonNull
  public final ImageButton ibTimeCategoryAdd;

  @NonNull
  public final AppCompatImageView imgTimeCategorySearch;

  @NonNull
  public final RecyclerView rvTimeCategory;

  @NonNull
  public final TitleBarView tbvTitle;

  /**
   * The constructor is private, so every instance comes from bind, which has already checked that
   * each view is non-null.
   */
  private ActivityTimeCategoryBinding(@NonNull LinearLayout rootView,
      @NonNull TextInputEditText etTimeCategorySearch, @NonNull ImageButton ibTimeCategoryAdd,
      @NonNull AppCompatImageView imgTimeCategorySearch, @NonNull RecyclerView rvTimeCategory,
      @NonNull TitleBarView tbvTitle) {
    this.rootView = rootView;
    this.etTimeCategorySearch = etTimeCategorySearch;
    this.ibTimeCategoryAdd = ibTimeCategoryAdd;
    this.imgTimeCategorySearch = imgTimeCategorySearch;
    this.rvTimeCategory = rvTimeCategory;
    this.tbvTitle = tbvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTimeCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no LayoutParams from a container until it is added to
    // one.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTimeCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build LayoutParams for the root. The inflater
    // is always told not to attach, and the attachToParent flag is applied by the explicit addView
    // below.
    View root = inflater.inflate(R.layout.activity_time_category, parent, false);
    // When attachToParent is true, parent must not be null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTimeCategoryBinding bind(@NonNull View rootView) {
    // id holds the ID currently being looked up, so after a break it still names the view that was
    // missing.
    int id;
    // The first null result breaks out of this labelled block and skips the remaining lookups. For
    // example, if et_time_category_search is found but ib_time_category_add is not, id is left at
    // ib_time_category_add and the message names that view.
    missingId: {
      id = R.id.et_time_category_search;
      TextInputEditText etTimeCategorySearch = ViewBindings.findChildViewById(rootView, id);
      if (etTimeCategorySearch == null) {
        break missingId;
      }

      id = R.id.ib_time_category_add;
      ImageButton ibTimeCategoryAdd = ViewBindings.findChildViewById(rootView, id);
      if (ibTimeCategoryAdd == null) {
        break missingId;
      }

      id = R.id.img_time_category_search;
      AppCompatImageView imgTimeCategorySearch = ViewBindings.findChildViewById(rootView, id);
      if (imgTimeCategorySearch == null) {
        break missingId;
      }

      id = R.id.rv_time_category;
      RecyclerView rvTimeCategory = ViewBindings.findChildViewById(rootView, id);
      if (rvTimeCategory == null) {
        break missingId;
      }

      id = R.id.tbv_title;
      TitleBarView tbvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tbvTitle == null) {
        break missingId;
      }

      // This cast throws a ClassCastException if the view passed to bind is not a LinearLayout.
      return new ActivityTimeCategoryBinding((LinearLayout) rootView, etTimeCategorySearch,
          ibTimeCategoryAdd, imgTimeCategorySearch, rvTimeCategory, tbvTitle);
    }
    // getResourceName turns the numeric ID into its readable package:type/name form for the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
