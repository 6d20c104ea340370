/*
 * Gives typed access to the marker_google_map layout, a LinearLayout holding a title and an info
 * text view. inflate loads the layout and passes its root to bind, which looks up both children by
 * id and builds the binding, or throws naming the first id it could not find.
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

public final class MarkerGoogleMapBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvMarkerInfo;

  @NonNull
  public final TextView tvMarkerTitle;

  private MarkerGoogleMapBinding(@NonNull LinearLayout rootView, @NonNull TextView tvMarkerInfo,
      @NonNull TextView tvMarkerTitle) {
    this.rootView = rootView;
    this.tvMarkerInfo = tvMarkerInfo;
    this.tvMarkerTitle = tvMarkerTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarkerGoogleMapBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the root keeps no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarkerGoogleMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets it supply layout params while keeping the inflated root as
    // the returned view; attaching is then done explicitly.
    View root = inflater.inflate(R.layout.marker_google_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarkerGoogleMapBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // tv_marker_info is checked before tv_marker_title, so if both are absent the message names
      // tv_marker_info.
      id = R.id.tv_marker_info;
      TextView tvMarkerInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvMarkerInfo == null) {
        break missingId;
      }

      id = R.id.tv_marker_title;
      TextView tvMarkerTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMarkerTitle == null) {
        break missingId;
      }

      // Requires the view given to bind to be a LinearLayout; any other root type throws
      // ClassCastException here after both lookups have passed.
      return new MarkerGoogleMapBinding((LinearLayout) rootView, tvMarkerInfo, tvMarkerTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
