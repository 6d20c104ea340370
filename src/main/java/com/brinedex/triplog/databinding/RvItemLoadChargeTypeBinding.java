/*
 * Holds the image and text views of the rv_item_load_charge_type layout, whose root is a
 * LinearLayout. Both inflate overloads call bind, which looks up img_type and then tv_type. bind
 * returns a binding only when both exist.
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

public final class RvItemLoadChargeTypeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView imgType;

  @NonNull
  public final TextView tvType;

  private RvItemLoadChargeTypeBinding(@NonNull LinearLayout rootView, @NonNull ImageView imgType,
      @NonNull TextView tvType) {
    this.rootView = rootView;
    this.imgType = imgType;
    this.tvType = tvType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemLoadChargeTypeBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with a null parent and no attaching, so the caller must place getRoot into
    // a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemLoadChargeTypeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rv_item_load_charge_type, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemLoadChargeTypeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Leaving this block by break means a lookup failed. id then holds that lookup's id, which the
    // lines after the block turn into the exception message.
    missingId: {
      id = R.id.img_type;
      ImageView imgType = ViewBindings.findChildViewById(rootView, id);
      if (imgType == null) {
        break missingId;
      }

      id = R.id.tv_type;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      return new RvItemLoadChargeTypeBinding((LinearLayout) rootView, imgType, tvType);
    }
    // For a missing tv_type, the message ends with its full resource name, in the form
    // package:id/tv_type.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
