/*
 * Gives typed, non-null access to every view of the location edit screen's layout, from the root
 * LinearLayout down to the address, coordinate, range, toll and phone fields. Either inflate
 * method loads the layout resource, adds it to a parent only on request, and hands the root to
 * bind. bind looks up each required child by id in a fixed order. It either returns a fully filled
 * binding or throws a NullPointerException naming the first id it could not find, so a binding
 * object never holds a null view. All fields are final and are set once by the private
 * constructor.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.appwidget.CategoryPicker;
import com.ralveto.triplog.views.FixScrollView;
import com.ralveto.triplog.views.SwitchButton;
import com.ralveto.triplog.views.TitleBarView;
import com.ralveto.triplog.views.autoCompleteTextView.LocationAutoCompleteEditText;
import com.google.android.material.textfield.TextInputEditText;

/**
 * Implements ViewBinding so callers can treat it like any other binding, taking the screen's root
 * from getRoot and the child views from the public fields.
 */
public final class ActivityLocationEditBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. bind casts the given root to LinearLayout, so a
   * layout whose top element is another type fails there with a ClassCastException before any
   * binding exists.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton btnLocationExport;

  @NonNull
  public final AppCompatButton btnLocationFind;

  @NonNull
  public final AppCompatButton btnLocationImport;

  @NonNull
  public final AppCompatButton btnLocationShowonmap;

  /**
   * Typed as the app's own autocomplete text field rather than a plain EditText. bind casts the
   * found view to this type, so changing the widget in the layout also requires changing this
   * field.
   */
  @NonNull
  public final LocationAutoCompleteEditText edtLocationAddress;

  @NonNull
  public final TextInputEditText edtLocationLatitude;

  @NonNull
  public final TextInputEditText edtLocationLongitude;

  @NonNull
  public final AppCompatEditText edtLocationName;

  @NonNull
  public final TextInputEditText edtLocationRange;

  @NonNull
  public final TextInputEditText edtLocationToll;

  @NonNull
  public final TextInputEditText etLocationPhone;

  @NonNull
  public final ImageButton ibLocationAddresstolatitude;

  @NonNull
  public final ImageButton ibLocationFindlocation;

  @NonNull
  public final ImageButton ibLocationLatitudetoaddress;

  @NonNull
  public final ImageButton ibLocationRangehelp;

  @NonNull
  public final ImageButton imgLocationCallPhone;

  @NonNull
  public final LinearLayout llLocationPhone;

  @NonNull
  public final LinearLayout llLocationToll;

  @NonNull
  public final FixScrollView svLocationEdit;

  @NonNull
  public final SwitchButton switchLocationEditTollbooth;

  @NonNull
  public final TitleBarView tbvTitleLocationEdit;

  @NonNull
  public final TextView tvLocationAddress;

  @NonNull
  public final TextView tvLocationPhone;

  @NonNull
  public final TextView tvLocationRange;

  @NonNull
  public final TextView tvLocationTollLabel;

  @NonNull
  public final TextView tvValidate;

  @NonNull
  public final CategoryPicker widgetLocationEditActivity;

  /**
   * Private, so the only way to get an instance is through bind, which has already found every
   * argument in the view tree. It only stores the references and makes no checks of its own.
   */
  private ActivityLocationEditBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton btnLocationExport, @NonNull AppCompatButton btnLocationFind,
      @NonNull AppCompatButton btnLocationImport, @NonNull AppCompatButton btnLocationShowonmap,
      @NonNull LocationAutoCompleteEditText edtLocationAddress,
      @NonNull TextInputEditText edtLocationLatitude,
      @NonNull TextInputEditText edtLocationLongitude, @NonNull AppCompatEditText edtLocationName,
      @NonNull TextInputEditText edtLocationRange, @NonNull TextInputEditText edtLocationToll,
      @NonNull TextInputEditText etLocationPhone, @NonNull ImageButton ibLocationAddresstolatitude,
      @NonNull ImageButton ibLocationFindlocation, @NonNull ImageButton ibLocationLatitudetoaddress,
      @NonNull ImageButton ibLocationRangehelp, @NonNull ImageButton imgLocationCallPhone,
      @NonNull LinearLayout llLocationPhone, @NonNull LinearLayout llLocationToll,
      @NonNull FixScrollView svLocationEdit,
      @NonNull SwitchButton switchLocationEditTollbooth,
      @NonNull TitleBarView tbvTitleLocationEdit, @NonNull TextView tvLocationAddress,
      @NonNull TextView tvLocationPhone, @NonNull TextView tvLocationRange,
      @NonNull TextView tvLocationTollLabel, @NonNull TextView tvValidate,
      @NonNull CategoryPicker widgetLocationEditActivity) {
    this.rootView = rootView;
    this.btnLocationExport = btnLocationExport;
    this.btnLocationFind = btnLocationFind;
    this.btnLocationImport = btnLocationImport;
    this.btnLocationShowonmap = btnLocationShowonmap;
    this.edtLocationAddress = edtLocationAddress;
    this.edtLocationLatitude = edtLocationLatitude;
    this.edtLocationLongitude = edtLocationLongitude;
    this.edtLocationName = edtLocationName;
    this.edtLocationRange = edtLocationRange;
    this.edtLocationToll = edtLocationToll;
    this.etLocationPhone = etLocationPhone;
    this.ibLocationAddresstolatitude = ibLocationAddresstolatitude;
    this.ibLocationFindlocation = ibLocationFindlocation;
    this.ibLocationLatitudetoaddress = ibLocationLatitudetoaddress;
    this.ibLocationRangehelp = ibLocationRangehelp;
    this.imgLocationCallPhone = imgLocationCallPhone;
    this.llLocationPhone = llLocationPhone;
    this.llLocationToll = llLocationToll;
    this.svLocationEdit = svLocationEdit;
    this.switchLocationEditTollbooth = switchLocationEditTollbooth;
    this.tbvTitleLocationEdit = tbvTitleLocationEdit;
    this.tvLocationAddress = tvLocationAddress;
    this.tvLocationPhone = tvLocationPhone;
    this.tvLocationRange = tvLocationRange;
    this.tvLocationTollLabel = tvLocationTollLabel;
    this.tvValidate = tvValidate;
    this.widgetLocationEditActivity = widgetLocationEditActivity;
  }

  /**
   * Returns the same LinearLayout that bind received, typed as LinearLayout rather than View so
   * callers can use its methods without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Convenience form with no parent: the root gets no layout params from a container and is not
   * attached, so the caller decides where it goes, for example by passing it to setContentView.
   */
  @NonNull
  public static ActivityLocationEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Precondition: parent must be non-null whenever attachToParent is true, because it is then
   * dereferenced to add the view. With attachToParent false, parent may be null and is used only
   * while inflating.
   */
  @NonNull
  public static ActivityLocationEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching is requested, because LayoutInflater
    // would otherwise return the parent instead of the layout's own root. parent is still passed
    // so the root's layout params are built for that container.
    View root = inflater.inflate(R.layout.activity_location_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view that roots this layout, such as one inflated elsewhere. The root must be a
   * LinearLayout and must contain every id looked up below, or this throws.
   */
  @NonNull
  public static ActivityLocationEditBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress. It is declared outside the labeled block so that,
    // after a break, the error path still knows which id failed.
    int id;
    // Labeled block used as an early exit: each failed lookup breaks straight to the error code
    // below and skips the constructor call, while success returns from inside the block.
    missingId: {
      // Lookups run in this fixed order and stop at the first miss, so only one id is ever
      // reported. If btn_location_export is present but btn_location_find is absent, id ends as
      // R.id.btn_location_find and every later lookup is skipped.
      id = R.id.btn_location_export;
      // findChildViewById searches the views under rootView for the id and returns the match typed
      // as the local variable. A view of the wrong class in the layout therefore fails with a
      // ClassCastException rather than the missing-id error.
      AppCompatButton btnLocationExport = ViewBindings.findChildViewById(rootView, id);
      if (btnLocationExport == null) {
        break missingId;
      }

      id = R.id.btn_location_find;
      AppCompatButton btnLocationFind = ViewBindings.findChildViewById(rootView, id);
      if (btnLocationFind == null) {
        break missingId;
      }

      id = R.id.btn_location_import;
      AppCompatButton btnLocationImport = ViewBindings.findChildViewById(rootView, id);
      if (btnLocationImport == null) {
        break missingId;
      }

      id = R.id.btn_location_showonmap;
      AppCompatButton btnLocationShowonmap = ViewBindings.findChildViewById(rootView, id);
      if (btnLocationShowonmap == null) {
        break missingId;
      }

      id = R.id.edt_location_address;
      LocationAutoCompleteEditText edtLocationAddress = ViewBindings.findChildViewById(rootView, id);
      if (edtLocationAddress == null) {
        break missingId;
      }

      id = R.id.edt_location_latitude;
      TextInputEditText edtLocationLatitude = ViewBindings.findChildViewById(rootView, id);
      if (edtLocationLatitude == null) {
        break missingId;
      }

      id = R.id.edt_location_longitude;
      TextInputEditText edtLocationLongitude = ViewBindings.findChildViewById(rootView, id);
      if (edtLocationLongitude == null) {
        break missingId;
      }

      id = R.id.edt_location_name;
      AppCompatEditText edtLocationName = ViewBindings.findChildViewById(rootView, id);
      if (edtLocationName == null) {
        break missingId;
      }

      id = R.id.edt_location_range;
      TextInputEditText edtLocationRange = ViewBindings.findChildViewById(rootView, id);
      if (edtLocationRange == null) {
        break missingId;
      }

      id = R.id.edt_location_toll;
      TextInputEditText edtLocationToll = ViewBindings.findChildViewById(rootView, id);
      if (edtLocationToll == null) {
        break missingId;
      }

      id = R.id.et_location_phone;
      TextInputEditText etLocationPhone = ViewBindings.findChildViewById(rootView, id);
      if (etLocationPhone == null) {
        break missingId;
      }

      id = R.id.ib_location_addresstolatitude;
      ImageButton ibLocationAddresstolatitude = ViewBindings.findChildViewById(rootView, id);
      if (ibLocationAddresstolatitude == null) {
        break missingId;
      }

      id = R.id.ib_location_findlocation;
      ImageButton ibLocationFindlocation = ViewBindings.findChildViewById(rootView, id);
      if (ibLocationFindlocation == null) {
        break missingId;
      }

      id = R.id.ib_location_latitudetoaddress;
      ImageButton ibLocationLatitudetoaddress = ViewBindings.findChildViewById(rootView, id);
      if (ibLocationLatitudetoaddress == null) {
        break missingId;
      }

      id = R.id.ib_location_rangehelp;
      ImageButton ibLocationRangehelp = ViewBindings.findChildViewById(rootView, id);
      if (ibLocationRangehelp == null) {
        break missingId;
      }

      id = R.id.img_location_call_phone;
      ImageButton imgLocationCallPhone = ViewBindings.findChildViewById(rootView, id);
      if (imgLocationCallPhone == null) {
        break missingId;
      }

      id = R.id.ll_location_phone;
      LinearLayout llLocationPhone = ViewBindings.findChildViewById(rootView, id);
      if (llLocationPhone == null) {
        break missingId;
      }

      id = R.id.ll_location_toll;
      LinearLayout llLocationToll = ViewBindings.findChildViewById(rootView, id);
      if (llLocationToll == null) {
        break missingId;
      }

      id = R.id.sv_location_edit;
      // As with every lookup here, only the id and the declared type must match the layout, not
      // the view's position in the tree.
      FixScrollView svLocationEdit = ViewBindings.findChildViewById(rootView, id);
      if (svLocationEdit == null) {
        break missingId;
      }

      id = R.id.switch_location_edit_tollbooth;
      SwitchButton switchLocationEditTollbooth = ViewBindings.findChildViewById(rootView, id);
      if (switchLocationEditTollbooth == null) {
        break missingId;
      }

      id = R.id.tbv_title_location_edit;
      TitleBarView tbvTitleLocationEdit = ViewBindings.findChildViewById(rootView, id);
      if (tbvTitleLocationEdit == null) {
        break missingId;
      }

      id = R.id.tv_location_address;
      TextView tvLocationAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationAddress == null) {
        break missingId;
      }

      id = R.id.tv_location_phone;
      TextView tvLocationPhone = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationPhone == null) {
        break missingId;
      }

      id = R.id.tv_location_range;
      TextView tvLocationRange = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationRange == null) {
        break missingId;
      }

      id = R.id.tv_location_toll_label;
      TextView tvLocationTollLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvLocationTollLabel == null) {
        break missingId;
      }

      id = R.id.tv_validate;
      TextView tvValidate = ViewBindings.findChildViewById(rootView, id);
      if (tvValidate == null) {
        break missingId;
      }

      id = R.id.widget_location_edit_activity;
      CategoryPicker widgetLocationEditActivity = ViewBindings.findChildViewById(rootView, id);
      if (widgetLocationEditActivity == null) {
        break missingId;
      }

      // Reached only when all 27 lookups have succeeded. rootView is cast to LinearLayout here, so
      // that cast is the last check made.
      return new ActivityLocationEditBinding((LinearLayout) rootView, btnLocationExport,
          btnLocationFind, btnLocationImport, btnLocationShowonmap, edtLocationAddress,
          edtLocationLatitude, edtLocationLongitude, edtLocationName, edtLocationRange,
          edtLocationToll, etLocationPhone, ibLocationAddresstolatitude, ibLocationFindlocation,
          ibLocationLatitudetoaddress, ibLocationRangehelp, imgLocationCallPhone, llLocationPhone,
          llLocationToll, svLocationEdit, switchLocationEditTollbooth, tbvTitleLocationEdit,
          tvLocationAddress, tvLocationPhone, tvLocationRange, tvLocationTollLabel, tvValidate,
          widgetLocationEditActivity);
    }
    // Converts the numeric id into its full resource name, of the form package:id/entry, which
    // ends in id/btn_location_find in the example above. The message then names the view rather
    // than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws a NullPointerException rather than returning null, so callers never receive a binding
    // with absent views. The message is the fixed prefix followed by that resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
