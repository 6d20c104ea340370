/*
 * Binds the rv_item_select_site layout, a ConstraintLayout root holding two images and three text
 * views, to typed fields. Construction runs from inflate to bind, which resolves the five children
 * in a fixed order and gives up at the first one that is absent. Once made, a binding never
 * changes which views it points at, because every field is final and is set only in the private
 * constructor.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class RvItemSelectSiteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgSelect;

  @NonNull
  public final ImageView imgSite;

  @NonNull
  public final TextView tvDriverStreetState;

  @NonNull
  public final TextView tvSiteCity;

  @NonNull
  public final TextView tvSiteName;

  private RvItemSelectSiteBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgSelect,
      @NonNull ImageView imgSite, @NonNull TextView tvDriverStreetState,
      @NonNull TextView tvSiteCity, @NonNull TextView tvSiteName) {
    this.rootView = rootView;
    this.imgSelect = imgSelect;
    this.imgSite = imgSite;
    this.tvDriverStreetState = tvDriverStreetState;
    this.tvSiteCity = tvSiteCity;
    this.tvSiteName = tvSiteName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemSelectSiteBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflating with no parent means the layout_ attributes on the root element have no container
    // to build layout parameters from until the caller adds the view somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemSelectSiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. When attachToParent is true the root is added to parent on
    // the next lines, so parent must then be non-null.
    View root = inflater.inflate(R.layout.rv_item_select_site, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemSelectSiteBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.img_select;
      ImageView imgSelect = ViewBindings.findChildViewById(rootView, id);
      if (imgSelect == null) {
        break missingId;
      }

      id = R.id.img_site;
      ImageView imgSite = ViewBindings.findChildViewById(rootView, id);
      if (imgSite == null) {
        break missingId;
      }

      id = R.id.tv_driver_street_state;
      TextView tvDriverStreetState = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverStreetState == null) {
        break missingId;
      }

      id = R.id.tv_site_city;
      TextView tvSiteCity = ViewBindings.findChildViewById(rootView, id);
      if (tvSiteCity == null) {
        break missingId;
      }

      id = R.id.tv_site_name;
      TextView tvSiteName = ViewBindings.findChildViewById(rootView, id);
      if (tvSiteName == null) {
        break missingId;
      }

      // The cast succeeds only when bind is given a ConstraintLayout root. It runs after all five
      // lookups pass, so a root of any other type throws ClassCastException here rather than
      // producing the missing-view message.
      return new RvItemSelectSiteBinding((ConstraintLayout) rootView, imgSelect, imgSite,
          tvDriverStreetState, tvSiteCity, tvSiteName);
    }
    // id still holds the last value assigned before the break. For a layout lacking both
    // tv_site_city and tv_site_name, the message names tv_site_city.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
