/*
 * Gives typed access to the views of the dialog_show_free_bean_deal layout, which has a
 * LinearLayout root. inflate creates the tree and forwards its root to bind. bind resolves five
 * required children in a fixed order and passes them to the private constructor, so no field of a
 * returned binding is null. If any child is absent, bind throws a NullPointerException naming the
 * first one missing.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RTextView;

public final class DialogShowFreeBeanDealBinding implements ViewBinding {
  /**
   * Root of the tree, returned by getRoot with its LinearLayout type.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RTextView btnDialogFreeBeacon;

  @NonNull
  public final AppCompatImageView imgDialogFreeBeacon;

  @NonNull
  public final AppCompatImageView imgDismiss;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  /**
   * Plain assignment; all checks are done in bind.
   */
  private DialogShowFreeBeanDealBinding(@NonNull LinearLayout rootView,
      @NonNull RTextView btnDialogFreeBeacon, @NonNull AppCompatImageView imgDialogFreeBeacon,
      @NonNull AppCompatImageView imgDismiss, @NonNull TextView tv1, @NonNull TextView tv2) {
    this.rootView = rootView;
    this.btnDialogFreeBeacon = btnDialogFreeBeacon;
    this.imgDialogFreeBeacon = imgDialogFreeBeacon;
    this.imgDismiss = imgDismiss;
    this.tv1 = tv1;
    this.tv2 = tv2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is left detached and gets no container layout params.
   */
  @NonNull
  public static DialogShowFreeBeanDealBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against parent for layout params but never lets the inflater attach; the root is
   * added manually when attachToParent is true, which then needs a non-null parent.
   */
  @NonNull
  public static DialogShowFreeBeanDealBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_show_free_bean_deal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The labelled block stops at the first id that is not found. For example, if img_dismiss and
   * tv_2 are both missing, the search stops at img_dismiss and the message names it.
   */
  @NonNull
  public static DialogShowFreeBeanDealBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.btn_dialog_free_beacon;
      RTextView btnDialogFreeBeacon = ViewBindings.findChildViewById(rootView, id);
      if (btnDialogFreeBeacon == null) {
        break missingId;
      }

      id = R.id.img_dialog_free_beacon;
      AppCompatImageView imgDialogFreeBeacon = ViewBindings.findChildViewById(rootView, id);
      if (imgDialogFreeBeacon == null) {
        break missingId;
      }

      id = R.id.img_dismiss;
      AppCompatImageView imgDismiss = ViewBindings.findChildViewById(rootView, id);
      if (imgDismiss == null) {
        break missingId;
      }

      id = R.id.tv_1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv_2;
      TextView tv2 = ViewBindings.findChildViewById(rootView, id);
      if (tv2 == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails this cast with ClassCastException.
      return new DialogShowFreeBeanDealBinding((LinearLayout) rootView, btnDialogFreeBeacon,
          imgDialogFreeBeacon, imgDismiss, tv1, tv2);
    }
    // id still holds the value set just before the failed lookup, so the resource name in the
    // message matches that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
