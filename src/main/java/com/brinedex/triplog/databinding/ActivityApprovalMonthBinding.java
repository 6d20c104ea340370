/*
 * Gives typed access to the two views of the approval month layout, a ListView and an
 * AppCompatTextView, under a LinearLayout root. inflate builds the layout and passes its root to
 * bind. bind looks up the list first and the title second, and returns a binding only if both
 * exist; otherwise it throws a NullPointerException naming the first one missing.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;

public final class ActivityApprovalMonthBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ListView lvApprovalMonth;

  @NonNull
  public final AppCompatTextView tvApprovalTitle;

  private ActivityApprovalMonthBinding(@NonNull LinearLayout rootView,
      @NonNull ListView lvApprovalMonth, @NonNull AppCompatTextView tvApprovalTitle) {
    this.rootView = rootView;
    this.lvApprovalMonth = lvApprovalMonth;
    this.tvApprovalTitle = tvApprovalTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityApprovalMonthBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds the layout with no parent and leaves it unattached, so the caller must add getRoot()
    // where it is needed.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityApprovalMonthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by addView rather than by the inflater, so when attachToParent is true,
    // parent must not be null.
    View root = inflater.inflate(R.layout.activity_approval_month, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityApprovalMonthBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.lv_approval_month;
      ListView lvApprovalMonth = ViewBindings.findChildViewById(rootView, id);
      if (lvApprovalMonth == null) {
        // If the list is absent, the title is never looked up, so a layout missing both reports
        // only lv_approval_month.
        break missingId;
      }

      id = R.id.tv_approval_title;
      AppCompatTextView tvApprovalTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvApprovalTitle == null) {
        break missingId;
      }

      return new ActivityApprovalMonthBinding((LinearLayout) rootView, lvApprovalMonth,
          tvApprovalTitle);
    }
    // The message names the first missing view, for example
    // "com.brinedex.triplog:id/lv_approval_month".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
