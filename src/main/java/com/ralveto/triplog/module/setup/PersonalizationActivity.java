/*
 * Asks what kind of user is signing up. Three mutually exclusive toggles offer a tax-registered
 * business, a company, or don't know, and a name field appears once one is chosen. The toggle
 * listeners keep b2b in step with the choice and rewrite the prompt. freshMoreInfoVisiable decides
 * which panel shows and whether the next arrow is enabled. Pressing next sends the name, plus a
 * b2b flag for the first two choices, as JSON in a PUT to the organization endpoint off the main
 * thread. It then forwards the incoming intent's extras to a work-selection screen. The submitting
 * flag stops the input watcher from re-enabling the arrow while the request runs.
 */
package com.ralveto.triplog.module.setup;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.FragmentActivity;

import com.brinedex.triplog.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.appshared.web.Sync;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.util.StringUtils;

import java.util.Map;

import org.json.JSONObject;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;

public class PersonalizationActivity extends FragmentActivity {

    /**
     * Read from the "firstname" and "lastname" extras in populateView; within this class they are
     * used only when the unregistered link fills the input.
     */
    private String firstName;
    private String lastName;
    /**
     * The don't-know toggle also leaves this at 0, and 0 makes submitData leave the b2b key out of
     * the JSON.
     */
    private int b2b = 0; //0 no check;1 is that the checked is tax,2 is company.
    /**
     * Set true by a next tap and back to false only when the request ends, on success or on
     * failure.
     */
    private boolean submitting = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalization);

        MyUtils.addStatusBar(this);
        // prepareView runs before populateView, so firstName and lastName are still null at this
        // point. The unregistered link reads them only when tapped, and by then they are set.
        prepareView();
        populateView();
    }

    private void prepareView() {
        getTitleTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        getNextImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the arrow before submitting keeps a second tap from starting another
                // PUT while this one runs.
                submitting = true;
                getNextImage().setEnabled(false);
                getNextImage().setImageDrawable(getResources().getDrawable(R.drawable.ic_setup_next_button_disable));/* 下一步图片*/
                submitData();
            }
        });

        //taxTextView 点击，设置toggle的点击，然后去达到点击图标的效果
        getTaxTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the label flips the toggle, which fires its checked-change listener the
                // same way a tap on the toggle does.
                getTaxToggle().setChecked(!getTaxToggle().isChecked());
            }
        });
        //toggle点击的情况下，去更改其他控件的view，去显示它其他控件的内容 ，taxToggle,companyToggle,dontKnowToggle toggle
        getTaxToggle().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Reset first, so unchecking this toggle leaves no choice recorded.
                b2b = 0;
                if (isChecked) {
                    // The other toggles are cleared before b2b and the prompt are set. Clearing a
                    // checked toggle fires its own listener, which resets b2b and rewrites the
                    // prompt, so the values set after this point win. Clearing a toggle that is
                    // already off fires nothing.
                    getCompanyToggle().setChecked(false);
                    getDontKnowToggle().setChecked(false);
                    
                    b2b = 1;
                }
                // DST_IN when checked and SRC_IN otherwise switches the icon's background tint
                // blend mode between the two states.
                ViewCompat.setBackgroundTintMode(getTaxImageView(), isChecked ? PorterDuff.Mode.DST_IN : PorterDuff.Mode.SRC_IN);
                getTaxTextView().setTextColor(getResources().getColor(isChecked ? R.color.main_background : R.color.color_grayfortext));
                // The prompt and link are rewritten on uncheck too; freshMoreInfoVisiable then
                // decides whether the input area shows at all.
                getInputInfo().setText("What is the registered name of your business?");
                getUnregistered().setVisibility(View.VISIBLE);
                freshMoreInfoVisiable();
            }
        });
        getCompanyTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getCompanyToggle().setChecked(!getCompanyToggle().isChecked());
            }
        });
        getCompanyToggle().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                b2b = 0;
                if (isChecked) {
                    getTaxToggle().setChecked(false);
                    getDontKnowToggle().setChecked(false);
                    
                    b2b = 2;
                }
                ViewCompat.setBackgroundTintMode(getCompanyImageView(), isChecked ? PorterDuff.Mode.DST_IN : PorterDuff.Mode.SRC_IN);
                getCompanyTextView().setTextColor(getResources().getColor(isChecked ? R.color.main_background : R.color.color_grayfortext));
                getInputInfo().setText("What is the name of your company?");
                // Company has no shortcut for using one's own name, so the link that fills it is
                // hidden.
                getUnregistered().setVisibility(View.GONE);
                freshMoreInfoVisiable();
            }
        });
        getDontKnowTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getDontKnowToggle().setChecked(!getDontKnowToggle().isChecked());
            }
        });
        getDontKnowToggle().setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                b2b = 0;
                if (isChecked) {
                    getCompanyToggle().setChecked(false);
                    getTaxToggle().setChecked(false);
                    
                    // Don't know records the same value as no choice. It differs only in showing
                    // the input, so a name can still be sent.
                    b2b = 0;
                }
                ViewCompat.setBackgroundTintMode(getDontKnowImageView(), isChecked ? PorterDuff.Mode.DST_IN : PorterDuff.Mode.SRC_IN);
                getDontKnowTextView().setTextColor(getResources().getColor(isChecked ? R.color.main_background : R.color.color_grayfortext));
                getInputInfo().setText("What is the registered name of your business?");
                getUnregistered().setVisibility(View.VISIBLE);
                freshMoreInfoVisiable();
            }
        });
        
        getInput().addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The arrow needs non-blank text and no request in flight. Unlike
                // freshMoreInfoVisiable, this watcher does not look at the toggles.
                getNextImage().setEnabled(!submitting && StringUtils.isNotBlank(s));
                getNextImage().setImageDrawable(getResources()
                        .getDrawable(getNextImage().isEnabled() ? R.drawable.ic_setup_next_button : R.drawable.ic_setup_next_button_disable));/* 下一步图片判断*/
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        
        getUnregistered().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fills the input with the user's own name, for example "First Last". setText
                // fires the watcher above, which enables the arrow unless a submit is running.
                getInput().setText(firstName + " " + lastName);
            }
        });
        
        // Called once at setup, so the screen starts with nothing checked: the info text is shown,
        // the input is hidden and the arrow is disabled.
        freshMoreInfoVisiable();
    }

    private void populateView() {
        Intent intent = getIntent();
        firstName = intent.getStringExtra("firstname");
        lastName = intent.getStringExtra("lastname");
        ViewCompat.setBackgroundTintMode(getNextImage(), PorterDuff.Mode.DST_IN);
    }

    private void freshMoreInfoVisiable() {
        // Any one checked toggle counts. With none checked, the info text replaces the input area
        // and the arrow is disabled whatever the input holds.
        boolean b = getTaxToggle().isChecked() || getCompanyToggle().isChecked() || getDontKnowToggle().isChecked();/* 是否选中 */
        getInfoTextView().setVisibility(b ? View.GONE : View.VISIBLE);
        getInputLayout().setVisibility(b ? View.VISIBLE : View.GONE);/* 选中详情显示 */
        getNextImage().setEnabled(b && StringUtils.isNotBlank(getInput().getText()));/* 下一步箭头 */
        getNextImage().setImageDrawable(getResources()
                .getDrawable(getNextImage().isEnabled() ? R.drawable.ic_setup_next_button : R.drawable.ic_setup_next_button_disable));/* 下一步图片*/
    }

    private void submitData() {
        // Escape the name for the JSON body, without its surrounding quotes
        String name = JSONObject.quote(getInput().getText().toString().trim());
        // quote wraps the text in quotes and escapes it, and substring drops the first and last
        // characters. For example, input a"b becomes "a\"b" and then a\"b, so data is
        // {"name":"a\"b until the closing part is appended below.
        String data = "{\"name\":\"" + name.substring(1, name.length() - 1);

        // Tax gives {"name":"…", "b2b":false}, company gives {"name":"…", "b2b":true}, and any
        // other value gives just {"name":"…"}.
        if (b2b == 1) {
            data = data + "\", \"b2b\":false";
            data = data + "}";
            // The B2B preference is written before the PUT is sent, and it is not written at all
            // when b2b is 0.
            CommonPreferences.setB2B(PersonalizationActivity.this, false);
        } else if (b2b == 2) {
            data = data + "\", \"b2b\":true";
            data = data + "}";
            CommonPreferences.setB2B(PersonalizationActivity.this, true);
        }
        else {
            data = data + "\"}";          
        }
        
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // The header value is the stored user email and the web password joined by one space.
        headers.add("Authorization", CommonPreferences.getUserEmailWithDefault(this) + " " + CommonPreferences.getWebPassword());
        // The entity is built on the main thread from the current input, so the background job
        // only sends it.
        HttpEntity<String> entity = new HttpEntity<String>(data, headers);

        ViewUtils.runBackground(PersonalizationActivity.this, new Runnable() {
            @Override
            public void run() {
                try {
                    // The response is mapped to a Map and not used; only success or an exception
                    // decides what happens next.
                    Sync.put(PersonalizationActivity.this, "/api/organization", entity, Map.class);
                    ViewUtils.runOnMainThread(PersonalizationActivity.this, new Runnable() {
                        @Override
                        public void run() {
                            // Reusing getIntent() keeps the extras this screen received, such as
                            // the names, and changes only the target class. A checked company
                            // toggle goes to SelectSubWorkActivity, and anything else goes to
                            // SelectWorkActivity.
                            Intent intent = getIntent().setClass(PersonalizationActivity.this,
                                    getCompanyToggle().isChecked() ? SelectSubWorkActivity.class : SelectWorkActivity.class);
                            intent.putExtra("isCompany", getCompanyToggle().isChecked());
                            // Reset on the main thread, where the input watcher reads it.
                            submitting = false;
                            startActivity(intent);
                            SelectWorkActivity.selected = null;
                        }
                    });
                } catch (Exception e) {
                    // The error is shown first, and then the arrow is re-enabled so the user can
                    // try again.
                    TripLogViewUtils.showErrorMessageOnMainThread(PersonalizationActivity.this, "Submit Failed",
                            "Oops. Something went wrong during data submit.", e);
                    ViewUtils.runOnMainThread(PersonalizationActivity.this, new Runnable() {
                        @Override
                        public void run() {
                            submitting = false;
                            getNextImage().setEnabled(true);
                            getNextImage().setImageDrawable(getResources().getDrawable(R.drawable.ic_setup_next_button));
                        }
                    });
                }
            }
        });
    }

    private TextView getTitleTextView() {
        return (TextView) findViewById(R.id.tv_setup_personalization_title);
    }

    private TextView getInfoTextView() {
        return (TextView) findViewById(R.id.tv_setup_personalization_info);
    }

    private ImageView getNextImage() {
        return (ImageView) findViewById(R.id.iv_setup_next);
    }

    private ImageView getTaxImageView() {
        return (ImageView) findViewById(R.id.iv_setup_personalization_tax);
    }

    private TextView getTaxTextView() {
        return (TextView) findViewById(R.id.tv_setup_personalization_tax);
    }

    private ToggleButton getTaxToggle() {
        return (ToggleButton) findViewById(R.id.tb_setup_personalization_tax);/* 选择toggle */
    }

    private ImageView getCompanyImageView() {
        return (ImageView) findViewById(R.id.iv_setup_personalization_company);
    }

    private TextView getCompanyTextView() {
        return (TextView) findViewById(R.id.tv_setup_personalization_company);
    }

    private ToggleButton getCompanyToggle() {
        return (ToggleButton) findViewById(R.id.tb_setup_personalization_company);/* 企业toggle */
    }

    private ImageView getDontKnowImageView() {
        return (ImageView) findViewById(R.id.iv_setup_personalization_dontknow);
    }

    private TextView getDontKnowTextView() {
        return (TextView) findViewById(R.id.tv_setup_personalization_dontknow);
    }

    private ToggleButton getDontKnowToggle() {
        return (ToggleButton) findViewById(R.id.tb_setup_personalization_dontknow);
    }

    private View getInputLayout() {
        return findViewById(R.id.ll_setup_personalization_input);
    }

    private TextView getInputInfo() {
        return (TextView) findViewById(R.id.tv_setup_personalization_input_info);
    }

    private EditText getInput() {
        return (EditText) findViewById(R.id.et_setup_personalization_input);
    }

    private TextView getUnregistered() {
        return (TextView) findViewById(R.id.tv_setup_personalization_unregistered);
    }
}
