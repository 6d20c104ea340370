/*
 * Gives typed access to one attachment row: a ConstraintLayout root holding three ImageViews and
 * one TextView. inflate creates the row, optionally adds it to a parent, and hands it to bind.
 * bind looks up the four children in a fixed order and throws, naming the first missing id.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class ItemAttachmentsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgAttDel;

  @NonNull
  public final ImageView imgAttIcon;

  @NonNull
  public final ImageView imgAttRename;

  @NonNull
  public final TextView tvAttName;

  private ItemAttachmentsBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView imgAttDel,
      @NonNull ImageView imgAttIcon, @NonNull ImageView imgAttRename, @NonNull TextView tvAttName) {
    this.rootView = rootView;
    this.imgAttDel = imgAttDel;
    this.imgAttIcon = imgAttIcon;
    this.imgAttRename = imgAttRename;
    this.tvAttName = tvAttName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAttachmentsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAttachmentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent so the row's layout parameters can be resolved against it, but never attaches
    // during inflation. Attaching happens just after through addView, so parent must be non-null
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.item_attachments, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAttachmentsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing child view.
    int id;
    // id always names the lookup in progress, so a break leaves it pointing at the absent view.
    // For example, with img_att_rename missing, the error message ends in id/img_att_rename.
    missingId: {
      id = R.id.img_att_del;
      ImageView imgAttDel = ViewBindings.findChildViewById(rootView, id);
      if (imgAttDel == null) {
        break missingId;
      }

      id = R.id.img_att_icon;
      ImageView imgAttIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgAttIcon == null) {
        break missingId;
      }

      id = R.id.img_att_rename;
      ImageView imgAttRename = ViewBindings.findChildViewById(rootView, id);
      if (imgAttRename == null) {
        break missingId;
      }

      id = R.id.tv_att_name;
      TextView tvAttName = ViewBindings.findChildViewById(rootView, id);
      if (tvAttName == null) {
        break missingId;
      }

      // The root is cast only after every child is found; a root that is not a ConstraintLayout
      // fails here with ClassCastException.
      return new ItemAttachmentsBinding((ConstraintLayout) rootView, imgAttDel, imgAttIcon,
          imgAttRename, tvAttName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
