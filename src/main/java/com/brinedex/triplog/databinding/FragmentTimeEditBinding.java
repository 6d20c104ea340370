/*
 * Gives typed references to every required view of the fragment_time_edit layout, so calling code
 * can reach them without its own lookups. Either inflate overload builds the tree from
 * R.layout.fragment_time_edit and hands the root to bind. bind looks up each ID in turn and passes
 * the results to the private constructor. The object keeps no state beyond those final references,
 * so one instance belongs to one inflated tree, and a new tree needs a new inflate or bind. A
 * missing ID stops the whole bind with an exception that names that ID.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.FixScrollView;
import com.ralveto.triplog.views.SwitchButton;
import com.ralveto.triplog.views.TextIconView;
import com.ruffian.library.widget.RLinearLayout;
import com.ruffian.library.widget.RTextView;

/**
 * Holds one final reference per required view; since the constructor is private, instances come
 * only from bind, so every field is non-null once an object is returned.
 */
public final class FragmentTimeEditBinding implements ViewBinding {
  /**
   * Root of the inflated tree, typed as RelativeLayout because bind casts the view it receives to
   * that type; getRoot hands it out.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CardView cvTimeCategory;

  @NonNull
  public final EditText etTimeEditNote;

  @NonNull
  public final EditText etTimeEditTags;

  @NonNull
  public final FrameLayout flInLocation;

  @NonNull
  public final FrameLayout flOutLocation;

  @NonNull
  public final FrameLayout flTimeEditNote;

  @NonNull
  public final FrameLayout flTimeEditTag;

  @NonNull
  public final AppCompatImageView ivInLocation;

  @NonNull
  public final AppCompatImageView ivOutLocation;

  @NonNull
  public final AppCompatImageView ivTimeEditBtnDelete;

  @NonNull
  public final ImageButton ivTimeEditTags;

  @NonNull
  public final RLinearLayout llStatus;

  @NonNull
  public final TextIconView llTimeAttachReceipt;

  @NonNull
  public final LinearLayout llTimeCategory;

  @NonNull
  public final LinearLayout llTimeDuration;

  @NonNull
  public final LinearLayout llTimeEditNotify;

  @NonNull
  public final LinearLayout llTimeEndTime;

  /**
   * Not a View but a nested binding over the included subtree, built in bind from the view found
   * under rv_time_edit_receipt.
   */
  @NonNull
  public final IncludeMissingReceiptBinding rvTimeEditReceipt;

  @NonNull
  public final FixScrollView svTimeEdit;

  @NonNull
  public final SwitchButton swTimeEditNotify;

  @NonNull
  public final TableLayout tblTimeDetails;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final AppCompatTextView tvAttachReceipt;

  @NonNull
  public final TextView tvInLocation;

  @NonNull
  public final TextView tvOutLocation;

  @NonNull
  public final TextView tvStatus;

  @NonNull
  public final TextView tvTimeCategory;

  @NonNull
  public final TextView tvTimeDuration;

  @NonNull
  public final RTextView tvTimeEditBtnSave;

  @NonNull
  public final TextView tvTimeEditDate;

  @NonNull
  public final TextView tvTimeEditDateStr;

  @NonNull
  public final TextView tvTimeEditNoteName;

  @NonNull
  public final TextView tvTimeEditNotify;

  @NonNull
  public final TextView tvTimeEditStartTime;

  @NonNull
  public final TextView tvTimeEditTagsName;

  @NonNull
  public final TextView tvTimeEndTime;

  @NonNull
  public final TextView tvTimeReceiptPdf;

