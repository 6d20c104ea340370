/*
 * Binds a single indicator-dot row: a LinearLayout root that holds one RView. inflate creates the
 * row layout and passes it to bind. bind looks up that one child and throws if it is absent.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RView;

public final class RvItemDotsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RView vViewPagerDotItem;

  private RvItemDotsBinding(@NonNull LinearLayout rootView, @NonNull RView vViewPagerDotItem) {
    this.rootView = rootView;
    this.vViewPagerDotItem = vViewPagerDotItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemDotsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false, so the dot row comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemDotsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView below, never by the inflater, so a true attachToParent with a
    // null parent throws at addView.
    View root = inflater.inflate(R.layout.rv_item_dots, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemDotsBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // With only one lookup, a break here always means v_view_pager_dot_item was not found, so
      // the message always names that id.
      id = R.id.v_view_pager_dot_item;
      RView vViewPagerDotItem = ViewBindings.findChildViewById(rootView, id);
      if (vViewPagerDotItem == null) {
        break missingId;
      }

      // The root is cast only after the child is found. A root that is not a LinearLayout throws
      // ClassCastException here instead of the missing-view error.
      return new RvItemDotsBinding((LinearLayout) rootView, vViewPagerDotItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
