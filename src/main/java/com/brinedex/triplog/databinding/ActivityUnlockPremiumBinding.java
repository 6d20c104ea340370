/*
 * Holds typed references to the views of the premium upgrade screen: plan card containers, feature
 * icons and labels, price texts, try and subscribe buttons and a title bar, under a
 * ConstraintLayout root. Both inflate overloads build the view tree and delegate to bind. bind
 * resolves twenty-three children by id in the same order as the fields and stops at the first one
 * that is absent. The main field is not a child lookup but the root itself, so main and getRoot
 * return the same object.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.TitleBarView;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RTextView;

public final class ActivityUnlockPremiumBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imgBasicExpense;

  @NonNull
  public final AppCompatImageView imgBasicPremiumTry;

  @NonNull
  public final AppCompatImageView imgBasicPremiumTryInfo;

  @NonNull
  public final AppCompatImageView imgBasicTracking;

  @NonNull
  public final AppCompatImageView imgPremiumBasic;

  @NonNull
  public final AppCompatImageView imgPremiumOcr;

  @NonNull
  public final AppCompatImageView imgPremiumReportingUnlimited;

  @NonNull
  public final AppCompatImageView imgPremiumWebDashboard;

  /**
   * Refers to the root view, not to a separate child; bind assigns it from rootView with no id
   * lookup, so no missing-view check covers it.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TitleBarView tbvTitleUnlockPremium;

  @NonNull
  public final TextView tvBasicBenefits;

  @NonNull
  public final TextView tvBasicPlan;

  @NonNull
  public final TextView tvBasicPremiumTry;

  @NonNull
  public final RTextView tvBtnSubscribe;

  @NonNull
  public final TextView tvBtnTry;

  /**
   * Declared as AppCompatTextView while the sibling labels are plain TextView. The declared type
   * must match what the layout uses, because the generic result of findChildViewById is cast when
   * bind assigns it, and a mismatch throws ClassCastException there.
   */
  @NonNull
  public final AppCompatTextView tvPremiumBasic;

  @NonNull
  public final TextView tvPremiumOcr;

  @NonNull
  public final TextView tvPremiumPlan;

  @NonNull
  public final TextView tvPremiumReportingUnlimited;

  @NonNull
  public final TextView tvPriceMsg;

  @NonNull
  public final TextView tvPriceNumber;

  @NonNull
  public final TextView tvPriceUnit;

  @NonNull
  public final RConstraintLayout vBasicPlanCard;

  @NonNull
  public final RConstraintLayout vPremiumPlanCard;

  /**
   * Private, so instances come only from bind after every argument has been found; it just stores
   * each reference in its matching field.
   */
  private ActivityUnlockPremiumBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imgBasicExpense,
      @NonNull AppCompatImageView imgBasicPremiumTry,
      @NonNull AppCompatImageView imgBasicPremiumTryInfo,
      @NonNull AppCompatImageView imgBasicTracking, @NonNull AppCompatImageView imgPremiumBasic,
      @NonNull AppCompatImageView imgPremiumOcr,
      @NonNull AppCompatImageView imgPremiumReportingUnlimited,
      @NonNull AppCompatImageView imgPremiumWebDashboard, @NonNull ConstraintLayout main,
      @NonNull TitleBarView tbvTitleUnlockPremium, @NonNull TextView tvBasicBenefits,
      @NonNull TextView tvBasicPlan, @NonNull TextView tvBasicPremiumTry,
      @NonNull RTextView tvBtnSubscribe, @NonNull TextView tvBtnTry,
      @NonNull AppCompatTextView tvPremiumBasic, @NonNull TextView tvPremiumOcr,
      @NonNull TextView tvPremiumPlan, @NonNull TextView tvPremiumReportingUnlimited,
      @NonNull TextView tvPriceMsg, @NonNull TextView tvPriceNumber, @NonNull TextView tvPriceUnit,
      @NonNull RConstraintLayout vBasicPlanCard, @NonNull RConstraintLayout vPremiumPlanCard) {
    this.rootView = rootView;
    this.imgBasicExpense = imgBasicExpense;
    this.imgBasicPremiumTry = imgBasicPremiumTry;
    this.imgBasicPremiumTryInfo = imgBasicPremiumTryInfo;
    this.imgBasicTracking = imgBasicTracking;
    this.imgPremiumBasic = imgPremiumBasic;
    this.imgPremiumOcr = imgPremiumOcr;
    this.imgPremiumReportingUnlimited = imgPremiumReportingUnlimited;
    this.imgPremiumWebDashboard = imgPremiumWebDashboard;
    this.main = main;
    this.tbvTitleUnlockPremium = tbvTitleUnlockPremium;
    this.tvBasicBenefits = tvBasicBenefits;
    this.tvBasicPlan = tvBasicPlan;
    this.tvBasicPremiumTry = tvBasicPremiumTry;
    this.tvBtnSubscribe = tvBtnSubscribe;
    this.tvBtnTry = tvBtnTry;
    this.tvPremiumBasic = tvPremiumBasic;
    this.tvPremiumOcr = tvPremiumOcr;
    this.tvPremiumPlan = tvPremiumPlan;
    this.tvPremiumReportingUnlimited = tvPremiumReportingUnlimited;
    this.tvPriceMsg = tvPriceMsg;
    this.tvPriceNumber = tvPriceNumber;
    this.tvPriceUnit = tvPriceUnit;
    this.vBasicPlanCard = vBasicPlanCard;
    this.vPremiumPlanCard = vPremiumPlanCard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityUnlockPremiumBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, so the root is detached and gets no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUnlockPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false in the inflate call; the parent only supplies layout params, and the
    // addView below attaches when asked. That path needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_unlock_premium, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUnlockPremiumBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // id is set before each lookup so that, on a break, it names exactly the child that was not
      // found. Assigning it after the lookup would report the previous child's id instead.
      id = R.id.img_basic_expense;
      AppCompatImageView imgBasicExpense = ViewBindings.findChildViewById(rootView, id);
      if (imgBasicExpense == null) {
        break missingId;
      }

      id = R.id.img_basic_premium_try;
      AppCompatImageView imgBasicPremiumTry = ViewBindings.findChildViewById(rootView, id);
      if (imgBasicPremiumTry == null) {
        break missingId;
      }

      id = R.id.img_basic_premium_try_info;
      AppCompatImageView imgBasicPremiumTryInfo = ViewBindings.findChildViewById(rootView, id);
      if (imgBasicPremiumTryInfo == null) {
        break missingId;
      }

      id = R.id.img_basic_tracking;
      AppCompatImageView imgBasicTracking = ViewBindings.findChildViewById(rootView, id);
      if (imgBasicTracking == null) {
        break missingId;
      }

      id = R.id.img_premium_basic;
      AppCompatImageView imgPremiumBasic = ViewBindings.findChildViewById(rootView, id);
      if (imgPremiumBasic == null) {
        break missingId;
      }

      id = R.id.img_premium_ocr;
      AppCompatImageView imgPremiumOcr = ViewBindings.findChildViewById(rootView, id);
      if (imgPremiumOcr == null) {
        break missingId;
      }

      id = R.id.img_premium_reporting_unlimited;
      AppCompatImageView imgPremiumReportingUnlimited = ViewBindings.findChildViewById(rootView, id);
      if (imgPremiumReportingUnlimited == null) {
        break missingId;
      }

      id = R.id.img_premium_web_dashboard;
      AppCompatImageView imgPremiumWebDashboard = ViewBindings.findChildViewById(rootView, id);
      if (imgPremiumWebDashboard == null) {
        break missingId;
      }

      // main is taken from the root directly and id is left unchanged here. If the root is not a
      // ConstraintLayout, this cast fails with ClassCastException rather than the missing-view
      // error.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.tbv_title_unlock_premium;
      TitleBarView tbvTitleUnlockPremium = ViewBindings.findChildViewById(rootView, id);
      if (tbvTitleUnlockPremium == null) {
        break missingId;
      }

      id = R.id.tv_basic_benefits;
      TextView tvBasicBenefits = ViewBindings.findChildViewById(rootView, id);
      if (tvBasicBenefits == null) {
        break missingId;
      }

      id = R.id.tv_basic_plan;
      TextView tvBasicPlan = ViewBindings.findChildViewById(rootView, id);
      if (tvBasicPlan == null) {
        break missingId;
      }

      id = R.id.tv_basic_premium_try;
      TextView tvBasicPremiumTry = ViewBindings.findChildViewById(rootView, id);
      if (tvBasicPremiumTry == null) {
        break missingId;
      }

      id = R.id.tv_btn_subscribe;
      RTextView tvBtnSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnSubscribe == null) {
        break missingId;
      }

      id = R.id.tv_btn_try;
      TextView tvBtnTry = ViewBindings.findChildViewById(rootView, id);
      if (tvBtnTry == null) {
        break missingId;
      }

      id = R.id.tv_premium_basic;
      // This assignment is where a type mismatch between the layout and the AppCompatTextView
      // field would surface, as ClassCastException.
      AppCompatTextView tvPremiumBasic = ViewBindings.findChildViewById(rootView, id);
      if (tvPremiumBasic == null) {
        break missingId;
      }

      id = R.id.tv_premium_ocr;
      TextView tvPremiumOcr = ViewBindings.findChildViewById(rootView, id);
      if (tvPremiumOcr == null) {
        break missingId;
      }

      id = R.id.tv_premium_plan;
      TextView tvPremiumPlan = ViewBindings.findChildViewById(rootView, id);
      if (tvPremiumPlan == null) {
        break missingId;
      }

      id = R.id.tv_premium_reporting_unlimited;
      TextView tvPremiumReportingUnlimited = ViewBindings.findChildViewById(rootView, id);
      if (tvPremiumReportingUnlimited == null) {
        break missingId;
      }

      id = R.id.tv_price_msg;
      TextView tvPriceMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceMsg == null) {
        break missingId;
      }

      id = R.id.tv_price_number;
      TextView tvPriceNumber = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceNumber == null) {
        break missingId;
      }

      id = R.id.tv_price_unit;
      TextView tvPriceUnit = ViewBindings.findChildViewById(rootView, id);
      if (tvPriceUnit == null) {
        break missingId;
      }

      // The two plan cards are checked last. A layout that lacks a card and also lacks any earlier
      // child reports the earlier child, since only the first failure is named.
      id = R.id.v_basic_plan_card;
      RConstraintLayout vBasicPlanCard = ViewBindings.findChildViewById(rootView, id);
      if (vBasicPlanCard == null) {
        break missingId;
      }

      id = R.id.v_premium_plan_card;
      RConstraintLayout vPremiumPlanCard = ViewBindings.findChildViewById(rootView, id);
      if (vPremiumPlanCard == null) {
        break missingId;
      }

      // The root is cast again and passed as both rootView and main, so the two fields hold one
      // instance.
      return new ActivityUnlockPremiumBinding((ConstraintLayout) rootView, imgBasicExpense,
          imgBasicPremiumTry, imgBasicPremiumTryInfo, imgBasicTracking, imgPremiumBasic,
          imgPremiumOcr, imgPremiumReportingUnlimited, imgPremiumWebDashboard, main,
          tbvTitleUnlockPremium, tvBasicBenefits, tvBasicPlan, tvBasicPremiumTry, tvBtnSubscribe,
          tvBtnTry, tvPremiumBasic, tvPremiumOcr, tvPremiumPlan, tvPremiumReportingUnlimited,
          tvPriceMsg, tvPriceNumber, tvPriceUnit, vBasicPlanCard, vPremiumPlanCard);
    }
    // Reached only by a break; id is the first absent child, rendered by getResourceName as
    // package:id/entry in the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
