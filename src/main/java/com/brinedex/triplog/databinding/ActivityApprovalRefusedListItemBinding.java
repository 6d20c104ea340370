/*
 * Binds one refused-approval list row by inflating or wrapping a layout whose root is an
 * RLinearLayout, finding its nine required child views by ID, and exposing them as final fields.
 * Both inflate overloads end in bind, the one place that looks views up and builds the object, so
 * a binding exists only when every view was found. Callers then read or change the widgets through
 * the fields and attach the row through getRoot.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.SpinnerView;
import com.google.android.material.textfield.TextInputEditText;
import com.ruffian.library.widget.RLinearLayout;
import com.ruffian.library.widget.RTextView;

public final class ActivityApprovalRefusedListItemBinding implements ViewBinding {
  /**
   * Private and reached only through getRoot, which returns it as the concrete RLinearLayout
   * rather than a plain View.
   */
  @NonNull
  private final RLinearLayout rootView;

  @NonNull
  public final TextInputEditText edtApprovalRefusedItemMileage;

  @NonNull
  public final TextInputEditText edtApprovalRefusedItemNotes;

  @NonNull
  public final SpinnerView svApprovalRefusedItemActivity;

  @NonNull
  public final AppCompatTextView tvApprovalRefusedItemDate;

  @NonNull
  public final TextView tvApprovalRefusedItemFrom;

  @NonNull
  public final TextView tvApprovalRefusedItemMileage;

  @NonNull
  public final TextView tvApprovalRefusedItemTo;

  @NonNull
  public final RTextView tvSave;

  @NonNull
  public final RTextView tvUnsubmit;

  /**
   * Private so that bind is the only way to build an instance; it stores views that bind has
   * already checked.
   */
  private ActivityApprovalRefusedListItemBinding(@NonNull RLinearLayout rootView,
      @NonNull TextInputEditText edtApprovalRefusedItemMileage,
      @NonNull TextInputEditText edtApprovalRefusedItemNotes,
      @NonNull SpinnerView svApprovalRefusedItemActivity,
      @NonNull AppCompatTextView tvApprovalRefusedItemDate,
      @NonNull TextView tvApprovalRefusedItemFrom, @NonNull TextView tvApprovalRefusedItemMileage,
      @NonNull TextView tvApprovalRefusedItemTo, @NonNull RTextView tvSave,
      @NonNull RTextView tvUnsubmit) {
    this.rootView = rootView;
    this.edtApprovalRefusedItemMileage = edtApprovalRefusedItemMileage;
    this.edtApprovalRefusedItemNotes = edtApprovalRefusedItemNotes;
    this.svApprovalRefusedItemActivity = svApprovalRefusedItemActivity;
    this.tvApprovalRefusedItemDate = tvApprovalRefusedItemDate;
    this.tvApprovalRefusedItemFrom = tvApprovalRefusedItemFrom;
    this.tvApprovalRefusedItemMileage = tvApprovalRefusedItemMileage;
    this.tvApprovalRefusedItemTo = tvApprovalRefusedItemTo;
    this.tvSave = tvSave;
    this.tvUnsubmit = tvUnsubmit;
  }

  @Override
  @NonNull
  public RLinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent and no attaching, so the root's layout attributes get no parent to resolve
   * against and whoever adds the view later must supply layout params.
   */
  @NonNull
  public static ActivityApprovalRefusedListItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityApprovalRefusedListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attachToParent to false lets the inflater build layout params
    // for the root without adding it, so the attach below happens exactly once.
    View root = inflater.inflate(R.layout.activity_approval_refused_list_item, parent, false);
    // A true attachToParent needs a non-null parent, since the view is added to it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already-inflated tree, not only one from inflate, as long as it has every
   * required ID and its root is an RLinearLayout; otherwise the cast below throws
   * ClassCastException.
   */
  @NonNull
  public static ActivityApprovalRefusedListItemBinding bind(@NonNull View rootView) {
    // id always holds the ID being looked up, so after a break it names the first missing view in
    // the order below; if only tv_save is absent, id is R.id.tv_save when the block is left.
    int id;
    missingId: {
      id = R.id.edt_approval_refused_item_mileage;
      TextInputEditText edtApprovalRefusedItemMileage = ViewBindings.findChildViewById(rootView, id);
      if (edtApprovalRefusedItemMileage == null) {
        break missingId;
      }

      id = R.id.edt_approval_refused_item_notes;
      TextInputEditText edtApprovalRefusedItemNotes = ViewBindings.findChildViewById(rootView, id);
      if (edtApprovalRefusedItemNotes == null) {
        break missingId;
      }

      id = R.id.sv_approval_refused_item_activity;
      SpinnerView svApprovalRefusedItemActivity = ViewBindings.findChildViewById(rootView, id);
      if (svApprovalRefusedItemActivity == null) {
        break missingId;
      }

      id = R.id.tv_approval_refused_item_date;
      AppCompatTextView tvApprovalRefusedItemDate = ViewBindings.findChildViewById(rootView, id);
      if (tvApprovalRefusedItemDate == null) {
        break missingId;
      }

      id = R.id.tv_approval_refused_item_from;
      TextView tvApprovalRefusedItemFrom = ViewBindings.findChildViewById(rootView, id);
      if (tvApprovalRefusedItemFrom == null) {
        break missingId;
      }

      id = R.id.tv_approval_refused_item_mileage;
      TextView tvApprovalRefusedItemMileage = ViewBindings.findChildViewById(rootView, id);
      if (tvApprovalRefusedItemMileage == null) {
        break missingId;
      }

      id = R.id.tv_approval_refused_item_to;
      TextView tvApprovalRefusedItemTo = ViewBindings.findChildViewById(rootView, id);
      if (tvApprovalRefusedItemTo == null) {
        break missingId;
      }

      id = R.id.tv_save;
      RTextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tv_unsubmit;
      RTextView tvUnsubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvUnsubmit == null) {
        break missingId;
      }

      // Reached only after all nine lookups succeed, so every field of the new binding is
      // non-null, as the @NonNull annotations promise.
      return new ActivityApprovalRefusedListItemBinding((RLinearLayout) rootView,
          edtApprovalRefusedItemMileage, edtApprovalRefusedItemNotes, svApprovalRefusedItemActivity,
          tvApprovalRefusedItemDate, tvApprovalRefusedItemFrom, tvApprovalRefusedItemMileage,
          tvApprovalRefusedItemTo, tvSave, tvUnsubmit);
    }
    // getResourceName gives the package:type/entry form, so a missing tv_save yields a message
    // ending in id/tv_save; the method throws rather than return a partial binding.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
