/*
 * Binds the views of the activity_select_driver layout to typed final fields, so callers can use
 * them without repeated lookups. A caller gets an instance from either inflate overload, which
 * inflates the layout and hands the root to bind, or calls bind directly on a root that is already
 * inflated. bind resolves every required child by ID in a fixed order. It either builds the
 * binding with all of them or throws, naming the first ID it could not find. The included i_select
 * view is wrapped in its own RvItemSelectDriverBinding, so its children are reached through
 * iSelect.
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

public final class ActivitySelectDriverBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is typed LinearLayout because bind casts the
   * root to that class.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etSearch;

  /**
   * Holds a nested binding for the included i_select view rather than the raw View, so its
   * children are reached as iSelect's fields.
   */
  @NonNull
  public final RvItemSelectDriverBinding iSelect;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView imgSearch;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final RLinearLayout rllSearch;

  @NonNull
  public final RecyclerView rvDriver;

  @NonNull
  public final TextView tvAdd;

  @NonNull
  public final TextView tvSelected;

  private ActivitySelectDriverBinding(@NonNull LinearLayout rootView, @NonNull EditText etSearch,
      @NonNull RvItemSelectDriverBinding iSelect, @NonNull ImageView imgBack,
      @NonNull ImageView imgSearch, @NonNull LinearLayout llTitle, @NonNull RLinearLayout rllSearch,
      @NonNull RecyclerView rvDriver, @NonNull TextView tvAdd, @NonNull TextView tvSelected) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.iSelect = iSelect;
    this.imgBack = imgBack;
    this.imgSearch = imgSearch;
    this.llTitle = llTitle;
    this.rllSearch = rllSearch;
    this.rvDriver = rvDriver;
    this.tvAdd = tvAdd;
    this.tvSelected = tvSelected;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectDriverBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the layout's root gets no layout params from a container; use
    // the three-argument form when the result will go into a known parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectDriverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the view by hand below lets the inflater still use parent to
    // build the root's layout params, while attaching stays under the caller's flag. parent must
    // be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_select_driver, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectDriverBinding bind(@NonNull View rootView) {
    // Holds the ID being looked up, so after a break it names the view that was missing.
    int id;
    // Each lookup breaks out of this labeled block on the first null. For example, if the layout
    // lacks tv_add, the seven earlier lookups succeed, id is left at R.id.tv_add, and control
    // falls to the throw below.
    missingId: {
      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.i_select;
      // Looked up as a plain View because it is the root of an included layout, then handed to
      // RvItemSelectDriverBinding.bind to build the nested binding.
      View iSelect = ViewBindings.findChildViewById(rootView, id);
      if (iSelect == null) {
        break missingId;
      }
      RvItemSelectDriverBinding binding_iSelect = RvItemSelectDriverBinding.bind(iSelect);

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

      id = R.id.rv_driver;
      RecyclerView rvDriver = ViewBindings.findChildViewById(rootView, id);
      if (rvDriver == null) {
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

      // The cast requires the inflated root to be a LinearLayout; a root of another class would
      // raise ClassCastException here.
      return new ActivitySelectDriverBinding((LinearLayout) rootView, etSearch, binding_iSelect,
          imgBack, imgSearch, llTitle, rllSearch, rvDriver, tvAdd, tvSelected);
    }
    // getResourceName turns the numeric ID into its "package:type/name" form, for example one
    // ending in id/tv_add, so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
