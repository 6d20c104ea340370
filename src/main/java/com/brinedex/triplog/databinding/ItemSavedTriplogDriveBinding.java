/*
 * Gives typed handles to the item_saved_triplog_drive layout: its LinearLayout root, an
 * ImageButton and two TextViews. The inflate methods create the tree and call bind, which finds
 * img_saved_menu, tv_saved_mac and tv_saved_vehicle by id in that order. bind stops at the first
 * child that is missing and throws with its resource name, so a returned binding holds no null
 * view.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class ItemSavedTriplogDriveBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton imgSavedMenu;

  @NonNull
  public final TextView tvSavedMac;

  @NonNull
  public final TextView tvSavedVehicle;

  private ItemSavedTriplogDriveBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton imgSavedMenu, @NonNull TextView tvSavedMac,
      @NonNull TextView tvSavedVehicle) {
    this.rootView = rootView;
    this.imgSavedMenu = imgSavedMenu;
    this.tvSavedMac = tvSavedMac;
    this.tvSavedVehicle = tvSavedVehicle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSavedTriplogDriveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSavedTriplogDriveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the next step so the call returns the inflated root for bind, while
    // parent, if given, still shapes its layout params; attachToParent true with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.item_saved_triplog_drive, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSavedTriplogDriveBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.img_saved_menu;
      ImageButton imgSavedMenu = ViewBindings.findChildViewById(rootView, id);
      if (imgSavedMenu == null) {
        break missingId;
      }

      id = R.id.tv_saved_mac;
      TextView tvSavedMac = ViewBindings.findChildViewById(rootView, id);
      if (tvSavedMac == null) {
        break missingId;
      }

      id = R.id.tv_saved_vehicle;
      TextView tvSavedVehicle = ViewBindings.findChildViewById(rootView, id);
      if (tvSavedVehicle == null) {
        break missingId;
      }

      // Reached only after all three lookups returned non-null views; the argument order must
      // follow the constructor's, since both TextView parameters share a type.
      return new ItemSavedTriplogDriveBinding((LinearLayout) rootView, imgSavedMenu, tvSavedMac,
          tvSavedVehicle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
