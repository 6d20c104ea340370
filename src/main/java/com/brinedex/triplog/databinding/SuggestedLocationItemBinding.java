/*
 * Wraps the suggested_location_item layout. Its root is itself an RTextView and no children are
 * looked up, so the binding carries only that root. inflate builds the view and hands it to bind,
 * which checks for null and casts.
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

public final class SuggestedLocationItemBinding implements ViewBinding {
  private final RTextView rootView;

  private SuggestedLocationItemBinding(@NonNull RTextView rootView) {
    this.rootView = rootView;
  }

  @NonNull
  @Override
  public RTextView getRoot() {
    return rootView;
  }

  @NonNull
  public static SuggestedLocationItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SuggestedLocationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.suggested_location_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SuggestedLocationItemBinding bind(@NonNull View rootView) {
    // This gives an explicit "rootView" message, since the @NonNull annotation is not enforced at
    // run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not an RTextView fails this cast with a ClassCastException.
    return new SuggestedLocationItemBinding((RTextView) rootView);
  }
}
