/*
 * Gives typed access to the eight views of the dialog_location_permission layout: one button, an
 * image, a scroll container, four text views and a plain View. The inflate overloads inflate the
 * layout and delegate to bind. bind looks the views up one by one and either constructs the
 * binding with all of them or throws, naming the first id it could not find. The binding only
 * holds references; it sets no text or listeners.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class DialogLocationPermissionBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot as a LinearLayout, the type bind casts the incoming
   * root to.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnLocationPermissionOk;

  @NonNull
  public final AppCompatImageView imgLocationPermission;

  @NonNull
  public final NestedScrollView nsvLocationPermission;

  @NonNull
  public final TextView tvLocationPermissionAllow;

  @NonNull
  public final TextView tvLocationPermissionDescr;

  @NonNull
  public final TextView tvLocationPermissionGuide;

  @NonNull
  public final TextView tvLocationPermissionNo;

  /**
   * Declared as plain View, so any view type carrying the v_line id satisfies bind.
   */
  @NonNull
  public final View vLine;

  private DialogLocationPermissionBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnLocationPermissionOk, @NonNull AppCompatImageView imgLocationPermission,
      @NonNull NestedScrollView nsvLocationPermission,
      @NonNull TextView tvLocationPermissionAllow, @NonNull TextView tvLocationPermissionDescr,
      @NonNull TextView tvLocationPermissionGuide, @NonNull TextView tvLocationPermissionNo,
      @NonNull View vLine) {
    this.rootView = rootView;
    this.btnLocationPermissionOk = btnLocationPermissionOk;
    this.imgLocationPermission = imgLocationPermission;
    this.nsvLocationPermission = nsvLocationPermission;
    this.tvLocationPermissionAllow = tvLocationPermissionAllow;
    this.tvLocationPermissionDescr = tvLocationPermissionDescr;
    this.tvLocationPermissionGuide = tvLocationPermissionGuide;
    this.tvLocationPermissionNo = tvLocationPermissionNo;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLocationPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater cannot create layout params for the root from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLocationPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached even when attachToParent is true, so the inflater still builds layout
    // params from parent while the add is done by hand below; that flag then requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_location_permission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLocationPermissionBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in constructor-argument order and stop at the first miss; if both
    // img_location_permission and v_line were absent, the exception would name
    // img_location_permission because it is checked first.
    missingId: {
      // The result type is inferred from the local variable, so a view with this id that is not a
      // Button throws ClassCastException here instead of being reported as missing.
      Button btnLocationPermissionOk = ViewBindings.findChildViewById(rootView, R.id.btn_location_permission_ok);
      if (btnLocationPermissionOk == null) {
        id = R.id.btn_location_permission_ok;
        break missingId;
      }

      AppCompatImageView imgLocationPermission = ViewBindings.findChildViewById(rootView, R.id.img_location_permission);
      if (imgLocationPermission == null) {
        id = R.id.img_location_permission;
        break missingId;
      }

      NestedScrollView nsvLocationPermission = ViewBindings.findChildViewById(rootView, R.id.nsv_location_permission);
      if (nsvLocationPermission == null) {
        id = R.id.nsv_location_permission;
        break missingId;
      }

      TextView tvLocationPermissionAllow = ViewBindings.findChildViewById(rootView, R.id.tv_location_permission_allow);
      if (tvLocationPermissionAllow == null) {
        id = R.id.tv_location_permission_allow;
        break missingId;
      }

      TextView tvLocationPermissionDescr = ViewBindings.findChildViewById(rootView, R.id.tv_location_permission_descr);
      if (tvLocationPermissionDescr == null) {
        id = R.id.tv_location_permission_descr;
        break missingId;
      }

      TextView tvLocationPermissionGuide = ViewBindings.findChildViewById(rootView, R.id.tv_location_permission_guide);
      if (tvLocationPermissionGuide == null) {
        id = R.id.tv_location_permission_guide;
        break missingId;
      }

      TextView tvLocationPermissionNo = ViewBindings.findChildViewById(rootView, R.id.tv_location_permission_no);
      if (tvLocationPermissionNo == null) {
        id = R.id.tv_location_permission_no;
        break missingId;
      }

      View vLine = ViewBindings.findChildViewById(rootView, R.id.v_line);
      if (vLine == null) {
        id = R.id.v_line;
        break missingId;
      }

      return new DialogLocationPermissionBinding((LinearLayout) rootView, btnLocationPermissionOk,
          imgLocationPermission, nsvLocationPermission, tvLocationPermissionAllow,
          tvLocationPermissionDescr, tvLocationPermissionGuide, tvLocationPermissionNo, vLine);
    }
    // getResourceName yields the full package:type/entry name, so the message ends with id/
    // followed by the missing entry, for example id/v_line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
