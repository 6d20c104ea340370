/*
 * Shows one auto-start tracking option, selected by the integer "index" extra, and lets the user
 * choose it, take a quiz instead, or open a help page. onCreate wires the click handlers first and
 * then fills the views. The handlers read mIndex only when clicked, so they see the value
 * populateView stores. Choosing runs a per-option permission check. Once that passes, either
 * immediately, through the Bluetooth callback, or when request 1471 returns with usage access
 * granted, the screen reports result code 1000 and closes.
 */
package com.ralveto.triplog.tutorial;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.module.base.BaseFragmentActivity;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.PermisionUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.util.WebActivity;
import com.ralveto.triplog.views.TitleBarView;

public class AutoStartOptionDetailActivity extends BaseFragmentActivity{
    /**
     * Display data for one option: the name goes into the Choose button label, the title into the
     * info line, img is a drawable resource id, and content is HTML text.
     */
    static class AutoStartOption{
        String name;
        String title;
        int img;
        String content;
        AutoStartOption(String name, String title, int img, String content){
            this.name = name;
            this.title = title;
            this.img = img;
            this.content = content;
        }
    }
    /**
     * Option index taken from the launching intent. Values 2, 5, 7 and 8 trigger permission
     * checks, and 5 and 7 also enable the learn-more link.
     */
    private int mIndex;

