/*
 * Collects an email and password, or takes them from a signed-in Firebase user, then applies
 * country-based preferences and local database setup and registers a web account in the
 * background. prepareView reads the register type and Firebase user from the launching intent and
 * wires the listeners, and populateView greets the user and prefills fields. The Next button
 * disables itself and passes a permission check before save runs. save validates input and builds
 * a RegisterRequest; on success it stores credentials, shows a dialog, backs up and optionally
 * pushes data, then opens PersonalizationActivity with the same intent extras.
 */
package com.ralveto.triplog.module.setup;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brinedex.triplog.R;
import com.ralveto.Country;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.form.BaseForm;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.appshared.web.Api;
import com.ralveto.appshared.web.Sync;
import com.ralveto.appshared.web.SyncJob;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.AuditTrail;
import com.ralveto.triplog.form.TextInputForm;
import com.ralveto.triplog.module.transfer.BackupRestore;
import com.ralveto.triplog.tutorial.TutorialPageActivity;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.triplog.util.PermisionUtils;
import com.ralveto.triplog.util.SharedPreferencesUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.util.AWSZone;
import com.ralveto.util.DigestUtils;
import com.ralveto.util.StringUtils;
import com.ralveto.web.OS;
import com.ralveto.web.PaymentPlan;
import com.ralveto.web.RegisterRequest;
import com.google.firebase.auth.FirebaseUser;

import java.util.Locale;
import java.util.TimeZone;

