/*
 * Wraps an inflated fragment_ocr layout whose root is a RelativeLayout. No child views are looked
 * up by ID, so bind only rejects a null view and casts it. Both inflate overloads end in bind, and
 * getRoot returns that same root.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brinedex.triplog.R;

public final class FragmentOcrBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  private FragmentOcrBinding(@NonNull RelativeLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOcrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOcrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent together with false resolves the root's layout params against parent without
    // attaching it; attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_ocr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOcrBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentOcrBinding((RelativeLayout) rootView);
  }
}
