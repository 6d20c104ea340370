/*
 * Binds the widget_categorypicker layout, whose root is itself a RecyclerView, so bind needs no
 * child lookups and only checks for null and casts.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.brinedex.triplog.R;

public final class WidgetCategorypickerBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  /**
   * Always the same object as rootView; both fields refer to the inflated root.
   */
  @NonNull
  public final RecyclerView rvWidgetActivity;

  private WidgetCategorypickerBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView rvWidgetActivity) {
    this.rootView = rootView;
    this.rvWidgetActivity = rvWidgetActivity;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetCategorypickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static WidgetCategorypickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_categorypicker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WidgetCategorypickerBinding bind(@NonNull View rootView) {
    // bind searches for no children, so this null check is its only failure path apart from the
    // cast; a null root fails here with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the root is not a RecyclerView; any RecyclerView is accepted,
    // whatever its ID.
    RecyclerView rvWidgetActivity = (RecyclerView) rootView;

    return new WidgetCategorypickerBinding((RecyclerView) rootView, rvWidgetActivity);
  }
}