  /**
   * Only bind calls this, after every lookup has succeeded, so each argument is non-null; many
   * parameters share the type TextView, so a swapped argument would still compile but wire the
   * wrong view to a field.
   */
  private FragmentTimeEditBinding(@NonNull RelativeLayout rootView,
      @NonNull CardView cvTimeCategory, @NonNull EditText etTimeEditNote,
      @NonNull EditText etTimeEditTags, @NonNull FrameLayout flInLocation,
      @NonNull FrameLayout flOutLocation, @NonNull FrameLayout flTimeEditNote,
      @NonNull FrameLayout flTimeEditTag, @NonNull AppCompatImageView ivInLocation,
      @NonNull AppCompatImageView ivOutLocation, @NonNull AppCompatImageView ivTimeEditBtnDelete,
      @NonNull ImageButton ivTimeEditTags, @NonNull RLinearLayout llStatus,
      @NonNull TextIconView llTimeAttachReceipt, @NonNull LinearLayout llTimeCategory,
      @NonNull LinearLayout llTimeDuration, @NonNull LinearLayout llTimeEditNotify,
      @NonNull LinearLayout llTimeEndTime, @NonNull IncludeMissingReceiptBinding rvTimeEditReceipt,
      @NonNull FixScrollView svTimeEdit, @NonNull SwitchButton swTimeEditNotify,
      @NonNull TableLayout tblTimeDetails, @NonNull TextView tv1,
      @NonNull AppCompatTextView tvAttachReceipt, @NonNull TextView tvInLocation,
      @NonNull TextView tvOutLocation, @NonNull TextView tvStatus, @NonNull TextView tvTimeCategory,
      @NonNull TextView tvTimeDuration, @NonNull RTextView tvTimeEditBtnSave,
      @NonNull TextView tvTimeEditDate, @NonNull TextView tvTimeEditDateStr,
      @NonNull TextView tvTimeEditNoteName, @NonNull TextView tvTimeEditNotify,
      @NonNull TextView tvTimeEditStartTime, @NonNull TextView tvTimeEditTagsName,
      @NonNull TextView tvTimeEndTime, @NonNull TextView tvTimeReceiptPdf) {
    this.rootView = rootView;
    this.cvTimeCategory = cvTimeCategory;
    this.etTimeEditNote = etTimeEditNote;
    this.etTimeEditTags = etTimeEditTags;
    this.flInLocation = flInLocation;
    this.flOutLocation = flOutLocation;
    this.flTimeEditNote = flTimeEditNote;
    this.flTimeEditTag = flTimeEditTag;
    this.ivInLocation = ivInLocation;
    this.ivOutLocation = ivOutLocation;
    this.ivTimeEditBtnDelete = ivTimeEditBtnDelete;
    this.ivTimeEditTags = ivTimeEditTags;
    this.llStatus = llStatus;
    this.llTimeAttachReceipt = llTimeAttachReceipt;
    this.llTimeCategory = llTimeCategory;
    this.llTimeDuration = llTimeDuration;
    this.llTimeEditNotify = llTimeEditNotify;
    this.llTimeEndTime = llTimeEndTime;
    this.rvTimeEditReceipt = rvTimeEditReceipt;
    this.svTimeEdit = svTimeEdit;
    this.swTimeEditNotify = swTimeEditNotify;
    this.tblTimeDetails = tblTimeDetails;
    this.tv1 = tv1;
    this.tvAttachReceipt = tvAttachReceipt;
    this.tvInLocation = tvInLocation;
    this.tvOutLocation = tvOutLocation;
    this.tvStatus = tvStatus;
    this.tvTimeCategory = tvTimeCategory;
    this.tvTimeDuration = tvTimeDuration;
    this.tvTimeEditBtnSave = tvTimeEditBtnSave;
    this.tvTimeEditDate = tvTimeEditDate;
    this.tvTimeEditDateStr = tvTimeEditDateStr;
    this.tvTimeEditNoteName = tvTimeEditNoteName;
    this.tvTimeEditNotify = tvTimeEditNotify;
    this.tvTimeEditStartTime = tvTimeEditStartTime;
    this.tvTimeEditTagsName = tvTimeEditTagsName;
    this.tvTimeEndTime = tvTimeEndTime;
    this.tvTimeReceiptPdf = tvTimeReceiptPdf;
  }

