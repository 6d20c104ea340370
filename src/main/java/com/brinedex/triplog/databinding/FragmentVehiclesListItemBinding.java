/*
 * Binds the vehicle list row layout: a menu button, an odometer container and three text views,
 * held as typed fields of a linear layout root. Inflation and binding follow a fixed order:
 * inflate without attaching, optionally addView, then bind, which looks up the five children in
 * order and throws naming the first one missing.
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

public final class FragmentVehiclesListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton ibMenu;

  @NonNull
  public final LinearLayout llVehicleListOdo;

  @NonNull
  public final TextView tvMake;

  @NonNull
  public final TextView tvVehicleListCurrentodo;

  @NonNull
  public final TextView tvVehiclePlateStateVin;

  /**
   * Called only from bind once all five lookups succeed, so every field is non-null.
   */
  private FragmentVehiclesListItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton ibMenu, @NonNull LinearLayout llVehicleListOdo,
      @NonNull TextView tvMake, @NonNull TextView tvVehicleListCurrentodo,
      @NonNull TextView tvVehiclePlateStateVin) {
    this.rootView = rootView;
    this.ibMenu = ibMenu;
    this.llVehicleListOdo = llVehicleListOdo;
    this.tvMake = tvMake;
    this.tvVehicleListCurrentodo = tvVehicleListCurrentodo;
    this.tvVehiclePlateStateVin = tvVehiclePlateStateVin;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVehiclesListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVehiclesListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false keeps the returned view the row root, which bind casts to
    // LinearLayout; attaching is done separately and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_vehicles_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVehiclesListItemBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below with its id.
    int id;
    // If tv_make is missing, ib_menu and ll_vehicle_list_odo have already been found, id holds
    // R.id.tv_make at the break, and the two text views after it are never searched.
    missingId: {
      id = R.id.ib_menu;
      ImageButton ibMenu = ViewBindings.findChildViewById(rootView, id);
      if (ibMenu == null) {
        break missingId;
      }

      id = R.id.ll_vehicle_list_odo;
      LinearLayout llVehicleListOdo = ViewBindings.findChildViewById(rootView, id);
      if (llVehicleListOdo == null) {
        break missingId;
      }

      id = R.id.tv_make;
      TextView tvMake = ViewBindings.findChildViewById(rootView, id);
      if (tvMake == null) {
        break missingId;
      }

      id = R.id.tv_vehicle_list_currentodo;
      TextView tvVehicleListCurrentodo = ViewBindings.findChildViewById(rootView, id);
      if (tvVehicleListCurrentodo == null) {
        break missingId;
      }

      id = R.id.tv_vehicle_plate_state_vin;
      TextView tvVehiclePlateStateVin = ViewBindings.findChildViewById(rootView, id);
      if (tvVehiclePlateStateVin == null) {
        break missingId;
      }

      // The root must be a LinearLayout; otherwise this cast throws ClassCastException after all
      // lookups have passed.
      return new FragmentVehiclesListItemBinding((LinearLayout) rootView, ibMenu, llVehicleListOdo,
          tvMake, tvVehicleListCurrentodo, tvVehiclePlateStateVin);
    }
    // The thrown message carries the resource name of the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
