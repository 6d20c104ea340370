/*
 * Binds the views of the fragment_info_charges layout, whose root is a ConstraintLayout, to five
 * final fields. inflate builds the layout without attaching it and adds it to the parent only on
 * request. It then passes the root to bind, which looks up each child by ID and either returns a
 * complete binding or throws before any object exists.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class FragmentInfoChargesBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot as a ConstraintLayout; the cast in bind enforces that
   * type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgAddCharges;

  @NonNull
  public final RecyclerView rvCharges;

  @NonNull
  public final TextView tvAddDocuments;

  @NonNull
  public final TextView tvTotal;

  /**
   * Typed as a plain View, so bind accepts a view of any class under the v_bottom ID.
   */
  @NonNull
  public final View vBottom;

  private FragmentInfoChargesBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgAddCharges, @NonNull RecyclerView rvCharges,
      @NonNull TextView tvAddDocuments, @NonNull TextView tvTotal, @NonNull View vBottom) {
    this.rootView = rootView;
    this.imgAddCharges = imgAddCharges;
    this.rvCharges = rvCharges;
    this.tvAddDocuments = tvAddDocuments;
    this.tvTotal = tvTotal;
    this.vBottom = vBottom;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInfoChargesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null. The layout is inflated unattached first
   * so that root is the layout itself rather than the parent.
   */
  @NonNull
  public static FragmentInfoChargesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_info_charges, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentInfoChargesBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; its ID is reported after the block.
    int id;
    // Lookups run in field order, and the first null breaks out with id still set to that view's
    // ID. For example, if img_add_charges is found but rv_charges is missing, id is left as
    // R.id.rv_charges.
    missingId: {
      id = R.id.img_add_charges;
      ImageView imgAddCharges = ViewBindings.findChildViewById(rootView, id);
      if (imgAddCharges == null) {
        break missingId;
      }

      id = R.id.rv_charges;
      RecyclerView rvCharges = ViewBindings.findChildViewById(rootView, id);
      if (rvCharges == null) {
        break missingId;
      }

      id = R.id.tv_add_documents;
      TextView tvAddDocuments = ViewBindings.findChildViewById(rootView, id);
      if (tvAddDocuments == null) {
        break missingId;
      }

      id = R.id.tv_total;
      TextView tvTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvTotal == null) {
        break missingId;
      }

      id = R.id.v_bottom;
      View vBottom = ViewBindings.findChildViewById(rootView, id);
      if (vBottom == null) {
        break missingId;
      }

      // The cast runs only after all five children were found, so a missing view is reported
      // before a wrong root type would be.
      return new FragmentInfoChargesBinding((ConstraintLayout) rootView, imgAddCharges, rvCharges,
          tvAddDocuments, tvTotal, vBottom);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
