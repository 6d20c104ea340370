/*
 * Binds a screen whose only required child is a RecyclerView with id rv_notify, under a
 * ConstraintLayout root. Callers obtain it through inflate, which builds R.layout.fragment_notify
 * and passes the root on, or through bind on an existing view.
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

public final class FragmentNotifyBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvNotify;

  private FragmentNotifyBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvNotify) {
    this.rootView = rootView;
    this.rvNotify = rvNotify;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotifyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentNotifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the ConstraintLayout root is what bind receives; parent only supplies
    // layout params until the optional addView below.
    View root = inflater.inflate(R.layout.fragment_notify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotifyBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // With a single lookup, the error path can only ever report rv_notify.
    missingId: {
      id = R.id.rv_notify;
      RecyclerView rvNotify = ViewBindings.findChildViewById(rootView, id);
      if (rvNotify == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout only after the list is found, so a missing list is
      // reported ahead of a wrong root type.
      return new FragmentNotifyBinding((ConstraintLayout) rootView, rvNotify);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
