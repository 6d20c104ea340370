/*
 * Binds the fragment_time_off layout, with a RelativeLayout root holding a LinearLayout and a
 * RecyclerView, to typed references. inflate builds the tree and hands it to bind, which checks
 * both IDs in turn and either builds the object or throws naming the first ID it could not find.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class FragmentTimeOffBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout llTimeOffEmpty;

  @NonNull
  public final RecyclerView rvTimeOffList;

  private FragmentTimeOffBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout llTimeOffEmpty, @NonNull RecyclerView rvTimeOffList) {
    this.rootView = rootView;
    this.llTimeOffEmpty = llTimeOffEmpty;
    this.rvTimeOffList = rvTimeOffList;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTimeOffBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTimeOffBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only shapes the root's layout parameters; attaching happens below through addView
    // so the binding keeps the layout's own root, and parent must be non-null when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.fragment_time_off, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTimeOffBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to the exception below.
    int id;
    missingId: {
      id = R.id.ll_time_off_empty;
      // ll_time_off_empty is checked first, so if both IDs are absent the message names it rather
      // than rv_time_off_list.
      LinearLayout llTimeOffEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llTimeOffEmpty == null) {
        break missingId;
      }

      id = R.id.rv_time_off_list;
      RecyclerView rvTimeOffList = ViewBindings.findChildViewById(rootView, id);
      if (rvTimeOffList == null) {
        break missingId;
      }

      // The cast assumes a RelativeLayout root; any other root type throws ClassCastException
      // here.
      return new FragmentTimeOffBinding((RelativeLayout) rootView, llTimeOffEmpty, rvTimeOffList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
