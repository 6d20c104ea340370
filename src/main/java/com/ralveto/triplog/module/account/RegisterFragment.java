/*
 * Completes web registration with an email and password passed in the fragment arguments as a
 * serialized UserInfo under "object". The name, first and last name, referral code and country
 * come from the form. A click clears focus, shows the pressed button background, then validates
 * and builds a RegisterRequest on the main thread and sends it on a background thread. On success
 * the email, hashed password and a BUSINESS plan are saved in CommonPreferences and a dialog
 * starts a data push. On failure an error is shown and the button is re-enabled; both paths
 * restore the button background.
 */
package com.ralveto.triplog.module.account;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;

import com.brinedex.triplog.R;
import com.ralveto.Country;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.appshared.web.Api;
import com.ralveto.triplog.module.base.BaseMainFragment;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.transfer.TransferFragment;
import com.ralveto.triplog.util.CrashLogger;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.views.EditTextWithHint;
import com.ralveto.triplog.views.SpinnerView;
import com.ralveto.util.DigestUtils;
import com.ralveto.util.StringUtils;
import com.ralveto.web.OS;
import com.ralveto.web.PaymentPlan;
import com.ralveto.web.RegisterRequest;

import java.io.Serializable;
import java.util.Locale;
import java.util.TimeZone;

