/*
 * Holds direct references to the five child views of the activity_crop_image layout, so callers
 * reach them through fields instead of repeated id lookups. Both inflate overloads load the layout
 * and pass its root to bind. bind finds each view by id in a fixed order and builds the binding
 * only when all five exist; otherwise it throws, naming the first missing id. getRoot hands back
 * the root LinearLayout.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.DisSystemGestureCropImageView;
import com.ralveto.triplog.views.TitleBarView;
import com.ruffian.library.widget.RTextView;

public final class ActivityCropImageBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; typed LinearLayout because bind casts the root to
   * that type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageButton btnCropLeftRotation;

  @NonNull
  public final AppCompatImageButton btnCropRightRotation;

  @NonNull
  public final RTextView btnCropSave;

  @NonNull
  public final DisSystemGestureCropImageView civCrop;

  @NonNull
  public final TitleBarView tbvTitleImgCrop;

  /**
   * Private, so instances come only from bind after every view has been found, which is what lets
   * each field be marked non-null.
   */
  private ActivityCropImageBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageButton btnCropLeftRotation,
      @NonNull AppCompatImageButton btnCropRightRotation, @NonNull RTextView btnCropSave,
      @NonNull DisSystemGestureCropImageView civCrop, @NonNull TitleBarView tbvTitleImgCrop) {
    this.rootView = rootView;
    this.btnCropLeftRotation = btnCropLeftRotation;
    this.btnCropRightRotation = btnCropRightRotation;
    this.btnCropSave = btnCropSave;
    this.civCrop = civCrop;
    this.tbvTitleImgCrop = tbvTitleImgCrop;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCropImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCropImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed with attach set to false so it can supply layout parameters while
    // attaching happens here; attachToParent may be true only when parent is non-null, since
    // addView is called on it.
    View root = inflater.inflate(R.layout.activity_crop_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCropImageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_crop_left_rotation;
      AppCompatImageButton btnCropLeftRotation = ViewBindings.findChildViewById(rootView, id);
      if (btnCropLeftRotation == null) {
        break missingId;
      }

      id = R.id.btn_crop_right_rotation;
      AppCompatImageButton btnCropRightRotation = ViewBindings.findChildViewById(rootView, id);
      if (btnCropRightRotation == null) {
        break missingId;
      }

      id = R.id.btn_crop_save;
      RTextView btnCropSave = ViewBindings.findChildViewById(rootView, id);
      if (btnCropSave == null) {
        break missingId;
      }

      id = R.id.civ_crop;
      DisSystemGestureCropImageView civCrop = ViewBindings.findChildViewById(rootView, id);
      if (civCrop == null) {
        break missingId;
      }

      id = R.id.tbv_title_img_crop;
      TitleBarView tbvTitleImgCrop = ViewBindings.findChildViewById(rootView, id);
      if (tbvTitleImgCrop == null) {
        break missingId;
      }

      // Reached only after all five lookups succeed; the cast throws ClassCastException if the
      // root passed in is not a LinearLayout.
      return new ActivityCropImageBinding((LinearLayout) rootView, btnCropLeftRotation,
          btnCropRightRotation, btnCropSave, civCrop, tbvTitleImgCrop);
    }
    // For example, if both rotation buttons are found but btn_crop_save is not, id still holds
    // R.id.btn_crop_save, so the message names that entry in package:type/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
