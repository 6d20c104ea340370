/*
 * Wraps the tax rate list layout, a RelativeLayout with a ListView and an ImageButton, and gives
 * typed access to both. bind resolves the two ids in turn and throws a NullPointerException naming
 * the first it cannot find. Each inflate method builds the view tree and hands it to bind.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class FragmentTaxrateBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView clvTaxrateList;

  @NonNull
  public final ImageButton ibListAdd;

  private FragmentTaxrateBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView clvTaxrateList, @NonNull ImageButton ibListAdd) {
    this.rootView = rootView;
    this.clvTaxrateList = clvTaxrateList;
    this.ibListAdd = ibListAdd;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTaxrateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTaxrateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_taxrate, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTaxrateBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one is reported by its id.
    int id;
    missingId: {
      // The list is checked before the button, so a layout missing both reports clv_taxrate_list.
      id = R.id.clv_taxrate_list;
      ListView clvTaxrateList = ViewBindings.findChildViewById(rootView, id);
      if (clvTaxrateList == null) {
        break missingId;
      }

      // ib_list_add is the same id the statemileage list binding looks up. The search is scoped to
      // this rootView, so each layout's button resolves separately.
      id = R.id.ib_list_add;
      ImageButton ibListAdd = ViewBindings.findChildViewById(rootView, id);
      if (ibListAdd == null) {
        break missingId;
      }

      // Casting to RelativeLayout requires that root element type; any other root type throws
      // ClassCastException here.
      return new FragmentTaxrateBinding((RelativeLayout) rootView, clvTaxrateList, ibListAdd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
