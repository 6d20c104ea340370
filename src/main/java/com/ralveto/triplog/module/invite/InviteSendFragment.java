/*
 * Form for the accountant's first name, last name and email, prefilled from the "contact"
 * preferences when a contact was just picked. On send it checks that all three fields are filled,
 * that the invitee is not the signed-in user, and that the email is well formed, then posts the
 * three values as query parameters with an Authorization header built from the stored credentials,
 * behind a progress dialog. The "message" of the server reply picks the dialog: text containing
 * "ok" leads on to TripFragment, anything else back to InviteAccountantFragment. Back always
 * returns to InviteAccountantFragment.
 */
package com.ralveto.triplog.module.invite;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brinedex.triplog.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.appshared.web.Sync;
import com.ralveto.appshared.web.SyncJob;
import com.ralveto.triplog.domain.AuditTrail;
import com.ralveto.triplog.module.base.BaseMainFragment;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.trip.TripFragment;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.triplog.util.SharedPreferencesUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.util.StringUtils;

import java.util.Locale;
import java.util.Map;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;

public class InviteSendFragment extends BaseMainFragment implements View.OnClickListener {
    private MainActivity mContext;
    private EditText et_invite_first_name, et_invite_last_name, et_invite_email;
    /**
     * Reused by onBackPressed so repeated back presses do not build a new start page each time.
     */
    private InviteAccountantFragment mAccountantFragment;

    @Override
    public boolean onBackPressed() {
        if (mAccountantFragment == null) {
            mAccountantFragment = new InviteAccountantFragment();
        }
        mContext.changeFragment(mAccountantFragment);
        // Returning true marks the back press as handled here after switching pages.
        return true;
    }

    @Override
    public MainActivity.Page getPage() {
        return null;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The host must be a MainActivity, otherwise this cast throws on attach.
        mContext = (MainActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setActionbarBack(getStr(R.string.drawer_menu_invite_accountant), 0);
        setActionButton(0);
        mAccountantFragment = new InviteAccountantFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_invite_send, container, false);
        et_invite_first_name = view.findViewById(R.id.et_invite_first_name);
        et_invite_last_name = view.findViewById(R.id.et_invite_last_name);
        et_invite_email = view.findViewById(R.id.et_invite_email);
        View inviteSend = view.findViewById(R.id.btn_invite_send);
        inviteSend.setOnClickListener(this);
        MyUtils.controlKeyboardLayout(view, inviteSend);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is read and cleared in one pass, so a picked contact fills the form once and
        // later resumes keep whatever the user typed; a missing stored value becomes blank.
        if (SharedPreferencesUtils.getBoolean(mContext, "contact", "contactIsNew")){
            String firstName = SharedPreferencesUtils.getString(mContext, "contact", "firstName");
            String lastName = SharedPreferencesUtils.getString(mContext, "contact", "lastName");
            String email = SharedPreferencesUtils.getString(mContext, "contact", "email");
            et_invite_first_name .setText(firstName == null ? "" : firstName);
            et_invite_last_name .setText(lastName == null ? "" : lastName);
            et_invite_email.setText(email == null ? "" : email);
            SharedPreferencesUtils.putBoolean(mContext, "contact", "contactIsNew", false);
        }
    }

