/*
 * Binds the fragment_settings_container layout, whose only bound view is its FixScrollView root.
 * bind does no child lookups: it casts the root once for the fsvAll field and again for rootView,
 * so getRoot and fsvAll return the same object.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.FixScrollView;

public final class FragmentSettingsContainerBinding implements ViewBinding {
  @NonNull
  private final FixScrollView rootView;

  @NonNull
  public final FixScrollView fsvAll;

  private FragmentSettingsContainerBinding(@NonNull FixScrollView rootView,
      @NonNull FixScrollView fsvAll) {
    this.rootView = rootView;
    this.fsvAll = fsvAll;
  }

  @Override
  @NonNull
  public FixScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached. The explicit addView below does any attaching, and that needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_settings_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsContainerBinding bind(@NonNull View rootView) {
    // The only required view is the root, so a null argument is the one missing-view case,
    // reported with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a FixScrollView fails here with ClassCastException.
    FixScrollView fsvAll = (FixScrollView) rootView;

    return new FragmentSettingsContainerBinding((FixScrollView) rootView, fsvAll);
  }
}
