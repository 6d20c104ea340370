/*
 * Gives typed access to the rv_item_upgrade_plan layout: a ConstraintLayout root with one TextView
 * and two TextIconView children, kept as final fields. The inflate overloads create the tree and
 * defer to bind, which resolves the three children by id in a fixed order and only then builds the
 * holder.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.TextIconView;

public final class RvItemUpgradePlanBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView tvFeatures;

  @NonNull
  public final TextIconView tvPlanLite;

  @NonNull
  public final TextIconView tvPlanPremium;

  private RvItemUpgradePlanBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView tvFeatures, @NonNull TextIconView tvPlanLite,
      @NonNull TextIconView tvPlanPremium) {
    this.rootView = rootView;
    this.tvFeatures = tvFeatures;
    this.tvPlanLite = tvPlanLite;
    this.tvPlanPremium = tvPlanPremium;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RvItemUpgradePlanBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the root comes back detached and without
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RvItemUpgradePlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.rv_item_upgrade_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RvItemUpgradePlanBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in field order: tv_features, tv_plan_lite, tv_plan_premium. The first one
    // that comes back null breaks out with id still set to it, and the code below turns that id
    // into its resource name for the exception.
    missingId: {
      id = R.id.tv_features;
      TextView tvFeatures = ViewBindings.findChildViewById(rootView, id);
      if (tvFeatures == null) {
        break missingId;
      }

      id = R.id.tv_plan_lite;
      TextIconView tvPlanLite = ViewBindings.findChildViewById(rootView, id);
      if (tvPlanLite == null) {
        break missingId;
      }

      id = R.id.tv_plan_premium;
      TextIconView tvPlanPremium = ViewBindings.findChildViewById(rootView, id);
      if (tvPlanPremium == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a ConstraintLayout.
      return new RvItemUpgradePlanBinding((ConstraintLayout) rootView, tvFeatures, tvPlanLite,
          tvPlanPremium);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
