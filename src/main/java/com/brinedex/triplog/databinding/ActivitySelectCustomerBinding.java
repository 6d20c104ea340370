/*
 * Binds activity_select_customer, whose root is a LinearLayout, to nine fields, one of which is
 * itself a binding for a nested layout. bind looks up the ids in a fixed order. For i_select, it
 * passes the found view to RvItemSelectCustomerBinding.bind and keeps the nested binding that call
 * returns. Any lookup that returns null stops the sequence, and its id becomes the name in the
 * thrown exception.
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

public final class ActivitySelectCustomerBinding implements ViewBinding {
  /**
   * Typed as LinearLayout, so getRoot returns the root without callers needing a cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etSearch;

  /**
   * A nested binding rather than a View, built from the view found under i_select; its own views
   * are reached through it.
   */
  @NonNull
  public final RvItemSelectCustomerBinding iSelect;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final ImageView imgSearch;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final RLinearLayout rllSearch;

  @NonNull
  public final RecyclerView rvCustomer;

  @NonNull
  public final TextView tvAdd;

  @NonNull
  public final TextView tvSelected;

  private ActivitySelectCustomerBinding(@NonNull LinearLayout rootView, @NonNull EditText etSearch,
      @NonNull RvItemSelectCustomerBinding iSelect, @NonNull ImageView imgBack,
      @NonNull ImageView imgSearch, @NonNull LinearLayout llTitle,
      @NonNull RLinearLayout rllSearch, @NonNull RecyclerView rvCustomer, @NonNull TextView tvAdd,
      @NonNull TextView tvSelected) {
    this.rootView = rootView;
    this.etSearch = etSearch;
    this.iSelect = iSelect;
    this.imgBack = imgBack;
    this.imgSearch = imgSearch;
    this.llTitle = llTitle;
    this.rllSearch = rllSearch;
    this.rvCustomer = rvCustomer;
    this.tvAdd = tvAdd;
    this.tvSelected = tvSelected;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectCustomerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectCustomerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent provides layout params only; attachToParent true needs a non-null parent for
    // addView.
    View root = inflater.inflate(R.layout.activity_select_customer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectCustomerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.et_search;
      EditText etSearch = ViewBindings.findChildViewById(rootView, id);
      if (etSearch == null) {
        break missingId;
      }

      id = R.id.i_select;
      // Kept as a plain View because it is only handed on to the nested bind below.
      View iSelect = ViewBindings.findChildViewById(rootView, id);
      if (iSelect == null) {
        break missingId;
      }
      // The nested bind runs before img_back and the later ids are checked, so whatever it does
      // about its own views happens first.
      RvItemSelectCustomerBinding binditem_select = RvItemSelectCustomerBinding.bind(iSelect);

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

      id = R.id.rv_customer;
      RecyclerView rvCustomer = ViewBindings.findChildViewById(rootView, id);
      if (rvCustomer == null) {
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

      // The root is cast to LinearLayout only here, and the nested binding is stored in place of
      // the raw i_select view.
      return new ActivitySelectCustomerBinding((LinearLayout) rootView, etSearch, binditem_select,
          imgBack, imgSearch, llTitle, rllSearch, rvCustomer, tvAdd, tvSelected);
    }
    // Only a break reaches this line, so id names the first lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
