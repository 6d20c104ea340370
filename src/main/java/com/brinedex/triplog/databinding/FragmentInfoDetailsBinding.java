/*
 * Holds typed references to the views of the fragment_info_details layout, so callers can reach
 * them without their own id lookups. Both inflate overloads inflate that layout and pass its root
 * to bind. bind looks up 35 child views by their R.id constants in a fixed order and hands them,
 * with the root cast to NestedScrollView, to the private constructor. The first lookup that finds
 * nothing ends binding with a NullPointerException naming that id, so no caller ever receives a
 * binding with a null field. Every field is final and set once, and getRoot returns the same root
 * that bind was given.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RTextView;

/**
 * Implements ViewBinding so code that handles bindings in general can reach the root through
 * getRoot. Instances come only from bind, because the constructor is private.
 */
public final class FragmentInfoDetailsBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns it already typed as
   * NestedScrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * The public final fields below are never null once a binding exists, because bind throws before
   * construction if any lookup fails.
   */
  @NonNull
  public final ConstraintLayout clAdmin;

  @NonNull
  public final RTextView rtvEdit;

  @NonNull
  public final RTextView rtvPdf;

  @NonNull
  public final TextView tvCustomer;

  @NonNull
  public final TextView tvCustomerKey;

  @NonNull
  public final TextView tvDriver1Key;

  @NonNull
  public final TextView tvDriver1Name;

  @NonNull
  public final TextView tvDriver1Pay;

  @NonNull
  public final TextView tvDriver2Key;

  @NonNull
  public final TextView tvDriver2Name;

  @NonNull
  public final TextView tvDriver2Pay;

  @NonNull
  public final TextView tvDriverPay;

  @NonNull
  public final TextView tvDriverPayKey;

  @NonNull
  public final TextView tvLoadNumber;

  @NonNull
  public final TextView tvLoadNumberKey;

  @NonNull
  public final TextView tvLoadStatus;

  @NonNull
  public final TextView tvLoadStatusKey;

  @NonNull
  public final TextView tvNotes;

  @NonNull
  public final TextView tvNotesKey;

  @NonNull
  public final TextView tvPuNumber;

  @NonNull
  public final TextView tvPuNumberKey;

  @NonNull
  public final TextView tvTotalMiles;

  @NonNull
  public final TextView tvTotalMilesKey;

  @NonNull
  public final TextView tvTrailer;

  @NonNull
  public final TextView tvTrailerKey;

  @NonNull
  public final TextView tvTrailerType;

  @NonNull
  public final TextView tvTrailerTypeKey;

  @NonNull
  public final TextView tvTruck;

  @NonNull
  public final TextView tvTruckKey;

  @NonNull
  public final TextView tvWeight;

  @NonNull
  public final TextView tvWeightKey;

  /**
   * v1 to v4 are typed as plain View, so their lookups accept a view of any class under those ids.
   */
  @NonNull
  public final View v1;

  @NonNull
  public final View v2;

  @NonNull
  public final View v3;

  @NonNull
  public final View v4;

  /**
   * Parameters follow the same order as the fields and as the argument list in bind. Reordering
   * one side without the other would silently swap views of the same type, such as two TextViews.
   */
  private FragmentInfoDetailsBinding(@NonNull NestedScrollView rootView,
      @NonNull ConstraintLayout clAdmin, @NonNull RTextView rtvEdit, @NonNull RTextView rtvPdf,
      @NonNull TextView tvCustomer, @NonNull TextView tvCustomerKey,
      @NonNull TextView tvDriver1Key, @NonNull TextView tvDriver1Name,
      @NonNull TextView tvDriver1Pay, @NonNull TextView tvDriver2Key,
      @NonNull TextView tvDriver2Name, @NonNull TextView tvDriver2Pay,
      @NonNull TextView tvDriverPay, @NonNull TextView tvDriverPayKey,
      @NonNull TextView tvLoadNumber, @NonNull TextView tvLoadNumberKey,
      @NonNull TextView tvLoadStatus, @NonNull TextView tvLoadStatusKey,
      @NonNull TextView tvNotes, @NonNull TextView tvNotesKey, @NonNull TextView tvPuNumber,
      @NonNull TextView tvPuNumberKey, @NonNull TextView tvTotalMiles,
      @NonNull TextView tvTotalMilesKey, @NonNull TextView tvTrailer, @NonNull TextView tvTrailerKey,
      @NonNull TextView tvTrailerType, @NonNull TextView tvTrailerTypeKey,
      @NonNull TextView tvTruck, @NonNull TextView tvTruckKey, @NonNull TextView tvWeight,
      @NonNull TextView tvWeightKey, @NonNull View v1, @NonNull View v2, @NonNull View v3,
      @NonNull View v4) {
    this.rootView = rootView;
    this.clAdmin = clAdmin;
    this.rtvEdit = rtvEdit;
    this.rtvPdf = rtvPdf;
    this.tvCustomer = tvCustomer;
    this.tvCustomerKey = tvCustomerKey;
    this.tvDriver1Key = tvDriver1Key;
    this.tvDriver1Name = tvDriver1Name;
    this.tvDriver1Pay = tvDriver1Pay;
    this.tvDriver2Key = tvDriver2Key;
    this.tvDriver2Name = tvDriver2Name;
    this.tvDriver2Pay = tvDriver2Pay;
    this.tvDriverPay = tvDriverPay;
    this.tvDriverPayKey = tvDriverPayKey;
    this.tvLoadNumber = tvLoadNumber;
    this.tvLoadNumberKey = tvLoadNumberKey;
    this.tvLoadStatus = tvLoadStatus;
    this.tvLoadStatusKey = tvLoadStatusKey;
    this.tvNotes = tvNotes;
    this.tvNotesKey = tvNotesKey;
    this.tvPuNumber = tvPuNumber;
    this.tvPuNumberKey = tvPuNumberKey;
    this.tvTotalMiles = tvTotalMiles;
    this.tvTotalMilesKey = tvTotalMilesKey;
    this.tvTrailer = tvTrailer;
    this.tvTrailerKey = tvTrailerKey;
    this.tvTrailerType = tvTrailerType;
    this.tvTrailerTypeKey = tvTrailerTypeKey;
    this.tvTruck = tvTruck;
    this.tvTruckKey = tvTruckKey;
    this.tvWeight = tvWeight;
    this.tvWeightKey = tvWeightKey;
    this.v1 = v1;
    this.v2 = v2;
    this.v3 = v3;
    this.v4 = v4;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentInfoDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent and no attaching, so the root gets no LayoutParams from a parent and the
    // caller must add it to a view tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentInfoDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build LayoutParams for the root, with
    // attaching turned off. With attaching on, LayoutInflater.inflate returns the parent instead
    // of the layout's root, and bind's cast to NestedScrollView would then fail.
    View root = inflater.inflate(R.layout.fragment_info_details, parent, false);
    // attachToParent true needs a non-null parent; with null, addView throws a
    // NullPointerException before bind runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Also usable on a view tree inflated elsewhere, as long as its root is a NestedScrollView
   * holding every required id.
   */
  @NonNull
  public static FragmentInfoDetailsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so the first missing view can be reported by name.
    int id;
    // A break anywhere in this block skips the return and falls through to the throw below, so
    // reaching the constructor call means all 35 lookups succeeded.
    missingId: {
      id = R.id.cl_admin;
      // findChildViewById returns its generic type unchecked. A view that exists under this id but
      // is not of the declared class fails on assignment with a ClassCastException, not with the
      // named NullPointerException.
      ConstraintLayout clAdmin = ViewBindings.findChildViewById(rootView, id);
      if (clAdmin == null) {
        break missingId;
      }

      id = R.id.rtv_edit;
      RTextView rtvEdit = ViewBindings.findChildViewById(rootView, id);
      if (rtvEdit == null) {
        break missingId;
      }

      id = R.id.rtv_pdf;
      RTextView rtvPdf = ViewBindings.findChildViewById(rootView, id);
      if (rtvPdf == null) {
        break missingId;
      }

      id = R.id.tv_customer;
      TextView tvCustomer = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomer == null) {
        break missingId;
      }

      id = R.id.tv_customer_key;
      TextView tvCustomerKey = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomerKey == null) {
        break missingId;
      }

      id = R.id.tv_driver1_key;
      TextView tvDriver1Key = ViewBindings.findChildViewById(rootView, id);
      if (tvDriver1Key == null) {
        break missingId;
      }

      id = R.id.tv_driver1_name;
      TextView tvDriver1Name = ViewBindings.findChildViewById(rootView, id);
      if (tvDriver1Name == null) {
        break missingId;
      }

      id = R.id.tv_driver1_pay;
      TextView tvDriver1Pay = ViewBindings.findChildViewById(rootView, id);
      if (tvDriver1Pay == null) {
        break missingId;
      }

      id = R.id.tv_driver2_key;
      TextView tvDriver2Key = ViewBindings.findChildViewById(rootView, id);
      if (tvDriver2Key == null) {
        break missingId;
      }

      id = R.id.tv_driver2_name;
      TextView tvDriver2Name = ViewBindings.findChildViewById(rootView, id);
      if (tvDriver2Name == null) {
        break missingId;
      }

      id = R.id.tv_driver2_pay;
      TextView tvDriver2Pay = ViewBindings.findChildViewById(rootView, id);
      if (tvDriver2Pay == null) {
        break missingId;
      }

      id = R.id.tv_driver_pay;
      TextView tvDriverPay = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverPay == null) {
        break missingId;
      }

      id = R.id.tv_driver_pay_key;
      TextView tvDriverPayKey = ViewBindings.findChildViewById(rootView, id);
      if (tvDriverPayKey == null) {
        break missingId;
      }

      // Order matters for the report: if tv_load_number and tv_weight are both absent, binding
      // stops here and the message names tv_load_number, and tv_weight is never looked up.
      id = R.id.tv_load_number;
      TextView tvLoadNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadNumber == null) {
        break missingId;
      }

      id = R.id.tv_load_number_key;
      TextView tvLoadNumberKey = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadNumberKey == null) {
        break missingId;
      }

      id = R.id.tv_load_status;
      TextView tvLoadStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadStatus == null) {
        break missingId;
      }

      id = R.id.tv_load_status_key;
      TextView tvLoadStatusKey = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadStatusKey == null) {
        break missingId;
      }

      id = R.id.tv_notes;
      TextView tvNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvNotes == null) {
        break missingId;
      }

      id = R.id.tv_notes_key;
      TextView tvNotesKey = ViewBindings.findChildViewById(rootView, id);
      if (tvNotesKey == null) {
        break missingId;
      }

      id = R.id.tv_pu_number;
      TextView tvPuNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPuNumber == null) {
        break missingId;
      }

      id = R.id.tv_pu_number_key;
      TextView tvPuNumberKey = ViewBindings.findChildViewById(rootView, id);
      if (tvPuNumberKey == null) {
        break missingId;
      }

      id = R.id.tv_total_miles;
      TextView tvTotalMiles = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalMiles == null) {
        break missingId;
      }

      id = R.id.tv_total_miles_key;
      TextView tvTotalMilesKey = ViewBindings.findChildViewById(rootView, id);
      if (tvTotalMilesKey == null) {
        break missingId;
      }

      id = R.id.tv_trailer;
      TextView tvTrailer = ViewBindings.findChildViewById(rootView, id);
      if (tvTrailer == null) {
        break missingId;
      }

      id = R.id.tv_trailer_key;
      TextView tvTrailerKey = ViewBindings.findChildViewById(rootView, id);
      if (tvTrailerKey == null) {
        break missingId;
      }

      id = R.id.tv_trailer_type;
      TextView tvTrailerType = ViewBindings.findChildViewById(rootView, id);
      if (tvTrailerType == null) {
        break missingId;
      }

      id = R.id.tv_trailer_type_key;
      TextView tvTrailerTypeKey = ViewBindings.findChildViewById(rootView, id);
      if (tvTrailerTypeKey == null) {
        break missingId;
      }

      id = R.id.tv_truck;
      TextView tvTruck = ViewBindings.findChildViewById(rootView, id);
      if (tvTruck == null) {
        break missingId;
      }

      id = R.id.tv_truck_key;
      TextView tvTruckKey = ViewBindings.findChildViewById(rootView, id);
      if (tvTruckKey == null) {
        break missingId;
      }

      id = R.id.tv_weight;
      TextView tvWeight = ViewBindings.findChildViewById(rootView, id);
      if (tvWeight == null) {
        break missingId;
      }

      id = R.id.tv_weight_key;
      TextView tvWeightKey = ViewBindings.findChildViewById(rootView, id);
      if (tvWeightKey == null) {
        break missingId;
      }

      // The last four lookups assign to View, so only a truly absent id can fail here; a type
      // mismatch cannot.
      id = R.id.v_1;
      View v1 = ViewBindings.findChildViewById(rootView, id);
      if (v1 == null) {
        break missingId;
      }

      id = R.id.v_2;
      View v2 = ViewBindings.findChildViewById(rootView, id);
      if (v2 == null) {
        break missingId;
      }

      id = R.id.v_3;
      View v3 = ViewBindings.findChildViewById(rootView, id);
      if (v3 == null) {
        break missingId;
      }

      id = R.id.v_4;
      View v4 = ViewBindings.findChildViewById(rootView, id);
      if (v4 == null) {
        break missingId;
      }

      // The root is cast only after every child was found. A root of another class throws a
      // ClassCastException here, even though all lookups passed.
      return new FragmentInfoDetailsBinding((NestedScrollView) rootView, clAdmin, rtvEdit, rtvPdf,
          tvCustomer, tvCustomerKey, tvDriver1Key, tvDriver1Name, tvDriver1Pay, tvDriver2Key,
          tvDriver2Name, tvDriver2Pay, tvDriverPay, tvDriverPayKey, tvLoadNumber, tvLoadNumberKey,
          tvLoadStatus, tvLoadStatusKey, tvNotes, tvNotesKey, tvPuNumber, tvPuNumberKey,
          tvTotalMiles, tvTotalMilesKey, tvTrailer, tvTrailerKey, tvTrailerType, tvTrailerTypeKey,
          tvTruck, tvTruckKey, tvWeight, tvWeightKey, v1, v2, v3, v4);
    }
    // id still holds the constant set just before the failed lookup, and it always comes from
    // R.id. getResourceName turns it into a full name such as com.brinedex.triplog:id/cl_admin for
    // the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null keeps every caller free of null checks. The message is
    // the fixed prefix followed by the full resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
