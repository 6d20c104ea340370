/*
 * Binds the dialog_img_correction layout, a ConstraintLayout holding a crop image view and two
 * styled text buttons, to typed final fields. inflate produces the view tree and hands its root to
 * bind. bind finds the cancel, ok and image views in that order and stops at the first missing one
 * with a NullPointerException naming its id.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RTextView;

import me.pqpo.smartcropperlib.view.CropImageView;

public final class DialogImgCorrectionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RTextView btnCancel;

  @NonNull
  public final RTextView btnOk;

  @NonNull
  public final CropImageView civImg;

  /**
   * Only bind calls this, with all three views already confirmed non-null.
   */
  private DialogImgCorrectionBinding(@NonNull ConstraintLayout rootView,
      @NonNull RTextView btnCancel, @NonNull RTextView btnOk, @NonNull CropImageView civImg) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.civImg = civImg;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogImgCorrectionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogImgCorrectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached; with attachToParent true the root is added to parent next, so parent must
    // then be non-null.
    View root = inflater.inflate(R.layout.dialog_img_correction, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogImgCorrectionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_cancel;
      RTextView btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      RTextView btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.civ_img;
      // civ_img must be a CropImageView or a subclass, or the cast on assignment throws
      // ClassCastException.
      CropImageView civImg = ViewBindings.findChildViewById(rootView, id);
      if (civImg == null) {
        break missingId;
      }

      // Reached only when all three lookups succeed; a root that is not a ConstraintLayout throws
      // ClassCastException on this cast.
      return new DialogImgCorrectionBinding((ConstraintLayout) rootView, btnCancel, btnOk, civImg);
    }
    // id holds the id of the failed lookup, set just before its break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
