/*
 * Holds typed references to the views of the current-dispatch layout. inflate turns the layout
 * into views and hands its root to bind. bind looks up the blank-state group, the image, the list
 * and two text views, and builds the binding only when all of them exist. Otherwise it throws an
 * exception that names the missing id.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class FragmentDispatchCurrentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group, so a single visibility change applies to every view it references.
   */
  @NonNull
  public final Group gBalnk;

  @NonNull
  public final ImageView imgCurrent;

  /**
   * Only the RecyclerView itself is bound here; its adapter and layout manager are left to
   * callers.
   */
  @NonNull
  public final RecyclerView rvCurrentList;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  private FragmentDispatchCurrentBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group gBalnk, @NonNull ImageView imgCurrent, @NonNull RecyclerView rvCurrentList,
      @NonNull TextView tv1, @NonNull TextView tv2) {
    this.rootView = rootView;
    this.gBalnk = gBalnk;
    this.imgCurrent = imgCurrent;
    this.rvCurrentList = rvCurrentList;
    this.tv1 = tv1;
    this.tv2 = tv2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDispatchCurrentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDispatchCurrentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the returned view is the layout's own root, which bind
    // needs. A later addView does the attaching.
    View root = inflater.inflate(R.layout.fragment_dispatch_current, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDispatchCurrentBinding bind(@NonNull View rootView) {
    // Holds the id being looked up, so after a break it identifies the first view that is absent.
    int id;
    // Stops at the first missing view. For example, if rv_current_list is absent, id equals
    // R.id.rv_current_list and tv_1 and tv_2 are never searched.
    missingId: {
      id = R.id.g_balnk;
      Group gBalnk = ViewBindings.findChildViewById(rootView, id);
      if (gBalnk == null) {
        break missingId;
      }

      id = R.id.img_current;
      ImageView imgCurrent = ViewBindings.findChildViewById(rootView, id);
      if (imgCurrent == null) {
        break missingId;
      }

      id = R.id.rv_current_list;
      RecyclerView rvCurrentList = ViewBindings.findChildViewById(rootView, id);
      if (rvCurrentList == null) {
        break missingId;
      }

      id = R.id.tv_1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv_2;
      TextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      // Reached only after all five views were found; the root must be a ConstraintLayout or the
      // cast throws.
      return new FragmentDispatchCurrentBinding((ConstraintLayout) rootView, gBalnk, imgCurrent,
          rvCurrentList, tv1, tv2);
    }
    // Turns the integer id into its package:id/name form for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
