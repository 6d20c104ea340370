/*
 * Wraps one attachment list row so callers can reach its RelativeLayout root, image and name views
 * without searching for them again. Both inflate overloads lead into bind. bind resolves each
 * child by id once and throws if any is absent. Because the constructor is private, bind is the
 * only way an instance is made.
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

public final class RvItemAttachmentsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView ivRvAttachments;

  @NonNull
  public final TextView tvRvAttachmentsName;

  private RvItemAttachmentsBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView ivRvAttachments, @NonNull TextView tvRvAttachmentsName) {
    this.rootView = rootView;
    this.ivRvAttachments = ivRvAttachments;
    this.tvRvAttachmentsName = tvRvAttachmentsName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemAttachmentsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the row gets no layout params from a container and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemAttachmentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches here, even when attachToParent is true, because the addView below
    // does that step. So parent must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.rv_item_attachments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemAttachmentsBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break leaves it holding the first view not found. For
    // example, with the image present but the text view absent, the message ends in a name of the
    // form package:id/tv_rv_attachments_name.
    missingId: {
      id = R.id.iv_rv_attachments;
      AppCompatImageView ivRvAttachments = ViewBindings.findChildViewById(rootView, id);
      if (ivRvAttachments == null) {
        break missingId;
      }

      id = R.id.tv_rv_attachments_name;
      TextView tvRvAttachmentsName = ViewBindings.findChildViewById(rootView, id);
      if (tvRvAttachmentsName == null) {
        break missingId;
      }

      return new RvItemAttachmentsBinding((RelativeLayout) rootView, ivRvAttachments,
          tvRvAttachmentsName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
