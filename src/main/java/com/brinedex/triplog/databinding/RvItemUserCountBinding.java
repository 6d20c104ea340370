/*
 * Wraps the rv_item_user_count layout, a ConstraintLayout root whose one required child is an
 * RCheckBox. inflate builds the tree without letting the inflater attach it and adds it to the
 * parent only if asked. bind then resolves the check box by id or throws.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RCheckBox;

public final class RvItemUserCountBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RCheckBox rtvUserCount;

  private RvItemUserCountBinding(@NonNull ConstraintLayout rootView,
      @NonNull RCheckBox rtvUserCount) {
    this.rootView = rootView;
    this.rtvUserCount = rtvUserCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemUserCountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemUserCountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is added to parent by hand only when attachToParent is true; until then parent is
    // used only for layout params.
    View root = inflater.inflate(R.layout.rv_item_user_count, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemUserCountBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rtv_user_count;
      RCheckBox rtvUserCount = ViewBindings.findChildViewById(rootView, id);
      if (rtvUserCount == null) {
        break missingId;
      }

      return new RvItemUserCountBinding((ConstraintLayout) rootView, rtvUserCount);
    }
    // Reached only after the break; getResourceName turns the numeric id into its
    // package-qualified name, so the message shows the rtv_user_count entry rather than a bare
    // integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
