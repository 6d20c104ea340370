/*
 * Gives typed access to the rv_item_select_customer layout: two image views and two name text
 * views under a ConstraintLayout root. Callers get a binding from inflate, which creates the
 * layout and calls bind, or from bind on an existing view. getRoot returns the top view.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class RvItemSelectCustomerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgCustomer;

  @NonNull
  public final ImageView imgSelect;

  @NonNull
  public final TextView tvCustomerCName;

  @NonNull
  public final TextView tvCustomerName;

  private RvItemSelectCustomerBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgCustomer, @NonNull ImageView imgSelect,
      @NonNull TextView tvCustomerCName, @NonNull TextView tvCustomerName) {
    this.rootView = rootView;
    this.imgCustomer = imgCustomer;
    this.imgSelect = imgSelect;
    this.tvCustomerCName = tvCustomerCName;
    this.tvCustomerName = tvCustomerName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemSelectCustomerBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root has no container to derive layout parameters from and
    // is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemSelectCustomerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeping the attach step out of inflate makes it return this layout's root, which bind needs,
    // rather than parent.
    View root = inflater.inflate(R.layout.rv_item_select_customer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemSelectCustomerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step assigns id first and breaks out on a null result, so at most one missing child is
    // ever reported. It is the first missing one in the order img_customer, img_select,
    // tv_customer_c_name, tv_customer_name.
    missingId: {
      id = R.id.img_customer;
      ImageView imgCustomer = ViewBindings.findChildViewById(rootView, id);
      if (imgCustomer == null) {
        break missingId;
      }

      id = R.id.img_select;
      ImageView imgSelect = ViewBindings.findChildViewById(rootView, id);
      if (imgSelect == null) {
        break missingId;
      }

      id = R.id.tv_customer_c_name;
      TextView tvCustomerCName = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomerCName == null) {
        break missingId;
      }

      id = R.id.tv_customer_name;
      TextView tvCustomerName = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomerName == null) {
        break missingId;
      }

      // All four children were found. The cast assumes the root is a ConstraintLayout and throws
      // ClassCastException otherwise.
      return new RvItemSelectCustomerBinding((ConstraintLayout) rootView, imgCustomer, imgSelect,
          tvCustomerCName, tvCustomerName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
