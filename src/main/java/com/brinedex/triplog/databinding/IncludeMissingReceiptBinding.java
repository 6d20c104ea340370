/*
 * Binds the missing receipt include, whose root is an RRelativeLayout holding an image and two
 * text views. bind looks up img_1, tv_1 and tv_2 by id, but takes rvExpenseEditReceipt from the
 * root itself, so that field and getRoot return the same object.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RRelativeLayout;

public final class IncludeMissingReceiptBinding implements ViewBinding {
  @NonNull
  private final RRelativeLayout rootView;

  @NonNull
  public final AppCompatImageView img1;

  /**
   * Same object as rootView; it is set from the root, not found by id.
   */
  @NonNull
  public final RRelativeLayout rvExpenseEditReceipt;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tv2;

  private IncludeMissingReceiptBinding(@NonNull RRelativeLayout rootView,
      @NonNull AppCompatImageView img1, @NonNull RRelativeLayout rvExpenseEditReceipt,
      @NonNull TextView tv1, @NonNull TextView tv2) {
    this.rootView = rootView;
    this.img1 = img1;
    this.rvExpenseEditReceipt = rvExpenseEditReceipt;
    this.tv1 = tv1;
    this.tv2 = tv2;
  }

  @Override
  @NonNull
  public RRelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeMissingReceiptBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeMissingReceiptBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.include_missing_receipt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeMissingReceiptBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below with its id.
    int id;
    missingId: {
      // Image first, then the two texts: with img_1 present and tv_1 absent, id is R.id.tv_1 at
      // the break and tv_2 is not searched.
      id = R.id.img_1;
      AppCompatImageView img1 = ViewBindings.findChildViewById(rootView, id);
      if (img1 == null) {
        break missingId;
      }

      // No id lookup or null check here: the root is cast directly, and a root that is not an
      // RRelativeLayout throws ClassCastException at this line, before tv_1 is searched.
      RRelativeLayout rvExpenseEditReceipt = (RRelativeLayout) rootView;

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

      return new IncludeMissingReceiptBinding((RRelativeLayout) rootView, img1,
          rvExpenseEditReceipt, tv1, tv2);
    }
    // Reached only through a break, so id is always the id whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
