/*
 * Binds the views of the activity_autostart layout to typed final fields, so callers reach them
 * without doing their own id lookups. Callers get an instance from inflate, which builds the
 * layout hierarchy and hands it to bind, or by calling bind directly on a hierarchy that already
 * exists. bind resolves eighteen child views by id in a fixed order. On the first one that is
 * absent, it throws with that id's resource name instead of returning a partly filled binding. The
 * root must be a LinearLayout, because bind casts it and getRoot returns it with that type.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.TitleBarView;
import com.ruffian.library.widget.RTextView;

/**
 * Holds one reference per bound view; every field is final and set once in the private
 * constructor, so a binding always points at the view objects it was built with.
 */
public final class ActivityAutostartBinding implements ViewBinding {
  /**
   * The hierarchy's top view, kept private and handed out only through getRoot so its declared
   * type stays LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Each of the seven RTextView fields pairs with the AppCompatTextView declared right after it,
   * which has the same name plus the Recommened suffix: Beacon, Bluetooth, Drive, GigApp,
   * Magictrip, Manual and Plugngo in turn.
   */
  @NonNull
  public final RTextView ivAutoStartBeacon;

  @NonNull
  public final AppCompatTextView ivAutoStartBeaconRecommened;

  @NonNull
  public final RTextView ivAutoStartBluetooth;

  @NonNull
  public final AppCompatTextView ivAutoStartBluetoothRecommened;

  @NonNull
  public final RTextView ivAutoStartDrive;

  @NonNull
  public final AppCompatTextView ivAutoStartDriveRecommened;

  @NonNull
  public final RTextView ivAutoStartGigApp;

  @NonNull
  public final AppCompatTextView ivAutoStartGigAppRecommened;

  @NonNull
  public final RTextView ivAutoStartMagictrip;

  @NonNull
  public final AppCompatTextView ivAutoStartMagictripRecommened;

  @NonNull
  public final RTextView ivAutoStartManual;

  @NonNull
  public final AppCompatTextView ivAutoStartManualRecommened;

  @NonNull
  public final RTextView ivAutoStartPlugngo;

  @NonNull
  public final AppCompatTextView ivAutoStartPlugngoRecommened;

  /**
   * rlAutoStartEmpty and rlAutoStartGigApp are the only RelativeLayout containers bound here; they
   * are looked up like the text views and must be present too.
   */
  @NonNull
  public final RelativeLayout rlAutoStartEmpty;

  @NonNull
  public final RelativeLayout rlAutoStartGigApp;

  @NonNull
  public final TitleBarView tbvTitle;

  @NonNull
  public final TextView tvAutoStartTakeQuiz;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * is non-null; the argument order matches both the field order and the lookup order in bind.
   */
  private ActivityAutostartBinding(@NonNull LinearLayout rootView,
      @NonNull RTextView ivAutoStartBeacon,
      @NonNull AppCompatTextView ivAutoStartBeaconRecommened,
      @NonNull RTextView ivAutoStartBluetooth,
      @NonNull AppCompatTextView ivAutoStartBluetoothRecommened,
      @NonNull RTextView ivAutoStartDrive,
      @NonNull AppCompatTextView ivAutoStartDriveRecommened,
      @NonNull RTextView ivAutoStartGigApp,
      @NonNull AppCompatTextView ivAutoStartGigAppRecommened,
      @NonNull RTextView ivAutoStartMagictrip,
      @NonNull AppCompatTextView ivAutoStartMagictripRecommened,
      @NonNull RTextView ivAutoStartManual,
      @NonNull AppCompatTextView ivAutoStartManualRecommened,
      @NonNull RTextView ivAutoStartPlugngo,
      @NonNull AppCompatTextView ivAutoStartPlugngoRecommened,
      @NonNull RelativeLayout rlAutoStartEmpty, @NonNull RelativeLayout rlAutoStartGigApp,
      @NonNull TitleBarView tbvTitle, @NonNull TextView tvAutoStartTakeQuiz) {
    this.rootView = rootView;
    this.ivAutoStartBeacon = ivAutoStartBeacon;
    this.ivAutoStartBeaconRecommened = ivAutoStartBeaconRecommened;
    this.ivAutoStartBluetooth = ivAutoStartBluetooth;
    this.ivAutoStartBluetoothRecommened = ivAutoStartBluetoothRecommened;
    this.ivAutoStartDrive = ivAutoStartDrive;
    this.ivAutoStartDriveRecommened = ivAutoStartDriveRecommened;
    this.ivAutoStartGigApp = ivAutoStartGigApp;
    this.ivAutoStartGigAppRecommened = ivAutoStartGigAppRecommened;
    this.ivAutoStartMagictrip = ivAutoStartMagictrip;
    this.ivAutoStartMagictripRecommened = ivAutoStartMagictripRecommened;
    this.ivAutoStartManual = ivAutoStartManual;
    this.ivAutoStartManualRecommened = ivAutoStartManualRecommened;
    this.ivAutoStartPlugngo = ivAutoStartPlugngo;
    this.ivAutoStartPlugngoRecommened = ivAutoStartPlugngoRecommened;
    this.rlAutoStartEmpty = rlAutoStartEmpty;
    this.rlAutoStartGigApp = rlAutoStartGigApp;
    this.tbvTitle = tbvTitle;
    this.tvAutoStartTakeQuiz = tvAutoStartTakeQuiz;
  }

