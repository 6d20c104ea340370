/*
 * Wraps the simple_menu_popup_window_item layout, whose root is an RTextView; the tv field and the
 * root are the same view object, so either reference reaches the one text view.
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

public final class SimpleMenuPopupWindowItemBinding implements ViewBinding {
  @NonNull
  private final RTextView rootView;

  @NonNull
  public final RTextView tv;

  private SimpleMenuPopupWindowItemBinding(@NonNull RTextView rootView, @NonNull RTextView tv) {
    this.rootView = rootView;
    this.tv = tv;
  }

  @Override
  @NonNull
  public RTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleMenuPopupWindowItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleMenuPopupWindowItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.simple_menu_popup_window_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleMenuPopupWindowItemBinding bind(@NonNull View rootView) {
    // With no child ids to look up, a null check is the only test before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Both casts act on the same reference, so a root that is not an RTextView throws
    // ClassCastException here, before the holder is built.
    RTextView tv = (RTextView) rootView;

    return new SimpleMenuPopupWindowItemBinding((RTextView) rootView, tv);
  }
}
