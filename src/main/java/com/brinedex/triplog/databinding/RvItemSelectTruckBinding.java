/*
 * Binds the rv_item_select_truck layout, a LinearLayout holding a select image, a truck image and
 * a truck text, to typed final fields. inflate builds the tree and passes its root to bind. bind
 * looks up the three children in order, then either returns the binding or throws naming the first
 * missing id.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class RvItemSelectTruckBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgSelect;

  @NonNull
  public final ImageView imgTruck;

  @NonNull
  public final TextView tvTruck;

  /**
   * The constructor is private, so bind is the only place an instance is made, and every argument
   * has already been checked for null before it arrives here.
   */
  private RvItemSelectTruckBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgSelect,
      @NonNull ImageView imgTruck, @NonNull TextView tvTruck) {
    this.rootView = rootView;
    this.imgSelect = imgSelect;
    this.imgTruck = imgTruck;
    this.tvTruck = tvTruck;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemSelectTruckBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemSelectTruckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching and then calling addView lets one path serve both attach
    // choices. It also ensures bind always receives the layout's own root rather than parent,
    // which an attaching inflate would return instead.
    View root = inflater.inflate(R.layout.rv_item_select_truck, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemSelectTruckBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.img_select;
      ImageView imgSelect = ViewBindings.findChildViewById(rootView, id);
      if (imgSelect == null) {
        break missingId;
      }

      id = R.id.img_truck;
      ImageView imgTruck = ViewBindings.findChildViewById(rootView, id);
      if (imgTruck == null) {
        break missingId;
      }

      id = R.id.tv_truck;
      TextView tvTruck = ViewBindings.findChildViewById(rootView, id);
      if (tvTruck == null) {
        break missingId;
      }

      return new RvItemSelectTruckBinding((LinearLayout) rootView, imgSelect, imgTruck, tvTruck);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
