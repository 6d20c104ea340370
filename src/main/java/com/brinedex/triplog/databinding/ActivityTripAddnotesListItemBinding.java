/*
 * Wraps a list-item layout whose only view is its root TextView. The binding has no child fields,
 * so bind needs no ID lookups: it only rejects null and casts.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brinedex.triplog.R;

public final class ActivityTripAddnotesListItemBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * The root is the whole layout, so it is the only reference this holder keeps.
   */
  private ActivityTripAddnotesListItemBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTripAddnotesListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTripAddnotesListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the item receive LayoutParams for that container even when it is not
    // attached here.
    View root = inflater.inflate(R.layout.activity_trip_addnotes_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTripAddnotesListItemBinding bind(@NonNull View rootView) {
    // Here the null check stands in for the per-ID lookups of other bindings, giving a
    // NullPointerException with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The view passed in must itself be a TextView, or this cast throws a ClassCastException.
    return new ActivityTripAddnotesListItemBinding((TextView) rootView);
  }
}
