/*
 * Binds the expense-form version of a custom-field row. It uses the same three ids as the plain
 * row, but the value is a Material TextInputEditText and the root is a FrameLayout. bind looks up
 * the children and throws on the first absent one. It is the only path to the private constructor.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.google.android.material.textfield.TextInputEditText;

public final class RvItemCustomFieldExpenseBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextInputEditText etCustomData;

  @NonNull
  public final ImageButton imgCustomAdd;

  @NonNull
  public final TextView tvCustomName;

  private RvItemCustomFieldExpenseBinding(@NonNull FrameLayout rootView,
      @NonNull TextInputEditText etCustomData, @NonNull ImageButton imgCustomAdd,
      @NonNull TextView tvCustomName) {
    this.rootView = rootView;
    this.etCustomData = etCustomData;
    this.imgCustomAdd = imgCustomAdd;
    this.tvCustomName = tvCustomName;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemCustomFieldExpenseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemCustomFieldExpenseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The row is inflated detached and, if asked, attached by the addView below, so the returned
    // binding always wraps the row rather than parent.
    View root = inflater.inflate(R.layout.rv_item_custom_field_expense, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemCustomFieldExpenseBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.et_custom_data;
      // The view found is cast to the declared type at this assignment. A view under
      // et_custom_data that is not a TextInputEditText throws ClassCastException here instead of
      // taking the missing-view path.
      TextInputEditText etCustomData = ViewBindings.findChildViewById(rootView, id);
      if (etCustomData == null) {
        break missingId;
      }

      id = R.id.img_custom_add;
      ImageButton imgCustomAdd = ViewBindings.findChildViewById(rootView, id);
      if (imgCustomAdd == null) {
        break missingId;
      }

      id = R.id.tv_custom_name;
      TextView tvCustomName = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomName == null) {
        break missingId;
      }

      // The root cast to FrameLayout comes last. A root of another layout type passes every lookup
      // and then throws ClassCastException here.
      return new RvItemCustomFieldExpenseBinding((FrameLayout) rootView, etCustomData, imgCustomAdd,
          tvCustomName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
