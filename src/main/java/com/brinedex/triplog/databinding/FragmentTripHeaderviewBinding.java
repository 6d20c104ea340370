/*
 * Binds the fragment_trip_headerview layout, a LinearLayout holding an included tip sub-layout and
 * five text views. This class is also nested inside the trip screen's binding, which calls bind on
 * the included header view. bind looks up each child in a fixed order, wraps the included tip view
 * with IncludeHeadTipBinding, and throws on the first id it cannot find.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class FragmentTripHeaderviewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the binding for the included include_head_tip view rather than the view itself, so the
   * tip's children are reached through it.
   */
  @NonNull
  public final IncludeHeadTipBinding includeHeadTip;

  @NonNull
  public final AppCompatTextView tvTripTotalDate;

  @NonNull
  public final TextView tvTripTotalDeduction;

  @NonNull
  public final TextView tvTripTotalDeductionInfo;

  @NonNull
  public final TextView tvTripTotalMileage;

  @NonNull
  public final TextView tvTripTotalYear;

  private FragmentTripHeaderviewBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeHeadTipBinding includeHeadTip,
      @NonNull AppCompatTextView tvTripTotalDate, @NonNull TextView tvTripTotalDeduction,
      @NonNull TextView tvTripTotalDeductionInfo, @NonNull TextView tvTripTotalMileage,
      @NonNull TextView tvTripTotalYear) {
    this.rootView = rootView;
    this.includeHeadTip = includeHeadTip;
    this.tvTripTotalDate = tvTripTotalDate;
    this.tvTripTotalDeduction = tvTripTotalDeduction;
    this.tvTripTotalDeductionInfo = tvTripTotalDeductionInfo;
    this.tvTripTotalMileage = tvTripTotalMileage;
    this.tvTripTotalYear = tvTripTotalYear;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTripHeaderviewBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attach, so the root has no parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTripHeaderviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching the root; the manual addView below does that, and
    // needs parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_trip_headerview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTripHeaderviewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be reported by name.
    int id;
    // The included tip is checked first, so a missing include_head_tip is reported even when the
    // text views are missing too.
    missingId: {
      id = R.id.include_head_tip;
      View includeHeadTip = ViewBindings.findChildViewById(rootView, id);
      if (includeHeadTip == null) {
        break missingId;
      }
      // Built before the text view lookups; an exception from this nested bind leaves the method
      // directly and skips the missing-view message below.
      IncludeHeadTipBinding binding_includeHeadTip = IncludeHeadTipBinding.bind(includeHeadTip);

      id = R.id.tv_trip_total_date;
      AppCompatTextView tvTripTotalDate = ViewBindings.findChildViewById(rootView, id);
      if (tvTripTotalDate == null) {
        break missingId;
      }

      id = R.id.tv_trip_total_deduction;
      TextView tvTripTotalDeduction = ViewBindings.findChildViewById(rootView, id);
      if (tvTripTotalDeduction == null) {
        break missingId;
      }

      id = R.id.tv_trip_total_deduction_info;
      TextView tvTripTotalDeductionInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvTripTotalDeductionInfo == null) {
        break missingId;
      }

      id = R.id.tv_trip_total_mileage;
      TextView tvTripTotalMileage = ViewBindings.findChildViewById(rootView, id);
      if (tvTripTotalMileage == null) {
        break missingId;
      }

      id = R.id.tv_trip_total_year;
      TextView tvTripTotalYear = ViewBindings.findChildViewById(rootView, id);
      if (tvTripTotalYear == null) {
        break missingId;
      }

      // The cast means both this class's own inflate and the trip screen's include need a
      // LinearLayout root.
      return new FragmentTripHeaderviewBinding((LinearLayout) rootView, binding_includeHeadTip,
          tvTripTotalDate, tvTripTotalDeduction, tvTripTotalDeductionInfo, tvTripTotalMileage,
          tvTripTotalYear);
    }
    // Reached only by a break. If include_head_tip is present but tv_trip_total_mileage is absent,
    // id holds R.id.tv_trip_total_mileage and the message ends with its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
