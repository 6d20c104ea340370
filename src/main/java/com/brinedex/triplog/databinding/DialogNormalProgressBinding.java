/*
 * Binds the dialog_normal_progress layout, a RelativeLayout root with a ContentLoadingProgressBar,
 * a container and title and body TextViews. Inflation always ends in bind, which looks up these
 * four views in order and returns the binding or throws NullPointerException naming the first
 * missing id.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RConstraintLayout;

public final class DialogNormalProgressBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Only held here; this binding never shows, hides or updates the progress bar itself.
   */
  @NonNull
  public final ContentLoadingProgressBar cpbProgress;

  @NonNull
  public final RConstraintLayout rclAll;

  @NonNull
  public final TextView tvBody;

  @NonNull
  public final TextView tvTitle;

  private DialogNormalProgressBinding(@NonNull RelativeLayout rootView,
      @NonNull ContentLoadingProgressBar cpbProgress, @NonNull RConstraintLayout rclAll,
      @NonNull TextView tvBody, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.cpbProgress = cpbProgress;
    this.rclAll = rclAll;
    this.tvBody = tvBody;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNormalProgressBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNormalProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so parent contributes only layout params; the optional add below then
    // needs parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_normal_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNormalProgressBinding bind(@NonNull View rootView) {
    int id;
    // A missing view sets id and breaks out, so the constructor call at the end of the block runs
    // only when all four were found.
    missingId: {
      ContentLoadingProgressBar cpbProgress = ViewBindings.findChildViewById(rootView, R.id.cpb_progress);
      if (cpbProgress == null) {
        id = R.id.cpb_progress;
        break missingId;
      }

      RConstraintLayout rclAll = ViewBindings.findChildViewById(rootView, R.id.rcl_all);
      if (rclAll == null) {
        id = R.id.rcl_all;
        break missingId;
      }

      TextView tvBody = ViewBindings.findChildViewById(rootView, R.id.tv_body);
      if (tvBody == null) {
        id = R.id.tv_body;
        break missingId;
      }

      TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tv_title);
      if (tvTitle == null) {
        id = R.id.tv_title;
        break missingId;
      }

      // The root must be a RelativeLayout; a root of another class throws ClassCastException here,
      // after every child lookup has passed.
      return new DialogNormalProgressBinding((RelativeLayout) rootView, cpbProgress, rclAll, tvBody,
          tvTitle);
    }
    // With cpb_progress absent, for example, id holds that id and the message names it as a full
    // package:id/ resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
