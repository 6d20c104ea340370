/*
 * Checks each new GPS fix against one server-defined driving rule and reports a breach to the
 * server. The object is bound from JSON. check picks a branch by type, compares the current fix
 * with the previous one, and reads threshold and geofences. On a breach it builds one
 * DrivingEvent, passes it to postDrivingEvent and stops, so a call reports at most one event.
 * postDrivingEvent sends the event on a background thread and does not wait for the reply.
 */
package com.ralveto.triplog.domain;

import android.content.Context;

import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.util.GPSLocation;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.appshared.web.Sync;
import com.ralveto.web.ApiResponse;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;

/**
 * Extra fields in the server's JSON are skipped instead of failing the binding.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DrivingRule {
    /**
     * Only the IO and FullStop branches read this; if it is null, their loops throw, the catch
     * logs it, and check returns false.
     */
    List<Geofence> geofences;
    /**
     * check calls equals on this value, so a rule with no type throws out of check.
     */
    String type;

    /**
     * For OverFixedSpeed this is the limit in mph; the other branches only copy it into the event.
     */
    Integer threshold;
    String name;
    Integer id;

    public List<Geofence> getGeofences() {
        return geofences;
    }

    public void setGeofences(List<Geofence> geofences) {
        this.geofences = geofences;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Integer getThreshold() {
        return threshold;
    }

    public void setThreshold(Integer threshold) {
        this.threshold = threshold;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    // Acceleration limits in speed units per second
    public static final double SAFE_DECELERATION = -3.92;
    /**
     * A computed acceleration between these two values, bounds included, counts as normal driving.
     */
    public static final double SAFE_ACCELERATION = 3.53;



    /**
     * Returns true only after an event has been handed off for posting; it returns false when
     * there is no violation, for the OverSpeedLimit, Distraction and unknown types, and after a
     * caught exception.
     */
    public boolean check(Context c, GPSLocation current, GPSLocation previous, Trip trip) {
        // With no earlier fix, no rule can fire, not even OverFixedSpeed.
        if(previous==null) return false;

        // Rule types: OverSpeedLimit, OverFixedSpeed, IO (geofence), Rapid, FullStop, Distraction

        if (type.equals("OverFixedSpeed")) {

            // speed is converted from m/s to mph
            if (current.hasSpeed() && current.getSpeed() * 2.23693629f> threshold) {
                // Example: 30 m/s times 2.23693629 is about 67.1 mph, which breaks a threshold of
                // 65.
                DrivingEvent e = new DrivingEvent();
                // Every branch stores the current speed in mph here, whatever the rule measured.
                e.actual = current.getSpeed() * 2.23693629f;
                e.latitude = current.getLatitude();
                e.longitude = current.getLongitude();
                e.threshold = threshold;
                e.trip = trip;
                e.type = DrivingEventType.SPF;
                e.time = current.getDate();
                postDrivingEvent(c, e);
                return true;
            }

        } else if (type.equals("IO")) {
            try {
                // The method returns at the first geofence whose boundary was crossed, so a fix
                // that crosses two fences reports only the first one in list order.
                for (Geofence g : geofences) {
                    // report entering or leaving the geofence
                    boolean inside = g.isInside(current);
                    boolean prevInside = g.isInside(previous);
                    LogUtils.log(c, "Current location:" + current);
                    LogUtils.log(c, "geofence" + g.id + "check inside,previnside " + inside + prevInside);
                    // An event fires only when the inside state changes between fixes; staying in
                    // or staying out reports nothing.
                    if (inside && !prevInside) {
                        DrivingEvent e = new DrivingEvent();
                        e.actual = current.getSpeed() * 2.23693629f;
                        e.latitude = current.getLatitude();
                        e.longitude = current.getLongitude();
                        e.threshold = threshold;
                        e.trip = trip;
                        e.type = DrivingEventType.IN;
                        e.time = current.getDate();
                        postDrivingEvent(c, e);
                        return true;
                    } else if (!inside && prevInside) {
                        DrivingEvent e = new DrivingEvent();
                        e.actual = current.getSpeed() * 2.23693629f;
                        e.latitude = current.getLatitude();
                        e.longitude = current.getLongitude();
                        e.threshold = threshold;
                        e.trip = trip;

                        e.type = DrivingEventType.OUT;
                        e.time = current.getDate();
                        postDrivingEvent(c, e);
                        return true;
                    }
                }
            } catch (Exception e) {
                LogUtils.log(c, e.getMessage());
            }

        } else if (type.equals("OverSpeedLimit")) {
            // This type is accepted but never fires.
            return false;
        } else if (type.equals("Rapid")) {
            // acceleration from the speed difference between the two updates
            float diffMph = current.getSpeed() - previous.getSpeed();
            // If both fixes have the same time, sec is 0. A nonzero difference then gives an
            // infinity, which fires. A zero difference gives NaN, which fails both comparisons.
            float sec = current.getMillisSince(previous) / 1000f;
            float acc = diffMph / sec;

            LogUtils.log(c, "Acceleration:" + acc);
            if (acc > SAFE_ACCELERATION || acc < SAFE_DECELERATION) {
                DrivingEvent e = new DrivingEvent();
                e.actual = current.getSpeed() * 2.23693629f;
                e.latitude = current.getLatitude();
                e.longitude = current.getLongitude();
                e.threshold = threshold;
                e.trip = trip;
                // Hard braking and hard acceleration both report ACC, and acc itself is not
                // stored.
                e.type = DrivingEventType.ACC;
                e.time = current.getDate();
                postDrivingEvent(c, e);
                return true;
            }
        } else if (type.equals("FullStop")) {
            try {
                for (Geofence g : geofences) {
                    // No state is kept, so this fires on every fix taken while stopped inside any
                    // fence, not once per stop.
                    if (g.isInside(current) && current.getSpeed() < 0.01) {
                        DrivingEvent e = new DrivingEvent();
                        e.actual = current.getSpeed() * 2.23693629f;
                        e.latitude = current.getLatitude();
                        e.longitude = current.getLongitude();
                        e.threshold = threshold;
                        e.trip = trip;
                        e.type = DrivingEventType.STP;
                        e.time = current.getDate();
                        postDrivingEvent(c, e);
                        return true;
                    }
                }
            } catch (Exception e) {
                LogUtils.log(c, e.getMessage());
            }
        } else if (type.equals("Distraction")) {

        }
        return false;
    }

    /**
     * The constant string is returned at once, before the post runs; the server's answer and any
     * failure only reach the log.
     */
    public static String postDrivingEvent(final Context c, final DrivingEvent e) {
        try {
            // network is not allowed on the main thread
            final Runnable r = new Runnable() {
                public void run() {

                    try {
                        HttpHeaders headers = new HttpHeaders();
                        headers.setContentType(MediaType.APPLICATION_JSON);
                        // The header value is the user's email and web password joined by one
                        // space.
                        headers.add("Authorization", CommonPreferences.getUserEmailWithDefault(c) + " " + CommonPreferences.getWebPassword());
                        final HttpEntity<DrivingEvent> entity = new HttpEntity<DrivingEvent>(e, headers);
                        // The reply is bound to ApiResponse and then dropped.
                        Sync.post(c, "/api/drivingevent", entity, ApiResponse.class);
                    } catch (Exception ex) {
                        LogUtils.log(c, ex.getMessage());
                    }

                }
            };

            ViewUtils.runBackground(c, r);


        } catch (Exception ex) {
            LogUtils.log(c, ex.getMessage());
        }
        return "DrivingEvent PostRequest";
    }
}