public class RegisterFragment extends BaseMainFragment {
	View mView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setActionbarBack("Register", 2);
		setActionButton(0);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_account_register, container, false);

		// With no arguments userInfo is null, so email and password become null and validation
		// stops at "Valid Email".
		Bundle argument = getArguments();
		if (argument != null) {
			// The "object" argument must be a UserInfo or null; any other type makes this cast
			// throw.
			userInfo = (UserInfo) argument.get("object");
		} else {
			userInfo = null;
		}

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(), R.layout.simple_spinner_item, Country.toStringArray());
		adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		getCountrySpinner().setAdapter(adapter);
		// Preselects the default country by its full name; onRegisterButtonClick reads the chosen
		// item back through Country.fromFullName.
		getCountrySpinner().setSelection(Country.getDefaultCountry().fullName);

		getRegister().setOnClickListener(new imgSaveClickListener());
		return mView;
	}

	class imgSaveClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			getFirstName().clearFocus();
			getLastName().clearFocus();
			getName().clearFocus();
			getReferralCode().clearFocus();
			// The active background stays until the validation failure path or the background
			// job's finally block puts the normal one back.
			getRegister().setBackgroundResource(R.drawable.rounded_square_setup_blue_active);

			onRegisterButtonClick(v);
		}
	}

	/**
	 * Set on every onCreateView from the arguments, and null when none were given.
	 */
	private UserInfo userInfo;

	private void onRegisterButtonClick(final View v) {
		final RegisterRequest req = new RegisterRequest();
		req.setName(StringUtils.trimToNull(getName().getText()));
		req.setFirstName(StringUtils.trimToNull(getFirstName().getText()));
		req.setLastName(StringUtils.trimToNull(getLastName().getText()));
		req.setEmail(StringUtils.trimToNull(userInfo != null ? userInfo.getUserName() : null));
		req.setPassword(StringUtils.trimToNull(userInfo != null ? userInfo.getUserPwd() : null));
		req.setReferralCode(StringUtils.trimToNull(getReferralCode().getText()));
		String msg = null;
		// Checks run in order and the first failure wins; for example, a valid email with a blank
		// first name gives "Invalid First Name", and a five-character password such as "abc12"
		// fails the length check.
		if (req.getEmail() == null || !StringUtils.isValidEmail(req.getEmail())) {
			msg = "Valid Email";
		} else if (req.getFirstName() == null) {
			msg = "First Name";
		} else if (req.getLastName() == null) {
			msg = "Last Name";
		} else if (req.getPassword() == null || req.getPassword().length() < 6) {
			msg = "Password (at least 6 characters long)";
		}
		if (msg != null) {
			TripLogViewUtils.alert(activity, "Invalid " + msg, "Please enter " + msg, null);
			getRegister().setBackgroundResource(R.drawable.rounded_square_setup_blue);
			return;
		}
		// A blank name falls back to first plus last name, so "Ann" and "Lee" give "Ann Lee".
		if (req.getName() == null) {
			req.setName(req.getFirstName() + " " + req.getLastName());
		}
		// The email is lowercased before hashing, so addresses that differ only in case produce
		// the same hash.
		req.setEmail(req.getEmail().toLowerCase());
		req.setPassword(DigestUtils.hash(req.getEmail() + req.getPassword(), "SHA1"));
		// The device locale is the default; the country check below replaces it for a selected
		// non-USA country that has a locale.
		req.setLocale(Locale.getDefault());
		req.setTimeZone(TimeZone.getDefault());

		req.setDeviceEmail(AndroidUtils.getDevicePrimaryEmail(activity));
		req.setOs(OS.AN2);
		Country country = Country.fromFullName((String) getCountrySpinner().getSelectedItem());
		// An unmatched selection gives null, and USA keeps the device locale.
		if (country != null && country != Country.USA && country.locale != null) {
			req.setLocale(country.locale);
		}

		ViewUtils.runBackground(activity, new Runnable() {
			@Override
			public void run() {
				// The request and preference writes use getActivity() as captured here, while the
				// main-thread callbacks use the fragment's activity field.
				FragmentActivity activity = getActivity();
				try {
					Api.register(activity, req);
					CommonPreferences.setUserEmail(activity, req.getEmail());
					CommonPreferences.setWebPassword(activity, req.getPassword());
					// The BUSINESS plan is recorded locally only after Api.register returns
					// without throwing.
					CommonPreferences.setPaymentPlan(activity, PaymentPlan.BUSINESS);

					ViewUtils.alertOnMainThread(activity, "Successfully Registered", "You have successfully registered a web account.\n\nPlease continue to sync data. After this first time, the app will keep syncing data with the web.",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The data push starts only when the user dismisses the
									// success dialog.
									TransferFragment.pushData(RegisterFragment.this.activity, null);
								}
							});
				} catch (Exception e) {
					TripLogViewUtils.showErrorMessageOnMainThread(activity, "Registration failed", "Registration failed.", e);
					ViewUtils.runOnMainThread(RegisterFragment.this.activity, new Runnable() {
						@Override
						public void run() {
							// Only the failure path re-enables the button; after success it stays
							// disabled.
							v.setEnabled(true);
						}
					});
				} finally {
					// The finally block restores the normal background on both success and
					// failure.
					ViewUtils.runOnMainThread(RegisterFragment.this.activity, new Runnable() {
						@Override
						public void run() {
							getRegister().setBackgroundResource(R.drawable.rounded_square_setup_blue);
						}
					});
				}
			}
		});
		// Disabled right after posting the job, so repeated clicks cannot send duplicate
		// registrations.
		v.setEnabled(false);
	}

	private SpinnerView getCountrySpinner() {
		return mView.findViewById(R.id.sv_account_register_country);
	}

	private EditTextWithHint getName() {
		return mView.findViewById(R.id.etwh_account_register_company_name);
	}

	private EditTextWithHint getFirstName() {
		return mView.findViewById(R.id.etwh_account_register_first_name);
	}

	private EditTextWithHint getLastName() {
		return mView.findViewById(R.id.etwh_account_register_last_name);
	}

	private EditTextWithHint getReferralCode() {
		return mView.findViewById(R.id.etwh_account_register_referral_code);
	}

	private Button getRegister() {
		return mView.findViewById(R.id.btn_account_register_submit);
	}

	@Override
	public boolean onBackPressed() {
		CrashLogger.log("RegisterFragment.onBackPressed");
		backTo(new AccountFragment());
		return true;
	}

	/**
	 * Carries the email (userName) and password into this fragment through the "object" argument;
	 * Serializable lets it travel in a Bundle, and the fixed serialVersionUID keeps stored
	 * instances readable when the class changes.
	 */
	public static class UserInfo implements Serializable {
		private static final long serialVersionUID = 2353014276595687623L;

		private String userName;
		private String userPwd;

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getUserPwd() {
			return userPwd;
		}

		public void setUserPwd(String userPwd) {
			this.userPwd = userPwd;
		}

		@Override
		public String toString() {
			return "UserInfo [userName=" + userName + ", userPwd=" + userPwd + "]";
		}

	}

	@Override
	public MainActivity.Page getPage() {
		return null;
	}
}
