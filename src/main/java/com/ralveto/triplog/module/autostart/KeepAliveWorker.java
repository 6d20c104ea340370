/*
 * WorkManager worker that logs a marker and restarts the app's background services each time it
 * runs.
 */
package com.ralveto.triplog.module.autostart;

import android.content.Context;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.ralveto.appshared.util.CrashLogger;
import com.ralveto.triplog.VelApplication;

public class KeepAliveWorker extends Worker {

    public KeepAliveWorker(Context context, WorkerParameters params) {
        super(context, params);
    }

    @Override
    public Result doWork() {
        CrashLogger.log(getApplicationContext(), "KeepAliveWorker.doWork");
        VelApplication.startBackgroundServices(getApplicationContext());
        // Success is always returned, so WorkManager never retries a run.
        return Result.success();
    }

}
