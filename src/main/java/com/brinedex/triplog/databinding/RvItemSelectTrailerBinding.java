/*
 * Binds the rv_item_select_trailer layout's LinearLayout root and its select image, trailer image
 * and trailer text to final fields. inflate creates the tree and hands the root to bind. bind
 * finds the three children by id in declared order, then either builds the binding or throws for
 * the first absent id.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class RvItemSelectTrailerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgSelect;

  @NonNull
  public final ImageView imgTrailer;

  @NonNull
  public final TextView tvTrailer;

  private RvItemSelectTrailerBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgSelect,
      @NonNull ImageView imgTrailer, @NonNull TextView tvTrailer) {
    this.rootView = rootView;
    this.imgSelect = imgSelect;
    this.imgTrailer = imgTrailer;
    this.tvTrailer = tvTrailer;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemSelectTrailerBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the returned root stands alone
    // until the caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemSelectTrailerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rv_item_select_trailer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemSelectTrailerBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.img_select;
      // findChildViewById searches every descendant under rootView, not only its direct children,
      // so img_select may sit at any depth of the layout.
      ImageView imgSelect = ViewBindings.findChildViewById(rootView, id);
      if (imgSelect == null) {
        break missingId;
      }

      id = R.id.img_trailer;
      ImageView imgTrailer = ViewBindings.findChildViewById(rootView, id);
      if (imgTrailer == null) {
        break missingId;
      }

      id = R.id.tv_trailer;
      TextView tvTrailer = ViewBindings.findChildViewById(rootView, id);
      if (tvTrailer == null) {
        break missingId;
      }

      return new RvItemSelectTrailerBinding((LinearLayout) rootView, imgSelect, imgTrailer,
          tvTrailer);
    }
    // If the id is unknown to the view's resources, getResourceName throws
    // Resources.NotFoundException, and that exception surfaces in place of the
    // NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
