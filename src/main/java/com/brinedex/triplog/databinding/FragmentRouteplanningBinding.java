/*
 * Binds the two required child views of the fragment_routeplanning layout, an ExpandableListView
 * and an image view, to final fields. It follows the same path as the other binding: inflate
 * passes the root to bind, which looks up each child by id and throws on the first one missing.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class FragmentRouteplanningBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ExpandableListView elvLocationList;

  @NonNull
  public final AppCompatImageView ibListPlanning;

  private FragmentRouteplanningBinding(@NonNull RelativeLayout rootView,
      @NonNull ExpandableListView elvLocationList, @NonNull AppCompatImageView ibListPlanning) {
    this.rootView = rootView;
    this.elvLocationList = elvLocationList;
    this.ibListPlanning = ibListPlanning;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRouteplanningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRouteplanningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the call returns the layout root rather than parent.
    // Attaching, if requested, happens on the next lines.
    View root = inflater.inflate(R.layout.fragment_routeplanning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRouteplanningBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id held in "id".
    int id;
    missingId: {
      // The list is checked before the image view, so if both are absent the error names
      // elv_location_list.
      id = R.id.elv_location_list;
      ExpandableListView elvLocationList = ViewBindings.findChildViewById(rootView, id);
      if (elvLocationList == null) {
        break missingId;
      }

      id = R.id.ib_list_planning;
      AppCompatImageView ibListPlanning = ViewBindings.findChildViewById(rootView, id);
      if (ibListPlanning == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws a ClassCastException.
      return new FragmentRouteplanningBinding((RelativeLayout) rootView, elvLocationList,
          ibListPlanning);
    }
    // Reached only when a lookup breaks out, with id still holding the failed view's resource id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
