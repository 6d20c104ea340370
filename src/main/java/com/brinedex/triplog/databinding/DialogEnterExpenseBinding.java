/*
 * Binds the dialog_enter_expense layout: two styled text options, a cancel control and the
 * LinearLayout root. bind finds three children by id, while the root is bound twice, as rootView
 * and as llExpenseAdd. inflate inflates the layout detached and then delegates to bind.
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

public final class DialogEnterExpenseBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RTextView imgExpenseAddManual;

  @NonNull
  public final RTextView imgExpenseAddPhoto;

  @NonNull
  public final LinearLayout llExpenseAdd;

  @NonNull
  public final RTextView rtvCancel;

  /**
   * rootView and llExpenseAdd receive the same object when the binding is built by bind.
   */
  private DialogEnterExpenseBinding(@NonNull LinearLayout rootView,
      @NonNull RTextView imgExpenseAddManual, @NonNull RTextView imgExpenseAddPhoto,
      @NonNull LinearLayout llExpenseAdd, @NonNull RTextView rtvCancel) {
    this.rootView = rootView;
    this.imgExpenseAddManual = imgExpenseAddManual;
    this.imgExpenseAddPhoto = imgExpenseAddPhoto;
    this.llExpenseAdd = llExpenseAdd;
    this.rtvCancel = rtvCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEnterExpenseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEnterExpenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params; the root is attached below if requested.
    View root = inflater.inflate(R.layout.dialog_enter_expense, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEnterExpenseBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.img_expense_add_manual;
      RTextView imgExpenseAddManual = ViewBindings.findChildViewById(rootView, id);
      if (imgExpenseAddManual == null) {
        break missingId;
      }

      id = R.id.img_expense_add_photo;
      RTextView imgExpenseAddPhoto = ViewBindings.findChildViewById(rootView, id);
      if (imgExpenseAddPhoto == null) {
        break missingId;
      }

      // There is no lookup here: the root itself is taken as llExpenseAdd, because
      // findChildViewById searches only below the root and could not return it. id keeps
      // img_expense_add_photo's value until the next step.
      LinearLayout llExpenseAdd = (LinearLayout) rootView;

      id = R.id.rtv_cancel;
      RTextView rtvCancel = ViewBindings.findChildViewById(rootView, id);
      if (rtvCancel == null) {
        break missingId;
      }

      // If the root is not a LinearLayout, the cast at the llExpenseAdd step has already thrown
      // ClassCastException before this point.
      return new DialogEnterExpenseBinding((LinearLayout) rootView, imgExpenseAddManual,
          imgExpenseAddPhoto, llExpenseAdd, rtvCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
