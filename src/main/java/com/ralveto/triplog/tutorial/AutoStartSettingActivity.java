/*
 * Lists the ways a trip can start automatically, marks the recommended ones with badge views, and
 * records the way the user picks. Tapping an option opens AutoStartOptionDetailActivity with
 * request code 18900 plus its index. A positive result then saves the matching AutoStartOption,
 * shows its badge, starts background services and closes this screen. The quiz button opens
 * AutoStartQuizActivity, whose options string only toggles badges and leaves the screen open. On
 * creation, views are found before listeners are set and the UI adjusted, and a one-time
 * explanatory dialog may appear.
 */
package com.ralveto.triplog.tutorial;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;

import com.brinedex.triplog.R;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.domain.AutoStartOption;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.VelApplication;
import com.ralveto.triplog.module.base.BaseFragmentActivity;
import com.ralveto.triplog.util.SharedPreferencesUtils;
import com.ralveto.triplog.util.TestDriverUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.views.TitleBarView;
import com.ralveto.util.StringUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public class AutoStartSettingActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Request code for the quiz; it lies outside the 18901 to 18908 range used for detail screens,
     * so onActivityResult can tell the two apart.
     */
    public static  int AUTO_START_OPTION_REQUEST = 13110;
    private View iv_auto_start_magictrip;
    private View iv_auto_start_magictrip_recommened;
    private View iv_auto_start_bluetooth;
    private View iv_auto_start_bluetooth_recommened;
    private View iv_auto_start_plugngo;
    private View iv_auto_start_plugngo_recommened;
    private View iv_auto_start_manual;
    private View iv_auto_start_manual_recommened;
    private View iv_auto_start_beacon;
    private View iv_auto_start_beacon_recommened;
    private View iv_auto_start_drive;
    private View iv_auto_start_drive_recommened;
    private View tv_auto_start_take_quiz;
    private View iv_auto_start_gig_app;
    private View iv_auto_start_gig_app_recommened;

    private View rl_auto_start_gig_app;
    private View rl_auto_start_empty;

    private TitleBarView tbv_title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_autostart);
        findView();
        setListener();
        initUi();
        setShow();
    }

    private void setShow() {
        // Defaults to true, so the dialog appears on the first visit; the flag is then stored as
        // false and the dialog does not show again while it stays false.
        boolean isShow = SharedPreferencesUtils.getBoolean(this, "config", "configIsShowLearnMore", true);
        if (isShow) {
            TripLogViewUtils.alert(this, getStr(R.string.auto_start_setting_learn_more_dialog_title), getStr(R.string.auto_start_setting_learn_more_dialog_body), null);
            SharedPreferencesUtils.putBoolean(this, "config", "configIsShowLearnMore", false);
        }
    }

    private void initUi() {
        // An empty string is blank, so this call leaves every badge with the visibility set in the
        // layout.
        setRecommendedView("");
        // Below API 22 the gig app row is hidden and the empty placeholder row is shown in its
        // place.
        if (!AndroidUtils.onOrAbove(Build.VERSION_CODES.LOLLIPOP_MR1)) {
            rl_auto_start_empty.setVisibility(View.VISIBLE);
            rl_auto_start_gig_app.setVisibility(View.GONE);
        }
    }

    /**
     * Every option view and the quiz button share this activity's onClick; the title bar action
     * finishes without setting a result.
     */
    private void setListener() {
        tv_auto_start_take_quiz.setOnClickListener(this);
        iv_auto_start_magictrip.setOnClickListener(this);
        iv_auto_start_bluetooth.setOnClickListener(this);
        iv_auto_start_plugngo.setOnClickListener(this);
        iv_auto_start_manual.setOnClickListener(this);
        iv_auto_start_beacon.setOnClickListener(this);
        iv_auto_start_drive.setOnClickListener(this);
        iv_auto_start_gig_app.setOnClickListener(this);

        tbv_title.setOnClickAction(new Function0<Unit>() {
            @Override
            public Unit invoke() {
                finish();
                return null;
            }
        });
    }

    /**
     * Must run first, since setListener and initUi use these fields.
     */
    private void findView() {
        tbv_title = findViewById(R.id.tbv_title);
        tv_auto_start_take_quiz = findViewById(R.id.tv_auto_start_take_quiz);
        iv_auto_start_magictrip = findViewById(R.id.iv_auto_start_magictrip);
        iv_auto_start_magictrip_recommened = findViewById(R.id.iv_auto_start_magictrip_recommened);
        iv_auto_start_bluetooth = findViewById(R.id.iv_auto_start_bluetooth);
        iv_auto_start_bluetooth_recommened = findViewById(R.id.iv_auto_start_bluetooth_recommened);
        iv_auto_start_plugngo = findViewById(R.id.iv_auto_start_plugngo);
        iv_auto_start_plugngo_recommened = findViewById(R.id.iv_auto_start_plugngo_recommened);
        iv_auto_start_manual = findViewById(R.id.iv_auto_start_manual);
        iv_auto_start_manual_recommened = findViewById(R.id.iv_auto_start_manual_recommened);
        iv_auto_start_beacon = findViewById(R.id.iv_auto_start_beacon);
        iv_auto_start_beacon_recommened = findViewById(R.id.iv_auto_start_beacon_recommened);
        iv_auto_start_drive = findViewById(R.id.iv_auto_start_drive);
        iv_auto_start_drive_recommened = findViewById(R.id.iv_auto_start_drive_recommened);
        iv_auto_start_gig_app =  findViewById(R.id.iv_auto_start_gig_app);
        iv_auto_start_gig_app_recommened =  findViewById(R.id.iv_auto_start_gig_app_recommened);
        rl_auto_start_gig_app = findViewById(R.id.rl_auto_start_gig_app);
        rl_auto_start_empty = findViewById(R.id.rl_auto_start_empty);
    }


    private void setRecommendedView(String options) {
        // Blank input changes nothing; otherwise each badge is shown exactly when its token is
        // present, so "1,6," shows only the Bluetooth and drive badges, and token 4 has no badge
        // here.
        if(StringUtils.isNotBlank(options)){
            iv_auto_start_magictrip_recommened.setVisibility(options.contains("0,") ? View.VISIBLE : View.GONE);
            iv_auto_start_bluetooth_recommened.setVisibility(options.contains("1,") ? View.VISIBLE : View.GONE);
            iv_auto_start_plugngo_recommened.setVisibility(options.contains("2,") ? View.VISIBLE : View.GONE);
            iv_auto_start_beacon_recommened.setVisibility(options.contains("3,") ? View.VISIBLE : View.GONE);
            iv_auto_start_manual_recommened.setVisibility(options.contains("5,") ? View.VISIBLE : View.GONE);
            iv_auto_start_drive_recommened.setVisibility(options.contains("6,") ? View.VISIBLE : View.GONE);
            iv_auto_start_gig_app_recommened.setVisibility(options.contains("7,") ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // request codes are 18900 plus the option index passed to the detail screen
        int code = -1;
        // The codes chosen here are also the request codes matched in onActivityResult, so the two
        // lists must change together.
        switch (v.getId()) {
            case R.id.iv_auto_start_magictrip:
                code = 18901;
                break;
            case R.id.iv_auto_start_bluetooth:
                code = 18902;
                break;
            case R.id.iv_auto_start_plugngo:
                code = 18903;
                break;
            case R.id.iv_auto_start_beacon:
                // For a test driver, the beacon and drive options only show a dialog and return,
                // so no detail screen opens.
                if (Preferences.isTestDriver()) {
                    TestDriverUtils.Companion.showTestDriverBeaconDialog(null, this);
                    return;
                }
                code = 18905;
                break;
            case R.id.iv_auto_start_manual:
                code = 18904;
                break;
            case R.id.iv_auto_start_drive:
                if (Preferences.isTestDriver()) {
                    TestDriverUtils.Companion.showTestDriverBeaconDialog(null, this);
                    return;
                }
                code = 18907;
                break;
            case R.id.iv_auto_start_gig_app:
                code = 18908;
                break;
            // The quiz leaves code at -1, so the detail launch below is skipped.
            case R.id.tv_auto_start_take_quiz:
                startActivityForResult(new Intent(this, AutoStartQuizActivity.class), AUTO_START_OPTION_REQUEST);
                break;
        }
        if (code != -1) {
            Intent intent = new Intent(this, AutoStartOptionDetailActivity.class);
            // Passes the option index, so 18905 for beacon becomes 5.
            intent.putExtra("index", code - 18900);
            startActivityForResult(intent, code);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Quiz results are handled here and always return, so they never save an option, start
        // services or finish this screen.
        if (requestCode == AUTO_START_OPTION_REQUEST) {
            if(resultCode > 0){
                // The extra is read, applied to the badges, and then removed from the returned
                // intent.
                String options = data != null ? data.getStringExtra("options") : "";
                setRecommendedView(options);
                data.putExtra("options", "");
                data.removeExtra("options");
            }
            return;
        }
        // Only positive request and result codes continue; Activity.RESULT_OK is -1 and
        // RESULT_CANCELED is 0, so both stop here.
        if(requestCode <= 0 || resultCode <= 0) {
            return;
        }
        // Each detail request code shows its own badge and saves one AutoStartOption; 18904, the
        // manual option, saves Disabled.
        switch (requestCode) {
            case 18907:
                iv_auto_start_drive_recommened.setVisibility(View.VISIBLE);
                Preferences.setAutoStartOption(this, AutoStartOption.Drive);
                break;
            case 18905:
                iv_auto_start_beacon_recommened.setVisibility(View.VISIBLE);
                // Choosing beacon also turns on beacon monitoring in the application right after
                // the option is saved.
                Preferences.setAutoStartOption(this, AutoStartOption.Beacon);
                ((VelApplication) getApplication()).updateBeaconMonitoring(true);
                break;
            case 18908:
                iv_auto_start_gig_app_recommened.setVisibility(View.VISIBLE);
                Preferences.setAutoStartOption(this, AutoStartOption.Apps);
                break;
            case 18901:
                iv_auto_start_magictrip_recommened.setVisibility(View.VISIBLE);
                Preferences.setAutoStartOption(this, AutoStartOption.Magic);
                break;
            case 18902:
                iv_auto_start_bluetooth_recommened.setVisibility(View.VISIBLE);
                Preferences.setAutoStartOption(this, AutoStartOption.Bluetooth);
                break;
            case 18903:
                iv_auto_start_plugngo_recommened.setVisibility(View.VISIBLE);
                Preferences.setAutoStartOption(this, AutoStartOption.Power);
                break;
            case 18904:
                iv_auto_start_manual_recommened.setVisibility(View.VISIBLE);
                Preferences.setAutoStartOption(this, AutoStartOption.Disabled);
                break;
        }
        // A positive request code without its own case also reaches this point, so services start
        // and the screen closes after every accepted detail result.
        VelApplication.startBackgroundServices(this);
        finish();
    }
}
