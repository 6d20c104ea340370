/*
 * Wraps the route-planning child layout, a LinearLayout holding a MaterialCheckBox and two
 * TextViews, in typed final fields. Both inflate overloads inflate the layout resource and end in
 * bind, which can also be called on a view inflated elsewhere. bind either returns a binding with
 * every field set or throws NullPointerException naming the first id it could not find.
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
import com.google.android.material.checkbox.MaterialCheckBox;

public final class FragmentRouteplanningChildBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialCheckBox chkRoutePlanning;

  @NonNull
  public final TextView tvLocationChildAddress;

  @NonNull
  public final TextView tvLocationChildName;

  private FragmentRouteplanningChildBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCheckBox chkRoutePlanning, @NonNull TextView tvLocationChildAddress,
      @NonNull TextView tvLocationChildName) {
    this.rootView = rootView;
    this.chkRoutePlanning = chkRoutePlanning;
    this.tvLocationChildAddress = tvLocationChildAddress;
    this.tvLocationChildName = tvLocationChildName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRouteplanningChildBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the inflater nothing to build layout params from, so the root's layout_
    // attributes are not applied, and the view is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRouteplanningChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the inflated LinearLayout as the returned root, and
    // the parent only supplies layout params. When attachToParent is true, parent must not be null
    // or addView throws.
    View root = inflater.inflate(R.layout.fragment_routeplanning_child, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRouteplanningChildBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception below can name the missing view.
    int id;
    missingId: {
      // The lookups run in field order and stop at the first miss, so if chk_route_planning is
      // absent the two TextViews are never looked up.
      id = R.id.chk_route_planning;
      MaterialCheckBox chkRoutePlanning = ViewBindings.findChildViewById(rootView, id);
      if (chkRoutePlanning == null) {
        break missingId;
      }

      id = R.id.tv_location_child_address;
      TextView tvLocationChildAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationChildAddress == null) {
        break missingId;
      }

      id = R.id.tv_location_child_name;
      TextView tvLocationChildName = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationChildName == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException here instead of returning.
      return new FragmentRouteplanningChildBinding((LinearLayout) rootView, chkRoutePlanning,
          tvLocationChildAddress, tvLocationChildName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
