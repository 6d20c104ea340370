/*
 * Keeps references to the five required children of item_reports_mileage under a LinearLayout
 * root: a MySectorStatisticsView, three text views and a plain line view. inflate builds the tree
 * and passes it to bind, and bind can also be used alone on an existing tree. bind looks up each
 * child by id and throws a NullPointerException naming the first missing one, so every field of a
 * returned binding is non-null.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.MySectorStatisticsView;

public final class ItemReportsMileageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MySectorStatisticsView mssvReports;

  @NonNull
  public final TextView tvReportsCategory;

  @NonNull
  public final TextView tvReportsDeduction;

  @NonNull
  public final TextView tvReportsMileage;

  /**
   * Typed as plain View, so bind only requires that some view with the v_reports_line id exists.
   */
  @NonNull
  public final View vReportsLine;

  private ItemReportsMileageBinding(@NonNull LinearLayout rootView,
      @NonNull MySectorStatisticsView mssvReports, @NonNull TextView tvReportsCategory,
      @NonNull TextView tvReportsDeduction, @NonNull TextView tvReportsMileage,
      @NonNull View vReportsLine) {
    this.rootView = rootView;
    this.mssvReports = mssvReports;
    this.tvReportsCategory = tvReportsCategory;
    this.tvReportsDeduction = tvReportsDeduction;
    this.tvReportsMileage = tvReportsMileage;
    this.vReportsLine = vReportsLine;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemReportsMileageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemReportsMileageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach stays false so that LayoutInflater returns the item root rather than the parent;
    // attaching, if asked for, happens below.
    View root = inflater.inflate(R.layout.item_reports_mileage, parent, false);
    // parent must be non-null whenever attachToParent is true, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemReportsMileageBinding bind(@NonNull View rootView) {
    // On the first missing child view, break out with its id for the error message.
    int id;
    // Lookups run in the order mssv_reports, tv_reports_category, tv_reports_deduction,
    // tv_reports_mileage, v_reports_line. If tv_reports_deduction is missing, the last two are
    // never looked up and the message names tv_reports_deduction.
    missingId: {
      id = R.id.mssv_reports;
      // If a view with the mssv_reports id exists but is not a MySectorStatisticsView, this
      // assignment throws ClassCastException instead of reaching the missing-view message.
      MySectorStatisticsView mssvReports = ViewBindings.findChildViewById(rootView, id);
      if (mssvReports == null) {
        break missingId;
      }

      id = R.id.tv_reports_category;
      TextView tvReportsCategory = ViewBindings.findChildViewById(rootView, id);
      if (tvReportsCategory == null) {
        break missingId;
      }

      id = R.id.tv_reports_deduction;
      TextView tvReportsDeduction = ViewBindings.findChildViewById(rootView, id);
      if (tvReportsDeduction == null) {
        break missingId;
      }

      id = R.id.tv_reports_mileage;
      TextView tvReportsMileage = ViewBindings.findChildViewById(rootView, id);
      if (tvReportsMileage == null) {
        break missingId;
      }

      id = R.id.v_reports_line;
      View vReportsLine = ViewBindings.findChildViewById(rootView, id);
      if (vReportsLine == null) {
        break missingId;
      }

      // The root must be a LinearLayout, otherwise the cast throws ClassCastException after all
      // five lookups succeed.
      return new ItemReportsMileageBinding((LinearLayout) rootView, mssvReports, tvReportsCategory,
          tvReportsDeduction, tvReportsMileage, vReportsLine);
    }
    // Turns the failing id into its package:type/entry resource name, so the exception text names
    // the layout entry rather than an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
