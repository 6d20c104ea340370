/*
 * Holds typed references to the views of the trip_permissions layout so callers can reach them
 * without repeated ID lookups. Either inflate overload inflates that layout and passes its root to
 * bind, or a caller passes an already inflated root to bind directly. bind finds all fourteen
 * child views by ID, stops at the first one that is absent, and calls the private constructor only
 * when every lookup succeeds. Every field is final and set once, so a binding never changes after
 * it is built.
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
import com.ruffian.library.widget.RLinearLayout;

public final class TripPermissionsBinding implements ViewBinding {
  /**
   * The root must be a LinearLayout because bind casts it to one; getRoot returns this same
   * instance.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgPermissionAccuracy;

  @NonNull
  public final ImageView imgPermissionBatteryOptimization;

  @NonNull
  public final ImageView imgPermissionBgNetworking;

  @NonNull
  public final ImageView imgPermissionLocationAll;

  @NonNull
  public final ImageView imgPermissionNotify;

  @NonNull
  public final LinearLayout llPermissionAccuracy;

  @NonNull
  public final LinearLayout llPermissionBatteryOptimization;

  @NonNull
  public final LinearLayout llPermissionBgNetworking;

  @NonNull
  public final LinearLayout llPermissionLocationAll;

  @NonNull
  public final LinearLayout llPermissionNotify;

  /**
   * findChildViewById is generic, so the cast to RLinearLayout happens at the assignment in bind;
   * a view with this ID of any other type throws ClassCastException there rather than being
   * reported as missing.
   */
  @NonNull
  public final RLinearLayout rllPermission;

  @NonNull
  public final TextView tvPermissionAccuracy;

  @NonNull
  public final TextView tvPermissionLocationAll;

  @NonNull
  public final TextView tvPermissionNotify;

  /**
   * Private, so instances come only from bind, which passes a non-null view for every parameter.
   */
  private TripPermissionsBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgPermissionAccuracy,
      @NonNull ImageView imgPermissionBatteryOptimization,
      @NonNull ImageView imgPermissionBgNetworking, @NonNull ImageView imgPermissionLocationAll,
      @NonNull ImageView imgPermissionNotify, @NonNull LinearLayout llPermissionAccuracy,
      @NonNull LinearLayout llPermissionBatteryOptimization,
      @NonNull LinearLayout llPermissionBgNetworking,
      @NonNull LinearLayout llPermissionLocationAll, @NonNull LinearLayout llPermissionNotify,
      @NonNull RLinearLayout rllPermission, @NonNull TextView tvPermissionAccuracy,
      @NonNull TextView tvPermissionLocationAll, @NonNull TextView tvPermissionNotify) {
    this.rootView = rootView;
    this.imgPermissionAccuracy = imgPermissionAccuracy;
    this.imgPermissionBatteryOptimization = imgPermissionBatteryOptimization;
    this.imgPermissionBgNetworking = imgPermissionBgNetworking;
    this.imgPermissionLocationAll = imgPermissionLocationAll;
    this.imgPermissionNotify = imgPermissionNotify;
    this.llPermissionAccuracy = llPermissionAccuracy;
    this.llPermissionBatteryOptimization = llPermissionBatteryOptimization;
    this.llPermissionBgNetworking = llPermissionBgNetworking;
    this.llPermissionLocationAll = llPermissionLocationAll;
    this.llPermissionNotify = llPermissionNotify;
    this.rllPermission = rllPermission;
    this.tvPermissionAccuracy = tvPermissionAccuracy;
    this.tvPermissionLocationAll = tvPermissionLocationAll;
    this.tvPermissionNotify = tvPermissionNotify;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TripPermissionsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes on the XML root are not resolved against any
    // container and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TripPermissionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when the caller asked to, so the parent only
    // supplies layout params; if it attached here, inflate would return the parent rather than the
    // layout root that bind needs.
    View root = inflater.inflate(R.layout.trip_permissions, parent, false);
    // When attachToParent is true, parent must be non-null, otherwise addView is called on null
    // and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a root from either inflate overload or one inflated elsewhere, as long as it is a
   * LinearLayout containing views with all fourteen IDs.
   */
  @NonNull
  public static TripPermissionsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the ID being looked up, so a break out of this labeled block leaves the code
    // after it knowing which view was absent.
    missingId: {
      // Lookups run in the order written and stop at the first null, so only one absent view is
      // ever reported; if both img_permission_accuracy and tv_permission_notify were missing, the
      // error would name img_permission_accuracy only.
      id = R.id.img_permission_accuracy;
      ImageView imgPermissionAccuracy = ViewBindings.findChildViewById(rootView, id);
      if (imgPermissionAccuracy == null) {
        break missingId;
      }

      id = R.id.img_permission_battery_optimization;
      ImageView imgPermissionBatteryOptimization = ViewBindings.findChildViewById(rootView, id);
      if (imgPermissionBatteryOptimization == null) {
        break missingId;
      }

      id = R.id.img_permission_bg_networking;
      ImageView imgPermissionBgNetworking = ViewBindings.findChildViewById(rootView, id);
      if (imgPermissionBgNetworking == null) {
        break missingId;
      }

      id = R.id.img_permission_location_all;
      ImageView imgPermissionLocationAll = ViewBindings.findChildViewById(rootView, id);
      if (imgPermissionLocationAll == null) {
        break missingId;
      }

      id = R.id.img_permission_notify;
      ImageView imgPermissionNotify = ViewBindings.findChildViewById(rootView, id);
      if (imgPermissionNotify == null) {
        break missingId;
      }

      id = R.id.ll_permission_accuracy;
      LinearLayout llPermissionAccuracy = ViewBindings.findChildViewById(rootView, id);
      if (llPermissionAccuracy == null) {
        break missingId;
      }

      id = R.id.ll_permission_battery_optimization;
      LinearLayout llPermissionBatteryOptimization = ViewBindings.findChildViewById(rootView, id);
      if (llPermissionBatteryOptimization == null) {
        break missingId;
      }

      id = R.id.ll_permission_bg_networking;
      LinearLayout llPermissionBgNetworking = ViewBindings.findChildViewById(rootView, id);
      if (llPermissionBgNetworking == null) {
        break missingId;
      }

      id = R.id.ll_permission_location_all;
      LinearLayout llPermissionLocationAll = ViewBindings.findChildViewById(rootView, id);
      if (llPermissionLocationAll == null) {
        break missingId;
      }

      id = R.id.ll_permission_notify;
      LinearLayout llPermissionNotify = ViewBindings.findChildViewById(rootView, id);
      if (llPermissionNotify == null) {
        break missingId;
      }

      id = R.id.rll_permission;
      RLinearLayout rllPermission = ViewBindings.findChildViewById(rootView, id);
      if (rllPermission == null) {
        break missingId;
      }

      id = R.id.tv_permission_accuracy;
      TextView tvPermissionAccuracy = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionAccuracy == null) {
        break missingId;
      }

      id = R.id.tv_permission_location_all;
      TextView tvPermissionLocationAll = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionLocationAll == null) {
        break missingId;
      }

      id = R.id.tv_permission_notify;
      TextView tvPermissionNotify = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionNotify == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded; the cast throws ClassCastException if
      // the root passed in is not a LinearLayout.
      return new TripPermissionsBinding((LinearLayout) rootView, imgPermissionAccuracy,
          imgPermissionBatteryOptimization, imgPermissionBgNetworking, imgPermissionLocationAll,
          imgPermissionNotify, llPermissionAccuracy, llPermissionBatteryOptimization,
          llPermissionBgNetworking, llPermissionLocationAll, llPermissionNotify, rllPermission,
          tvPermissionAccuracy, tvPermissionLocationAll, tvPermissionNotify);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name for the message;
    // the local variable can share the label's name because Java keeps labels and variables apart.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
