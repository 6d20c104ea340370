/*
 * Holds typed references to the views of the activity_edit_load layout, so callers reach them
 * without repeated lookups. inflate builds the layout from R.layout.activity_edit_load and hands
 * its root to bind. bind resolves every required child id in turn and passes the results to the
 * private constructor; callers that already have an inflated root can call bind directly. All
 * references are final and set once, so an instance is a fixed snapshot of one view tree. If any
 * required id is absent, no instance is made and bind throws a NullPointerException naming that
 * id.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.EditTextHint;
import com.ruffian.library.widget.RTextView;

/**
 * Implements ViewBinding so that code which only knows the interface can still reach the root
 * through getRoot.
 */
public final class ActivityEditLoadBinding implements ViewBinding {
  /**
   * Root of the bound tree: the same view object given to bind, cast to LinearLayout, kept private
   * and exposed only through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Every public field is non-null, because bind constructs an instance only after each of its
   * lookups has returned a view.
   */
  @NonNull
  public final EditText etNotes;

  @NonNull
  public final EditText etPayDriver1;

  @NonNull
  public final EditText etPayDriver2;

  @NonNull
  public final EditTextHint ethCustomer;

  @NonNull
  public final EditTextHint ethDriver1;

  @NonNull
  public final EditTextHint ethDriver2;

  @NonNull
  public final EditTextHint ethLoadNumber;

  @NonNull
  public final EditTextHint ethPriority;

  @NonNull
  public final EditTextHint ethPuNumber;

  @NonNull
  public final EditTextHint ethTrailer;

  @NonNull
  public final EditTextHint ethTrailerType;

  @NonNull
  public final EditTextHint ethTruck;

  @NonNull
  public final EditTextHint ethWeight;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final LinearLayout llCustomerMsg;

  @NonNull
  public final LinearLayout llPayDriver1;

  @NonNull
  public final LinearLayout llPayDriver2;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final RTextView rtvCancel;

  @NonNull
  public final RTextView rtvSave;

  @NonNull
  public final TextView tvCustomerMsg;

  @NonNull
  public final RTextView tvCustomerPhone;

  @NonNull
  public final TextView tvPayDriver1;

  @NonNull
  public final TextView tvPayDriver2;

  @NonNull
  public final TextView tvPayUnit1;

  @NonNull
  public final TextView tvPayUnit2;

  @NonNull
  public final TextView tvSave;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so bind is the only way to build an instance. The argument order must match the call
   * in bind one for one: many parameters share a type, so a swap would still compile but bind the
   * wrong view to a field.
   */
  private ActivityEditLoadBinding(@NonNull LinearLayout rootView, @NonNull EditText etNotes,
      @NonNull EditText etPayDriver1, @NonNull EditText etPayDriver2,
      @NonNull EditTextHint ethCustomer, @NonNull EditTextHint ethDriver1,
      @NonNull EditTextHint ethDriver2, @NonNull EditTextHint ethLoadNumber,
      @NonNull EditTextHint ethPriority, @NonNull EditTextHint ethPuNumber,
      @NonNull EditTextHint ethTrailer, @NonNull EditTextHint ethTrailerType,
      @NonNull EditTextHint ethTruck, @NonNull EditTextHint ethWeight, @NonNull ImageView imgBack,
      @NonNull LinearLayout llCustomerMsg, @NonNull LinearLayout llPayDriver1,
      @NonNull LinearLayout llPayDriver2, @NonNull LinearLayout llTitle,
      @NonNull RTextView rtvCancel, @NonNull RTextView rtvSave, @NonNull TextView tvCustomerMsg,
      @NonNull RTextView tvCustomerPhone, @NonNull TextView tvPayDriver1,
      @NonNull TextView tvPayDriver2, @NonNull TextView tvPayUnit1, @NonNull TextView tvPayUnit2,
      @NonNull TextView tvSave, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.etNotes = etNotes;
    this.etPayDriver1 = etPayDriver1;
    this.etPayDriver2 = etPayDriver2;
    this.ethCustomer = ethCustomer;
    this.ethDriver1 = ethDriver1;
    this.ethDriver2 = ethDriver2;
    this.ethLoadNumber = ethLoadNumber;
    this.ethPriority = ethPriority;
    this.ethPuNumber = ethPuNumber;
    this.ethTrailer = ethTrailer;
    this.ethTrailerType = ethTrailerType;
    this.ethTruck = ethTruck;
    this.ethWeight = ethWeight;
    this.imgBack = imgBack;
    this.llCustomerMsg = llCustomerMsg;
    this.llPayDriver1 = llPayDriver1;
    this.llPayDriver2 = llPayDriver2;
    this.llTitle = llTitle;
    this.rtvCancel = rtvCancel;
    this.rtvSave = rtvSave;
    this.tvCustomerMsg = tvCustomerMsg;
    this.tvCustomerPhone = tvCustomerPhone;
    this.tvPayDriver1 = tvPayDriver1;
    this.tvPayDriver2 = tvPayDriver2;
    this.tvPayUnit1 = tvPayUnit1;
    this.tvPayUnit2 = tvPayUnit2;
    this.tvSave = tvSave;
    this.tvTitle = tvTitle;
  }

