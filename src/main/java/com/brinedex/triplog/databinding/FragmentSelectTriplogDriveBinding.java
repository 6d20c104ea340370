/*
 * Links the fragment_select_triplog_drive layout to typed references. The two inflate overloads
 * build the view tree and hand its root to bind, which looks up five required child views by ID
 * and stores them with the root in an immutable instance. Callers read the public fields directly
 * and get the tree back through getRoot. A missing view makes bind throw, so a partly filled
 * object is never returned.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class FragmentSelectTriplogDriveBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AppCompatImageView imgSelectDeviceAdd;

  @NonNull
  public final RecyclerView rvSelectDeviceFound;

  @NonNull
  public final RecyclerView rvSelectDeviceSaved;

  @NonNull
  public final TextView tvSelectDeviceFound;

  @NonNull
  public final TextView tvSelectDeviceNotFind;

  /**
   * Private, so instances come only from bind, after every view has been found non-null.
   */
  private FragmentSelectTriplogDriveBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatImageView imgSelectDeviceAdd, @NonNull RecyclerView rvSelectDeviceFound,
      @NonNull RecyclerView rvSelectDeviceSaved, @NonNull TextView tvSelectDeviceFound,
      @NonNull TextView tvSelectDeviceNotFind) {
    this.rootView = rootView;
    this.imgSelectDeviceAdd = imgSelectDeviceAdd;
    this.rvSelectDeviceFound = rvSelectDeviceFound;
    this.rvSelectDeviceSaved = rvSelectDeviceSaved;
    this.tvSelectDeviceFound = tvSelectDeviceFound;
    this.tvSelectDeviceNotFind = tvSelectDeviceNotFind;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSelectTriplogDriveBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the view gets no parent layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSelectTriplogDriveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching is requested, so the parent only
    // supplies layout params here. The adding happens in the next step, and bind gets the layout's
    // own root rather than the parent.
    View root = inflater.inflate(R.layout.fragment_select_triplog_drive, parent, false);
    if (attachToParent) {
      // A non-null parent is needed whenever attachToParent is true, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSelectTriplogDriveBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its ID.
    int id;
    missingId: {
      // Setting id before each lookup lets the code after the block name the missing view. The
      // first absent one in this order is reported: if both RecyclerViews are missing, the message
      // names rv_select_device_found.
      id = R.id.img_select_device_add;
      // findChildViewById searches below rootView and does not match rootView itself.
      AppCompatImageView imgSelectDeviceAdd = ViewBindings.findChildViewById(rootView, id);
      if (imgSelectDeviceAdd == null) {
        break missingId;
      }

      id = R.id.rv_select_device_found;
      RecyclerView rvSelectDeviceFound = ViewBindings.findChildViewById(rootView, id);
      if (rvSelectDeviceFound == null) {
        break missingId;
      }

      id = R.id.rv_select_device_saved;
      RecyclerView rvSelectDeviceSaved = ViewBindings.findChildViewById(rootView, id);
      if (rvSelectDeviceSaved == null) {
        break missingId;
      }

      id = R.id.tv_select_device_found;
      TextView tvSelectDeviceFound = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectDeviceFound == null) {
        break missingId;
      }

      id = R.id.tv_select_device_not_find;
      TextView tvSelectDeviceNotFind = ViewBindings.findChildViewById(rootView, id);
      if (tvSelectDeviceNotFind == null) {
        break missingId;
      }

      // Reached only when all five views were found. The cast throws ClassCastException if the
      // root passed in is not a NestedScrollView.
      return new FragmentSelectTriplogDriveBinding((NestedScrollView) rootView,
          imgSelectDeviceAdd, rvSelectDeviceFound, rvSelectDeviceSaved, tvSelectDeviceFound,
          tvSelectDeviceNotFind);
    }
    // getResourceName gives the full package:type/entry name for the ID, and that name goes into
    // the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
