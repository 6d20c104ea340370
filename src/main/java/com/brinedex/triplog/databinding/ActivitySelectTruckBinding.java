/*
 * Binds the views of R.layout.activity_select_truck to typed final fields, so callers can reach
 * them without repeated lookups. Both inflate overloads inflate the layout and pass its root to
 * bind. bind looks up each required child by id and stops at the first one that is absent; only
 * when all are found does it build the object through the private constructor. The included item
 * view is wrapped in its own RvItemSelectTruckBinding instead of being kept as a plain view.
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

public final class ActivitySelectTruckBinding implements ViewBinding {
  /**
   * The layout's root, cast to LinearLayout in bind; a root of another type fails with
   * ClassCastException only after every child lookup has succeeded.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etSearch;

  /**
   * Wraps the view found under R.id.i_select, so its children are reached through this nested
   * binding rather than by fresh lookups.
   */
  @NonNull
  public final RvItemSelectTruckBinding iSelect;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView imgSearch;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final RLinearLayout rllSearch;

  @NonNull
  public final RecyclerView rvTruck;

  @NonNull
  public final TextView tvAdd;

  @NonNull
  public final TextView tvSelected;

  /**
   * Only bind calls this, and only after every lookup returned a view, so each field is non-null
   * for the life of the object.
   */
  private ActivitySelectTruckBinding(@NonNull LinearLayout rootView, @NonNull EditText etSearch,
      @NonNull RvItemSelectTruckBinding iSelect, @NonNull ImageView imgBack,
      @NonNull ImageView imgSearch, @NonNull LinearLayout llTitle, @NonNull RLinearLayout rllSearch,
      @NonNull RecyclerView rvTruck, @NonNull TextView tvAdd, @NonNull TextView tvSelected) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.iSelect = iSelect;
    this.imgBack = imgBack;
    this.imgSearch = imgSearch;
    this.llTitle = llTitle;
    this.rllSearch = rllSearch;
    this.rvTruck = rvTruck;
    this.tvAdd = tvAdd;
    this.tvSelected = tvSelected;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * A null parent means the root's layout_ attributes get no parent to build layout parameters
   * from, and nothing is attached, so the caller must place getRoot() itself.
   */
  @NonNull
  public static ActivitySelectTruckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflating with attach false and then adding by hand keeps root as the layout's own root, which
   * bind needs; inflating with attach true would return parent instead. parent must be non-null
   * when attachToParent is true.
   */
  @NonNull
  public static ActivitySelectTruckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_select_truck, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout holding children with all nine ids; the search runs beneath
   * rootView in a fixed order.
   */
  @NonNull
  public static ActivitySelectTruckBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Any break leaves this labelled block, skips the return and falls to the exception below.
    missingId: {
      // id is overwritten before each lookup, so after a break it holds the id that came back
      // null; if only tv_add is absent, the seven lookups before it succeed and the message names
      // tv_add.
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
      // The include is wrapped right away, before the remaining ids are looked up.
      RvItemSelectTruckBinding binding_iSelect = RvItemSelectTruckBinding.bind(iSelect);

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

      id = R.id.rv_truck;
      RecyclerView rvTruck = ViewBindings.findChildViewById(rootView, id);
      if (rvTruck == null) {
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

      return new ActivitySelectTruckBinding((LinearLayout) rootView, etSearch, binding_iSelect,
          imgBack, imgSearch, llTitle, rllSearch, rvTruck, tvAdd, tvSelected);
    }
    // Turns the numeric id into its resource name, so the message shows a readable name rather
    // than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
