/*
 * Holds typed references to the views of the upcoming-dispatch layout. inflate builds the views
 * without attaching them and attaches them only on request, then hands the root to bind. bind
 * looks up the blank-state group, image, list and two text views in order. It returns a binding
 * only when all five exist, and otherwise throws with the first missing id's name.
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

public final class FragmentDispatchUpcomingBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A ConstraintLayout Group: setting its visibility shows or hides every view it references
   * together.
   */
  @NonNull
  public final Group gBalnk;

  @NonNull
  public final ImageView imgUpcoming;

  /**
   * Only the RecyclerView is bound here; callers set its adapter and layout manager.
   */
  @NonNull
  public final RecyclerView rvUpcomingList;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  private FragmentDispatchUpcomingBinding(@NonNull ConstraintLayout rootView,
      @NonNull Group gBalnk, @NonNull ImageView imgUpcoming,
      @NonNull RecyclerView rvUpcomingList, @NonNull TextView tv1, @NonNull TextView tv2) {
    this.rootView = rootView;
    this.gBalnk = gBalnk;
    this.imgUpcoming = imgUpcoming;
    this.rvUpcomingList = rvUpcomingList;
    this.tv1 = tv1;
    this.tv2 = tv2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDispatchUpcomingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDispatchUpcomingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, because true would make inflate return the parent instead
    // of this layout's root.
    View root = inflater.inflate(R.layout.fragment_dispatch_upcoming, parent, false);
    // When attaching, the parent must not be null, since addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDispatchUpcomingBinding bind(@NonNull View rootView) {
    // After a break this still holds the id of the lookup that returned null.
    int id;
    // Each lookup must succeed before the next runs. For example, if tv_2 is the only absent view,
    // the first four lookups succeed, id ends as R.id.tv_2, and the exception names it.
    missingId: {
      id = R.id.g_balnk;
      Group gBalnk = ViewBindings.findChildViewById(rootView, id);
      if (gBalnk == null) {
        break missingId;
      }

      id = R.id.img_upcoming;
      ImageView imgUpcoming = ViewBindings.findChildViewById(rootView, id);
      if (imgUpcoming == null) {
        break missingId;
      }

      id = R.id.rv_upcoming_list;
      RecyclerView rvUpcomingList = ViewBindings.findChildViewById(rootView, id);
      if (rvUpcomingList == null) {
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

      // Reached only when all five lookups succeeded; the root must be a ConstraintLayout for the
      // cast to work.
      return new FragmentDispatchUpcomingBinding((ConstraintLayout) rootView, gBalnk, imgUpcoming,
          rvUpcomingList, tv1, tv2);
    }
    // Builds the package:id/name string for the exception from the failing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
