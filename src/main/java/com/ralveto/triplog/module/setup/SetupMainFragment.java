/*
 * Runs the email-and-password sign-in screen of setup. It binds the login layout, checks
 * credentials on a background thread through Sync, and on success stores the email and hashed
 * password, registers for push messages, refreshes the payment plan, and then either opens the
 * main screen or pulls the account's data first. Emails that CommonPreferences marks as needing
 * SSO go to ExternalLoginActivity instead, whose result comes back through onActivityResult.
 * Network and data work runs through ViewUtils.runBackground or a progress-dialog job, and UI
 * changes from those threads are posted back to the main thread. The isBack and isClickLoginBtn
 * flags coordinate focus changes and permission callbacks with the login button.
 */
package com.ralveto.triplog.module.setup;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brinedex.triplog.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.appshared.web.AbstractSyncResponse;
import com.ralveto.appshared.web.Api;
import com.ralveto.appshared.web.Sync;
import com.ralveto.appshared.web.SyncJob;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.AuditTrail;
import com.ralveto.triplog.domain.BillingProduct;
import com.ralveto.triplog.module.externallogin.ExternalLoginActivity;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.notification.MessageReceivingService;
import com.ralveto.triplog.module.transfer.BackupRestore;
import com.ralveto.triplog.tutorial.TutorialPageActivity;
import com.ralveto.triplog.tutorial.TutorialSettingActivity;
import com.ralveto.triplog.util.CrashLogger;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.triplog.util.PermisionUtils;
import com.ralveto.triplog.util.SharedPreferencesUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.views.MyShareLoginView;
import com.ralveto.type.DateRange;
import com.ralveto.util.DateUtils;
import com.ralveto.util.DigestUtils;
import com.ralveto.util.StringUtils;
import com.ralveto.web.LoginResponse;
import com.ralveto.web.PaymentPlan;

import java.util.Date;

/**
 * Finishes its host activity when it hands off to registration, when the title is tapped, and
 * after a successful SSO result.
 */
