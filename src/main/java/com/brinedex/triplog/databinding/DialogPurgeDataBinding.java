/*
 * Wraps the dialog_purge_data layout, whose root is a LinearLayout, and exposes nine child views:
 * six checkboxes, two RTextView buttons and a SpinnerView. inflate builds the view tree from the
 * layout and passes its root to bind. bind looks up the ids in declaration order and either
 * returns a fully filled instance or throws at the first one that is absent. The fields are final
 * and set once by the private constructor, so callers can read them but cannot swap the views.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.SpinnerView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.ruffian.library.widget.RTextView;

public final class DialogPurgeDataBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The six checkboxes are separate views. Nothing here groups them, makes them exclusive or sets
   * their checked state.
   */
  @NonNull
  public final MaterialCheckBox chkPurgeExpense;

  @NonNull
  public final MaterialCheckBox chkPurgeGas;

  @NonNull
  public final MaterialCheckBox chkPurgeLocation;

  @NonNull
  public final MaterialCheckBox chkPurgeStatemileage;

  @NonNull
  public final MaterialCheckBox chkPurgeTaxrate;

  @NonNull
  public final MaterialCheckBox chkPurgeTrip;

  @NonNull
  public final RTextView rtvCancel;

  @NonNull
  public final RTextView rtvPurge;

  @NonNull
  public final SpinnerView svPurgeYear;

  private DialogPurgeDataBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCheckBox chkPurgeExpense, @NonNull MaterialCheckBox chkPurgeGas,
      @NonNull MaterialCheckBox chkPurgeLocation, @NonNull MaterialCheckBox chkPurgeStatemileage,
      @NonNull MaterialCheckBox chkPurgeTaxrate, @NonNull MaterialCheckBox chkPurgeTrip,
      @NonNull RTextView rtvCancel, @NonNull RTextView rtvPurge,
      @NonNull SpinnerView svPurgeYear) {
    this.rootView = rootView;
    this.chkPurgeExpense = chkPurgeExpense;
    this.chkPurgeGas = chkPurgeGas;
    this.chkPurgeLocation = chkPurgeLocation;
    this.chkPurgeStatemileage = chkPurgeStatemileage;
    this.chkPurgeTaxrate = chkPurgeTaxrate;
    this.chkPurgeTrip = chkPurgeTrip;
    this.rtvCancel = rtvCancel;
    this.rtvPurge = rtvPurge;
    this.svPurgeYear = svPurgeYear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPurgeDataBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload delegates with no parent and no attachment, so the caller places the returned
    // root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPurgeDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand after inflating, because inflating with attachment would return
    // the parent rather than this layout's root. With attachToParent true, the parent must not be
    // null.
    View root = inflater.inflate(R.layout.dialog_purge_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPurgeDataBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // The first lookup that returns null exits this block, leaving id set to the view that was not
    // found.
    missingId: {
      id = R.id.chk_purge_expense;
      MaterialCheckBox chkPurgeExpense = ViewBindings.findChildViewById(rootView, id);
      if (chkPurgeExpense == null) {
        break missingId;
      }

      id = R.id.chk_purge_gas;
      MaterialCheckBox chkPurgeGas = ViewBindings.findChildViewById(rootView, id);
      if (chkPurgeGas == null) {
        break missingId;
      }

      id = R.id.chk_purge_location;
      MaterialCheckBox chkPurgeLocation = ViewBindings.findChildViewById(rootView, id);
      if (chkPurgeLocation == null) {
        break missingId;
      }

      id = R.id.chk_purge_statemileage;
      // Each check only tests for null. A view of the wrong class under one of these ids fails at
      // the assignment with ClassCastException instead.
      MaterialCheckBox chkPurgeStatemileage = ViewBindings.findChildViewById(rootView, id);
      if (chkPurgeStatemileage == null) {
        break missingId;
      }

      id = R.id.chk_purge_taxrate;
      MaterialCheckBox chkPurgeTaxrate = ViewBindings.findChildViewById(rootView, id);
      if (chkPurgeTaxrate == null) {
        break missingId;
      }

      id = R.id.chk_purge_trip;
      MaterialCheckBox chkPurgeTrip = ViewBindings.findChildViewById(rootView, id);
      if (chkPurgeTrip == null) {
        break missingId;
      }

      id = R.id.rtv_cancel;
      RTextView rtvCancel = ViewBindings.findChildViewById(rootView, id);
      if (rtvCancel == null) {
        break missingId;
      }

      id = R.id.rtv_purge;
      RTextView rtvPurge = ViewBindings.findChildViewById(rootView, id);
      if (rtvPurge == null) {
        break missingId;
      }

      id = R.id.sv_purge_year;
      // findChildViewById is generic, so the SpinnerView type is checked only when its result is
      // assigned here.
      SpinnerView svPurgeYear = ViewBindings.findChildViewById(rootView, id);
      if (svPurgeYear == null) {
        break missingId;
      }

      // This line runs only when all nine views were found, and the root itself must be a
      // LinearLayout for the cast.
      return new DialogPurgeDataBinding((LinearLayout) rootView, chkPurgeExpense, chkPurgeGas,
          chkPurgeLocation, chkPurgeStatemileage, chkPurgeTaxrate, chkPurgeTrip, rtvCancel, rtvPurge,
          svPurgeYear);
    }
    // For example, if chk_purge_gas is absent, the lookup for chkPurgeExpense has already
    // succeeded, id equals R.id.chk_purge_gas, the message ends in id/chk_purge_gas, and the
    // remaining seven ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
