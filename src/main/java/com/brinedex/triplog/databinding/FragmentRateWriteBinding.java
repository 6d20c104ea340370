/*
 * Holds typed references to the nine required child views of the fragment_rate_write layout, under
 * a ScrollView root. inflate builds the view tree from the layout resource, optionally adds it to
 * a parent, then hands it to bind. bind looks up each child by ID in a fixed order and throws at
 * the first one that is absent. The resulting object never changes, and its fields and getRoot all
 * point into the one inflated tree.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ruffian.library.widget.RTextView;

public final class FragmentRateWriteBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final RTextView btnRateSubmit;

  @NonNull
  public final RTextView btnRateUpload;

  @NonNull
  public final RTextView btnRateWrite;

  @NonNull
  public final AppCompatImageView imgRatePhotoMsg;

  @NonNull
  public final AppCompatImageView imgRatePhotoMsgOk;

  @NonNull
  public final LinearLayout llRateStep1;

  @NonNull
  public final LinearLayout llRateStep2;

  @NonNull
  public final LinearLayout llRateStep3;

  @NonNull
  public final TextView tvRateChange;

  private FragmentRateWriteBinding(@NonNull ScrollView rootView, @NonNull RTextView btnRateSubmit,
      @NonNull RTextView btnRateUpload, @NonNull RTextView btnRateWrite,
      @NonNull AppCompatImageView imgRatePhotoMsg, @NonNull AppCompatImageView imgRatePhotoMsgOk,
      @NonNull LinearLayout llRateStep1, @NonNull LinearLayout llRateStep2,
      @NonNull LinearLayout llRateStep3, @NonNull TextView tvRateChange) {
    this.rootView = rootView;
    this.btnRateSubmit = btnRateSubmit;
    this.btnRateUpload = btnRateUpload;
    this.btnRateWrite = btnRateWrite;
    this.imgRatePhotoMsg = imgRatePhotoMsg;
    this.imgRatePhotoMsgOk = imgRatePhotoMsgOk;
    this.llRateStep1 = llRateStep1;
    this.llRateStep2 = llRateStep2;
    this.llRateStep3 = llRateStep3;
    this.tvRateChange = tvRateChange;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * This overload has no parent, so the root gets no layout params from a container until the
   * caller adds it somewhere.
   */
  @NonNull
  public static FragmentRateWriteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRateWriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attachToParent false lets the root's layout_ attributes be
    // read with parent's LayoutParams type, while leaving the add step to the check below.
    View root = inflater.inflate(R.layout.fragment_rate_write, parent, false);
    // When this is true, parent must not be null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRateWriteBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing required view and reports its ID.
    int id;
    // id is written before every lookup, so after a break it holds exactly the ID that came back
    // null. For example, if btn_rate_write is missing, the block exits there and the message names
    // that resource, never a later one.
    missingId: {
      id = R.id.btn_rate_submit;
      RTextView btnRateSubmit = ViewBindings.findChildViewById(rootView, id);
      if (btnRateSubmit == null) {
        break missingId;
      }

      id = R.id.btn_rate_upload;
      RTextView btnRateUpload = ViewBindings.findChildViewById(rootView, id);
      if (btnRateUpload == null) {
        break missingId;
      }

      id = R.id.btn_rate_write;
      RTextView btnRateWrite = ViewBindings.findChildViewById(rootView, id);
      if (btnRateWrite == null) {
        break missingId;
      }

      id = R.id.img_rate_photo_msg;
      AppCompatImageView imgRatePhotoMsg = ViewBindings.findChildViewById(rootView, id);
      if (imgRatePhotoMsg == null) {
        break missingId;
      }

      id = R.id.img_rate_photo_msg_ok;
      AppCompatImageView imgRatePhotoMsgOk = ViewBindings.findChildViewById(rootView, id);
      if (imgRatePhotoMsgOk == null) {
        break missingId;
      }

      id = R.id.ll_rate_step_1;
      LinearLayout llRateStep1 = ViewBindings.findChildViewById(rootView, id);
      if (llRateStep1 == null) {
        break missingId;
      }

      id = R.id.ll_rate_step_2;
      LinearLayout llRateStep2 = ViewBindings.findChildViewById(rootView, id);
      if (llRateStep2 == null) {
        break missingId;
      }

      id = R.id.ll_rate_step_3;
      LinearLayout llRateStep3 = ViewBindings.findChildViewById(rootView, id);
      if (llRateStep3 == null) {
        break missingId;
      }

      id = R.id.tv_rate_change;
      TextView tvRateChange = ViewBindings.findChildViewById(rootView, id);
      if (tvRateChange == null) {
        break missingId;
      }

      // Reached only when all nine lookups succeed; the cast throws ClassCastException if the root
      // view is not a ScrollView.
      return new FragmentRateWriteBinding((ScrollView) rootView, btnRateSubmit, btnRateUpload,
          btnRateWrite, imgRatePhotoMsg, imgRatePhotoMsgOk, llRateStep1, llRateStep2, llRateStep3,
          tvRateChange);
    }
    // getResourceName turns the numeric ID into its full package:type/entry name so the exception
    // message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
