/*
 * Runs the registration screen of the setup flow: it fills a country spinner, and on submit it
 * stores country-based settings, prepares the local database and tax rates, and builds a
 * RegisterRequest from the form fields plus the email and password handed in earlier through
 * setEmail and setPwd. The request is sent on a background task; on success the credentials and
 * plan are saved, and after the user confirms, a backup and a sync push run under a progress
 * dialog before MainActivity is started. The register button is disabled while the request runs
 * and is re-enabled only if registration fails.
 */
package com.ralveto.triplog.module.setup;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.brinedex.triplog.R;
import com.ralveto.Country;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.appshared.web.Api;
import com.ralveto.appshared.web.Sync;
import com.ralveto.appshared.web.SyncJob;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.transfer.BackupRestore;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.views.EditTextWithHint;
import com.ralveto.triplog.views.SpinnerView;
import com.ralveto.util.AWSZone;
import com.ralveto.util.DigestUtils;
import com.ralveto.util.StringUtils;
import com.ralveto.web.OS;
import com.ralveto.web.PaymentPlan;
import com.ralveto.web.RegisterRequest;

import java.util.Locale;
import java.util.TimeZone;

public class SetupRegFragment extends Fragment {

	/**
	 * Inflated layout; every view getter below looks its view up in it, so none of them can be
	 * called before onCreateView has run.
	 */
	View mView;
	/**
	 * Set from outside through setEmail before submit; if it is still null, validation stops with
	 * the "Valid Email" alert.
	 */
	String email;
	String password;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_setup_register, container, false);
		
		prepareView();
		populateView();
		
		return mView;
	}
	
	private void prepareView(){
		getBackTextView().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Returns to the "setupmain" fragment of SetupActivity.
				SetupActivity.GotoFragment(getFragmentManager(), "setupmain", null, "right");
			}
		});
		
		getRegister().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Focus is cleared from all four text fields before save reads their contents.
				getFirstName().clearFocus();
				getLastName().clearFocus();
				getName().clearFocus();
				getReferralCode().clearFocus();
				save();
			}
		});
		
		getPricingLink().setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ViewUtils.openUrl(getActivity(), "https://app-vendor.example/pricing/")	;
			}
		});
	}
	
	private void populateView(){
	
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				getActivity(), R.layout.simple_spinner_item,
				Country.toStringArray());
		adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

		getCountrySpinner().setAdapter(adapter);
		// The spinner items are Country full names, which save turns back into a Country with
		// Country.fromFullName, so both sides must use the same full-name strings.
		getCountrySpinner().setSelection(Country.getDefaultCountry().fullName);
	}
	
	
	private void save(){
		// checkInfo only checks that first and last names are not empty; the fuller field checks
		// run further down.
		if(!checkInfo())
			return;
		
		// The EULA flag, the country settings, the database and the tax rates are all written
		// before the request fields are checked, so an early return for a bad email or password
		// still leaves them in place.
		CommonPreferences.setEulaAccepted(getActivity());
		
		Country country = Country.fromFullName((String)getCountrySpinner().getSelectedItem());

		CommonPreferences.setCountry(getActivity(), country);
		// The country's own zone is used when it has one; otherwise the zone is picked from the
		// device's default time zone.
		CommonPreferences.setAWSZone(getActivity(),
                country.awsZone != null ? country.awsZone : AWSZone.getClosest(TimeZone.getDefault()));
		
		CommonPreferences.setCurrencySymbol(getActivity(), country.currencySymbol);
		Preferences.setShortDateFormat(getActivity(), country.shortDateFormat);	
		CommonPreferences.setUnitSystem(getActivity(), country.unitSystem);
		Preferences.setGasPriceEnding(getActivity(), country.gasPriceEnding);
		Preferences.setTaxYearStartMonth(getActivity(), country.taxYearStartMonth);	
		
		SetupActivity.setupDatabase(getActivity());
		SetupActivity.setupTaxRates(getActivity(), country);
		
		String error = null;
		
		final RegisterRequest req = new RegisterRequest();
		
		req.setName(StringUtils.trimToNull(getName().getText()));
		req.setFirstName(StringUtils.trimToNull(getFirstName().getText()));
		req.setLastName(StringUtils.trimToNull(getLastName().getText()));
	
		req.setEmail(StringUtils.trimToNull(email));
		req.setPassword(StringUtils.trimToNull(password));
		req.setReferralCode(StringUtils.trimToNull(getReferralCode().getText()));
		
	
		// The checks run in a fixed order and only the first failure is reported; for example, a
		// valid email with a blank last name produces "Invalid Last Name".
		if (req.getEmail() == null || !StringUtils.isValidEmail(req.getEmail())) {
			error = "Valid Email";
		} else if (req.getFirstName() == null) {
			error = "First Name";
		} else if (req.getLastName() == null) {
			error = "Last Name";
		} else if (req.getPassword() == null || req.getPassword().length() < 6) {
			error = "Password (at least 6 characters long)";
		}
		
		if (error != null) {
			TripLogViewUtils.alert(getActivity(), "Invalid " + error,
					"Please enter " + error, null);
			return;
		}

		// The company name is optional; if it is blank, first and last name are joined, so "Ann"
		// and "Lee" give "Ann Lee".
		if (req.getName() == null) {
			req.setName(req.getFirstName() + " " + req.getLastName());
		}

		// The email must be lowercased before the next line, because the hash input is the stored
		// email followed by the password; changing this order would change the value sent and
		// saved.
		req.setEmail(req.getEmail().toLowerCase());
		req.setPassword(DigestUtils.hash(req.getEmail() + req.getPassword(), "SHA1"));

        req.setLocale(Locale.getDefault());
        req.setTimeZone(TimeZone.getDefault());

		
		req.setDeviceEmail(AndroidUtils.getDevicePrimaryEmail(getActivity()));
		req.setOs(OS.AN2);
		
		// The default locale set above is replaced by the country's locale for every country
		// except USA, as long as that country defines one.
		if(country != null && country != Country.USA && country.locale != null){
			req.setLocale(country.locale);
		}
		
	
		// The network call runs off the UI thread, so every UI change inside it goes through the
		// ViewUtils or TripLogViewUtils main-thread helpers.
		ViewUtils.runBackground(getActivity(), new Runnable() {
			public void run() {
				try {
					//register new account
					Api.register(getActivity(), req);
					// The email and the hashed password are saved only after Api.register returns
					// without throwing.
					CommonPreferences.setUserEmail(getActivity(), req.getEmail());
					CommonPreferences.setWebPassword(getActivity(), req.getPassword());
					CommonPreferences.setPaymentPlan(getActivity(), PaymentPlan.BUSINESS);
							
					ViewUtils.alertOnMainThread(getActivity(),
							"Successfully Registered",
							"You have successfully registered a web account.\n\nPlease continue to sync data."+
							" After this first time, the app will keep syncing data with the web.",
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									
									ViewUtils.showProgressDialog(getActivity(), "Push data to the web",
											"Please wait... This could take up to a few minutes for the first time.",
											new SyncJob() {
												
												@Override
												public void run() {
													try {														
														// The backup is taken before the first push; the
														// user reaches MainActivity whether the push
														// succeeds or fails.
														BackupRestore.backup(getActivity(), false);														
														Sync.push(getActivity());
														
														ViewUtils.runOnMainThread(getActivity(), new Runnable() {

															@Override
															public void run() {
																startActivity(new Intent(getActivity(), MainActivity.class));
																getActivity().finish();
															}
														});	
													} catch (Exception e) {
														ViewUtils.alertOnMainThread(getActivity(), "Push Data Failed", "Oops. Something went wrong during data push.",
																new DialogInterface.OnClickListener() {

																	@Override
																	public void onClick(DialogInterface errDialog, int errWhich) {
																		startActivity(new Intent(getActivity(), MainActivity.class));
																		getActivity().finish();
																	}
																});
														
													}
												} 
											});
									
								}
							});
				} catch (final Exception e) {
					
					// On any failure the error is shown and the button gets back its normal
					// drawable and is re-enabled so the user can try again.
					TripLogViewUtils.showErrorMessageOnMainThread(getActivity(), "Registration failed", "Registration failed.", e);
					ViewUtils.runOnMainThread(getActivity(), new Runnable() {
						
						@Override
						public void run() {
							
							getRegister().setEnabled(true);
							getRegister().setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_square_setup_blue));							
						}
					});	

				}
			}
		});
		// These two lines run right after the task is scheduled, not after it finishes, so the
		// button stays disabled while the request is running.
		getRegister().setBackgroundDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.rounded_square_setup_blue_active));
		
		getRegister().setEnabled(false);
	
	}
	
	private boolean checkInfo(){
		
		if(StringUtils.isEmpty(getFirstName().getText().toString())){
			TripLogViewUtils.alert(getActivity(), "Blank info", "Please enter the firstname.", null);
			return false;
		} 
		if(StringUtils.isEmpty(getLastName().getText().toString())){
			TripLogViewUtils.alert(getActivity(), "Blank info", "Please enter the lastname.", null);
			return false;
		}
		return true;
	}
	

	
	/**
	 * Must be called before the register button is tapped; the value is trimmed and validated only
	 * in save.
	 */
	public void setEmail(String email){
		this.email = email;
	}
	public void setPwd(String password){
		this.password = password;
	}
	
	private TextView getBackTextView(){
		
		return (TextView)mView.findViewById(R.id.tv_setup_vehicle_title);
	}
	private SpinnerView getCountrySpinner(){
		
		return (SpinnerView)mView.findViewById(R.id.sv_setup_register_country);
	}
	
	private EditTextWithHint getName(){
		
		return (EditTextWithHint)mView.findViewById(R.id.etwh_setup_register_company_name);
	}
	
	private EditTextWithHint getFirstName(){
		
		return (EditTextWithHint)mView.findViewById(R.id.etwh_setup_register_first_name);
	}
	private EditTextWithHint getLastName(){
		
		return (EditTextWithHint)mView.findViewById(R.id.etwh_setup_register_last_name);
	}
	private EditTextWithHint getReferralCode(){
		return (EditTextWithHint)mView.findViewById(R.id.etwh_setup_register_referral_code);
	}
	private Button getRegister(){
		return (Button)mView.findViewById(R.id.btn_setup_register_submit);
	}
	private TextView getPricingLink(){
		return (TextView)mView.findViewById(R.id.lbl_setup_register_pricing);
	}
	
}
