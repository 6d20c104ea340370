/*
 * Binds the fragment_approval_date_list_item layout, whose root must be a RelativeLayout, to typed
 * fields for its arrow image and its name text. Either inflate overload builds the view tree and
 * passes it to bind, and bind can also be called alone on a tree built elsewhere. bind finds each
 * child by ID and either returns a fully filled binding or throws, so no field of a returned
 * binding is null.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class FragmentApprovalDateListItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgApprovalDateItemArrow;

  @NonNull
  public final TextView tvApprovalDateItemName;

  private FragmentApprovalDateListItemBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgApprovalDateItemArrow, @NonNull TextView tvApprovalDateItemName) {
    this.rootView = rootView;
    this.imgApprovalDateItemArrow = imgApprovalDateItemArrow;
    this.tvApprovalDateItemName = tvApprovalDateItemName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentApprovalDateListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentApprovalDateListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater parent lets it apply the root's layout_ attributes against that parent,
    // while false stops it from attaching; the addView below attaches only on request, so
    // attachToParent true with a null parent throws NullPointerException.
    View root = inflater.inflate(R.layout.fragment_approval_date_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentApprovalDateListItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // The arrow is checked first, so if both views are absent the message names the arrow.
      id = R.id.img_approval_date_item_arrow;
      ImageView imgApprovalDateItemArrow = ViewBindings.findChildViewById(rootView, id);
      if (imgApprovalDateItemArrow == null) {
        break missingId;
      }

      id = R.id.tv_approval_date_item_name;
      TextView tvApprovalDateItemName = ViewBindings.findChildViewById(rootView, id);
      if (tvApprovalDateItemName == null) {
        break missingId;
      }

      // The cast assumes the layout root is a RelativeLayout; any other root type throws
      // ClassCastException here.
      return new FragmentApprovalDateListItemBinding((RelativeLayout) rootView,
          imgApprovalDateItemArrow, tvApprovalDateItemName);
    }
    // id still holds the ID whose lookup returned null, so the message names it, e.g.
    // "com.brinedex.triplog:id/tv_approval_date_item_name".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
