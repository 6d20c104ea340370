/*
 * Keeps a LinearLayout root plus an image and a TextView from the item_rv_tax_group layout.
 * inflate builds the tree and passes it to bind, which finds the two children by id,
 * img_item_tax_group_selected first. bind throws naming the first child that is missing; otherwise
 * it wraps the three views in a binding with final fields.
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

public final class ItemRvTaxGroupBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView imgItemTaxGroupSelected;

  @NonNull
  public final TextView tvItemTaxGroup;

  private ItemRvTaxGroupBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imgItemTaxGroupSelected, @NonNull TextView tvItemTaxGroup) {
    this.rootView = rootView;
    this.imgItemTaxGroupSelected = imgItemTaxGroupSelected;
    this.tvItemTaxGroup = tvItemTaxGroup;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRvTaxGroupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passing parent with attach set to false lets the inflater build the root's layout params from
   * parent; when attachToParent is true, parent must not be null, since addView is then called on
   * it.
   */
  @NonNull
  public static ItemRvTaxGroupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_rv_tax_group, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRvTaxGroupBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.img_item_tax_group_selected;
      AppCompatImageView imgItemTaxGroupSelected = ViewBindings.findChildViewById(rootView, id);
      if (imgItemTaxGroupSelected == null) {
        break missingId;
      }

      id = R.id.tv_item_tax_group;
      TextView tvItemTaxGroup = ViewBindings.findChildViewById(rootView, id);
      if (tvItemTaxGroup == null) {
        break missingId;
      }

      return new ItemRvTaxGroupBinding((LinearLayout) rootView, imgItemTaxGroupSelected,
          tvItemTaxGroup);
    }
    // After a break, id holds the failed lookup, for example R.id.tv_item_tax_group when the image
    // was found but the text view was not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
