/*
 * Offers three sync choices (merge, push, pull), each shown as a row with a radio button. A tap on
 * either the row or its button maps to code 1, 2 or 3, checks only that button, and starts the
 * matching static TransferFragment operation with a new TransferFragment instance.
 */
package com.ralveto.triplog.module.transfer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.brinedex.triplog.R;
import com.ralveto.triplog.module.base.BaseMainFragment;
import com.ralveto.triplog.module.main.MainActivity;

public class BackupDataSyncFragment extends BaseMainFragment implements View.OnClickListener {

    /**
     * Three separate buttons rather than a RadioGroup, so clickChange has to clear the others by
     * hand.
     */
    private RadioButton rb_data_sync_merge, rb_data_sync_push, rb_data_sync_pull;

    @Override
    public MainActivity.Page getPage() {
        return MainActivity.Page.BackupDataSync;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        setActionButton(0);
        setActionbarBack(getStr(R.string.backup_activity_data_sync), 2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_data_sync, container, false);
        View rl_data_sync_merge = view.findViewById(R.id.rl_data_sync_merge);
        View rl_data_sync_push = view.findViewById(R.id.rl_data_sync_push);
        View rl_data_sync_pull = view.findViewById(R.id.rl_data_sync_pull);
        rl_data_sync_merge.setOnClickListener(this);
        rl_data_sync_push.setOnClickListener(this);
        rl_data_sync_pull.setOnClickListener(this);
        rb_data_sync_merge = view.findViewById(R.id.rb_data_sync_merge);
        rb_data_sync_push = view.findViewById(R.id.rb_data_sync_push);
        rb_data_sync_pull = view.findViewById(R.id.rb_data_sync_pull);
        rb_data_sync_merge.setOnClickListener(this);
        rb_data_sync_push.setOnClickListener(this);
        rb_data_sync_pull.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Rows and their radio buttons share a case, so clicking either gives the same choice.
        switch (v.getId()) {
            case R.id.rl_data_sync_merge:
            case R.id.rb_data_sync_merge:
                clickChange(1);

                break;
            case R.id.rl_data_sync_push:
            case R.id.rb_data_sync_push:
                clickChange(2);
                break;
            case R.id.rl_data_sync_pull:
            case R.id.rb_data_sync_pull:
                clickChange(3);
                break;
        }
    }

    /**
     * Unchecks all three before checking one so only the chosen option stays selected; any code
     * other than 1 or 2 selects pull. The sync then starts on every tap, even if that option was
     * already checked.
     */
    private void clickChange(int code) {
        rb_data_sync_merge.setChecked(false);
        rb_data_sync_push.setChecked(false);
        rb_data_sync_pull.setChecked(false);
        if (code == 1) {
            rb_data_sync_merge.setChecked(true);
        } else if (code == 2) {
            rb_data_sync_push.setChecked(true);
        } else
            rb_data_sync_pull.setChecked(true);
        syncData(code);
    }

    private void syncData(int code) {
        // No sync is started while the host activity is closing.
        if (activity.isFinishing())
            return;
        TransferFragment transferFragment = new TransferFragment();
        if (code == 1) {
            TransferFragment.syncData(activity, transferFragment);
        } else if (code == 2) {
            TransferFragment.pushData(activity, transferFragment);
        } else
            TransferFragment.pullData(activity, transferFragment);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any help bubble the activity still shows when this screen goes away.
        if (activity != null)
            activity.closeHelpBubble();
    }

    @Override
    public boolean onBackPressed() {
        // Returning false leaves back handling to the host.
        return false;
    }
}
