/*
 * Lets the user ask for a login reminder by email and phone and sends that request off the main
 * thread. The next button runs a check that requires only the email, builds the request from both
 * fields plus the device locale's country, and disables itself until the background job's finally
 * block turns it back on. On success the server's reply text is shown in an alert. On failure an
 * email carrying the stack trace is prepared and the error is logged. The back title swaps back to
 * the "setupmain" fragment.
 */
package com.ralveto.triplog.module.setup;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinedex.triplog.R;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.appshared.web.Api;
import com.ralveto.appshared.web.SyncJob;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.views.EditTextWithHint;
import com.ralveto.util.ObjectUtils;
import com.ralveto.util.StringUtils;
import com.ralveto.web.DontKnowPasswordRequest;

import java.util.Locale;

public class ForgotPasswordFragment extends Fragment {

	String email;
    String password;
	View mView;
	boolean blnDropdownShow = false;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// mView is assigned only here, so every view getter below works only after onCreateView
		// has run.
		mView = inflater.inflate(R.layout.fragment_setup_forgotpassword,
				container, false);
		prepareView();

		return mView;
	}

	private void prepareView() {
		getBackTextView().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SetupActivity.GotoFragment(getFragmentManager(),
						"setupmain", null,"right");
			}
		});
		getNextStep().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nextStep();
				// This runs whether or not checkInfo passed, and it does not wait for the
				// background job.
				ViewUtils.hideKeyboard(getActivity());
			}
		});

	}

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing the fragment again always re-enables the next button, even if an earlier request
        // left it disabled.
        if (!hidden) {
            getNextStep().setEnabled(true);
        }
        super.onHiddenChanged(hidden);
    }

	private void nextStep() {
		if (!checkInfo())
			return;


        ViewUtils.runBackground(getActivity(), new SyncJob() {
            @Override
            public void run() {
                DontKnowPasswordRequest request = new DontKnowPasswordRequest();
                request.setEmail(getEmail().getText().toString());
                request.setPhone(getPhone().getText().toString());
                // Locale.getDefault().getCountry() gives the device's region code, such as "US",
                // or an empty string if the locale has none.
                request.setCountryCode(Locale.getDefault().getCountry());

                try {
                    String message = Api.forgotPassword(getActivity(), request);
                    ViewUtils.alertOnMainThread(getActivity(), "Login request sent", message, null);
                } catch (Exception e) {
                    ViewUtils.sendEmail(getActivity(), "Failed to send login request.", ObjectUtils.getStackTrace(e));
                    LogUtils.log(getActivity(), e.toString());
                } finally {
                    // The finally block runs after both success and failure, so the button
                    // disabled at the end of nextStep is turned back on either way, on the main
                    // thread where views may change.
                    ViewUtils.runOnMainThread(getActivity(), new Runnable() {
                        @Override
                        public void run() {
                            getNextStep().setEnabled(true);
                        }
                    });
                }
            }
        });

        // The button stays disabled while the request runs, which blocks a second submit.
        getNextStep().setEnabled(false);
	}

	private boolean checkInfo() {
		// Only the email is required; an empty phone is sent as an empty string.
		if (StringUtils.isEmpty(getEmail().getText().toString())) {

			TripLogViewUtils.alert(getActivity(), "Blank info", "Please enter the email.", null);
			return false;
		}
		return true;
	}

	

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPwd(String pwd) {
		this.password = pwd;
	}

	private TextView getBackTextView() {
		return ((TextView) mView
				.findViewById(R.id.tv_setup_forgot_password_title));
	}

	private EditTextWithHint getEmail() {
		return (EditTextWithHint) mView
				.findViewById(R.id.etwh_setup_forgot_password_email);
	}

	private EditTextWithHint getPhone() {
		return (EditTextWithHint) mView
				.findViewById(R.id.etwh_setup_forgot_password_phone);
	}

	private Button getNextStep() {
		return (Button) mView
				.findViewById(R.id.btn_setup_forgot_password_next_step);
	}

}
