/*
 * Binds the rv_item_talk layout, a RelativeLayout root holding one RTextView and four TextViews,
 * to typed final fields. inflate builds the tree and passes its root to bind. bind looks up the
 * five children in a fixed order, stopping at the first absent one and throwing with its resource
 * name. Fields never change after the private constructor sets them, so a binding stays tied to
 * the one view tree it was built from.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RTextView;

public final class RvItemTalkBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as RTextView, so the view at rtv_item_talk_name must be that class or a subclass.
   */
  @NonNull
  public final RTextView rtvItemTalkName;

  @NonNull
  public final TextView tvItemTalkName;

  @NonNull
  public final TextView tvItemTalkReply;

  @NonNull
  public final TextView tvItemTalkTalk;

  @NonNull
  public final TextView tvItemTalkTime;

  private RvItemTalkBinding(@NonNull RelativeLayout rootView, @NonNull RTextView rtvItemTalkName,
      @NonNull TextView tvItemTalkName, @NonNull TextView tvItemTalkReply,
      @NonNull TextView tvItemTalkTalk, @NonNull TextView tvItemTalkTime) {
    this.rootView = rootView;
    this.rtvItemTalkName = rtvItemTalkName;
    this.tvItemTalkName = tvItemTalkName;
    this.tvItemTalkReply = tvItemTalkReply;
    this.tvItemTalkTalk = tvItemTalkTalk;
    this.tvItemTalkTime = tvItemTalkTime;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemTalkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemTalkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rv_item_talk, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemTalkBinding bind(@NonNull View rootView) {
    // Stops at the first required child that is missing and reports its id.
    int id;
    missingId: {
      id = R.id.rtv_item_talk_name;
      // Each result is assigned to a variable of the declared type. A view with the right id but a
      // different class therefore makes that implicit cast throw ClassCastException here, instead
      // of being reported as missing.
      RTextView rtvItemTalkName = ViewBindings.findChildViewById(rootView, id);
      if (rtvItemTalkName == null) {
        break missingId;
      }

      // The order of these lookups decides which id is reported. If both rtv_item_talk_name and
      // tv_item_talk_name are present but tv_item_talk_reply and tv_item_talk_time are missing,
      // the message names tv_item_talk_reply.
      id = R.id.tv_item_talk_name;
      TextView tvItemTalkName = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTalkName == null) {
        break missingId;
      }

      id = R.id.tv_item_talk_reply;
      TextView tvItemTalkReply = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTalkReply == null) {
        break missingId;
      }

      id = R.id.tv_item_talk_talk;
      TextView tvItemTalkTalk = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTalkTalk == null) {
        break missingId;
      }

      id = R.id.tv_item_talk_time;
      TextView tvItemTalkTime = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTalkTime == null) {
        break missingId;
      }

      return new RvItemTalkBinding((RelativeLayout) rootView, rtvItemTalkName, tvItemTalkName,
          tvItemTalkReply, tvItemTalkTalk, tvItemTalkTime);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
