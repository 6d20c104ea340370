/*
 * Wraps the refres_list_view layout, a LinearLayout root holding an image view and an inner
 * LinearLayout, and gives callers typed references to both. Either inflate overload inflates the
 * layout and hands its root to bind. bind can also be called on a view inflated elsewhere, and it
 * builds the binding only if both children are found.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class RefresListViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView ivTransactionListRefresh;

  @NonNull
  public final LinearLayout llTransactionListRefresh;

  private RefresListViewBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView ivTransactionListRefresh,
      @NonNull LinearLayout llTransactionListRefresh) {
    this.rootView = rootView;
    this.ivTransactionListRefresh = ivTransactionListRefresh;
    this.llTransactionListRefresh = llTransactionListRefresh;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RefresListViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RefresListViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Parent is passed so the inflater can build layout params for it, but attaching waits for the
    // next step. So attachToParent true needs a non-null parent, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.refres_list_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RefresListViewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup, so a break leaves it naming the first child not found. If
      // the image view exists but the inner layout does not, the message names
      // ll_transaction_list_refresh.
      id = R.id.iv_transaction_list_refresh;
      AppCompatImageView ivTransactionListRefresh = ViewBindings.findChildViewById(rootView, id);
      if (ivTransactionListRefresh == null) {
        break missingId;
      }

      id = R.id.ll_transaction_list_refresh;
      LinearLayout llTransactionListRefresh = ViewBindings.findChildViewById(rootView, id);
      if (llTransactionListRefresh == null) {
        break missingId;
      }

      return new RefresListViewBinding((LinearLayout) rootView, ivTransactionListRefresh,
          llTransactionListRefresh);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
