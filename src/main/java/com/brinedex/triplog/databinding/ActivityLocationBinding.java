/*
 * Binds the activity_location layout, exposing six typed child views and the LinearLayout root.
 * Both inflate overloads inflate the layout and pass its root to bind. bind looks up the children
 * by ID in alphabetical order, stopping at the first one it cannot find. A complete set goes to
 * the private constructor. A gap throws NullPointerException whose message carries the missing
 * view's resource name. Fields are final and set only during construction.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.SearchLocationView;

public final class ActivityLocationBinding implements ViewBinding {
  /**
   * Top view returned by getRoot; all six children were found beneath it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ExpandableListView elvLocationList;

  /**
   * Declared as the framework ImageButton, while ibLocationMore uses the AppCompat type; the view
   * at each ID must match its own declared type.
   */
  @NonNull
  public final ImageButton ibLocationListAdd;

  @NonNull
  public final AppCompatImageButton ibLocationMore;

  /**
   * Typed AppCompatImageView, not a button type, so the view at ib_location_sort must be an
   * AppCompatImageView or a subclass.
   */
  @NonNull
  public final AppCompatImageView ibLocationSort;

  @NonNull
  public final SearchLocationView slvLocationSearch;

  @NonNull
  public final AppCompatTextView tvLocationTitle;

  /**
   * Arguments follow the field order; bind passes them in that order, so reordering either side
   * needs the other to match.
   */
  private ActivityLocationBinding(@NonNull LinearLayout rootView,
      @NonNull ExpandableListView elvLocationList, @NonNull ImageButton ibLocationListAdd,
      @NonNull AppCompatImageButton ibLocationMore, @NonNull AppCompatImageView ibLocationSort,
      @NonNull SearchLocationView slvLocationSearch, @NonNull AppCompatTextView tvLocationTitle) {
    this.rootView = rootView;
    this.elvLocationList = elvLocationList;
    this.ibLocationListAdd = ibLocationListAdd;
    this.ibLocationMore = ibLocationMore;
    this.ibLocationSort = ibLocationSort;
    this.slvLocationSearch = slvLocationSearch;
    this.tvLocationTitle = tvLocationTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with a null parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the layout's root and uses parent only for
    // layout params.
    View root = inflater.inflate(R.layout.activity_location, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLocationBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so the first missing view can be reported.
    int id;
    missingId: {
      id = R.id.elv_location_list;
      // The generic lookup casts to the declared type, so a view of another type at this ID throws
      // ClassCastException instead of reaching the missing-view path.
      ExpandableListView elvLocationList = ViewBindings.findChildViewById(rootView, id);
      if (elvLocationList == null) {
        break missingId;
      }

      id = R.id.ib_location_list_add;
      ImageButton ibLocationListAdd = ViewBindings.findChildViewById(rootView, id);
      if (ibLocationListAdd == null) {
        break missingId;
      }

      id = R.id.ib_location_more;
      AppCompatImageButton ibLocationMore = ViewBindings.findChildViewById(rootView, id);
      if (ibLocationMore == null) {
        break missingId;
      }

      id = R.id.ib_location_sort;
      AppCompatImageView ibLocationSort = ViewBindings.findChildViewById(rootView, id);
      if (ibLocationSort == null) {
        break missingId;
      }

      id = R.id.slv_location_search;
      SearchLocationView slvLocationSearch = ViewBindings.findChildViewById(rootView, id);
      if (slvLocationSearch == null) {
        break missingId;
      }

      id = R.id.tv_location_title;
      AppCompatTextView tvLocationTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's top element is not a LinearLayout.
      return new ActivityLocationBinding((LinearLayout) rootView, elvLocationList, ibLocationListAdd,
          ibLocationMore, ibLocationSort, slvLocationSearch, tvLocationTitle);
    }
    // id is the last one assigned before the break. For example, with slv_location_search absent,
    // the four earlier lookups have succeeded, tv_location_title is never tried, and the message
    // ends in id/slv_location_search.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
