/*
 * Binds fragment_add_triplog_drive, a LinearLayout holding a RecyclerView, to a typed field.
 * Either inflate overload builds the tree and calls bind. bind fetches the RecyclerView by ID,
 * throws a NullPointerException naming the ID if it is missing, and then casts the root to
 * LinearLayout.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class FragmentAddTriplogDriveBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvAddDeviceFound;

  private FragmentAddTriplogDriveBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvAddDeviceFound) {
    this.rootView = rootView;
    this.rvAddDeviceFound = rvAddDeviceFound;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddTriplogDriveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddTriplogDriveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here. The later addView requires a non-null parent
    // whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_add_triplog_drive, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddTriplogDriveBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      id = R.id.rv_add_device_found;
      RecyclerView rvAddDeviceFound = ViewBindings.findChildViewById(rootView, id);
      if (rvAddDeviceFound == null) {
        break missingId;
      }

      // The cast comes after the lookup, so a root that is not a LinearLayout fails with a
      // ClassCastException.
      return new FragmentAddTriplogDriveBinding((LinearLayout) rootView, rvAddDeviceFound);
    }
    // Reached only when the RecyclerView lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
