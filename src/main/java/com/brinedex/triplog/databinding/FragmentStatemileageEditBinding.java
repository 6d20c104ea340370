/*
 * Inflates the statemileage edit form under a ScrollView root and exposes its three text input
 * fields, two SpinnerView fields and one TextView as final fields. Both inflate methods delegate
 * to bind, which checks the six ids in a fixed order before building the object. A caller
 * therefore gets either a fully populated binding or a NullPointerException. Nothing is cached:
 * each call inflates or searches anew and returns a new instance.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.SpinnerView;
import com.google.android.material.textfield.TextInputEditText;

public final class FragmentStatemileageEditBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextInputEditText edtStatemileageEditDate;

  @NonNull
  public final TextInputEditText edtStatemileageEditHighways;

  @NonNull
  public final TextInputEditText edtStatemileageEditMileage;

  @NonNull
  public final SpinnerView svStatemileageEditState;

  @NonNull
  public final SpinnerView svStatemileageEditVehicle;

  @NonNull
  public final TextView tvStatemileageEditLength;

  /**
   * The constructor is private, so the only route to an instance is bind, which has already
   * checked that every argument is non-null.
   */
  private FragmentStatemileageEditBinding(@NonNull ScrollView rootView,
      @NonNull TextInputEditText edtStatemileageEditDate,
      @NonNull TextInputEditText edtStatemileageEditHighways,
      @NonNull TextInputEditText edtStatemileageEditMileage,
      @NonNull SpinnerView svStatemileageEditState, @NonNull SpinnerView svStatemileageEditVehicle,
      @NonNull TextView tvStatemileageEditLength) {
    this.rootView = rootView;
    this.edtStatemileageEditDate = edtStatemileageEditDate;
    this.edtStatemileageEditHighways = edtStatemileageEditHighways;
    this.edtStatemileageEditMileage = edtStatemileageEditMileage;
    this.svStatemileageEditState = svStatemileageEditState;
    this.svStatemileageEditVehicle = svStatemileageEditVehicle;
    this.tvStatemileageEditLength = tvStatemileageEditLength;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentStatemileageEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root gets no layout parameters from a container and is not attached;
    // the caller adds getRoot() to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentStatemileageEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the returned view as the layout root. If the
    // inflater attached it, inflate would return parent, and bind would receive the parent instead
    // of the ScrollView.
    View root = inflater.inflate(R.layout.fragment_statemileage_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentStatemileageEditBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one is reported by its id.
    int id;
    // id is assigned before every lookup so that, after a break, it still holds the id that
    // failed. If both the date and the mileage fields were absent, only the date id is reported
    // because it is checked first.
    missingId: {
      id = R.id.edt_statemileage_edit_date;
      TextInputEditText edtStatemileageEditDate = ViewBindings.findChildViewById(rootView, id);
      if (edtStatemileageEditDate == null) {
        break missingId;
      }

      id = R.id.edt_statemileage_edit_highways;
      TextInputEditText edtStatemileageEditHighways = ViewBindings.findChildViewById(rootView, id);
      if (edtStatemileageEditHighways == null) {
        break missingId;
      }

      id = R.id.edt_statemileage_edit_mileage;
      TextInputEditText edtStatemileageEditMileage = ViewBindings.findChildViewById(rootView, id);
      if (edtStatemileageEditMileage == null) {
        break missingId;
      }

      id = R.id.sv_statemileage_edit_state;
      // findChildViewById infers SpinnerView from the assignment target, so a view with this id
      // but of another type surfaces as a ClassCastException rather than as a missing id.
      SpinnerView svStatemileageEditState = ViewBindings.findChildViewById(rootView, id);
      if (svStatemileageEditState == null) {
        break missingId;
      }

      id = R.id.sv_statemileage_edit_vehicle;
      SpinnerView svStatemileageEditVehicle = ViewBindings.findChildViewById(rootView, id);
      if (svStatemileageEditVehicle == null) {
        break missingId;
      }

      id = R.id.tv_statemileage_edit_length;
      TextView tvStatemileageEditLength = ViewBindings.findChildViewById(rootView, id);
      if (tvStatemileageEditLength == null) {
        break missingId;
      }

      // This cast assumes the layout's root element is a ScrollView.
      return new FragmentStatemileageEditBinding((ScrollView) rootView, edtStatemileageEditDate,
          edtStatemileageEditHighways, edtStatemileageEditMileage, svStatemileageEditState,
          svStatemileageEditVehicle, tvStatemileageEditLength);
    }
    // getResourceName turns the int id into text of the form package:id/entry, for example a name
    // ending in id/sv_statemileage_edit_vehicle when that spinner is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
