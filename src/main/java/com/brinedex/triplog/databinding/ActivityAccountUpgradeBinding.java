/*
 * Gives typed access to the views of the account upgrade layout. The inflate methods build that
 * layout and hand its root to bind. bind looks up each required child by id in a fixed order and
 * either returns a binding holding them all or throws a NullPointerException naming the first one
 * not found. The root must be a LinearLayout, and it also serves as clUpgrade.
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
import com.ruffian.library.widget.RTextView;

public final class ActivityAccountUpgradeBinding implements ViewBinding {
  /**
   * bind casts the root to LinearLayout, so a layout with another root type fails with
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RTextView btnUpgrade;

  /**
   * This is not a separate child: bind passes the root itself here, so clUpgrade and getRoot() are
   * the same object.
   */
  @NonNull
  public final LinearLayout clUpgrade;

  @NonNull
  public final RecyclerView rvPlan;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tvHead1;

  @NonNull
  public final TextView tvHead2;

  @NonNull
  public final TextView tvPremiumPricing;

  @NonNull
  public final TextView tvSubject;

  @NonNull
  public final TextView tvTimeTracing;

  @NonNull
  public final TextView tvTimeTracing1;

  @NonNull
  public final TextView tvTimeTracing3;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTitle1;

  @NonNull
  public final TextView tvTitleLite;

  @NonNull
  public final TextView tvTitlePremium;

  @NonNull
  public final TextView tvUpgradeClose;

  @NonNull
  public final TextView tvYr;

  /**
   * Private, so bind is the only way to get an instance, and only after every lookup has
   * succeeded.
   */
  private ActivityAccountUpgradeBinding(@NonNull LinearLayout rootView,
      @NonNull RTextView btnUpgrade, @NonNull LinearLayout clUpgrade,
      @NonNull RecyclerView rvPlan, @NonNull TextView tv1, @NonNull TextView tvHead1,
      @NonNull TextView tvHead2, @NonNull TextView tvPremiumPricing, @NonNull TextView tvSubject,
      @NonNull TextView tvTimeTracing, @NonNull TextView tvTimeTracing1,
      @NonNull TextView tvTimeTracing3, @NonNull TextView tvTitle, @NonNull TextView tvTitle1,
      @NonNull TextView tvTitleLite, @NonNull TextView tvTitlePremium,
      @NonNull TextView tvUpgradeClose, @NonNull TextView tvYr) {
    this.rootView = rootView;
    this.btnUpgrade = btnUpgrade;
    this.clUpgrade = clUpgrade;
    this.rvPlan = rvPlan;
    this.tv1 = tv1;
    this.tvHead1 = tvHead1;
    this.tvHead2 = tvHead2;
    this.tvPremiumPricing = tvPremiumPricing;
    this.tvSubject = tvSubject;
    this.tvTimeTracing = tvTimeTracing;
    this.tvTimeTracing1 = tvTimeTracing1;
    this.tvTimeTracing3 = tvTimeTracing3;
    this.tvTitle = tvTitle;
    this.tvTitle1 = tvTitle1;
    this.tvTitleLite = tvTitleLite;
    this.tvTitlePremium = tvTitlePremium;
    this.tvUpgradeClose = tvUpgradeClose;
    this.tvYr = tvYr;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountUpgradeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, so the caller must add getRoot() to a view
    // tree itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountUpgradeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is still passed so the root gets layout params that fit it, but attaching is left
    // to the explicit addView below. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_account_upgrade, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Fails the same way as bind if the inflated layout lacks a required view.
    return bind(root);
  }

  /**
   * Each lookup searches the views inside rootView and yields null when none has the id. The ids
   * are checked in a fixed order starting with btn_upgrade, so a layout missing several views
   * reports only the first.
   */
  @NonNull
  public static ActivityAccountUpgradeBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_upgrade;
      RTextView btnUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (btnUpgrade == null) {
        break missingId;
      }

      // The root is taken as clUpgrade without a lookup, so it can never be the cause of the
      // missing-view error.
      LinearLayout clUpgrade = (LinearLayout) rootView;

      id = R.id.rv_plan;
      RecyclerView rvPlan = ViewBindings.findChildViewById(rootView, id);
      if (rvPlan == null) {
        break missingId;
      }

      id = R.id.tv_1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv_head_1;
      TextView tvHead1 = ViewBindings.findChildViewById(rootView, id);
      if (tvHead1 == null) {
        break missingId;
      }

      id = R.id.tv_head_2;
      TextView tvHead2 = ViewBindings.findChildViewById(rootView, id);
      if (tvHead2 == null) {
        break missingId;
      }

      id = R.id.tv_premium_pricing;
      TextView tvPremiumPricing = ViewBindings.findChildViewById(rootView, id);
      if (tvPremiumPricing == null) {
        break missingId;
      }

      id = R.id.tv_subject;
      TextView tvSubject = ViewBindings.findChildViewById(rootView, id);
      if (tvSubject == null) {
        break missingId;
      }

      id = R.id.tv_time_tracing;
      TextView tvTimeTracing = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeTracing == null) {
        break missingId;
      }

      id = R.id.tv_time_tracing_1;
      TextView tvTimeTracing1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeTracing1 == null) {
        break missingId;
      }

      id = R.id.tv_time_tracing_3;
      TextView tvTimeTracing3 = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeTracing3 == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_title_1;
      TextView tvTitle1 = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle1 == null) {
        break missingId;
      }

      id = R.id.tv_title_lite;
      TextView tvTitleLite = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleLite == null) {
        break missingId;
      }

      id = R.id.tv_title_premium;
      TextView tvTitlePremium = ViewBindings.findChildViewById(rootView, id);
      if (tvTitlePremium == null) {
        break missingId;
      }

      id = R.id.tv_upgrade_close;
      TextView tvUpgradeClose = ViewBindings.findChildViewById(rootView, id);
      if (tvUpgradeClose == null) {
        break missingId;
      }

      id = R.id.tv_yr;
      TextView tvYr = ViewBindings.findChildViewById(rootView, id);
      if (tvYr == null) {
        break missingId;
      }

      // Reached only when all sixteen looked-up views were found; the root is passed twice, once
      // as rootView and once as clUpgrade.
      return new ActivityAccountUpgradeBinding((LinearLayout) rootView, btnUpgrade, clUpgrade,
          rvPlan, tv1, tvHead1, tvHead2, tvPremiumPricing, tvSubject, tvTimeTracing, tvTimeTracing1,
          tvTimeTracing3, tvTitle, tvTitle1, tvTitleLite, tvTitlePremium, tvUpgradeClose, tvYr);
    }
    // Resolves the id to its full "package:type/name" form for the message, for example
    // "com.brinedex.triplog:id/tv_yr".
    String missingId = rootView.getResources().getResourceName(id);
    // If both rv_plan and tv_title are absent, the break at rv_plan happens first, so only rv_plan
    // is named in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
