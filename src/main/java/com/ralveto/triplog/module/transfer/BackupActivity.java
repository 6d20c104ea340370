/*
 * Lists device and cloud backups for restore and runs the chosen restore. At start it shows the
 * stored user email and fills the adapter without an email, which lists only device files. The
 * cloud search button reloads with the stored email, running the search under a progress dialog
 * and rebinding the list on the main thread. Selecting a row asks for confirmation, then restores
 * either from a local file or by downloading a cloud object first, and finishes with result code
 * 1000.
 */
package com.ralveto.triplog.module.transfer;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.amazonaws.services.s3.model.S3ObjectSummary;
import com.brinedex.triplog.R;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.module.base.BaseFragmentActivity;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.views.TitleBarView;
import com.ralveto.util.StringUtils;

import java.io.File;

public class BackupActivity extends BaseFragmentActivity {

    private ExpandableListView elv_backups_list;
    private BackupListAdapter backupListAdapter;
    private TextView tv_email;
    public TransferFragment fragment;
    private TitleBarView tbv_title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_backup);
        findView();

        // The title bar action closes the screen; the returned null is required by the callback's
        // signature.
        tbv_title.setOnClickAction(() -> {
            finish();
            return null;
        });

        tv_email.setText(Preferences.getUserEmail());
        backupListAdapter = new BackupListAdapter(this);
        loadList(null);

        // Returning false leaves the click unconsumed by this listener.
        elv_backups_list.setOnChildClickListener((parent, v, groupPosition, childPosition, id) -> {

            onItemSelected(groupPosition, childPosition);
            return false;
        });
    }

    private void findView() {
        elv_backups_list = findViewById(R.id.elv_backups_list);
        tbv_title = findViewById(R.id.tbv_title);
        tv_email = findViewById(R.id.tv_email);
    }

    /**
     * Three paths: an empty email refreshes synchronously and expands both groups, an invalid one
     * shows an alert and leaves the list unchanged, and a valid one searches under a progress
     * dialog. In that last path refresh runs inside the dialog's work, and the adapter is rebound
     * on the main thread with only the device group expanded.
     */
    private void loadList(String email) {
        if (StringUtils.isEmpty(email)) {
            backupListAdapter.refresh(email);
            elv_backups_list.setAdapter(backupListAdapter);
            elv_backups_list.expandGroup(0);
            elv_backups_list.expandGroup(1);
        } else if (!StringUtils.isValidEmail(email)) {
            TripLogViewUtils.alert(this, getStr(R.string.validate_invalid_email_address), getStr(R.string.validate_input_email_address), null);
        } else {
            TripLogViewUtils.showProgressDialog(
                    this,
                    getStr(R.string.Searching),
                    getStr(R.string.backup_load_by_email, email),
                    () -> {
                        backupListAdapter.refresh(email);
                        ViewUtils.runOnMainThread(this, () -> {
                            elv_backups_list.setAdapter(backupListAdapter);
                            elv_backups_list.expandGroup(1);
                        });
                    });
        }
    }

    /**
     * Hides the keyboard, then searches the cloud using the stored user email.
     */
    public void onSearchCloudButtonClick(View v) {
        ViewUtils.hideKeyboard(this);
        loadList(Preferences.getUserEmail());
    }

    private void onItemSelected(int groupPosition, int childPosition) {
        // The object type tells the group: File rows come from the device group, and everything
        // else is treated as a cloud S3ObjectSummary.
        Object obj = backupListAdapter.getChild(groupPosition, childPosition);
        if (obj instanceof File) {
            TripLogViewUtils.confirm(this, getStr(R.string.Warning), getStr(R.string.backup_restore_body), (dialog, which) -> {
                TripLogViewUtils.showProgressDialog(
                        this,
                        getStr(R.string.Restoring),
                        getStr(R.string.backup_restore_progress_body),
                        new TransferFragment.RestoreWork(this, (File) obj, (dialog1, which1) -> {
                            // Result code 1000 tells the caller a restore finished before this
                            // screen closes.
                            setResult(1000);
                            finish();
                        }));
            }, null);
        } else {
            TripLogViewUtils.confirm(this, getStr(R.string.Warning), getStr(R.string.backup_restore_body), (dialog, which) -> {
                TripLogViewUtils.showProgressDialog(
                        this,
                        getStr(R.string.transfer_restore_data_downloading_title),
                        getStr(R.string.backup_restore_progress_not_file_body),
                        new TransferFragment.DownloadAndRestoreWork(this, (S3ObjectSummary) obj, (dialog1, which1) -> {
                            setResult(1000);
                            finish();
                        }));
            }, null);

        }
    }
}
