/*
 * Wraps the rv_item_drawer_list_child_preview layout in an object whose public fields point at its
 * five required children. Callers reach it through inflate, which builds the view tree and then
 * calls bind, or they call bind on a view they already have. The binding cannot change once built,
 * and getRoot returns the LinearLayout at the top.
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
import com.ruffian.library.widget.RLinearLayout;

public final class RvItemDrawerListChildPreviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView imgIcon;

  @NonNull
  public final RLinearLayout llData;

  @NonNull
  public final TextView tvSubtle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View vLine;

  private RvItemDrawerListChildPreviewBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imgIcon, @NonNull RLinearLayout llData,
      @NonNull TextView tvSubtle, @NonNull TextView tvTitle, @NonNull View vLine) {
    this.rootView = rootView;
    this.imgIcon = imgIcon;
    this.llData = llData;
    this.tvSubtle = tvSubtle;
    this.tvTitle = tvTitle;
    this.vLine = vLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemDrawerListChildPreviewBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout attributes have no container to build parameters from,
    // and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemDrawerListChildPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rv_item_drawer_list_child_preview, parent, false);
    // The view is added only after inflation and only when asked. parent must then be non-null,
    // since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemDrawerListChildPreviewBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Children are looked up in a fixed order. The first null result breaks out with id still
    // holding that child's id, so the code below the block reports exactly one missing view.
    missingId: {
      id = R.id.img_icon;
      AppCompatImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.ll_data;
      RLinearLayout llData = ViewBindings.findChildViewById(rootView, id);
      if (llData == null) {
        break missingId;
      }

      id = R.id.tv_subtle;
      TextView tvSubtle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubtle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_line;
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      // Reaching this line means all five lookups found a view. The cast assumes the layout's root
      // is a LinearLayout.
      return new RvItemDrawerListChildPreviewBinding((LinearLayout) rootView, imgIcon, llData,
          tvSubtle, tvTitle, vLine);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
