/*
 * Maps the views of the activity_select_site layout onto final fields, including a nested
 * RvItemSelectSiteBinding for the included i_select view. Callers either inflate the layout
 * through one of the two inflate methods or wrap an existing root with bind; both routes end in
 * bind. bind walks nine IDs in a set order and stops at the first that cannot be found, throwing
 * with its resource name. A returned binding therefore has every field set.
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

public final class ActivitySelectSiteBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etSearch;

  /**
   * Holds the included row's binding, so the row's own views are reached as iSelect's fields
   * rather than by separate lookups here.
   */
  @NonNull
  public final RvItemSelectSiteBinding iSelect;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView imgSearch;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final RLinearLayout rllSearch;

  @NonNull
  public final RecyclerView rvSite;

  @NonNull
  public final TextView tvAdd;

  @NonNull
  public final TextView tvSelected;

  /**
   * Private; only bind calls it, once every lookup has produced a non-null view.
   */
  private ActivitySelectSiteBinding(@NonNull LinearLayout rootView, @NonNull EditText etSearch,
      @NonNull RvItemSelectSiteBinding iSelect, @NonNull ImageView imgBack,
      @NonNull ImageView imgSearch, @NonNull LinearLayout llTitle, @NonNull RLinearLayout rllSearch,
      @NonNull RecyclerView rvSite, @NonNull TextView tvAdd, @NonNull TextView tvSelected) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.iSelect = iSelect;
    this.imgBack = imgBack;
    this.imgSearch = imgSearch;
    this.llTitle = llTitle;
    this.rllSearch = rllSearch;
    this.rvSite = rvSite;
    this.tvAdd = tvAdd;
    this.tvSelected = tvSelected;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectSiteBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflate(inflater, null, false): there is no parent, so no parent layout params
    // are applied and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectSiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching. The explicit addView below attaches only when
    // requested, and parent must be non-null then.
    View root = inflater.inflate(R.layout.activity_select_site, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectSiteBinding bind(@NonNull View rootView) {
    int id;
    // Breaking from this block is the only failure path. On success, the return inside the block
    // exits the method before the throw is reached.
    missingId: {
      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.i_select;
      // The included layout's root is fetched as a generic View and bound by
      // RvItemSelectSiteBinding.bind before the lookups continue with img_back.
      View iSelect = ViewBindings.findChildViewById(rootView, id);
      if (iSelect == null) {
        break missingId;
      }
      RvItemSelectSiteBinding binding_iSelect = RvItemSelectSiteBinding.bind(iSelect);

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

      // If rv_site is missing, the six lookups before it pass, id is left at R.id.rv_site, and the
      // exception message names it.
      id = R.id.rv_site;
      RecyclerView rvSite = ViewBindings.findChildViewById(rootView, id);
      if (rvSite == null) {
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

      // The layout's root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivitySelectSiteBinding((LinearLayout) rootView, etSearch, binding_iSelect,
          imgBack, imgSearch, llTitle, rllSearch, rvSite, tvAdd, tvSelected);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
