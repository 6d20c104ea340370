/*
 * Gives typed access to the fragment_load_filter_dept layout, whose single required child is a
 * RecyclerView under a ConstraintLayout root. inflate turns the layout into a view tree. bind
 * checks that the RecyclerView is present before wrapping it and the root in an instance.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class FragmentLoadFilterDeptBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rtvDept;

  /**
   * Private, so a binding exists only after bind has found the RecyclerView.
   */
  private FragmentLoadFilterDeptBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rtvDept) {
    this.rootView = rootView;
    this.rtvDept = rtvDept;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLoadFilterDeptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLoadFilterDeptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching; addView below runs only when attachToParent is true, which then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_load_filter_dept, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLoadFilterDeptBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // If this id is absent, the exception message ends with "com.brinedex.triplog:id/rtv_dept".
      id = R.id.rtv_dept;
      RecyclerView rtvDept = ViewBindings.findChildViewById(rootView, id);
      if (rtvDept == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here.
      return new FragmentLoadFilterDeptBinding((ConstraintLayout) rootView, rtvDept);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
