/*
 * Gives typed access to the views of the widget_tripunitpicker layout. The two inflate methods
 * build the layout and pass its root to bind. bind looks up 32 descendant views by resource id and
 * stops at the first one that is absent, throwing an exception that names it. If every lookup
 * succeeds, it passes the root and all 32 views to the private constructor, which stores them in
 * final fields that callers read directly. getRoot returns the LinearLayout that bind received.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RLinearLayout;
import com.ruffian.library.widget.RTextView;

public final class WidgetTripunitpickerBinding implements ViewBinding {
  /**
   * The root itself is not looked up by id. bind casts the view it receives to LinearLayout, so
   * the layout's top-level element must be a LinearLayout or a subclass.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each public field is assigned once in the constructor and never changes. Because bind builds
   * an instance only after every lookup returns non-null, a caller reading any field never gets
   * null.
   */
  @NonNull
  public final ConstraintLayout clTripListNotes;

  @NonNull
  public final AppCompatImageView imgGroupItemMenu;

  @NonNull
  public final AppCompatImageView imgTripListIndex;

  @NonNull
  public final AppCompatImageView imgTripMenu;

  @NonNull
  public final AppCompatImageView ivTripListNoteIcon;

  @NonNull
  public final RLinearLayout llTripItemBg;

  @NonNull
  public final LinearLayout llTripItemScroll;

  @NonNull
  public final LinearLayout llTripListEndcircle;

  @NonNull
  public final LinearLayout llTripListStartcircle;

  @NonNull
  public final LinearLayout llTripUnitStart;

  @NonNull
  public final RelativeLayout rlTripListIndex;

  @NonNull
  public final RTextView rtvCategory;

  @NonNull
  public final TextView tvDailyDrivingTime;

  @NonNull
  public final AppCompatTextView tvEndlocSuggested;

  @NonNull
  public final AppCompatTextView tvStartlocSuggested;

  @NonNull
  public final RTextView tvTripItemCategory;

  @NonNull
  public final TextView tvTripItemDel;

  @NonNull
  public final TextView tvTripListEndloc;

  @NonNull
  public final TextView tvTripListEndtime;

  @NonNull
  public final RTextView tvTripListEndtodo;

  @NonNull
  public final RTextView tvTripListIndex;

  @NonNull
  public final TextView tvTripListMile;

  @NonNull
  public final TextView tvTripListStartloc;

  @NonNull
  public final RTextView tvTripListStartodo;

  @NonNull
  public final TextView tvTripListStarttime;

  @NonNull
  public final AppCompatTextView tvTripListVehicle;

  /**
   * The vLine1, vLine2, vTripListJoinline and vTripListTopLine fields are typed as plain View, so
   * any view class in the layout satisfies them. Fields with narrower types need the layout
   * element to be that class or a subclass, or the lookup's generic result fails with
   * ClassCastException when assigned.
   */
  @NonNull
  public final View vLine1;

  @NonNull
  public final View vLine2;

  @NonNull
  public final AppCompatImageView vTripListAddress1;

  @NonNull
  public final AppCompatImageView vTripListAddress2;

  @NonNull
  public final View vTripListJoinline;

  @NonNull
  public final View vTripListTopLine;

  /**
   * Only bind calls this constructor, and it passes views it has already checked for null. The
   * argument order must match the field list exactly, because many parameters share a type and
   * swapping two would compile without error.
   */
  private WidgetTripunitpickerBinding(@NonNull LinearLayout rootView,
      @NonNull ConstraintLayout clTripListNotes, @NonNull AppCompatImageView imgGroupItemMenu,
      @NonNull AppCompatImageView imgTripListIndex, @NonNull AppCompatImageView imgTripMenu,
      @NonNull AppCompatImageView ivTripListNoteIcon, @NonNull RLinearLayout llTripItemBg,
      @NonNull LinearLayout llTripItemScroll, @NonNull LinearLayout llTripListEndcircle,
      @NonNull LinearLayout llTripListStartcircle, @NonNull LinearLayout llTripUnitStart,
      @NonNull RelativeLayout rlTripListIndex, @NonNull RTextView rtvCategory,
      @NonNull TextView tvDailyDrivingTime, @NonNull AppCompatTextView tvEndlocSuggested,
      @NonNull AppCompatTextView tvStartlocSuggested, @NonNull RTextView tvTripItemCategory,
      @NonNull TextView tvTripItemDel, @NonNull TextView tvTripListEndloc,
      @NonNull TextView tvTripListEndtime, @NonNull RTextView tvTripListEndtodo,
      @NonNull RTextView tvTripListIndex, @NonNull TextView tvTripListMile,
      @NonNull TextView tvTripListStartloc, @NonNull RTextView tvTripListStartodo,
      @NonNull TextView tvTripListStarttime, @NonNull AppCompatTextView tvTripListVehicle,
      @NonNull View vLine1, @NonNull View vLine2, @NonNull AppCompatImageView vTripListAddress1,
      @NonNull AppCompatImageView vTripListAddress2, @NonNull View vTripListJoinline,
      @NonNull View vTripListTopLine) {
    this.rootView = rootView;
    this.clTripListNotes = clTripListNotes;
    this.imgGroupItemMenu = imgGroupItemMenu;
    this.imgTripListIndex = imgTripListIndex;
    this.imgTripMenu = imgTripMenu;
    this.ivTripListNoteIcon = ivTripListNoteIcon;
    this.llTripItemBg = llTripItemBg;
    this.llTripItemScroll = llTripItemScroll;
    this.llTripListEndcircle = llTripListEndcircle;
    this.llTripListStartcircle = llTripListStartcircle;
    this.llTripUnitStart = llTripUnitStart;
    this.rlTripListIndex = rlTripListIndex;
    this.rtvCategory = rtvCategory;
    this.tvDailyDrivingTime = tvDailyDrivingTime;
    this.tvEndlocSuggested = tvEndlocSuggested;
    this.tvStartlocSuggested = tvStartlocSuggested;
    this.tvTripItemCategory = tvTripItemCategory;
    this.tvTripItemDel = tvTripItemDel;
    this.tvTripListEndloc = tvTripListEndloc;
    this.tvTripListEndtime = tvTripListEndtime;
    this.tvTripListEndtodo = tvTripListEndtodo;
    this.tvTripListIndex = tvTripListIndex;
    this.tvTripListMile = tvTripListMile;
    this.tvTripListStartloc = tvTripListStartloc;
    this.tvTripListStartodo = tvTripListStartodo;
    this.tvTripListStarttime = tvTripListStarttime;
    this.tvTripListVehicle = tvTripListVehicle;
    this.vLine1 = vLine1;
    this.vLine2 = vLine2;
    this.vTripListAddress1 = vTripListAddress1;
    this.vTripListAddress2 = vTripListAddress2;
    this.vTripListJoinline = vTripListJoinline;
    this.vTripListTopLine = vTripListTopLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the same LinearLayout passed to bind, which is the top of the inflated layout
    // whether or not it was attached to a parent.
    return rootView;
  }

  /**
   * Passes a null parent, so the root's layout_ attributes from the XML are not turned into
   * LayoutParams. The view is also left unattached, and the caller must add it to a container.
   */
  @NonNull
  public static WidgetTripunitpickerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates against the parent so the root gets LayoutParams suited to it, but always with attach
   * set to false. If attachToRoot were true, LayoutInflater would return the parent instead of the
   * layout's root, and bind would then be searching from the wrong view.
   */
  @NonNull
  public static WidgetTripunitpickerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widget_tripunitpicker, parent, false);
    // When attachToParent is true, parent must not be null, because addView is called on it
    // directly.
    if (attachToParent) {
      // The root is added here only after inflation, so bind below still receives the layout's own
      // root.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up views in a fixed order and stops at the first one that is missing. When it stops, id
   * still holds that view's resource id, which the error message then reports. No fields are set
   * and no object is created unless all lookups succeed.
   */
  @NonNull
  public static WidgetTripunitpickerBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so the id of the failed lookup is still in scope after
    // the break.
    int id;
    // A successful pass returns from inside this block. Each break skips the rest of the lookups
    // and continues with the code that builds the error after the block.
    missingId: {
      // The id is assigned before each lookup, so after a break it always names the lookup that
      // failed.
      id = R.id.cl_trip_list_notes;
      // findChildViewById searches the descendants of rootView and returns null when no view has
      // the id. For example, if tv_daily_driving_time is absent, the first twelve lookups succeed,
      // the thirteenth breaks with id set to R.id.tv_daily_driving_time, and the exception message
      // ends with that resource's full name.
      ConstraintLayout clTripListNotes = ViewBindings.findChildViewById(rootView, id);
      if (clTripListNotes == null) {
        break missingId;
      }

      id = R.id.img_group_item_menu;
      AppCompatImageView imgGroupItemMenu = ViewBindings.findChildViewById(rootView, id);
      if (imgGroupItemMenu == null) {
        break missingId;
      }

      id = R.id.img_trip_list_index;
      AppCompatImageView imgTripListIndex = ViewBindings.findChildViewById(rootView, id);
      if (imgTripListIndex == null) {
        break missingId;
      }

      id = R.id.img_trip_menu;
      AppCompatImageView imgTripMenu = ViewBindings.findChildViewById(rootView, id);
      if (imgTripMenu == null) {
        break missingId;
      }

      id = R.id.iv_trip_list_note_icon;
      AppCompatImageView ivTripListNoteIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivTripListNoteIcon == null) {
        break missingId;
      }

      id = R.id.ll_trip_item_bg;
      // RLinearLayout comes from the com.ruffian.library.widget package, so the layout element
      // with this id must be that class for the assignment to succeed.
      RLinearLayout llTripItemBg = ViewBindings.findChildViewById(rootView, id);
      if (llTripItemBg == null) {
        break missingId;
      }

      id = R.id.ll_trip_item_scroll;
      LinearLayout llTripItemScroll = ViewBindings.findChildViewById(rootView, id);
      if (llTripItemScroll == null) {
        break missingId;
      }

      id = R.id.ll_trip_list_endcircle;
      LinearLayout llTripListEndcircle = ViewBindings.findChildViewById(rootView, id);
      if (llTripListEndcircle == null) {
        break missingId;
      }

      id = R.id.ll_trip_list_startcircle;
      LinearLayout llTripListStartcircle = ViewBindings.findChildViewById(rootView, id);
      if (llTripListStartcircle == null) {
        break missingId;
      }

      id = R.id.ll_trip_unit_start;
      LinearLayout llTripUnitStart = ViewBindings.findChildViewById(rootView, id);
      if (llTripUnitStart == null) {
        break missingId;
      }

      id = R.id.rl_trip_list_index;
      RelativeLayout rlTripListIndex = ViewBindings.findChildViewById(rootView, id);
      if (rlTripListIndex == null) {
        break missingId;
      }

      id = R.id.rtv_category;
      RTextView rtvCategory = ViewBindings.findChildViewById(rootView, id);
      if (rtvCategory == null) {
        break missingId;
      }

      id = R.id.tv_daily_driving_time;
      TextView tvDailyDrivingTime = ViewBindings.findChildViewById(rootView, id);
      if (tvDailyDrivingTime == null) {
        break missingId;
      }

      id = R.id.tv_endloc_suggested;
      AppCompatTextView tvEndlocSuggested = ViewBindings.findChildViewById(rootView, id);
      if (tvEndlocSuggested == null) {
        break missingId;
      }

      id = R.id.tv_startloc_suggested;
      AppCompatTextView tvStartlocSuggested = ViewBindings.findChildViewById(rootView, id);
      if (tvStartlocSuggested == null) {
        break missingId;
      }

      id = R.id.tv_trip_item_category;
      RTextView tvTripItemCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvTripItemCategory == null) {
        break missingId;
      }

      id = R.id.tv_trip_item_del;
      TextView tvTripItemDel = ViewBindings.findChildViewById(rootView, id);
      if (tvTripItemDel == null) {
        break missingId;
      }

      id = R.id.tv_trip_list_endloc;
      TextView tvTripListEndloc = ViewBindings.findChildViewById(rootView, id);
      if (tvTripListEndloc == null) {
        break missingId;
      }

      id = R.id.tv_trip_list_endtime;
      TextView tvTripListEndtime = ViewBindings.findChildViewById(rootView, id);
      if (tvTripListEndtime == null) {
        break missingId;
      }

      id = R.id.tv_trip_list_endtodo;
      RTextView tvTripListEndtodo = ViewBindings.findChildViewById(rootView, id);
      if (tvTripListEndtodo == null) {
        break missingId;
      }

      id = R.id.tv_trip_list_index;
      RTextView tvTripListIndex = ViewBindings.findChildViewById(rootView, id);
      if (tvTripListIndex == null) {
        break missingId;
      }

      id = R.id.tv_trip_list_mile;
      TextView tvTripListMile = ViewBindings.findChildViewById(rootView, id);
      if (tvTripListMile == null) {
        break missingId;
      }

      id = R.id.tv_trip_list_startloc;
      TextView tvTripListStartloc = ViewBindings.findChildViewById(rootView, id);
      if (tvTripListStartloc == null) {
        break missingId;
      }

      id = R.id.tv_trip_list_startodo;
      RTextView tvTripListStartodo = ViewBindings.findChildViewById(rootView, id);
      if (tvTripListStartodo == null) {
        break missingId;
      }

      id = R.id.tv_trip_list_starttime;
      TextView tvTripListStarttime = ViewBindings.findChildViewById(rootView, id);
      if (tvTripListStarttime == null) {
        break missingId;
      }

      id = R.id.tv_trip_list_vehicle;
      AppCompatTextView tvTripListVehicle = ViewBindings.findChildViewById(rootView, id);
      if (tvTripListVehicle == null) {
        break missingId;
      }

      id = R.id.v_line_1;
      View vLine1 = ViewBindings.findChildViewById(rootView, id);
      if (vLine1 == null) {
        break missingId;
      }

      id = R.id.v_line_2;
      View vLine2 = ViewBindings.findChildViewById(rootView, id);
      if (vLine2 == null) {
        break missingId;
      }

      id = R.id.v_trip_list_address_1;
      AppCompatImageView vTripListAddress1 = ViewBindings.findChildViewById(rootView, id);
      if (vTripListAddress1 == null) {
        break missingId;
      }

      id = R.id.v_trip_list_address_2;
      AppCompatImageView vTripListAddress2 = ViewBindings.findChildViewById(rootView, id);
      if (vTripListAddress2 == null) {
        break missingId;
      }

      id = R.id.v_trip_list_joinline;
      View vTripListJoinline = ViewBindings.findChildViewById(rootView, id);
      if (vTripListJoinline == null) {
        break missingId;
      }

      // This is the last check. Reaching the return below means all 32 lookups produced non-null
      // views.
      id = R.id.v_trip_list_top_line;
      View vTripListTopLine = ViewBindings.findChildViewById(rootView, id);
      if (vTripListTopLine == null) {
        break missingId;
      }

      // The cast to LinearLayout is unchecked here. A root of another view type throws
      // ClassCastException at this point rather than the missing-view exception.
      return new WidgetTripunitpickerBinding((LinearLayout) rootView, clTripListNotes,
          imgGroupItemMenu, imgTripListIndex, imgTripMenu, ivTripListNoteIcon, llTripItemBg,
          llTripItemScroll, llTripListEndcircle, llTripListStartcircle, llTripUnitStart,
          rlTripListIndex, rtvCategory, tvDailyDrivingTime, tvEndlocSuggested,
          tvStartlocSuggested, tvTripItemCategory, tvTripItemDel, tvTripListEndloc,
          tvTripListEndtime, tvTripListEndtodo, tvTripListIndex, tvTripListMile,
          tvTripListStartloc, tvTripListStartodo, tvTripListStarttime, tvTripListVehicle, vLine1,
          vLine2, vTripListAddress1, vTripListAddress2, vTripListJoinline, vTripListTopLine);
    }
    // This line is reached only through a break. getResourceName turns the numeric id into the
    // package:type/entry form so the message is readable, and it throws if the id is not defined
    // in the app's resources.
    String missingId = rootView.getResources().getResourceName(id);
    // The missing view is reported as a NullPointerException carrying the resource name, so
    // inflating a layout that lacks a required id fails at bind time rather than later, when a
    // field would be used.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
