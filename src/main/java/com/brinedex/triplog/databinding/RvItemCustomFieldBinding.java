/*
 * Binds a custom-field row under a LinearLayout root: a name label, an editable value and an add
 * button. bind resolves the three children in the order edit text, button, label. The first absent
 * one ends the block, and the id held at that point becomes the exception message. The inflate
 * overloads only inflate the row and pass it to bind.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class RvItemCustomFieldBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * A plain EditText. The expense row binding looks up the same et_custom_data id but types it as
   * a TextInputEditText.
   */
  @NonNull
  public final EditText etCustomData;

  @NonNull
  public final ImageButton imgCustomAdd;

  @NonNull
  public final TextView tvCustomName;

  private RvItemCustomFieldBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etCustomData, @NonNull ImageButton imgCustomAdd,
      @NonNull TextView tvCustomName) {
    this.rootView = rootView;
    this.etCustomData = etCustomData;
    this.imgCustomAdd = imgCustomAdd;
    this.tvCustomName = tvCustomName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemCustomFieldBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached row, which the caller must add to a container before it can be shown.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemCustomFieldBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rv_item_custom_field, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemCustomFieldBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Writing id before findChildViewById is what lets the shared failure path below name this
      // view.
      id = R.id.et_custom_data;
      EditText etCustomData = ViewBindings.findChildViewById(rootView, id);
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

      return new RvItemCustomFieldBinding((LinearLayout) rootView, etCustomData, imgCustomAdd,
          tvCustomName);
    }
    // getResourceName turns the int id into its package:type/entry name. For example, the message
    // ends in id/img_custom_add when the button is the first view not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
