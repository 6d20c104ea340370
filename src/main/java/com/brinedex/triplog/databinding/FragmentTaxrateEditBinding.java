/*
 * Gives typed access to the tax rate edit form: three EditText fields, a SpinnerView and two
 * TextViews under a ScrollView root. Callers either inflate through one of the inflate overloads
 * or bind an existing root; both routes run bind. bind checks the six ids in declaration order and
 * throws a NullPointerException naming the first missing one. A returned binding therefore never
 * holds a null field.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.SpinnerView;

public final class FragmentTaxrateEditBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Typed as EditText, so the view at btn_taxrate_enddate must be an EditText or a subclass, or
   * the lookup fails with ClassCastException.
   */
  @NonNull
  public final EditText btnTaxrateEnddate;

  @NonNull
  public final EditText btnTaxrateStartdate;

  @NonNull
  public final EditText edtTaxrateRate;

  @NonNull
  public final SpinnerView svTaxrateEditTax;

  @NonNull
  public final TextView tvTaxrateCurrency;

  @NonNull
  public final TextView tvTaxratePerMile;

  private FragmentTaxrateEditBinding(@NonNull ScrollView rootView,
      @NonNull EditText btnTaxrateEnddate, @NonNull EditText btnTaxrateStartdate,
      @NonNull EditText edtTaxrateRate, @NonNull SpinnerView svTaxrateEditTax,
      @NonNull TextView tvTaxrateCurrency, @NonNull TextView tvTaxratePerMile) {
    this.rootView = rootView;
    this.btnTaxrateEnddate = btnTaxrateEnddate;
    this.btnTaxrateStartdate = btnTaxrateStartdate;
    this.edtTaxrateRate = edtTaxrateRate;
    this.svTaxrateEditTax = svTaxrateEditTax;
    this.tvTaxrateCurrency = tvTaxrateCurrency;
    this.tvTaxratePerMile = tvTaxratePerMile;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    // The return type narrows ViewBinding's View to ScrollView, so callers get the narrower type
    // without casting.
    return rootView;
  }

  @NonNull
  public static FragmentTaxrateEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflate(inflater, null, false): the result is detached, and its root has no parent
    // layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTaxrateEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_taxrate_edit, parent, false);
    if (attachToParent) {
      // Attaching happens before bind, so if bind then throws, the new root stays added to parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTaxrateEditBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one is reported by its id.
    int id;
    missingId: {
      // Lookups run end date, start date, rate, spinner, currency text, then per-mile text. With
      // both date fields absent, the end date id is the one reported.
      id = R.id.btn_taxrate_enddate;
      EditText btnTaxrateEnddate = ViewBindings.findChildViewById(rootView, id);
      if (btnTaxrateEnddate == null) {
        break missingId;
      }

      id = R.id.btn_taxrate_startdate;
      EditText btnTaxrateStartdate = ViewBindings.findChildViewById(rootView, id);
      if (btnTaxrateStartdate == null) {
        break missingId;
      }

      id = R.id.edt_taxrate_rate;
      EditText edtTaxrateRate = ViewBindings.findChildViewById(rootView, id);
      if (edtTaxrateRate == null) {
        break missingId;
      }

      id = R.id.sv_taxrate_edit_tax;
      SpinnerView svTaxrateEditTax = ViewBindings.findChildViewById(rootView, id);
      if (svTaxrateEditTax == null) {
        break missingId;
      }

      id = R.id.tv_taxrate_currency;
      TextView tvTaxrateCurrency = ViewBindings.findChildViewById(rootView, id);
      if (tvTaxrateCurrency == null) {
        break missingId;
      }

      id = R.id.tv_taxrate_per_mile;
      TextView tvTaxratePerMile = ViewBindings.findChildViewById(rootView, id);
      if (tvTaxratePerMile == null) {
        break missingId;
      }

      // Reached only after all six checks pass, so every constructor argument is non-null.
      return new FragmentTaxrateEditBinding((ScrollView) rootView, btnTaxrateEnddate,
          btnTaxrateStartdate, edtTaxrateRate, svTaxrateEditTax, tvTaxrateCurrency, tvTaxratePerMile);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
