/*
 * Binds the dispatch_title_menu_popup_window layout: a LinearLayout root containing one
 * RecyclerView. Both inflate overloads end in bind, which requires that RecyclerView to be
 * present.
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

public final class DispatchTitleMenuPopupWindowBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The binding only exposes this view; setting up its adapter and layout manager is left to
   * callers.
   */
  @NonNull
  public final RecyclerView rvDispatchMenuPopup;

  private DispatchTitleMenuPopupWindowBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvDispatchMenuPopup) {
    this.rootView = rootView;
    this.rvDispatchMenuPopup = rvDispatchMenuPopup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DispatchTitleMenuPopupWindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DispatchTitleMenuPopupWindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so the returned view is the LinearLayout root, then attaches it only if
    // asked; a null parent with attachToParent true throws.
    View root = inflater.inflate(R.layout.dispatch_title_menu_popup_window, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DispatchTitleMenuPopupWindowBinding bind(@NonNull View rootView) {
    int id;
    // With only one lookup, id can only be R.id.rv_dispatch_menu_popup when the error path runs.
    missingId: {
      id = R.id.rv_dispatch_menu_popup;
      RecyclerView rvDispatchMenuPopup = ViewBindings.findChildViewById(rootView, id);
      if (rvDispatchMenuPopup == null) {
        break missingId;
      }

      // The cast assumes the root is a LinearLayout.
      return new DispatchTitleMenuPopupWindowBinding((LinearLayout) rootView, rvDispatchMenuPopup);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message names the missing RecyclerView's ID by its resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