    /**
     * Stays null when the index has no matching case in getOption, for example 0 or 6.
     */
    private AutoStartOption option;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auto_start_option_detail);
        prepareView();
        populateView();
    }
    private void prepareView(){
        TitleBarView titleBarView = findViewById(R.id.tbv_title);
        titleBarView.setOnClickAction(() -> {
            onBackPressed();
            return null;});
        getTakeQuiz().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AutoStartOptionDetailActivity.this,AutoStartQuizActivity.class);
                // Closes this detail screen right after launching the quiz.
                startActivityForResult(intent, AutoStartSettingActivity.AUTO_START_OPTION_REQUEST);
                finish();
            }
        });
        getLearnMore().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index 5 gets its own help page. Any other index gets the general page, which in
                // practice means 7, because the link is only visible for 5 and 7.
                String url = mIndex == 5 ? "https://triplogmileage.com/ibeacon/" : "https://triplogmileage.com/triplog-drive-gps-mileage-tracker-logger/";
                WebActivity.openUrlOnChrome(AutoStartOptionDetailActivity.this, url);
            }
        });
        getChoose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commits only when the check passes at once. The Bluetooth path can also commit
                // later, from its callback.
                if(checkOptionPermission()){
                    chooseOk();
                }
            }
        });
    }

    private void chooseOk(){
        // Result code 1000 is the same value onActivityResult sets after usage access is granted.
        // onBackPressed then closes the screen.
        setResult(1000);
        onBackPressed();
    }

    private boolean checkOptionPermission(){
        // A company-set auto-start option overrides the user's choice: the warning is shown and
        // nothing is committed, whatever the index.
        if(Preferences.getCompanyAutoStartOption(this) != null){
            Preferences.showCompanyAutoStartWarn(this, null);
            return false;
        }
        // Index 8 needs usage access; 2, 5 and 7 need Bluetooth permissions. Any other index, such
        // as 1, 3 or 4, passes with no check.
        if (mIndex == 8){
            //Check usage access permission
            return checkAppUsagePermission();
        }else if (mIndex == 2 || mIndex == 5 || mIndex == 7){
            //Check Bluetooth permission
            com.ralveto.domain.AutoStartOption startOptionType = (mIndex == 2 ? com.ralveto.domain.AutoStartOption.Bluetooth : (mIndex == 5 ? com.ralveto.domain.AutoStartOption.Beacon : com.ralveto.domain.AutoStartOption.Drive));
            return checkBluetooth(startOptionType);
        }
        return true;
    }

    private boolean checkBluetooth(com.ralveto.domain.AutoStartOption type){
        // Two routes lead to chooseOk. The click handler commits when this returns true, and the
        // callback commits whenever it reports success.
        return PermisionUtils.verifyBluetoothPermissions(this, null, false, type, isSuccess -> {
            if (isSuccess ){
                chooseOk();
            }
        });
    }
    /**
     * Three outcomes: a build that is not TripLog shows an alert and returns false; existing usage
     * access returns true; otherwise a dialog offers to open settings and returns false.
     */
    private boolean checkAppUsagePermission(){
        if (!FlavorUtils.isTripLog()) {
            //Show app not available message
            TripLogViewUtils.alert(this, getStr(R.string.Sorry), getStr(R.string.settings_auto_gig_apps_not_available), null);
            return false;
        } else if (PermisionUtils.isUsageAccess(this)) {
            return true;
        } else {
            //Show warning to go to settings and enable app
            TripLogViewUtils.twoButtonDialog(this, getStr(R.string.gig_apps_auto_start),getStr(R.string.settings_auto_gig_apps_body, FlavorUtils.getAppName(), FlavorUtils.getAppName()),
                    getStr(R.string.settings_auto_gig_apps_allow), getStr(R.string.Cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sends the user to the usage-access settings, then dismisses the
                            // dialog. The null check guards the dismiss call.
                            PermisionUtils.startUsageAccess(AutoStartOptionDetailActivity.this);
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }, null);
            return false;
        }
    }
    private void populateView(){
        Intent intent  = getIntent();
        // Defaults to 0 when the extra is absent. Index 0 has no case in getOption, so the views
        // stay unfilled.
        int index =  intent.getIntExtra("index", 0);
        // Stored before the null check, so the click handlers still see the index even when no
        // option matched.
        mIndex = index;

        getOption(index);
        if(option == null){
            return;
        }
        getInfo().setText(option.title);
        // The button label is the localized Choose word, a space, then the option name.
        getChoose().setText(getStr(R.string.Choose) + " " + option.name);
        getImage().setImageResource(option.img);
        // The content string is parsed as HTML, so markup in the resource is rendered, not shown
        // as text.
        getContent().setText(Html.fromHtml(option.content));
        // The learn-more link appears only for indexes 5 and 7.
        getLearnMore().setVisibility( (index == 5 || index == 7) ? View.VISIBLE: View.GONE);
    }

    /**
     * Each getter calls findViewById on every use, with no caching. The ids must exist in
     * activity_auto_start_option_detail.
     */
    private TextView getInfo(){
        return findViewById(R.id.tv_auto_start_option_info);
    }

    private ImageView getImage(){
        return findViewById(R.id.iv_auto_start_option);
    }

    private TextView getTakeQuiz(){
        return findViewById(R.id.tv_auto_start_option_take_quiz);
    }

    private TextView getContent(){
        return findViewById(R.id.tv_auto_start_option_content);
    }
    private TextView getLearnMore(){
        return findViewById(R.id.tv_auto_start_option_more);
    }

    private TextView getChoose(){
        return findViewById(R.id.tv_auto_start_option_choose);
    }

    /**
     * Maps an index to its option by assigning the field, not by returning a value. Indexes
     * without a case, such as 6, leave option unchanged.
     */
    private void getOption(int index){
        switch (index){
            case 1:
                option = new AutoStartOption(
                        getStr(R.string.tracking_option_magic),
                        getStr(R.string.tracking_option_select_magic),
                        R.drawable.ic_autostart_magictrip,
                        getStr(R.string.tracking_option_info_magic));
                break;
            case 2:
                option = new AutoStartOption(
                        getStr(R.string.tracking_option_bluetooth),
                        getStr(R.string.tracking_option_select_bluetooth),
                        R.drawable.ic_autostart_carbluetooth,
                        getStr(R.string.tracking_option_info_bluetooth));
                break;
            case 3:
                option = new AutoStartOption(
                        getStr(R.string.tracking_option_power),
                        getStr(R.string.tracking_option_select_power),
                        R.drawable.ic_autostart_plugngo,
                        getStr(R.string.tracking_option_info_power));
                break;
            case 4:
                option = new AutoStartOption(
                        getStr(R.string.tracking_option_manual),
                        getStr(R.string.tracking_option_select_manual),
                        R.drawable.ic_autostart_manual,
                        getStr(R.string.tracking_option_info_manual));
                break;
            case 5:
                option = new AutoStartOption(
                        getStr(R.string.tracking_option_beacon),
                        getStr(R.string.tracking_option_select_beacon),
                        R.drawable.ic_autostart_beacon,
                        getStr(R.string.tracking_option_info_beacon));
                break;
            case 7:
                option = new AutoStartOption(
                        getStr(R.string.tracking_option_device),
                        getStr(R.string.tracking_option_select_device),
                        R.drawable.ic_autostart_drive,
                        getStr(R.string.tracking_option_info_device));
                break;
            case 8:
                option = new AutoStartOption(
                        getStr(R.string.tracking_option_gig),
                        getStr(R.string.tracking_option_select_gig),
                        R.drawable.ic_autostart_gig_app,
                        getStr(R.string.tracking_option_info_gig));
                break;

        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request 1471, and only when usage access is now granted. It then reports
        // 1000 and finishes, completing the gig-app choice. Any other result is left to super.
        if(requestCode == 1471 && PermisionUtils.isUsageAccess(this)) {
            setResult(1000);
            finish();
        }
    }
}
