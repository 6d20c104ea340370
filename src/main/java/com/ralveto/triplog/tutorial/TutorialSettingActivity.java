/*
 * Lets the user choose a mileage tracking mode, or skips itself. onCreate first sends the user to
 * setup when the named app is absent and the EULA is not accepted. It then goes straight to
 * MainActivity if an auto-start option is already stored. Only otherwise does it build the screen.
 * The option list comes from TutorialSettingAdapter: expanding one group collapses the rest, and
 * the adapter's callback turns off the tutorial preference and opens MainActivity. Users who
 * already have trips also get a dialog asking them to review the options. Status bar styling is
 * applied around setContentView.
 */
package com.ralveto.triplog.tutorial;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.FragmentActivity;

import com.brinedex.triplog.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.interfaces.viewOnClickInterface;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.setup.SetupActivity;
import com.ralveto.triplog.util.FlavorUtils;

import java.lang.reflect.Field;

public class TutorialSettingActivity extends FragmentActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Go to setup first if the EULA hasn't been accepted yet
        if (!AndroidUtils.isAppInstalled(this, "com.ralveto.vel") && !CommonPreferences.isEulaAccepted(this)) {
            startActivity(new Intent(this, SetupActivity.class));
            finish();
            return;
        }

        // A stored option means a mode was already chosen, so the tutorial preference is turned
        // off and the list is never built.
        if (Preferences.getCompanyAutoStartOption(this) != null) {
            Preferences.setShowTutorialSetting(this, false);
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return;
        }

        initStatusbar();
        setContentView(R.layout.activity_tutorial_setting);
        // Runs after setContentView because it reads the first child of the content frame.
        initWindow();

        final ExpandableListView elvTutorial = findViewById(R.id.elv_tutorial_setting);
        TutorialSettingAdapter tutorialSettingAdapter = new TutorialSettingAdapter(this);
        elvTutorial.setAdapter(tutorialSettingAdapter);

        elvTutorial.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                // Keeps at most one group open. Expanding group 2 collapses groups 0, 1, 3 and 4.
                int groupCount = elvTutorial.getExpandableListAdapter().getGroupCount();
                for (int i = 0; i < groupCount; ++i) {
                    if (i != groupPosition) {
                        elvTutorial.collapseGroup(i);
                    }
                }
            }
        });

        // The adapter calls this after the chosen option is saved and background services are
        // started. The intent argument is not used.
        tutorialSettingAdapter.onClickInterface = new viewOnClickInterface() {
            @Override
            public <T> void onClick(Intent intent) {
                Preferences.setShowTutorialSetting(TutorialSettingActivity.this, false);
                Intent to = new Intent(TutorialSettingActivity.this, MainActivity.class);
                startActivity(to);
                finish();
            }
        };

        // Loads every trip only to test whether any exist. The dialog's OK button just closes it,
        // leaving the list usable.
        if (Trip.query(this, Trip.class).size() > 0) {
            new AlertDialog.Builder(this)
                    .setTitle("Revisit tracking options")
                    .setNegativeButton(android.R.string.ok, null)
                    .setMessage("We understand you've been using " + FlavorUtils.getAppName() + " for a while. But please take this moment to revisit different mileage tracking options. Then choose the one you would like to try or stick with. Thanks.")
                    .show();
        }
    }

    /**
     * From API 21, the layout root fits system windows, and a light blue view as tall as the
     * status bar is added to the content frame to tint the area behind it.
     */
    private void initWindow() {
        if (AndroidUtils.onOrAbove(Build.VERSION_CODES.LOLLIPOP)) {
            ViewGroup contentViewGroup = findViewById(android.R.id.content);
            View rootView = contentViewGroup.getChildAt(0);
            if (rootView != null) {
                rootView.setFitsSystemWindows(true);
            }

            View statusBarTintView = new View(this);
            int statusHeight = getStatusBarHeight(this);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusHeight);
            statusBarTintView.setLayoutParams(lp);
            statusBarTintView.setBackgroundColor(getResources().getColor(R.color.light_blue));
            contentViewGroup.addView(statusBarTintView);
        }
    }

    private static int getStatusBarHeight(Context ctx) {
        Resources resources = ctx.getResources();
        // Looks up the platform's status_bar_height dimension by name at run time rather than
        // through a compiled resource id.
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resources.getDimensionPixelSize(resourceId);
    }

    private void initStatusbar() {
        if (AndroidUtils.onOrAbove(Build.VERSION_CODES.N)) {
            try {
                // From API 24, reflection sets the internal DecorView field that holds the
                // semi-transparent status bar colour to transparent. Any failure, such as a
                // missing class or field, is ignored and the default colour stays.
                Class decorViewClazz = Class.forName("com.android.internal.policy.DecorView");
                Field field = decorViewClazz.getDeclaredField("mSemiTransparentStatusBarColor");
                field.setAccessible(true);
                field.setInt(getWindow().getDecorView(), Color.TRANSPARENT);
            } catch (Exception e) {
            }
        }
    }
}
