/*
 * Builds a typed holder for the gas entry edit screen. The inflate methods turn the
 * fragment_gas_edit layout into views and pass its root to bind. bind looks up each required child
 * by ID, wraps the two included layouts in their own bindings, and passes everything to the
 * private constructor. Callers then reach the widgets through the public final fields and the root
 * through getRoot. Lookups run in a fixed order and stop at the first view not found, ending the
 * call with an exception that names that ID, so a returned binding has every field set.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.FixScrollView;
import com.ralveto.triplog.views.SpinnerView;
import com.ralveto.triplog.views.SwitchButton;
import com.ralveto.triplog.views.TextIconView;
import com.ruffian.library.widget.RTextView;

/**
 * Every reference is final and set once in the constructor, so a binding stays tied to the view
 * tree it was bound to. Inflating again yields a new binding instead of updating this one.
 */
public final class FragmentGasEditBinding implements ViewBinding {
  /**
   * Held privately and exposed only through getRoot. It is the same object as svGasScrollView,
   * because bind casts the root for both.
   */
  @NonNull
  private final FixScrollView rootView;

  /**
   * Declared as AppCompatEditText, like etGasTotalCost and unlike the plain EditText fields. bind
   * assigns its lookup result to this declared type, so the layout must supply a view of that
   * class or the assignment fails with a ClassCastException.
   */
  @NonNull
  public final AppCompatEditText etGasEditOdometer;

  @NonNull
  public final EditText etGasEditTaxes;

  @NonNull
  public final EditText etGasEditVolume;

  @NonNull
  public final EditText etGasNotes;

  @NonNull
  public final EditText etGasTags;

  @NonNull
  public final AppCompatEditText etGasTotalCost;

  @NonNull
  public final EditText etGasUnitPrice;

  @NonNull
  public final FrameLayout flGasEditLocation;

  @NonNull
  public final FrameLayout flGasEditTag;

  @NonNull
  public final FrameLayout flGasOdometer;

  @NonNull
  public final FrameLayout flGasTaxes;

  @NonNull
  public final FrameLayout flGasVehicle;

  @NonNull
  public final ImageButton ibGasAddtag;

  @NonNull
  public final ImageView ibGasFindlocation;

  @NonNull
  public final AppCompatImageView imgGasOcr;

  /**
   * Holds the nested binding of an included layout rather than a raw view. bind builds it from the
   * view found under ll_gas_attach_receipt.
   */
  @NonNull
  public final IncludeAttachReceiptBinding llGasAttachReceipt;

  @NonNull
  public final LinearLayout llGasEditDef;

  @NonNull
  public final LinearLayout llGasEditNotes;

  @NonNull
  public final RTextView rtvGasDate;

  /**
   * Also a nested binding, built by bind from the view found under rv_gas_edit_receipt, so its
   * inner views are reached through this object's own fields.
   */
  @NonNull
  public final IncludeMissingReceiptBinding rvGasEditReceipt;

  @NonNull
  public final SpinnerView svGasEditVehicle;

  /**
   * Same object as rootView. bind takes it by casting the root, not by searching the children.
   */
  @NonNull
  public final FixScrollView svGasScrollView;

  @NonNull
  public final SwitchButton switchEditDef;

  @NonNull
  public final SwitchButton switchEditResetMpg;

  @NonNull
  public final SwitchButton switchFilledUp;

  @NonNull
  public final TableLayout tblGasDetails;

  @NonNull
  public final TextIconView tvAttachReceipt;

  @NonNull
  public final TextView tvGasCurrency1;

  @NonNull
  public final TextView tvGasEditLocation;

  @NonNull
  public final TextView tvGasEditTaxesLabel;

  @NonNull
  public final TextView tvGasNotesTitle;

  @NonNull
  public final TextView tvGasUnitPriceEnding;

  @NonNull
  public final TextView tvGasVolumeLabel;

  @NonNull
  public final TextView tvReceiptPdf;

