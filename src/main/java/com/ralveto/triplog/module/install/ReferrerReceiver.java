/*
 * Reads the "referrer" string extra of a broadcast, takes the value of its first '&'-separated
 * parameter as an email, and opens SetupActivity2 with that value in an "email" extra, started
 * from whichever activity is currently on top.
 */
package com.ralveto.triplog.module.install;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralveto.appshared.util.LogUtils;
import com.ralveto.triplog.ActivityHelper;
import com.ralveto.triplog.module.setup2.SetupActivity2;
import com.ralveto.util.ArrayUtils;
import com.ralveto.util.StringUtils;

/**
 * Receives the install referrer and opens the setup screen with the email taken from it.
 */
public class ReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String referrer = intent.getStringExtra("referrer");
        LogUtils.log(context, "ReferrerReceiver.onReceive referrer=" + referrer);
        String[] parts = StringUtils.split(referrer, '&');
        if (ArrayUtils.isEmpty(parts)) {
            return;
        }
        // The value of the first referrer parameter is taken as the email
        String[] pair = StringUtils.split(parts[0], '=');
        // A first parameter without '=' yields fewer than two pieces and ends here with nothing
        // started.
        if (ArrayUtils.isEmpty(pair) || pair.length < 2) {
            return;
        }
        String email = pair[1];


        LogUtils.log(context, "ReferrerReceiver.onReceive email=" + email);
        Activity activity = ActivityHelper.Companion.getInstance().currentTopActivity();
        // With no activity on top nothing is launched; the receiver's own context is not used to
        // start the screen.
        if (activity == null) {
            return;
        }
        Intent setupIntent = new Intent(activity, SetupActivity2.class);
        setupIntent.putExtra("email", email);
        activity.startActivity(setupIntent);
    }
}
