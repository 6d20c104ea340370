/*
 * Binds the auto-start quiz screen, a LinearLayout root holding a RelativeLayout, a title bar, a
 * ViewPager and eight image views, eleven required child views in all. inflate turns the layout
 * resource into views and hands them to bind. bind checks the IDs one at a time and builds the
 * binding only when all are present; otherwise it throws with the name of the first missing ID.
 * The fields then give direct, typed access to each view without further lookups.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.TitleBarView;

public final class ActivityAutoStartQuizBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RelativeLayout RelativeLayout1;

  @NonNull
  public final AppCompatImageView imageView1;

  @NonNull
  public final AppCompatImageView ivAutoStartQuizBeacon;

  @NonNull
  public final AppCompatImageView ivAutoStartQuizBluetooth;

  @NonNull
  public final AppCompatImageView ivAutoStartQuizDrive;

  @NonNull
  public final AppCompatImageView ivAutoStartQuizGigApp;

  @NonNull
  public final AppCompatImageView ivAutoStartQuizMagic;

  @NonNull
  public final AppCompatImageView ivAutoStartQuizManual;

  @NonNull
  public final AppCompatImageView ivAutoStartQuizPlug;

  @NonNull
  public final TitleBarView tbvTitle;

  /**
   * This class only locates the ViewPager; no adapter is attached to it anywhere in this binding.
   */
  @NonNull
  public final ViewPager vPager;

  /**
   * Private, with bind as its sole caller; the parameter order must match the argument order in
   * bind's return statement, because eight parameters share the AppCompatImageView type and a swap
   * would still compile.
   */
  private ActivityAutoStartQuizBinding(@NonNull LinearLayout rootView,
      @NonNull RelativeLayout RelativeLayout1, @NonNull AppCompatImageView imageView1,
      @NonNull AppCompatImageView ivAutoStartQuizBeacon,
      @NonNull AppCompatImageView ivAutoStartQuizBluetooth,
      @NonNull AppCompatImageView ivAutoStartQuizDrive,
      @NonNull AppCompatImageView ivAutoStartQuizGigApp,
      @NonNull AppCompatImageView ivAutoStartQuizMagic,
      @NonNull AppCompatImageView ivAutoStartQuizManual,
      @NonNull AppCompatImageView ivAutoStartQuizPlug, @NonNull TitleBarView tbvTitle,
      @NonNull ViewPager vPager) {
    this.rootView = rootView;
    this.RelativeLayout1 = RelativeLayout1;
    this.imageView1 = imageView1;
    this.ivAutoStartQuizBeacon = ivAutoStartQuizBeacon;
    this.ivAutoStartQuizBluetooth = ivAutoStartQuizBluetooth;
    this.ivAutoStartQuizDrive = ivAutoStartQuizDrive;
    this.ivAutoStartQuizGigApp = ivAutoStartQuizGigApp;
    this.ivAutoStartQuizMagic = ivAutoStartQuizMagic;
    this.ivAutoStartQuizManual = ivAutoStartQuizManual;
    this.ivAutoStartQuizPlug = ivAutoStartQuizPlug;
    this.tbvTitle = tbvTitle;
    this.vPager = vPager;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAutoStartQuizBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attaching, so the result is a detached tree whose root has no
    // parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAutoStartQuizBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of the inflater call and done with addView only when asked, so
    // attachToParent true also requires parent to be non-null.
    View root = inflater.inflate(R.layout.activity_auto_start_quiz, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAutoStartQuizBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress; breaking out of the labeled block keeps it, so the
    // error below reports that exact view.
    int id;
    missingId: {
      // Lookups stop at the first failure: if imageView1 is missing, none of the later image
      // views, the title bar or the pager are searched for, and imageView1 is the only ID named.
      id = R.id.RelativeLayout1;
      RelativeLayout RelativeLayout1 = ViewBindings.findChildViewById(rootView, id);
      if (RelativeLayout1 == null) {
        break missingId;
      }

      id = R.id.imageView1;
      AppCompatImageView imageView1 = ViewBindings.findChildViewById(rootView, id);
      if (imageView1 == null) {
        break missingId;
      }

      id = R.id.iv_auto_start_quiz_beacon;
      AppCompatImageView ivAutoStartQuizBeacon = ViewBindings.findChildViewById(rootView, id);
      if (ivAutoStartQuizBeacon == null) {
        break missingId;
      }

      id = R.id.iv_auto_start_quiz_bluetooth;
      AppCompatImageView ivAutoStartQuizBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (ivAutoStartQuizBluetooth == null) {
        break missingId;
      }

      id = R.id.iv_auto_start_quiz_drive;
      AppCompatImageView ivAutoStartQuizDrive = ViewBindings.findChildViewById(rootView, id);
      if (ivAutoStartQuizDrive == null) {
        break missingId;
      }

      id = R.id.iv_auto_start_quiz_gig_app;
      AppCompatImageView ivAutoStartQuizGigApp = ViewBindings.findChildViewById(rootView, id);
      if (ivAutoStartQuizGigApp == null) {
        break missingId;
      }

      id = R.id.iv_auto_start_quiz_magic;
      AppCompatImageView ivAutoStartQuizMagic = ViewBindings.findChildViewById(rootView, id);
      if (ivAutoStartQuizMagic == null) {
        break missingId;
      }

      id = R.id.iv_auto_start_quiz_manual;
      AppCompatImageView ivAutoStartQuizManual = ViewBindings.findChildViewById(rootView, id);
      if (ivAutoStartQuizManual == null) {
        break missingId;
      }

      id = R.id.iv_auto_start_quiz_plug;
      AppCompatImageView ivAutoStartQuizPlug = ViewBindings.findChildViewById(rootView, id);
      if (ivAutoStartQuizPlug == null) {
        break missingId;
      }

      id = R.id.tbv_title;
      TitleBarView tbvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tbvTitle == null) {
        break missingId;
      }

      id = R.id.vPager;
      ViewPager vPager = ViewBindings.findChildViewById(rootView, id);
      if (vPager == null) {
        break missingId;
      }

      // All eleven lookups passed; the remaining cast requires the root view to be a LinearLayout,
      // or a ClassCastException is thrown instead.
      return new ActivityAutoStartQuizBinding((LinearLayout) rootView, RelativeLayout1, imageView1,
          ivAutoStartQuizBeacon, ivAutoStartQuizBluetooth, ivAutoStartQuizDrive,
          ivAutoStartQuizGigApp, ivAutoStartQuizMagic, ivAutoStartQuizManual, ivAutoStartQuizPlug,
          tbvTitle, vPager);
    }
    // Resolves the missing ID to its resource name, such as one ending in id/vPager, so the
    // failure identifies the view; no partial binding is ever returned.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
