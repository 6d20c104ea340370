/*
 * Gives typed, non-null references to every identified view of the trip-editing layout, so calling
 * code reads fields instead of calling findViewById itself. Control runs one way. Either inflate
 * overload inflates R.layout.fragment_trip_edit and hands the new tree to bind. bind looks up each
 * id under the given root in a fixed order. Only when every lookup succeeds does it call the
 * private constructor, which copies each reference into a final field. A lookup that returns null
 * stops binding at once and throws a NullPointerException naming that id, so a partly filled
 * instance is never returned. The receipt section is held as its own nested binding rather than as
 * a view, and the root scroll view is exposed both through getRoot and through viewTripScrollView.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.appwidget.NumberPicker;
import com.ralveto.triplog.views.FixRecycleView;
import com.ralveto.triplog.views.FixScrollView;
import com.ralveto.triplog.views.SpinnerView;
import com.ralveto.triplog.views.SwitchButton;
import com.ralveto.triplog.views.TextIconView;
import com.google.android.material.textfield.TextInputEditText;
import com.ruffian.library.widget.RLinearLayout;
import com.ruffian.library.widget.RTextView;
import com.ruffian.library.widget.RView;

/**
 * Instances cannot change once built: every field is final and is set only in the private
 * constructor, so the only ways to get one are inflate and bind. Each instance keeps strong
 * references to the whole view tree it was bound to, so whatever holds the binding keeps those
 * views reachable for as long as it holds it.
 */
public final class FragmentTripEditBinding implements ViewBinding {
  /**
   * The view that bind received, cast to FixScrollView. getRoot returns it, and it is the same
   * object as viewTripScrollView.
   */
  @NonNull
  private final FixScrollView rootView;

  /**
   * Each public field below is the view found under its matching R.id during bind. The declared
   * class must stay compatible with the widget the layout uses for that id, because a mismatch
   * throws ClassCastException when bind assigns the lookup result, not later when the field is
   * used.
   */
  @NonNull
  public final TextIconView btnTripAttachreceipt;

  @NonNull
  public final TextInputEditText etTripEditPassengers;

  @NonNull
  public final ImageButton ibTripAddnotes;

  @NonNull
  public final ImageButton ibTripAddtag;

  @NonNull
  public final ImageButton ibTripEditFrom;

  @NonNull
  public final ImageButton ibTripEditTo;

  @NonNull
  public final ImageView imgDate;

  @NonNull
  public final ImageView imgEIcon;

  @NonNull
  public final ImageView imgSIcon;

  /**
   * Typed as AppCompatImageView, while its sibling imgTripEditOcrE is a plain ImageView. Code that
   * calls AppCompat-only methods on this field relies on the layout keeping an AppCompatImageView
   * under this id.
   */
  @NonNull
  public final AppCompatImageView imgTripEditOcrB;

  @NonNull
  public final ImageView imgTripEditOcrE;

  @NonNull
  public final AppCompatImageView ivTripEditGpstracking;

  @NonNull
  public final AppCompatImageView ivTripEditManualinput;

  @NonNull
  public final LinearLayout ll1;

  @NonNull
  public final RLinearLayout llStatus;

  @NonNull
  public final LinearLayout llTripEditDetails;

  @NonNull
  public final LinearLayout llTripEditMap;

  @NonNull
  public final LinearLayout llTripEditPassengers;

  @NonNull
  public final LinearLayout llTripEditShowDetails;

  @NonNull
  public final RelativeLayout rlTripEditMileageLockRow;

  @NonNull
  public final ConstraintLayout rowTripEdit;

  @NonNull
  public final LinearLayout rowTripEditAttach;

  @NonNull
  public final LinearLayout rowTripEditBottombtn;

  @NonNull
  public final LinearLayout rowTripEditEndodo;

  @NonNull
  public final LinearLayout rowTripEditMileage;

  @NonNull
  public final LinearLayout rowTripEditOdometer;

  @NonNull
  public final LinearLayout rowTripParkingTolls;

  @NonNull
  public final LinearLayout rowTripPerDiem;

  @NonNull
  public final LinearLayout rowTripScaleLumpers;

  @NonNull
  public final TextIconView rtTripEditDelete;

  @NonNull
  public final FixRecycleView rvTripEditCustom;

  /**
   * A nested binding, not a view. bind finds the included layout's root by rv_trip_edit_receipt
   * and wraps it with IncludeMissingReceiptBinding.bind, so the included views are reached as this
   * object's own fields.
   */
  @NonNull
  public final IncludeMissingReceiptBinding rvTripEditReceipt;

  @NonNull
  public final SpinnerView svTripEditCategory;

  @NonNull
  public final SpinnerView svTripEditVehicle;

  /**
   * Both switch fields use the SwitchButton class imported from the app's views package, not a
   * platform switch, so the layout must keep that class under both ids.
   */
  @NonNull
  public final SwitchButton switchShowDetails;

  @NonNull
  public final SwitchButton switchTripEditPerdiem;

  @NonNull
  public final ToggleButton tbTripEditMileageLock;

  @NonNull
  public final TableLayout tblTripDetails;

  @NonNull
  public final TextView tvAttachReceipt;

