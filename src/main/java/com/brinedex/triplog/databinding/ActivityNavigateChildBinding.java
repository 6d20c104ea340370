/*
 * Binds the two text views of the activity_navigate_child layout, whose root is a LinearLayout,
 * into final fields. inflate builds the layout and passes its root to bind. bind looks up the
 * address view, then the name view, throws naming the first one absent, and casts the root only
 * after both are found.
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

public final class ActivityNavigateChildBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvLocationChildAddress;

  @NonNull
  public final TextView tvLocationChildName;

  private ActivityNavigateChildBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvLocationChildAddress, @NonNull TextView tvLocationChildName) {
    this.rootView = rootView;
    this.tvLocationChildAddress = tvLocationChildAddress;
    this.tvLocationChildName = tvLocationChildName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNavigateChildBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and no attach: the root comes back detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNavigateChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToParent false so LayoutInflater returns this root, not the parent; any
    // requested attach is done next by hand.
    View root = inflater.inflate(R.layout.activity_navigate_child, parent, false);
    if (attachToParent) {
      // parent must be non-null here, or addView throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNavigateChildBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // The address view is checked first, so if both are missing the exception names
      // tv_location_child_address.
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

      // Casting here throws ClassCastException if bind receives a root that is not a LinearLayout.
      return new ActivityNavigateChildBinding((LinearLayout) rootView, tvLocationChildAddress,
          tvLocationChildName);
    }
    // The message carries the id's package:type/entry name, e.g. "...:id/tv_location_child_name"
    // when only the name view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
