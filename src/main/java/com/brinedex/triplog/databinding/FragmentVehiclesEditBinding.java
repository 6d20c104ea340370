/*
 * Holds typed references to the views of the vehicle edit layout so callers reach them without
 * repeated id lookups. Either inflate overload inflates that layout, optionally adds it to a
 * parent, and hands the root to bind. bind looks up each required child by id in a fixed order and
 * builds the binding only when all are found; otherwise it throws with the name of the first
 * missing id. The fields are set once in the private constructor and never change, so one binding
 * always refers to one inflated view tree.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.appwidget.CategoryPicker;
import com.ralveto.triplog.views.FixScrollView;
import com.ralveto.triplog.views.SpinnerView;
import com.ralveto.triplog.views.SwitchButton;
import com.ralveto.triplog.views.autoCompleteTextView.AutoCompleteEditTextBase;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Instances come only from bind, because the constructor is private.
 */
public final class FragmentVehiclesEditBinding implements ViewBinding {
  /**
   * The layout root, kept private and exposed through getRoot with its concrete scroll view type
   * rather than plain View.
   */
  @NonNull
  private final FixScrollView rootView;

  /**
   * Every public field is non-null because bind returns a binding only after each of its lookups
   * has succeeded.
   */
  @NonNull
  public final AutoCompleteEditTextBase autVehicleMake;

  @NonNull
  public final AppCompatImageView imgVehicleOcr;

  @NonNull
  public final TextView lblVehicleEditActivity;

  @NonNull
  public final TextView lblVehicleOdometer;

  @NonNull
  public final LinearLayout llVehicleEditInfomore;

  @NonNull
  public final LinearLayout llVehicleEngineSize;

  @NonNull
  public final LinearLayout llVehicleFuelType;

  @NonNull
  public final RelativeLayout rowVehicleEditDisabled;

  @NonNull
  public final RelativeLayout rowVehicleTruck;

  @NonNull
  public final SpinnerView svVehicleEditYear;

  @NonNull
  public final SpinnerView svVehicleEngineSize;

  @NonNull
  public final SpinnerView svVehicleFuelType;

  @NonNull
  public final SwitchButton switchVehicleEditDisabled;

  @NonNull
  public final SwitchButton switchVehicleEditTruck;

  @NonNull
  public final TextView tvVehicleEditShowmore;

  @NonNull
  public final TextView tvVehicleEngineSizeTitle;

  @NonNull
  public final TextView tvVehicleFuelType;

  @NonNull
  public final TextInputEditText txtVehicleModel;

  @NonNull
  public final TextInputEditText txtVehicleOdometer;

  @NonNull
  public final TextInputEditText txtVehiclePlate;

  @NonNull
  public final TextInputEditText txtVehicleState;

  @NonNull
  public final TextInputEditText txtVehicleVin;

  @NonNull
  public final CategoryPicker widgetVehicleEditActivity;

  /**
   * Only bind calls this, after all lookups passed; arguments are stored as given, in the same
   * order as the fields.
   */
  private FragmentVehiclesEditBinding(@NonNull FixScrollView rootView,
      @NonNull AutoCompleteEditTextBase autVehicleMake, @NonNull AppCompatImageView imgVehicleOcr,
      @NonNull TextView lblVehicleEditActivity, @NonNull TextView lblVehicleOdometer,
      @NonNull LinearLayout llVehicleEditInfomore, @NonNull LinearLayout llVehicleEngineSize,
      @NonNull LinearLayout llVehicleFuelType, @NonNull RelativeLayout rowVehicleEditDisabled,
      @NonNull RelativeLayout rowVehicleTruck, @NonNull SpinnerView svVehicleEditYear,
      @NonNull SpinnerView svVehicleEngineSize, @NonNull SpinnerView svVehicleFuelType,
      @NonNull SwitchButton switchVehicleEditDisabled, @NonNull SwitchButton switchVehicleEditTruck,
      @NonNull TextView tvVehicleEditShowmore, @NonNull TextView tvVehicleEngineSizeTitle,
      @NonNull TextView tvVehicleFuelType, @NonNull TextInputEditText txtVehicleModel,
      @NonNull TextInputEditText txtVehicleOdometer, @NonNull TextInputEditText txtVehiclePlate,
      @NonNull TextInputEditText txtVehicleState, @NonNull TextInputEditText txtVehicleVin,
      @NonNull CategoryPicker widgetVehicleEditActivity) {
    this.rootView = rootView;
    this.autVehicleMake = autVehicleMake;
    this.imgVehicleOcr = imgVehicleOcr;
    this.lblVehicleEditActivity = lblVehicleEditActivity;
    this.lblVehicleOdometer = lblVehicleOdometer;
    this.llVehicleEditInfomore = llVehicleEditInfomore;
    this.llVehicleEngineSize = llVehicleEngineSize;
    this.llVehicleFuelType = llVehicleFuelType;
    this.rowVehicleEditDisabled = rowVehicleEditDisabled;
    this.rowVehicleTruck = rowVehicleTruck;
    this.svVehicleEditYear = svVehicleEditYear;
    this.svVehicleEngineSize = svVehicleEngineSize;
    this.svVehicleFuelType = svVehicleFuelType;
    this.switchVehicleEditDisabled = switchVehicleEditDisabled;
    this.switchVehicleEditTruck = switchVehicleEditTruck;
    this.tvVehicleEditShowmore = tvVehicleEditShowmore;
    this.tvVehicleEngineSizeTitle = tvVehicleEngineSizeTitle;
    this.tvVehicleFuelType = tvVehicleFuelType;
    this.txtVehicleModel = txtVehicleModel;
    this.txtVehicleOdometer = txtVehicleOdometer;
    this.txtVehiclePlate = txtVehiclePlate;
    this.txtVehicleState = txtVehicleState;
    this.txtVehicleVin = txtVehicleVin;
    this.widgetVehicleEditActivity = widgetVehicleEditActivity;
  }