  @NonNull
  public final TextView tvFrom;

  @NonNull
  public final TextView tvReceiptPdf;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTo;

  @NonNull
  public final TextView tvTripEditBgodo;

  @NonNull
  public final RTextView tvTripEditCategory;

  @NonNull
  public final TextView tvTripEditEdodo;

  @NonNull
  public final TextView tvTripEditEndtime;

  @NonNull
  public final TextView tvTripEditLocationFrom;

  @NonNull
  public final TextView tvTripEditLocationTo;

  @NonNull
  public final TextView tvTripEditLumpers;

  @NonNull
  public final TextView tvTripEditMileage;

  @NonNull
  public final TextView tvTripEditNotes;

  @NonNull
  public final AppCompatTextView tvTripEditParking;

  @NonNull
  public final TextView tvTripEditScale;

  @NonNull
  public final TextView tvTripEditShowDetails;

  @NonNull
  public final TextView tvTripEditStarttime;

  @NonNull
  public final TextView tvTripEditTags;

  @NonNull
  public final TextView tvTripEditTolls;

  @NonNull
  public final TextView tvTripEditVehicle;

  @NonNull
  public final TextIconView tvTripQueryDistance;

  @NonNull
  public final TextView txtTripCurrency1;

  @NonNull
  public final TextView txtTripCurrency2;

  @NonNull
  public final TextView txtTripCurrency3;

  @NonNull
  public final TextView txtTripCurrency4;

  /**
   * Unlike the other editable text fields here, which are TextInputEditText, the date field is
   * declared as AppCompatEditText. Calls specific to TextInputEditText do not compile against this
   * field.
   */
  @NonNull
  public final AppCompatEditText txtTripDate;

  @NonNull
  public final TextInputEditText txtTripDistance;

  @NonNull
  public final TextInputEditText txtTripEndTime;

  @NonNull
  public final TextInputEditText txtTripNotes;

  @NonNull
  public final TextInputEditText txtTripStartTime;

  @NonNull
  public final TextInputEditText txtTripTags;

  @NonNull
  public final TextView txtTripTime;

  @NonNull
  public final View vDotLine;

  @NonNull
  public final RView vGDot;

  @NonNull
  public final RView vGDotR;

  @NonNull
  public final View vLine1;

  @NonNull
  public final RView vSDot;

  @NonNull
  public final RView vSDotR;

  @NonNull
  public final View vTDotLine;

  /**
   * Not looked up by id: bind fills it with rootView itself, so it is always the same object
   * getRoot returns.
   */
  @NonNull
  public final FixScrollView viewTripScrollView;

  @NonNull
  public final TextInputEditText widgetDpTripLumpers;

  @NonNull
  public final TextInputEditText widgetDpTripParking;

  @NonNull
  public final TextInputEditText widgetDpTripScale;

  @NonNull
  public final TextInputEditText widgetDpTripTolls;

  /**
   * Both odometer fields use the NumberPicker imported from the app's appwidget package, not
   * android.widget.NumberPicker. The import decides which class the layout must contain for these
   * ids.
   */
  @NonNull
  public final NumberPicker widgetNpTripBeginodometer;

  @NonNull
  public final NumberPicker widgetNpTripEndodometer;

