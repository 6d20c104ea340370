/*
 * Builds the general settings screen and a static user-account dialog. onCreate loads the
 * preference XML and wires the floating-window checkbox: turning it on under Android M or later
 * without overlay permission stores false and opens the system permission screen, and
 * onActivityResult then re-reads the permission to set the checkbox and the stored flag.
 * setupEmailAccount can be called from any FragmentActivity. It saves the email, checks a
 * four-part license key against a serial derived from the email, and can pass the password to
 * checkWebLogin, which verifies it in a background job and reports through main-thread alerts.
 */
package com.ralveto.triplog.module.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TableRow;

import androidx.fragment.app.FragmentActivity;

import com.brinedex.triplog.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.appshared.web.AbstractSyncResponse;
import com.ralveto.appshared.web.Sync;
import com.ralveto.appshared.web.SyncJob;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.AuditTrail;
import com.ralveto.triplog.module.transfer.TransferFragment;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.util.DigestUtils;
import com.ralveto.util.ObjectUtils;
import com.ralveto.util.StringUtils;

/**
 * A framework PreferenceFragment, so every preference is found through findPreference with its key
 * text from string resources.
 */
public class SettingsGeneralFragment extends PreferenceFragment {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before getFloatingWindowOption, because that lookup searches the hierarchy
		// inflated here and finds nothing before it.
		addPreferencesFromResource(R.xml.settingsgeneral);
		final Activity activity = getActivity();
		// Shows the stored flag, not the live permission; onActivityResult corrects it from
		// Settings.canDrawOverlays after the permission screen.
		getFloatingWindowOption().setChecked(
				Preferences.isFloatingWindowEnable(activity));
		getFloatingWindowOption().setOnPreferenceChangeListener(
				new Preference.OnPreferenceChangeListener() {
					@Override
					public boolean onPreferenceChange(Preference preference,
							Object newValue) {
						// Turning the option off needs no permission, so the flag is stored and
						// true lets the checkbox change.
						if (!((Boolean) newValue)) {
							Preferences.setFloatingWindowEnable(activity, false);
							return true;
						} else {
							// Only M or later without the permission takes the request path;
							// otherwise the option is enabled at once.
							if (AndroidUtils.onOrAbove(Build.VERSION_CODES.M)
									&& !Settings.canDrawOverlays(activity)) {
								// The flag stays false until permission is granted, and returning
								// false keeps the checkbox unchecked while the system screen is
								// open.
								Preferences.setFloatingWindowEnable(activity, false);
								// 3002: request code for the overlay permission screen
								startActivityForResult(
										new Intent(
												Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
												Uri.parse("package:"
														+ activity
																.getPackageName())),
										3002);
								return false;
							} else {
								Preferences.setFloatingWindowEnable(activity, true);
								return true;
							}
						}
					};
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the overlay request is handled, and the version check guards
		// Settings.canDrawOverlays, which exists from M on.
		if (requestCode == 3002
				&& AndroidUtils.onOrAbove(Build.VERSION_CODES.M)) {
			// The checkbox follows the real permission state. The stored flag is only ever raised
			// here, because onPreferenceChange already stored false before the request.
			getFloatingWindowOption().setChecked(
					Settings.canDrawOverlays(getActivity()));
			if (getFloatingWindowOption().isChecked()) {
				Preferences.setFloatingWindowEnable(getActivity(), true);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Returns early when the activity is finishing, so no dialog is attached to a closing window.
	 */
	public static void setupEmailAccount(final FragmentActivity activity) {
		if (activity.isFinishing())
			return;
		final View v = activity.getLayoutInflater().inflate(
				R.layout.email_license_dialog, null);
		// The dialog is prefilled from stored values, and the two checkboxes reflect the current
		// login and license state.
		getEmailAccount(v).setText(CommonPreferences.getUserEmailWithDefault(activity));
		getWebPassword(v).setText(CommonPreferences.getWebPassword());
		getWebPasswordCheck(v).setChecked(CommonPreferences.isLoggedIn(activity));
		getLicenseKeyCheck(v).setChecked(Preferences.isLicenseValidated(activity));
		// This listener is attached after the initial setChecked, so the key rows start with the
		// layout's own visibility. INVISIBLE keeps their space when hidden.
		getLicenseKeyCheck(v).setOnCheckedChangeListener(
				new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton button, boolean checked) {
						getLicenseKeyRow1(v).setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
						getLicenseKeyRow2(v).setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
					}
				});
		// There is no cancel button; only OK saves anything, and dismissing the dialog drops all
		// edits.
		new AlertDialog.Builder(activity).setTitle("User Account")
				.setView(v)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// If MyUtils.treatEmail returns an empty email, the whole save stops,
						// including the license check and the web login.
						String email = MyUtils.treatEmail(getEmailAccount(v).getText());
						if (StringUtils.isEmpty(email)) {
							return;
						}
						// Each part is trimmed; when all four are empty, only the email is being
						// edited.
						String key1 = StringUtils.trimToEmpty(getLicenseKey1(v).getText().toString());
						String key2 = StringUtils.trimToEmpty(getLicenseKey2(v).getText().toString());
						String key3 = StringUtils.trimToEmpty(getLicenseKey3(v).getText().toString());
						String key4 = StringUtils.trimToEmpty(getLicenseKey4(v).getText().toString());						
						String originalEmail = CommonPreferences.getUserEmail();
						boolean changeEmail = !ObjectUtils.equals(email, originalEmail);
						if (key1.length() == 0 && key2.length() == 0 && key3.length() == 0
								&& key4.length() == 0) {
							// With no key entered, the email is saved unless a validated license
							// would move to a different address. In that case the old email stays
							// and the user is asked for the new key.
							if (!Preferences.isLicenseValidated(activity) || !changeEmail) {
								CommonPreferences.setUserEmail(activity, email);
							} else {
								TripLogViewUtils
										.alert(
												activity,
												"License Key",
												"If you change the email address, please also enter the new license key.",
												null);
							}
						} else {
							// When any key part is entered, the email is saved first, so it is
							// kept even if the key then fails.
							CommonPreferences.setUserEmail(activity, email);
							// Parts are joined with hyphens (parts A, B, C and D give A-B-C-D) and
							// compared case-insensitively with the serial generated from the
							// email.
							String input = key1 + "-" + key2 + "-" + key3 + "-" + key4;
							String code = DigestUtils.generateSerialNumber(email);
							if (code.equalsIgnoreCase(input)) {
								Preferences.setLicenseValidated(activity, true);
								TripLogViewUtils.alert(activity, "Thank you",
										"The license key is valid. All features have been unlocked.",
										null);
							} else {
								// A failed check clears any earlier validation, even one made for
								// the same email.
								Preferences.setLicenseValidated(activity, false);
								TripLogViewUtils
										.alert(
												activity,
												"Licence Key Invalid",
												"The email address is good, but the license key is invalid. Please email us for assistance.",
												null);							
							}
						}
						// The stored password is cleared on every accepted save before the
						// optional check. With the box unchecked, or a failed login, no password
						// remains stored.
						CommonPreferences.setWebPassword(activity, null);
						if (getWebPasswordCheck(v).isChecked()) {
							checkWebLogin(activity, email,
									getWebPassword(v).getText().toString(), null);
						}
					}
				}).show();
		// Logged as soon as the dialog is shown, not when the user confirms.
		AuditTrail.addAuditTrail(activity, AuditTrail.AuditTrailType.PopupMessage, "User Account");
	}


	/**
	 * Hashes the password, verifies it with Sync.checkLogin in a background SyncJob, and stores
	 * the hash only after a successful status; all feedback goes through main-thread helpers.
	 */
	private static void checkWebLogin(final FragmentActivity activity, final String email,
			final String originalPassword, final Runnable successCallback) {
		final String password = StringUtils.trimToEmpty(originalPassword);
		final String passwordHashed;
		// a 40-character value is taken as an already hashed password
		if (password.length() == 40) {
			passwordHashed = password;
		} else {
			// The hash input is email followed by password, so email E and password P hash the
			// string E+P. A hex SHA-1 digest is 40 characters long, which matches the length check
			// above.
			passwordHashed = DigestUtils.hash(email + password, "SHA1");
		}
		ViewUtils.runBackground(activity, new SyncJob() {
			@Override
			public void run() {
				AbstractSyncResponse.SyncStatus status;
				// Any exception, such as a network failure, is reported and returns, leaving the
				// stored password cleared.
				try {
					status = Sync.checkLogin(activity, email, passwordHashed);
				} catch (Exception e) {
					TripLogViewUtils
							.showErrorMessageOnMainThread(
									activity,
									"Network Issue",
									"Cannot verify username/password due to network problem. Please connect to Internet and try again.",
									e);
					return;
				}
				// A failed login shows the status-specific title and message and stores nothing.
				if (AbstractSyncResponse.SyncStatus.loginFailed(status)) {
					ViewUtils.alertOnMainThread(activity, AbstractSyncResponse.SyncStatus.getTitle(activity, status),
							AbstractSyncResponse.SyncStatus.getMessage(status, activity), null);
					return;
				}
				CommonPreferences.setWebPassword(activity, passwordHashed);
				// APP_ONLY still counts as a valid login and keeps the hash, but it skips the
				// web-account notice and the sync prompt.
				if (status != AbstractSyncResponse.SyncStatus.APP_ONLY) {
					ViewUtils
							.alertOnMainThread(
									activity,
									"TripLog Web Account Validated",
									"You have logged in to TripLog Web. For your protection, the password will be encrypted.\n\n"
											+ "Please continue to sync data. After this first time, the app will keep syncing data with the web.",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog, int which) {
											// The sync starts only when the user taps the notice's
											// button.
											TransferFragment.syncData(activity, null);
										}
									});
				}
				// Runs on the main thread after any successful login, whether or not the notice
				// was shown.
				if (successCallback != null) {
					ViewUtils.runOnMainThread(activity, successCallback);
				}
			}
		});
	}

	/**
	 * These lookups search the view passed in, so they must get the dialog view inflated in
	 * setupEmailAccount.
	 */
	private static EditText getEmailAccount(View v) {
		return (EditText) v.findViewById(R.id.txt_email_account);
	}
	
	private static CheckBox getLicenseKeyCheck(View v) {
		return (CheckBox) v.findViewById(R.id.chk_license_key);
	}
	private static TableRow getLicenseKeyRow1(View v) {
		return (TableRow) v.findViewById(R.id.row_license_key_1);
	}
	private static TableRow getLicenseKeyRow2(View v) {
		return (TableRow) v.findViewById(R.id.row_license_key_2);
	}	
	private static EditText getLicenseKey1(View v) {
		return (EditText) v.findViewById(R.id.txt_license_1);
	}
	private static EditText getLicenseKey2(View v) {
		return (EditText) v.findViewById(R.id.txt_license_2);
	}
	private static EditText getLicenseKey3(View v) {
		return (EditText) v.findViewById(R.id.txt_license_3);
	}
	private static EditText getLicenseKey4(View v) {
		return (EditText) v.findViewById(R.id.txt_license_4);
	}	

	private static CheckBox getWebPasswordCheck(View v) {
		return (CheckBox) v.findViewById(R.id.chk_web_password);
	}

	private static EditText getWebPassword(View v) {
		return (EditText) v.findViewById(R.id.txt_web_password);
	}

	/**
	 * Finds the checkbox by the enable_floating_window key text; it only works after
	 * addPreferencesFromResource in onCreate.
	 */
	private CheckBoxPreference getFloatingWindowOption() {
		return (CheckBoxPreference) findPreference(getText(R.string.enable_floating_window));
	}
}