  /**
   * Declared to return LinearLayout rather than View, a covariant override of the interface
   * method, so callers can use layout methods without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Shortcut with no parent: the root gets no layout params from a parent and is returned
   * unattached.
   */
  @NonNull
  public static ActivityEditLoadBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditLoadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, even when attaching, so the inflater returns the
    // layout's own root rather than parent. A non-null parent still supplies the layout params for
    // that root.
    View root = inflater.inflate(R.layout.activity_edit_load, parent, false);
    // Attaching is done by hand after inflation; attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The labeled block lets every failed lookup jump to one shared error path, with id still
   * holding the id that failed.
   */
  @NonNull
  public static ActivityEditLoadBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one is reported by its id.
    int id;
    missingId: {
      // id is reassigned before each lookup, so after a break it names the lookup that failed.
      // Lookups run in this fixed order, so when several views are absent only the first one in
      // this sequence is reported.
      id = R.id.et_notes;
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself, and returns null when no view has the id.
      EditText etNotes = ViewBindings.findChildViewById(rootView, id);
      if (etNotes == null) {
        break missingId;
      }

      id = R.id.et_pay_driver1;
      EditText etPayDriver1 = ViewBindings.findChildViewById(rootView, id);
      if (etPayDriver1 == null) {
        break missingId;
      }

      id = R.id.et_pay_driver2;
      EditText etPayDriver2 = ViewBindings.findChildViewById(rootView, id);
      if (etPayDriver2 == null) {
        break missingId;
      }

      id = R.id.eth_customer;
      // The result is cast to the declared local type on assignment. A view that has this id but
      // belongs to another class fails with ClassCastException instead of the missing-view error.
      EditTextHint ethCustomer = ViewBindings.findChildViewById(rootView, id);
      if (ethCustomer == null) {
        break missingId;
      }

      id = R.id.eth_driver1;
      EditTextHint ethDriver1 = ViewBindings.findChildViewById(rootView, id);
      if (ethDriver1 == null) {
        break missingId;
      }

      id = R.id.eth_driver2;
      EditTextHint ethDriver2 = ViewBindings.findChildViewById(rootView, id);
      if (ethDriver2 == null) {
        break missingId;
      }

      id = R.id.eth_load_number;
      EditTextHint ethLoadNumber = ViewBindings.findChildViewById(rootView, id);
      if (ethLoadNumber == null) {
        break missingId;
      }

      id = R.id.eth_priority;
      EditTextHint ethPriority = ViewBindings.findChildViewById(rootView, id);
      if (ethPriority == null) {
        break missingId;
      }

      id = R.id.eth_pu_number;
      EditTextHint ethPuNumber = ViewBindings.findChildViewById(rootView, id);
      if (ethPuNumber == null) {
        break missingId;
      }

      id = R.id.eth_trailer;
      EditTextHint ethTrailer = ViewBindings.findChildViewById(rootView, id);
      if (ethTrailer == null) {
        break missingId;
      }

      id = R.id.eth_trailer_type;
      EditTextHint ethTrailerType = ViewBindings.findChildViewById(rootView, id);
      if (ethTrailerType == null) {
        break missingId;
      }

      id = R.id.eth_truck;
      EditTextHint ethTruck = ViewBindings.findChildViewById(rootView, id);
      if (ethTruck == null) {
        break missingId;
      }

      id = R.id.eth_weight;
      EditTextHint ethWeight = ViewBindings.findChildViewById(rootView, id);
      if (ethWeight == null) {
        break missingId;
      }

      id = R.id.img_back;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.ll_customer_msg;
      LinearLayout llCustomerMsg = ViewBindings.findChildViewById(rootView, id);
      if (llCustomerMsg == null) {
        break missingId;
      }

      id = R.id.ll_pay_driver1;
      LinearLayout llPayDriver1 = ViewBindings.findChildViewById(rootView, id);
      if (llPayDriver1 == null) {
        break missingId;
      }

      id = R.id.ll_pay_driver2;
      LinearLayout llPayDriver2 = ViewBindings.findChildViewById(rootView, id);
      if (llPayDriver2 == null) {
        break missingId;
      }

      id = R.id.ll_title;
      LinearLayout llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.rtv_cancel;
      RTextView rtvCancel = ViewBindings.findChildViewById(rootView, id);
      if (rtvCancel == null) {
        break missingId;
      }

      id = R.id.rtv_save;
      RTextView rtvSave = ViewBindings.findChildViewById(rootView, id);
      if (rtvSave == null) {
        break missingId;
      }

      id = R.id.tv_customer_msg;
      TextView tvCustomerMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomerMsg == null) {
        break missingId;
      }

