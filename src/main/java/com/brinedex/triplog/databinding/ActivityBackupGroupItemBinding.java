/*
 * Binds the activity_backup_group_item layout, a ConstraintLayout root holding an expand image and
 * a group name text view. Instances come from inflate, which may also attach the root to a parent,
 * or from bind on an existing view. In both cases both children must be present, or bind throws a
 * NullPointerException naming the first missing id.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class ActivityBackupGroupItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imgGroupExpand;

  @NonNull
  public final TextView txtBackupGroupName;

  /**
   * Reached only through bind, once both lookups have returned non-null views.
   */
  private ActivityBackupGroupItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imgGroupExpand, @NonNull TextView txtBackupGroupName) {
    this.rootView = rootView;
    this.imgGroupExpand = imgGroupExpand;
    this.txtBackupGroupName = txtBackupGroupName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBackupGroupItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBackupGroupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent only supplies layout parameters here; attachment happens in the next step,
    // which needs the parent to be non-null.
    View root = inflater.inflate(R.layout.activity_backup_group_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBackupGroupItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The image is looked up first, so when both views are missing the exception reports
      // img_group_expand.
      id = R.id.img_group_expand;
      AppCompatImageView imgGroupExpand = ViewBindings.findChildViewById(rootView, id);
      if (imgGroupExpand == null) {
        break missingId;
      }

      id = R.id.txt_backup_group_name;
      TextView txtBackupGroupName = ViewBindings.findChildViewById(rootView, id);
      if (txtBackupGroupName == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout.
      return new ActivityBackupGroupItemBinding((ConstraintLayout) rootView, imgGroupExpand,
          txtBackupGroupName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
