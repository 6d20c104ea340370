/*
 * Binds the activity_backup_item layout, three text views under a LinearLayout root, with names
 * for a backup's date, size and source. inflate creates the hierarchy and calls bind. bind finds
 * the three views in order and throws a NullPointerException naming the first id that is absent,
 * so a binding that is returned always has every field set.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class ActivityBackupItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView txtBackupDate;

  @NonNull
  public final TextView txtBackupSize;

  @NonNull
  public final TextView txtBackupSource;

  /**
   * Private; bind is the only caller, and it passes views already checked for null.
   */
  private ActivityBackupItemBinding(@NonNull LinearLayout rootView,
      @NonNull TextView txtBackupDate, @NonNull TextView txtBackupSize,
      @NonNull TextView txtBackupSource) {
    this.rootView = rootView;
    this.txtBackupDate = txtBackupDate;
    this.txtBackupSize = txtBackupSize;
    this.txtBackupSource = txtBackupSource;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBackupItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBackupItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated unattached and then added with addView, so a true attachToParent with a
    // null parent fails at addView.
    View root = inflater.inflate(R.layout.activity_backup_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBackupItemBinding bind(@NonNull View rootView) {
    int id;
    // For example, with txt_backup_size absent, the block exits after the second lookup,
    // txt_backup_source is never searched, and the message names txt_backup_size.
    missingId: {
      id = R.id.txt_backup_date;
      TextView txtBackupDate = ViewBindings.findChildViewById(rootView, id);
      if (txtBackupDate == null) {
        break missingId;
      }

      id = R.id.txt_backup_size;
      TextView txtBackupSize = ViewBindings.findChildViewById(rootView, id);
      if (txtBackupSize == null) {
        break missingId;
      }

      id = R.id.txt_backup_source;
      TextView txtBackupSource = ViewBindings.findChildViewById(rootView, id);
      if (txtBackupSource == null) {
        break missingId;
      }

      return new ActivityBackupItemBinding((LinearLayout) rootView, txtBackupDate, txtBackupSize,
          txtBackupSource);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
