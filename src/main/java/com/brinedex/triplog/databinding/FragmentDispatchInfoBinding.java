/*
 * Binds the dispatch-info layout, a ConstraintLayout that holds a tab strip and a ViewPager2.
 * inflate builds the views and passes the root to bind. bind finds both children by id and builds
 * the binding only if both exist. Nothing here connects the tabs to the pages; callers must wire
 * that up.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.brinedex.triplog.R;
import com.google.android.material.tabs.TabLayout;

public final class FragmentDispatchInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TabLayout tabDispatchInfo;

  /**
   * A ViewPager2, whose pages come from an adapter that callers supply.
   */
  @NonNull
  public final ViewPager2 vpDispatchInfo;

  private FragmentDispatchInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull TabLayout tabDispatchInfo, @NonNull ViewPager2 vpDispatchInfo) {
    this.rootView = rootView;
    this.tabDispatchInfo = tabDispatchInfo;
    this.vpDispatchInfo = vpDispatchInfo;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDispatchInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDispatchInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so inflate returns the layout's root rather than the parent.
    // Attaching happens separately.
    View root = inflater.inflate(R.layout.fragment_dispatch_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDispatchInfoBinding bind(@NonNull View rootView) {
    int id;
    // If tab_dispatch_info is missing, the block exits at once and id still equals
    // R.id.tab_dispatch_info, so vp_dispatch_info is never searched.
    missingId: {
      id = R.id.tab_dispatch_info;
      TabLayout tabDispatchInfo = ViewBindings.findChildViewById(rootView, id);
      if (tabDispatchInfo == null) {
        break missingId;
      }

      id = R.id.vp_dispatch_info;
      ViewPager2 vpDispatchInfo = ViewBindings.findChildViewById(rootView, id);
      if (vpDispatchInfo == null) {
        break missingId;
      }

      // Runs only when both lookups succeeded; the cast requires the layout's top element to be a
      // ConstraintLayout.
      return new FragmentDispatchInfoBinding((ConstraintLayout) rootView, tabDispatchInfo,
          vpDispatchInfo);
    }
    // Resolves the failing id to its readable resource name before throwing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
