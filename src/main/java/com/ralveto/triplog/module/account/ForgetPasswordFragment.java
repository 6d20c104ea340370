/*
 * Shows a form that asks the server to send login help for an email address, with the phone field
 * sent as typed and never checked. onCreateView inflates the layout into mView and wires the
 * button, and every view getter looks up its view in mView, so they only work after onCreateView
 * has run. A click requires a non-blank email, then builds a DontKnowPasswordRequest on a
 * background job. The job shows the server's reply, or hands the stack trace to
 * ViewUtils.sendEmail, and in either case re-enables the button on the main thread.
 */
package com.ralveto.triplog.module.account;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.appshared.web.Api;
import com.ralveto.appshared.web.SyncJob;
import com.ralveto.triplog.module.base.BaseMainFragment;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.views.EditTextWithHint;
import com.ralveto.util.ObjectUtils;
import com.ralveto.util.StringUtils;
import com.ralveto.web.DontKnowPasswordRequest;

import java.util.Locale;

public class ForgetPasswordFragment extends BaseMainFragment {

	String email;
	String password;
	View mView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setActionbarBack("Forgot Password", 2);
		setActionButton(0);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_setup_forgotpassword, container, false);
		prepareView();
		return mView;
	}

	@Override
	public void onHiddenChanged(boolean isHidden) {
		// The button is disabled while a request is pending, so showing the fragment again
		// re-enables it even if the job's own re-enable has not run yet.
		if (isHidden == false) {
			getNextStep().setEnabled(true);
		}
		super.onHiddenChanged(isHidden);
	}

	private void prepareView() {
		// The layout's own title row is hidden; the title text is passed to setActionbarBack in
		// onCreate instead.
		getTitleRow().setVisibility(View.GONE);
		getNextStep().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				nextStep();
				// nextStep returns at once, because the request is only posted to the background,
				// so the keyboard hides right after the click whether validation passed or failed.
				ViewUtils.hideKeyboard(getActivity());
			}
		});

	}

	private void nextStep() {
		if (!checkInfo()) {
			return;
		}
		// The finally block re-enables the button on the main thread after both success and
		// failure, which keeps the form usable after a network error.
		ViewUtils.runBackground(getActivity(), new SyncJob() {
			@Override
			public void run() {
				DontKnowPasswordRequest request = new DontKnowPasswordRequest();
				request.setEmail(getEmail().getText().toString());
				request.setPhone(getPhone().getText().toString());
				// The country is the two-letter region of the device locale, for example "US" for
				// en_US; it can be empty when the locale has no region.
				request.setCountryCode(Locale.getDefault().getCountry());
				try {
					String s = Api.forgotPassword(getActivity(), request);
					// The string returned by the server becomes the dialog's message text.
					ViewUtils.alertOnMainThread(getActivity(), "Login request sent", s, null);
				} catch (final Exception e) {
					ViewUtils.sendEmail(getActivity(), "Failed to send login request.", ObjectUtils.getStackTrace(e));
					LogUtils.log(getActivity(), e.toString());
				} finally {
					ViewUtils.runOnMainThread(getActivity(), new Runnable() {
						@Override
						public void run() {
							getNextStep().setEnabled(true);
						}
					});
				}
			}
		});
		// Disabled right after posting the job, so a second click cannot queue a duplicate request
		// while the first is running.
		getNextStep().setEnabled(false);
	}

	private boolean checkInfo() {
		boolean fine = true;

		// Only the email is required; a blank phone still passes, and the alert is shown on the
		// main thread because checkInfo runs from the click handler.
		if (StringUtils.isEmpty(getEmail().getText().toString())) {
			TripLogViewUtils.alert(getActivity(), "Blank info", "Please enter the email.", null);
			fine = false;
		}

		return fine;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setPwd(String pwd) {
		this.password = pwd;
	}

	@Override
	public boolean onBackPressed() {
		// Back always opens a fresh AccountFragment rather than popping to the previous screen,
		// and returning true marks the press as handled.
		backTo(new AccountFragment());
		return true;
	}

	private LinearLayout getTitleRow() {
		return mView.findViewById(R.id.ll_forgot_password_title_row);
	}

	private TextView getBackTextView() {
		return mView.findViewById(R.id.tv_setup_forgot_password_title);
	}

	private EditTextWithHint getEmail() {
		return mView.findViewById(R.id.etwh_setup_forgot_password_email);
	}

	private EditTextWithHint getPhone() {
		return mView.findViewById(R.id.etwh_setup_forgot_password_phone);
	}

	private Button getNextStep() {
		return mView.findViewById(R.id.btn_setup_forgot_password_next_step);
	}

	@Override
	public MainActivity.Page getPage() {
		return null;
	}
}
