/*
 * Holds the views of a single row layout: two AppCompatImageViews and a name TextView under a
 * LinearLayout root. inflate creates the row and bind wires up its three children. bind throws on
 * the first child ID it cannot find.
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

public final class ActivityTransactiontypeChildBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The two image views are separate children. bind requires both, even if one is hidden at run
   * time.
   */
  @NonNull
  public final AppCompatImageView imgTransactiontype;

  @NonNull
  public final AppCompatImageView ivTransactiontypeChildSelected;

  @NonNull
  public final TextView tvTransactiontypeChildName;

  /**
   * The constructor is private, so rows are obtained only through inflate or bind.
   */
  private ActivityTransactiontypeChildBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imgTransactiontype,
      @NonNull AppCompatImageView ivTransactiontypeChildSelected,
      @NonNull TextView tvTransactiontypeChildName) {
    this.rootView = rootView;
    this.imgTransactiontype = imgTransactiontype;
    this.ivTransactiontypeChildSelected = ivTransactiontypeChildSelected;
    this.tvTransactiontypeChildName = tvTransactiontypeChildName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTransactiontypeChildBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the row's root gets no LayoutParams from any container at inflation time.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTransactiontypeChildBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing a parent with attachToParent false gives the row LayoutParams matching that parent
    // without adding it. That pair of arguments is how a row is inflated for a container that adds
    // it later.
    View root = inflater.inflate(R.layout.activity_transactiontype_child, parent, false);
    if (attachToParent) {
      // This branch needs a non-null parent. Once the row is attached, it must not be added to
      // another parent as well.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTransactiontypeChildBinding bind(@NonNull View rootView) {
    int id;
    // id keeps the last ID tried. If img_transactiontype is found but
    // iv_transactiontype_child_selected is not, the exception names
    // iv_transactiontype_child_selected.
    missingId: {
      id = R.id.img_transactiontype;
      AppCompatImageView imgTransactiontype = ViewBindings.findChildViewById(rootView, id);
      if (imgTransactiontype == null) {
        break missingId;
      }

      id = R.id.iv_transactiontype_child_selected;
      AppCompatImageView ivTransactiontypeChildSelected = ViewBindings.findChildViewById(rootView, id);
      if (ivTransactiontypeChildSelected == null) {
        break missingId;
      }

      id = R.id.tv_transactiontype_child_name;
      TextView tvTransactiontypeChildName = ViewBindings.findChildViewById(rootView, id);
      if (tvTransactiontypeChildName == null) {
        break missingId;
      }

      // This cast to LinearLayout fails if the row layout's root is a different view type.
      return new ActivityTransactiontypeChildBinding((LinearLayout) rootView, imgTransactiontype,
          ivTransactiontypeChildSelected, tvTransactiontypeChildName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
