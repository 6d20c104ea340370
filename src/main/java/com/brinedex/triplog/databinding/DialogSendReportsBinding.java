/*
 * Wraps the dialog_send_reports layout, a LinearLayout root with an image, a list view, an
 * RTextView and a text view. Four fields are found by id. llExpenseAdd is not found by id: it is
 * the root itself, stored a second time. bind fills these in order and throws at the first missing
 * id. Any instance it returns therefore holds all the views, and llExpenseAdd and getRoot() refer
 * to the same object.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.FixRecycleView;
import com.ruffian.library.widget.RTextView;

public final class DialogSendReportsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView imgReportSendBasic;

  /**
   * This is the same object as rootView and getRoot(), not a separate child, so changes to it
   * apply to the whole dialog.
   */
  @NonNull
  public final LinearLayout llExpenseAdd;

  @NonNull
  public final FixRecycleView rlReportSendList;

  @NonNull
  public final RTextView rtvCancel;

  @NonNull
  public final AppCompatTextView tvReportSend;

  private DialogSendReportsBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imgReportSendBasic, @NonNull LinearLayout llExpenseAdd,
      @NonNull FixRecycleView rlReportSendList, @NonNull RTextView rtvCancel,
      @NonNull AppCompatTextView tvReportSend) {
    this.rootView = rootView;
    this.imgReportSendBasic = imgReportSendBasic;
    this.llExpenseAdd = llExpenseAdd;
    this.rlReportSendList = rlReportSendList;
    this.rtvCancel = rtvCancel;
    this.tvReportSend = tvReportSend;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSendReportsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSendReportsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout params. Attachment follows by hand, so bind receives this
    // layout's root.
    View root = inflater.inflate(R.layout.dialog_send_reports, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSendReportsBinding bind(@NonNull View rootView) {
    // Tracks the id being looked up so a missing view can be named in the exception.
    int id;
    // Any null lookup breaks out here, with id still set to the view that was not found.
    missingId: {
      id = R.id.img_report_send_basic;
      AppCompatImageView imgReportSendBasic = ViewBindings.findChildViewById(rootView, id);
      if (imgReportSendBasic == null) {
        break missingId;
      }

      // The root is taken directly instead of looked up, so this step cannot break out. If the
      // root is not a LinearLayout, the cast throws ClassCastException here, before the remaining
      // lookups run.
      LinearLayout llExpenseAdd = (LinearLayout) rootView;

      // id changes from img_report_send_basic only here, because the step above does not touch it.
      id = R.id.rl_report_send_list;
      FixRecycleView rlReportSendList = ViewBindings.findChildViewById(rootView, id);
      if (rlReportSendList == null) {
        break missingId;
      }

      id = R.id.rtv_cancel;
      RTextView rtvCancel = ViewBindings.findChildViewById(rootView, id);
      if (rtvCancel == null) {
        break missingId;
      }

      id = R.id.tv_report_send;
      AppCompatTextView tvReportSend = ViewBindings.findChildViewById(rootView, id);
      if (tvReportSend == null) {
        break missingId;
      }

      // rootView and llExpenseAdd are passed as the same reference.
      return new DialogSendReportsBinding((LinearLayout) rootView, imgReportSendBasic, llExpenseAdd,
          rlReportSendList, rtvCancel, tvReportSend);
    }
    // This line is reached only through a break, so id names the view that was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