  /**
   * Returns the view that was passed to bind, never the parent, even when the layout was attached
   * by inflate.
   */
  @Override
  @NonNull
  public FixScrollView getRoot() {
    return rootView;
  }

  /**
   * Same as inflate(inflater, null, false): the result is detached and gets no layout parameters
   * from a parent.
   */
  @NonNull
  public static FragmentVehiclesEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVehiclesEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told never to attach, so it returns the layout root rather than the parent,
    // and the parent, when given, only supplies layout parameters. bind needs that root, since it
    // casts it to the scroll view type.
    View root = inflater.inflate(R.layout.fragment_vehicles_edit, parent, false);
    // Attaching needs a non-null parent, because addView is called on it directly; with
    // attachToParent true and parent null this throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so a failed lookup throws with the view already added to the
    // parent.
    return bind(root);
  }

  /**
   * Binds an already inflated view tree. rootView must be a FixScrollView or the final cast throws
   * ClassCastException, and each id must be found under it with a matching view type.
   */
  @NonNull
  public static FragmentVehiclesEditBinding bind(@NonNull View rootView) {
    // The first missing view breaks out to the error below with its id.
    int id;
    // id is assigned before each lookup, so when a lookup returns null and the block is left, id
    // still holds that view's id. For example, if aut_vehicle_make is found but img_vehicle_ocr is
    // not, id ends as R.id.img_vehicle_ocr, no later view is looked up, and the error names that
    // id.
    missingId: {
      id = R.id.aut_vehicle_make;
      // The generic result is cast to the declared type at assignment, so a view with this id but
      // another class throws ClassCastException here instead of returning null.
      AutoCompleteEditTextBase autVehicleMake = ViewBindings.findChildViewById(rootView, id);
      if (autVehicleMake == null) {
        break missingId;
      }

      id = R.id.img_vehicle_ocr;
      AppCompatImageView imgVehicleOcr = ViewBindings.findChildViewById(rootView, id);
      if (imgVehicleOcr == null) {
        break missingId;
      }

      id = R.id.lbl_vehicle_edit_activity;
      TextView lblVehicleEditActivity = ViewBindings.findChildViewById(rootView, id);
      if (lblVehicleEditActivity == null) {
        break missingId;
      }

      id = R.id.lbl_vehicle_odometer;
      TextView lblVehicleOdometer = ViewBindings.findChildViewById(rootView, id);
      if (lblVehicleOdometer == null) {
        break missingId;
      }

      id = R.id.ll_vehicle_edit_infomore;
      LinearLayout llVehicleEditInfomore = ViewBindings.findChildViewById(rootView, id);
      if (llVehicleEditInfomore == null) {
        break missingId;
      }

      id = R.id.ll_vehicle_engine_size;
      LinearLayout llVehicleEngineSize = ViewBindings.findChildViewById(rootView, id);
      if (llVehicleEngineSize == null) {
        break missingId;
      }

      id = R.id.ll_vehicle_fuel_type;
      LinearLayout llVehicleFuelType = ViewBindings.findChildViewById(rootView, id);
      if (llVehicleFuelType == null) {
        break missingId;
      }

      id = R.id.row_vehicle_edit_disabled;
      RelativeLayout rowVehicleEditDisabled = ViewBindings.findChildViewById(rootView, id);
      if (rowVehicleEditDisabled == null) {
        break missingId;
      }

      id = R.id.row_vehicle_truck;
      RelativeLayout rowVehicleTruck = ViewBindings.findChildViewById(rootView, id);
      if (rowVehicleTruck == null) {
        break missingId;
      }

      // Year, engine size and fuel type pickers use the same check; they are looked up in field
      // order, which decides which id is reported when several are absent.
      id = R.id.sv_vehicle_edit_year;
      SpinnerView svVehicleEditYear = ViewBindings.findChildViewById(rootView, id);
      if (svVehicleEditYear == null) {
        break missingId;
      }

      id = R.id.sv_vehicle_engine_size;
      SpinnerView svVehicleEngineSize = ViewBindings.findChildViewById(rootView, id);
      if (svVehicleEngineSize == null) {
        break missingId;
      }

      id = R.id.sv_vehicle_fuel_type;
      SpinnerView svVehicleFuelType = ViewBindings.findChildViewById(rootView, id);
      if (svVehicleFuelType == null) {
        break missingId;
      }

      id = R.id.switch_vehicle_edit_disabled;
      SwitchButton switchVehicleEditDisabled = ViewBindings.findChildViewById(rootView, id);
      if (switchVehicleEditDisabled == null) {
        break missingId;
      }

      id = R.id.switch_vehicle_edit_truck;
      SwitchButton switchVehicleEditTruck = ViewBindings.findChildViewById(rootView, id);
      if (switchVehicleEditTruck == null) {
        break missingId;
      }

      id = R.id.tv_vehicle_edit_showmore;
      TextView tvVehicleEditShowmore = ViewBindings.findChildViewById(rootView, id);
      if (tvVehicleEditShowmore == null) {
        break missingId;
      }

      id = R.id.tv_vehicle_engine_size_title;
      TextView tvVehicleEngineSizeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvVehicleEngineSizeTitle == null) {
        break missingId;
      }

      id = R.id.tv_vehicle_fuel_type;
      TextView tvVehicleFuelType = ViewBindings.findChildViewById(rootView, id);
      if (tvVehicleFuelType == null) {
        break missingId;
      }

      id = R.id.txt_vehicle_model;
      TextInputEditText txtVehicleModel = ViewBindings.findChildViewById(rootView, id);
      if (txtVehicleModel == null) {
        break missingId;
      }

      id = R.id.txt_vehicle_odometer;
      TextInputEditText txtVehicleOdometer = ViewBindings.findChildViewById(rootView, id);
      if (txtVehicleOdometer == null) {
        break missingId;
      }

      id = R.id.txt_vehicle_plate;
      TextInputEditText txtVehiclePlate = ViewBindings.findChildViewById(rootView, id);
      if (txtVehiclePlate == null) {
        break missingId;
      }

      id = R.id.txt_vehicle_state;
      TextInputEditText txtVehicleState = ViewBindings.findChildViewById(rootView, id);
      if (txtVehicleState == null) {
        break missingId;
      }

      id = R.id.txt_vehicle_vin;
      TextInputEditText txtVehicleVin = ViewBindings.findChildViewById(rootView, id);
      if (txtVehicleVin == null) {
        break missingId;
      }

      // Last lookup; getting past it means every required view exists, so the constructor below
      // receives no null.
      id = R.id.widget_vehicle_edit_activity;
      CategoryPicker widgetVehicleEditActivity = ViewBindings.findChildViewById(rootView, id);
      if (widgetVehicleEditActivity == null) {
        break missingId;
      }

      // The root itself is not looked up by id; it is cast, which throws ClassCastException if the
      // layout root is some other view class.
      return new FragmentVehiclesEditBinding((FixScrollView) rootView, autVehicleMake,
          imgVehicleOcr, lblVehicleEditActivity, lblVehicleOdometer, llVehicleEditInfomore,
          llVehicleEngineSize, llVehicleFuelType, rowVehicleEditDisabled, rowVehicleTruck,
          svVehicleEditYear, svVehicleEngineSize, svVehicleFuelType, switchVehicleEditDisabled,
          switchVehicleEditTruck, tvVehicleEditShowmore, tvVehicleEngineSizeTitle, tvVehicleFuelType,
          txtVehicleModel, txtVehicleOdometer, txtVehiclePlate, txtVehicleState, txtVehicleVin,
          widgetVehicleEditActivity);
    }
    // Turns the numeric id into its resource name, ending in id/ and the view's id name, so the
    // message says which view is missing instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here rather than returning null means no caller ever receives a binding with some
    // views missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
