/*
 * Binds the dialog_trip_start_btn layout, which has a FrameLayout root and fifteen required
 * children: one RTextView, five ImageViews, one RConstraintLayout, four RelativeLayouts and four
 * TextViews. inflate produces the view tree and hands it to bind. bind fetches every child by ID
 * in declaration order, then either returns a fully populated binding or throws, naming the first
 * ID it could not find. Callers read the public final fields directly, and none can be reassigned
 * after construction.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RConstraintLayout;
import com.ruffian.library.widget.RTextView;

public final class DialogTripStartBtnBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * Typed RTextView and bound from R.id.img_1; it is the first lookup, so its absence is reported
   * before any other.
   */
  @NonNull
  public final RTextView img1;

  /**
   * The five ImageView fields are each matched by their own img_trip_start_* ID, and all of them
   * are required.
   */
  @NonNull
  public final ImageView imgTripStartAdd;

  @NonNull
  public final ImageView imgTripStartCalendar;

  @NonNull
  public final ImageView imgTripStartClose;

  @NonNull
  public final ImageView imgTripStartDrive;

  @NonNull
  public final ImageView imgTripStartStart;

  @NonNull
  public final RConstraintLayout rclTripStartMsg;

  /**
   * Four RelativeLayout rows follow, each looked up separately; each is required, so removing any
   * of them from the layout makes bind throw.
   */
  @NonNull
  public final RelativeLayout rlTripStartAdd;

  @NonNull
  public final RelativeLayout rlTripStartCalendar;

  @NonNull
  public final RelativeLayout rlTripStartDrive;

  @NonNull
  public final RelativeLayout rlTripStartStart;

  @NonNull
  public final TextView tv1;

  @NonNull
  public final TextView tvTripStartMode;

  @NonNull
  public final TextView tvTripStartSettings;

  @NonNull
  public final TextView tvTripStartSpeed;

  /**
   * The sixteen parameters follow the field order. Swapping two of the same type, such as two
   * RelativeLayouts, would still compile but would bind the wrong views.
   */
  private DialogTripStartBtnBinding(@NonNull FrameLayout rootView, @NonNull RTextView img1,
      @NonNull ImageView imgTripStartAdd, @NonNull ImageView imgTripStartCalendar,
      @NonNull ImageView imgTripStartClose, @NonNull ImageView imgTripStartDrive,
      @NonNull ImageView imgTripStartStart, @NonNull RConstraintLayout rclTripStartMsg,
      @NonNull RelativeLayout rlTripStartAdd, @NonNull RelativeLayout rlTripStartCalendar,
      @NonNull RelativeLayout rlTripStartDrive, @NonNull RelativeLayout rlTripStartStart,
      @NonNull TextView tv1, @NonNull TextView tvTripStartMode,
      @NonNull TextView tvTripStartSettings, @NonNull TextView tvTripStartSpeed) {
    this.rootView = rootView;
    this.img1 = img1;
    this.imgTripStartAdd = imgTripStartAdd;
    this.imgTripStartCalendar = imgTripStartCalendar;
    this.imgTripStartClose = imgTripStartClose;
    this.imgTripStartDrive = imgTripStartDrive;
    this.imgTripStartStart = imgTripStartStart;
    this.rclTripStartMsg = rclTripStartMsg;
    this.rlTripStartAdd = rlTripStartAdd;
    this.rlTripStartCalendar = rlTripStartCalendar;
    this.rlTripStartDrive = rlTripStartDrive;
    this.rlTripStartStart = rlTripStartStart;
    this.tv1 = tv1;
    this.tvTripStartMode = tvTripStartMode;
    this.tvTripStartSettings = tvTripStartSettings;
    this.tvTripStartSpeed = tvTripStartSpeed;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogTripStartBtnBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, leaving layout params to whoever adds the root later.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTripStartBtnBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Detached inflation keeps the return value as the FrameLayout root; a true attachToParent
    // then requires a non-null parent for addView.
    View root = inflater.inflate(R.layout.dialog_trip_start_btn, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTripStartBtnBinding bind(@NonNull View rootView) {
    int id;
    // Fifteen lookups run in field order and stop at the first null. Example: if
    // rcl_trip_start_msg is missing, the six lookups before it succeed, id is
    // R.id.rcl_trip_start_msg, and the eight after it are skipped.
    missingId: {
      id = R.id.img_1;
      // findChildViewById is generic and returns the view cast to the assignment target, so a view
      // of the wrong class under this ID fails with ClassCastException rather than null.
      RTextView img1 = ViewBindings.findChildViewById(rootView, id);
      if (img1 == null) {
        break missingId;
      }

      id = R.id.img_trip_start_add;
      ImageView imgTripStartAdd = ViewBindings.findChildViewById(rootView, id);
      if (imgTripStartAdd == null) {
        break missingId;
      }

      id = R.id.img_trip_start_calendar;
      ImageView imgTripStartCalendar = ViewBindings.findChildViewById(rootView, id);
      if (imgTripStartCalendar == null) {
        break missingId;
      }

      id = R.id.img_trip_start_close;
      ImageView imgTripStartClose = ViewBindings.findChildViewById(rootView, id);
      if (imgTripStartClose == null) {
        break missingId;
      }

      id = R.id.img_trip_start_drive;
      ImageView imgTripStartDrive = ViewBindings.findChildViewById(rootView, id);
      if (imgTripStartDrive == null) {
        break missingId;
      }

      id = R.id.img_trip_start_start;
      ImageView imgTripStartStart = ViewBindings.findChildViewById(rootView, id);
      if (imgTripStartStart == null) {
        break missingId;
      }

      id = R.id.rcl_trip_start_msg;
      RConstraintLayout rclTripStartMsg = ViewBindings.findChildViewById(rootView, id);
      if (rclTripStartMsg == null) {
        break missingId;
      }

      id = R.id.rl_trip_start_add;
      RelativeLayout rlTripStartAdd = ViewBindings.findChildViewById(rootView, id);
      if (rlTripStartAdd == null) {
        break missingId;
      }

      id = R.id.rl_trip_start_calendar;
      RelativeLayout rlTripStartCalendar = ViewBindings.findChildViewById(rootView, id);
      if (rlTripStartCalendar == null) {
        break missingId;
      }

      id = R.id.rl_trip_start_drive;
      RelativeLayout rlTripStartDrive = ViewBindings.findChildViewById(rootView, id);
      if (rlTripStartDrive == null) {
        break missingId;
      }

      id = R.id.rl_trip_start_start;
      RelativeLayout rlTripStartStart = ViewBindings.findChildViewById(rootView, id);
      if (rlTripStartStart == null) {
        break missingId;
      }

      id = R.id.tv_1;
      TextView tv1 = ViewBindings.findChildViewById(rootView, id);
      if (tv1 == null) {
        break missingId;
      }

      id = R.id.tv_trip_start_mode;
      TextView tvTripStartMode = ViewBindings.findChildViewById(rootView, id);
      if (tvTripStartMode == null) {
        break missingId;
      }

      id = R.id.tv_trip_start_settings;
      TextView tvTripStartSettings = ViewBindings.findChildViewById(rootView, id);
      if (tvTripStartSettings == null) {
        break missingId;
      }

      id = R.id.tv_trip_start_speed;
      TextView tvTripStartSpeed = ViewBindings.findChildViewById(rootView, id);
      if (tvTripStartSpeed == null) {
        break missingId;
      }

      // Reached only when all fifteen lookups succeeded; the root cast throws ClassCastException
      // if the layout root is not a FrameLayout.
      return new DialogTripStartBtnBinding((FrameLayout) rootView, img1, imgTripStartAdd,
          imgTripStartCalendar, imgTripStartClose, imgTripStartDrive, imgTripStartStart,
          rclTripStartMsg, rlTripStartAdd, rlTripStartCalendar, rlTripStartDrive, rlTripStartStart,
          tv1, tvTripStartMode, tvTripStartSettings, tvTripStartSpeed);
    }
    // id holds the ID of the failed lookup, converted here to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
