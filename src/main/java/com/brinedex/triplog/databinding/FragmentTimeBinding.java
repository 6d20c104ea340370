/*
 * Binds the time screen layout, a FrameLayout holding an AppCompatImageView, a RelativeLayout with
 * id rl_time_empty, a RecyclerView and a TextView. bind searches for the four ids in order and
 * constructs the binding only when all are present. Otherwise it throws a NullPointerException
 * carrying the resource name of the first missing id. Both inflate methods inflate fragment_time
 * without attaching, add the root to the parent only on request, and then call bind.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class FragmentTimeBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView img1;

  @NonNull
  public final RelativeLayout rlTimeEmpty;

  @NonNull
  public final RecyclerView rvTime;

  @NonNull
  public final TextView tv1;

  private FragmentTimeBinding(@NonNull FrameLayout rootView, @NonNull AppCompatImageView img1,
      @NonNull RelativeLayout rlTimeEmpty, @NonNull RecyclerView rvTime, @NonNull TextView tv1) {
    this.rootView = rootView;
    this.img1 = img1;
    this.rlTimeEmpty = rlTimeEmpty;
    this.rvTime = rvTime;
    this.tv1 = tv1;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_time, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTimeBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one is reported by its id.
    int id;
    missingId: {
      // If the root holds no view with id img_1, bind throws at once with that id, before
      // rl_time_empty, rv_time or tv_1 are looked up.
      id = R.id.img_1;
      AppCompatImageView img1 = ViewBindings.findChildViewById(rootView, id);
      if (img1 == null) {
        break missingId;
      }

      id = R.id.rl_time_empty;
      RelativeLayout rlTimeEmpty = ViewBindings.findChildViewById(rootView, id);
      if (rlTimeEmpty == null) {
        break missingId;
      }

      id = R.id.rv_time;
      RecyclerView rvTime = ViewBindings.findChildViewById(rootView, id);
      if (rvTime == null) {
        break missingId;
      }

      id = R.id.tv_1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      // All four views must exist, the RecyclerView and rl_time_empty included; the binding itself
      // does not choose which one is visible.
      return new FragmentTimeBinding((FrameLayout) rootView, img1, rlTimeEmpty, rvTime, tv1);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // Catching this exception leaves no partial binding, since the constructor was never called.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
