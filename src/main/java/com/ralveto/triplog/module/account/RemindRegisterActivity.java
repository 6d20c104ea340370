/*
 * Standalone registration screen that records when it was opened. From it the user can close the
 * screen, ask the caller for the login screen through a result code, or register a web account
 * from email, password, name fields and referral code. save normalizes and validates the form on
 * the main thread, hashes the password together with the lowercased email, and sends the request
 * in the background. On success it stores the email, hash and BUSINESS plan, and its dialog pushes
 * data and finishes the activity; on failure an error is shown and the register button is
 * re-enabled. Unlike RegisterFragment, the credentials come from its own fields and the locale is
 * always the device default.
 */
package com.ralveto.triplog.module.account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brinedex.triplog.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.appshared.web.Api;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.module.transfer.TransferFragment;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.views.EditTextWithHint;
import com.ralveto.util.DigestUtils;
import com.ralveto.util.StringUtils;
import com.ralveto.web.OS;
import com.ralveto.web.PaymentPlan;
import com.ralveto.web.RegisterRequest;

import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class RemindRegisterActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_remind_register);
		// Written on every onCreate, so it holds the time of the latest opening, recreations
		// included.
		Preferences.setDate(this, "REMIND_OPEN_DATE", new Date());
		getBackTextView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing without setResult leaves the caller with the default canceled result,
				// which is how this path differs from the login link.
				finish();
			}
		});
		getRegister().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		getLoginLink().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// result code asking the caller to show the login screen
				setResult(21001);
				finish();
			}
		});
	}

	private void save() {
		final RegisterRequest req = new RegisterRequest();
		req.setName(StringUtils.trimToNull(getName().getText()));
		req.setFirstName(StringUtils.trimToNull(getFirstName().getText()));
		req.setLastName(StringUtils.trimToNull(getLastName().getText()));
		// Convert common typos
		req.setEmail(StringUtils.trimToNull(StringUtils.remove(StringUtils.trimToEmpty(getEmail().getText()).toLowerCase(), ' ').replace("..", ".")));
		req.setPassword(StringUtils.trimToNull(getPassword().getText()));
		req.setReferralCode(StringUtils.trimToNull(getReferralCode().getText()));
		// Checks run in order and the first failure wins, the same as in RegisterFragment; a
		// password under six characters is rejected.
		String msg = null;
		if (req.getEmail() == null || !StringUtils.isValidEmail(req.getEmail())) {
			msg = "Valid Email";
		} else if (req.getFirstName() == null) {
			msg = "First Name";
		} else if (req.getLastName() == null) {
			msg = "Last Name";
		} else if (req.getPassword() == null || req.getPassword().length() < 6) {
			msg = "Password (at least 6 characters long)";
		}
		// Unlike RegisterFragment, the button's look is not changed before validating, so a failed
		// check needs nothing restored.
		if (msg != null) {
			TripLogViewUtils.alert(this, "Invalid " + msg, "Please enter " + msg, null);
			return;
		}
		if (req.getName() == null) {
			req.setName(req.getFirstName() + " " + req.getLastName());
		}
		req.setEmail(req.getEmail().toLowerCase());
		req.setPassword(DigestUtils.hash(req.getEmail() + req.getPassword(), "SHA1"));
		req.setLocale(Locale.getDefault());
		req.setTimeZone(TimeZone.getDefault());

		req.setDeviceEmail(AndroidUtils.getDevicePrimaryEmail(this));
		req.setOs(OS.AN2);

		// The network call runs off the main thread; the success path leaves the button disabled
		// until the dialog finishes the activity.
		ViewUtils.runBackground(this, new Runnable() {
			@Override
			public void run() {
				try {
					Api.register(RemindRegisterActivity.this, req);
					CommonPreferences.setUserEmail(RemindRegisterActivity.this, req.getEmail());
					CommonPreferences.setWebPassword(RemindRegisterActivity.this, req.getPassword());
					CommonPreferences.setPaymentPlan(RemindRegisterActivity.this, PaymentPlan.BUSINESS);

					ViewUtils.alertOnMainThread(RemindRegisterActivity.this, "Successfully Registered", "You have successfully registered a web account.\n\nPlease continue to sync data. After this first time, the app will keep syncing data with the web.",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									TransferFragment.pushData(RemindRegisterActivity.this, null);
									// The screen closes only after the user dismisses the dialog
									// and the data push has been started.
									finish();
								}
							});
				} catch (Exception e) {
					TripLogViewUtils.showErrorMessageOnMainThread(RemindRegisterActivity.this, "Registration failed", "Registration failed.", e);
					ViewUtils.runOnMainThread(RemindRegisterActivity.this, new Runnable() {
						@Override
						public void run() {
							// Re-enabled on the main thread so the user can correct the form and
							// retry after a failed request.
							getRegister().setEnabled(true);
						}
					});
				}
			}
		});
		// Disabled right after posting the job, so a second tap cannot send a duplicate
		// registration while the first is pending.
		getRegister().setEnabled(false);
	}

	private TextView getBackTextView() {
		return findViewById(R.id.tv_remind_register_title);
	}

	private EditTextWithHint getEmail() {
		return findViewById(R.id.etwh_remind_register_email);
	}

	private EditTextWithHint getPassword() {
		return findViewById(R.id.etwh_remind_register_password);
	}

	private EditTextWithHint getName() {
		return findViewById(R.id.etwh_remind_register_company_name);
	}

	private EditTextWithHint getFirstName() {
		return findViewById(R.id.etwh_remind_register_first_name);
	}

	private EditTextWithHint getLastName() {
		return findViewById(R.id.etwh_remind_register_last_name);
	}

	private EditTextWithHint getReferralCode() {
		return findViewById(R.id.etwh_remind_register_referral_code);
	}

	private Button getRegister() {
		return findViewById(R.id.btn_remind_register_submit);
	}

	private TextView getLoginLink() {
		return findViewById(R.id.tv_remind_register_login);
	}

}
