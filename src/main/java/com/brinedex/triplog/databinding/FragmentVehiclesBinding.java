/*
 * Binds the fragment_vehicles layout, a LinearLayout with a RelativeLayout frame, a ListView and
 * an add ImageButton. inflate inflates the layout and hands it to bind. bind checks the three ids
 * in order and either builds the instance or throws naming the first missing one.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class FragmentVehiclesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout frameVehicleList;

  @NonNull
  public final ImageButton ibListAdd;

  @NonNull
  public final ListView vehicleList;

  private FragmentVehiclesBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout frameVehicleList, @NonNull ImageButton ibListAdd,
      @NonNull ListView vehicleList) {
    this.rootView = rootView;
    this.frameVehicleList = frameVehicleList;
    this.ibListAdd = ibListAdd;
    this.vehicleList = vehicleList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVehiclesBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so attach is never requested and no addView runs.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVehiclesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false leaves attaching to the check below, which calls addView on parent and so
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_vehicles, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVehiclesBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be reported by name.
    int id;
    // With all three views missing, frame_vehicle_list is reported, because the break skips the
    // later lookups.
    missingId: {
      id = R.id.frame_vehicle_list;
      RelativeLayout frameVehicleList = ViewBindings.findChildViewById(rootView, id);
      if (frameVehicleList == null) {
        break missingId;
      }

      id = R.id.ib_list_add;
      ImageButton ibListAdd = ViewBindings.findChildViewById(rootView, id);
      if (ibListAdd == null) {
        break missingId;
      }

      id = R.id.vehicle_list;
      ListView vehicleList = ViewBindings.findChildViewById(rootView, id);
      if (vehicleList == null) {
        break missingId;
      }

      // Requires a LinearLayout root; another root type throws ClassCastException here.
      return new FragmentVehiclesBinding((LinearLayout) rootView, frameVehicleList, ibListAdd,
          vehicleList);
    }
    // Reached only by a break. If only vehicle_list were missing, the message would end with its
    // full package:id/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
