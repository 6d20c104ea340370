/*
 * Binds an app entry row inside a LinearLayout root: an icon image, a status image and a name
 * text. Both inflate overloads inflate the row layout and delegate to bind. bind looks up the
 * three children in declaration order and throws with the first missing id.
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

public final class RvItemDefineAppBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * This field and imgRvDefineAppStatus have the same type and are told apart only by id. Swapping
   * the two ids in the layout would swap these fields with no error.
   */
  @NonNull
  public final ImageView imgRvDefineAppIcon;

  @NonNull
  public final ImageView imgRvDefineAppStatus;

  @NonNull
  public final TextView tvRvDefineAppName;

  private RvItemDefineAppBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView imgRvDefineAppIcon, @NonNull ImageView imgRvDefineAppStatus,
      @NonNull TextView tvRvDefineAppName) {
    this.rootView = rootView;
    this.imgRvDefineAppIcon = imgRvDefineAppIcon;
    this.imgRvDefineAppStatus = imgRvDefineAppStatus;
    this.tvRvDefineAppName = tvRvDefineAppName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemDefineAppBinding inflate(@NonNull LayoutInflater inflater) {
    // Gives a row with no parent, so layout params from any container are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemDefineAppBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the return value is the row root that bind expects,
    // whatever attachToParent is.
    View root = inflater.inflate(R.layout.rv_item_define_app, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemDefineAppBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // If the icon is found but img_rv_define_app_status is not, id is overwritten with the
      // status id before the break, and that id is what gets reported.
      id = R.id.img_rv_define_app_icon;
      ImageView imgRvDefineAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgRvDefineAppIcon == null) {
        break missingId;
      }

      id = R.id.img_rv_define_app_status;
      ImageView imgRvDefineAppStatus = ViewBindings.findChildViewById(rootView, id);
      if (imgRvDefineAppStatus == null) {
        break missingId;
      }

      id = R.id.tv_rv_define_app_name;
      TextView tvRvDefineAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvRvDefineAppName == null) {
        break missingId;
      }

      // Built only after all three lookups succeed, so no field is null. The root cast fails with
      // ClassCastException if the root is not a LinearLayout.
      return new RvItemDefineAppBinding((LinearLayout) rootView, imgRvDefineAppIcon,
          imgRvDefineAppStatus, tvRvDefineAppName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
