/*
 * A GPSTracking built on tracking data restored with recreate, falling back to an empty
 * OfflineDriveTrackingData when restoring fails or returns nothing.
 */
package com.ralveto.triplog.module.trip_log_device;

import android.content.Context;

import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.triplog.domain.GPSTracking;

class OfflineDriveGPSTracking extends GPSTracking {
    OfflineDriveGPSTracking(final Context context) {
        super(context, createTrackingData(context));
    }

    /**
     * After recreation, every pending record in toBeSynced is given the current context. Any
     * exception is logged, and empty data is used instead.
     */
    private static OfflineDriveTrackingData createTrackingData(final Context context) {
        OfflineDriveTrackingData data = null;
        try {
            data = OfflineDriveTrackingData.recreate(context, OfflineDriveGPSTracking.OfflineDriveTrackingData.class);
            if (data != null && data.toBeSynced != null) {
                for (final ActiveRecordBase rec : data.toBeSynced) {
                    rec.setContext(context);
                }
            }
        } catch (final Exception e) {
            LogUtils.log(context, "exception recreating offline tracking data " + e);
        }
        if (data == null) {
            data = new OfflineDriveTrackingData();
        }
        return data;
    }

    @SuppressWarnings("serial")
    static final class OfflineDriveTrackingData extends GPSTracking.TrackingData {
    }
}
