/*
 * Wraps the route_map layout, a ConstraintLayout root holding several parts: a title bar, calendar
 * date controls, mileage and money text, a trip list label, a ViewPager2 with a dot indicator,
 * ConstraintLayout Groups and several plain views. Both inflate overloads produce the root and
 * pass it to bind, which looks up twenty-one children by id in field order and stops at the first
 * one absent. One field, rlAll, is not looked up at all, because it is the root itself. A built
 * binding holds a non-null reference in every field and keeps no other state.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.TitleBarView;
import com.ralveto.triplog.views.ViewPagerIndicator;
import com.ruffian.library.widget.RLinearLayout;
import com.ruffian.library.widget.RTextView;
import com.ruffian.library.widget.RView;

public final class RouteMapBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is a ConstraintLayout Group, which controls the views it references as one unit. Which
   * views it references is set in the layout, not here.
   */
  @NonNull
  public final Group gCalendar;

  @NonNull
  public final Group gDots;

  @NonNull
  public final AppCompatImageView imgDateNext;

  @NonNull
  public final AppCompatImageView imgDatePrevious;

  @NonNull
  public final LinearLayout llMap;

  @NonNull
  public final RLinearLayout llTripData;

  /**
   * This is the same object as rootView, typed as ConstraintLayout. bind takes it from the root
   * instead of looking it up by id.
   */
  @NonNull
  public final ConstraintLayout rlAll;

  @NonNull
  public final TitleBarView tbvTitleDaily;

  @NonNull
  public final RTextView tvCalendarDate;

  @NonNull
  public final TextView tvEmpty;

  @NonNull
  public final AppCompatTextView tvMileage;

  @NonNull
  public final AppCompatTextView tvMileageUnit;

  @NonNull
  public final AppCompatTextView tvMoney;

  @NonNull
  public final AppCompatTextView tvTripList;

  @NonNull
  public final RTextView tvVehicle;

  @NonNull
  public final RView vBarBg;

  @NonNull
  public final View vDataLine;

  @NonNull
  public final View vDots;

  @NonNull
  public final RLinearLayout vMileageMoney;

  @NonNull
  public final AppCompatImageView vShowTrip;

  /**
   * This is the pager found by vp_trip_route_map; this class sets no adapter on it.
   */
  @NonNull
  public final ViewPager2 vpTripRouteMap;

  @NonNull
  public final ViewPagerIndicator vpiDots;

  private RouteMapBinding(@NonNull ConstraintLayout rootView, @NonNull Group gCalendar,
      @NonNull Group gDots, @NonNull AppCompatImageView imgDateNext,
      @NonNull AppCompatImageView imgDatePrevious, @NonNull LinearLayout llMap,
      @NonNull RLinearLayout llTripData, @NonNull ConstraintLayout rlAll,
      @NonNull TitleBarView tbvTitleDaily, @NonNull RTextView tvCalendarDate,
      @NonNull TextView tvEmpty, @NonNull AppCompatTextView tvMileage,
      @NonNull AppCompatTextView tvMileageUnit, @NonNull AppCompatTextView tvMoney,
      @NonNull AppCompatTextView tvTripList, @NonNull RTextView tvVehicle, @NonNull RView vBarBg,
      @NonNull View vDataLine, @NonNull View vDots, @NonNull RLinearLayout vMileageMoney,
      @NonNull AppCompatImageView vShowTrip, @NonNull ViewPager2 vpTripRouteMap,
      @NonNull ViewPagerIndicator vpiDots) {
    this.rootView = rootView;
    this.gCalendar = gCalendar;
    this.gDots = gDots;
    this.imgDateNext = imgDateNext;
    this.imgDatePrevious = imgDatePrevious;
    this.llMap = llMap;
    this.llTripData = llTripData;
    this.rlAll = rlAll;
    this.tbvTitleDaily = tbvTitleDaily;
    this.tvCalendarDate = tvCalendarDate;
    this.tvEmpty = tvEmpty;
    this.tvMileage = tvMileage;
    this.tvMileageUnit = tvMileageUnit;
    this.tvMoney = tvMoney;
    this.tvTripList = tvTripList;
    this.tvVehicle = tvVehicle;
    this.vBarBg = vBarBg;
    this.vDataLine = vDataLine;
    this.vDots = vDots;
    this.vMileageMoney = vMileageMoney;
    this.vShowTrip = vShowTrip;
    this.vpTripRouteMap = vpTripRouteMap;
    this.vpiDots = vpiDots;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RouteMapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RouteMapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated with attachToParent false so the inflater returns the layout's root,
    // not parent, and bind needs that root. Adding it to parent happens by hand and requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.route_map, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RouteMapBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is reassigned before every lookup, so on a break it names the view that failed. For
      // example, if every view up to ll_trip_data is present but tbv_title_daily is absent, the
      // message names tbv_title_daily.
      id = R.id.g_calendar;
      Group gCalendar = ViewBindings.findChildViewById(rootView, id);
      if (gCalendar == null) {
        break missingId;
      }

      id = R.id.g_dots;
      Group gDots = ViewBindings.findChildViewById(rootView, id);
      if (gDots == null) {
        break missingId;
      }

      id = R.id.img_date_next;
      AppCompatImageView imgDateNext = ViewBindings.findChildViewById(rootView, id);
      if (imgDateNext == null) {
        break missingId;
      }

      id = R.id.img_date_previous;
      AppCompatImageView imgDatePrevious = ViewBindings.findChildViewById(rootView, id);
      if (imgDatePrevious == null) {
        break missingId;
      }

      id = R.id.ll_map;
      LinearLayout llMap = ViewBindings.findChildViewById(rootView, id);
      if (llMap == null) {
        break missingId;
      }

      id = R.id.ll_trip_data;
      RLinearLayout llTripData = ViewBindings.findChildViewById(rootView, id);
      if (llTripData == null) {
        break missingId;
      }

      // rlAll needs no lookup or null check because it is rootView cast to ConstraintLayout. A
      // root of another type throws ClassCastException here, after the first six lookups have
      // succeeded.
      ConstraintLayout rlAll = (ConstraintLayout) rootView;

      id = R.id.tbv_title_daily;
      TitleBarView tbvTitleDaily = ViewBindings.findChildViewById(rootView, id);
      if (tbvTitleDaily == null) {
        break missingId;
      }

      id = R.id.tv_calendar_date;
      RTextView tvCalendarDate = ViewBindings.findChildViewById(rootView, id);
      if (tvCalendarDate == null) {
        break missingId;
      }

      id = R.id.tv_empty;
      TextView tvEmpty = ViewBindings.findChildViewById(rootView, id);
      if (tvEmpty == null) {
        break missingId;
      }

      id = R.id.tv_mileage;
      AppCompatTextView tvMileage = ViewBindings.findChildViewById(rootView, id);
      if (tvMileage == null) {
        break missingId;
      }

      id = R.id.tv_mileage_unit;
      AppCompatTextView tvMileageUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvMileageUnit == null) {
        break missingId;
      }

      id = R.id.tv_money;
      AppCompatTextView tvMoney = ViewBindings.findChildViewById(rootView, id);
      if (tvMoney == null) {
        break missingId;
      }

      id = R.id.tv_trip_list;
      AppCompatTextView tvTripList = ViewBindings.findChildViewById(rootView, id);
      if (tvTripList == null) {
        break missingId;
      }

      id = R.id.tv_vehicle;
      RTextView tvVehicle = ViewBindings.findChildViewById(rootView, id);
      if (tvVehicle == null) {
        break missingId;
      }

      id = R.id.v_bar_bg;
      RView vBarBg = ViewBindings.findChildViewById(rootView, id);
      if (vBarBg == null) {
        break missingId;
      }

      id = R.id.v_data_line;
      View vDataLine = ViewBindings.findChildViewById(rootView, id);
      if (vDataLine == null) {
        break missingId;
      }

      // v_dots is looked up as a plain View, unlike vpiDots further down, so only View methods are
      // available on this field without a cast.
      id = R.id.v_dots;
      View vDots = ViewBindings.findChildViewById(rootView, id);
      if (vDots == null) {
        break missingId;
      }

      id = R.id.v_mileage_money;
      RLinearLayout vMileageMoney = ViewBindings.findChildViewById(rootView, id);
      if (vMileageMoney == null) {
        break missingId;
      }

      id = R.id.v_show_trip;
      AppCompatImageView vShowTrip = ViewBindings.findChildViewById(rootView, id);
      if (vShowTrip == null) {
        break missingId;
      }

      id = R.id.vp_trip_route_map;
      ViewPager2 vpTripRouteMap = ViewBindings.findChildViewById(rootView, id);
      if (vpTripRouteMap == null) {
        break missingId;
      }

      id = R.id.vpi_dots;
      ViewPagerIndicator vpiDots = ViewBindings.findChildViewById(rootView, id);
      if (vpiDots == null) {
        break missingId;
      }

      // Control gets here only after all twenty-one lookups succeeded. This second cast of
      // rootView cannot fail, because the same cast already ran for rlAll.
      return new RouteMapBinding((ConstraintLayout) rootView, gCalendar, gDots, imgDateNext,
          imgDatePrevious, llMap, llTripData, rlAll, tbvTitleDaily, tvCalendarDate, tvEmpty,
          tvMileage, tvMileageUnit, tvMoney, tvTripList, tvVehicle, vBarBg, vDataLine, vDots,
          vMileageMoney, vShowTrip, vpTripRouteMap, vpiDots);
    }
    // On failure the numeric id is turned into its resource name so the message identifies the
    // absent view. getResourceName returns package, type and entry, so the name ends in
    // id/vpi_dots when the indicator is the one absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
