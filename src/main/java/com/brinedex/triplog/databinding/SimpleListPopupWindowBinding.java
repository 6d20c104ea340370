/*
 * Wraps the simple_list_popup_window layout: a LinearLayout root around one RecyclerView, exposed
 * as rvPopupList. inflate creates the tree, and bind resolves the list by id, throwing a
 * NullPointerException that names the id when it is absent.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class SimpleListPopupWindowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvPopupList;

  private SimpleListPopupWindowBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvPopupList) {
    this.rootView = rootView;
    this.rvPopupList = rvPopupList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleListPopupWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleListPopupWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that bind receives the LinearLayout root, not the parent;
    // attaching, when asked, happens on the next line and requires a non-null parent.
    View root = inflater.inflate(R.layout.simple_list_popup_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleListPopupWindowBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rv_popup_list;
      RecyclerView rvPopupList = ViewBindings.findChildViewById(rootView, id);
      if (rvPopupList == null) {
        break missingId;
      }

      // Reached only when the list was found; the root cast fails with ClassCastException for any
      // root that is not a LinearLayout.
      return new SimpleListPopupWindowBinding((LinearLayout) rootView, rvPopupList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
