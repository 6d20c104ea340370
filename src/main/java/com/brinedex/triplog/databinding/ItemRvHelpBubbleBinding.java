/*
 * Wraps the item_rv_help_bubble layout: the inflate methods build the tree and hand its
 * RelativeLayout root to bind, which finds an image and two TextViews by id and keeps them in
 * final fields. Lookups run in field order, and the first absent child ends bind with an exception
 * naming its resource, so a returned binding has all three references set.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class ItemRvHelpBubbleBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView imgItemBubble;

  @NonNull
  public final TextView tvItemBubbleTime;

  @NonNull
  public final TextView tvItemBubbleTitle;

  private ItemRvHelpBubbleBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView imgItemBubble, @NonNull TextView tvItemBubbleTime,
      @NonNull TextView tvItemBubbleTitle) {
    this.rootView = rootView;
    this.imgItemBubble = imgItemBubble;
    this.tvItemBubbleTime = tvItemBubbleTime;
    this.tvItemBubbleTitle = tvItemBubbleTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRvHelpBubbleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * If attachToParent is true, parent has to be non-null because addView is called on it; with
   * false, parent may be null and only serves as a source of layout params.
   */
  @NonNull
  public static ItemRvHelpBubbleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false means the call returns the new root, not parent, which is
    // what bind needs.
    View root = inflater.inflate(R.layout.item_rv_help_bubble, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRvHelpBubbleBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.img_item_bubble;
      AppCompatImageView imgItemBubble = ViewBindings.findChildViewById(rootView, id);
      if (imgItemBubble == null) {
        break missingId;
      }

      id = R.id.tv_item_bubble_time;
      TextView tvItemBubbleTime = ViewBindings.findChildViewById(rootView, id);
      if (tvItemBubbleTime == null) {
        break missingId;
      }

      id = R.id.tv_item_bubble_title;
      TextView tvItemBubbleTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvItemBubbleTitle == null) {
        break missingId;
      }

      // The cast requires the inflated or supplied root to be a RelativeLayout; any other root
      // type throws ClassCastException here.
      return new ItemRvHelpBubbleBinding((RelativeLayout) rootView, imgItemBubble, tvItemBubbleTime,
          tvItemBubbleTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
