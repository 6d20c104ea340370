/*
 * Starts MagicTripService and AutoStartService, each with EVENT_BOOT_UP set to true, whenever this
 * receiver gets a broadcast.
 */
package com.ralveto.triplog.module.autostart;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralveto.appshared.util.CrashLogger;
import com.ralveto.triplog.util.service.ServiceUtils;

public class BootUpReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        CrashLogger.log(context, "BootUpReceiver.onReceive: start service");
        // The two services are started in this order, each through ServiceUtils, with no check of
        // the intent's action.
        ServiceUtils.Companion.startService(context, new Intent(context, MagicTripService.class)
                .putExtra("EVENT_BOOT_UP", true));
        ServiceUtils.Companion.startService(context, new Intent(context, AutoStartService.class)
                .putExtra("EVENT_BOOT_UP", true));
    }
}