  /**
   * Private so that bind is its only caller, which means every argument has already passed a null
   * check. The parameter order matches the call in bind one for one. Many neighbouring parameters
   * share a type, such as dozens of TextView and LinearLayout, so swapping two of them would still
   * compile yet bind the wrong views to the fields.
   */
  private FragmentTripEditBinding(@NonNull FixScrollView rootView,
      @NonNull TextIconView btnTripAttachreceipt, @NonNull TextInputEditText etTripEditPassengers,
      @NonNull ImageButton ibTripAddnotes, @NonNull ImageButton ibTripAddtag,
      @NonNull ImageButton ibTripEditFrom, @NonNull ImageButton ibTripEditTo,
      @NonNull ImageView imgDate, @NonNull ImageView imgEIcon, @NonNull ImageView imgSIcon,
      @NonNull AppCompatImageView imgTripEditOcrB, @NonNull ImageView imgTripEditOcrE,
      @NonNull AppCompatImageView ivTripEditGpstracking,
      @NonNull AppCompatImageView ivTripEditManualinput, @NonNull LinearLayout ll1,
      @NonNull RLinearLayout llStatus, @NonNull LinearLayout llTripEditDetails,
      @NonNull LinearLayout llTripEditMap, @NonNull LinearLayout llTripEditPassengers,
      @NonNull LinearLayout llTripEditShowDetails,
      @NonNull RelativeLayout rlTripEditMileageLockRow, @NonNull ConstraintLayout rowTripEdit,
      @NonNull LinearLayout rowTripEditAttach, @NonNull LinearLayout rowTripEditBottombtn,
      @NonNull LinearLayout rowTripEditEndodo, @NonNull LinearLayout rowTripEditMileage,
      @NonNull LinearLayout rowTripEditOdometer, @NonNull LinearLayout rowTripParkingTolls,
      @NonNull LinearLayout rowTripPerDiem, @NonNull LinearLayout rowTripScaleLumpers,
      @NonNull TextIconView rtTripEditDelete, @NonNull FixRecycleView rvTripEditCustom,
      @NonNull IncludeMissingReceiptBinding rvTripEditReceipt,
      @NonNull SpinnerView svTripEditCategory, @NonNull SpinnerView svTripEditVehicle,
      @NonNull SwitchButton switchShowDetails, @NonNull SwitchButton switchTripEditPerdiem,
      @NonNull ToggleButton tbTripEditMileageLock, @NonNull TableLayout tblTripDetails,
      @NonNull TextView tvAttachReceipt, @NonNull TextView tvFrom,
      @NonNull TextView tvReceiptPdf, @NonNull TextView tvStatus, @NonNull TextView tvTo,
      @NonNull TextView tvTripEditBgodo, @NonNull RTextView tvTripEditCategory,
      @NonNull TextView tvTripEditEdodo, @NonNull TextView tvTripEditEndtime,
      @NonNull TextView tvTripEditLocationFrom, @NonNull TextView tvTripEditLocationTo,
      @NonNull TextView tvTripEditLumpers, @NonNull TextView tvTripEditMileage,
      @NonNull TextView tvTripEditNotes, @NonNull AppCompatTextView tvTripEditParking,
      @NonNull TextView tvTripEditScale, @NonNull TextView tvTripEditShowDetails,
      @NonNull TextView tvTripEditStarttime, @NonNull TextView tvTripEditTags,
      @NonNull TextView tvTripEditTolls, @NonNull TextView tvTripEditVehicle,
      @NonNull TextIconView tvTripQueryDistance, @NonNull TextView txtTripCurrency1,
      @NonNull TextView txtTripCurrency2, @NonNull TextView txtTripCurrency3,
      @NonNull TextView txtTripCurrency4, @NonNull AppCompatEditText txtTripDate,
      @NonNull TextInputEditText txtTripDistance, @NonNull TextInputEditText txtTripEndTime,
      @NonNull TextInputEditText txtTripNotes, @NonNull TextInputEditText txtTripStartTime,
      @NonNull TextInputEditText txtTripTags, @NonNull TextView txtTripTime, @NonNull View vDotLine,
      @NonNull RView vGDot, @NonNull RView vGDotR, @NonNull View vLine1, @NonNull RView vSDot,
      @NonNull RView vSDotR, @NonNull View vTDotLine, @NonNull FixScrollView viewTripScrollView,
      @NonNull TextInputEditText widgetDpTripLumpers,
      @NonNull TextInputEditText widgetDpTripParking,
      @NonNull TextInputEditText widgetDpTripScale,
      @NonNull TextInputEditText widgetDpTripTolls,
      @NonNull NumberPicker widgetNpTripBeginodometer,
      @NonNull NumberPicker widgetNpTripEndodometer) {
    // Plain reference assignments with no checks. All validation has already happened in bind.
    this.rootView = rootView;
    this.btnTripAttachreceipt = btnTripAttachreceipt;
    this.etTripEditPassengers = etTripEditPassengers;
    this.ibTripAddnotes = ibTripAddnotes;
    this.ibTripAddtag = ibTripAddtag;
    this.ibTripEditFrom = ibTripEditFrom;
    this.ibTripEditTo = ibTripEditTo;
    this.imgDate = imgDate;
    this.imgEIcon = imgEIcon;
    this.imgSIcon = imgSIcon;
    this.imgTripEditOcrB = imgTripEditOcrB;
    this.imgTripEditOcrE = imgTripEditOcrE;
    this.ivTripEditGpstracking = ivTripEditGpstracking;
    this.ivTripEditManualinput = ivTripEditManualinput;
    this.ll1 = ll1;
    this.llStatus = llStatus;
    this.llTripEditDetails = llTripEditDetails;
    this.llTripEditMap = llTripEditMap;
    this.llTripEditPassengers = llTripEditPassengers;
    this.llTripEditShowDetails = llTripEditShowDetails;
    this.rlTripEditMileageLockRow = rlTripEditMileageLockRow;
    this.rowTripEdit = rowTripEdit;
    this.rowTripEditAttach = rowTripEditAttach;
    this.rowTripEditBottombtn = rowTripEditBottombtn;
    this.rowTripEditEndodo = rowTripEditEndodo;
    this.rowTripEditMileage = rowTripEditMileage;
    this.rowTripEditOdometer = rowTripEditOdometer;
    this.rowTripParkingTolls = rowTripParkingTolls;
    this.rowTripPerDiem = rowTripPerDiem;
    this.rowTripScaleLumpers = rowTripScaleLumpers;
    this.rtTripEditDelete = rtTripEditDelete;
    this.rvTripEditCustom = rvTripEditCustom;
    this.rvTripEditReceipt = rvTripEditReceipt;
    this.svTripEditCategory = svTripEditCategory;
    this.svTripEditVehicle = svTripEditVehicle;
    this.switchShowDetails = switchShowDetails;
    this.switchTripEditPerdiem = switchTripEditPerdiem;
    this.tbTripEditMileageLock = tbTripEditMileageLock;
    this.tblTripDetails = tblTripDetails;
    this.tvAttachReceipt = tvAttachReceipt;
    this.tvFrom = tvFrom;
    this.tvReceiptPdf = tvReceiptPdf;
    this.tvStatus = tvStatus;
    this.tvTo = tvTo;
    this.tvTripEditBgodo = tvTripEditBgodo;
    this.tvTripEditCategory = tvTripEditCategory;
    this.tvTripEditEdodo = tvTripEditEdodo;
    this.tvTripEditEndtime = tvTripEditEndtime;
    this.tvTripEditLocationFrom = tvTripEditLocationFrom;
    this.tvTripEditLocationTo = tvTripEditLocationTo;
    this.tvTripEditLumpers = tvTripEditLumpers;
    this.tvTripEditMileage = tvTripEditMileage;
    this.tvTripEditNotes = tvTripEditNotes;
    this.tvTripEditParking = tvTripEditParking;
    this.tvTripEditScale = tvTripEditScale;
    this.tvTripEditShowDetails = tvTripEditShowDetails;
    this.tvTripEditStarttime = tvTripEditStarttime;
    this.tvTripEditTags = tvTripEditTags;
    this.tvTripEditTolls = tvTripEditTolls;
    this.tvTripEditVehicle = tvTripEditVehicle;
    this.tvTripQueryDistance = tvTripQueryDistance;
    this.txtTripCurrency1 = txtTripCurrency1;
    this.txtTripCurrency2 = txtTripCurrency2;
    this.txtTripCurrency3 = txtTripCurrency3;
    this.txtTripCurrency4 = txtTripCurrency4;
    this.txtTripDate = txtTripDate;
    this.txtTripDistance = txtTripDistance;
    this.txtTripEndTime = txtTripEndTime;
    this.txtTripNotes = txtTripNotes;
    this.txtTripStartTime = txtTripStartTime;
    this.txtTripTags = txtTripTags;
    this.txtTripTime = txtTripTime;
    this.vDotLine = vDotLine;
    this.vGDot = vGDot;
    this.vGDotR = vGDotR;
    this.vLine1 = vLine1;
    this.vSDot = vSDot;
    this.vSDotR = vSDotR;
    this.vTDotLine = vTDotLine;
    this.viewTripScrollView = viewTripScrollView;
    this.widgetDpTripLumpers = widgetDpTripLumpers;
    this.widgetDpTripParking = widgetDpTripParking;
    this.widgetDpTripScale = widgetDpTripScale;
    this.widgetDpTripTolls = widgetDpTripTolls;
    this.widgetNpTripBeginodometer = widgetNpTripBeginodometer;
    this.widgetNpTripEndodometer = widgetNpTripEndodometer;
  }