  @NonNull
  public final TextView tvTagsName;

  @NonNull
  public final AppCompatTextView txtGasCurrency3;

  @NonNull
  public final TextView txtGasMpg;

  @NonNull
  public final TextView txtGasMpgLabel;

  @NonNull
  public final TextView txtGasUnitPriceLabel1;

  /**
   * Private so that only bind creates instances, and only after every lookup has succeeded. Each
   * argument is stored unchanged.
   */
  private FragmentGasEditBinding(@NonNull FixScrollView rootView,
      @NonNull AppCompatEditText etGasEditOdometer, @NonNull EditText etGasEditTaxes,
      @NonNull EditText etGasEditVolume, @NonNull EditText etGasNotes, @NonNull EditText etGasTags,
      @NonNull AppCompatEditText etGasTotalCost, @NonNull EditText etGasUnitPrice,
      @NonNull FrameLayout flGasEditLocation, @NonNull FrameLayout flGasEditTag,
      @NonNull FrameLayout flGasOdometer, @NonNull FrameLayout flGasTaxes,
      @NonNull FrameLayout flGasVehicle, @NonNull ImageButton ibGasAddtag,
      @NonNull ImageView ibGasFindlocation, @NonNull AppCompatImageView imgGasOcr,
      @NonNull IncludeAttachReceiptBinding llGasAttachReceipt, @NonNull LinearLayout llGasEditDef,
      @NonNull LinearLayout llGasEditNotes, @NonNull RTextView rtvGasDate,
      @NonNull IncludeMissingReceiptBinding rvGasEditReceipt,
      @NonNull SpinnerView svGasEditVehicle, @NonNull FixScrollView svGasScrollView,
      @NonNull SwitchButton switchEditDef, @NonNull SwitchButton switchEditResetMpg,
      @NonNull SwitchButton switchFilledUp, @NonNull TableLayout tblGasDetails,
      @NonNull TextIconView tvAttachReceipt, @NonNull TextView tvGasCurrency1,
      @NonNull TextView tvGasEditLocation, @NonNull TextView tvGasEditTaxesLabel,
      @NonNull TextView tvGasNotesTitle, @NonNull TextView tvGasUnitPriceEnding,
      @NonNull TextView tvGasVolumeLabel, @NonNull TextView tvReceiptPdf,
      @NonNull TextView tvTagsName, @NonNull AppCompatTextView txtGasCurrency3,
      @NonNull TextView txtGasMpg, @NonNull TextView txtGasMpgLabel,
      @NonNull TextView txtGasUnitPriceLabel1) {
    this.rootView = rootView;
    this.etGasEditOdometer = etGasEditOdometer;
    this.etGasEditTaxes = etGasEditTaxes;
    this.etGasEditVolume = etGasEditVolume;
    this.etGasNotes = etGasNotes;
    this.etGasTags = etGasTags;
    this.etGasTotalCost = etGasTotalCost;
    this.etGasUnitPrice = etGasUnitPrice;
    this.flGasEditLocation = flGasEditLocation;
    this.flGasEditTag = flGasEditTag;
    this.flGasOdometer = flGasOdometer;
    this.flGasTaxes = flGasTaxes;
    this.flGasVehicle = flGasVehicle;
    this.ibGasAddtag = ibGasAddtag;
    this.ibGasFindlocation = ibGasFindlocation;
    this.imgGasOcr = imgGasOcr;
    this.llGasAttachReceipt = llGasAttachReceipt;
    this.llGasEditDef = llGasEditDef;
    this.llGasEditNotes = llGasEditNotes;
    this.rtvGasDate = rtvGasDate;
    this.rvGasEditReceipt = rvGasEditReceipt;
    this.svGasEditVehicle = svGasEditVehicle;
    this.svGasScrollView = svGasScrollView;
    this.switchEditDef = switchEditDef;
    this.switchEditResetMpg = switchEditResetMpg;
    this.switchFilledUp = switchFilledUp;
    this.tblGasDetails = tblGasDetails;
    this.tvAttachReceipt = tvAttachReceipt;
    this.tvGasCurrency1 = tvGasCurrency1;
    this.tvGasEditLocation = tvGasEditLocation;
    this.tvGasEditTaxesLabel = tvGasEditTaxesLabel;
    this.tvGasNotesTitle = tvGasNotesTitle;
    this.tvGasUnitPriceEnding = tvGasUnitPriceEnding;
    this.tvGasVolumeLabel = tvGasVolumeLabel;
    this.tvReceiptPdf = tvReceiptPdf;
    this.tvTagsName = tvTagsName;
    this.txtGasCurrency3 = txtGasCurrency3;
    this.txtGasMpg = txtGasMpg;
    this.txtGasMpgLabel = txtGasMpgLabel;
    this.txtGasUnitPriceLabel1 = txtGasUnitPriceLabel1;
  }