      id = R.id.tv_customer_phone;
      // Declared as RTextView despite the tv prefix, so the view with this id in the layout must
      // be of that class.
      RTextView tvCustomerPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomerPhone == null) {
        break missingId;
      }

      id = R.id.tv_pay_driver1;
      TextView tvPayDriver1 = ViewBindings.findChildViewById(rootView, id);
      if (tvPayDriver1 == null) {
        break missingId;
      }

      id = R.id.tv_pay_driver2;
      TextView tvPayDriver2 = ViewBindings.findChildViewById(rootView, id);
      if (tvPayDriver2 == null) {
        break missingId;
      }

      id = R.id.tv_pay_unit1;
      TextView tvPayUnit1 = ViewBindings.findChildViewById(rootView, id);
      if (tvPayUnit1 == null) {
        break missingId;
      }

      id = R.id.tv_pay_unit2;
      TextView tvPayUnit2 = ViewBindings.findChildViewById(rootView, id);
      if (tvPayUnit2 == null) {
        break missingId;
      }

      id = R.id.tv_save;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all 28 lookups have succeeded. The cast assumes the root is a
      // LinearLayout; any other root type throws ClassCastException here, after every child was
      // found.
      return new ActivityEditLoadBinding((LinearLayout) rootView, etNotes, etPayDriver1,
          etPayDriver2, ethCustomer, ethDriver1, ethDriver2, ethLoadNumber, ethPriority, ethPuNumber,
          ethTrailer, ethTrailerType, ethTruck, ethWeight, imgBack, llCustomerMsg, llPayDriver1,
          llPayDriver2, llTitle, rtvCancel, rtvSave, tvCustomerMsg, tvCustomerPhone, tvPayDriver1,
          tvPayDriver2, tvPayUnit1, tvPayUnit2, tvSave, tvTitle);
    }
    // Reached only through a break. getResourceName turns the numeric id into a readable name of
    // the form package:id/entry. For example, a layout lacking eth_weight passes the first twelve
    // lookups and breaks on the thirteenth, so the message ends with id/eth_weight.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, which keeps the @NonNull promise on bind.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
