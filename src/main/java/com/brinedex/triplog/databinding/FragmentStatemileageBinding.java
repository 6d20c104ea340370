/*
 * Inflates the statemileage list layout, or wraps a root that is already inflated, and holds typed
 * references to its list view and add button. Both inflate overloads end in bind, which finds each
 * child by id and fails with a NullPointerException naming the first absent id. Otherwise bind
 * calls the private constructor, so every instance has all fields set.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class FragmentStatemileageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ListView clvStatemileageList;

  @NonNull
  public final ImageButton ibListAdd;

  private FragmentStatemileageBinding(@NonNull RelativeLayout rootView,
      @NonNull ListView clvStatemileageList, @NonNull ImageButton ibListAdd) {
    this.rootView = rootView;
    this.clvStatemileageList = clvStatemileageList;
    this.ibListAdd = ibListAdd;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStatemileageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStatemileageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here makes inflate return the layout's own root rather than parent, while a
    // non-null parent still supplies layout parameters; attaching is done below by hand.
    View root = inflater.inflate(R.layout.fragment_statemileage, parent, false);
    if (attachToParent) {
      // With attachToParent true a null parent throws here, so callers must pass a parent whenever
      // they ask to attach.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStatemileageBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one is reported by its id.
    int id;
    missingId: {
      id = R.id.clv_statemileage_list;
      ListView clvStatemileageList = ViewBindings.findChildViewById(rootView, id);
      if (clvStatemileageList == null) {
        break missingId;
      }

      id = R.id.ib_list_add;
      ImageButton ibListAdd = ViewBindings.findChildViewById(rootView, id);
      if (ibListAdd == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a RelativeLayout.
      return new FragmentStatemileageBinding((RelativeLayout) rootView, clvStatemileageList,
          ibListAdd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
