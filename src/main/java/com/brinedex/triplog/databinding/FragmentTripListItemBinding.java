/*
 * Binds the fragment_trip_list_item layout, a LinearLayout holding eleven named views: a
 * ConstraintLayout row header, a Group, text views for day, week, distance, unit and amount, a map
 * image, two RView shapes and a plain separator view. inflate inflates the layout and hands it to
 * bind, and bind can also be called on an already inflated view. bind looks up each child by id in
 * a fixed order and builds the instance only when every one is found; otherwise it throws naming
 * the first missing id.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RTextView;
import com.ruffian.library.widget.RView;

public final class FragmentTripListItemBinding implements ViewBinding {
  /**
   * Private; getRoot returns it, and bind's cast requires the root to be a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A ConstraintLayout Group is itself a View, so it is found by id like the others even though it
   * draws nothing of its own.
   */
  @NonNull
  public final Group gMap;

  @NonNull
  public final ImageView ivTripViewMap;

  /**
   * Written with its full class name because ConstraintLayout is not among the imports.
   */
  @NonNull
  public final androidx.constraintlayout.widget.ConstraintLayout rowHeader;

  @NonNull
  public final TextView tvGroupMileUnit;

  @NonNull
  public final TextView tvTripListGroupDay;

  @NonNull
  public final AppCompatTextView tvTripListGroupMile;

  @NonNull
  public final TextView tvTripListGroupMoney;

  @NonNull
  public final RTextView tvTripListGroupWeek;

  @NonNull
  public final RView vDate;

  @NonNull
  public final RView vMap;

  /**
   * Typed only as View, so it exposes no methods beyond the base View class.
   */
  @NonNull
  public final View vTripListGroupSplit;

  private FragmentTripListItemBinding(@NonNull LinearLayout rootView, @NonNull Group gMap,
      @NonNull ImageView ivTripViewMap,
      @NonNull androidx.constraintlayout.widget.ConstraintLayout rowHeader,
      @NonNull TextView tvGroupMileUnit, @NonNull TextView tvTripListGroupDay,
      @NonNull AppCompatTextView tvTripListGroupMile, @NonNull TextView tvTripListGroupMoney,
      @NonNull RTextView tvTripListGroupWeek, @NonNull RView vDate, @NonNull RView vMap,
      @NonNull View vTripListGroupSplit) {
    this.rootView = rootView;
    this.gMap = gMap;
    this.ivTripViewMap = ivTripViewMap;
    this.rowHeader = rowHeader;
    this.tvGroupMileUnit = tvGroupMileUnit;
    this.tvTripListGroupDay = tvTripListGroupDay;
    this.tvTripListGroupMile = tvTripListGroupMile;
    this.tvTripListGroupMoney = tvTripListGroupMoney;
    this.tvTripListGroupWeek = tvTripListGroupWeek;
    this.vDate = vDate;
    this.vMap = vMap;
    this.vTripListGroupSplit = vTripListGroupSplit;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTripListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no parent layout params until a caller adds it
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTripListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params here. When attachToParent is true, parent is added
    // to by hand below and must be non-null.
    View root = inflater.inflate(R.layout.fragment_trip_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTripListItemBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be reported by name.
    int id;
    // Lookups run in field order and stop at the first null, so with both v_date and v_map
    // missing, only v_date is reported.
    missingId: {
      id = R.id.g_map;
      Group gMap = ViewBindings.findChildViewById(rootView, id);
      if (gMap == null) {
        break missingId;
      }

      id = R.id.iv_trip_view_map;
      ImageView ivTripViewMap = ViewBindings.findChildViewById(rootView, id);
      if (ivTripViewMap == null) {
        break missingId;
      }

      id = R.id.row_header;
      // Found below rootView like the rest; the views inside this header are still looked up
      // through rootView, not through rowHeader.
      androidx.constraintlayout.widget.ConstraintLayout rowHeader = ViewBindings.findChildViewById(rootView, id);
      if (rowHeader == null) {
        break missingId;
      }

      id = R.id.tv_group_mile_unit;
      TextView tvGroupMileUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupMileUnit == null) {
        break missingId;
      }

      id = R.id.tv_trip_list_group_day;
      TextView tvTripListGroupDay = ViewBindings.findChildViewById(rootView, id);
      if (tvTripListGroupDay == null) {
        break missingId;
      }

      id = R.id.tv_trip_list_group_mile;
      AppCompatTextView tvTripListGroupMile = ViewBindings.findChildViewById(rootView, id);
      if (tvTripListGroupMile == null) {
        break missingId;
      }

      id = R.id.tv_trip_list_group_money;
      TextView tvTripListGroupMoney = ViewBindings.findChildViewById(rootView, id);
      if (tvTripListGroupMoney == null) {
        break missingId;
      }

      id = R.id.tv_trip_list_group_week;
      RTextView tvTripListGroupWeek = ViewBindings.findChildViewById(rootView, id);
      if (tvTripListGroupWeek == null) {
        break missingId;
      }

      id = R.id.v_date;
      RView vDate = ViewBindings.findChildViewById(rootView, id);
      if (vDate == null) {
        break missingId;
      }

      id = R.id.v_map;
      RView vMap = ViewBindings.findChildViewById(rootView, id);
      if (vMap == null) {
        break missingId;
      }

      id = R.id.v_trip_list_group_split;
      // The last lookup; once it passes, every NonNull field will be filled.
      View vTripListGroupSplit = ViewBindings.findChildViewById(rootView, id);
      if (vTripListGroupSplit == null) {
        break missingId;
      }

      // If the inflated root is not a LinearLayout, this cast throws ClassCastException even
      // though all children were found.
      return new FragmentTripListItemBinding((LinearLayout) rootView, gMap, ivTripViewMap, rowHeader,
          tvGroupMileUnit, tvTripListGroupDay, tvTripListGroupMile, tvTripListGroupMoney,
          tvTripListGroupWeek, vDate, vMap, vTripListGroupSplit);
    }
    // Reached only through a break. For example, if g_map and iv_trip_view_map are found but
    // row_header is not, id still holds R.id.row_header and the message ends with its full
    // package:id/entry name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
