/*
 * Binds the activity_edit_truck layout: inflate builds the view tree and hands its root to bind,
 * which finds five child views by ID and stores them in final public fields. If any child is
 * absent, bind stops at the first one and throws NullPointerException with its resource name. No
 * instance is created in that case. The root is kept as a LinearLayout and returned by getRoot.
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
import com.ralveto.triplog.views.EditTextHint;

public final class ActivityEditTruckBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditTextHint ethTruck;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only bind calls this, after every lookup has returned a non-null view.
   */
  private ActivityEditTruckBinding(@NonNull LinearLayout rootView,
      @NonNull EditTextHint ethTruck, @NonNull ImageView imgBack, @NonNull LinearLayout llTitle,
      @NonNull TextView tvSave, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ethTruck = ethTruck;
    this.imgBack = imgBack;
    this.llTitle = llTitle;
    this.tvSave = tvSave;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditTruckBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditTruckBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return the layout's root rather than
    // parent, which bind relies on.
    View root = inflater.inflate(R.layout.activity_edit_truck, parent, false);
    if (attachToParent) {
      // Attaching only when asked keeps the view detached by default; a true flag with a null
      // parent throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityEditTruckBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.eth_truck;
      EditTextHint ethTruck = ViewBindings.findChildViewById(rootView, id);
      if (ethTruck == null) {
        break missingId;
      }

      id = R.id.img_back;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.ll_title;
      LinearLayout llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.tv_save;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new ActivityEditTruckBinding((LinearLayout) rootView, ethTruck, imgBack, llTitle,
          tvSave, tvTitle);
    }
    // getResourceName turns the failing int ID into a "package:type/entry" name. With eth_truck
    // absent, the message ends in id/eth_truck, and no later lookup runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
