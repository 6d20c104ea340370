/*
 * Binds fragment_approval_activity_list_item, a RelativeLayout with an AppCompatImageView and a
 * TextView, to typed fields. inflate builds the tree and passes it to bind. bind checks the image
 * first, then the text view, and throws a NullPointerException naming the first missing ID;
 * otherwise it casts the root and builds the binding.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class FragmentApprovalActivityListItemBinding implements ViewBinding {
  /**
   * Holds the root passed to bind, cast to RelativeLayout and returned by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView imgApprovalDateItemTick;

  @NonNull
  public final TextView tvApprovalDateItemName;

  private FragmentApprovalActivityListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView imgApprovalDateItemTick,
      @NonNull TextView tvApprovalDateItemName) {
    this.rootView = rootView;
    this.imgApprovalDateItemTick = imgApprovalDateItemTick;
    this.tvApprovalDateItemName = tvApprovalDateItemName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentApprovalActivityListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentApprovalActivityListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches the view itself. The addView below needs a non-null parent if
    // attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_approval_activity_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentApprovalActivityListItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // The image is looked up first, so if both views are missing the message names
      // img_approval_date_item_tick.
      id = R.id.img_approval_date_item_tick;
      AppCompatImageView imgApprovalDateItemTick = ViewBindings.findChildViewById(rootView, id);
      if (imgApprovalDateItemTick == null) {
        break missingId;
      }

      id = R.id.tv_approval_date_item_name;
      TextView tvApprovalDateItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvApprovalDateItemName == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout only after both lookups succeed, and any other root
      // type throws a ClassCastException.
      return new FragmentApprovalActivityListItemBinding((RelativeLayout) rootView,
          imgApprovalDateItemTick, tvApprovalDateItemName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
