/*
 * Collects the first name, last name and country as the first step of sign-up and hands them to
 * AccountSetupActivity. The "firebaseUser" and "registerType" extras are read once at creation and
 * forwarded unchanged, and when a Firebase user arrives, its display name pre-fills the name
 * fields. A text watcher on each name field keeps the next arrow enabled only while both hold
 * non-blank text. The title closes the screen, and three links open the privacy, pricing and terms
 * web pages.
 */
package com.ralveto.triplog.module.setup;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brinedex.triplog.R;
import com.ralveto.Country;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.triplog.views.SpinnerViewWithImage;
import com.ralveto.util.StringUtils;
import com.google.firebase.auth.FirebaseUser;

public class GetStartedActivity extends FragmentActivity {
    private FirebaseUser mFirebaseUser;
    /**
     * -1 is the fallback when no register type extra is given, and it is passed on as is.
     */
    private int mRegisterType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_started);

        MyUtils.addStatusBar(this);
        // initData must run before populateView, which reads mFirebaseUser to fill the names.
        initData();
        prepareView();
        populateView();
    }

    private void initData() {
        Intent intent = getIntent();
        if (intent != null) {
            // getParcelableExtra returns null when the extra is absent, and populateView then
            // skips pre-filling.
            mFirebaseUser = intent.getParcelableExtra("firebaseUser");
            mRegisterType = intent.getIntExtra("registerType", -1);
        }
    }

    private void prepareView() {
        getTitleTextView().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Each field gets its own watcher instance, but both call setNextEnable, which checks the
        // two fields together.
        getFirstName().addTextChangedListener(new OnTextChanged());
        getLastName().addTextChangedListener(new OnTextChanged());

        getNextImage().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickNetImage();
            }
        });

        getPrivacy().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewUtils.openUrl(GetStartedActivity.this, "https://tracker-app.example/privacy-policy/");
            }
        });

        getPlans().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ViewUtils.openUrl(GetStartedActivity.this, "http://tracker-app.example/pricing/");
            }
        });

        getTerms().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ViewUtils.openUrl(GetStartedActivity.this, "https://tracker-app.example/terms-of-service/");
            }
        });
    }

    private void clickNetImage() {
        Intent intent = new Intent(this, AccountSetupActivity.class);

        // Names are trimmed here, so surrounding spaces never reach the next step. The country
        // sent is the spinner's selected display string from Country.toStringArray().
        intent.putExtra("firstname",getFirstName().getText().toString().trim());
        intent.putExtra("lastname", getLastName().getText().toString().trim());
        intent.putExtra("country", (String) getCountrySpinner().getSelectedItem());
        intent.putExtra("firebaseUser", mFirebaseUser);
        intent.putExtra("registerType", mRegisterType);
        startActivity(intent);
    }

    private void populateView() {
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(GetStartedActivity.this,
                R.layout.simple_spinner_item, Country.toStringArray());
        adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);

        getCountrySpinner().setAdapter(adapter);
        // Presets the spinner to the default country, looked up by its full name.
        getCountrySpinner().setSelection(Country.getDefaultCountry().fullName);
        // The arrow starts disabled. Filling the names below fires the watchers added in
        // prepareView, which can enable it again, so this line must stay before the fill.
        getNextImage().setEnabled(false);
        if (mFirebaseUser != null) {
            // The first word of the display name becomes the first name, the rest the last name.
            if (!TextUtils.isEmpty(mFirebaseUser.getDisplayName())) {
                String name = mFirebaseUser.getDisplayName();
                String[] arr = name.split(" ");
                // Example: "First Middle Last" splits into three parts. arr[0] "First" becomes the
                // first name, and substring(6) keeps "Middle Last" whole, spaces included. A
                // one-word name leaves the last name empty, so the arrow stays disabled.
                if (arr.length <= 1) {
                    getFirstName().setText(name);
                } else {
                    getFirstName().setText(arr[0]);
                    getLastName().setText(name.substring(arr[0].length() + 1));
                }


            }
        }
    }

    private void setNextEnable() {
        // isNotBlank rejects empty and whitespace-only text, so a field holding only spaces keeps
        // the arrow disabled.
        boolean flag = StringUtils.isNotBlank(getFirstName().getText()) && StringUtils.isNotBlank(getLastName().getText());
        getNextImage().setEnabled(flag);
        // The drawable is swapped together with the enabled state so that the disabled arrow also
        // looks disabled.
        getNextImage().setImageDrawable(getResources().getDrawable(flag ?
                R.drawable.ic_setup_next_button : R.drawable.ic_setup_next_button_disable));
    }

    private TextView getTitleTextView() {
        return (TextView) findViewById(R.id.tv_setup_getstarted_title);
    }

    private SpinnerViewWithImage getCountrySpinner() {
        return (SpinnerViewWithImage) findViewById(R.id.svwi_setup_country);
    }

    private EditText getFirstName() {
        return (EditText) findViewById(R.id.et_setup_first_name);
    }

    private EditText getLastName() {
        return (EditText) findViewById(R.id.et_setup_last_name);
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

    /**
     * Only onTextChanged does work; TextWatcher requires the other two callbacks, and they are
     * left empty.
     */
    class OnTextChanged implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            setNextEnable();

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

}
