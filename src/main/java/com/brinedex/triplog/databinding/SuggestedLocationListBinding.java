/*
 * Wraps the suggested_location_list layout, exposing its RelativeLayout root and one RecyclerView
 * found by id. Both inflate overloads share one path into bind. bind looks up the list once and
 * throws an exception naming the id if the layout lacks it. The stored references are final and
 * set only by the private constructor.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class SuggestedLocationListBinding implements ViewBinding {
  private final RelativeLayout rootView;

  public final RecyclerView rvLocationList;

  private SuggestedLocationListBinding(@NonNull RelativeLayout rootView,
      @NonNull RecyclerView rvLocationList) {
    this.rootView = rootView;
    this.rvLocationList = rvLocationList;
  }

  @NonNull
  @Override
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SuggestedLocationListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SuggestedLocationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false still lets the parent supply layout params; any attaching happens
    // through the single addView below.
    View root = inflater.inflate(R.layout.suggested_location_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuggestedLocationListBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing child breaks out to the error below.
    int id;
    missingId: {
      // This is the only lookup, so when the error is thrown, id always holds
      // R.id.rv_location_list.
      id = R.id.rv_location_list;
      RecyclerView rvLocationList = ViewBindings.findChildViewById(rootView, id);
      if (rvLocationList == null) {
        break missingId;
      }

      // The cast requires the inflated root to be a RelativeLayout; any other root type throws
      // ClassCastException.
      return new SuggestedLocationListBinding((RelativeLayout) rootView, rvLocationList);
    }
    // Converts the failed id into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
