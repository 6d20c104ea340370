/*
 * Binds the time-off request row layout to twelve typed child views under a RelativeLayout root.
 * Both inflate overloads inflate R.layout.item_time_off_request and pass the result to bind. bind
 * checks the views one by one in a fixed order and throws on the first one it can't find, so a
 * returned binding always has every field filled. The nested RecyclerView is only stored here; its
 * adapter and items are left to the caller.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class ItemTimeOffRequestBinding implements ViewBinding {
  /**
   * bind casts the passed view to RelativeLayout, so the layout's top-level element must be that
   * class. The header view stored in rlTimeOffHead is a separate RelativeLayout found by id below
   * the root.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView imgTimeOffDel;

  @NonNull
  public final LinearLayout llTimeOffDetail;

  @NonNull
  public final LinearLayout llTimeOffEdit;

  @NonNull
  public final RelativeLayout rlTimeOffHead;

  /**
   * This list is held for the caller to configure. Nothing here sets a layout manager or an
   * adapter on it.
   */
  @NonNull
  public final RecyclerView rvTimeOffRequestsDate;

  @NonNull
  public final TextView tvNotes;

  @NonNull
  public final TextView tvStatusDate;

  @NonNull
  public final TextView tvTimeOffDate;

  @NonNull
  public final TextView tvTimeOffEdit;

  @NonNull
  public final TextView tvTimeOffHours;

  @NonNull
  public final AppCompatTextView tvTimeOffStatus;

  @NonNull
  public final TextView tvTimeOffSubmit;

  private ItemTimeOffRequestBinding(@NonNull RelativeLayout rootView,
      @NonNull AppCompatImageView imgTimeOffDel, @NonNull LinearLayout llTimeOffDetail,
      @NonNull LinearLayout llTimeOffEdit, @NonNull RelativeLayout rlTimeOffHead,
      @NonNull RecyclerView rvTimeOffRequestsDate, @NonNull TextView tvNotes,
      @NonNull TextView tvStatusDate, @NonNull TextView tvTimeOffDate, @NonNull TextView tvTimeOffEdit,
      @NonNull TextView tvTimeOffHours, @NonNull AppCompatTextView tvTimeOffStatus,
      @NonNull TextView tvTimeOffSubmit) {
    this.rootView = rootView;
    this.imgTimeOffDel = imgTimeOffDel;
    this.llTimeOffDetail = llTimeOffDetail;
    this.llTimeOffEdit = llTimeOffEdit;
    this.rlTimeOffHead = rlTimeOffHead;
    this.rvTimeOffRequestsDate = rvTimeOffRequestsDate;
    this.tvNotes = tvNotes;
    this.tvStatusDate = tvStatusDate;
    this.tvTimeOffDate = tvTimeOffDate;
    this.tvTimeOffEdit = tvTimeOffEdit;
    this.tvTimeOffHours = tvTimeOffHours;
    this.tvTimeOffStatus = tvTimeOffStatus;
    this.tvTimeOffSubmit = tvTimeOffSubmit;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTimeOffRequestBinding inflate(@NonNull LayoutInflater inflater) {
    // This overload gives the row no parent, so no container LayoutParams are applied and the row
    // is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTimeOffRequestBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so the call returns the inflated row itself rather than the
    // parent. The flag is then honoured by the explicit addView below.
    View root = inflater.inflate(R.layout.item_time_off_request, parent, false);
    // A true flag with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTimeOffRequestBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be named in the exception.
    int id;
    // A break from any check below skips the return and lands on the lookup of the failing id's
    // name. Checks run in declaration order, so with several views missing, only the first one is
    // reported.
    missingId: {
      id = R.id.img_time_off_del;
      AppCompatImageView imgTimeOffDel = ViewBindings.findChildViewById(rootView, id);
      if (imgTimeOffDel == null) {
        break missingId;
      }

      id = R.id.ll_time_off_detail;
      LinearLayout llTimeOffDetail = ViewBindings.findChildViewById(rootView, id);
      if (llTimeOffDetail == null) {
        break missingId;
      }

      id = R.id.ll_time_off_edit;
      LinearLayout llTimeOffEdit = ViewBindings.findChildViewById(rootView, id);
      if (llTimeOffEdit == null) {
        break missingId;
      }

      id = R.id.rl_time_off_head;
      RelativeLayout rlTimeOffHead = ViewBindings.findChildViewById(rootView, id);
      if (rlTimeOffHead == null) {
        break missingId;
      }

      id = R.id.rv_time_off_requests_date;
      RecyclerView rvTimeOffRequestsDate = ViewBindings.findChildViewById(rootView, id);
      if (rvTimeOffRequestsDate == null) {
        break missingId;
      }

      id = R.id.tv_notes;
      TextView tvNotes = ViewBindings.findChildViewById(rootView, id);
      if (tvNotes == null) {
        break missingId;
      }

      id = R.id.tv_status_date;
      TextView tvStatusDate = ViewBindings.findChildViewById(rootView, id);
      if (tvStatusDate == null) {
        break missingId;
      }

      // tv_time_off_date is also looked up by ItemTimeOffRequestDateBinding. The search covers
      // only the views under rootView, so it finds this row's view and not one in a nested date
      // row.
      id = R.id.tv_time_off_date;
      TextView tvTimeOffDate = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeOffDate == null) {
        break missingId;
      }

      id = R.id.tv_time_off_edit;
      TextView tvTimeOffEdit = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeOffEdit == null) {
        break missingId;
      }

      id = R.id.tv_time_off_hours;
      TextView tvTimeOffHours = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeOffHours == null) {
        break missingId;
      }

      id = R.id.tv_time_off_status;
      AppCompatTextView tvTimeOffStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeOffStatus == null) {
        break missingId;
      }

      id = R.id.tv_time_off_submit;
      TextView tvTimeOffSubmit = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeOffSubmit == null) {
        break missingId;
      }

      // All twelve lookups succeeded at this point. The root cast is the last step that can still
      // fail, with ClassCastException if the root is not a RelativeLayout.
      return new ItemTimeOffRequestBinding((RelativeLayout) rootView, imgTimeOffDel, llTimeOffDetail,
          llTimeOffEdit, rlTimeOffHead, rvTimeOffRequestsDate, tvNotes, tvStatusDate, tvTimeOffDate,
          tvTimeOffEdit, tvTimeOffHours, tvTimeOffStatus, tvTimeOffSubmit);
    }
    // id was overwritten just before each lookup, so it names the view that was not found. If only
    // tv_notes is missing, the message names that id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
