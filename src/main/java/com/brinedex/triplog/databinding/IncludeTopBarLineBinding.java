/*
 * Wraps a layout whose root is an RView with no child views exposed, so the binding only holds and
 * returns that root.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RView;

public final class IncludeTopBarLineBinding implements ViewBinding {
  @NonNull
  private final RView rootView;

  private IncludeTopBarLineBinding(@NonNull RView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RView getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeTopBarLineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeTopBarLineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, then adds the view itself when asked, so parent must be non-null
    // if attachToParent is true.
    View root = inflater.inflate(R.layout.include_top_bar_line, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeTopBarLineBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not an RView fails this cast with ClassCastException.
    return new IncludeTopBarLineBinding((RView) rootView);
  }
}
