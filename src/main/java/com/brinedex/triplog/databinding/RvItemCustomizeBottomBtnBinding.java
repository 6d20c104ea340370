/*
 * Binds one button of a customizable bottom bar: an icon, a dot indicator and a name label inside
 * a LinearLayout root. The inflate overloads inflate the layout and pass it to bind. bind resolves
 * the icon, then the dot, then the name, and stops at the first missing view with that view's id.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RTextView;

public final class RvItemCustomizeBottomBtnBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView imgItemCustomizeBtn;

  @NonNull
  public final RTextView rtvDot;

  @NonNull
  public final TextView tvItemCustomizeBtnName;

  private RvItemCustomizeBottomBtnBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imgItemCustomizeBtn, @NonNull RTextView rtvDot,
      @NonNull TextView tvItemCustomizeBtnName) {
    this.rootView = rootView;
    this.imgItemCustomizeBtn = imgItemCustomizeBtn;
    this.rtvDot = rtvDot;
    this.tvItemCustomizeBtnName = tvItemCustomizeBtnName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemCustomizeBottomBtnBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the caller places the returned root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemCustomizeBottomBtnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only. It is never used as the returned root, and the view is
    // added to it only through addView when attachToParent is true.
    View root = inflater.inflate(R.layout.rv_item_customize_bottom_btn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemCustomizeBottomBtnBinding bind(@NonNull View rootView) {
    int id;
    // Order matters for the error only. If the icon and the name are both absent, the message
    // names img_item_customize_btn, because the block breaks before reaching the name.
    missingId: {
      id = R.id.img_item_customize_btn;
      AppCompatImageView imgItemCustomizeBtn = ViewBindings.findChildViewById(rootView, id);
      if (imgItemCustomizeBtn == null) {
        break missingId;
      }

      id = R.id.rtv_dot;
      RTextView rtvDot = ViewBindings.findChildViewById(rootView, id);
      if (rtvDot == null) {
        break missingId;
      }

      id = R.id.tv_item_customize_btn_name;
      TextView tvItemCustomizeBtnName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemCustomizeBtnName == null) {
        break missingId;
      }

      return new RvItemCustomizeBottomBtnBinding((LinearLayout) rootView, imgItemCustomizeBtn,
          rtvDot, tvItemCustomizeBtnName);
    }
    // The message gives the resource name, not the numeric id, so it names the id as written in
    // the layout, such as id/rtv_dot.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
