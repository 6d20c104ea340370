/*
 * Binds the views of the activity_login2 layout to typed fields so callers can reach them without
 * their own lookups. Either inflate overload inflates that layout and hands its root to bind. bind
 * looks up each required child by id in a fixed order and builds the instance only once every
 * lookup succeeds; otherwise it throws, naming the first absent id. The root must be a
 * PermissionConstraintLayout and is exposed both through getRoot and the pclAll field. Instances
 * hold nothing beyond these references, which the private constructor sets once.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.module.setup2.PermissionConstraintLayout;
import com.ralveto.triplog.module.setup2.share_setup.ShareSetup2View;
import com.ralveto.triplog.views.TextIconView;
import com.ruffian.library.widget.RTextView;

/**
 * The constructor is private, so an instance only comes from inflate or bind, and every field is
 * then final and non-null.
 */
public final class ActivityLogin2Binding implements ViewBinding {
  /**
   * Refers to the same object as pclAll; it stays private so that getRoot is the single typed
   * accessor that ViewBinding requires.
   */
  @NonNull
  private final PermissionConstraintLayout rootView;

  @NonNull
  public final EditText etEmail;

  @NonNull
  public final EditText etPwd;

  /**
   * Declared as plain View, so the lookup accepts any view class under img_logo and callers must
   * cast for anything more specific.
   */
  @NonNull
  public final View imgLogo;

  @NonNull
  public final ShareSetup2View mslvShareLogin;

  @NonNull
  public final PermissionConstraintLayout pclAll;

  @NonNull
  public final TextIconView rtvBack;

  @NonNull
  public final RTextView rtvLogin;

  @NonNull
  public final RTextView rtvLoginPhone;

  @NonNull
  public final TextView tvForgotPwd;

  @NonNull
  public final TextView tvFromEmail;

  @NonNull
  public final TextView tvRegister;

  @NonNull
  public final TextView tvRegisterTitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View v;

  /**
   * Only stores references: bind checks each looked-up view for null before it calls this.
   */
  private ActivityLogin2Binding(@NonNull PermissionConstraintLayout rootView,
      @NonNull EditText etEmail, @NonNull EditText etPwd, @NonNull View imgLogo,
      @NonNull ShareSetup2View mslvShareLogin, @NonNull PermissionConstraintLayout pclAll,
      @NonNull TextIconView rtvBack, @NonNull RTextView rtvLogin, @NonNull RTextView rtvLoginPhone,
      @NonNull TextView tvForgotPwd, @NonNull TextView tvFromEmail, @NonNull TextView tvRegister,
      @NonNull TextView tvRegisterTitle, @NonNull TextView tvTitle, @NonNull View v) {
    this.rootView = rootView;
    this.etEmail = etEmail;
    this.etPwd = etPwd;
    this.imgLogo = imgLogo;
    this.mslvShareLogin = mslvShareLogin;
    this.pclAll = pclAll;
    this.rtvBack = rtvBack;
    this.rtvLogin = rtvLogin;
    this.rtvLoginPhone = rtvLoginPhone;
    this.tvForgotPwd = tvForgotPwd;
    this.tvFromEmail = tvFromEmail;
    this.tvRegister = tvRegister;
    this.tvRegisterTitle = tvRegisterTitle;
    this.tvTitle = tvTitle;
    this.v = v;
  }

  @Override
  @NonNull
  public PermissionConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLogin2Binding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root gets no layout params from a container and stays detached, so
    // the caller must place it in a window or parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLogin2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when the caller asked to attach, because
    // LayoutInflater returns the parent instead of the inflated view when it attaches; passing
    // parent still builds layout params suited to it.
    View root = inflater.inflate(R.layout.activity_login2, parent, false);
    // When this is true, parent must be non-null, otherwise addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attach, so if a child is missing the exception comes after root has
    // already been added to parent.
    return bind(root);
  }

  @NonNull
  public static ActivityLogin2Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      // Each step writes id before its lookup, so at a break id holds the failing id; the order of
      // these steps decides which id is reported when several are missing. A view of the wrong
      // class surfaces as ClassCastException at the assignment, not as a missing id.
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

      id = R.id.img_logo;
      View imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.mslv_share_login;
      ShareSetup2View mslvShareLogin = ViewBindings.findChildViewById(rootView, id);
      if (mslvShareLogin == null) {
        break missingId;
      }

      // pclAll is the root itself, so it needs no lookup; if bind is handed a root of another
      // class, this cast throws ClassCastException after the first four lookups.
      PermissionConstraintLayout pclAll = (PermissionConstraintLayout) rootView;

      id = R.id.rtv_back;
      TextIconView rtvBack = ViewBindings.findChildViewById(rootView, id);
      if (rtvBack == null) {
        break missingId;
      }

      id = R.id.rtv_login;
      RTextView rtvLogin = ViewBindings.findChildViewById(rootView, id);
      if (rtvLogin == null) {
        break missingId;
      }

      id = R.id.rtv_login_phone;
      RTextView rtvLoginPhone = ViewBindings.findChildViewById(rootView, id);
      if (rtvLoginPhone == null) {
        break missingId;
      }

      id = R.id.tv_forgot_pwd;
      TextView tvForgotPwd = ViewBindings.findChildViewById(rootView, id);
      if (tvForgotPwd == null) {
        break missingId;
      }

      id = R.id.tv_from_email;
      TextView tvFromEmail = ViewBindings.findChildViewById(rootView, id);
      if (tvFromEmail == null) {
        break missingId;
      }

      id = R.id.tv_register;
      TextView tvRegister = ViewBindings.findChildViewById(rootView, id);
      if (tvRegister == null) {
        break missingId;
      }

      id = R.id.tv_register_title;
      TextView tvRegisterTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRegisterTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.v_;
      View v = ViewBindings.findChildViewById(rootView, id);
      if (v == null) {
        break missingId;
      }

      // Reached only when every lookup returned non-null; rootView is cast again for the private
      // root field, so it and pclAll hold the same object.
      return new ActivityLogin2Binding((PermissionConstraintLayout) rootView, etEmail, etPwd,
          imgLogo, mslvShareLogin, pclAll, rtvBack, rtvLogin, rtvLoginPhone, tvForgotPwd,
          tvFromEmail, tvRegister, tvRegisterTitle, tvTitle, v);
    }
    // getResourceName turns the numeric id into its package:type/entry form, so a missing password
    // field reads as "...:id/et_pwd" in the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Failing here instead of returning null means a caller never receives a partly bound
    // instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
