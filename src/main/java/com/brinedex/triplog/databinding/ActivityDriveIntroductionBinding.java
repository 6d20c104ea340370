/*
 * Binds the activity_drive_introduction layout, whose root is a FixScrollView rather than a
 * LinearLayout, and exposes one RTextView and two image views found inside it. inflate loads the
 * layout and passes the root to bind. bind looks up the three ids in order and builds the binding
 * only if all are found; otherwise it throws with the name of the first missing id.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.FixScrollView;
import com.ruffian.library.widget.RTextView;

public final class ActivityDriveIntroductionBinding implements ViewBinding {
  /**
   * Typed FixScrollView, so getRoot returns that type and callers need no cast.
   */
  @NonNull
  private final FixScrollView rootView;

  @NonNull
  public final RTextView btnDriveIntroduction;

  @NonNull
  public final AppCompatImageView imgDriveIntroduction;

  @NonNull
  public final AppCompatImageView imgDriveIntroductionClear;

  private ActivityDriveIntroductionBinding(@NonNull FixScrollView rootView,
      @NonNull RTextView btnDriveIntroduction, @NonNull AppCompatImageView imgDriveIntroduction,
      @NonNull AppCompatImageView imgDriveIntroductionClear) {
    this.rootView = rootView;
    this.btnDriveIntroduction = btnDriveIntroduction;
    this.imgDriveIntroduction = imgDriveIntroduction;
    this.imgDriveIntroductionClear = imgDriveIntroductionClear;
  }

  @Override
  @NonNull
  public FixScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDriveIntroductionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent; the returned root is detached and must be placed by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDriveIntroductionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null because addView is called on it after
    // inflation.
    View root = inflater.inflate(R.layout.activity_drive_introduction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDriveIntroductionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Checked in order: btn_drive_introduction, then img_drive_introduction, then
    // img_drive_introduction_clear. If only the last is missing, its id is the one reported.
    missingId: {
      id = R.id.btn_drive_introduction;
      RTextView btnDriveIntroduction = ViewBindings.findChildViewById(rootView, id);
      if (btnDriveIntroduction == null) {
        break missingId;
      }

      id = R.id.img_drive_introduction;
      AppCompatImageView imgDriveIntroduction = ViewBindings.findChildViewById(rootView, id);
      if (imgDriveIntroduction == null) {
        break missingId;
      }

      id = R.id.img_drive_introduction_clear;
      AppCompatImageView imgDriveIntroductionClear = ViewBindings.findChildViewById(rootView, id);
      if (imgDriveIntroductionClear == null) {
        break missingId;
      }

      // The cast requires the root passed to bind to be a FixScrollView; a root of another type
      // throws ClassCastException here, even after all three lookups pass.
      return new ActivityDriveIntroductionBinding((FixScrollView) rootView, btnDriveIntroduction,
          imgDriveIntroduction, imgDriveIntroductionClear);
    }
    // The message carries the resource name of the first id that was not found, not the numeric
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
