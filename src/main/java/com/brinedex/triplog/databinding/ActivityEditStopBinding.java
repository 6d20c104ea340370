/*
 * Holds typed references to the twenty-two required child views of the activity_edit_stop layout,
 * plus its root, which here is a ConstraintLayout. inflate builds the layout and passes its root
 * to bind. bind looks up each id in a fixed order and calls the private constructor only after
 * every lookup succeeds. On the first failed lookup it throws a NullPointerException carrying that
 * view's resource name. References are final, so an instance stays tied to the one tree it was
 * built from.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.EditTextHint;
import com.ruffian.library.widget.RTextView;

public final class ActivityEditStopBinding implements ViewBinding {
  /**
   * Root of the bound tree, the view passed to bind cast to ConstraintLayout; exposed only through
   * getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Typed as LinearLayout despite the cl prefix, so the view with id cl_end must be a LinearLayout
   * or the cast in bind fails. The same holds for clStart below.
   */
  @NonNull
  public final LinearLayout clEnd;

  @NonNull
  public final LinearLayout clStart;

  @NonNull
  public final EditText etAttention;

  @NonNull
  public final EditText etNotes;

  @NonNull
  public final EditTextHint ethSite;

  @NonNull
  public final ImageView imgBack;

  @NonNull
  public final LinearLayout llSite;

  @NonNull
  public final LinearLayout llTitle;

  @NonNull
  public final RTextView rtvDel;

  @NonNull
  public final RTextView rtvSave;

  @NonNull
  public final TextView tvAttentionTip;

  @NonNull
  public final TextView tvEndDate;

  @NonNull
  public final TextView tvEndDateTitle;

  @NonNull
  public final TextView tvEndTime;

  @NonNull
  public final TextView tvSave;

  /**
   * Declared as RTextView, as is tvSitePhone, so the layout must use that class for these two ids
   * even though their names start with tv.
   */
  @NonNull
  public final RTextView tvSiteAddress;

  @NonNull
  public final TextView tvSiteName;

  @NonNull
  public final RTextView tvSitePhone;

  @NonNull
  public final TextView tvStartDate;

  @NonNull
  public final TextView tvStartDateTitle;

  @NonNull
  public final TextView tvStartTime;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, so bind is the only source of instances. Many parameters share TextView or RTextView,
   * so the order here must match the call in bind exactly; a swap would compile and silently bind
   * the wrong view.
   */
  private ActivityEditStopBinding(@NonNull ConstraintLayout rootView, @NonNull LinearLayout clEnd,
      @NonNull LinearLayout clStart, @NonNull EditText etAttention, @NonNull EditText etNotes,
      @NonNull EditTextHint ethSite, @NonNull ImageView imgBack, @NonNull LinearLayout llSite,
      @NonNull LinearLayout llTitle, @NonNull RTextView rtvDel, @NonNull RTextView rtvSave,
      @NonNull TextView tvAttentionTip, @NonNull TextView tvEndDate,
      @NonNull TextView tvEndDateTitle, @NonNull TextView tvEndTime, @NonNull TextView tvSave,
      @NonNull RTextView tvSiteAddress, @NonNull TextView tvSiteName,
      @NonNull RTextView tvSitePhone, @NonNull TextView tvStartDate,
      @NonNull TextView tvStartDateTitle, @NonNull TextView tvStartTime,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clEnd = clEnd;
    this.clStart = clStart;
    this.etAttention = etAttention;
    this.etNotes = etNotes;
    this.ethSite = ethSite;
    this.imgBack = imgBack;
    this.llSite = llSite;
    this.llTitle = llTitle;
    this.rtvDel = rtvDel;
    this.rtvSave = rtvSave;
    this.tvAttentionTip = tvAttentionTip;
    this.tvEndDate = tvEndDate;
    this.tvEndDateTitle = tvEndDateTitle;
    this.tvEndTime = tvEndTime;
    this.tvSave = tvSave;
    this.tvSiteAddress = tvSiteAddress;
    this.tvSiteName = tvSiteName;
    this.tvSitePhone = tvSitePhone;
    this.tvStartDate = tvStartDate;
    this.tvStartDateTitle = tvStartDateTitle;
    this.tvStartTime = tvStartTime;
    this.tvTitle = tvTitle;
  }

  /**
   * Returns ConstraintLayout rather than View, so callers get the root's concrete type without a
   * cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityEditStopBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the root is inflated without parent layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityEditStopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false so the inflater returns this layout's root rather than parent; parent, if
    // given, only supplies layout params.
    View root = inflater.inflate(R.layout.activity_edit_stop, parent, false);
    // Attachment happens by hand here; attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each failed lookup breaks out of the labeled block to one shared error path below, instead of
   * each lookup throwing on its own.
   */
  @NonNull
  public static ActivityEditStopBinding bind(@NonNull View rootView) {
    // Look up each required view; the first missing one is reported by its id.
    int id;
    missingId: {
      // id is set before every lookup, so after a break it holds the id that failed. For example,
      // if tv_end_time is absent, the first thirteen lookups pass and the fourteenth breaks with
      // id equal to R.id.tv_end_time.
      id = R.id.cl_end;
      // findChildViewById searches the children of rootView and their descendants, not rootView
      // itself, returning null when nothing matches. The result is cast to the declared type on
      // assignment.
      LinearLayout clEnd = ViewBindings.findChildViewById(rootView, id);
      if (clEnd == null) {
        break missingId;
      }

      id = R.id.cl_start;
      LinearLayout clStart = ViewBindings.findChildViewById(rootView, id);
      if (clStart == null) {
        break missingId;
      }

      id = R.id.et_attention;
      EditText etAttention = ViewBindings.findChildViewById(rootView, id);
      if (etAttention == null) {
        break missingId;
      }

      id = R.id.et_notes;
      EditText etNotes = ViewBindings.findChildViewById(rootView, id);
      if (etNotes == null) {
        break missingId;
      }

      id = R.id.eth_site;
      EditTextHint ethSite = ViewBindings.findChildViewById(rootView, id);
      if (ethSite == null) {
        break missingId;
      }

      id = R.id.img_back;
      ImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      id = R.id.ll_site;
      LinearLayout llSite = ViewBindings.findChildViewById(rootView, id);
      if (llSite == null) {
        break missingId;
      }

      id = R.id.ll_title;
      LinearLayout llTitle = ViewBindings.findChildViewById(rootView, id);
      if (llTitle == null) {
        break missingId;
      }

      id = R.id.rtv_del;
      RTextView rtvDel = ViewBindings.findChildViewById(rootView, id);
      if (rtvDel == null) {
        break missingId;
      }

      id = R.id.rtv_save;
      RTextView rtvSave = ViewBindings.findChildViewById(rootView, id);
      if (rtvSave == null) {
        break missingId;
      }

      id = R.id.tv_attention_tip;
      TextView tvAttentionTip = ViewBindings.findChildViewById(rootView, id);
      if (tvAttentionTip == null) {
        break missingId;
      }

      id = R.id.tv_end_date;
      TextView tvEndDate = ViewBindings.findChildViewById(rootView, id);
      if (tvEndDate == null) {
        break missingId;
      }

      id = R.id.tv_end_date_title;
      TextView tvEndDateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvEndDateTitle == null) {
        break missingId;
      }

      id = R.id.tv_end_time;
      TextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTime == null) {
        break missingId;
      }

      id = R.id.tv_save;
      TextView tvSave = ViewBindings.findChildViewById(rootView, id);
      if (tvSave == null) {
        break missingId;
      }

      id = R.id.tv_site_address;
      RTextView tvSiteAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvSiteAddress == null) {
        break missingId;
      }

      id = R.id.tv_site_name;
      TextView tvSiteName = ViewBindings.findChildViewById(rootView, id);
      if (tvSiteName == null) {
        break missingId;
      }

      id = R.id.tv_site_phone;
      RTextView tvSitePhone = ViewBindings.findChildViewById(rootView, id);
      if (tvSitePhone == null) {
        break missingId;
      }

      id = R.id.tv_start_date;
      TextView tvStartDate = ViewBindings.findChildViewById(rootView, id);
      if (tvStartDate == null) {
        break missingId;
      }

      id = R.id.tv_start_date_title;
      TextView tvStartDateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvStartDateTitle == null) {
        break missingId;
      }

      id = R.id.tv_start_time;
      TextView tvStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTime == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when all 22 lookups succeeded. A root that is not a ConstraintLayout throws
      // ClassCastException here.
      return new ActivityEditStopBinding((ConstraintLayout) rootView, clEnd, clStart, etAttention,
          etNotes, ethSite, imgBack, llSite, llTitle, rtvDel, rtvSave, tvAttentionTip, tvEndDate,
          tvEndDateTitle, tvEndTime, tvSave, tvSiteAddress, tvSiteName, tvSitePhone, tvStartDate,
          tvStartDateTitle, tvStartTime, tvTitle);
    }
    // Reached only by a break. getResourceName converts the failing numeric id to its
    // package:id/entry name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