  /**
   * Returns the outermost view of the layout, the one a fragment or container should show. The
   * return type is narrowed to FixScrollView.
   */
  @Override
  @NonNull
  public FixScrollView getRoot() {
    return rootView;
  }

  /**
   * Form with no parent: the root's layout params are not resolved against a container and nothing
   * is attached, so the caller must add getRoot to a hierarchy itself.
   */
  @NonNull
  public static FragmentGasEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGasEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false, so the parent, if any, only supplies layout parameters.
    // Attaching is done by hand below so that bind receives the layout's own root; inflating with
    // attach set to true would return the parent instead.
    View root = inflater.inflate(R.layout.fragment_gas_edit, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGasEditBinding bind(@NonNull View rootView) {
    // Set before each lookup so that, when a lookup breaks out of the block, it still holds the ID
    // that was not found.
    int id;
    // Labeled block: a failed lookup jumps past the return with break, skips the remaining lookups
    // and falls through to the exception after the block. Reaching the return means every lookup
    // succeeded.
    missingId: {
      id = R.id.et_gas_edit_odometer;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null when none has the ID. The result is cast to the variable's type.
      AppCompatEditText etGasEditOdometer = ViewBindings.findChildViewById(rootView, id);
      if (etGasEditOdometer == null) {
        break missingId;
      }

      id = R.id.et_gas_edit_taxes;
      EditText etGasEditTaxes = ViewBindings.findChildViewById(rootView, id);
      if (etGasEditTaxes == null) {
        break missingId;
      }

      id = R.id.et_gas_edit_volume;
      EditText etGasEditVolume = ViewBindings.findChildViewById(rootView, id);
      if (etGasEditVolume == null) {
        break missingId;
      }

      id = R.id.et_gas_notes;
      EditText etGasNotes = ViewBindings.findChildViewById(rootView, id);
      if (etGasNotes == null) {
        break missingId;
      }

      id = R.id.et_gas_tags;
      EditText etGasTags = ViewBindings.findChildViewById(rootView, id);
      if (etGasTags == null) {
        break missingId;
      }

      id = R.id.et_gas_total_cost;
      AppCompatEditText etGasTotalCost = ViewBindings.findChildViewById(rootView, id);
      if (etGasTotalCost == null) {
        break missingId;
      }

      id = R.id.et_gas_unit_price;
      EditText etGasUnitPrice = ViewBindings.findChildViewById(rootView, id);
      if (etGasUnitPrice == null) {
        break missingId;
      }

      id = R.id.fl_gas_edit_location;
      FrameLayout flGasEditLocation = ViewBindings.findChildViewById(rootView, id);
      if (flGasEditLocation == null) {
        break missingId;
      }

      id = R.id.fl_gas_edit_tag;
      FrameLayout flGasEditTag = ViewBindings.findChildViewById(rootView, id);
      if (flGasEditTag == null) {
        break missingId;
      }

      id = R.id.fl_gas_odometer;
      FrameLayout flGasOdometer = ViewBindings.findChildViewById(rootView, id);
      if (flGasOdometer == null) {
        break missingId;
      }

      id = R.id.fl_gas_taxes;
      FrameLayout flGasTaxes = ViewBindings.findChildViewById(rootView, id);
      if (flGasTaxes == null) {
        break missingId;
      }

      id = R.id.fl_gas_vehicle;
      FrameLayout flGasVehicle = ViewBindings.findChildViewById(rootView, id);
      if (flGasVehicle == null) {
        break missingId;
      }

      id = R.id.ib_gas_addtag;
      ImageButton ibGasAddtag = ViewBindings.findChildViewById(rootView, id);
      if (ibGasAddtag == null) {
        break missingId;
      }

      id = R.id.ib_gas_findlocation;
      ImageView ibGasFindlocation = ViewBindings.findChildViewById(rootView, id);
      if (ibGasFindlocation == null) {
        break missingId;
      }

      id = R.id.img_gas_ocr;
      AppCompatImageView imgGasOcr = ViewBindings.findChildViewById(rootView, id);
      if (imgGasOcr == null) {
        break missingId;
      }

      id = R.id.ll_gas_attach_receipt;
      View llGasAttachReceipt = ViewBindings.findChildViewById(rootView, id);
      if (llGasAttachReceipt == null) {
        break missingId;
      }
      // The included layout is found as a plain View and handed to its own binding's bind, which
      // runs that layout's lookups. A failure there surfaces from that call, not through this
      // block.
      IncludeAttachReceiptBinding binding_llGasAttachReceipt = IncludeAttachReceiptBinding.bind(llGasAttachReceipt);

      id = R.id.ll_gas_edit_def;
      LinearLayout llGasEditDef = ViewBindings.findChildViewById(rootView, id);
      if (llGasEditDef == null) {
        break missingId;
      }

      id = R.id.ll_gas_edit_notes;
      LinearLayout llGasEditNotes = ViewBindings.findChildViewById(rootView, id);
      if (llGasEditNotes == null) {
        break missingId;
      }

      id = R.id.rtv_gas_date;
      RTextView rtvGasDate = ViewBindings.findChildViewById(rootView, id);
      if (rtvGasDate == null) {
        break missingId;
      }

      id = R.id.rv_gas_edit_receipt;
      View rvGasEditReceipt = ViewBindings.findChildViewById(rootView, id);
      if (rvGasEditReceipt == null) {
        break missingId;
      }
      // Same pattern as the attach-receipt include: the nested binding checks the views inside the
      // included layout before this method continues.
      IncludeMissingReceiptBinding binding_rvGasEditReceipt = IncludeMissingReceiptBinding.bind(rvGasEditReceipt);

      id = R.id.sv_gas_edit_vehicle;
      SpinnerView svGasEditVehicle = ViewBindings.findChildViewById(rootView, id);
      if (svGasEditVehicle == null) {
        break missingId;
      }

      // The root itself is the scroll view, so it is taken by cast, with no ID and no null check.
      // If the root is not a FixScrollView, this throws ClassCastException instead of the
      // missing-view error.
      FixScrollView svGasScrollView = (FixScrollView) rootView;

      id = R.id.switch_edit_def;
      SwitchButton switchEditDef = ViewBindings.findChildViewById(rootView, id);
      if (switchEditDef == null) {
        break missingId;
      }

      id = R.id.switch_edit_reset_mpg;
      SwitchButton switchEditResetMpg = ViewBindings.findChildViewById(rootView, id);
      if (switchEditResetMpg == null) {
        break missingId;
      }

      id = R.id.switch_filled_up;
      SwitchButton switchFilledUp = ViewBindings.findChildViewById(rootView, id);
      if (switchFilledUp == null) {
        break missingId;
      }

      id = R.id.tbl_gas_details;
      TableLayout tblGasDetails = ViewBindings.findChildViewById(rootView, id);
      if (tblGasDetails == null) {
        break missingId;
      }

      id = R.id.tv_attach_receipt;
      TextIconView tvAttachReceipt = ViewBindings.findChildViewById(rootView, id);
      if (tvAttachReceipt == null) {
        break missingId;
      }

      id = R.id.tv_gas_currency1;
      TextView tvGasCurrency1 = ViewBindings.findChildViewById(rootView, id);
      if (tvGasCurrency1 == null) {
        break missingId;
      }

      id = R.id.tv_gas_edit_location;
      TextView tvGasEditLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvGasEditLocation == null) {
        break missingId;
      }

      id = R.id.tv_gas_edit_taxes_label;
      TextView tvGasEditTaxesLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvGasEditTaxesLabel == null) {
        break missingId;
      }

      id = R.id.tv_gas_notes_title;
      TextView tvGasNotesTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGasNotesTitle == null) {
        break missingId;
      }

