/*
 * Binds the item_rv_ocr_o layout: a ConstraintLayout root with a nested ConstraintLayout, an
 * EditText, a Flow helper and two TextViews, each kept in a final field. The inflate methods build
 * the tree and call bind, which looks the five children up by id in order. bind builds the binding
 * through the private constructor only when none is missing; otherwise it throws with the missing
 * id's resource name.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.helper.widget.Flow;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class ItemRvOcrOBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout clItemOptions;

  @NonNull
  public final EditText etItemValue;

  /**
   * Flow is a ConstraintLayout helper; it is looked up by id like the other children, so the
   * layout must declare it under fl_item_options.
   */
  @NonNull
  public final Flow flItemOptions;

  @NonNull
  public final TextView tvItemKey;

  @NonNull
  public final TextView tvItemOptions;

  private ItemRvOcrOBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout clItemOptions, @NonNull EditText etItemValue,
      @NonNull Flow flItemOptions, @NonNull TextView tvItemKey, @NonNull TextView tvItemOptions) {
    this.rootView = rootView;
    this.clItemOptions = clItemOptions;
    this.etItemValue = etItemValue;
    this.flItemOptions = flItemOptions;
    this.tvItemKey = tvItemKey;
    this.tvItemOptions = tvItemOptions;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRvOcrOBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToParent true with a null parent fails at addView; with false, parent may be null.
   */
  @NonNull
  public static ItemRvOcrOBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_rv_ocr_o, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRvOcrOBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which is reported below.
    int id;
    missingId: {
      id = R.id.cl_item_options;
      ConstraintLayout clItemOptions = ViewBindings.findChildViewById(rootView, id);
      if (clItemOptions == null) {
        break missingId;
      }

      id = R.id.et_item_value;
      EditText etItemValue = ViewBindings.findChildViewById(rootView, id);
      if (etItemValue == null) {
        break missingId;
      }

      // The assignment casts the found view to Flow, so a view of another class under
      // fl_item_options throws ClassCastException rather than breaking out.
      id = R.id.fl_item_options;
      Flow flItemOptions = ViewBindings.findChildViewById(rootView, id);
      if (flItemOptions == null) {
        break missingId;
      }

      id = R.id.tv_item_key;
      TextView tvItemKey = ViewBindings.findChildViewById(rootView, id);
      if (tvItemKey == null) {
        break missingId;
      }

      id = R.id.tv_item_options;
      TextView tvItemOptions = ViewBindings.findChildViewById(rootView, id);
      if (tvItemOptions == null) {
        break missingId;
      }

      // All five lookups succeeded here; the root itself must be a ConstraintLayout for this cast
      // to pass.
      return new ItemRvOcrOBinding((ConstraintLayout) rootView, clItemOptions, etItemValue,
          flItemOptions, tvItemKey, tvItemOptions);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
