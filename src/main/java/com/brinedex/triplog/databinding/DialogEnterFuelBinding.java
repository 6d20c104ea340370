/*
 * Binds the dialog_enter_fuel layout to typed fields: the two styled text views
 * img_fuel_add_manual and img_fuel_add_photo, a cancel control, and the LinearLayout root, which
 * is also exposed as llExpenseAdd. bind looks up three children in order and throws
 * NullPointerException naming the first missing id. inflate creates the layout and passes its root
 * to bind.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RTextView;

public final class DialogEnterFuelBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RTextView imgFuelAddManual;

  @NonNull
  public final RTextView imgFuelAddPhoto;

  @NonNull
  public final LinearLayout llExpenseAdd;

  @NonNull
  public final RTextView rtvCancel;

  /**
   * Built only by bind, so llExpenseAdd and rootView are the same LinearLayout instance.
   */
  private DialogEnterFuelBinding(@NonNull LinearLayout rootView,
      @NonNull RTextView imgFuelAddManual, @NonNull RTextView imgFuelAddPhoto,
      @NonNull LinearLayout llExpenseAdd, @NonNull RTextView rtvCancel) {
    this.rootView = rootView;
    this.imgFuelAddManual = imgFuelAddManual;
    this.imgFuelAddPhoto = imgFuelAddPhoto;
    this.llExpenseAdd = llExpenseAdd;
    this.rtvCancel = rtvCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEnterFuelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEnterFuelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached so that bind always sees the layout's own root, whatever parent is
    // given.
    View root = inflater.inflate(R.layout.dialog_enter_fuel, parent, false);
    // Requires a non-null parent when true, because addView on null throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEnterFuelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.img_fuel_add_manual;
      RTextView imgFuelAddManual = ViewBindings.findChildViewById(rootView, id);
      if (imgFuelAddManual == null) {
        break missingId;
      }

      id = R.id.img_fuel_add_photo;
      RTextView imgFuelAddPhoto = ViewBindings.findChildViewById(rootView, id);
      if (imgFuelAddPhoto == null) {
        break missingId;
      }

      // Reuses the root instead of searching for it, since findChildViewById only looks below
      // rootView; a root that is not a LinearLayout throws ClassCastException here.
      LinearLayout llExpenseAdd = (LinearLayout) rootView;

      id = R.id.rtv_cancel;
      RTextView rtvCancel = ViewBindings.findChildViewById(rootView, id);
      if (rtvCancel == null) {
        break missingId;
      }

      return new DialogEnterFuelBinding((LinearLayout) rootView, imgFuelAddManual, imgFuelAddPhoto,
          llExpenseAdd, rtvCancel);
    }
    // If rtv_cancel is missing, id was set to it just before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