      id = R.id.tv_gas_unit_price_ending;
      TextView tvGasUnitPriceEnding = ViewBindings.findChildViewById(rootView, id);
      if (tvGasUnitPriceEnding == null) {
        break missingId;
      }

      id = R.id.tv_gas_volume_label;
      TextView tvGasVolumeLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvGasVolumeLabel == null) {
        break missingId;
      }

      id = R.id.tv_receipt_pdf;
      TextView tvReceiptPdf = ViewBindings.findChildViewById(rootView, id);
      if (tvReceiptPdf == null) {
        break missingId;
      }

      id = R.id.tv_tags_name;
      TextView tvTagsName = ViewBindings.findChildViewById(rootView, id);
      if (tvTagsName == null) {
        break missingId;
      }

      id = R.id.txt_gas_currency3;
      AppCompatTextView txtGasCurrency3 = ViewBindings.findChildViewById(rootView, id);
      if (txtGasCurrency3 == null) {
        break missingId;
      }

      id = R.id.txt_gas_mpg;
      TextView txtGasMpg = ViewBindings.findChildViewById(rootView, id);
      if (txtGasMpg == null) {
        break missingId;
      }

      id = R.id.txt_gas_mpg_label;
      TextView txtGasMpgLabel = ViewBindings.findChildViewById(rootView, id);
      if (txtGasMpgLabel == null) {
        break missingId;
      }

      id = R.id.txt_gas_unit_price_label1;
      TextView txtGasUnitPriceLabel1 = ViewBindings.findChildViewById(rootView, id);
      if (txtGasUnitPriceLabel1 == null) {
        break missingId;
      }

      // The root is cast again for the constructor's rootView argument, so rootView and
      // svGasScrollView refer to one object.
      return new FragmentGasEditBinding((FixScrollView) rootView, etGasEditOdometer, etGasEditTaxes,
          etGasEditVolume, etGasNotes, etGasTags, etGasTotalCost, etGasUnitPrice, flGasEditLocation,
          flGasEditTag, flGasOdometer, flGasTaxes, flGasVehicle, ibGasAddtag, ibGasFindlocation,
          imgGasOcr, binding_llGasAttachReceipt, llGasEditDef, llGasEditNotes, rtvGasDate,
          binding_rvGasEditReceipt, svGasEditVehicle, svGasScrollView, switchEditDef,
          switchEditResetMpg, switchFilledUp, tblGasDetails, tvAttachReceipt, tvGasCurrency1,
          tvGasEditLocation, tvGasEditTaxesLabel, tvGasNotesTitle, tvGasUnitPriceEnding,
          tvGasVolumeLabel, tvReceiptPdf, tvTagsName, txtGasCurrency3, txtGasMpg, txtGasMpgLabel,
          txtGasUnitPriceLabel1);
    }
    // Worked case: if et_gas_tags is the first ID not found, id still equals R.id.et_gas_tags
    // here. The message then reads "Missing required view with ID:" followed by the full resource
    // name, of the form package:id/et_gas_tags. Only the first missing view in lookup order is
    // reported, even when later ones are also absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
