/*
 * Wraps the register_spinner_dropdown_item layout, whose root is itself a CheckedTextView with no
 * child lookups, so the binding holds only that view. The inflate overloads inflate the layout and
 * go through bind, which only checks the root and casts it.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brinedex.triplog.R;

public final class RegisterSpinnerDropdownItemBinding implements ViewBinding {
  @NonNull
  private final CheckedTextView rootView;

  private RegisterSpinnerDropdownItemBinding(@NonNull CheckedTextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static RegisterSpinnerDropdownItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RegisterSpinnerDropdownItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.register_spinner_dropdown_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RegisterSpinnerDropdownItemBinding bind(@NonNull View rootView) {
    // This check throws a NullPointerException with the message rootView right away. A non-null
    // root that is not a CheckedTextView fails at the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new RegisterSpinnerDropdownItemBinding((CheckedTextView) rootView);
  }
}
