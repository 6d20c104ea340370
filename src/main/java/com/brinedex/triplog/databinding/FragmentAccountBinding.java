/*
 * Binds the fragment_account layout, whose root is a ScrollView, to twenty-four typed child
 * fields: buttons, image views, preference rows, text views and plain View fields. inflate builds
 * the view tree and passes it to bind, and bind can also wrap a tree inflated elsewhere. bind
 * fetches each child by ID in a fixed order and stops at the first one not found, throwing a
 * NullPointerException with that ID's resource name, so a partly filled binding is never returned.
 * Every field is final and set once through the private constructor, which only bind calls.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.preferenceView.PreferenceNormal;
import com.ruffian.library.widget.RTextView;

public final class FragmentAccountBinding implements ViewBinding {
  /**
   * This is the same object bind received, kept with its ScrollView type so getRoot needs no cast.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * Typed as the library's RTextView, so bind's lookup must find a view of that class under this
   * ID.
   */
  @NonNull
  public final RTextView btnAccountPayment;

  @NonNull
  public final ConstraintLayout clScanQr;

  @NonNull
  public final ConstraintLayout clWebAccess;

  @NonNull
  public final AppCompatImageView imgAccountUpgrade;

  @NonNull
  public final AppCompatImageView imgScanQr;

  @NonNull
  public final AppCompatImageView imgScanQrIn;

  @NonNull
  public final LinearLayout llWebAccess;

  /**
   * Both preference rows use the PreferenceNormal view class, so the layout must declare that
   * class for these IDs.
   */
  @NonNull
  public final PreferenceNormal pnViewBilling;

  @NonNull
  public final PreferenceNormal pnWebDashboard;

  @NonNull
  public final AppCompatTextView tvAccountEmail;

  @NonNull
  public final AppCompatTextView tvAccountPricing;

  @NonNull
  public final AppCompatTextView tvCancelSubscription;

  @NonNull
  public final AppCompatTextView tvCompany;

  @NonNull
  public final AppCompatTextView tvCurrentPlanTitle;

  @NonNull
  public final AppCompatTextView tvName;

  @NonNull
  public final AppCompatTextView tvPaymentDue;

  @NonNull
  public final AppCompatTextView tvPaymentDueTitle;

  @NonNull
  public final AppCompatTextView tvPlan;

  /**
   * This is the only text field typed as a plain TextView, so code using it sees only the TextView
   * API, not the AppCompat one.
   */
  @NonNull
  public final TextView tvPrivacyPolicy;

  @NonNull
  public final AppCompatTextView tvScanQr;

  @NonNull
  public final AppCompatTextView tvSwitchAccount;

  /**
   * These three fields are typed as plain View, so any view class in the layout satisfies them.
   */
  @NonNull
  public final View vLine;

  @NonNull
  public final View vLine1;

  @NonNull
  public final View vWebAccess;

  /**
   * Parameters follow field declaration order. Many share the AppCompatTextView type, so swapping
   * two arguments in bind would still compile but wire the wrong view to a field.
   */
  private FragmentAccountBinding(@NonNull ScrollView rootView,
      @NonNull RTextView btnAccountPayment, @NonNull ConstraintLayout clScanQr,
      @NonNull ConstraintLayout clWebAccess, @NonNull AppCompatImageView imgAccountUpgrade,
      @NonNull AppCompatImageView imgScanQr, @NonNull AppCompatImageView imgScanQrIn,
      @NonNull LinearLayout llWebAccess, @NonNull PreferenceNormal pnViewBilling,
      @NonNull PreferenceNormal pnWebDashboard, @NonNull AppCompatTextView tvAccountEmail,
      @NonNull AppCompatTextView tvAccountPricing, @NonNull AppCompatTextView tvCancelSubscription,
      @NonNull AppCompatTextView tvCompany, @NonNull AppCompatTextView tvCurrentPlanTitle,
      @NonNull AppCompatTextView tvName, @NonNull AppCompatTextView tvPaymentDue,
      @NonNull AppCompatTextView tvPaymentDueTitle, @NonNull AppCompatTextView tvPlan,
      @NonNull TextView tvPrivacyPolicy, @NonNull AppCompatTextView tvScanQr,
      @NonNull AppCompatTextView tvSwitchAccount, @NonNull View vLine, @NonNull View vLine1,
      @NonNull View vWebAccess) {
    this.rootView = rootView;
    this.btnAccountPayment = btnAccountPayment;
    this.clScanQr = clScanQr;
    this.clWebAccess = clWebAccess;
    this.imgAccountUpgrade = imgAccountUpgrade;
    this.imgScanQr = imgScanQr;
    this.imgScanQrIn = imgScanQrIn;
    this.llWebAccess = llWebAccess;
    this.pnViewBilling = pnViewBilling;
    this.pnWebDashboard = pnWebDashboard;
    this.tvAccountEmail = tvAccountEmail;
    this.tvAccountPricing = tvAccountPricing;
    this.tvCancelSubscription = tvCancelSubscription;
    this.tvCompany = tvCompany;
    this.tvCurrentPlanTitle = tvCurrentPlanTitle;
    this.tvName = tvName;
    this.tvPaymentDue = tvPaymentDue;
    this.tvPaymentDueTitle = tvPaymentDueTitle;
    this.tvPlan = tvPlan;
    this.tvPrivacyPolicy = tvPrivacyPolicy;
    this.tvScanQr = tvScanQr;
    this.tvSwitchAccount = tvSwitchAccount;
    this.vLine = vLine;
    this.vLine1 = vLine1;
    this.vWebAccess = vWebAccess;
  }

  /**
   * Narrows ViewBinding's View return type to ScrollView, so callers can use scroll methods
   * directly.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root's XML layout params are not resolved against any container
   * until the caller attaches it.
   */
  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only lends layout params here. The manual addView below does the
    // attaching and throws if attachToParent is true while parent is null.
    View root = inflater.inflate(R.layout.fragment_account, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Precondition: rootView must be a ScrollView with every listed ID somewhere beneath it.
   * findChildViewById searches the root's descendants, so the root's own ID is not matched.
   */
  @NonNull
  public static FragmentAccountBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // When several views are missing, only the first checked is reported. For example, if
      // tv_name and tv_plan are both absent, id still holds R.id.tv_name at the break, and the
      // message names tv_name.
      id = R.id.btn_account_payment;
      // The target type is inferred from the variable. A view with this ID but another class fails
      // with a ClassCastException on assignment rather than producing null.
      RTextView btnAccountPayment = ViewBindings.findChildViewById(rootView, id);
      if (btnAccountPayment == null) {
        break missingId;
      }

      id = R.id.cl_scan_qr;
      ConstraintLayout clScanQr = ViewBindings.findChildViewById(rootView, id);
      if (clScanQr == null) {
        break missingId;
      }

      id = R.id.cl_web_access;
      ConstraintLayout clWebAccess = ViewBindings.findChildViewById(rootView, id);
      if (clWebAccess == null) {
        break missingId;
      }

      id = R.id.img_account_upgrade;
      AppCompatImageView imgAccountUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (imgAccountUpgrade == null) {
        break missingId;
      }

      id = R.id.img_scan_qr;
      AppCompatImageView imgScanQr = ViewBindings.findChildViewById(rootView, id);
      if (imgScanQr == null) {
        break missingId;
      }

      id = R.id.img_scan_qr_in;
      AppCompatImageView imgScanQrIn = ViewBindings.findChildViewById(rootView, id);
      if (imgScanQrIn == null) {
        break missingId;
      }

      id = R.id.ll_web_access;
      LinearLayout llWebAccess = ViewBindings.findChildViewById(rootView, id);
      if (llWebAccess == null) {
        break missingId;
      }

      id = R.id.pn_view_billing;
      PreferenceNormal pnViewBilling = ViewBindings.findChildViewById(rootView, id);
      if (pnViewBilling == null) {
        break missingId;
      }

      id = R.id.pn_web_dashboard;
      PreferenceNormal pnWebDashboard = ViewBindings.findChildViewById(rootView, id);
      if (pnWebDashboard == null) {
        break missingId;
      }

      id = R.id.tv_account_email;
      AppCompatTextView tvAccountEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountEmail == null) {
        break missingId;
      }

      id = R.id.tv_account_pricing;
      AppCompatTextView tvAccountPricing = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountPricing == null) {
        break missingId;
      }

      id = R.id.tv_cancel_subscription;
      AppCompatTextView tvCancelSubscription = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelSubscription == null) {
        break missingId;
      }

      id = R.id.tv_company;
      AppCompatTextView tvCompany = ViewBindings.findChildViewById(rootView, id);
      if (tvCompany == null) {
        break missingId;
      }

      id = R.id.tv_current_plan_title;
      AppCompatTextView tvCurrentPlanTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCurrentPlanTitle == null) {
        break missingId;
      }

      id = R.id.tv_name;
      AppCompatTextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_payment_due;
      AppCompatTextView tvPaymentDue = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentDue == null) {
        break missingId;
      }

      id = R.id.tv_payment_due_title;
      AppCompatTextView tvPaymentDueTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvPaymentDueTitle == null) {
        break missingId;
      }

      id = R.id.tv_plan;
      AppCompatTextView tvPlan = ViewBindings.findChildViewById(rootView, id);
      if (tvPlan == null) {
        break missingId;
      }

      // Fetched as TextView, so any TextView subclass in the layout passes this check.
      id = R.id.tv_privacy_policy;
      TextView tvPrivacyPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyPolicy == null) {
        break missingId;
      }

      id = R.id.tv_scan_qr;
      AppCompatTextView tvScanQr = ViewBindings.findChildViewById(rootView, id);
      if (tvScanQr == null) {
        break missingId;
      }

      id = R.id.tv_switch_account;
      AppCompatTextView tvSwitchAccount = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitchAccount == null) {
        break missingId;
      }

      // v_line, v_line_1 and v_web_access are fetched as View, so for these only a missing ID can
      // fail.
      id = R.id.v_line;
      View vLine = ViewBindings.findChildViewById(rootView, id);
      if (vLine == null) {
        break missingId;
      }

      id = R.id.v_line_1;
      View vLine1 = ViewBindings.findChildViewById(rootView, id);
      if (vLine1 == null) {
        break missingId;
      }

      id = R.id.v_web_access;
      View vWebAccess = ViewBindings.findChildViewById(rootView, id);
      if (vWebAccess == null) {
        break missingId;
      }

      // The cast to ScrollView runs only after all twenty-four lookups succeed. A root of another
      // type then fails with a ClassCastException instead of the NullPointerException below.
      return new FragmentAccountBinding((ScrollView) rootView, btnAccountPayment, clScanQr,
          clWebAccess, imgAccountUpgrade, imgScanQr, imgScanQrIn, llWebAccess, pnViewBilling,
          pnWebDashboard, tvAccountEmail, tvAccountPricing, tvCancelSubscription, tvCompany,
          tvCurrentPlanTitle, tvName, tvPaymentDue, tvPaymentDueTitle, tvPlan, tvPrivacyPolicy,
          tvScanQr, tvSwitchAccount, vLine, vLine1, vWebAccess);
    }
    // Reached only through a break, so id holds the ID whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
