/*
 * Attaches the views of the activity_select_trailer layout to final fields, with the included
 * i_select view wrapped in an RvItemSelectTrailerBinding. Both inflate methods inflate the layout
 * and pass the root to bind, and bind can also be called directly on a root inflated elsewhere.
 * bind looks up nine IDs one after another and builds the binding only when all are present. The
 * first absent ID ends the search and is reported by name in a NullPointerException.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RLinearLayout;

public final class ActivitySelectTrailerBinding implements ViewBinding {
  /**
   * A private root, returned by getRoot; its LinearLayout type matches the cast in bind.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etSearch;

  /**
   * A nested binding rather than a View, so code reaches the included row's children through it.
   */
  @NonNull
  public final RvItemSelectTrailerBinding iSelect;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView imgSearch;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final RLinearLayout rllSearch;

  @NonNull
  public final RecyclerView rvTrailer;

  @NonNull
  public final TextView tvAdd;

  @NonNull
  public final TextView tvSelected;

  /**
   * Only bind constructs instances, and only after confirming that each view is non-null.
   */
  private ActivitySelectTrailerBinding(@NonNull LinearLayout rootView, @NonNull EditText etSearch,
      @NonNull RvItemSelectTrailerBinding iSelect, @NonNull ImageView imgBack,
      @NonNull ImageView imgSearch, @NonNull LinearLayout llTitle,
      @NonNull RLinearLayout rllSearch, @NonNull RecyclerView rvTrailer, @NonNull TextView tvAdd,
      @NonNull TextView tvSelected) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.iSelect = iSelect;
    this.imgBack = imgBack;
    this.imgSearch = imgSearch;
    this.llTitle = llTitle;
    this.rllSearch = rllSearch;
    this.rvTrailer = rvTrailer;
    this.tvAdd = tvAdd;
    this.tvSelected = tvSelected;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectTrailerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root is neither attached nor given a parent's layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectTrailerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent still supplies layout params for the root even though attachToRoot is false.
    // Attaching is done below when the flag is set, so parent must not be null then.
    View root = inflater.inflate(R.layout.activity_select_trailer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectTrailerBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup so that, after a break, it identifies the failing view. For
    // example, if et_search is absent, the very first check breaks and the message names
    // et_search.
    missingId: {
      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.i_select;
      View iSelect = ViewBindings.findChildViewById(rootView, id);
      if (iSelect == null) {
        break missingId;
      }
      // The included layout's root View becomes a nested binding here, before the remaining
      // top-level lookups continue.
      RvItemSelectTrailerBinding binding_iSelect = RvItemSelectTrailerBinding.bind(iSelect);

      id = R.id.img_back;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.img_search;
      ImageView imgSearch = ViewBindings.findChildViewById(rootView, id);
      if (imgSearch == null) {
        break missingId;
      }

      id = R.id.ll_title;
      LinearLayout llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.rll_search;
      RLinearLayout rllSearch = ViewBindings.findChildViewById(rootView, id);
      if (rllSearch == null) {
        break missingId;
      }

      id = R.id.rv_trailer;
      RecyclerView rvTrailer = ViewBindings.findChildViewById(rootView, id);
      if (rvTrailer == null) {
        break missingId;
      }

      id = R.id.tv_add;
      TextView tvAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvAdd == null) {
        break missingId;
      }

      id = R.id.tv_selected;
      TextView tvSelected = ViewBindings.findChildViewById(rootView, id);
      if (tvSelected == null) {
        break missingId;
      }

      return new ActivitySelectTrailerBinding((LinearLayout) rootView, etSearch, binding_iSelect,
          imgBack, imgSearch, llTitle, rllSearch, rvTrailer, tvAdd, tvSelected);
    }
    // Looks up the "package:type/name" string for the stored ID so the error message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
