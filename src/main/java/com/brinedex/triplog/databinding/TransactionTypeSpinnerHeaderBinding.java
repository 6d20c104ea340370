/*
 * Wraps the transaction_type_spinner_header layout. Its root is itself a CheckedTextView, so the
 * binding holds that single view with no child lookups. inflate creates the view, optionally adds
 * it to a parent, and passes it to bind, which checks for null and casts.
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

public final class TransactionTypeSpinnerHeaderBinding implements ViewBinding {
  private final CheckedTextView rootView;

  private TransactionTypeSpinnerHeaderBinding(@NonNull CheckedTextView rootView) {
    this.rootView = rootView;
  }

  @NonNull
  @Override
  public CheckedTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static TransactionTypeSpinnerHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TransactionTypeSpinnerHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false still gives layout params from the parent; any attaching is done once
    // by addView.
    View root = inflater.inflate(R.layout.transaction_type_spinner_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TransactionTypeSpinnerHeaderBinding bind(@NonNull View rootView) {
    // Throws with the "rootView" message because the @NonNull annotation does not stop a null at
    // run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a CheckedTextView fails this cast with a ClassCastException.
    return new TransactionTypeSpinnerHeaderBinding((CheckedTextView) rootView);
  }
}