public class SetupMainFragment extends Fragment implements View.OnClickListener {
	/**
	 * Inflated root set in onCreateView; every getX accessor looks up its child here, so none may
	 * be called before onCreateView.
	 */
	View view;
	/**
	 * Host activity captured in onCreateView and used as the context for dialogs, intents and
	 * preferences, including from background jobs.
	 */
	FragmentActivity activity;
	/**
	 * When true, the email focus listener does not launch SSO; onClick raises it only while
	 * clearing focus for the login button, and login() leaves it raised after launching SSO
	 * itself.
	 */
	boolean isBack=false;
	private MyShareLoginView mslv_share_login;
	/**
	 * Shown only in the MBurse flavor, hidden otherwise; see initLoginBtn.
	 */
	private View tv_;
	private TextView tv_setup_haveacount;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_setup_login, container, false);
		activity = getActivity();
		prepareView();
		return view;
	}

	private void prepareView() {
		initLoginBtn();

		tv_setup_haveacount= (TextView)view.findViewById(R.id.tv_setup_haveacount);
		String str = "No account? Create account";
		SpannableString spanString = new SpannableString(str);
		ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#4286f5"));
		// "No account?" is 11 characters, so the span runs from index 11 to the end and colors "
		// Create account" (leading space included); changing the text means changing this start.
		int start = 11;
		int end = spanString.length();
		spanString.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		tv_setup_haveacount.setText(spanString);
		tv_setup_haveacount.setOnClickListener(this);
		getTitle().setOnClickListener(this);
		getLoginButton().setOnClickListener(this);
		getForgotPassword().setOnClickListener(this);
		getEmail().setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Acts only when focus is lost and isBack is false, so focus lost because of the
				// login button, or after SSO was already launched, is ignored.
				if (!hasFocus&&!isBack) {
					// Processed with treatEmail exactly as login() does, so both paths test the
					// same value against requiresSSO.
					String email=MyUtils.treatEmail(getEmail().getText());
					if (CommonPreferences.requiresSSO(email)) {
						Intent intent=new Intent(activity,ExternalLoginActivity.class).putExtra(Intent.EXTRA_EMAIL, email);
						startActivityForResult(intent, ExternalLoginActivity.EXTERNAL_LOGIN_REQUEST_CODE);
					}
				}
			}
		});
	}
	/**
	 * Set when the login button starts a permission check, so onRequestPermissionsResult can tell
	 * a login result from one requested by the share-login view; cleared when that result arrives.
	 */
	private boolean isClickLoginBtn = false;
	private void initLoginBtn() {
		mslv_share_login = (MyShareLoginView) view.findViewById(R.id.mslv_share_login);
		tv_ = view.findViewById(R.id.tv_);
		// Registers this fragment with the share-login view in Login mode; its activity and
		// permission results are forwarded from this fragment's callbacks.
		mslv_share_login.setLoginCall(this , activity, MyShareLoginView.ShareRunMode.Login);
		tv_.setVisibility((FlavorUtils.isMBurse() ? View.VISIBLE : View.GONE));
	}

	@Override
	public void onClick(final View v) {
		// Clearing focus on the email field fires its focus listener; for the login button isBack
		// is held true during the clear so the listener skips SSO, because login() makes its own
		// SSO check, and then the old value is restored.
		boolean back = isBack;
		if (v.getId() == R.id.btn_setup_login) isBack = true;
		getEmail().clearFocus();
		getPassword().clearFocus();
		isBack = back;
		switch (v.getId()) {
		case R.id.btn_setup_login:
			isClickLoginBtn = true;
			MyUtils.hideInput(activity);
			// When verifyPermissions returns false, login is not started here but resumes from
			// onRequestPermissionsResult, with isClickLoginBtn still set.
			if (!PermisionUtils.verifyPermissions(activity, this, true)) return;
			login();
			break;
		case R.id.tv_setup_haveacount:
			Intent intent=new Intent(activity,RegisterFirstActivity.class);
			startActivity(intent);
			// Finished so back from registration does not return to this screen.
			activity.finish();
			break;
		case R.id.btn_setup_forgot_password:
			forgotPwd();
			break;
		case R.id.tv_setup_login_title:
			activity.finish();
			break;

		default:
			break;
		}
	}

	private void login() {
		// Fields are read fresh on every attempt; an SSO email skips the password checks entirely.
		final String finalEmail=MyUtils.treatEmail(getEmail().getText());
		if (CommonPreferences.requiresSSO(finalEmail)) {
			// Stays true so losing focus while leaving for ExternalLoginActivity does not launch
			// it a second time.
			isBack=true;
			Intent intent=new Intent(activity,ExternalLoginActivity.class).putExtra(Intent.EXTRA_EMAIL, finalEmail);
			startActivityForResult(intent, ExternalLoginActivity.EXTERNAL_LOGIN_REQUEST_CODE);
			return;
		}
		final String password = StringUtils.trimToEmpty(getPassword().getText().toString());
		// Both values must be non-empty after processing; otherwise an alert is shown and the
		// button was never disabled.
		if (finalEmail.length() == 0||password.length()==0) {
			TripLogViewUtils.alert(activity, "Blank email or password", "Please enter the email and password.", null);
			return;
		}

		// Disabled for the whole check; the network-error, failed-login and success paths of
		// checkWebLogin each re-enable it through setButtonEnable.
		setButtonEnable(getLoginButton(), false);
		// Check user defined login information validation.
		checkWebLogin(activity, finalEmail, password, new Runnable() {
			// Runs on checkWebLogin's background thread after the hashed password is stored, so
			// the email is saved here and the UI steps are posted to the main thread.
			@Override
			public void run() {
				CommonPreferences.setUserEmail(activity, finalEmail);
				MessageReceivingService.sendRegistrationToServer(activity);

				ViewUtils.runOnMainThread(activity, new Runnable() {
					@Override
					public void run() {
						// refreshPayment may go back to the network and finish later, so
						// refreshLogin can leave the screen before the plan is updated.
						refreshPayment();
						refreshLogin();
						CrashLogger.sendLoginEvent(activity);
						setButtonEnable(getLoginButton(), true);
					}
				});
			}
		});
	}

	private void refreshLogin() {
		// The boolean "configSwitchAccount" in the "config" preferences selects the path: when
		// set, MainActivity opens on its backup/sync page with no pull; otherwise pullData
		// replaces the local data.
		boolean config = SharedPreferencesUtils.getBoolean(activity, "config", "configSwitchAccount");
		if (config) {
			startMainActivity(true);
		}else {
			pullData();
		}
	}

	private void startMainActivity(boolean isSwitchAccout) {
		// EULA acceptance is recorded before any start of MainActivity from this screen.
		CommonPreferences.setEulaAccepted(activity);
		// Start MainActivity.
		Intent intent = new Intent(activity, MainActivity.class);
		// Switch-account opens the BackupDataSync page and keeps this activity; the normal path
		// finishes it in the MBurse flavor, or otherwise stacks TutorialPageActivity with "exist"
		// set on top of MainActivity.
		if (isSwitchAccout) {
			intent.putExtra(MainActivity.Page.class.getName(), MainActivity.Page.BackupDataSync);
			startActivity(intent);
		}else {
			startActivity(intent);
			if (FlavorUtils.isMBurse()) {
				activity.finish();
			}else {
				intent=new Intent(activity,TutorialPageActivity.class);
				intent.putExtra("exist",true);
				startActivity(intent);
			}
		}
	}

	/** Check user provided login information. */
	private void checkWebLogin(FragmentActivity activity, final String finalEmail, String password, final Runnable onSuccess) {
		// The password is trimmed again and hashed together with the email, so the same password
		// gives a different digest for each email; the digest is what is sent and later stored.
		password = StringUtils.trimToEmpty(password);
		final String finalPassword = DigestUtils.hash(finalEmail + password, "SHA1");
		ViewUtils.runBackground(activity, new SyncJob() {
			public void run() {
				AbstractSyncResponse.SyncStatus status;
				try {
					// Any exception from the check is reported as a network problem, and the
					// button is re-enabled.
					status = Sync.checkLogin(activity, finalEmail, finalPassword);
				}
				catch (Exception e) {
					setButtonEnable(getLoginButton(), true);
					TripLogViewUtils.showErrorMessageOnMainThread(activity, "Network Issue",
							"Cannot verify username/password due to network problem. Please connect to Internet and try again.", e);
					return;
				}
				// SUSPENDED gets its own dialog offering to continue or upgrade; every other
				// failed status gets an alert built from that status's title and message.
				if (AbstractSyncResponse.SyncStatus.loginFailed(status)) {
					setButtonEnable(getLoginButton(), true);
					if (status == AbstractSyncResponse.SyncStatus.SUSPENDED) {
						showSuspendedMsg(finalEmail,finalPassword);
					}else {
						ViewUtils.alertOnMainThread(activity, AbstractSyncResponse.SyncStatus.getTitle(activity, status),
								AbstractSyncResponse.SyncStatus.getMessage(status, activity), null);
					}
				}else {
					// Only a status that is not a failure stores the hashed password and runs
					// onSuccess.
					CommonPreferences.setWebPassword(activity, finalPassword);
					if (onSuccess != null) onSuccess.run();
				}
			}
		});
	}

	private void showSuspendedMsg(final String email, final String password) {
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// One listener logs in anyway through suspendedLogin; the other clears focus,
				// dismisses the dialog and opens the payment flow.
				ViewUtils.twoButtonDialog(activity,
						AbstractSyncResponse.SyncStatus.getTitle(activity, AbstractSyncResponse.SyncStatus.SUSPENDED),
						AbstractSyncResponse.SyncStatus.getMessage(AbstractSyncResponse.SyncStatus.SUSPENDED, activity),
						"Continue with free plan", "Upgrade", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						suspendedLogin(dialog,email,password);
					}
				}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						getEmail().clearFocus();
						getPassword().clearFocus();
						dialog.dismiss();
						onPaymentButtonClick();
					}
				});

			}
		});
	}

	/**
	 * Stores the credentials that checkWebLogin did not store for a suspended account, registers
	 * for messages, then on the main thread refreshes the plan and opens MainActivity.
	 */
	private void suspendedLogin(final DialogInterface dialog, final String email,  final String password) {
		ViewUtils.runBackground(activity, new Runnable() {
			@Override
			public void run() {
				CommonPreferences.setWebPassword(activity, password);
				CommonPreferences.setUserEmail(activity, email);
				MessageReceivingService.sendRegistrationToServer(activity);

				ViewUtils.runOnMainThread(activity, new Runnable() {
					@Override
					public void run() {
						refreshPayment();
						setButtonEnable(getLoginButton(), true);
						if (dialog != null) { dialog.dismiss(); }
						// Goes straight to the normal MainActivity start, skipping refreshLogin
						// and its data pull.
						startMainActivity(false);
					}
				});
			}
		});
	}

	private void onPaymentButtonClick() {
		final String email = CommonPreferences.getUserEmail();
		final String password = CommonPreferences.getWebPassword();
		// Uses stored credentials, not the fields; after a suspended login neither has been saved
		// by this screen unless it was saved earlier, so the register-or-pay dialog is shown.
		if (StringUtils.isEmpty(email) || StringUtils.isEmpty(password)) {
			new AlertDialog.Builder(activity).setTitle("Register and pay online")
			.setMessage("If you have never had a TripLog web account before, please register a new account. "
					+ "You will have " + Preferences.TRIAL_DAYS + "-day FREE trial of the web service. "
					+ "You can decide what to pay later.\n\n"
					+ "If your TripLog account is suspended, please make payment online first, "
					+ "then come back and log in.")
					.setPositiveButton("Register new account", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							Intent intent=new Intent(activity,GetStartedActivity.class);
							startActivity(intent);
						}
					})
					.setNeutralButton("Pay online", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Opens the server login URL with the stored email and password, and
							// with originalUri set to /billing so the browser ends on billing
							// after login.
							ViewUtils.openUrl(activity, Sync.getServerUrl(activity, "/security/login?email=") + StringUtils.trimToEmpty(email)
									+ "&password=" + StringUtils.trimToEmpty(password) + "&originalUri=/billing");
						}
					})
					.setNegativeButton(android.R.string.cancel, null).show();
		}else {
			// With both credentials stored, the same billing URL is opened directly, with no
			// dialog.
			ViewUtils.openUrl(activity, Sync.getServerUrl(activity, "/security/login?email=") + StringUtils.trimToEmpty(email)
					+ "&password=" + StringUtils.trimToEmpty(password) + "&originalUri=/billing");
		}
	}

	private void pullData() {
		// The job runs behind a progress dialog.
		ViewUtils.showProgressDialog(activity, "Pull data from the web", "Please wait... This could take up to a few minutes.", new SyncJob() {
			public void run() {
				try {
					// Order matters: a local backup is taken before wipeOutData clears the local
					// data, then an audit entry is added and Sync.sync fills the emptied store.
					BackupRestore.backup(activity, false);
					BackupRestore.wipeOutData(activity, false);
					AuditTrail.addAuditTrail(activity, AuditTrail.AuditTrailType.AutoDataSync, "login");
					Sync.sync(activity);

					ViewUtils.runOnMainThread(activity, new Runnable() {
						public void run() {
							// Navigation is skipped if the host is finishing, and any exception
							// from starting the activities is swallowed.
							if (!activity.isFinishing()) {
								try {
									startMainActivity(false);
								}
								catch (Exception e) {}
							}
						}
					});
				}
				catch (Exception e) {
					// On any failure in backup, wipe or sync, an error is shown and no navigation
					// happens.
					TripLogViewUtils.showErrorMessageOnMainThread(activity, "Pull Data Failed", "Oops. Something went wrong during data push.", e);
				}
			}
		});
	}

	/** Check web subscribed plans. */
	private void refreshPayment() {
		// Without stored credentials, the plan is built locally in priority order: validated
		// license, then cloud storage subscription, then a power-user or executive package
		// purchase, then the install-time trial; the first three give PERSONAL.
		if (StringUtils.isEmpty(CommonPreferences.getUserEmail()) || StringUtils.isEmpty(CommonPreferences.getWebPassword())) {
			LoginResponse response=new LoginResponse();
			if (Preferences.isLicenseValidated(activity)) {
				response.setPlan(PaymentPlan.PERSONAL);
				response.setNextBillDate(DateUtils.getDate(2099,7,1));
			}else {
				DateRange cloudStorageSubscribedPeriod = BillingProduct.getCloudStorageSubscribedPeriod(activity);
				if (cloudStorageSubscribedPeriod!=null) {
					response.setPlan(PaymentPlan.PERSONAL);
					response.setNextBillDate(cloudStorageSubscribedPeriod.getEndExclusive());
				}else {
					boolean bPaySpecialPackage = Preferences.isPurchased(activity, BillingProduct.power_user_package) || Preferences.isPurchased(activity, BillingProduct.executive_package);
					if (bPaySpecialPackage) {
						response.setPlan(PaymentPlan.PERSONAL);
						response.setNextBillDate(DateUtils.getDate(2099,7,1));
					}else {
						// 86,400,000 ms is one day, so the trial ends at install time plus
						// TRIAL_DAYS × 86,400,000 ms; before that moment it is a PERSONAL trial,
						// and from then on FREE.
						Date nextBillDate=new Date(AndroidUtils.getAppInstallTime(activity)+Preferences.TRIAL_DAYS*86400000L);
						boolean isBefore = new Date().before(nextBillDate);
						response.setTrial(isBefore);
						response.setPlan(isBefore?PaymentPlan.PERSONAL:PaymentPlan.FREE);
						response.setNextBillDate(nextBillDate);
					}
				}
			}
			// Marked admin before display, though displayPayment reads only the plan and the
			// locked flag.
			response.setAdmin(true);
			displayPayment(response);
			return;
		}
		ViewUtils.runBackground(activity, new Runnable() {
			public void run() {
				FragmentActivity context = activity;
				try {
					final LoginResponse resp = Api.login(context);
					// Login preferences are stored before the error check, so they are saved even
					// when the response carries an error.
					Preferences.storeLoginPref(context, resp);
					if (StringUtils.isNotEmpty(resp.getErrorMessage())) {
						// An error message clears the stored web password, so the next
						// refreshPayment takes the local path; the throw reuses the shared error
						// dialog.
						CommonPreferences.setWebPassword(context, null);
						throw new Exception(resp.getErrorMessage());
					}
					ViewUtils.runOnMainThread(context, new Runnable() {
						public void run() { displayPayment(resp); }
					});
				}
				catch (Exception e) {
					TripLogViewUtils.showErrorMessageOnMainThread(context, "Check Login Failed", "Something went wrong when verifying your account.", e);
				}
			}
		});

	}

	private void displayPayment(LoginResponse resp) {
		final PaymentPlan plan = resp.getPlan();
		// Plan and locked state are both persisted from the response and nothing else.
		CommonPreferences.setPaymentPlan(activity, plan);

		final boolean locked = resp.isLocked();
		Preferences.setUserLocked(activity, locked);
	}

	private void forgotPwd() {
		// Swaps in the "forgotpwd" fragment with a "left" transition through SetupActivity.
		SetupActivity.GotoFragment(getFragmentManager(), "forgotpwd", null, "left");
	}

	private void setButtonEnable(final View button, final boolean isEnable) {
		// Posted to the main thread so background jobs in checkWebLogin and its callbacks can call
		// it.
		ViewUtils.runOnMainThread(activity, new Runnable() {
			@Override
			public void run() {button.setEnabled(isEnable);}
		});
	}

	/**
	 * Each accessor looks its view up again on every call rather than caching it.
	 */
	private TextView getTitle() { return (TextView) view.findViewById(R.id.tv_setup_login_title); }    
	private EditText getEmail() { return (EditText) view.findViewById(R.id.txt_setup_email); }
	private EditText getPassword() { return (EditText) view.findViewById(R.id.txt_setup_password); }
	private Button getLoginButton() { return (Button) view.findViewById(R.id.btn_setup_login); }
	private TextView getForgotPassword() { return (TextView) view.findViewById(R.id.btn_setup_forgot_password); }

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Forwarded first, so the share-login view sees every result, including the SSO one.
		mslv_share_login.onActivityResult(requestCode,resultCode,intent,activity);
		// SSO success skips checkWebLogin and the data pull: it opens TutorialSettingActivity and
		// finishes the host, and a failed start is ignored so finish still runs.
		if (requestCode==ExternalLoginActivity.EXTERNAL_LOGIN_REQUEST_CODE&&resultCode==ExternalLoginActivity.EXTERNAL_LOGIN_RESULT_SUCCESS&&!activity.isFinishing()) {
			try {
				Intent intentTmp=new Intent(activity,TutorialSettingActivity.class);
				startActivity(intentTmp);
			} catch (Exception e) {
			}
			activity.finish();
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// When the login button did not start the request, the result belongs to the share-login
		// view.
		if (!isClickLoginBtn) {
			mslv_share_login.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
			return;
		}
		isClickLoginBtn = false;
		// A result of 1 retries login with the current fields; -1 opens TutorialPageActivity with
		// "exist" and finishes; any other value leaves the screen as it is.
		int res = PermisionUtils.loginPermissionsResult(requestCode, permissions, grantResults);
		if (res == 1) {
			login();
		}else if (res == -1) {
			Intent intent=new Intent(activity,TutorialPageActivity.class);
			intent.putExtra("exist",true);
			startActivity(intent);
			activity.finish();
		}
	}
}
