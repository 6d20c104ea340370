/*
 * Wraps the schedule edit layout, rooted at a NestedScrollView, in thirty-five typed final fields.
 * These are an AppCompatEditText and an AppCompatImageView for sending, thirteen LinearLayout
 * sections, an RTextView, three RecyclerViews, fifteen TextViews and one plain View. Callers get a
 * binding from either inflate overload or from bind on an existing view. The inflate paths inflate
 * the layout resource, optionally add it to a parent, then hand off to bind. bind checks all
 * thirty-five ids one after another, in field order, and either returns a binding whose every
 * field is non-null or throws NullPointerException naming the first id it could not find.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RTextView;

/**
 * Holds one public final reference per required child, so callers read them directly; none can be
 * replaced after bind, and none is null in a constructed instance.
 */
public final class FragmentScheduleEditBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which returns it typed as NestedScrollView rather
   * than plain View.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final AppCompatEditText etScheduleSend;

  @NonNull
  public final AppCompatImageView ivScheduleSend;

  @NonNull
  public final LinearLayout llScheduleAcceptance;

  @NonNull
  public final LinearLayout llScheduleActivity;

  @NonNull
  public final LinearLayout llScheduleAdmin;

  @NonNull
  public final LinearLayout llScheduleAll;

  @NonNull
  public final LinearLayout llScheduleInfo;

  @NonNull
  public final LinearLayout llScheduleOtherAssignees;

  @NonNull
  public final LinearLayout llSchedulePhoto;

  @NonNull
  public final LinearLayout llScheduleSend;

  @NonNull
  public final LinearLayout llScheduleSiteAddress;

  @NonNull
  public final LinearLayout llScheduleSiteAddressMap;

  @NonNull
  public final LinearLayout llScheduleSiteName;

  @NonNull
  public final LinearLayout llScheduleSitePhone;

  @NonNull
  public final LinearLayout llScheduleTag;

  @NonNull
  public final RTextView rtvScheduleAdmin;

  @NonNull
  public final RecyclerView rvScheduleAttachments;

  @NonNull
  public final RecyclerView rvScheduleOtherAssignees;

  @NonNull
  public final RecyclerView rvScheduleTalk;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tvScheduleAcceptance;

  @NonNull
  public final TextView tvScheduleAdmin;

  @NonNull
  public final TextView tvScheduleDate;

  @NonNull
  public final TextView tvScheduleEmpty;

  @NonNull
  public final TextView tvScheduleInfo;

  @NonNull
  public final TextView tvScheduleInfoShow;

  @NonNull
  public final TextView tvSchedulePhotoSize;

  @NonNull
  public final TextView tvScheduleSiteActivity;

  @NonNull
  public final TextView tvScheduleSiteAddress;

  @NonNull
  public final TextView tvScheduleSiteName;

  @NonNull
  public final TextView tvScheduleSitePhone;

  @NonNull
  public final TextView tvScheduleState;

  @NonNull
  public final TextView tvScheduleTag;

  @NonNull
  public final TextView tvScheduleTime;

  /**
   * Typed as plain View, so only View methods are available without a cast, and bind accepts a
   * view of any class under this id.
   */
  @NonNull
  public final View vScheduleInfoMax;

  /**
   * Only bind calls this, after checking every argument. The argument list mirrors the field order
   * and the lookup order, so a view added to the layout needs a field, a parameter, an assignment,
   * a lookup and a matching position in the final call of bind.
   */
  private FragmentScheduleEditBinding(@NonNull NestedScrollView rootView,
      @NonNull AppCompatEditText etScheduleSend, @NonNull AppCompatImageView ivScheduleSend,
      @NonNull LinearLayout llScheduleAcceptance, @NonNull LinearLayout llScheduleActivity,
      @NonNull LinearLayout llScheduleAdmin, @NonNull LinearLayout llScheduleAll,
      @NonNull LinearLayout llScheduleInfo, @NonNull LinearLayout llScheduleOtherAssignees,
      @NonNull LinearLayout llSchedulePhoto, @NonNull LinearLayout llScheduleSend,
      @NonNull LinearLayout llScheduleSiteAddress,
      @NonNull LinearLayout llScheduleSiteAddressMap,
      @NonNull LinearLayout llScheduleSiteName, @NonNull LinearLayout llScheduleSitePhone,
      @NonNull LinearLayout llScheduleTag, @NonNull RTextView rtvScheduleAdmin,
      @NonNull RecyclerView rvScheduleAttachments,
      @NonNull RecyclerView rvScheduleOtherAssignees, @NonNull RecyclerView rvScheduleTalk,
      @NonNull TextView tv1, @NonNull TextView tvScheduleAcceptance,
      @NonNull TextView tvScheduleAdmin, @NonNull TextView tvScheduleDate,
      @NonNull TextView tvScheduleEmpty, @NonNull TextView tvScheduleInfo,
      @NonNull TextView tvScheduleInfoShow, @NonNull TextView tvSchedulePhotoSize,
      @NonNull TextView tvScheduleSiteActivity, @NonNull TextView tvScheduleSiteAddress,
      @NonNull TextView tvScheduleSiteName, @NonNull TextView tvScheduleSitePhone,
      @NonNull TextView tvScheduleState, @NonNull TextView tvScheduleTag,
      @NonNull TextView tvScheduleTime, @NonNull View vScheduleInfoMax) {
    this.rootView = rootView;
    this.etScheduleSend = etScheduleSend;
    this.ivScheduleSend = ivScheduleSend;
    this.llScheduleAcceptance = llScheduleAcceptance;
    this.llScheduleActivity = llScheduleActivity;
    this.llScheduleAdmin = llScheduleAdmin;
    this.llScheduleAll = llScheduleAll;
    this.llScheduleInfo = llScheduleInfo;
    this.llScheduleOtherAssignees = llScheduleOtherAssignees;
    this.llSchedulePhoto = llSchedulePhoto;
    this.llScheduleSend = llScheduleSend;
    this.llScheduleSiteAddress = llScheduleSiteAddress;
    this.llScheduleSiteAddressMap = llScheduleSiteAddressMap;
    this.llScheduleSiteName = llScheduleSiteName;
    this.llScheduleSitePhone = llScheduleSitePhone;
    this.llScheduleTag = llScheduleTag;
    this.rtvScheduleAdmin = rtvScheduleAdmin;
    this.rvScheduleAttachments = rvScheduleAttachments;
    this.rvScheduleOtherAssignees = rvScheduleOtherAssignees;
    this.rvScheduleTalk = rvScheduleTalk;
    this.tv1 = tv1;
    this.tvScheduleAcceptance = tvScheduleAcceptance;
    this.tvScheduleAdmin = tvScheduleAdmin;
    this.tvScheduleDate = tvScheduleDate;
    this.tvScheduleEmpty = tvScheduleEmpty;
    this.tvScheduleInfo = tvScheduleInfo;
    this.tvScheduleInfoShow = tvScheduleInfoShow;
    this.tvSchedulePhotoSize = tvSchedulePhotoSize;
    this.tvScheduleSiteActivity = tvScheduleSiteActivity;
    this.tvScheduleSiteAddress = tvScheduleSiteAddress;
    this.tvScheduleSiteName = tvScheduleSiteName;
    this.tvScheduleSitePhone = tvScheduleSitePhone;
    this.tvScheduleState = tvScheduleState;
    this.tvScheduleTag = tvScheduleTag;
    this.tvScheduleTime = tvScheduleTime;
    this.vScheduleInfoMax = vScheduleInfoMax;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    // Returns the same root that bind cast, so the NestedScrollView return type always matches the
    // object.
    return rootView;
  }

  @NonNull
  public static FragmentScheduleEditBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater cannot turn the root's layout_ attributes into layout params,
    // and nothing is attached; callers add getRoot() themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentScheduleEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the return value the inflated NestedScrollView, because true would
    // make the inflater return the parent instead. The parent still supplies the layout params
    // type.
    View root = inflater.inflate(R.layout.fragment_schedule_edit, parent, false);
    // When attachToParent is true the parent must not be null, since addView is called on it
    // directly; when false, a null parent is accepted.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after attaching, so a failed lookup throws with the view already added to
    // parent.
    return bind(root);
  }

  /**
   * Works on any already inflated view, not only ones from inflate. The view passed in must be the
   * layout's root, not one of its children, because every lookup searches beneath it.
   */
  @NonNull
  public static FragmentScheduleEditBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the exception below can name the missing view.
    int id;
    // The labeled block lets each failed check jump past the return to the error path while id
    // still holds the id being checked. The block cannot complete normally because the return is
    // its last statement.
    missingId: {
      id = R.id.et_schedule_send;
      // A view of another class under this id throws ClassCastException on this assignment, since
      // the generic result is cast to AppCompatEditText here, rather than taking the missing-view
      // path.
      AppCompatEditText etScheduleSend = ViewBindings.findChildViewById(rootView, id);
      if (etScheduleSend == null) {
        break missingId;
      }

      id = R.id.iv_schedule_send;
      AppCompatImageView ivScheduleSend = ViewBindings.findChildViewById(rootView, id);
      if (ivScheduleSend == null) {
        break missingId;
      }

      id = R.id.ll_schedule_acceptance;
      LinearLayout llScheduleAcceptance = ViewBindings.findChildViewById(rootView, id);
      if (llScheduleAcceptance == null) {
        break missingId;
      }

      id = R.id.ll_schedule_activity;
      LinearLayout llScheduleActivity = ViewBindings.findChildViewById(rootView, id);
      if (llScheduleActivity == null) {
        break missingId;
      }

      id = R.id.ll_schedule_admin;
      LinearLayout llScheduleAdmin = ViewBindings.findChildViewById(rootView, id);
      if (llScheduleAdmin == null) {
        break missingId;
      }

      id = R.id.ll_schedule_all;
      LinearLayout llScheduleAll = ViewBindings.findChildViewById(rootView, id);
      if (llScheduleAll == null) {
        break missingId;
      }

      id = R.id.ll_schedule_info;
      LinearLayout llScheduleInfo = ViewBindings.findChildViewById(rootView, id);
      if (llScheduleInfo == null) {
        break missingId;
      }

      id = R.id.ll_schedule_other_assignees;
      LinearLayout llScheduleOtherAssignees = ViewBindings.findChildViewById(rootView, id);
      if (llScheduleOtherAssignees == null) {
        break missingId;
      }

      id = R.id.ll_schedule_photo;
      LinearLayout llSchedulePhoto = ViewBindings.findChildViewById(rootView, id);
      if (llSchedulePhoto == null) {
        break missingId;
      }

      id = R.id.ll_schedule_send;
      LinearLayout llScheduleSend = ViewBindings.findChildViewById(rootView, id);
      if (llScheduleSend == null) {
        break missingId;
      }

      id = R.id.ll_schedule_site_address;
      LinearLayout llScheduleSiteAddress = ViewBindings.findChildViewById(rootView, id);
      if (llScheduleSiteAddress == null) {
        break missingId;
      }

      // ll_schedule_site_address_map is a separate id from ll_schedule_site_address, and both must
      // exist. If both are absent, the error names ll_schedule_site_address because its lookup
      // runs first.
      id = R.id.ll_schedule_site_address_map;
      LinearLayout llScheduleSiteAddressMap = ViewBindings.findChildViewById(rootView, id);
      if (llScheduleSiteAddressMap == null) {
        break missingId;
      }

      id = R.id.ll_schedule_site_name;
      LinearLayout llScheduleSiteName = ViewBindings.findChildViewById(rootView, id);
      if (llScheduleSiteName == null) {
        break missingId;
      }

      id = R.id.ll_schedule_site_phone;
      LinearLayout llScheduleSitePhone = ViewBindings.findChildViewById(rootView, id);
      if (llScheduleSitePhone == null) {
        break missingId;
      }

      id = R.id.ll_schedule_tag;
      LinearLayout llScheduleTag = ViewBindings.findChildViewById(rootView, id);
      if (llScheduleTag == null) {
        break missingId;
      }

      id = R.id.rtv_schedule_admin;
      // A view under this id must be an RTextView or a subclass; a plain TextView there fails the
      // cast.
      RTextView rtvScheduleAdmin = ViewBindings.findChildViewById(rootView, id);
      if (rtvScheduleAdmin == null) {
        break missingId;
      }

      id = R.id.rv_schedule_attachments;
      RecyclerView rvScheduleAttachments = ViewBindings.findChildViewById(rootView, id);
      if (rvScheduleAttachments == null) {
        break missingId;
      }

      id = R.id.rv_schedule_other_assignees;
      RecyclerView rvScheduleOtherAssignees = ViewBindings.findChildViewById(rootView, id);
      if (rvScheduleOtherAssignees == null) {
        break missingId;
      }

      id = R.id.rv_schedule_talk;
      RecyclerView rvScheduleTalk = ViewBindings.findChildViewById(rootView, id);
      if (rvScheduleTalk == null) {
        break missingId;
      }

      // The same R.id.tv_1 constant is looked up in FragmentScheduleBinding; one id can serve both
      // layouts because each lookup searches only beneath the rootView it is given.
      id = R.id.tv_1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv_schedule_acceptance;
      TextView tvScheduleAcceptance = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduleAcceptance == null) {
        break missingId;
      }

      id = R.id.tv_schedule_admin;
      TextView tvScheduleAdmin = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduleAdmin == null) {
        break missingId;
      }

      id = R.id.tv_schedule_date;
      TextView tvScheduleDate = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduleDate == null) {
        break missingId;
      }

      id = R.id.tv_schedule_empty;
      TextView tvScheduleEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduleEmpty == null) {
        break missingId;
      }

      id = R.id.tv_schedule_info;
      TextView tvScheduleInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduleInfo == null) {
        break missingId;
      }

      id = R.id.tv_schedule_info_show;
      TextView tvScheduleInfoShow = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduleInfoShow == null) {
        break missingId;
      }

      id = R.id.tv_schedule_photo_size;
      TextView tvSchedulePhotoSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSchedulePhotoSize == null) {
        break missingId;
      }

      id = R.id.tv_schedule_site_activity;
      TextView tvScheduleSiteActivity = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduleSiteActivity == null) {
        break missingId;
      }

      id = R.id.tv_schedule_site_address;
      TextView tvScheduleSiteAddress = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduleSiteAddress == null) {
        break missingId;
      }

      id = R.id.tv_schedule_site_name;
      TextView tvScheduleSiteName = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduleSiteName == null) {
        break missingId;
      }

      id = R.id.tv_schedule_site_phone;
      TextView tvScheduleSitePhone = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduleSitePhone == null) {
        break missingId;
      }

      id = R.id.tv_schedule_state;
      TextView tvScheduleState = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduleState == null) {
        break missingId;
      }

      id = R.id.tv_schedule_tag;
      TextView tvScheduleTag = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduleTag == null) {
        break missingId;
      }

      id = R.id.tv_schedule_time;
      TextView tvScheduleTime = ViewBindings.findChildViewById(rootView, id);
      if (tvScheduleTime == null) {
        break missingId;
      }

      // This is the last of the thirty-five checks. A layout missing several views reports only
      // the first in this order: with ll_schedule_tag and tv_schedule_time both absent, the error
      // names ll_schedule_tag, and restoring it then surfaces the next one.
      id = R.id.v_schedule_info_max;
      View vScheduleInfoMax = ViewBindings.findChildViewById(rootView, id);
      if (vScheduleInfoMax == null) {
        break missingId;
      }

      // Reached only when all thirty-five lookups returned non-null. The cast requires the root to
      // be a NestedScrollView, otherwise ClassCastException is thrown instead of the missing-view
      // error.
      return new FragmentScheduleEditBinding((NestedScrollView) rootView, etScheduleSend,
          ivScheduleSend, llScheduleAcceptance, llScheduleActivity, llScheduleAdmin, llScheduleAll,
          llScheduleInfo, llScheduleOtherAssignees, llSchedulePhoto, llScheduleSend,
          llScheduleSiteAddress, llScheduleSiteAddressMap, llScheduleSiteName, llScheduleSitePhone,
          llScheduleTag, rtvScheduleAdmin, rvScheduleAttachments, rvScheduleOtherAssignees,
          rvScheduleTalk, tv1, tvScheduleAcceptance, tvScheduleAdmin, tvScheduleDate,
          tvScheduleEmpty, tvScheduleInfo, tvScheduleInfoShow, tvSchedulePhotoSize,
          tvScheduleSiteActivity, tvScheduleSiteAddress, tvScheduleSiteName, tvScheduleSitePhone,
          tvScheduleState, tvScheduleTag, tvScheduleTime, vScheduleInfoMax);
    }
    // The name comes back as package, type and entry, for example
    // "com.brinedex.triplog:id/tv_schedule_time" when the last lookup fails.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as NullPointerException even though nothing was dereferenced, so the
    // message is the only place the failing id appears.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
