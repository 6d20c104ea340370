/*
 * Wraps the rv_simple_list layout, whose root is itself an RTextView with no child views to look
 * up, so bind only checks for null and casts the root.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RTextView;

public final class RvSimpleListBinding implements ViewBinding {
  @NonNull
  private final RTextView rootView;

  private RvSimpleListBinding(@NonNull RTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static RvSimpleListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvSimpleListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rv_simple_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The view handed to bind is the RTextView root, because the inflater was told not to attach
    // it to parent.
    return bind(root);
  }

  @NonNull
  public static RvSimpleListBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view passed in is not an RTextView.
    return new RvSimpleListBinding((RTextView) rootView);
  }
}
