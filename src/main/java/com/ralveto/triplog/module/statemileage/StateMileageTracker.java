/*
 * Turns GPS fixes during a trip into per-state mileage records for trucks. track adds each
 * distance to the running total kept through GPSTracking. Only when that total reaches the
 * threshold, or the distance is -1, does it choose a truck vehicle and move to a background task.
 * That task looks up the address for the location, reads the state and highway from the address
 * text, converts the total into the preferred unit, resets the total, and then extends the latest
 * record or starts a new one.
 */
package com.ralveto.triplog.module.statemileage;

import android.content.Context;

import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.util.GPSLocation;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.triplog.domain.GPSTracking;
import com.ralveto.triplog.domain.State;
import com.ralveto.triplog.domain.StateMileage;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.util.LocationUtilsAndroid;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.type.NameAndAddress;
import com.ralveto.util.ArrayUtils;
import com.ralveto.util.DateUtils;
import com.ralveto.util.ObjectUtils;
import com.ralveto.util.StringUtils;

import java.util.Date;

/**
 * Used to track the number of miles traveled in each state by a truck.
 */
public class StateMileageTracker {
    /**
     About 5 miles, in meters.
    */
    private static final float THRESHOLD_METERS = 8046.7197f;

    /**
     * Tracks the number of miles traveled in each state.
     * Distance is accumulated and the address is only looked up once about 8 km have been collected,
     * or when the distance is -1.
     *
     * @param trip     the current {@link Trip} object. Can be null.
     * @param location the current latitude/longitude.
     * @param distance the distance in meters from the last good GPS coordinates.
     */
    public void track(Trip trip, final GPSLocation location, final float distance) {
        if (trip == null) {
            return;
        }
        final GPSTracking gpsTracking = new GPSTracking(trip.getContext());
        // The distance is added before the threshold check, so a -1 distance also lowers the total
        // by one meter.
        gpsTracking.setStateMileageAccumulatedDistance(gpsTracking.getStateMileageAccumulatedDistance() + distance);
        // For example, a total of 8000 after adding stays below the threshold and returns, unless
        // this call's distance is -1.
        if (trip == null || (gpsTracking.getStateMileageAccumulatedDistance() < THRESHOLD_METERS && distance != -1)) {
            return;
        }
        final Context context = trip.getContext();
        // Without a trip vehicle, the first vehicle with truck = 1 is used. When no truck is
        // found, the total is not reset and keeps growing.
        final Vehicle vehicle = trip.vehicle != null ? trip.vehicle : Vehicle.querySingle(context, Vehicle.class, null, "truck = 1");
        if (vehicle == null || !vehicle.truck) {
            return;
        }

        // Geocoding and every later step, including saves, run inside this background task.
        TripLogViewUtils.runBackground(context, new Runnable() {
            public void run() {
                String address = null;
                try {
                    NameAndAddress naa = LocationUtilsAndroid.findAddress(context, location.getLatitude(), location.getLongitude());
                    if (naa != null && StringUtils.isNotEmpty(naa.getAddress())) {
                        address = naa.getAddress();
                        LogUtils.log(context, "[StateMileageTracker] Found address '" + address + "' from " + location);
                    }
                } catch (Exception e) {
                }

                // With no address, the state is cleared but the total is kept, so the distance
                // counts toward the next successful lookup.
                if (StringUtils.isEmpty(address)) {
                    gpsTracking.setState(null);
                    return;
                }
                State state = StateMileageTracker.this.getState(address);
                LogUtils.log(context, "[StateMileageTracker] Found state '" + state + "' from " + address);
                gpsTracking.setState(state);
                // An address with no recognizable state also keeps the total for a later lookup.
                if (state == null) {
                    return;
                }

                String highway = StateMileageTracker.this.getHighway(address);
                LogUtils.log(context, "[StateMileageTracker] Found highway: " + highway + ", from " + address);

                float mileage = CommonPreferences.getUnitSystem().getMileage(gpsTracking.getStateMileageAccumulatedDistance());
                LogUtils.log(context, "[StateMileageTracker] Accumulated mileage: " + mileage);
                // The total is reset only after it has been converted to mileage.
                gpsTracking.setStateMileageAccumulatedDistance(0);
                StateMileage sm = StateMileage.last(context, StateMileage.class);
                // The latest record continues only when it has the same state and the same
                // calendar day as now.
                boolean sameState = sm != null && sm.state == state;
                boolean today = sm != null && DateUtils.isSameDay(sm.date, new Date());
                if (sm == null || !sameState || !today) {
                    if (sm != null) {
                        // Split the mileage between the previous record and the new one
                        mileage = mileage / 2f;
                        // For example, 6 accumulated miles with a previous record in another state
                        // adds 3 to that record and starts the new one at 3.
                        sm.mileage += mileage;
                        sm.save();
                    }
                    sm = new StateMileage(context);
                    sm.date = new Date();
                    sm.vehicle = vehicle;
                    sm.state = state;
                    sm.mileage = mileage;
                    sm.highways = highway;
                } else {
                    sm.mileage += mileage;
                    // A new highway is appended after ", " unless it is already listed; "I20" then
                    // "I35" gives "I20, I35".
                    if (highway != null && !ArrayUtils.contains(StringUtils.split(sm.highways, ", "), highway)) {
                        sm.highways = sm.highways != null ? sm.highways + ", " + highway : highway;
                    }
                }
                sm.save();
            }
        });
    }

    static State getState(final String address) {
        if (StringUtils.isEmpty(address)) {
            return null;
        }

        // Tokens are split on spaces, commas, periods, semicolons, hyphens and line breaks.
        final String[] parts = StringUtils.split(address, " ,.;-\n\r");
        if (ArrayUtils.isEmpty(parts)) {
            return null;
        }
        int index = parts.length - 1;

        // Only the last four tokens are checked, from the end backwards, so a two-letter state
        // code is still found when a postal code and a country name follow it.
        for (int i = 0; i < 4 && index >= 0; i++, index--) {
            String part = parts[index];
            if (part != null && part.length() == 2) {
                State state = ObjectUtils.valueOf(State.class, part);
                if (state != null) {
                    return state;
                }
            }
        }
        return null;
    }

    /**
     * @return the highway found in the address, like I20 or I-20, or null.
     */
    protected String getHighway(String address) {
        //Try to extract something like I20 or I-20
        int index = address.indexOf('I');
        if (index != -1 && index < address.length() - 1) {
            // Gives the length of the run of digits and hyphens right after the I.
            int indexOfNotNumber = StringUtils.indexOfAnyBut(address.substring(index + 1), "-0123456789");
            //If the rest of the address is the number
            if (indexOfNotNumber == -1) {
                return address.substring(index);
            }
            if (indexOfNotNumber > 0 && indexOfNotNumber < 6) {
                return address.substring(index, index + indexOfNotNumber + 1);
            }
        }

        //Handle Interstate 20 and Highway 4
        index = address.indexOf("Interstate");
        // "Interstate" is searched first, and "Highway" only when it is absent.
        if (index == -1) {
            index = address.indexOf("Highway");
        }
        if (index == -1) {
            return null;
        }
        Integer num = StringUtils.nextInteger(address, index);
        // A missing number, or one of 1000 or more, gives null.
        if (num == null || num >= 1000) {
            return null;
        }
        return "I" + num;
    }
}
