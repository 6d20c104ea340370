/*
 * Wraps the dialog_select_color layout, a LinearLayout root with one RecyclerView, behind the same
 * inflate-then-bind path used for the other dialogs. No adapter or layout manager is set here, so
 * the list shows nothing until a caller supplies both.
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

public final class DialogSelectColorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvSelectColor;

  private DialogSelectColorBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvSelectColor) {
    this.rootView = rootView;
    this.rvSelectColor = rvSelectColor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectColorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectColorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching keeps the returned view as this layout's root for bind.
    // Attaching afterwards requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_select_color, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectColorBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // With only one lookup, the block exits either with a complete instance or with id equal to
    // R.id.rv_select_color.
    missingId: {
      id = R.id.rv_select_color;
      RecyclerView rvSelectColor = ViewBindings.findChildViewById(rootView, id);
      if (rvSelectColor == null) {
        break missingId;
      }

      // The cast needs the layout's root to be a LinearLayout.
      return new DialogSelectColorBinding((LinearLayout) rootView, rvSelectColor);
    }
    // This line runs only if rv_select_color is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
