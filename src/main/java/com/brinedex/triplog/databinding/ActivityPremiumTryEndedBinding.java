/*
 * Binds the try-ended premium screen layout to typed fields, so callers reach each view without
 * doing their own lookups. Callers either call inflate, which builds the layout and then calls
 * bind, or call bind on a view tree they already have. bind looks up each required child in a
 * fixed order. It then either returns a binding that holds all of them or throws an exception
 * naming the first one it could not find. The root must be a ConstraintLayout, and it is stored
 * twice: as rootView for getRoot and as the public field main.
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
import com.ruffian.library.widget.RTextView;
import com.ruffian.library.widget.RView;

public final class ActivityPremiumTryEndedBinding implements ViewBinding {
  /**
   * Holds the same object as main; it stays private and is reached through getRoot, as the
   * ViewBinding interface requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imgTryEnded;

  /**
   * Not found by a child lookup: bind casts the root itself into this field, so main and getRoot()
   * return the same view.
   */
  @NonNull
  public final ConstraintLayout main;

  @NonNull
  public final TitleBarView tbvTitleTryEnded;

  @NonNull
  public final AppCompatTextView tvPremiumFunBackup;

  @NonNull
  public final AppCompatTextView tvPremiumFunOcr;

  @NonNull
  public final AppCompatTextView tvPremiumFunReporting;

  @NonNull
  public final AppCompatTextView tvPremiumFunTitle;

  @NonNull
  public final AppCompatTextView tvPremiumFunWeb;

  @NonNull
  public final RTextView tvPremiumMaybeLater;

  @NonNull
  public final TextView tvPremiumPlan;

  @NonNull
  public final RTextView tvPremiumSubscribe;

  @NonNull
  public final TextView tvPriceMsg;

  @NonNull
  public final TextView tvPriceNumber;

  @NonNull
  public final TextView tvPriceUnit;

  @NonNull
  public final AppCompatTextView tvTryEndedInfo;

  @NonNull
  public final AppCompatTextView tvTryEndedTitle;

  @NonNull
  public final RView vTryEndedCard;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found; the constructor does no checks of its own.
   */
  private ActivityPremiumTryEndedBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imgTryEnded, @NonNull ConstraintLayout main,
      @NonNull TitleBarView tbvTitleTryEnded, @NonNull AppCompatTextView tvPremiumFunBackup,
      @NonNull AppCompatTextView tvPremiumFunOcr, @NonNull AppCompatTextView tvPremiumFunReporting,
      @NonNull AppCompatTextView tvPremiumFunTitle, @NonNull AppCompatTextView tvPremiumFunWeb,
      @NonNull RTextView tvPremiumMaybeLater, @NonNull TextView tvPremiumPlan,
      @NonNull RTextView tvPremiumSubscribe, @NonNull TextView tvPriceMsg,
      @NonNull TextView tvPriceNumber, @NonNull TextView tvPriceUnit,
      @NonNull AppCompatTextView tvTryEndedInfo, @NonNull AppCompatTextView tvTryEndedTitle,
      @NonNull RView vTryEndedCard) {
    this.rootView = rootView;
    this.imgTryEnded = imgTryEnded;
    this.main = main;
    this.tbvTitleTryEnded = tbvTitleTryEnded;
    this.tvPremiumFunBackup = tvPremiumFunBackup;
    this.tvPremiumFunOcr = tvPremiumFunOcr;
    this.tvPremiumFunReporting = tvPremiumFunReporting;
    this.tvPremiumFunTitle = tvPremiumFunTitle;
    this.tvPremiumFunWeb = tvPremiumFunWeb;
    this.tvPremiumMaybeLater = tvPremiumMaybeLater;
    this.tvPremiumPlan = tvPremiumPlan;
    this.tvPremiumSubscribe = tvPremiumSubscribe;
    this.tvPriceMsg = tvPriceMsg;
    this.tvPriceNumber = tvPriceNumber;
    this.tvPriceUnit = tvPriceUnit;
    this.tvTryEndedInfo = tvTryEndedInfo;
    this.tvTryEndedTitle = tvTryEndedTitle;
    this.vTryEndedCard = vTryEndedCard;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPremiumTryEndedBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a tree with no parent, so the caller must attach getRoot() itself, for example by
    // passing it to setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPremiumTryEndedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while always using false lets the inflater give the root layout params suited
    // to parent without attaching it; attaching is done by hand below. If attachToParent is true,
    // parent must not be null, or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_premium_try_ended, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The lookups run on the new root, so a layout edit that drops or renames any of these ids
    // makes inflate throw as well.
    return bind(root);
  }

  @NonNull
  public static ActivityPremiumTryEndedBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step sets id before its lookup, so a null result breaks out with id naming that view.
    // For example, if img_try_ended is found but tv_premium_plan is not, the lookups stop at
    // tv_premium_plan, the views found earlier are dropped, and the later ids are never checked.
    missingId: {
      id = R.id.img_try_ended;
      AppCompatImageView imgTryEnded = ViewBindings.findChildViewById(rootView, id);
      if (imgTryEnded == null) {
        break missingId;
      }

      // The root is cast rather than looked up, so a root of another type throws
      // ClassCastException. This runs after the image check, so a missing img_try_ended is
      // reported before a wrong root type is.
      ConstraintLayout main = (ConstraintLayout) rootView;

      id = R.id.tbv_title_try_ended;
      TitleBarView tbvTitleTryEnded = ViewBindings.findChildViewById(rootView, id);
      if (tbvTitleTryEnded == null) {
        break missingId;
      }

      id = R.id.tv_premium_fun_backup;
      AppCompatTextView tvPremiumFunBackup = ViewBindings.findChildViewById(rootView, id);
      if (tvPremiumFunBackup == null) {
        break missingId;
      }

      id = R.id.tv_premium_fun_ocr;
      AppCompatTextView tvPremiumFunOcr = ViewBindings.findChildViewById(rootView, id);
      if (tvPremiumFunOcr == null) {
        break missingId;
      }

      id = R.id.tv_premium_fun_reporting;
      AppCompatTextView tvPremiumFunReporting = ViewBindings.findChildViewById(rootView, id);
      if (tvPremiumFunReporting == null) {
        break missingId;
      }

      id = R.id.tv_premium_fun_title;
      AppCompatTextView tvPremiumFunTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPremiumFunTitle == null) {
        break missingId;
      }

      id = R.id.tv_premium_fun_web;
      AppCompatTextView tvPremiumFunWeb = ViewBindings.findChildViewById(rootView, id);
      if (tvPremiumFunWeb == null) {
        break missingId;
      }

      id = R.id.tv_premium_maybe_later;
      RTextView tvPremiumMaybeLater = ViewBindings.findChildViewById(rootView, id);
      if (tvPremiumMaybeLater == null) {
        break missingId;
      }

      id = R.id.tv_premium_plan;
      TextView tvPremiumPlan = ViewBindings.findChildViewById(rootView, id);
      if (tvPremiumPlan == null) {
        break missingId;
      }

      id = R.id.tv_premium_subscribe;
      RTextView tvPremiumSubscribe = ViewBindings.findChildViewById(rootView, id);
      if (tvPremiumSubscribe == null) {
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

      id = R.id.tv_try_ended_info;
      AppCompatTextView tvTryEndedInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvTryEndedInfo == null) {
        break missingId;
      }

      id = R.id.tv_try_ended_title;
      AppCompatTextView tvTryEndedTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTryEndedTitle == null) {
        break missingId;
      }

      id = R.id.v_try_ended_card;
      RView vTryEndedCard = ViewBindings.findChildViewById(rootView, id);
      if (vTryEndedCard == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the root is cast again for rootView, so rootView
      // and main hold the same view.
      return new ActivityPremiumTryEndedBinding((ConstraintLayout) rootView, imgTryEnded, main,
          tbvTitleTryEnded, tvPremiumFunBackup, tvPremiumFunOcr, tvPremiumFunReporting,
          tvPremiumFunTitle, tvPremiumFunWeb, tvPremiumMaybeLater, tvPremiumPlan, tvPremiumSubscribe,
          tvPriceMsg, tvPriceNumber, tvPriceUnit, tvTryEndedInfo, tvTryEndedTitle, vTryEndedCard);
    }
    // Reached only through a break; it turns the numeric id into its full resource name (package,
    // type and entry) for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means callers get either a complete binding or an
    // exception, never a partly filled one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
