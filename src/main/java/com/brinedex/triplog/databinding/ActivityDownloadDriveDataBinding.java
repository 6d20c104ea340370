/*
 * Collects the eleven child views of the activity_download_drive_data layout, among them three
 * step containers, a progress bar and several text views, into public final fields next to the
 * root LinearLayout. Callers either inflate the layout or bind an existing root. bind searches for
 * each id in the order the fields are declared and returns a binding only when all eleven are
 * present. The first absent id stops the search and is reported by name in a NullPointerException.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.TitleBarView;
import com.ruffian.library.widget.RTextView;

public final class ActivityDownloadDriveDataBinding implements ViewBinding {
  /**
   * Private root, exposed through getRoot with the LinearLayout type that bind casts it to.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatImageView imgSearchDrive;

  /**
   * The three step containers are bound as plain LinearLayouts, and bind requires all three to
   * exist.
   */
  @NonNull
  public final LinearLayout llDownloadDriveStep1;

  @NonNull
  public final LinearLayout llDownloadDriveStep2;

  @NonNull
  public final LinearLayout llDownloadDriveStep3;

  @NonNull
  public final ProgressBar pbDownloadDrive;

  @NonNull
  public final TitleBarView tbvTitleDownloadDrive;

  @NonNull
  public final RTextView tvDownloadDriveDone;

  @NonNull
  public final TextView tvDownloadDriveProgress;

  @NonNull
  public final TextView tvDownloadDriveType;

  @NonNull
  public final TextView tvDownloadMsg;

  @NonNull
  public final RTextView tvPlugInDrive;

  /**
   * Argument order must match the bind call below. Three parameters are LinearLayout, three
   * TextView and two RTextView, so swapping two of the same type would still compile but bind the
   * wrong view to a field.
   */
  private ActivityDownloadDriveDataBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatImageView imgSearchDrive, @NonNull LinearLayout llDownloadDriveStep1,
      @NonNull LinearLayout llDownloadDriveStep2, @NonNull LinearLayout llDownloadDriveStep3,
      @NonNull ProgressBar pbDownloadDrive, @NonNull TitleBarView tbvTitleDownloadDrive,
      @NonNull RTextView tvDownloadDriveDone, @NonNull TextView tvDownloadDriveProgress,
      @NonNull TextView tvDownloadDriveType, @NonNull TextView tvDownloadMsg,
      @NonNull RTextView tvPlugInDrive) {
    this.rootView = rootView;
    this.imgSearchDrive = imgSearchDrive;
    this.llDownloadDriveStep1 = llDownloadDriveStep1;
    this.llDownloadDriveStep2 = llDownloadDriveStep2;
    this.llDownloadDriveStep3 = llDownloadDriveStep3;
    this.pbDownloadDrive = pbDownloadDrive;
    this.tbvTitleDownloadDrive = tbvTitleDownloadDrive;
    this.tvDownloadDriveDone = tvDownloadDriveDone;
    this.tvDownloadDriveProgress = tvDownloadDriveProgress;
    this.tvDownloadDriveType = tvDownloadDriveType;
    this.tvDownloadMsg = tvDownloadMsg;
    this.tvPlugInDrive = tvPlugInDrive;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDownloadDriveDataBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root comes back detached and without layout parameters from any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDownloadDriveDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, only shapes layout parameters; attachToParent may be true only when
    // parent is non-null, because addView is called on it.
    View root = inflater.inflate(R.layout.activity_download_drive_data, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDownloadDriveDataBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // For example, if img_search_drive and the first two step layouts exist but
    // ll_download_drive_step_3 does not, the block exits with id equal to
    // R.id.ll_download_drive_step_3 and none of the later ids are looked up.
    missingId: {
      id = R.id.img_search_drive;
      AppCompatImageView imgSearchDrive = ViewBindings.findChildViewById(rootView, id);
      if (imgSearchDrive == null) {
        break missingId;
      }

      id = R.id.ll_download_drive_step_1;
      LinearLayout llDownloadDriveStep1 = ViewBindings.findChildViewById(rootView, id);
      if (llDownloadDriveStep1 == null) {
        break missingId;
      }

      id = R.id.ll_download_drive_step_2;
      LinearLayout llDownloadDriveStep2 = ViewBindings.findChildViewById(rootView, id);
      if (llDownloadDriveStep2 == null) {
        break missingId;
      }

      id = R.id.ll_download_drive_step_3;
      LinearLayout llDownloadDriveStep3 = ViewBindings.findChildViewById(rootView, id);
      if (llDownloadDriveStep3 == null) {
        break missingId;
      }

      id = R.id.pb_download_drive;
      ProgressBar pbDownloadDrive = ViewBindings.findChildViewById(rootView, id);
      if (pbDownloadDrive == null) {
        break missingId;
      }

      id = R.id.tbv_title_download_drive;
      TitleBarView tbvTitleDownloadDrive = ViewBindings.findChildViewById(rootView, id);
      if (tbvTitleDownloadDrive == null) {
        break missingId;
      }

      id = R.id.tv_download_drive_done;
      RTextView tvDownloadDriveDone = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadDriveDone == null) {
        break missingId;
      }

      id = R.id.tv_download_drive_progress;
      TextView tvDownloadDriveProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadDriveProgress == null) {
        break missingId;
      }

      id = R.id.tv_download_drive_type;
      TextView tvDownloadDriveType = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadDriveType == null) {
        break missingId;
      }

      id = R.id.tv_download_msg;
      TextView tvDownloadMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvDownloadMsg == null) {
        break missingId;
      }

      id = R.id.tv_plug_in_drive;
      RTextView tvPlugInDrive = ViewBindings.findChildViewById(rootView, id);
      if (tvPlugInDrive == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed; the cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new ActivityDownloadDriveDataBinding((LinearLayout) rootView, imgSearchDrive,
          llDownloadDriveStep1, llDownloadDriveStep2, llDownloadDriveStep3, pbDownloadDrive,
          tbvTitleDownloadDrive, tvDownloadDriveDone, tvDownloadDriveProgress, tvDownloadDriveType,
          tvDownloadMsg, tvPlugInDrive);
    }
    // Converts the int id kept from the failed lookup into its resource name, so the message names
    // the layout entry that was absent rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