    @Override
    public void onClick(View v) {
        MyUtils.hideInput(activity);
        String cpaEmail = et_invite_email.getText().toString();
        String firstName = et_invite_first_name.getText().toString();
        String lastName = et_invite_last_name.getText().toString();
        // Checks run in this order: empty fields, then self-invite, then email format, and the
        // first failure ends the click.
        if (TextUtils.isEmpty(firstName) || TextUtils.isEmpty(lastName) || TextUtils.isEmpty(cpaEmail)) {
            TripLogViewUtils.toast(mContext, getStr(R.string.invite_accountant_check), Toast.LENGTH_LONG);
            return;
        }
        // Example: a user named Ann Lee is refused for "ann"/"LEE" with any email, and for any
        // name with her own email in other letter case; matching only the first or only the last
        // name is allowed.
        boolean sameEmail = cpaEmail.equalsIgnoreCase(CommonPreferences.getUserEmail());
        boolean sameFirstName = firstName.equalsIgnoreCase(CommonPreferences.getUserFirstName(activity));
        boolean sameLastName = lastName.equalsIgnoreCase(CommonPreferences.getUserLastName(activity));
        if (sameEmail || (sameFirstName && sameLastName)) {
            TripLogViewUtils.alert(activity, getStr(R.string.invite_accountant_cannot_invite), getStr(R.string.invite_accountant_cannot_invite_body), null);
            return;
        }
        if (!StringUtils.isValidEmail(cpaEmail)) {
            TripLogViewUtils.toast(mContext, getStr(R.string.validate_input_email_address_correct), Toast.LENGTH_LONG);
            return;
        }
        sendEmail(firstName, lastName, cpaEmail);
    }

    /**
     * handler to send message
     *
     */
    private void sendEmail(@NonNull final String firstName, @NonNull final String lastName, @NonNull final String cpaEmail) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // Credentials are the user's email, or its default, and the web password joined by one
        // space.
        headers.add("Authorization", CommonPreferences.getUserEmailWithDefault(activity) + " " + CommonPreferences.getWebPassword());
        // The body is empty: all three values travel in the query string, each passed through
        // Uri.encode so a name like "Smith & Co" cannot add or split parameters.
        final HttpEntity<String> entity = new HttpEntity<String>(null, headers);
        // send
        ViewUtils.showProgressDialog(mContext, getStr(R.string.Submitting), getStr(R.string.general_please_wait_seconds), new SyncJob() {
            @Override
            public void run() {
                try {
                    // A null reply makes map.get throw, which lands in the catch below and shows
                    // the submit error.
                    Map map = Sync.post(mContext, "/api/inviteAccountant?cpaEmail=" + Uri.encode(cpaEmail) + "&firstName=" + Uri.encode(firstName) + "&lastName=" + Uri.encode(lastName), entity, Map.class);
                    // The match ignores case, so "OK" or "ok, sent" counts as success; a missing
                    // message takes the failure branch.
                    if (map.get("message") != null && ((String) map.get("message")).toLowerCase(Locale.getDefault()).contains("ok")) {
                        showDialog(1, getStr(R.string.invite_accountant_send_successfully), getStr(R.string.invite_accountant_send_successfully_body));
                    } else {
                        // The server's message, possibly null, is formatted into the failure body.
                        showDialog(2, getStr(R.string.failed_to_send), getStr(R.string.invite_accountant_send_error_body, map.get("message")));
                    }
                } catch (Exception e) {
                    TripLogViewUtils.showErrorMessageOnMainThread(activity, getStr(R.string.SubmittedFailed), getStr(R.string.invite_accountant_submitted_error_body), e);
                }
            }
        });
    }

    /**
     * Mode 1 is success and leads to a new TripFragment; any other mode returns to a new
     * InviteAccountantFragment. The dialog is built inside a post on a view, so it runs on the UI
     * thread whichever thread runs the sync job.
     */
    private void showDialog(final int mode, final String title, final String msg) {
        et_invite_email.post(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(mContext)
                        .setTitle(title)
                        .setMessage(msg)
                        .setPositiveButton(getStr(R.string.OK), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (mode == 1) {
                                    mContext.changeFragment(new TripFragment());
                                } else {
                                    mContext.changeFragment(new InviteAccountantFragment());
                                }
                            }
                        })
                        .create()
                        .show();
                // Each dialog shown is recorded in the audit trail under its title.
                AuditTrail.addAuditTrail(mContext, AuditTrail.AuditTrailType.PopupMessage, title);
            }
        });

    }
}
