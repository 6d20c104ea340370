/*
 * Binds the four required views of the activity_select_merchant layout (an AppCompatEditText, an
 * AppCompatImageView, a RecyclerView and a TitleBarView) to final fields under a LinearLayout
 * root. Both inflate overloads inflate the layout and delegate to bind. bind checks each ID in
 * turn and either returns a fully populated binding or throws for the first one that is absent.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.TitleBarView;

public final class ActivitySelectMerchantBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatEditText etMerchantSearch;

  @NonNull
  public final AppCompatImageView imgMerchantSearch;

  @NonNull
  public final RecyclerView rvMerchantList;

  @NonNull
  public final TitleBarView tbvTitleMerchant;

  /**
   * Private, so instances come only from bind, which reaches this call only after every lookup has
   * returned a non-null view.
   */
  private ActivitySelectMerchantBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatEditText etMerchantSearch,
      @NonNull AppCompatImageView imgMerchantSearch, @NonNull RecyclerView rvMerchantList,
      @NonNull TitleBarView tbvTitleMerchant) {
    this.rootView = rootView;
    this.etMerchantSearch = etMerchantSearch;
    this.imgMerchantSearch = imgMerchantSearch;
    this.rvMerchantList = rvMerchantList;
    this.tbvTitleMerchant = tbvTitleMerchant;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectMerchantBinding inflate(@NonNull LayoutInflater inflater) {
    // A shortcut for an unparented inflate, in which the root's own layout params are not applied
    // because there is no parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectMerchantBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that attaching happens only through the explicit addView call; bind
    // then sees the same root either way. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.activity_select_merchant, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectMerchantBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in the order et_merchant_search, img_merchant_search, rv_merchant_list,
    // tbv_title_merchant. If rv_merchant_list is absent, the first two succeed, id stays
    // R.id.rv_merchant_list, and the break skips straight to building the error message.
    missingId: {
      id = R.id.et_merchant_search;
      AppCompatEditText etMerchantSearch = ViewBindings.findChildViewById(rootView, id);
      if (etMerchantSearch == null) {
        break missingId;
      }

      id = R.id.img_merchant_search;
      AppCompatImageView imgMerchantSearch = ViewBindings.findChildViewById(rootView, id);
      if (imgMerchantSearch == null) {
        break missingId;
      }

      id = R.id.rv_merchant_list;
      RecyclerView rvMerchantList = ViewBindings.findChildViewById(rootView, id);
      if (rvMerchantList == null) {
        break missingId;
      }

      id = R.id.tbv_title_merchant;
      TitleBarView tbvTitleMerchant = ViewBindings.findChildViewById(rootView, id);
      if (tbvTitleMerchant == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout.
      return new ActivitySelectMerchantBinding((LinearLayout) rootView, etMerchantSearch,
          imgMerchantSearch, rvMerchantList, tbvTitleMerchant);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException that carries the resolved resource name, not the raw
    // integer ID.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