  /**
   * Meets the ViewBinding contract with a narrower return type, so callers can use LinearLayout
   * methods on the root without a cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Overload with no parent: the layout gets no parent to build its layout parameters from and is
   * not attached anywhere, so placing getRoot is left to the caller.
   */
  @NonNull
  public static ActivityAutostartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAutostartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view; a non-null parent is still used to
    // build layout parameters, and attaching is done separately below.
    View root = inflater.inflate(R.layout.activity_autostart, parent, false);
    // When attachToParent is true the parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any attachment, so if a view is missing, the exception is thrown after the
    // root has already been added to the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityAutostartBinding bind(@NonNull View rootView) {
    // Always holds the last id tried, so after a break it names the view that was not found.
    int id;
    // Each null check below jumps out of this labeled block to the error path; the block itself
    // ends in a return, so reaching the code after it always means a lookup failed.
    missingId: {
      // Lookups run in field order, so the first absent id wins: if both iv_auto_start_beacon and
      // tv_auto_start_take_quiz are missing, the exception names only iv_auto_start_beacon.
      id = R.id.iv_auto_start_beacon;
      RTextView ivAutoStartBeacon = ViewBindings.findChildViewById(rootView, id);
      if (ivAutoStartBeacon == null) {
        break missingId;
      }

      id = R.id.iv_auto_start_beacon_recommened;
      AppCompatTextView ivAutoStartBeaconRecommened = ViewBindings.findChildViewById(rootView, id);
      if (ivAutoStartBeaconRecommened == null) {
        break missingId;
      }

      id = R.id.iv_auto_start_bluetooth;
      RTextView ivAutoStartBluetooth = ViewBindings.findChildViewById(rootView, id);
      if (ivAutoStartBluetooth == null) {
        break missingId;
      }

      id = R.id.iv_auto_start_bluetooth_recommened;
      AppCompatTextView ivAutoStartBluetoothRecommened = ViewBindings.findChildViewById(rootView, id);
      if (ivAutoStartBluetoothRecommened == null) {
        break missingId;
      }

      id = R.id.iv_auto_start_drive;
      RTextView ivAutoStartDrive = ViewBindings.findChildViewById(rootView, id);
      if (ivAutoStartDrive == null) {
        break missingId;
      }

      id = R.id.iv_auto_start_drive_recommened;
      AppCompatTextView ivAutoStartDriveRecommened = ViewBindings.findChildViewById(rootView, id);
      if (ivAutoStartDriveRecommened == null) {
        break missingId;
      }

      id = R.id.iv_auto_start_gig_app;
      RTextView ivAutoStartGigApp = ViewBindings.findChildViewById(rootView, id);
      if (ivAutoStartGigApp == null) {
        break missingId;
      }

      id = R.id.iv_auto_start_gig_app_recommened;
      AppCompatTextView ivAutoStartGigAppRecommened = ViewBindings.findChildViewById(rootView, id);
      if (ivAutoStartGigAppRecommened == null) {
        break missingId;
      }

      id = R.id.iv_auto_start_magictrip;
      RTextView ivAutoStartMagictrip = ViewBindings.findChildViewById(rootView, id);
      if (ivAutoStartMagictrip == null) {
        break missingId;
      }

      id = R.id.iv_auto_start_magictrip_recommened;
      AppCompatTextView ivAutoStartMagictripRecommened = ViewBindings.findChildViewById(rootView, id);
      if (ivAutoStartMagictripRecommened == null) {
        break missingId;
      }

      id = R.id.iv_auto_start_manual;
      RTextView ivAutoStartManual = ViewBindings.findChildViewById(rootView, id);
      if (ivAutoStartManual == null) {
        break missingId;
      }

      id = R.id.iv_auto_start_manual_recommened;
      AppCompatTextView ivAutoStartManualRecommened = ViewBindings.findChildViewById(rootView, id);
      if (ivAutoStartManualRecommened == null) {
        break missingId;
      }

      id = R.id.iv_auto_start_plugngo;
      RTextView ivAutoStartPlugngo = ViewBindings.findChildViewById(rootView, id);
      if (ivAutoStartPlugngo == null) {
        break missingId;
      }

      id = R.id.iv_auto_start_plugngo_recommened;
      AppCompatTextView ivAutoStartPlugngoRecommened = ViewBindings.findChildViewById(rootView, id);
      if (ivAutoStartPlugngoRecommened == null) {
        break missingId;
      }

      id = R.id.rl_auto_start_empty;
      RelativeLayout rlAutoStartEmpty = ViewBindings.findChildViewById(rootView, id);
      if (rlAutoStartEmpty == null) {
        break missingId;
      }

      id = R.id.rl_auto_start_gig_app;
      RelativeLayout rlAutoStartGigApp = ViewBindings.findChildViewById(rootView, id);
      if (rlAutoStartGigApp == null) {
        break missingId;
      }

      id = R.id.tbv_title;
      TitleBarView tbvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tbvTitle == null) {
        break missingId;
      }

      id = R.id.tv_auto_start_take_quiz;
      TextView tvAutoStartTakeQuiz = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoStartTakeQuiz == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups returned views; the cast throws ClassCastException
      // if the root is not a LinearLayout.
      return new ActivityAutostartBinding((LinearLayout) rootView, ivAutoStartBeacon,
          ivAutoStartBeaconRecommened, ivAutoStartBluetooth, ivAutoStartBluetoothRecommened,
          ivAutoStartDrive, ivAutoStartDriveRecommened, ivAutoStartGigApp,
          ivAutoStartGigAppRecommened, ivAutoStartMagictrip, ivAutoStartMagictripRecommened,
          ivAutoStartManual, ivAutoStartManualRecommened, ivAutoStartPlugngo,
          ivAutoStartPlugngoRecommened, rlAutoStartEmpty, rlAutoStartGigApp, tbvTitle,
          tvAutoStartTakeQuiz);
    }
    // getResourceName turns the numeric id into its full resource name for the message, so the
    // failing view can be traced to the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