  /**
   * Narrows the View return type of ViewBinding.getRoot to FixScrollView, so callers get the
   * scroll view without casting. It returns the stored reference and never inflates again.
   */
  @Override
  @NonNull
  public FixScrollView getRoot() {
    return rootView;
  }

  /**
   * Shortcut for a tree with no parent that calls inflate(inflater, null, false). With a null
   * parent, LayoutInflater has nothing to build layout params from, so the root element's layout
   * attributes are not resolved until the caller adds the view somewhere.
   */
  @NonNull
  public static FragmentTripEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTripEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot set to false, even when attachToParent is true, so
    // LayoutInflater returns the new layout's root rather than parent. parent is still passed so
    // that, when non-null, it can produce the layout params for that root.
    View root = inflater.inflate(R.layout.fragment_trip_edit, parent, false);
    // Attaching is done here by hand after inflation. parent must be non-null whenever
    // attachToParent is true; otherwise addView is called on null and throws NullPointerException
    // before any binding happens.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the optional addView. When a view is missing, the exception therefore comes
    // after the tree has been added to parent, and the added tree remains attached.
    return bind(root);
  }

  /**
   * Binds an existing tree, such as one inflated elsewhere; it does not inflate. rootView must
   * itself be a FixScrollView, and every id looked up below must exist beneath it. Lookups run in
   * the order written, and the first missing id ends the method with an exception. Each successful
   * call returns a new instance, so two bind calls on one tree give two bindings that share the
   * same views.
   */
  @NonNull
  public static FragmentTripEditBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up. It is assigned before each lookup so that, after a
    // break, it still names the view that was not found, and the code after the block can report
    // it.
    int id;
    // Labeled block used as a single failure exit. Every null check breaks out of it, skipping the
    // return, and control falls through to the throw at the end. The only normal exit is the
    // return inside the block.
    missingId: {
      // Setting id before the lookup, not after it, is what lets the failure exit report the view
      // that was actually absent.
      id = R.id.btn_trip_attachreceipt;
      // findChildViewById searches beneath rootView for the id and returns null when nothing
      // matches, rather than throwing. Its generic result is assigned straight to the declared
      // type, so any class mismatch surfaces on this assignment.
      TextIconView btnTripAttachreceipt = ViewBindings.findChildViewById(rootView, id);
      // Worked failure path: if btn_trip_attachreceipt is absent, id still equals
      // R.id.btn_trip_attachreceipt. The break skips every later lookup, and the exception names
      // btn_trip_attachreceipt even if other ids are also missing.
      if (btnTripAttachreceipt == null) {
        break missingId;
      }

      id = R.id.et_trip_edit_passengers;
      TextInputEditText etTripEditPassengers = ViewBindings.findChildViewById(rootView, id);
      if (etTripEditPassengers == null) {
        break missingId;
      }

      id = R.id.ib_trip_addnotes;
      ImageButton ibTripAddnotes = ViewBindings.findChildViewById(rootView, id);
      if (ibTripAddnotes == null) {
        break missingId;
      }

      id = R.id.ib_trip_addtag;
      ImageButton ibTripAddtag = ViewBindings.findChildViewById(rootView, id);
      if (ibTripAddtag == null) {
        break missingId;
      }

      id = R.id.ib_trip_edit_from;
      ImageButton ibTripEditFrom = ViewBindings.findChildViewById(rootView, id);
      if (ibTripEditFrom == null) {
        break missingId;
      }

      id = R.id.ib_trip_edit_to;
      ImageButton ibTripEditTo = ViewBindings.findChildViewById(rootView, id);
      if (ibTripEditTo == null) {
        break missingId;
      }

      id = R.id.img_date;
      ImageView imgDate = ViewBindings.findChildViewById(rootView, id);
      if (imgDate == null) {
        break missingId;
      }

      id = R.id.img_e_icon;
      ImageView imgEIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgEIcon == null) {
        break missingId;
      }

      id = R.id.img_s_icon;
      ImageView imgSIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgSIcon == null) {
        break missingId;
      }

      id = R.id.img_trip_edit_ocr_b;
      AppCompatImageView imgTripEditOcrB = ViewBindings.findChildViewById(rootView, id);
      if (imgTripEditOcrB == null) {
        break missingId;
      }

      id = R.id.img_trip_edit_ocr_e;
      ImageView imgTripEditOcrE = ViewBindings.findChildViewById(rootView, id);
      if (imgTripEditOcrE == null) {
        break missingId;
      }

      id = R.id.iv_trip_edit_gpstracking;
      AppCompatImageView ivTripEditGpstracking = ViewBindings.findChildViewById(rootView, id);
      if (ivTripEditGpstracking == null) {
        break missingId;
      }

      id = R.id.iv_trip_edit_manualinput;
      AppCompatImageView ivTripEditManualinput = ViewBindings.findChildViewById(rootView, id);
      if (ivTripEditManualinput == null) {
        break missingId;
      }

      id = R.id.ll_1;
      LinearLayout ll1 = ViewBindings.findChildViewById(rootView, id);
      if (ll1 == null) {
        break missingId;
      }

      // Expected to be an RLinearLayout. A plain LinearLayout under ll_status passes the null
      // check but fails on this assignment with ClassCastException.
      id = R.id.ll_status;
      RLinearLayout llStatus = ViewBindings.findChildViewById(rootView, id);
      if (llStatus == null) {
        break missingId;
      }

      id = R.id.ll_trip_edit_details;
      LinearLayout llTripEditDetails = ViewBindings.findChildViewById(rootView, id);
      if (llTripEditDetails == null) {
        break missingId;
      }

      id = R.id.ll_trip_edit_map;
      LinearLayout llTripEditMap = ViewBindings.findChildViewById(rootView, id);
      if (llTripEditMap == null) {
        break missingId;
      }

      id = R.id.ll_trip_edit_passengers;
      LinearLayout llTripEditPassengers = ViewBindings.findChildViewById(rootView, id);
      if (llTripEditPassengers == null) {
        break missingId;
      }

      id = R.id.ll_trip_edit_show_details;
      LinearLayout llTripEditShowDetails = ViewBindings.findChildViewById(rootView, id);
      if (llTripEditShowDetails == null) {
        break missingId;
      }

      id = R.id.rl_trip_edit_mileage_lock_row;
      RelativeLayout rlTripEditMileageLockRow = ViewBindings.findChildViewById(rootView, id);
      if (rlTripEditMileageLockRow == null) {
        break missingId;
      }

      id = R.id.row_trip_edit;
      ConstraintLayout rowTripEdit = ViewBindings.findChildViewById(rootView, id);
      if (rowTripEdit == null) {
        break missingId;
      }

      id = R.id.row_trip_edit_attach;
      LinearLayout rowTripEditAttach = ViewBindings.findChildViewById(rootView, id);
      if (rowTripEditAttach == null) {
        break missingId;
      }

      id = R.id.row_trip_edit_bottombtn;
      LinearLayout rowTripEditBottombtn = ViewBindings.findChildViewById(rootView, id);
      if (rowTripEditBottombtn == null) {
        break missingId;
      }

      id = R.id.row_trip_edit_endodo;
      LinearLayout rowTripEditEndodo = ViewBindings.findChildViewById(rootView, id);
      if (rowTripEditEndodo == null) {
        break missingId;
      }

      id = R.id.row_trip_edit_mileage;
      LinearLayout rowTripEditMileage = ViewBindings.findChildViewById(rootView, id);
      if (rowTripEditMileage == null) {
        break missingId;
      }

      id = R.id.row_trip_edit_odometer;
      LinearLayout rowTripEditOdometer = ViewBindings.findChildViewById(rootView, id);
      if (rowTripEditOdometer == null) {
        break missingId;
      }

      id = R.id.row_trip_parking_tolls;
      LinearLayout rowTripParkingTolls = ViewBindings.findChildViewById(rootView, id);
      if (rowTripParkingTolls == null) {
        break missingId;
      }

      id = R.id.row_trip_per_diem;
      LinearLayout rowTripPerDiem = ViewBindings.findChildViewById(rootView, id);
      if (rowTripPerDiem == null) {
        break missingId;
      }

      id = R.id.row_trip_scale_lumpers;
      LinearLayout rowTripScaleLumpers = ViewBindings.findChildViewById(rootView, id);
      if (rowTripScaleLumpers == null) {
        break missingId;
      }

      id = R.id.rt_trip_edit_delete;
      TextIconView rtTripEditDelete = ViewBindings.findChildViewById(rootView, id);
      if (rtTripEditDelete == null) {
        break missingId;
      }

      id = R.id.rv_trip_edit_custom;
      FixRecycleView rvTripEditCustom = ViewBindings.findChildViewById(rootView, id);
      if (rvTripEditCustom == null) {
        break missingId;
      }

      id = R.id.rv_trip_edit_receipt;
      // Looked up as a plain View because it is wrapped in the next step rather than stored; only
      // its presence is checked here.
      View rvTripEditReceipt = ViewBindings.findChildViewById(rootView, id);
      // A missing include id fails exactly like any missing view: the nested binding is never
      // created, and the exception names rv_trip_edit_receipt.
      if (rvTripEditReceipt == null) {
        break missingId;
      }
      // Wrapping happens as soon as the include is found, before the lookups that follow. Anything
      // IncludeMissingReceiptBinding.bind throws therefore surfaces before any later missing id
      // could be reported.
      IncludeMissingReceiptBinding binding_rvTripEditReceipt = IncludeMissingReceiptBinding.bind(rvTripEditReceipt);

      id = R.id.sv_trip_edit_category;
      SpinnerView svTripEditCategory = ViewBindings.findChildViewById(rootView, id);
      if (svTripEditCategory == null) {
        break missingId;
      }

      id = R.id.sv_trip_edit_vehicle;
      SpinnerView svTripEditVehicle = ViewBindings.findChildViewById(rootView, id);
      if (svTripEditVehicle == null) {
        break missingId;
      }

      id = R.id.switch_show_details;
      SwitchButton switchShowDetails = ViewBindings.findChildViewById(rootView, id);
      if (switchShowDetails == null) {
        break missingId;
      }

      id = R.id.switch_trip_edit_perdiem;
      SwitchButton switchTripEditPerdiem = ViewBindings.findChildViewById(rootView, id);
      if (switchTripEditPerdiem == null) {
        break missingId;
      }

      id = R.id.tb_trip_edit_mileage_lock;
      ToggleButton tbTripEditMileageLock = ViewBindings.findChildViewById(rootView, id);
      if (tbTripEditMileageLock == null) {
        break missingId;
      }

      id = R.id.tbl_trip_details;
      TableLayout tblTripDetails = ViewBindings.findChildViewById(rootView, id);
      if (tblTripDetails == null) {
        break missingId;
      }

      id = R.id.tv_attach_receipt;
      TextView tvAttachReceipt = ViewBindings.findChildViewById(rootView, id);
      if (tvAttachReceipt == null) {
        break missingId;
      }

      id = R.id.tv_from;
      TextView tvFrom = ViewBindings.findChildViewById(rootView, id);
      if (tvFrom == null) {
        break missingId;
      }

      id = R.id.tv_receipt_pdf;
      TextView tvReceiptPdf = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiptPdf == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_to;
      TextView tvTo = ViewBindings.findChildViewById(rootView, id);
      if (tvTo == null) {
        break missingId;
      }

      id = R.id.tv_trip_edit_bgodo;
      TextView tvTripEditBgodo = ViewBindings.findChildViewById(rootView, id);
      if (tvTripEditBgodo == null) {
        break missingId;
      }

      id = R.id.tv_trip_edit_category;
      RTextView tvTripEditCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvTripEditCategory == null) {
        break missingId;
      }

      id = R.id.tv_trip_edit_edodo;
      TextView tvTripEditEdodo = ViewBindings.findChildViewById(rootView, id);
      if (tvTripEditEdodo == null) {
        break missingId;
      }

      id = R.id.tv_trip_edit_endtime;
      TextView tvTripEditEndtime = ViewBindings.findChildViewById(rootView, id);
      if (tvTripEditEndtime == null) {
        break missingId;
      }

      id = R.id.tv_trip_edit_location_from;
      TextView tvTripEditLocationFrom = ViewBindings.findChildViewById(rootView, id);
      if (tvTripEditLocationFrom == null) {
        break missingId;
      }

      id = R.id.tv_trip_edit_location_to;
      TextView tvTripEditLocationTo = ViewBindings.findChildViewById(rootView, id);
      if (tvTripEditLocationTo == null) {
        break missingId;
      }

      id = R.id.tv_trip_edit_lumpers;
      TextView tvTripEditLumpers = ViewBindings.findChildViewById(rootView, id);
      if (tvTripEditLumpers == null) {
        break missingId;
      }

      id = R.id.tv_trip_edit_mileage;
      TextView tvTripEditMileage = ViewBindings.findChildViewById(rootView, id);
      if (tvTripEditMileage == null) {
        break missingId;
      }

      id = R.id.tv_trip_edit_notes;
      TextView tvTripEditNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvTripEditNotes == null) {
        break missingId;
      }

      id = R.id.tv_trip_edit_parking;
      AppCompatTextView tvTripEditParking = ViewBindings.findChildViewById(rootView, id);
      if (tvTripEditParking == null) {
        break missingId;
      }

      id = R.id.tv_trip_edit_scale;
      TextView tvTripEditScale = ViewBindings.findChildViewById(rootView, id);
      if (tvTripEditScale == null) {
        break missingId;
      }

      id = R.id.tv_trip_edit_show_details;
      TextView tvTripEditShowDetails = ViewBindings.findChildViewById(rootView, id);
      if (tvTripEditShowDetails == null) {
        break missingId;
      }

      id = R.id.tv_trip_edit_starttime;
      TextView tvTripEditStarttime = ViewBindings.findChildViewById(rootView, id);
      if (tvTripEditStarttime == null) {
        break missingId;
      }

      id = R.id.tv_trip_edit_tags;
      TextView tvTripEditTags = ViewBindings.findChildViewById(rootView, id);
      if (tvTripEditTags == null) {
        break missingId;
      }

      id = R.id.tv_trip_edit_tolls;
      TextView tvTripEditTolls = ViewBindings.findChildViewById(rootView, id);
      if (tvTripEditTolls == null) {
        break missingId;
      }

      id = R.id.tv_trip_edit_vehicle;
      TextView tvTripEditVehicle = ViewBindings.findChildViewById(rootView, id);
      if (tvTripEditVehicle == null) {
        break missingId;
      }

      id = R.id.tv_trip_query_distance;
      TextIconView tvTripQueryDistance = ViewBindings.findChildViewById(rootView, id);
      if (tvTripQueryDistance == null) {
        break missingId;
      }

      id = R.id.txt_trip_currency1;
      TextView txtTripCurrency1 = ViewBindings.findChildViewById(rootView, id);
      if (txtTripCurrency1 == null) {
        break missingId;
      }

      id = R.id.txt_trip_currency2;
      TextView txtTripCurrency2 = ViewBindings.findChildViewById(rootView, id);
      if (txtTripCurrency2 == null) {
        break missingId;
      }

      id = R.id.txt_trip_currency3;
      TextView txtTripCurrency3 = ViewBindings.findChildViewById(rootView, id);
      if (txtTripCurrency3 == null) {
        break missingId;
      }

      id = R.id.txt_trip_currency4;
      TextView txtTripCurrency4 = ViewBindings.findChildViewById(rootView, id);
      if (txtTripCurrency4 == null) {
        break missingId;
      }

      id = R.id.txt_trip_date;
      AppCompatEditText txtTripDate = ViewBindings.findChildViewById(rootView, id);
      if (txtTripDate == null) {
        break missingId;
      }

      id = R.id.txt_trip_distance;
      TextInputEditText txtTripDistance = ViewBindings.findChildViewById(rootView, id);
      if (txtTripDistance == null) {
        break missingId;
      }

      id = R.id.txt_trip_end_time;
      TextInputEditText txtTripEndTime = ViewBindings.findChildViewById(rootView, id);
      if (txtTripEndTime == null) {
        break missingId;
      }

      id = R.id.txt_trip_notes;
      TextInputEditText txtTripNotes = ViewBindings.findChildViewById(rootView, id);
      if (txtTripNotes == null) {
        break missingId;
      }

      id = R.id.txt_trip_start_time;
      TextInputEditText txtTripStartTime = ViewBindings.findChildViewById(rootView, id);
      if (txtTripStartTime == null) {
        break missingId;
      }

      id = R.id.txt_trip_tags;
      TextInputEditText txtTripTags = ViewBindings.findChildViewById(rootView, id);
      if (txtTripTags == null) {
        break missingId;
      }

      id = R.id.txt_trip_time;
      TextView txtTripTime = ViewBindings.findChildViewById(rootView, id);
      if (txtTripTime == null) {
        break missingId;
      }

      // vDotLine, vLine1 and vTDotLine are looked up as plain View, so any widget class is
      // accepted for those ids and only their presence is checked.
      id = R.id.v_dot_line;
      View vDotLine = ViewBindings.findChildViewById(rootView, id);
      if (vDotLine == null) {
        break missingId;
      }

      id = R.id.v_g_dot;
      RView vGDot = ViewBindings.findChildViewById(rootView, id);
      if (vGDot == null) {
        break missingId;
      }

      id = R.id.v_g_dot_r;
      RView vGDotR = ViewBindings.findChildViewById(rootView, id);
      if (vGDotR == null) {
        break missingId;
      }

      id = R.id.v_line_1;
      View vLine1 = ViewBindings.findChildViewById(rootView, id);
      if (vLine1 == null) {
        break missingId;
      }

      id = R.id.v_s_dot;
      RView vSDot = ViewBindings.findChildViewById(rootView, id);
      if (vSDot == null) {
        break missingId;
      }

      id = R.id.v_s_dot_r;
      RView vSDotR = ViewBindings.findChildViewById(rootView, id);
      if (vSDotR == null) {
        break missingId;
      }

      id = R.id.v_t_dot_line;
      View vTDotLine = ViewBindings.findChildViewById(rootView, id);
      if (vTDotLine == null) {
        break missingId;
      }

      // No lookup and no null check: the root itself fills this field, so this step can never send
      // control to the failure exit. A rootView that is not a FixScrollView throws
      // ClassCastException at this cast, after all earlier lookups have already succeeded.
      FixScrollView viewTripScrollView = (FixScrollView) rootView;

      // Lookups resume after the root is taken. The four widget_dp_trip ids are all declared as
      // TextInputEditText, so each result is cast to that same class.
      id = R.id.widget_dp_trip_lumpers;
      TextInputEditText widgetDpTripLumpers = ViewBindings.findChildViewById(rootView, id);
      if (widgetDpTripLumpers == null) {
        break missingId;
      }

      id = R.id.widget_dp_trip_parking;
      TextInputEditText widgetDpTripParking = ViewBindings.findChildViewById(rootView, id);
      if (widgetDpTripParking == null) {
        break missingId;
      }

      id = R.id.widget_dp_trip_scale;
      TextInputEditText widgetDpTripScale = ViewBindings.findChildViewById(rootView, id);
      if (widgetDpTripScale == null) {
        break missingId;
      }

      id = R.id.widget_dp_trip_tolls;
      TextInputEditText widgetDpTripTolls = ViewBindings.findChildViewById(rootView, id);
      if (widgetDpTripTolls == null) {
        break missingId;
      }

      id = R.id.widget_np_trip_beginodometer;
      NumberPicker widgetNpTripBeginodometer = ViewBindings.findChildViewById(rootView, id);
      if (widgetNpTripBeginodometer == null) {
        break missingId;
      }

      // Last lookup: reaching the return below means every earlier id was found and every cast
      // held.
      id = R.id.widget_np_trip_endodometer;
      NumberPicker widgetNpTripEndodometer = ViewBindings.findChildViewById(rootView, id);
      if (widgetNpTripEndodometer == null) {
        break missingId;
      }

      // Argument order mirrors the private constructor. binding_rvTripEditReceipt is passed where
      // the receipt parameter sits, and rootView is cast again for the root parameter. It is the
      // same object as viewTripScrollView, so both fields end up holding one reference.
      return new FragmentTripEditBinding((FixScrollView) rootView, btnTripAttachreceipt,
          etTripEditPassengers, ibTripAddnotes, ibTripAddtag, ibTripEditFrom, ibTripEditTo,
          imgDate, imgEIcon, imgSIcon, imgTripEditOcrB, imgTripEditOcrE, ivTripEditGpstracking,
          ivTripEditManualinput, ll1, llStatus, llTripEditDetails, llTripEditMap,
          llTripEditPassengers, llTripEditShowDetails, rlTripEditMileageLockRow, rowTripEdit,
          rowTripEditAttach, rowTripEditBottombtn, rowTripEditEndodo, rowTripEditMileage,
          rowTripEditOdometer, rowTripParkingTolls, rowTripPerDiem, rowTripScaleLumpers,
          rtTripEditDelete, rvTripEditCustom, binding_rvTripEditReceipt, svTripEditCategory,
          svTripEditVehicle, switchShowDetails, switchTripEditPerdiem, tbTripEditMileageLock,
          tblTripDetails, tvAttachReceipt, tvFrom, tvReceiptPdf, tvStatus, tvTo, tvTripEditBgodo,
          tvTripEditCategory, tvTripEditEdodo, tvTripEditEndtime, tvTripEditLocationFrom,
          tvTripEditLocationTo, tvTripEditLumpers, tvTripEditMileage, tvTripEditNotes,
          tvTripEditParking, tvTripEditScale, tvTripEditShowDetails, tvTripEditStarttime,
          tvTripEditTags, tvTripEditTolls, tvTripEditVehicle, tvTripQueryDistance, txtTripCurrency1,
          txtTripCurrency2, txtTripCurrency3, txtTripCurrency4, txtTripDate, txtTripDistance,
          txtTripEndTime, txtTripNotes, txtTripStartTime, txtTripTags, txtTripTime, vDotLine,
          vGDot, vGDotR, vLine1, vSDot, vSDotR, vTDotLine, viewTripScrollView, widgetDpTripLumpers,
          widgetDpTripParking, widgetDpTripScale, widgetDpTripTolls, widgetNpTripBeginodometer,
          widgetNpTripEndodometer);
    }
    // Reached only through a break, with id holding the resource id of the first absent view.
    // getResourceName turns that int into the full resource name, of the form package:id/entry. If
    // tv_status were the first missing view, the message would end with :id/tv_status.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as an unchecked NullPointerException, so callers need no try block. Both inflate
    // overloads pass it straight up, and no binding object is created for a tree that fails.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
