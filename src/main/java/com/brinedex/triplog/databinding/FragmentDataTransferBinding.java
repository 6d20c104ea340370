/*
 * Inflates or wraps the fragment_data_transfer layout, whose root must be a ScrollView, and
 * collects typed references to its thirteen required children. Two of those children are includes:
 * bind finds each include's root view by id and binds it with IncludeDataSyncBinding, so the
 * holder exposes a nested binding, not the raw view. The rest are PreferenceList, PreferenceNormal
 * and PreferenceSwitch views, an image and two text views. Both inflate overloads end in bind,
 * which returns a fully populated holder or throws naming the first missing id.
 */
package com.brinedex.triplog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.brinedex.triplog.R;
import com.ralveto.triplog.views.preferenceView.PreferenceList;
import com.ralveto.triplog.views.preferenceView.PreferenceNormal;
import com.ralveto.triplog.views.preferenceView.PreferenceSwitch;

public final class FragmentDataTransferBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AppCompatImageView imgSyncDateUpgrade;

  /**
   * Two distinct bindings of the same included layout, each built from an include root found under
   * its own id.
   */
  @NonNull
  public final IncludeDataSyncBinding includeSyncDateBasicPlan;

  @NonNull
  public final IncludeDataSyncBinding includeSyncDateNormal;

  /**
   * Preference views are stored exactly as found; no values, listeners or state are applied to
   * them here.
   */
  @NonNull
  public final PreferenceList plCloudStorageLocation;

  @NonNull
  public final PreferenceNormal pnDataBackup;

  @NonNull
  public final PreferenceNormal pnDataHelp;

  @NonNull
  public final PreferenceNormal pnDataRestore;

  @NonNull
  public final PreferenceNormal pnPurgeOldData;

  @NonNull
  public final PreferenceNormal pnRestorePhotos;

  @NonNull
  public final PreferenceNormal pnUploadPhotos;

  @NonNull
  public final PreferenceSwitch psDailyBackup;

  @NonNull
  public final TextView tvBackupDateTitle;

  @NonNull
  public final TextView tvPhotoStats;

  /**
   * Private; reached only from bind with every reference already null-checked.
   */
  private FragmentDataTransferBinding(@NonNull ScrollView rootView,
      @NonNull AppCompatImageView imgSyncDateUpgrade,
      @NonNull IncludeDataSyncBinding includeSyncDateBasicPlan,
      @NonNull IncludeDataSyncBinding includeSyncDateNormal,
      @NonNull PreferenceList plCloudStorageLocation, @NonNull PreferenceNormal pnDataBackup,
      @NonNull PreferenceNormal pnDataHelp, @NonNull PreferenceNormal pnDataRestore,
      @NonNull PreferenceNormal pnPurgeOldData, @NonNull PreferenceNormal pnRestorePhotos,
      @NonNull PreferenceNormal pnUploadPhotos, @NonNull PreferenceSwitch psDailyBackup,
      @NonNull TextView tvBackupDateTitle, @NonNull TextView tvPhotoStats) {
    this.rootView = rootView;
    this.imgSyncDateUpgrade = imgSyncDateUpgrade;
    this.includeSyncDateBasicPlan = includeSyncDateBasicPlan;
    this.includeSyncDateNormal = includeSyncDateNormal;
    this.plCloudStorageLocation = plCloudStorageLocation;
    this.pnDataBackup = pnDataBackup;
    this.pnDataHelp = pnDataHelp;
    this.pnDataRestore = pnDataRestore;
    this.pnPurgeOldData = pnPurgeOldData;
    this.pnRestorePhotos = pnRestorePhotos;
    this.pnUploadPhotos = pnUploadPhotos;
    this.psDailyBackup = psDailyBackup;
    this.tvBackupDateTitle = tvBackupDateTitle;
    this.tvPhotoStats = tvPhotoStats;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Same as the three-argument form with no parent and no attach, so the root gets no container
   * layout parameters.
   */
  @NonNull
  public static FragmentDataTransferBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is told not to attach, so parent only supplies the root's layout parameters and
   * addView does the attaching. parent must be non-null when attachToParent is true.
   */
  @NonNull
  public static FragmentDataTransferBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_data_transfer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each child in field order and stops at the first absent one; views are only found,
   * never created or changed.
   */
  @NonNull
  public static FragmentDataTransferBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.img_sync_date_upgrade;
      AppCompatImageView imgSyncDateUpgrade = ViewBindings.findChildViewById(rootView, id);
      if (imgSyncDateUpgrade == null) {
        break missingId;
      }

      // For an include, only its root view is null-checked here. IncludeDataSyncBinding.bind then
      // binds that view, and any exception it throws leaves this method unchanged, skipping the
      // missing-id message below.
      id = R.id.include_sync_date_basic_plan;
      View includeSyncDateBasicPlan = ViewBindings.findChildViewById(rootView, id);
      if (includeSyncDateBasicPlan == null) {
        break missingId;
      }
      IncludeDataSyncBinding binding_includeSyncDateBasicPlan = IncludeDataSyncBinding.bind(includeSyncDateBasicPlan);

      id = R.id.include_sync_date_normal;
      View includeSyncDateNormal = ViewBindings.findChildViewById(rootView, id);
      if (includeSyncDateNormal == null) {
        break missingId;
      }
      // id already points at the second include, so a null root found here is reported under
      // include_sync_date_normal.
      IncludeDataSyncBinding binding_includeSyncDateNormal = IncludeDataSyncBinding.bind(includeSyncDateNormal);

      id = R.id.pl_cloud_storage_location;
      PreferenceList plCloudStorageLocation = ViewBindings.findChildViewById(rootView, id);
      if (plCloudStorageLocation == null) {
        break missingId;
      }

      id = R.id.pn_data_backup;
      PreferenceNormal pnDataBackup = ViewBindings.findChildViewById(rootView, id);
      if (pnDataBackup == null) {
        break missingId;
      }

      id = R.id.pn_data_help;
      PreferenceNormal pnDataHelp = ViewBindings.findChildViewById(rootView, id);
      if (pnDataHelp == null) {
        break missingId;
      }

      id = R.id.pn_data_restore;
      PreferenceNormal pnDataRestore = ViewBindings.findChildViewById(rootView, id);
      if (pnDataRestore == null) {
        break missingId;
      }

      id = R.id.pn_purge_old_data;
      PreferenceNormal pnPurgeOldData = ViewBindings.findChildViewById(rootView, id);
      if (pnPurgeOldData == null) {
        break missingId;
      }

      id = R.id.pn_restore_photos;
      PreferenceNormal pnRestorePhotos = ViewBindings.findChildViewById(rootView, id);
      if (pnRestorePhotos == null) {
        break missingId;
      }

      id = R.id.pn_upload_photos;
      PreferenceNormal pnUploadPhotos = ViewBindings.findChildViewById(rootView, id);
      if (pnUploadPhotos == null) {
        break missingId;
      }

      id = R.id.ps_daily_backup;
      PreferenceSwitch psDailyBackup = ViewBindings.findChildViewById(rootView, id);
      if (psDailyBackup == null) {
        break missingId;
      }

      id = R.id.tv_backup_date_title;
      TextView tvBackupDateTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvBackupDateTitle == null) {
        break missingId;
      }

      id = R.id.tv_photo_stats;
      TextView tvPhotoStats = ViewBindings.findChildViewById(rootView, id);
      if (tvPhotoStats == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ScrollView, or ClassCastException is thrown
      // after all lookups pass.
      return new FragmentDataTransferBinding((ScrollView) rootView, imgSyncDateUpgrade,
          binding_includeSyncDateBasicPlan, binding_includeSyncDateNormal, plCloudStorageLocation,
          pnDataBackup, pnDataHelp, pnDataRestore, pnPurgeOldData, pnRestorePhotos, pnUploadPhotos,
          psDailyBackup, tvBackupDateTitle, tvPhotoStats);
    }
    // For example, if every view before pn_data_help is found but pn_data_help is not, id holds
    // R.id.pn_data_help. The message is then "Missing required view with ID: " plus its
    // package-qualified name, ending in ":id/pn_data_help".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
