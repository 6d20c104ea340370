/*
 * Holds the select image and two driver text views of the rv_item_select_driver layout, rooted in
 * a ConstraintLayout. inflate creates the layout and passes its root to bind. bind resolves the
 * three children by id and builds the binding only when all are present.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class RvItemSelectDriverBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgSelect;

  @NonNull
  public final TextView tvDriverEmail;

  @NonNull
  public final TextView tvDriverName;

  private RvItemSelectDriverBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgSelect, @NonNull TextView tvDriverEmail,
      @NonNull TextView tvDriverName) {
    this.rootView = rootView;
    this.imgSelect = imgSelect;
    this.tvDriverEmail = tvDriverEmail;
    this.tvDriverName = tvDriverName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemSelectDriverBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attaching, leaving placement of getRoot to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemSelectDriverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rv_item_select_driver, parent, false);
    // When true, parent must be non-null, since addView is called on it. The view is bound either
    // way.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemSelectDriverBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If img_select is found but tv_driver_email is not, id holds R.id.tv_driver_email at the
    // break, and tv_driver_name is never searched.
    missingId: {
      id = R.id.img_select;
      ImageView imgSelect = ViewBindings.findChildViewById(rootView, id);
      if (imgSelect == null) {
        break missingId;
      }

      id = R.id.tv_driver_email;
      TextView tvDriverEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverEmail == null) {
        break missingId;
      }

      id = R.id.tv_driver_name;
      TextView tvDriverName = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverName == null) {
        break missingId;
      }

      return new RvItemSelectDriverBinding((ConstraintLayout) rootView, imgSelect, tvDriverEmail,
          tvDriverName);
    }
    // Only reached through a break, so id always names a child that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