  /**
   * Returns the same root that bind received, narrowed to RelativeLayout as ViewBinding allows.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's XML layout parameters have nothing to resolve against
   * and the root stays unattached; the caller has to add it to a hierarchy itself.
   */
  @NonNull
  public static FragmentTimeEditBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to the inflater only so the root's layout parameters are built for it, always
   * with attach false; when attachToParent is true the parent is added to below, so parent must be
   * non-null in that case, and the returned binding still wraps the layout root, not the parent.
   */
  @NonNull
  public static FragmentTimeEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_time_edit, parent, false);
    // Adding the view here, instead of letting inflate attach it, keeps root as the layout's own
    // root; inflate with attach true would return the parent instead.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a tree already inflated from fragment_time_edit; rootView must be a RelativeLayout, or
   * the cast at the end throws ClassCastException after all lookups have passed.
   */
  @NonNull
  public static FragmentTimeEditBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to the exception below.
    int id;
    // id is set before each lookup, so after a break it still holds the ID that failed; lookups
    // run in field order, so with both et_time_edit_note and tv_status absent the message names
    // et_time_edit_note.
    missingId: {
      id = R.id.cv_time_category;
      // ViewBindings.findChildViewById searches the descendants of rootView, and its generic
      // result is cast to the variable's type, so a view with this ID but another class fails with
      // ClassCastException rather than null.
      CardView cvTimeCategory = ViewBindings.findChildViewById(rootView, id);
      if (cvTimeCategory == null) {
        break missingId;
      }

      id = R.id.et_time_edit_note;
      EditText etTimeEditNote = ViewBindings.findChildViewById(rootView, id);
      if (etTimeEditNote == null) {
        break missingId;
      }

      id = R.id.et_time_edit_tags;
      EditText etTimeEditTags = ViewBindings.findChildViewById(rootView, id);
      if (etTimeEditTags == null) {
        break missingId;
      }

      id = R.id.fl_in_location;
      FrameLayout flInLocation = ViewBindings.findChildViewById(rootView, id);
      if (flInLocation == null) {
        break missingId;
      }

      id = R.id.fl_out_location;
      FrameLayout flOutLocation = ViewBindings.findChildViewById(rootView, id);
      if (flOutLocation == null) {
        break missingId;
      }

      id = R.id.fl_time_edit_note;
      FrameLayout flTimeEditNote = ViewBindings.findChildViewById(rootView, id);
      if (flTimeEditNote == null) {
        break missingId;
      }

      id = R.id.fl_time_edit_tag;
      FrameLayout flTimeEditTag = ViewBindings.findChildViewById(rootView, id);
      if (flTimeEditTag == null) {
        break missingId;
      }

      id = R.id.iv_in_location;
      AppCompatImageView ivInLocation = ViewBindings.findChildViewById(rootView, id);
      if (ivInLocation == null) {
        break missingId;
      }

      id = R.id.iv_out_location;
      AppCompatImageView ivOutLocation = ViewBindings.findChildViewById(rootView, id);
      if (ivOutLocation == null) {
        break missingId;
      }

      id = R.id.iv_time_edit_btn_delete;
      AppCompatImageView ivTimeEditBtnDelete = ViewBindings.findChildViewById(rootView, id);
      if (ivTimeEditBtnDelete == null) {
        break missingId;
      }

      id = R.id.iv_time_edit_tags;
      ImageButton ivTimeEditTags = ViewBindings.findChildViewById(rootView, id);
      if (ivTimeEditTags == null) {
        break missingId;
      }

      id = R.id.ll_status;
      RLinearLayout llStatus = ViewBindings.findChildViewById(rootView, id);
      if (llStatus == null) {
        break missingId;
      }

      id = R.id.ll_time_attach_receipt;
      TextIconView llTimeAttachReceipt = ViewBindings.findChildViewById(rootView, id);
      if (llTimeAttachReceipt == null) {
        break missingId;
      }

      id = R.id.ll_time_category;
      LinearLayout llTimeCategory = ViewBindings.findChildViewById(rootView, id);
      if (llTimeCategory == null) {
        break missingId;
      }

      id = R.id.ll_time_duration;
      LinearLayout llTimeDuration = ViewBindings.findChildViewById(rootView, id);
      if (llTimeDuration == null) {
        break missingId;
      }

      id = R.id.ll_time_edit_notify;
      LinearLayout llTimeEditNotify = ViewBindings.findChildViewById(rootView, id);
      if (llTimeEditNotify == null) {
        break missingId;
      }

      id = R.id.ll_time_end_time;
      LinearLayout llTimeEndTime = ViewBindings.findChildViewById(rootView, id);
      if (llTimeEndTime == null) {
        break missingId;
      }

      id = R.id.rv_time_edit_receipt;
      // Looked up as a plain View because this ID marks an included layout, whose own views the
      // nested binding resolves.
      View rvTimeEditReceipt = ViewBindings.findChildViewById(rootView, id);
      if (rvTimeEditReceipt == null) {
        break missingId;
      }
      // The nested binding is built before the remaining lookups, so it is created even if a later
      // ID is missing and this method then throws.
      IncludeMissingReceiptBinding binding_rvTimeEditReceipt = IncludeMissingReceiptBinding.bind(rvTimeEditReceipt);

      id = R.id.sv_time_edit;
      FixScrollView svTimeEdit = ViewBindings.findChildViewById(rootView, id);
      if (svTimeEdit == null) {
        break missingId;
      }

      id = R.id.sw_time_edit_notify;
      SwitchButton swTimeEditNotify = ViewBindings.findChildViewById(rootView, id);
      if (swTimeEditNotify == null) {
        break missingId;
      }

      id = R.id.tbl_time_details;
      TableLayout tblTimeDetails = ViewBindings.findChildViewById(rootView, id);
      if (tblTimeDetails == null) {
        break missingId;
      }

      id = R.id.tv_1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv_attach_receipt;
      AppCompatTextView tvAttachReceipt = ViewBindings.findChildViewById(rootView, id);
      if (tvAttachReceipt == null) {
        break missingId;
      }

      id = R.id.tv_in_location;
      TextView tvInLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvInLocation == null) {
        break missingId;
      }

      id = R.id.tv_out_location;
      TextView tvOutLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvOutLocation == null) {
        break missingId;
      }

      id = R.id.tv_status;
      TextView tvStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvStatus == null) {
        break missingId;
      }

      id = R.id.tv_time_category;
      TextView tvTimeCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeCategory == null) {
        break missingId;
      }

      id = R.id.tv_time_duration;
      TextView tvTimeDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeDuration == null) {
        break missingId;
      }

      id = R.id.tv_time_edit_btn_save;
      RTextView tvTimeEditBtnSave = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeEditBtnSave == null) {
        break missingId;
      }

      id = R.id.tv_time_edit_date;
      TextView tvTimeEditDate = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeEditDate == null) {
        break missingId;
      }

      id = R.id.tv_time_edit_date_str;
      TextView tvTimeEditDateStr = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeEditDateStr == null) {
        break missingId;
      }

      id = R.id.tv_time_edit_note_name;
      TextView tvTimeEditNoteName = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeEditNoteName == null) {
        break missingId;
      }

      id = R.id.tv_time_edit_notify;
      TextView tvTimeEditNotify = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeEditNotify == null) {
        break missingId;
      }

      id = R.id.tv_time_edit_start_time;
      TextView tvTimeEditStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeEditStartTime == null) {
        break missingId;
      }

      id = R.id.tv_time_edit_tags_name;
      TextView tvTimeEditTagsName = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeEditTagsName == null) {
        break missingId;
      }

      id = R.id.tv_time_end_time;
      TextView tvTimeEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeEndTime == null) {
        break missingId;
      }

      id = R.id.tv_time_receipt_pdf;
      TextView tvTimeReceiptPdf = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeReceiptPdf == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast narrows rootView to the RelativeLayout
      // that getRoot returns.
      return new FragmentTimeEditBinding((RelativeLayout) rootView, cvTimeCategory, etTimeEditNote,
          etTimeEditTags, flInLocation, flOutLocation, flTimeEditNote, flTimeEditTag, ivInLocation,
          ivOutLocation, ivTimeEditBtnDelete, ivTimeEditTags, llStatus, llTimeAttachReceipt,
          llTimeCategory, llTimeDuration, llTimeEditNotify, llTimeEndTime, binding_rvTimeEditReceipt,
          svTimeEdit, swTimeEditNotify, tblTimeDetails, tv1, tvAttachReceipt, tvInLocation,
          tvOutLocation, tvStatus, tvTimeCategory, tvTimeDuration, tvTimeEditBtnSave, tvTimeEditDate,
          tvTimeEditDateStr, tvTimeEditNoteName, tvTimeEditNotify, tvTimeEditStartTime,
          tvTimeEditTagsName, tvTimeEndTime, tvTimeReceiptPdf);
    }
    // Runs only after a break: id holds the failing ID, and getResourceName turns it into its full
    // package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure comes as a NullPointerException whose message carries that resolved name;
    // nothing is returned in this case.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
