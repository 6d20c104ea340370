/*
 * Wraps the location-edit screen's view tree in typed, non-null references, so callers reach each
 * button, text field, toggle and picker without their own lookups. Callers enter through either
 * inflate overload, which inflates R.layout.fragment_location_edit and hands the root to bind, or
 * call bind directly on a view they already hold. bind resolves every required child id in a fixed
 * order. It then either builds the holder from all of them or throws naming the first id it could
 * not find, so an instance never exists with a gap. The root must be a FixScrollView, which serves
 * both as getRoot and as svLocationEdit.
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
import com.ralveto.triplog.views.autoCompleteTextView.LocationAutoCompleteEditText;
import com.google.android.material.textfield.TextInputEditText;

public final class FragmentLocationEditBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; it is the same object as svLocationEdit, since bind
   * passes the one cast root into both constructor slots.
   */
  @NonNull
  private final FixScrollView rootView;

  /**
   * Each public view field is final and set once by the constructor; bind reaches the constructor
   * only after every lookup returned non-null, so callers need no null checks on any of them.
   */
  @NonNull
  public final AppCompatButton btnLocationExport;

  @NonNull
  public final AppCompatButton btnLocationFind;

  @NonNull
  public final AppCompatButton btnLocationImport;

  @NonNull
  public final AppCompatButton btnLocationShowonmap;

  @NonNull
  public final LocationAutoCompleteEditText edtLocationAddress;

  /**
   * Latitude and longitude share the TextInputEditText type, as do range, toll and phone, so the
   * compiler cannot catch a swap between them in the constructor's argument order.
   */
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

  /**
   * Not found by a child lookup: holds the root view itself, so it is the same object that getRoot
   * returns.
   */
  @NonNull
  public final FixScrollView svLocationEdit;

  @NonNull
  public final SwitchButton switchLocationEditTollbooth;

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

  /**
   * Looked up last in bind, so it is reported missing only when every earlier id resolved.
   */
  @NonNull
  public final CategoryPicker widgetLocationEditActivity;

  /**
   * Private so that instances come only from bind, which has already checked every argument for
   * null; the parameter order must match the argument list bind passes, because neighbouring
   * parameters of the same type would still compile if swapped.
   */
  private FragmentLocationEditBinding(@NonNull FixScrollView rootView,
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
      @NonNull FixScrollView svLocationEdit, @NonNull SwitchButton switchLocationEditTollbooth,
      @NonNull TextView tvLocationAddress, @NonNull TextView tvLocationPhone,
      @NonNull TextView tvLocationRange, @NonNull TextView tvLocationTollLabel,
      @NonNull TextView tvValidate, @NonNull CategoryPicker widgetLocationEditActivity) {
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
    this.tvLocationAddress = tvLocationAddress;
    this.tvLocationPhone = tvLocationPhone;
    this.tvLocationRange = tvLocationRange;
    this.tvLocationTollLabel = tvLocationTollLabel;
    this.tvValidate = tvValidate;
    this.widgetLocationEditActivity = widgetLocationEditActivity;
  }

  /**
   * Narrows the interface's View return type to FixScrollView, so callers can use the scroll
   * view's own methods without a cast.
   */
  @Override
  @NonNull
  public FixScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no container to build layout params from, so root-level
   * layout attributes are not applied; use the three-argument form when the view goes into a known
   * parent.
   */
  @NonNull
  public static FragmentLocationEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLocationEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates detached and passes parent only so the inflater can build layout params for
    // the root; attaching by hand below keeps the returned view the layout's own root rather than
    // the parent.
    View root = inflater.inflate(R.layout.fragment_location_edit, parent, false);
    if (attachToParent) {
      // The view is added before bind runs, so if bind then throws, the root is left attached to
      // the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view but casts it to FixScrollView once the first eighteen lookups succeed, so a
   * root of another type with all those children present fails with ClassCastException instead of
   * the missing-view error.
   */
  @NonNull
  public static FragmentLocationEditBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // A labeled block in place of nested ifs: any failed lookup jumps past the return to the error
    // path, with id still holding the id just tried.
    missingId: {
      id = R.id.btn_location_export;
      // The lookup searches below the root, and its result is cast to the declared type by generic
      // inference, so a view with the right id but a different class fails with ClassCastException
      // at the assignment.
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

      // Taken by cast instead of a lookup, because the child search does not examine the root
      // itself; no null check is needed since bind's argument is this view.
      FixScrollView svLocationEdit = (FixScrollView) rootView;

      id = R.id.switch_location_edit_tollbooth;
      SwitchButton switchLocationEditTollbooth = ViewBindings.findChildViewById(rootView, id);
      if (switchLocationEditTollbooth == null) {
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

      // Reached only when all 25 lookups found their views; the root is passed twice, once as
      // rootView and once as svLocationEdit.
      return new FragmentLocationEditBinding((FixScrollView) rootView, btnLocationExport,
          btnLocationFind, btnLocationImport, btnLocationShowonmap, edtLocationAddress,
          edtLocationLatitude, edtLocationLongitude, edtLocationName, edtLocationRange,
          edtLocationToll, etLocationPhone, ibLocationAddresstolatitude, ibLocationFindlocation,
          ibLocationLatitudetoaddress, ibLocationRangehelp, imgLocationCallPhone, llLocationPhone,
          llLocationToll, svLocationEdit, switchLocationEditTollbooth, tvLocationAddress,
          tvLocationPhone, tvLocationRange, tvLocationTollLabel, tvValidate,
          widgetLocationEditActivity);
    }
    // For example, if tv_location_range is absent, the 22nd lookup breaks with id set to
    // R.id.tv_location_range, and getResourceName turns that into a package:id/tv_location_range
    // name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failure is thrown as a NullPointerException rather than returned as null, which keeps bind's
    // @NonNull result true on every path that returns.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
