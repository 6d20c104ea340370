/*
 * Builds a typed holder for one gas list row from the fragment_gas_list_item layout. inflate
 * creates the views and passes the root to bind, which finds each required child by ID in a fixed
 * order and hands them to the private constructor. The first ID not found ends the call with an
 * exception naming it, so a returned binding has every field set.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.appwidget.CalendarPicker;
import com.ruffian.library.widget.RTextView;

public final class FragmentGasListItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton ibGasItemMore;

  @NonNull
  public final ImageView imgReceiptIcon;

  @NonNull
  public final LinearLayout llGasItemAll;

  @NonNull
  public final LinearLayout llVehicleInfo;

  @NonNull
  public final TextView tvGasItemMpg;

  @NonNull
  public final RTextView tvVehicleOdometer;

  @NonNull
  public final TextView txtMileage;

  @NonNull
  public final TextView txtPriceLine;

  @NonNull
  public final TextView txtTotalCost;

  @NonNull
  public final TextView txtVehicle;

  @NonNull
  public final CalendarPicker widgetCalendarGasCalendar;

  /**
   * Private so that instances exist only after bind's lookups have all succeeded. Each argument is
   * stored unchanged.
   */
  private FragmentGasListItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton ibGasItemMore, @NonNull ImageView imgReceiptIcon,
      @NonNull LinearLayout llGasItemAll, @NonNull LinearLayout llVehicleInfo,
      @NonNull TextView tvGasItemMpg, @NonNull RTextView tvVehicleOdometer,
      @NonNull TextView txtMileage, @NonNull TextView txtPriceLine, @NonNull TextView txtTotalCost,
      @NonNull TextView txtVehicle, @NonNull CalendarPicker widgetCalendarGasCalendar) {
    this.rootView = rootView;
    this.ibGasItemMore = ibGasItemMore;
    this.imgReceiptIcon = imgReceiptIcon;
    this.llGasItemAll = llGasItemAll;
    this.llVehicleInfo = llVehicleInfo;
    this.tvGasItemMpg = tvGasItemMpg;
    this.tvVehicleOdometer = tvVehicleOdometer;
    this.txtMileage = txtMileage;
    this.txtPriceLine = txtPriceLine;
    this.txtTotalCost = txtTotalCost;
    this.txtVehicle = txtVehicle;
    this.widgetCalendarGasCalendar = widgetCalendarGasCalendar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGasListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached and the root's layout params are not resolved
    // against a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGasListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so that bind gets the row's own root. When attachToParent is
    // true, parent must be non-null, because addView is called on it directly.
    View root = inflater.inflate(R.layout.fragment_gas_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGasListItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup sets id first. A null result breaks out to the exception below with id naming
    // the view that was not found.
    missingId: {
      id = R.id.ib_gas_item_more;
      ImageButton ibGasItemMore = ViewBindings.findChildViewById(rootView, id);
      if (ibGasItemMore == null) {
        break missingId;
      }

      id = R.id.img_receipt_icon;
      ImageView imgReceiptIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgReceiptIcon == null) {
        break missingId;
      }

      // The row's root is itself this layout, so it is taken by cast instead of a child search,
      // which does not match the root. A root of another type throws ClassCastException rather
      // than the missing-view error.
      LinearLayout llGasItemAll = (LinearLayout) rootView;

      id = R.id.ll_vehicle_info;
      LinearLayout llVehicleInfo = ViewBindings.findChildViewById(rootView, id);
      if (llVehicleInfo == null) {
        break missingId;
      }

      id = R.id.tv_gas_item_mpg;
      TextView tvGasItemMpg = ViewBindings.findChildViewById(rootView, id);
      if (tvGasItemMpg == null) {
        break missingId;
      }

      id = R.id.tv_vehicle_odometer;
      RTextView tvVehicleOdometer = ViewBindings.findChildViewById(rootView, id);
      if (tvVehicleOdometer == null) {
        break missingId;
      }

      id = R.id.txt_mileage;
      TextView txtMileage = ViewBindings.findChildViewById(rootView, id);
      if (txtMileage == null) {
        break missingId;
      }

      id = R.id.txt_price_line;
      TextView txtPriceLine = ViewBindings.findChildViewById(rootView, id);
      if (txtPriceLine == null) {
        break missingId;
      }

      id = R.id.txt_total_cost;
      TextView txtTotalCost = ViewBindings.findChildViewById(rootView, id);
      if (txtTotalCost == null) {
        break missingId;
      }

      id = R.id.txt_vehicle;
      TextView txtVehicle = ViewBindings.findChildViewById(rootView, id);
      if (txtVehicle == null) {
        break missingId;
      }

      id = R.id.widget_calendar_gas_calendar;
      CalendarPicker widgetCalendarGasCalendar = ViewBindings.findChildViewById(rootView, id);
      if (widgetCalendarGasCalendar == null) {
        break missingId;
      }

      // rootView and llGasItemAll end up as the same LinearLayout object.
      return new FragmentGasListItemBinding((LinearLayout) rootView, ibGasItemMore, imgReceiptIcon,
          llGasItemAll, llVehicleInfo, tvGasItemMpg, tvVehicleOdometer, txtMileage, txtPriceLine,
          txtTotalCost, txtVehicle, widgetCalendarGasCalendar);
    }
    // Worked case: if txt_price_line is absent, the message ends with the full resource name of
    // that ID, and later lookups such as txt_total_cost never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
