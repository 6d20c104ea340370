/*
 * Binds the fragment_register_step1 layout, rooted in a NestedScrollView, to twelve required child
 * views. These are two EditTexts, six TextViews, three RTextViews and a ShareSetup2View. The
 * static inflate overloads create the tree and delegate to bind. bind resolves every child by ID
 * and either returns a fully populated binding or throws NullPointerException naming the first
 * absent view. No field of a returned binding is null, so callers can use them without checks.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.module.setup2.share_setup.ShareSetup2View;
import com.ruffian.library.widget.RTextView;

public final class FragmentRegisterStep1Binding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final EditText etPwd;

  @NonNull
  public final ShareSetup2View mslvShareRegister;

  @NonNull
  public final RTextView rtvRegister;

  @NonNull
  public final RTextView tvCountry;

  @NonNull
  public final TextView tvLogin;

  @NonNull
  public final TextView tvPolicy;

  @NonNull
  public final TextView tvReferral;

  @NonNull
  public final TextView tvReferralCode;

  @NonNull
  public final TextView tvTestDriverMsg;

  @NonNull
  public final RTextView tvTestDriverTitle;

  @NonNull
  public final TextView tvTitle;

  private FragmentRegisterStep1Binding(@NonNull NestedScrollView rootView, @NonNull EditText etEmail,
      @NonNull EditText etPwd, @NonNull ShareSetup2View mslvShareRegister,
      @NonNull RTextView rtvRegister, @NonNull RTextView tvCountry, @NonNull TextView tvLogin,
      @NonNull TextView tvPolicy, @NonNull TextView tvReferral, @NonNull TextView tvReferralCode,
      @NonNull TextView tvTestDriverMsg, @NonNull RTextView tvTestDriverTitle,
      @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.etEmail = etEmail;
    this.etPwd = etPwd;
    this.mslvShareRegister = mslvShareRegister;
    this.rtvRegister = rtvRegister;
    this.tvCountry = tvCountry;
    this.tvLogin = tvLogin;
    this.tvPolicy = tvPolicy;
    this.tvReferral = tvReferral;
    this.tvReferralCode = tvReferralCode;
    this.tvTestDriverMsg = tvTestDriverMsg;
    this.tvTestDriverTitle = tvTestDriverTitle;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, leaving the caller to place getRoot into a
   * container.
   */
  @NonNull
  public static FragmentRegisterStep1Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRegisterStep1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated detached; a true attachToParent only triggers the explicit
    // addView below, so the view is never added twice.
    View root = inflater.inflate(R.layout.fragment_register_step1, parent, false);
    // parent must be non-null whenever this flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRegisterStep1Binding bind(@NonNull View rootView) {
    // Leaves the block at the first missing required view and reports its ID.
    int id;
    // Lookups run in declaration order, so the order of these steps decides which missing ID is
    // reported when several are absent. For instance, with et_pwd and tv_title both missing, the
    // error names et_pwd.
    missingId: {
      id = R.id.et_email;
      EditText etEmail = ViewBindings.findChildViewById(rootView, id);
      if (etEmail == null) {
        break missingId;
      }

      id = R.id.et_pwd;
      EditText etPwd = ViewBindings.findChildViewById(rootView, id);
      if (etPwd == null) {
        break missingId;
      }

      id = R.id.mslv_share_register;
      // The generic return of findChildViewById is cast to ShareSetup2View at this assignment. A
      // view of another class at this ID throws ClassCastException here rather than yielding null.
      ShareSetup2View mslvShareRegister = ViewBindings.findChildViewById(rootView, id);
      if (mslvShareRegister == null) {
        break missingId;
      }

      id = R.id.rtv_register;
      RTextView rtvRegister = ViewBindings.findChildViewById(rootView, id);
      if (rtvRegister == null) {
        break missingId;
      }

      id = R.id.tv_country;
      // The view at tv_country must be an RTextView, unlike most tv_ fields here, or the
      // assignment throws ClassCastException.
      RTextView tvCountry = ViewBindings.findChildViewById(rootView, id);
      if (tvCountry == null) {
        break missingId;
      }

      id = R.id.tv_login;
      TextView tvLogin = ViewBindings.findChildViewById(rootView, id);
      if (tvLogin == null) {
        break missingId;
      }

      id = R.id.tv_policy;
      TextView tvPolicy = ViewBindings.findChildViewById(rootView, id);
      if (tvPolicy == null) {
        break missingId;
      }

      id = R.id.tv_referral;
      TextView tvReferral = ViewBindings.findChildViewById(rootView, id);
      if (tvReferral == null) {
        break missingId;
      }

      id = R.id.tv_referral_code;
      TextView tvReferralCode = ViewBindings.findChildViewById(rootView, id);
      if (tvReferralCode == null) {
        break missingId;
      }

      id = R.id.tv_test_driver_msg;
      TextView tvTestDriverMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvTestDriverMsg == null) {
        break missingId;
      }

      id = R.id.tv_test_driver_title;
      RTextView tvTestDriverTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTestDriverTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // All twelve references are non-null at this point, and the root cast expects the layout's
      // top view to be a NestedScrollView.
      return new FragmentRegisterStep1Binding((NestedScrollView) rootView, etEmail, etPwd,
          mslvShareRegister, rtvRegister, tvCountry, tvLogin, tvPolicy, tvReferral, tvReferralCode,
          tvTestDriverMsg, tvTestDriverTitle, tvTitle);
    }
    // id still holds the last ID assigned before the break, which is the one whose lookup failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
