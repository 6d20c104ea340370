/*
 * Final setup screen: Next turns off the tutorial, sets auto-start to Magic, starts background
 * services, opens MainActivity and finishes. When the "configSwitchAccount" flag is set,
 * MainActivity is asked to open its backup and data sync page.
 */
package com.ralveto.triplog.module.setup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.brinedex.triplog.R;
import com.ralveto.domain.AutoStartOption;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.VelApplication;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.triplog.util.SharedPreferencesUtils;

public class DoneActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup_done);
        MyUtils.addStatusBar(this);
        prepareView();
        populateView();
    }

    private void prepareView() {
        getNextImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Preferences.setShowTutorial(DoneActivity.this, false);
                Preferences.setAutoStartOption(DoneActivity.this, AutoStartOption.Magic);
                VelApplication.startBackgroundServices(DoneActivity.this);
                Intent intent = new Intent(DoneActivity.this, MainActivity.class);

                // This is the same flag AccountSetupActivity checks to skip the first data push,
                // so the user lands on the sync page instead.
                if(SharedPreferencesUtils.getBoolean(DoneActivity.this,"config","configSwitchAccount")) {
                    intent.putExtra(MainActivity.Page.class.getName(), MainActivity.Page.BackupDataSync);
                }
                startActivity(intent);
                // Finishing removes this screen, so Back from MainActivity does not return to
                // setup.
                finish();
            }
        });
    }

    private void populateView(){
    }

    private ImageView getNextImage() {
        return (ImageView) findViewById(R.id.iv_setup_next);
    }

}
