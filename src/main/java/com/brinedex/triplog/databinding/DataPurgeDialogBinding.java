/*
 * Binds the data_purge_dialog layout, a ScrollView holding six check boxes and a SpinnerView. Both
 * inflate overloads create the tree and pass it to bind. bind fetches the seven children by id in
 * declaration order and stores them with the root in final fields. Callers read the check boxes
 * and the spinner through these fields; a missing child ends bind with a NullPointerException
 * naming the first absent id.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.SpinnerView;

public final class DataPurgeDialogBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final CheckBox chkPurgeExpense;

  @NonNull
  public final CheckBox chkPurgeGas;

  @NonNull
  public final CheckBox chkPurgeLocation;

  @NonNull
  public final CheckBox chkPurgeStatemileage;

  @NonNull
  public final CheckBox chkPurgeTaxrate;

  @NonNull
  public final CheckBox chkPurgeTrip;

  /**
   * SpinnerView is imported from another package; a view of another class under sv_purge_year
   * fails in bind with ClassCastException.
   */
  @NonNull
  public final SpinnerView svPurgeYear;

  private DataPurgeDialogBinding(@NonNull ScrollView rootView, @NonNull CheckBox chkPurgeExpense,
      @NonNull CheckBox chkPurgeGas, @NonNull CheckBox chkPurgeLocation,
      @NonNull CheckBox chkPurgeStatemileage, @NonNull CheckBox chkPurgeTaxrate,
      @NonNull CheckBox chkPurgeTrip, @NonNull SpinnerView svPurgeYear) {
    this.rootView = rootView;
    this.chkPurgeExpense = chkPurgeExpense;
    this.chkPurgeGas = chkPurgeGas;
    this.chkPurgeLocation = chkPurgeLocation;
    this.chkPurgeStatemileage = chkPurgeStatemileage;
    this.chkPurgeTaxrate = chkPurgeTaxrate;
    this.chkPurgeTrip = chkPurgeTrip;
    this.svPurgeYear = svPurgeYear;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DataPurgeDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DataPurgeDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout parameters here; the view is added below only when attachToParent
    // is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.data_purge_dialog, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DataPurgeDialogBinding bind(@NonNull View rootView) {
    // id holds the view that could not be found when the block is left early.
    int id;
    missingId: {
      // Only the first absent id is reported: with chk_purge_gas and sv_purge_year both missing,
      // bind stops at chk_purge_gas and never tries the spinner.
      id = R.id.chk_purge_expense;
      CheckBox chkPurgeExpense = ViewBindings.findChildViewById(rootView, id);
      if (chkPurgeExpense == null) {
        break missingId;
      }

      id = R.id.chk_purge_gas;
      CheckBox chkPurgeGas = ViewBindings.findChildViewById(rootView, id);
      if (chkPurgeGas == null) {
        break missingId;
      }

      id = R.id.chk_purge_location;
      CheckBox chkPurgeLocation = ViewBindings.findChildViewById(rootView, id);
      if (chkPurgeLocation == null) {
        break missingId;
      }

      id = R.id.chk_purge_statemileage;
      CheckBox chkPurgeStatemileage = ViewBindings.findChildViewById(rootView, id);
      if (chkPurgeStatemileage == null) {
        break missingId;
      }

      id = R.id.chk_purge_taxrate;
      CheckBox chkPurgeTaxrate = ViewBindings.findChildViewById(rootView, id);
      if (chkPurgeTaxrate == null) {
        break missingId;
      }

      id = R.id.chk_purge_trip;
      CheckBox chkPurgeTrip = ViewBindings.findChildViewById(rootView, id);
      if (chkPurgeTrip == null) {
        break missingId;
      }

      // The spinner is looked up last, so it is checked only after all six check boxes were found.
      id = R.id.sv_purge_year;
      SpinnerView svPurgeYear = ViewBindings.findChildViewById(rootView, id);
      if (svPurgeYear == null) {
        break missingId;
      }

      // The ScrollView cast runs only after every child is found, so a wrong root class surfaces
      // as ClassCastException rather than the missing-id message.
      return new DataPurgeDialogBinding((ScrollView) rootView, chkPurgeExpense, chkPurgeGas,
          chkPurgeLocation, chkPurgeStatemileage, chkPurgeTaxrate, chkPurgeTrip, svPurgeYear);
    }
    // id keeps the value of the failed step, and getResourceName gives its readable name for the
    // exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
