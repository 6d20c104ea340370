/*
 * Wraps the simple_spinner_item_register layout, a single TextView root with no children; the
 * inflate overloads create it and bind wraps it after a null check.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brinedex.triplog.R;

public final class SimpleSpinnerItemRegisterBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private SimpleSpinnerItemRegisterBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleSpinnerItemRegisterBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and does not attach, so the caller gets a detached TextView with no
    // parent-supplied layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SimpleSpinnerItemRegisterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.simple_spinner_item_register, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SimpleSpinnerItemRegisterBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any TextView subclass passes the cast; other root types throw ClassCastException.
    return new SimpleSpinnerItemRegisterBinding((TextView) rootView);
  }
}
