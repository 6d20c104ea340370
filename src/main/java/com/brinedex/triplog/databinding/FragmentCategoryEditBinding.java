/*
 * Binds the fragment_category_edit layout, whose root is a FixScrollView, to an object holding a
 * text input field, a SpinnerView and a SwitchButton. The inflate overloads inflate that layout
 * and pass its root to bind. bind checks the three children in a fixed order and either constructs
 * the object or throws a NullPointerException naming the first absent id. Instances share no
 * state, and each call returns a new object.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.FixScrollView;
import com.ralveto.triplog.views.SpinnerView;
import com.ralveto.triplog.views.SwitchButton;
import com.google.android.material.textfield.TextInputEditText;

public final class FragmentCategoryEditBinding implements ViewBinding {
  @NonNull
  private final FixScrollView rootView;

  @NonNull
  public final TextInputEditText edtCategoryName;

  @NonNull
  public final SpinnerView svCategoryEditTax;

  @NonNull
  public final SwitchButton switchCategoryEditDisabled;

  /**
   * The constructor is private and reached only from bind once all three children are found, so
   * the fields are never null.
   */
  private FragmentCategoryEditBinding(@NonNull FixScrollView rootView,
      @NonNull TextInputEditText edtCategoryName, @NonNull SpinnerView svCategoryEditTax,
      @NonNull SwitchButton switchCategoryEditDisabled) {
    this.rootView = rootView;
    this.edtCategoryName = edtCategoryName;
    this.svCategoryEditTax = svCategoryEditTax;
    this.switchCategoryEditDisabled = switchCategoryEditDisabled;
  }

  /**
   * Returns the FixScrollView type, so callers can use the root without a cast.
   */
  @Override
  @NonNull
  public FixScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCategoryEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the new views unattached; the caller must add getRoot() wherever it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCategoryEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps root equal to the inflated layout root rather than the parent, which the
    // cast in bind depends on.
    View root = inflater.inflate(R.layout.fragment_category_edit, parent, false);
    // If this is true and parent is null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCategoryEditBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first missing one breaks out and is reported by name.
    int id;
    missingId: {
      id = R.id.edt_category_name;
      TextInputEditText edtCategoryName = ViewBindings.findChildViewById(rootView, id);
      if (edtCategoryName == null) {
        break missingId;
      }

      id = R.id.sv_category_edit_tax;
      SpinnerView svCategoryEditTax = ViewBindings.findChildViewById(rootView, id);
      if (svCategoryEditTax == null) {
        break missingId;
      }

      id = R.id.switch_category_edit_disabled;
      SwitchButton switchCategoryEditDisabled = ViewBindings.findChildViewById(rootView, id);
      if (switchCategoryEditDisabled == null) {
        break missingId;
      }

      // rootView must itself be a FixScrollView, or the cast throws ClassCastException; finding
      // the children is not enough.
      return new FragmentCategoryEditBinding((FixScrollView) rootView, edtCategoryName,
          svCategoryEditTax, switchCategoryEditDisabled);
    }
    // getResourceName gives the package:type/entry form, such as
    // com.brinedex.triplog:id/sv_category_edit_tax when that lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
