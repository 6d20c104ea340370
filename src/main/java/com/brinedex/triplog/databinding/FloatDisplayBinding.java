/*
 * Inflates or wraps the float_display layout and exposes its single image view as a typed field.
 * Both inflate overloads pass the built tree to bind. bind looks up the image view beneath the
 * given root and throws a NullPointerException naming the ID if it is absent; otherwise it casts
 * the root to LinearLayout.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class FloatDisplayBinding implements ViewBinding {
  /**
   * Holds the same root view that bind received, cast to LinearLayout, and getRoot returns it.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivDisplayImage;

  private FloatDisplayBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivDisplayImage) {
    this.rootView = rootView;
    this.ivDisplayImage = ivDisplayImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching, so the parent only supplies layout
    // params. The view is then added by hand, which needs a non-null parent whenever
    // attachToParent is true.
    View root = inflater.inflate(R.layout.float_display, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatDisplayBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      id = R.id.iv_display_image;
      ImageView ivDisplayImage = ViewBindings.findChildViewById(rootView, id);
      if (ivDisplayImage == null) {
        break missingId;
      }

      return new FloatDisplayBinding((LinearLayout) rootView, ivDisplayImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
