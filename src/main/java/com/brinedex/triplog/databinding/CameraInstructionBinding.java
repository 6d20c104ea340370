/*
 * Binds the camera_instruction layout: a RelativeLayout root holding a MaterialCheckBox, an
 * RTextView and two TextViews. Both inflate overloads create the tree and pass it to bind. bind
 * looks up the four children by id, in order, and keeps them in final fields. The first child
 * missing ends the search with a NullPointerException naming its id.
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
import com.google.android.material.checkbox.MaterialCheckBox;
import com.ruffian.library.widget.RTextView;

public final class CameraInstructionBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MaterialCheckBox chkCameraInstructionSkip;

  @NonNull
  public final RTextView rtvLaunch;

  @NonNull
  public final TextView tvBody;

  @NonNull
  public final TextView tvTitle;

  private CameraInstructionBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialCheckBox chkCameraInstructionSkip, @NonNull RTextView rtvLaunch,
      @NonNull TextView tvBody, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.chkCameraInstructionSkip = chkCameraInstructionSkip;
    this.rtvLaunch = rtvLaunch;
    this.tvBody = tvBody;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CameraInstructionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CameraInstructionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout parameters here; the view is added below only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.camera_instruction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CameraInstructionBinding bind(@NonNull View rootView) {
    // id holds the view that could not be found when the block is left early.
    int id;
    missingId: {
      // Order matters for errors only: if chk_camera_instruction_skip and tv_title are both
      // absent, the message names chk_camera_instruction_skip.
      id = R.id.chk_camera_instruction_skip;
      MaterialCheckBox chkCameraInstructionSkip = ViewBindings.findChildViewById(rootView, id);
      if (chkCameraInstructionSkip == null) {
        break missingId;
      }

      id = R.id.rtv_launch;
      RTextView rtvLaunch = ViewBindings.findChildViewById(rootView, id);
      if (rtvLaunch == null) {
        break missingId;
      }

      id = R.id.tv_body;
      TextView tvBody = ViewBindings.findChildViewById(rootView, id);
      if (tvBody == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Casting the root to RelativeLayout throws ClassCastException for any other root class,
      // after all four children were found.
      return new CameraInstructionBinding((RelativeLayout) rootView, chkCameraInstructionSkip,
          rtvLaunch, tvBody, tvTitle);
    }
    // getResourceName maps the failed id to its readable name for the message; the label missingId
    // above does not clash with this local, since Java keeps labels and variables apart.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
