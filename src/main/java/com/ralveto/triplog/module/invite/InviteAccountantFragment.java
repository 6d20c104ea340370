/*
 * Start page of the invite-accountant flow inside MainActivity, offering to pick the accountant
 * from the contacts or to enter the details by hand. Both routes end in InviteSendFragment,
 * swapped in through MainActivity.changeFragment. The contacts route first obtains READ_CONTACTS,
 * then launches DealWithContactsActivity, which stores the pick in the "contact" preferences.
 * Whenever this fragment resumes with contactIsNew set, it forwards to the send form, which fills
 * its fields from those preferences and clears the flag.
 */
package com.ralveto.triplog.module.invite;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.brinedex.triplog.R;
import com.ralveto.triplog.module.base.BaseMainFragment;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.util.SharedPreferencesUtils;

public class InviteAccountantFragment extends BaseMainFragment implements View.OnClickListener {

    /**
     * Name of a boolean extra on the host activity's intent; when true, onCreateView opens the
     * form immediately.
     */
    public static final String INVITE_ACCOUNTANT = "InviteAccountant";
    /**
     * Request code for DealWithContactsActivity; no result handler here reads it, since the pick
     * comes back through the preferences.
     */
    public static final int CONTENT_REQUEST_CODE = 147;

    private MainActivity mContext;
    private InviteSendFragment mSendFragment;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a MainActivity, otherwise this cast throws on attach.
        mContext = (MainActivity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Stays true from the contact pick until InviteSendFragment.onResume clears it, so each
        // resume before then forwards again.
        if (SharedPreferencesUtils.getBoolean(mContext, "contact", "contactIsNew")) {
            clickEnter();
        }
    }

    @Override
    public MainActivity.Page getPage() {
        return MainActivity.Page.InviteAccountant;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionbarBack(getStr(R.string.drawer_menu_invite_accountant), 0);
        setActionButton(0);
        // One send form per instance, reused by every clickEnter so its typed fields survive
        // switching back and forth.
        mSendFragment = new InviteSendFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite, container, false);
        view.findViewById(R.id.btn_invite_contacts).setOnClickListener(this);
        view.findViewById(R.id.btn_invite_enter).setOnClickListener(this);
        Intent intent = mContext.getIntent();
        if (null != intent) {
            // Callers can ask through this extra to open the form right away, once: it is consumed.
            if (intent.getBooleanExtra(INVITE_ACCOUNTANT, false)) {
                intent.removeExtra(INVITE_ACCOUNTANT);
                clickEnter();
            }
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_invite_contacts) {
            clickContacts();
        } else if (id == R.id.btn_invite_enter) {
            clickEnter();
        }
    }

    /**
     * Opens the form for entering the accountant by hand.
     */
    private void clickEnter() {
        if (mSendFragment == null) {
            mSendFragment = new InviteSendFragment();
        }
        mContext.changeFragment(mSendFragment);
    }

    /**
     * Picks the accountant from the contacts, asking for the permission first if needed.
     */
    private void clickContacts() {
        if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            // Code 1 is the only request code onRequestPermissionsResult handles.
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1);
        } else {
            Intent intent = new Intent(mContext, DealWithContactsActivity.class);
            startActivityForResult(intent, CONTENT_REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 1:
                // An empty result array means the request was interrupted, so it counts as not
                // granted.
                if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(mContext, DealWithContactsActivity.class);
                    startActivityForResult(intent, CONTENT_REQUEST_CODE);
                } else if (shouldShowRequestPermissionRationale(Manifest.permission.READ_CONTACTS)) {
                    // A denial asks for the permission again, unless the user denied it for good.
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, 1);
                }
                break;
        }
    }

    @Override
    public boolean onBackPressed() {
        // Returns false, so the back press is not consumed by this page.
        return false;
    }
}