public class AccountSetupActivity extends FragmentActivity {
    /**
     * Stays -1 when the intent has no "registerType" extra. save treats -1 as email sign-up, and
     * it also leaves registeredFrom null on the request.
     */
    private int mRegisterType = -1;
    /**
     * Non-null for provider sign-ups. The password field is then hidden and filled, and the UID is
     * sent with the request.
     */
    private FirebaseUser mFirebaseUser;
    /**
     * Set only from the referral dialog, already trimmed; trimToNull in save turns a blank entry
     * into null on the request.
     */
    private String referralCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_setup);
        MyUtils.addStatusBar(this);
        prepareView();
        populateView();
    }

    private void prepareView() {
        Intent intent = getIntent();
        if (intent != null) {
            // Must be read before populateView runs, because populateView branches on
            // mFirebaseUser.
            mRegisterType = intent.getIntExtra("registerType", -1);
            mFirebaseUser = intent.getParcelableExtra("firebaseUser");
        }

        // The title works as a back control and closes this screen.
        getTitleTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Email and password each get a watcher that recomputes whether Next is enabled on every
        // edit.
        getEmail().addTextChangedListener(new OnTextChanged());

        getPassword().addTextChangedListener(new OnTextChanged());

        getNextImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Disabling Next first blocks repeat taps while the permission check and
                // background registration run. It comes back only through setNextEnable, either on
                // a text edit or after a registration failure.
                getNextImage().setEnabled(false);
                getNextImage().setImageDrawable(getResources().getDrawable(R.drawable.ic_setup_next_button_disable));
                startRegister();
            }
        });

        getPrivacy().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.openUrl(AccountSetupActivity.this, "https://vendor.example/privacy-policy/");
            }
        });
        getPlans().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.openUrl(AccountSetupActivity.this, "http://vendor.example/pricing/");
            }
        });
        getTerms().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.openUrl(AccountSetupActivity.this, "https://vendor.example/terms-of-service/");
            }
        });

        getReferralCode().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog's saved value is trimmed, kept for the request, and echoed in the
                // result label.
                new TextInputForm(AccountSetupActivity.this, "Referral code", "", new BaseForm.FormListener<String>() {
                    @Override
                    public void onAfterSave(String object) {
                        referralCode = object.trim();
                        getReferralCodeResult().setText(referralCode);
                    }
                }).onCreate().show();
                // Records in the audit trail that the referral popup was shown.
                AuditTrail.addAuditTrail(AccountSetupActivity.this, AuditTrail.AuditTrailType.PopupMessage, "account setup Referral code");
            }
        });
    }

    private void startRegister() {
        // save can also be reached from onRequestPermissionsResult when the permission result code
        // is 1.
        if (PermisionUtils.verifyPermissions(this, true)) {
            save();
        }
    }

    private void populateView() {
        // The first name is taken straight from the intent extra, untrimmed.
        getHiInfo().setText("Hi " + getIntent().getStringExtra("firstname") + ",");

        // Next starts disabled. For a Firebase user with an email, the setText calls below fire
        // the watchers, so Next becomes enabled without any typing.
        getNextImage().setEnabled(false);


        if (mFirebaseUser != null) {
            getPassword().setVisibility(View.GONE);
            // The hidden field gets a generated value so the non-null and length checks in save
            // have something to test for provider sign-ups.
            getPassword().setText(StringUtils.randomString(6, 8));
            // If the provider gives no email, the field stays editable and the user must type one.
            if (!TextUtils.isEmpty(mFirebaseUser.getEmail())) {
                getEmail().setText(mFirebaseUser.getEmail());
                getEmail().setEnabled(false);
            }
        }
    }

    private void save() {
        // These preferences and the database setup below are written before validation, so they
        // persist even when validation then rejects the input.
        CommonPreferences.setEulaAccepted(this);
        Country country = Country.fromFullName(getIntent().getStringExtra("country"));
        CommonPreferences.setCountry(this, country);
        // Falls back to the zone closest to the device time zone when the country defines none.
        CommonPreferences.setAWSZone(this, country.awsZone != null ? country.awsZone : AWSZone.getClosest(TimeZone.getDefault()));
        CommonPreferences.setCurrencySymbol(this, country.currencySymbol);
        Preferences.setShortDateFormat(this, country.shortDateFormat);
        CommonPreferences.setUnitSystem(this, country.unitSystem);
        Preferences.setGasPriceEnding(this, country.gasPriceEnding);
        Preferences.setTaxYearStartMonth(this, country.taxYearStartMonth);

        // Database and tax rates are prepared locally before any network call.
        SetupActivity.setupDatabase(this);
        SetupActivity.setupTaxRates(this, country);

        final RegisterRequest req = new RegisterRequest();
        req.setFirstName(StringUtils.trimToNull(getIntent().getStringExtra("firstname")));
        req.setLastName(StringUtils.trimToNull(getIntent().getStringExtra("lastname")));
        req.setEmail(StringUtils.trimToNull(getEmail().getText()));
        req.setPassword(StringUtils.trimToNull(getPassword().getText()));
        req.setReferralCode(StringUtils.trimToNull(referralCode));
        // register type: -1 email, 1 Google, 2 Facebook
        req.setRegisteredFrom(mRegisterType == 1 ? "G"
                : (mRegisterType == 2 ? "F" : null));
        req.setFirebaseUID(mFirebaseUser == null ? null : mFirebaseUser.getUid());
        // Mapping is -1 to "Email", 1 to "Google", and any other value to "Facebook". For example,
        // type 3 gives a null registeredFrom on the request but "Facebook" here.
        CommonPreferences.setRegisteredFrom(this, mRegisterType == -1 ? "Email"
                : (mRegisterType == 1 ? "Google" : "Facebook"));

        // Email is checked first, so only the first problem is reported. The field text is
        // inserted into both the title ("Invalid …") and the body ("Please enter …").
        String errorField = null;
        if (req.getEmail() == null || !StringUtils.isValidEmail(req.getEmail())) {
            errorField = "Valid Email";
        } else if (req.getPassword() == null || req.getPassword().length() < 6) {
            errorField = "Password (at least 6 characters long)";
        }
        if (errorField != null) {
            TripLogViewUtils.alert(this, "Invalid " + errorField, "Please enter " + errorField, null);
            return;
        }

        if (req.getName() == null) {
            // Joins first and last name with a space, or uses the first name alone when the last
            // name is null.
            req.setName(req.getLastName() == null ? req.getFirstName() : req.getFirstName() + " " + req.getLastName());
        }
        req.setEmail(req.getEmail().toLowerCase());
        // The plain password is replaced by the SHA1 digest of email plus password. That digest is
        // what gets stored as the web password on success.
        req.setPassword(DigestUtils.hash(req.getEmail() + req.getPassword(), "SHA1"));
        req.setLocale(Locale.getDefault());
        req.setTimeZone(TimeZone.getDefault());
        req.setDeviceEmail(AndroidUtils.getDevicePrimaryEmail(this));
        req.setOs(OS.AN2);

        // Use the country's locale, except for USA
        if (country != null && country != Country.USA) {
            // The default locale set above stays when the country has no locale of its own.
            if (country.locale != null) {
                req.setLocale(country.locale);
            }
        }

        // Network work runs off the main thread, and every UI change inside goes through the
        // main-thread helpers.
        ViewUtils.runBackground(this, new Runnable() {
            @Override
            public void run() {
                try {
                    // register reports failure by throwing, so the credential and plan writes
                    // below happen only after it succeeds.
                    Api.register(AccountSetupActivity.this, req);
                    CommonPreferences.setUserEmail(AccountSetupActivity.this, req.getEmail());
                    CommonPreferences.setWebPassword(AccountSetupActivity.this, req.getPassword());
                    CommonPreferences.setPaymentPlan(AccountSetupActivity.this, PaymentPlan.BUSINESS);
                    ViewUtils.alertOnMainThread(AccountSetupActivity.this,
                            "Successfully Registered",
                            "You have successfully registered a web account.\n\n" +
                                    "Please continue to sync data. After this first time, the app will keep syncing data with the web.",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The progress dialog runs the SyncJob; the user only reaches
                                    // this step after dismissing the success alert.
                                    ViewUtils.showProgressDialog(AccountSetupActivity.this,
                                            "Push data to the web",
                                            "Please wait... This could take up to a few minutes for the first time.",
                                            new SyncJob() {
                                                @Override
                                                public void run() {
                                                    try {
                                                        // A backup is taken before any push, and it runs
                                                        // even when the push is skipped.
                                                        BackupRestore.backup(AccountSetupActivity.this, false);
                                                        // The push is skipped when the "configSwitchAccount"
                                                        // flag in the "config" preferences is set.
                                                        // DoneActivity reads the same flag.
                                                        if(!SharedPreferencesUtils.getBoolean(AccountSetupActivity.this,"config","configSwitchAccount")) {
                                                            Sync.push(AccountSetupActivity.this);
                                                        }
                                                        ViewUtils.runOnMainThread(AccountSetupActivity.this, new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                // Reuses the launching intent, so the name and
                                                                // country extras carry over to
                                                                // PersonalizationActivity.
                                                                Intent intent = getIntent().setClass(AccountSetupActivity.this, PersonalizationActivity.class);
                                                                startActivity(intent);
                                                            }
                                                        });
                                                    } catch (Exception e) {
                                                        // A failed backup or push shows an error and stays
                                                        // on this screen, with no navigation.
                                                        TripLogViewUtils.showErrorMessageOnMainThread(
                                                                AccountSetupActivity.this,
                                                                "Push Data Failed",
                                                                "Oops. Something went wrong during data push.",
                                                                e);
                                                    }
                                                }
                                            });
                                }
                            });

                } catch (Exception e) {
                    TripLogViewUtils.showErrorMessageOnMainThread(
                            AccountSetupActivity.this,
                            "Registration failed",
                            "Registration failed.",
                            e);

                    // Next is re-enabled from the current field contents, so the user can retry
                    // after a failed registration.
                    ViewUtils.runOnMainThread(AccountSetupActivity.this, new Runnable() {
                        @Override
                        public void run() {
                            setNextEnable();
                        }
                    });

                }
            }
        });

    }


    private void setNextEnable() {
        // Both fields must be non-blank; the drawable is swapped to match the enabled state.
        boolean enable = StringUtils.isNotBlank(getEmail().getText()) && StringUtils.isNotBlank(getPassword().getText());
        getNextImage().setEnabled(enable);
        getNextImage().setImageDrawable(getResources().getDrawable(enable ? R.drawable.ic_setup_next_button : R.drawable.ic_setup_next_button_disable));
    }

    private TextView getTitleTextView() {
        // Each view getter calls findViewById again on every use; nothing is cached.
        return (TextView) findViewById(R.id.tv_account_setup_title);
    }

    private TextView getHiInfo() {
        return (TextView) findViewById(R.id.tv_account_setup_name);
    }

    private EditText getEmail() {
        return (EditText) findViewById(R.id.et_account_setup_email);
    }

    private EditText getPassword() {
        return (EditText) findViewById(R.id.et_account_setup_password);
    }

    private TextView getReferralCode() {
        return (TextView) findViewById(R.id.tv_account_setup_referral);
    }

    private TextView getReferralCodeResult() {
        return (TextView) findViewById(R.id.tv_account_setup_referral_code);
    }

    private TextView getPrivacy() {
        return (TextView) findViewById(R.id.tv_setup_privacy);
    }

    private TextView getPlans() {
        return (TextView) findViewById(R.id.tv_setup_plans);
    }

    private TextView getTerms() {
        return (TextView) findViewById(R.id.tv_setup_terms);
    }

    private ImageView getNextImage() {
        return (ImageView) findViewById(R.id.iv_setup_next);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result of 1 continues to save, and -1 closes setup and opens the tutorial with "exist"
        // set to true. Any other value does nothing.
        int nResult = PermisionUtils.loginPermissionsResult(requestCode, permissions, grantResults);
        if (nResult == 1)
            save();
        else if (nResult == -1) {
            finish();
            Intent intent = new Intent(this, TutorialPageActivity.class);
            intent.putExtra("exist", true);
            startActivity(intent);
        }
    }

    /**
     * Only onTextChanged matters here; the other two callbacks are required by TextWatcher and
     * left empty.
     */
    class OnTextChanged implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            setNextEnable();
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }
}
