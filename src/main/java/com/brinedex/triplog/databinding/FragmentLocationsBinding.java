/*
 * Binds the locations list screen: an ExpandableListView and an add button inside a RelativeLayout
 * root. Callers get an instance from either inflate overload or from bind on a view they already
 * hold. bind requires both children, checking elv_location_list before ib_list_add, and throws
 * naming the first one absent.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class FragmentLocationsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Non-null once constructed, since bind checks the lookup result before building the holder.
   */
  @NonNull
  public final ExpandableListView elvLocationList;

  @NonNull
  public final ImageButton ibListAdd;

  private FragmentLocationsBinding(@NonNull RelativeLayout rootView,
      @NonNull ExpandableListView elvLocationList, @NonNull ImageButton ibListAdd) {
    this.rootView = rootView;
    this.elvLocationList = elvLocationList;
    this.ibListAdd = ibListAdd;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLocationsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLocationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false to the inflater whatever attachToParent is, so the returned root is the
    // RelativeLayout itself; the manual addView then attaches it when asked.
    View root = inflater.inflate(R.layout.fragment_locations, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLocationsBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.elv_location_list;
      ExpandableListView elvLocationList = ViewBindings.findChildViewById(rootView, id);
      if (elvLocationList == null) {
        break missingId;
      }

      id = R.id.ib_list_add;
      ImageButton ibListAdd = ViewBindings.findChildViewById(rootView, id);
      if (ibListAdd == null) {
        break missingId;
      }

      // The cast to RelativeLayout runs last, so a root of another type fails with
      // ClassCastException only when both children were found.
      return new FragmentLocationsBinding((RelativeLayout) rootView, elvLocationList, ibListAdd);
    }
    // id holds whichever of the two ids failed, since each is assigned just before its own lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
