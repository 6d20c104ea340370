/*
 * Binds the fragment_time_off_requests layout, whose root is a LinearLayout, to references for its
 * six required views, including a RecyclerView and three TextViews. inflate creates the tree and
 * passes it to bind. bind checks each ID in field order and either builds the object or throws a
 * NullPointerException naming the first ID it could not find.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class FragmentTimeOffRequestsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llTimeRequestEmpty;

  @NonNull
  public final RecyclerView rvTimeOffRequests;

  /**
   * Typed only as View, so the lookup accepts any view class under this ID, and callers need a
   * cast for anything beyond View methods.
   */
  @NonNull
  public final View tvBlankScreenTripLineMonth;

  @NonNull
  public final TextView tvRemainingBalance;

  @NonNull
  public final TextView tvTypeDays;

  @NonNull
  public final TextView tvUsedApproved;

  /**
   * Private and called only from bind, with every lookup already non-null; the arguments after
   * rvTimeOffRequests mix View and TextView, so their order must match the fields they fill.
   */
  private FragmentTimeOffRequestsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llTimeRequestEmpty, @NonNull RecyclerView rvTimeOffRequests,
      @NonNull View tvBlankScreenTripLineMonth, @NonNull TextView tvRemainingBalance,
      @NonNull TextView tvTypeDays, @NonNull TextView tvUsedApproved) {
    this.rootView = rootView;
    this.llTimeRequestEmpty = llTimeRequestEmpty;
    this.rvTimeOffRequests = rvTimeOffRequests;
    this.tvBlankScreenTripLineMonth = tvBlankScreenTripLineMonth;
    this.tvRemainingBalance = tvRemainingBalance;
    this.tvTypeDays = tvTypeDays;
    this.tvUsedApproved = tvUsedApproved;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTimeOffRequestsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTimeOffRequestsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attach false even when a parent is given, so root stays the layout's root; the
    // manual addView below then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_time_off_requests, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTimeOffRequestsBinding bind(@NonNull View rootView) {
    // Each missing view breaks out to the exception below.
    int id;
    missingId: {
      // Lookups run in field order; with both ll_time_request_empty and tv_used_approved absent,
      // the message names ll_time_request_empty because the first break ends the block.
      id = R.id.ll_time_request_empty;
      LinearLayout llTimeRequestEmpty = ViewBindings.findChildViewById(rootView, id);
      if (llTimeRequestEmpty == null) {
        break missingId;
      }

      id = R.id.rv_time_off_requests;
      RecyclerView rvTimeOffRequests = ViewBindings.findChildViewById(rootView, id);
      if (rvTimeOffRequests == null) {
        break missingId;
      }

      id = R.id.tv_blank_screen_trip_line_month;
      View tvBlankScreenTripLineMonth = ViewBindings.findChildViewById(rootView, id);
      if (tvBlankScreenTripLineMonth == null) {
        break missingId;
      }

      id = R.id.tv_remaining_balance;
      TextView tvRemainingBalance = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainingBalance == null) {
        break missingId;
      }

      id = R.id.tv_type_days;
      TextView tvTypeDays = ViewBindings.findChildViewById(rootView, id);
      if (tvTypeDays == null) {
        break missingId;
      }

      id = R.id.tv_used_approved;
      TextView tvUsedApproved = ViewBindings.findChildViewById(rootView, id);
      if (tvUsedApproved == null) {
        break missingId;
      }

      // The root must be a LinearLayout here, matching getRoot's return type, or the cast throws
      // ClassCastException.
      return new FragmentTimeOffRequestsBinding((LinearLayout) rootView, llTimeRequestEmpty,
          rvTimeOffRequests, tvBlankScreenTripLineMonth, tvRemainingBalance, tvTypeDays,
          tvUsedApproved);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
