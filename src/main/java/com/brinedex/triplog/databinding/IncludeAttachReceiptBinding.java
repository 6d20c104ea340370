/*
 * Wraps the attach-receipt layout, which exposes no child views, so the binding holds only its
 * linear layout root and bind does no id lookups.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brinedex.triplog.R;

public final class IncludeAttachReceiptBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private IncludeAttachReceiptBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeAttachReceiptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeAttachReceiptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attached by the inflater so the returned view is the layout root; addView with
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.include_attach_receipt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeAttachReceiptBinding bind(@NonNull View rootView) {
    // With no child lookups to fail, this explicit check is the only null guard, giving a
    // NullPointerException named rootView before the cast.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new IncludeAttachReceiptBinding((LinearLayout) rootView);
  }
}
