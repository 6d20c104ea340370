/*
 * Binds a list-dialog row whose root is an RLinearLayout holding a MaterialCheckBox, a
 * MaterialRadioButton and a TextView. inflate creates the row and calls bind. bind finds the three
 * children by id and either returns a binding that exposes all of them or throws if one is absent.
 * Both selection widgets are therefore always present in a binding.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.ruffian.library.widget.RLinearLayout;

public final class RvItemNormalListDialogBinding implements ViewBinding {
  @NonNull
  private final RLinearLayout rootView;

  @NonNull
  public final MaterialCheckBox checkboxSelect;

  @NonNull
  public final MaterialRadioButton imgSelect;

  @NonNull
  public final TextView tvItem;

  private RvItemNormalListDialogBinding(@NonNull RLinearLayout rootView,
      @NonNull MaterialCheckBox checkboxSelect, @NonNull MaterialRadioButton imgSelect,
      @NonNull TextView tvItem) {
    this.rootView = rootView;
    this.checkboxSelect = checkboxSelect;
    this.imgSelect = imgSelect;
    this.tvItem = tvItem;
  }

  @Override
  @NonNull
  public RLinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemNormalListDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemNormalListDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is deferred, so the inflater returns the row's own root. parent, if given, only
    // informs the root's layout parameters here.
    View root = inflater.inflate(R.layout.rv_item_normal_list_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemNormalListDialogBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run checkbox_select, img_select, then tv_item. The first one not found ends the
    // block early, and its id is the one reported.
    missingId: {
      id = R.id.checkbox_select;
      MaterialCheckBox checkboxSelect = ViewBindings.findChildViewById(rootView, id);
      if (checkboxSelect == null) {
        break missingId;
      }

      id = R.id.img_select;
      MaterialRadioButton imgSelect = ViewBindings.findChildViewById(rootView, id);
      if (imgSelect == null) {
        break missingId;
      }

      id = R.id.tv_item;
      TextView tvItem = ViewBindings.findChildViewById(rootView, id);
      if (tvItem == null) {
        break missingId;
      }

      // The cast requires the layout's root to be an RLinearLayout.
      return new RvItemNormalListDialogBinding((RLinearLayout) rootView, checkboxSelect, imgSelect,
          tvItem);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
