/*
 * Binds the fragment_setting_device_btn_color layout, whose root is a LinearLayout, to six typed
 * fields: three LinearLayout rows and three TextViews. Both inflate overloads funnel into bind.
 * bind resolves each child by ID in a fixed order and either builds the binding or throws, naming
 * the first view it could not find. The fields are final and set once in the private constructor,
 * so an instance keeps pointing at the single view tree it was built from.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class FragmentSettingDeviceBtnColorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llBlueColor;

  @NonNull
  public final LinearLayout llGreenColor;

  @NonNull
  public final LinearLayout llWhiteColor;

  @NonNull
  public final TextView tvBtnColorBlueValue;

  @NonNull
  public final TextView tvBtnColorGreenValue;

  @NonNull
  public final TextView tvBtnColorWhiteValue;

  /**
   * Only bind calls this, after each argument has been checked non-null.
   */
  private FragmentSettingDeviceBtnColorBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llBlueColor, @NonNull LinearLayout llGreenColor,
      @NonNull LinearLayout llWhiteColor, @NonNull TextView tvBtnColorBlueValue,
      @NonNull TextView tvBtnColorGreenValue, @NonNull TextView tvBtnColorWhiteValue) {
    this.rootView = rootView;
    this.llBlueColor = llBlueColor;
    this.llGreenColor = llGreenColor;
    this.llWhiteColor = llWhiteColor;
    this.tvBtnColorBlueValue = tvBtnColorBlueValue;
    this.tvBtnColorGreenValue = tvBtnColorGreenValue;
    this.tvBtnColorWhiteValue = tvBtnColorWhiteValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingDeviceBtnColorBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attachment, so the XML root's layout attributes are
    // not resolved against any parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingDeviceBtnColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout's root. Attaching is
    // done separately below.
    View root = inflater.inflate(R.layout.fragment_setting_device_btn_color, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, otherwise this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingDeviceBtnColorBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view and reports its ID.
    int id;
    missingId: {
      // Lookups run in field order. If ll_green_color and tv_btn_color_white_value are both
      // absent, id still holds ll_green_color when the block is left, so that name is reported.
      id = R.id.ll_blue_color;
      LinearLayout llBlueColor = ViewBindings.findChildViewById(rootView, id);
      if (llBlueColor == null) {
        break missingId;
      }

      id = R.id.ll_green_color;
      LinearLayout llGreenColor = ViewBindings.findChildViewById(rootView, id);
      if (llGreenColor == null) {
        break missingId;
      }

      id = R.id.ll_white_color;
      LinearLayout llWhiteColor = ViewBindings.findChildViewById(rootView, id);
      if (llWhiteColor == null) {
        break missingId;
      }

      id = R.id.tv_btn_color_blue_value;
      TextView tvBtnColorBlueValue = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnColorBlueValue == null) {
        break missingId;
      }

      id = R.id.tv_btn_color_green_value;
      TextView tvBtnColorGreenValue = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnColorGreenValue == null) {
        break missingId;
      }

      id = R.id.tv_btn_color_white_value;
      TextView tvBtnColorWhiteValue = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnColorWhiteValue == null) {
        break missingId;
      }

      // Casts the passed root. A View that is not a LinearLayout throws ClassCastException rather
      // than the missing-view error.
      return new FragmentSettingDeviceBtnColorBinding((LinearLayout) rootView, llBlueColor,
          llGreenColor, llWhiteColor, tvBtnColorBlueValue, tvBtnColorGreenValue,
          tvBtnColorWhiteValue);
    }
    // The failure path raises a NullPointerException carrying the resource name instead of
    // returning null, so callers never receive a half-bound object.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
