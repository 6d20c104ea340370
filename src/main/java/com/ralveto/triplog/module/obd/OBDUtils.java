/*
 * Reads OBD data for callers. readVinAndDistance first returns data already held by GPSTracking.
 * Otherwise it checks the OBD preferences and hands the work to one shared OBDDispatcher that it
 * creates on first use. OBDData is the serializable record of distance, VIN and timestamp passed
 * to callbacks.
 */
package com.ralveto.triplog.module.obd;

import android.content.Context;
import android.widget.Toast;

import com.brinedex.triplog.R;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.GPSTracking;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.TripLogViewUtils;

import java.io.Serializable;

public class OBDUtils {

    private static OBDDispatcher dispatcher;

    public interface VinDistanceHandler {
        void handle(OBDData obdData);
    }

    /**
     * Gets vin and distance, using already known data when available.
     */
    public static void readVinAndDistance(Context context,
                                          Boolean showProgress,
                                          VinDistanceHandler callback) {

        // Check for it being known already
        OBDData obdData = new GPSTracking(context).getOBDData();
        if (obdData != null) {
            if (callback != null) {
                callback.handle(obdData);
            }
            return;
        }

        // With no OBD connection configured or no stored Bluetooth address, this returns without
        // calling the callback.
        final OBDConnection conn = Preferences.getOBDConnection(context);
        if (conn == OBDConnection.None) {
            return;
        }

        // Validate device configuration.
        String obdBluetoothAddress = Preferences.getOBDBluetoothAddress(context);
        if (obdBluetoothAddress == null) {
            // We are not set up properly, so bypass.
            return;
        }

        // Any non-null showProgress, true or false, shows the toast; the value itself goes on to
        // the dispatcher.
        if (showProgress != null) {
            TripLogViewUtils.toast(context, FlavorUtils.getString(context, R.string.obd_read_vin_distance), Toast.LENGTH_SHORT);
        }

        // The class lock ensures only one dispatcher is created when callers race.
        synchronized (OBDUtils.class) {
            if (dispatcher == null) {
                dispatcher = new OBDDispatcher(context.getApplicationContext());
            }
            dispatcher.readVinAndDistance(obdBluetoothAddress, callback, showProgress, context);
        }
    }


    public static class OBDData implements Serializable, Cloneable {
        private static final long serialVersionUID = 1L;

        public int distance;
        public String vin;
        public long timestamp;
    }
}
