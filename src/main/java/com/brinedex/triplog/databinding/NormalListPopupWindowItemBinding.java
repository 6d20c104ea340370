/*
 * Wraps the normal_list_popup_window_item layout, whose root is itself the only bound view:
 * inflate builds the tree and hands it to bind, which exposes the same RTextView both as the root
 * and as tv.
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

public final class NormalListPopupWindowItemBinding implements ViewBinding {
  /**
   * The root view
   */
  private final RTextView rootView;

  public final RTextView tv;

  private NormalListPopupWindowItemBinding(@NonNull RTextView rootView, @NonNull RTextView tv) {
    this.rootView = rootView;
    this.tv = tv;
  }

  @Override
  @NonNull
  public RTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static NormalListPopupWindowItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NormalListPopupWindowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; attaching is done below and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.normal_list_popup_window_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NormalListPopupWindowItemBinding bind(@NonNull View rootView) {
    // This check runs despite the @NonNull annotation, so a null root fails at once with a
    // NullPointerException naming rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup happens: tv and the root are one object, and a root that is not an RTextView
    // throws ClassCastException here.
    RTextView tv = (RTextView) rootView;

    return new NormalListPopupWindowItemBinding((RTextView) rootView, tv);
  }
}
