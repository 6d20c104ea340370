/*
 * Holds typed references to the children of the rv_item_drawer_list_child layout so callers avoid
 * repeated id lookups. Both inflate overloads end in bind, which can also wrap a view already
 * inflated elsewhere. bind resolves every required child once and throws if one is absent, so any
 * instance holds all five.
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

public final class RvItemDrawerListChildBinding implements ViewBinding {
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

  private RvItemDrawerListChildBinding(@NonNull LinearLayout rootView,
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
  public static RvItemDrawerListChildBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemDrawerListChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the inflated root. With true it would return parent
    // itself, and bind would search the wrong view. parent still supplies the root's layout
    // parameters.
    View root = inflater.inflate(R.layout.rv_item_drawer_list_child, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemDrawerListChildBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each search, so a break leaves it naming the first child not found and
    // skips the rest. If tv_subtle and v_line are both absent, only tv_subtle is reported.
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

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new RvItemDrawerListChildBinding((LinearLayout) rootView, imgIcon, llData, tvSubtle,
          tvTitle, vLine);
    }
    // getResourceName turns the int id into its full name, of the form package:id/entry, so the
    // message says which view is absent rather than giving a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
