/*
 * Backs the Data screen. It shows the last backup and sync times and the receipt photo counts, and
 * sends its entries to backup (device, email, cloud), restore (device, cloud, historic), photo
 * upload and photo restore, purging old data, and the sync actions. onCreateView finds the views,
 * applies the plan and web-access rules, wires the listeners and fills the status texts, in that
 * order, because later steps write through the fields the first step sets. The static syncData,
 * pushData and pullData methods run their work inside a progress dialog and post the results to
 * the main thread. When the fragment passed to them is a TransferFragment, they also refresh its
 * sync-date text. RestoreWork and DownloadAndRestoreWork are Runnables that restore a backup file
 * and report the outcome in an alert; the second downloads the file first.
 */
package com.ralveto.triplog.module.transfer;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.brinedex.triplog.R;
import com.brinedex.triplog.databinding.DialogPurgeDataBinding;
import com.brinedex.triplog.databinding.DialogTestDriverBinding;
import com.ralveto.Constants;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.activeandroid.ActiveRecordUtils;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.appshared.util.CrashLogger;
import com.ralveto.appshared.util.FileUtils;
import com.ralveto.appshared.web.AbstractSyncResponse;
import com.ralveto.appshared.web.Sync;
import com.ralveto.appshared.web.SyncJob;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.billing.BillingActivityUtils;
import com.ralveto.triplog.domain.AuditTrail;
import com.ralveto.triplog.domain.AuditTrail.AuditTrailType;
import com.ralveto.triplog.domain.Beacon;
import com.ralveto.triplog.domain.BillingProduct;
import com.ralveto.triplog.domain.ExpenseReceipt;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.TripLogDrive;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.account.AccountFragment;
import com.ralveto.triplog.module.accountUpgrade.AccountUpgradeActivity;
import com.ralveto.triplog.module.accountUpgrade.UnlockPremiumActivity;
import com.ralveto.triplog.module.base.BaseFragmentActivity;
import com.ralveto.triplog.module.base.BaseMainFragment;
import com.ralveto.triplog.module.main.HelpBubbleRvAdapter;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.StartUpTask;
import com.ralveto.triplog.module.setup2.RegisterActivity2;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.TestDriverUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.util.WebActivity;
import com.ralveto.triplog.views.SpinnerView;
import com.ralveto.triplog.views.dialog.NormalDialog;
import com.ralveto.triplog.views.dialog.SimpleBaseDialog;
import com.ralveto.triplog.views.preferenceView.PreferenceNormal;
import com.ralveto.triplog.views.preferenceView.PreferenceSwitch;
import com.ralveto.util.CollectionUtils;
import com.ralveto.util.DateUtils;
import com.ralveto.util.ObjectUtils;
import com.ralveto.util.StringUtils;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class TransferFragment extends BaseMainFragment {
    private View mView;
    /**
     * Sync and edit entries of the basic-plan copy of the sync section. initUi disables both, so
     * they stay visible but cannot be used.
     */
    private PreferenceNormal pn_data_sync_basic;
    private PreferenceNormal pn_data_edit_basic;
    /**
     * Entries of the normal sync section. Only one of the two sections is visible, and initUi
     * chooses which from the basic-plan flag.
     */
    private PreferenceNormal pn_data_sync;
    /**
     * Held as a plain View because only its visibility and click listener are used. Its visibility
     * also decides whether pn_data_sync draws a divider line.
     */
    private View pn_data_edit;
    private View include_sync_date_normal;
    private View include_sync_date_basic_plan;
    private View img_sync_date_upgrade;
    private TextView tv_backup_date_title;
    private PreferenceSwitch ps_daily_backup;
    private TextView tv_photo_stats;
    private PreferenceNormal pn_purge_old_data;
    private PreferenceNormal pn_data_help;
    private PreferenceNormal pn_upload_photos;
    private PreferenceNormal pn_restore_photos;
    private TextView tv_sync_date_title;
    private TextView tv_sync_date_title_basic;
    /**
     * Built once by initDialog, which initUi calls, and shown by onPurgeDataClick.
     */
    private SimpleBaseDialog<DialogPurgeDataBinding> purgeDialog;
    /**
     * Replaced on every onResume while the test-driver flag is set. The previous instance is
     * dismissed first, so only one stays on screen.
     */
    private SimpleBaseDialog<DialogTestDriverBinding> testDriverDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // isRestore has to survive recreation. The email prompt opened by showEnterEmail reads it
        // to decide whether to continue with a cloud restore or a cloud backup.
        if (savedInstanceState != null) {
            isRestore = savedInstanceState.getBoolean(KEY_IS_RESTORE, isRestore);
        }
        setActionbarBack(getStr(R.string.Data), 0);
        setActionButton(0);
        initHelpBubble();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_data_transfer, container, false);
        // findView must run first. initUi, initEvent and the update methods all write through the
        // fields it sets, and would hit null fields without it.
        findView(mView);
        initUi();
        initEvent(mView);
        updateLastBackupDate();
        // Passes this instance to the static method that the sync dialogs also use, so the same
        // code fills the sync-date text here and after a sync.
        updateLastSyncDate(this);
        // Starts a background count of receipt photos. The text shows a placeholder string until
        // that count finishes.
        updatePhotoStats();
        return mView;
    }


    private void findView(View mView) {

        // Both sync sections are inflated from the same include layout, so their child ids repeat.
        // Each lookup must start from its own include root; starting from mView could return the
        // other section's view.
        include_sync_date_normal = mView.findViewById(R.id.include_sync_date_normal);
        tv_sync_date_title = include_sync_date_normal.findViewById(R.id.tv_sync_date_title);
        pn_data_sync = include_sync_date_normal.findViewById(R.id.pn_data_sync);
        pn_data_edit = include_sync_date_normal.findViewById(R.id.pn_data_edit);

        include_sync_date_basic_plan = mView.findViewById(R.id.include_sync_date_basic_plan);
        tv_sync_date_title_basic = include_sync_date_basic_plan.findViewById(R.id.tv_sync_date_title);
        pn_data_sync_basic = include_sync_date_basic_plan.findViewById(R.id.pn_data_sync);
        pn_data_edit_basic = include_sync_date_basic_plan.findViewById(R.id.pn_data_edit);

        img_sync_date_upgrade = mView.findViewById(R.id.img_sync_date_upgrade);
        tv_backup_date_title = mView.findViewById(R.id.tv_backup_date_title);
        ps_daily_backup = mView.findViewById(R.id.ps_daily_backup);
        tv_photo_stats = mView.findViewById(R.id.tv_photo_stats);
        pn_purge_old_data = mView.findViewById(R.id.pn_purge_old_data);
        pn_data_help = mView.findViewById(R.id.pn_data_help);

        pn_upload_photos = mView.findViewById(R.id.pn_upload_photos);
        pn_restore_photos = mView.findViewById(R.id.pn_restore_photos);
    }


    private void initUi() {
        // Hides the web-edit entry when there is no web access. The sync entry then drops its
        // divider line, since no entry follows it.
        pn_data_edit.setVisibility(Preferences.isNoWebAccess(activity) ? View.GONE : View.VISIBLE);
        pn_data_sync.setIsShowLine(pn_data_edit.getVisibility() == View.VISIBLE);

        pn_data_edit_basic.setVisibility(Preferences.isNoWebAccess(activity) ? View.GONE : View.VISIBLE);
        pn_data_sync_basic.setIsShowLine(pn_data_edit.getVisibility() == View.VISIBLE);

        ps_daily_backup.setStringValue(String.valueOf(Preferences.isDailyBackupEnabled(activity)), false);
        ps_daily_backup.setDefValue(Preferences.isPurchased(activity, BillingProduct.power_user_package));

        // On the basic plan, the disabled sync section and the upgrade image (which opens
        // UnlockPremiumActivity) are shown instead of the normal section, and purge and help are
        // disabled. Otherwise the normal section shows and the image is hidden.
        boolean basicPlan = CommonPreferences.isBasicPlan(activity);
        img_sync_date_upgrade.setVisibility(basicPlan ? View.VISIBLE : View.GONE);
        include_sync_date_normal.setVisibility(basicPlan ? View.GONE : View.VISIBLE);
        include_sync_date_basic_plan.setVisibility(basicPlan ? View.VISIBLE : View.GONE);

        pn_data_sync_basic.setEnabled(false);
        pn_data_edit_basic.setEnabled(false);

        pn_purge_old_data.setEnabled(!basicPlan);
        pn_data_help.setEnabled(!basicPlan);

        // initDialog only builds the purge dialog. Nothing appears until onPurgeDataClick shows
        // it.
        initDialog();
    }

    private void initEvent(final View mView) {
        img_sync_date_upgrade.setOnClickListener(v -> startActivity(new Intent(activity, UnlockPremiumActivity.class)));

        pn_data_sync.setOnClickListener(v -> onSyncDataClick());
        pn_data_edit.setOnClickListener(v -> WebActivity.openUrlOnChrome(activity, "/trip"));
        // Returning false from this listener rejects the switch change. Turning daily backup on is
        // blocked only when all three hold: the new value is true, the power user package is not
        // purchased, and the user is a real customer. Turning it off returns true in every case.
        ps_daily_backup.setOnPreferenceChangeListener((position, newValue) -> {
            if (Boolean.parseBoolean(newValue)
                    && !Preferences.isPurchased(activity, BillingProduct.power_user_package)
                    && Preferences.isRealCustomer(activity)) {
                TripLogViewUtils.alert(activity,
                        getStr(R.string.transfer_subscription_required_title),
                        getStr(R.string.transfer_subscription_required_body), null);
                return false;
            }
            return true;
        });

        // This click callback has to return a value, so it returns null after starting the action.
        pn_upload_photos.setOnClick(normal -> {
            clickUploadPhotos();
            return null;
        });

        pn_restore_photos.setOnClick(normal -> {
            onRestorePhotosFromCloudClick();
            return null;
        });
        pn_purge_old_data.setOnClickListener(v -> onPurgeDataClick());
        pn_data_help.setOnClickListener(v -> onHelpClick());

        mView.findViewById(R.id.pn_data_backup).setOnClickListener(v -> {
            // The order of this list fixes the indexes handled below: 0 backs up to the device, 1
            // backs up and emails, 2 backs up to the cloud.
            List<String> list = new ArrayList<>(Arrays.asList(getStr(R.string.transfer_backup_device), getStr(R.string.transfer_backup_email), getStr(R.string.transfer_backup_cloud)));
            NormalDialog.Companion.showSingleChoiceItems(
                    activity,
                    getStr(R.string.transfer_backup_data),
                    null,
                    list,
                    null,
                    null,
                    NormalDialog.Companion.getTxtCancel(activity),
                    (dialog, index) -> {
                        // A negative index takes no action. Every path returns true.
                        if (index < 0) {
                            return true;
                        }
                        if (index == 0) {
                            onBackupToSDClick(null);
                        } else if (1 == index) {
                            onBackupAndEmailClick(null);
                        } else if (2 == index) {
                            onBackupToCloudClick();
                        }
                        return true;
                    }
            );
            // The audit entry is written as soon as the chooser opens, before the user picks
            // anything.
            AuditTrail.addAuditTrail(activity, AuditTrailType.PopupMessage, getStr(R.string.transfer_backup_data));
        });
        mView.findViewById(R.id.pn_data_restore).setOnClickListener(v -> {
            // The order of this list fixes the indexes below: 0 restores from the device, 1 from
            // the cloud, 2 from historic cloud backups.
            List<String> list = new ArrayList<>(Arrays.asList(getStr(R.string.transfer_restore_from_device), getStr(R.string.transfer_restore_from_cloud), getStr(R.string.transfer_restore_from_historic)));
            NormalDialog.Companion.showSingleChoiceItems(
                    activity,
                    getStr(R.string.transfer_restore_data),
                    null,
                    list,
                    null,
                    null,
                    NormalDialog.Companion.getTxtCancel(activity),
                    (dialog, index) -> {
                        if (index > -1) {
                            if (index == 0) {
                                onRestoreFromSDClick();
                            } else if (1 == index) {
                                // A cloud restore needs a stored web password. Without one,
                                // notLogIn offers a way to sign in instead of starting the
                                // restore.
                                if (Preferences.getWebPassword() != null) {
                                    onRestoreFromCloudClick();
                                } else {
                                    notLogIn();
                                }
                            } else if (2 == index) {
                                onRestoreHistoricDataClick();
                            }
                        }
                        return true;
                    }
            );
        });


    }

    @Override
    public void onResume() {
        super.onResume();
        // The dialog is rebuilt on each resume while the test-driver flag is set, so it appears
        // again every time this screen resumes.
        if (Preferences.isTestDriver()) {
            if (testDriverDialog != null) {
                testDriverDialog.dismiss(activity);
                testDriverDialog = null;
            }
            testDriverDialog = TestDriverUtils.Companion.showTestDriverDialog(this, activity, TestDriverUtils.TestDriverDialogMode.Random3, this::clickTestDriverDialog);
        }
    }

    /**
     * OK opens the registration screen, and the other button calls remove(). The method returns
     * true in both cases.
     */
    private boolean clickTestDriverDialog(boolean isOk, View viewRoot) {
        if (isOk) {
            activity.startActivity(new Intent(activity, RegisterActivity2.class));
        } else {
            remove();
        }
        return true;
    }

    private void initDialog() {
        purgeDialog = new SimpleBaseDialog<>(DialogPurgeDataBinding::inflate, new SimpleBaseDialog.OnSimpleDialogListener<DialogPurgeDataBinding>() {
            @Override
            public int onDialogInit(SimpleBaseDialog<DialogPurgeDataBinding> dialog, final DialogPurgeDataBinding binding, Bundle savedInstanceState) {
                // Years run from the current year down to the first trip year, newest first.
                // Example: with current year Y and first trip year Y-3, the list is Y, Y-1, Y-2,
                // Y-3, and the selection below starts on Y-1.
                int now = Calendar.getInstance().get(Calendar.YEAR);
                int first = Trip.firstYear(activity);
                List<Integer> years = new ArrayList<>();
                while (now >= first) {
                    years.add(now--);
                }
                final SpinnerView svPurgeYear = binding.svPurgeYear;
                svPurgeYear.setListData(years);
                // Preselects the previous year rather than the current one when there is more than
                // one year to choose from, and the only year otherwise.
                if (years.size() > 1) {
                    svPurgeYear.setSelection(1);
                } else {
                    svPurgeYear.setSelection(0);
                }

                // The state-mileage option is tied to vehicles with truck = 1. With none, the
                // option is hidden and unchecked, so the purge never includes it. Otherwise it
                // starts checked.
                List<Vehicle> vehicles = Vehicle.query(activity, Vehicle.class, null, "truck = 1");
                boolean empty = vehicles.isEmpty();
                binding.chkPurgeStatemileage.setVisibility(empty ? View.GONE : View.VISIBLE);
                binding.chkPurgeStatemileage.setChecked(!empty);

                binding.rtvCancel.setOnClickListener(v -> purgeDialog.dismiss(activity));
                binding.rtvPurge.setOnClickListener(v -> {
                    final PurgeData data = new PurgeData();
                    // The spinner was filled with the Integer years built above, so the selected
                    // item is cast back to Integer.
                    data.year = (Integer) svPurgeYear.getSelectedItem();
                    data.purgeTrip = binding.chkPurgeTrip.isChecked();
                    data.purgeGas = binding.chkPurgeGas.isChecked();
                    data.purgeExpense = binding.chkPurgeExpense.isChecked();
                    data.purgeTaxRate = binding.chkPurgeTaxrate.isChecked();
                    data.purgeStateMileage = binding.chkPurgeStatemileage.isChecked();
                    data.purgeLocation = binding.chkPurgeLocation.isChecked();

                    // The choices are copied into data before the dialog is dismissed. The
                    // callbacks below then read data, not the dialog's views.
                    purgeDialog.dismiss(activity);

                    // Purge only runs after the backup has been confirmed
                    DialogInterface.OnClickListener onOKListener = (alertDialog, which) -> {
                        // data.purge runs inside the progress dialog. The success alert goes
                        // through alertOnMainThread and names the purged year.
                        TripLogViewUtils.showProgressDialog(activity, getStr(R.string.transfer_purging_data_title), getStr(R.string.transfer_purging_data_body), () -> {
                            data.purge(activity);
                            TripLogViewUtils.alertOnMainThread(activity, getStr(R.string.transfer_data_purge_successful_title),
                                    getStr(R.string.transfer_data_purge_successful_body, data.year), null);
                        });
                    };

                    // With cloud storage purchased, the backup goes to the cloud; otherwise it
                    // goes to the device. Both paths pass onOKListener only to their success
                    // alert, so a failed backup never starts the purge. If no email is stored, the
                    // cloud path opens the email prompt, which later runs a cloud backup without
                    // the listener, so no purge follows.
                    if (Preferences.isPurchased(activity, BillingProduct.cloud_storage)) {
                        onBackupToCloudClick(onOKListener);
                    } else {
                        onBackupToSDClick(null, onOKListener);
                    }
                });
                // The returned value is handed back to SimpleBaseDialog from onDialogInit.
                return Gravity.CENTER;
            }
        });
    }

    /**
     * Records which cloud action the email prompt continues with: true for restore, false for
     * backup. It is saved in onSaveInstanceState and read back in onCreate.
     */
    private boolean isRestore;
    private static final String KEY_IS_RESTORE = "KEY_IS_RESTORE";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_IS_RESTORE, isRestore);
        super.onSaveInstanceState(outState);
    }

    private void initHelpBubble() {
        // No help bubble is shown when FlavorUtils.isMBurse() is true.
        if (FlavorUtils.isMBurse()) {
            return;
        }
        ArrayList<HelpBubbleRvAdapter.HelpBubbleData> datas = new ArrayList<>();
        datas.add(new HelpBubbleRvAdapter.HelpBubbleData("Data Sync Between Web And Multiple Devices", "1:00", "FvoBOrcDfhM", "https://media.example/wp-content/uploads/2019/07/DATA-SYNC-1.jpg"));
        activity.showHelpBubble(datas);
    }


    private void clickUploadPhotos() {
        // A false result from StartUpTask.uploadPhotos shows an error alert. A true result shows
        // nothing here.
        if (!StartUpTask.uploadPhotos(activity, false)) {
            TripLogViewUtils.alert(activity, getStr(R.string.Error), getStr(R.string.transfer_update_photo_error_msg), null);
        }
    }

    private void notLogIn() {
        // The only button switches to AccountFragment so the user can sign in. The audit log
        // records that the prompt was shown.
        new android.app.AlertDialog.Builder(activity)
                .setMessage(getStr(R.string.transfer_please_sign_in))
                .setNeutralButton(getStr(R.string.Log_in), (dialog, which) -> activity.changeFragment(new AccountFragment()))
                .show();
        AuditTrail.addAuditTrail(activity, AuditTrailType.PopupMessage, "please sign in");
    }

    private void updateLastBackupDate() {
        Date lastBackupDate = Preferences.getLastBackupDate(activity);
        // Without a stored backup date, the empty-state string is shown. Otherwise the short date
        // and the short time fill the format string.
        tv_backup_date_title.setText(lastBackupDate == null ? getStr(R.string.transfer_update_last_backup_empty) : getStr(R.string.transfer_update_last_backup, DateFormat.format(Constants.SHORT_DATE_FORMAT, lastBackupDate), Constants.SHORT_TIME_FORMAT.format(lastBackupDate)));
    }

    /**
     * Static so that the sync dialogs, which get any Fragment, can refresh this screen. Anything
     * that is not a TransferFragment is ignored.
     */
    private static void updateLastSyncDate(Fragment fragment) {
        if (!(fragment instanceof TransferFragment)) {
            return;
        }
        TransferFragment transferFragment = (TransferFragment) fragment;
        if (transferFragment.tv_sync_date_title != null || (transferFragment.mView != null)) {
            Date date = Preferences.getLastSuccessfulSyncTime(fragment.getContext());
            // Age of the last sync in whole minutes, truncated by integer division. Example: a
            // sync 150000 ms ago gives 2. The value is 0 when there is no date, but in that case
            // the not-synced text is used and minutes does not appear.
            long minutes = date == null ? 0 : ((System.currentTimeMillis() - date.getTime()) / 60000);
            String str = (date == null ? transferFragment.getStr(R.string.transfer_update_last_sync_not) : transferFragment.getStr(R.string.transfer_update_last_sync, DateFormat.format(Constants.SHORT_DATE_FORMAT, date), Constants.SHORT_TIME_FORMAT.format(date), DateUtils.toString(Long.valueOf(minutes))));

            // Both the normal and the basic section get the same text, so whichever one is visible
            // is correct. A cached field is used when set; otherwise the view is looked up again
            // through its include root in mView.
            TextView tv_sync_date_title = ((transferFragment.tv_sync_date_title != null) ? transferFragment.tv_sync_date_title : transferFragment.mView.findViewById(R.id.include_sync_date_normal)
                    .findViewById(R.id.tv_sync_date_title));
            if (tv_sync_date_title != null) {
                tv_sync_date_title.setText(str);
            }
            tv_sync_date_title = ((transferFragment.tv_sync_date_title_basic != null) ? transferFragment.tv_sync_date_title_basic : transferFragment.mView.findViewById(R.id.include_sync_date_basic_plan)
                    .findViewById(R.id.tv_sync_date_title));
            if (tv_sync_date_title != null) {
                tv_sync_date_title.setText(str);
            }
        }
    }

    private void onSyncDataClick() {
        // The sync screen opens when the user is logged in or the activity is finishing. Otherwise
        // an upgrade offer is shown, and its positive button opens AccountUpgradeActivity.
        if (activity.isFinishing() || Preferences.isLoggedIn(activity)) {
            activity.changeFragment(new BackupDataSyncFragment());

        } else {
            final String appName = AndroidUtils.getAppName(activity);
            TripLogViewUtils.twoButtonDialog(activity,
                    getStr(R.string.transfer_sync_device_cloud_title, appName),
                    getStr(R.string.transfer_sync_device_cloud_body, appName, appName),
                    getStr(R.string.Upgrade_now), activity.getString(android.R.string.cancel),
                    (dialog, i) -> {
                        if (DialogInterface.BUTTON_POSITIVE == i) {
                            CrashLogger.log("TransferFragment.onSyncDataClick Upgrade");
                            AccountUpgradeActivity.start(activity);
                        }
                    }, null);
            // The audit entry records the upgrade offer with the app name.
            AuditTrail.addAuditTrail(activity, AuditTrailType.PopupMessage, appName + " Web Service");
        }
    }

    /**
     * Merge sync. After confirmation it makes a local backup, uploads it, then runs Sync.sync and
     * shows the status. A failed local backup is caught and ignored, and a failed upload only
     * writes an audit entry, so the merge still runs in both cases. The negative button opens a
     * help article instead of cancelling.
     */
    public static void syncData(final Activity activity, final Fragment fragment) {
        // Nothing is shown for a finishing activity, and no audit entry is written.
        if (activity.isFinishing()) {
            return;
        }
        NormalDialog.Companion.show(
                activity,
                FlavorUtils.getString(activity, R.string.transfer_sync_merge_title),
                FlavorUtils.getString(activity, R.string.transfer_sync_merge_body),
                FlavorUtils.getString(activity, R.string.transfer_sync_merge_data),
                FlavorUtils.getString(activity, R.string.Help),
                FlavorUtils.getString(activity, R.string.Cancel),
                true,
                true,
                (dialog, index) -> {
                    if (DialogInterface.BUTTON_POSITIVE == index) {
                        TripLogViewUtils.showProgressDialog(activity, FlavorUtils.getString(activity, R.string.SyncData), FlavorUtils.getString(activity, R.string.transfer_sync_merge_data_progress),
                                (SyncJob) () -> {
                                    try {
                                        BackupRestore.backup(activity, false);
                                    } catch (Exception e) {
                                    }
                                    try {
                                        BackupRestore.uploadBackupFile(activity);
                                        AuditTrail.addAuditTrail(activity, AuditTrailType.AutoBackup, "Merge Data");
                                    } catch (IOException e) {
                                        AuditTrail.addAuditTrail(activity, AuditTrailType.AutoBackup, "Merge data backup error");
                                    }
                                    try {
                                        AuditTrail.addAuditTrail(activity, AuditTrailType.ManualDataSync, "Merge Data");
                                        AbstractSyncResponse.SyncStatus status = Sync.sync(activity);
                                        // The status alert and the sync-date refresh are posted to
                                        // the main thread. updateLastSyncDate only changes
                                        // anything if fragment is a TransferFragment.
                                        TripLogViewUtils.runOnMainThread(activity, () -> {
                                            TripLogViewUtils.alert(activity, AbstractSyncResponse.SyncStatus.getTitle(activity, status), AbstractSyncResponse.SyncStatus.getMessage(status, activity), null);
                                            updateLastSyncDate(fragment);
                                        });
                                    } catch (Exception e) {
                                        // Any exception from the sync step, runtime ones included,
                                        // ends in the sync-failed error dialog instead of
                                        // propagating.
                                        TripLogViewUtils.showErrorMessageOnMainThread(activity, FlavorUtils.getString(activity, R.string.SyncFailed), FlavorUtils.getString(activity, R.string.transfer_sync_merge_failed_body), e);
                                    }
                                });
                    } else if (DialogInterface.BUTTON_NEGATIVE == index) {
                        WebActivity.openUrlOnChrome(activity, "https://help.example/en/articles/5486215-data-management-sync-data");
                    }
                    return true;
                });

        AuditTrail.addAuditTrail(activity, AuditTrailType.PopupMessage, "Sync & Merge");
    }


    /**
     * Push sync. Unlike merge and pull, it makes no local backup and no upload first. It only
     * audits, calls Sync.push and shows the resulting status or an error.
     */
    public static void pushData(final Activity activity, final Fragment fragment) {
        if (activity.isFinishing()) {
            return;
        }

        NormalDialog.Companion.show(
                activity,
                FlavorUtils.getString(activity, R.string.transfer_sync_push_title),
                FlavorUtils.getString(activity, R.string.transfer_sync_push_body),
                FlavorUtils.getString(activity, R.string.PushData),
                FlavorUtils.getString(activity, R.string.Help),
                FlavorUtils.getString(activity, R.string.Cancel),
                true,
                true,
                (dialog, index) -> {
                    if (DialogInterface.BUTTON_POSITIVE == index) {
                        TripLogViewUtils.showProgressDialog(activity, FlavorUtils.getString(activity, R.string.transfer_sync_push_progress_title), FlavorUtils.getString(activity, R.string.transfer_sync_push_progress_body),
                                (SyncJob) () -> {
                                    try {
                                        AuditTrail.addAuditTrail(activity, AuditTrailType.ManualDataSync, "Push Data");
                                        AbstractSyncResponse.SyncStatus status = Sync.push(activity);
                                        TripLogViewUtils.runOnMainThread(activity, () -> {
                                            TripLogViewUtils.alert(activity, AbstractSyncResponse.SyncStatus.getTitle(activity, status), AbstractSyncResponse.SyncStatus.getMessage(status, activity), null);
                                            updateLastSyncDate(fragment);
                                        });
                                    } catch (Exception e) {
                                        TripLogViewUtils.showErrorMessageOnMainThread(activity, FlavorUtils.getString(activity, R.string.transfer_sync_push_failed_title), FlavorUtils.getString(activity, R.string.transfer_sync_push_failed_body), e);
                                    }
                                });
                    } else if (DialogInterface.BUTTON_NEGATIVE == index) {
                        WebActivity.openUrlOnChrome(activity, "https://help.example/en/articles/5486215-data-management-sync-data");
                    }
                    return true;
                });

        AuditTrail.addAuditTrail(activity, AuditTrailType.PopupMessage, "Data Push");
    }

    /**
     * Pull sync. The steps are: back up locally, upload the backup, wipe local data, run
     * Sync.sync, then reassign vehicle references that point at missing vehicles.
     */
    public static void pullData(final Activity activity, final Fragment fragment) {
        if (activity.isFinishing()) {
            return;
        }

        NormalDialog.Companion.show(
                activity,
                FlavorUtils.getString(activity, R.string.transfer_sync_pull_title),
                FlavorUtils.getString(activity, R.string.transfer_sync_pull_body),
                FlavorUtils.getString(activity, R.string.PullData),
                FlavorUtils.getString(activity, R.string.Help),
                FlavorUtils.getString(activity, R.string.Cancel),
                true,
                true,
                (dialog, index) -> {
                    if (DialogInterface.BUTTON_POSITIVE == index) {
                        TripLogViewUtils.showProgressDialog(activity, FlavorUtils.getString(activity, R.string.transfer_sync_pull_progress_title), FlavorUtils.getString(activity, R.string.transfer_sync_pull_progress_body),
                                (SyncJob) () -> {
                                    // A failed local backup here shows an error and returns before
                                    // anything is wiped, unlike syncData. A failed upload still
                                    // only writes an audit entry and the pull continues.
                                    try {
                                        BackupRestore.backup(activity, false);
                                    } catch (Exception e) {
                                        TripLogViewUtils.showErrorMessageOnMainThread(activity, FlavorUtils.getString(activity, R.string.BackupFailed), FlavorUtils.getString(activity, R.string.transfer_backup_failed_body), e);
                                        return;
                                    }
                                    try {
                                        BackupRestore.uploadBackupFile(activity);
                                        AuditTrail.addAuditTrail(activity, AuditTrailType.AutoBackup, "Pull Data");
                                    } catch (IOException e) {
                                        AuditTrail.addAuditTrail(activity, AuditTrailType.AutoBackup, "Pull data backup error");
                                    }
                                    try {
                                        // wipeOutData runs before Sync.sync. If either throws, the
                                        // error dialog is shown and checkVehicle does not run.
                                        BackupRestore.wipeOutData(activity, false);
                                        AuditTrail.addAuditTrail(activity, AuditTrailType.ManualDataSync, "Pull Data");
                                        AbstractSyncResponse.SyncStatus status = Sync.sync(activity);
                                        TripLogViewUtils.runOnMainThread(activity, () -> {
                                            // checkVehicle runs after the sync because records
                                            // already present may refer to vehicles that are no
                                            // longer in the local table.
                                            checkVehicle(activity);
                                            TripLogViewUtils.alert(activity, AbstractSyncResponse.SyncStatus.getTitle(activity, status), AbstractSyncResponse.SyncStatus.getMessage(status, activity), null);
                                            updateLastSyncDate(fragment);
                                        });
                                    } catch (Exception e) {
                                        TripLogViewUtils.showErrorMessageOnMainThread(activity, FlavorUtils.getString(activity, R.string.transfer_sync_pull_failed_title), FlavorUtils.getString(activity, R.string.transfer_sync_pull_failed_body), e);
                                    }
                                });
                    } else if (DialogInterface.BUTTON_NEGATIVE == index) {
                        WebActivity.openUrlOnChrome(activity, "https://help.example/en/articles/5486215-data-management-sync-data");
                    }
                    return true;
                });

        AuditTrail.addAuditTrail(activity, AuditTrailType.PopupMessage, "Data Pull");
    }

    // Reassigns beacons, drives and paired bluetooth devices whose vehicle no longer exists to an enabled vehicle
    private static void checkVehicle(Activity activity) {
        // With no vehicles at all, nothing is reassigned.
        List<Vehicle> vehicles = Vehicle.query(activity, Vehicle.class);
        if (vehicles.isEmpty()) {
            return;
        }
        ArrayList<Long> vehicleIds = new ArrayList<>();
        Vehicle vehicleAble = null;
        // vehicleAble ends as the last vehicle in query order that is not disabled. Example: A
        // enabled, B disabled, C enabled gives C. If every vehicle is disabled, the method returns
        // and nothing is reassigned.
        for (Vehicle vehicle : vehicles) {
            vehicleIds.add(vehicle.getId());
            if (!vehicle.disabled) {
                vehicleAble = vehicle;
            }
        }
        if (vehicleAble == null) {
            return;
        }
        List<Beacon> beacons = Beacon.query(activity, Beacon.class);
        for (int i = 0; i < beacons.size(); i++) {
            Beacon beacon = beacons.get(i);
            // Beacons with a null vehicle are left alone. Only those pointing at an id missing
            // from vehicleIds are moved to vehicleAble, and each moved beacon is saved at once.
            if (beacon.vehicle != null && !vehicleIds.contains(beacon.vehicle.getId())) {
                beacon.vehicle = vehicleAble;
                beacon.save();
            }
        }
        List<TripLogDrive> tripLogDrives = TripLogDrive.query(activity, TripLogDrive.class);
        for (int i = 0; i < tripLogDrives.size(); i++) {
            TripLogDrive tripLogDrive = tripLogDrives.get(i);
            // Drives follow the same rule as beacons: null stays null, and a missing id moves to
            // vehicleAble and is saved.
            if (tripLogDrive.vehicle != null && !vehicleIds.contains(tripLogDrive.vehicle.getId())) {
                tripLogDrive.vehicle = vehicleAble;
                tripLogDrive.save();
            }
        }

        // The paired-device mapping is checked last, against the same id list and target vehicle.
        checkCarBluetoothVehicle(activity, vehicleIds, vehicleAble);
    }

    /**
     * A null device list leads to a BLUETOOTH_CONNECT permission request. If every requested
     * permission is granted, the method calls itself again with the same arguments. If the denial
     * has never set, it opens the permission page through XXPermissions.startPermissionActivity.
     */
    private static void checkCarBluetoothVehicle(Activity activity, ArrayList<Long> vehicleIds, Vehicle vehicleAble) {
        List<BluetoothDevice> bluetoothDevices = AndroidUtils.getPairedBluetoothDevices(activity, null, false);
        if (bluetoothDevices == null) {
            XXPermissions.with(activity)
                    .permission(Manifest.permission.BLUETOOTH_CONNECT)
                    .unchecked()
                    .request(new OnPermissionCallback() {

                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            if (all) {
                                checkCarBluetoothVehicle(activity, vehicleIds, vehicleAble);
                            }
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            if (never) {
                                XXPermissions.startPermissionActivity(activity, permissions);
                            }
                        }
                    });
        } else {
            for (int i = 0; i < bluetoothDevices.size(); i++) {
                BluetoothDevice bluetoothDevice = bluetoothDevices.get(i);
                // The mapping is keyed by device address. Any paired device whose stored vehicle
                // id is not among the current vehicle ids is pointed at vehicleAble.
                if (!vehicleIds.contains(Preferences.getBluetoothVehicleId(activity, bluetoothDevice.getAddress()))) {
                    Preferences.setBluetoothVehicleId(activity, bluetoothDevice.getAddress(), vehicleAble.getId());
                }
            }
        }
    }

    private void onPurgeDataClick() {
        // The purge dialog built in initDialog is reused here, and the audit entry notes that it
        // was shown.
        purgeDialog.show(this);
        AuditTrail.addAuditTrail(activity, AuditTrailType.PopupMessage, "show purge old data popup");
    }

    /**
     * Overload for the backup chooser, which needs no follow-up after the completion alert.
     */
    private void onBackupToSDClick(View view) {
        onBackupToSDClick(view, null);
    }

    /**
     * Runs the backup directly on the calling thread. On success the completion alert carries
     * onOKListener, and the purge flow uses that listener to start purging. updateLastBackupDate
     * runs as soon as the alert is shown, not after it is closed.
     */
    private void onBackupToSDClick(View view, DialogInterface.OnClickListener onOKListener) {
        try {
            File file = BackupRestore.backup(activity, false);
            AuditTrail.addAuditTrail(activity, AuditTrailType.ManualBackup, "Back up to Device");
            TripLogViewUtils.alert(activity, getStr(R.string.transfer_backup_completed),
                    getStr(R.string.transfer_backup_to_sd_body, FileUtils.getUserFriendlyPath(file)), onOKListener);
            updateLastBackupDate();
        } catch (IOException e) {
            // On IOException the listener is not passed on, so a purge waiting on it never starts.
            TripLogViewUtils.showErrorMessage(activity, getStr(R.string.BackupFailed), getStr(R.string.transfer_backup_failed_body), e);
        }
    }

    /**
     * The backup file goes out as an email attachment, and the backup date refreshes once sending
     * has been started.
     */
    private void onBackupAndEmailClick(View view) {
        try {
            File file = BackupRestore.backup(activity, false);
            AuditTrail.addAuditTrail(activity, AuditTrailType.ManualBackup, "Back up and Email");
            TripLogViewUtils.sendEmail(activity, getStr(R.string.transfer_backup_to_email_title, getStr(R.string.app_name)),
                    getStr(R.string.transfer_backup_to_email_title, AndroidUtils.getAppName(activity), AndroidUtils.getAppName(activity)), file);
            updateLastBackupDate();
        } catch (IOException e) {
            TripLogViewUtils.showErrorMessage(activity, getStr(R.string.BackupFailed), getStr(R.string.transfer_backup_failed_body), e);
        }
    }

    private void onBackupToCloudClick() {
        onBackupToCloudClick(null);
    }

    /**
     * If checkTrialAndPurchase returns true, the method stops here. The lambda passed to it calls
     * this method again with the same listener, so the purchase step can re-enter the backup.
     */
    private void onBackupToCloudClick(final DialogInterface.OnClickListener onOKListener) {
        if (BillingActivityUtils.checkTrialAndPurchase(activity, BillingProduct.cloud_storage, getStr(R.string.transfer_backup_to_cloud), () -> {
            onBackupToCloudClick(onOKListener);
        }, null)) {
            return;
        }

        // With no stored email, the prompt opens with isRestore false. A valid entry then calls
        // the no-listener overload, so a pending onOKListener is not carried over.
        if (StringUtils.isEmpty(Preferences.getUserEmail())) {
            showEnterEmail(false);
        } else {
            TripLogViewUtils.showProgressDialog(activity, getStr(R.string.transfer_backup_to_cloud_progress_title), getStr(R.string.transfer_backup_to_cloud_progress_body),
                    new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // The backup and the upload run inside the Runnable given to the
                                // progress dialog. An IOException from either skips the audit
                                // entry and the success alert.
                                BackupRestore.backup(activity, true);
                                String backupUrlString = BackupRestore.uploadBackupFile(activity);
                                AuditTrail.addAuditTrail(activity, AuditTrailType.ManualBackup, "Back up to Cloud");

                                URLDecoder.decode(StringUtils.substringBefore(backupUrlString, "?"), "UTF-8");
                                // The backup-date refresh and the completion alert, which carries
                                // onOKListener, are posted to the main thread.
                                TripLogViewUtils.runOnMainThread(activity, () -> {
                                    updateLastBackupDate();
                                    TripLogViewUtils.alert(activity, getStr(R.string.transfer_backup_completed), getStr(R.string.transfer_backup_to_cloud_completed), onOKListener);
                                });
                            } catch (IOException e) {
                                // The failure is logged with its stack trace, then shown as an
                                // error without the listener, so no follow-up action runs.
                                Log.e(getClass().getName(), ObjectUtils.getStackTrace(e));
                                TripLogViewUtils.showErrorMessageOnMainThread(activity, getStr(R.string.BackupFailed), getStr(R.string.transfer_backup_failed_body), e);
                            }
                        }
                    });
        }
    }

    /**
     * The warning names the device backup file path, which is the same file RestoreWork reads when
     * it is given no file.
     */
    private String getRestoreWarningMessage() {
        File backupFile = BackupRestore.getBackupFile(activity);
        return getStr(R.string.transfer_restore_warning_message, FileUtils.getUserFriendlyPath(backupFile));
    }

    /**
     * A device restore starts only after the warning is confirmed. When the result alert is
     * closed, the photo stats are recounted, because the restored receipts can differ from those
     * counted before.
     */
    private void onRestoreFromSDClick() {
        TripLogViewUtils.confirm(activity, getStr(R.string.Warning),
                getRestoreWarningMessage(),
                (dialog, which) -> TripLogViewUtils.showProgressDialog(activity, getStr(R.string.Restoring), getStr(R.string.transfer_restoring_from_sd_progress),
                        new RestoreWork(activity, (dialog1, which1) -> {
                            updatePhotoStats();
                        })),
                null);
    }

    /**
     * Needs a stored email, like the cloud backup. Otherwise showEnterEmail(true) asks for one,
     * and a valid entry calls back into this method.
     */
    private void onRestoreFromCloudClick() {
        if (StringUtils.isEmpty(Preferences.getUserEmail())) {
            showEnterEmail(true);
        } else {
            TripLogViewUtils.confirm(activity, getStr(R.string.Warning), getStr(R.string.transfer_restore_data_body),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The download and the restore both run inside the progress dialog.
                            // Closing the final alert recounts the photo stats.
                            TripLogViewUtils.showProgressDialog(activity, getStr(R.string.transfer_restore_data_downloading_title), getStr(R.string.transfer_restore_data_downloading_body),
                                    new DownloadAndRestoreWork(activity, (dialog1, which1) -> {
                                        updatePhotoStats();
                                    }));
                        }
                    }, null);
        }
    }

    /**
     * The flag goes into a field that is saved with the instance state, and the OK callback reads
     * the field to choose between restore and backup.
     */
    private void showEnterEmail(boolean isRestore) {
        this.isRestore = isRestore;
        NormalDialog.Companion.showInputDialog(
                activity,
                getStr(R.string.input_email_title),
                null,
                AndroidUtils.getDevicePrimaryEmail(activity),
                getStr(R.string.OK),
                (dialog, value, index) -> {
                    if (DialogInterface.BUTTON_POSITIVE == index) {
                        // An invalid address shows an alert and nothing is saved. The input starts
                        // with the device's primary email when one is found.
                        if (StringUtils.isValidEmail(value)) {
                            Preferences.setUserEmail(activity, value);
                            if (this.isRestore) {
                                onRestoreFromCloudClick();
                            } else {
                                onBackupToCloudClick();
                            }
                        } else {
                            TripLogViewUtils.alert(activity, getStr(R.string.validate_invalid_email_address), getStr(R.string.validate_invalid_email_address_msg), null);
                        }
                    }
                    return true;
                });
    }

    private void updatePhotoStats() {
        // The placeholder text appears at once, while the receipt query and counting run through
        // runBackground.
        tv_photo_stats.setText(getStr(R.string.transfer_update_photo_stats));
        TripLogViewUtils.runBackground(activity, () -> {
            List<ExpenseReceipt> expenseReceipt = ExpenseReceipt.query(activity, ExpenseReceipt.class);
            int missingCount = 0;
            int restorableCount = 0;
            // A receipt counts as missing when its file does not exist, and as restorable when it
            // is missing and also has a url. Example: 10 receipts, 3 missing files, 2 of those
            // with urls gives 10, 3 and 2 in the has-missing text, and enables photo restore.
            for (ExpenseReceipt receipt : expenseReceipt) {
                if (!FileUtils.exists(receipt.getFile())) {
                    missingCount++;
                    if (receipt.url != null) {
                        restorableCount++;
                    }
                }
            }
            // Three outcomes: no receipts gives the empty text, any missing file gives the
            // has-missing text with total, missing and restorable counts, and otherwise the
            // not-missing text gives the total.
            String message = expenseReceipt.isEmpty() ? getStr(R.string.transfer_update_photo_stats_empty) : ((missingCount > 0) ? getStr(R.string.transfer_update_photo_stats_has_missing, expenseReceipt.size(), missingCount, restorableCount) : getStr(R.string.transfer_update_photo_stats_not_missing, expenseReceipt.size()));
            // Copied into an effectively final local so the main-thread lambda can capture it.
            int finalRestorableCount = restorableCount;
            TripLogViewUtils.runOnMainThread(activity, () -> {
                tv_photo_stats.setText(message);
                // Photo restore is enabled only when at least one missing photo has a url to
                // download from.
                pn_restore_photos.setEnabled(finalRestorableCount > 0);
            });
        });
    }

    private void onRestoreHistoricDataClick() {
        // Gated by the cloud storage purchase, like cloud backup. The method reference lets the
        // purchase step call back into this method.
        if (BillingActivityUtils.checkTrialAndPurchase(activity, BillingProduct.cloud_storage, getStr(R.string.transfer_restore_historic_data), this::onRestoreHistoricDataClick, null)) {
            return;
        }
        BackupActivity backupActivity = new BackupActivity();
        backupActivity.fragment = this;
        startActivity(new Intent(activity, BackupActivity.class));
    }

    private void onRestorePhotosFromCloudClick() {
        // compare returns 0 for receipts whose file is missing and that have a url, and 1
        // otherwise. This is the same test that restorableCount uses.
        List<ExpenseReceipt> expenseReceipts = CollectionUtils.collect(ExpenseReceipt.query(activity, ExpenseReceipt.class),
                new CollectionUtils.MatchingCondition<ExpenseReceipt>() {
                    @Override
                    public int compare(ExpenseReceipt expenseReceipt) {
                        return !FileUtils.exists(expenseReceipt.getFile()) && expenseReceipt.url != null ? 0 : 1;
                    }
                });
        // The photo stats are recounted through the callback handed to ExpenseReceipt.download.
        ExpenseReceipt.download(activity, expenseReceipts, this::updatePhotoStats);
    }

    private void onHelpClick() {
        WebActivity.openUrlOnChrome(activity, "https://help.example/en/articles/5539383-data-backup-and-restore");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only this exact pair of request code and result code triggers a photo recount. Any other
        // result is ignored here.
        if (requestCode == 50111 && resultCode == 1000) {
            updatePhotoStats();
        }
    }

    @Override
    public MainActivity.Page getPage() {
        return MainActivity.Page.Data;
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    /**
     * Restores a backup and reports the outcome in an alert. With no file given, it restores from
     * BackupRestore.getBackupFile, the same device file named in the restore warning.
     */
    public static class RestoreWork implements Runnable {
        private BaseFragmentActivity activity;
        private File backupFile;
        /**
         * Set to true by the file constructor, which the other constructors chain to. Only the
         * constructor that takes a boolean can turn the result alert off.
         */
        private boolean showCompleteMessage;
        DialogInterface.OnClickListener onResultListener;

        public RestoreWork(BaseFragmentActivity activity, DialogInterface.OnClickListener onResultListener) {
            this(activity, null, onResultListener);
        }

        public RestoreWork(BaseFragmentActivity activity, File backupFile, DialogInterface.OnClickListener onResultListener) {
            this.backupFile = backupFile;
            this.activity = activity;
            this.showCompleteMessage = true;
            this.onResultListener = onResultListener;
        }

        /**
         * Chains to the two-argument constructor first, then overrides the true that constructor
         * set.
         */
        public RestoreWork(BaseFragmentActivity activity, DialogInterface.OnClickListener onResultListener, boolean showCompleteMessage) {
            this(activity, onResultListener);
            this.showCompleteMessage = showCompleteMessage;
        }

        @Override
        public void run() {
            String title = null;
            String message = null;
            try {
                BackupRestore.ReturnCode code = BackupRestore.restore(activity, backupFile == null ? BackupRestore.getBackupFile(activity) : backupFile, true);
                // Each handled ReturnCode picks a title and a message for the final alert.
                switch (code) {
                    case OK:
                        title = activity.getStr(R.string.transfer_restoring_completed_title);
                        message = activity.getStr(R.string.transfer_restoring_completed_body);
                        break;
                    case FILE_NOT_FOUND:
                        title = activity.getStr(R.string.transfer_restoring_not_found_title);
                        message = activity.getStr(R.string.transfer_restoring_not_found_body, FileUtils.getUserFriendlyPath(BackupRestore.getBackupFile(activity)));
                        break;
                    case WRONG_VERSION:
                        title = activity.getStr(R.string.transfer_restoring_wrong_version_title);
                        // The wrong-version message includes the current database version read
                        // through ActiveRecordUtils.
                        message = activity.getStr(R.string.transfer_restoring_wrong_version_body, ActiveRecordUtils.getDBVersion(activity));
                        break;
                    case CANCELED:
                        title = activity.getStr(R.string.Canceled);
                        message = activity.getStr(R.string.transfer_restoring_canceled_body);
                        break;
                }
            } catch (IOException e) {
                title = activity.getStr(R.string.transfer_restoring_failed_title);
                message = activity.getStr(R.string.transfer_restoring_failed_body, e.getMessage());
            }
            // The alert is skipped when showCompleteMessage is false or the activity is finishing.
            // In either case onResultListener is never called, so callers that refresh photo stats
            // from it get no refresh.
            if (showCompleteMessage && !activity.isFinishing()) {
                TripLogViewUtils.alert(activity, title, message, (dialog, which) -> {
                    if (onResultListener != null) {
                        onResultListener.onClick(dialog, which);
                    }
                });
            }
        }
    }

    /**
     * Downloads a backup, then restores it by running a RestoreWork on the same thread.
     */
    public static class DownloadAndRestoreWork implements Runnable {
        private final BaseFragmentActivity activity;
        /**
         * Picks which stored backup to download. The two-argument constructor passes null.
         */
        private final S3ObjectSummary s3summary;
        private final DialogInterface.OnClickListener onResultListener;

        public DownloadAndRestoreWork(BaseFragmentActivity activity, DialogInterface.OnClickListener onResultListener) {
            this(activity, null, onResultListener);
        }

        public DownloadAndRestoreWork(BaseFragmentActivity activity, S3ObjectSummary s3summary, DialogInterface.OnClickListener onResultListener) {
            this.activity = activity;
            this.s3summary = s3summary;
            this.onResultListener = onResultListener;
        }

        @Override
        public void run() {
            // A failed download logs the stack trace, shows an error, and returns before any
            // restore is attempted.
            try {
                BackupRestore.downloadBackupFile(activity, s3summary);
            } catch (IOException e) {
                Log.e(getClass().getName(), ObjectUtils.getStackTrace(e));
                TripLogViewUtils.showErrorMessageOnMainThread(activity, activity.getStr(R.string.transfer_restoring_download_failed_title),
                        activity.getStr(R.string.transfer_restoring_download_failed_body), e);
                return;
            }

            // RestoreWork gets no file here, so it reads BackupRestore.getBackupFile, and its
            // completion alert is on.
            new RestoreWork(activity, onResultListener).run();
        }
    }
}
