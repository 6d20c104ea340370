/*
 * One recorded GPS point of a trip (time, coordinates, speed and accuracy), stored as a row linked
 * to its Trip. createNew builds and saves one from a GPSLocation, and save rounds the coordinates
 * and then chooses between queuing the point on GPSTracking and the base save. The rest formats
 * the point, converts it to a Point or a new Location, and measures distance. In JSON the trip
 * travels as its server id, not as an object.
 */
package com.ralveto.triplog.domain;

import android.content.Context;
import android.text.format.DateFormat;

import com.ralveto.Constants;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.activeandroid.annotation.Column;
import com.ralveto.appshared.activeandroid.annotation.Table;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.appshared.util.GPSLocation;
import com.ralveto.triplog.Preferences;
import com.ralveto.type.Point;
import com.ralveto.util.LocationUtils;
import com.ralveto.util.NumberUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

@Table(name = "Route")
public class Route extends ActiveRecordBase<Route> {
    @Column(name = "trip")
    @JsonIgnore
    public Trip trip;

    @Column(name = "time")
    public Date time;

    @Column(name = "lat")
    public double lat;

    @Column(name = "lng")
    public double lng;

    @Column(name = "spd")
    public Integer spd;

    @Column(name = "acc")
    @JsonIgnore
    public Integer acc;

    public Route() {
    }

    public Route(Context context) {
        super(context);
    }

    @JsonProperty("trip")
    public Long getTripServerId() {
        // Serialized as the trip's server id; setTripServerId does the reverse lookup among local
        // Trip rows.
        return getServerId(trip);
    }

    public void setTripServerId(Long id) {
        trip = findByServerId(Trip.class, id);
    }

    @Override
    public boolean isGoodToSync() {
        // A point can be synced only once its trip has a server id to reference.
        return trip != null && trip.serverId != null;
    }

    public boolean hasCoordinates() {
        // Either value being exactly 0 counts as no fix, so getCoordinates then returns an empty
        // string and distanceFrom returns 0.
        return lat != 0 && lng != 0;
    }

    @JsonIgnore
    public String getCoordinates() {
        return hasCoordinates() ?
                LocationUtils.format(lat) + "," + LocationUtils.format(lng) :
                "";
    }

    @JsonIgnore
    public String getCoordinatesAndSpeed() {
        // Speed is appended only when positive, e.g. spd 30 gives the coordinates, " @ 30" and the
        // unit system's speed label; null or 0 gives the coordinates alone.
        return NumberUtils.isPositive(spd) ?
                getCoordinates() + " @ " + spd + CommonPreferences.getUnitSystem().getSpeed() :
                getCoordinates();
    }

    public String toString() {
        return (time != null ? DateFormat.format(Constants.SHORT_DATE_FORMAT, time) +
                " " + Constants.MEDIUM_TIME_FORMAT.format(time) : "") +
                ' ' + lat + ',' + lng +
                " @ " + spd;
    }

    public static Route createNew(Trip trip, GPSLocation l) {
        var r = new Route(trip.getContext());
        r.time = l.getDate();
        // Rounded to 5 decimals here; the 6-decimal rounding in save leaves such values unchanged.
        r.lat = NumberUtils.round(l.getLatitude(), 5);
        r.lng = NumberUtils.round(l.getLongitude(), 5);
        // Speed is converted to the user's unit system before it is stored.
        r.spd = CommonPreferences.getUnitSystem().getSpeed(l.getSpeed());
        r.acc = Math.round(l.getAccuracy());
        // Reloads the trip when it has no server id yet, giving one saved since this object was
        // read a chance to appear before the route is linked and saved.
        if (trip.serverId == null) trip.reload();
        r.trip = trip;
        r.save();
        return r;
    }

    @Override
    public void save() {
        // Rounds to 6 decimals, e.g. 12.3456789 scales to 12345678.9, rounds to 12345679 and gives
        // 12.345679.
        lat = Math.round(lat * 1000000) / 1000000.0;
        lng = Math.round(lng * 1000000) / 1000000.0;

        // In debug builds, or when the fleet option is off, a new point is queued on GPSTracking
        // and saved locally with syncTime set; otherwise the base save runs.
        if (AndroidUtils.isDebug(getContext()) || !Preferences.getIsShowFleet(getContext())) {
            if (isNew()) new GPSTracking(getContext()).addToBeSynced(this);
            this.syncTime = new Date();
            saveWithoutSync();
        } else {
            super.save();
        }
    }


    public static void deleteOrphans(Context context) {
        // Removes points whose trip link is null, without syncing the deletion.
        deleteWithoutSync(context, Route.class, "trip IS NULL");
    }

    public Location createLocation() {
        var l = new Location(getContext());
        l.latitude = lat;
        l.longitude = lng;
        // Accuracy is fixed at 10 here instead of being copied from acc.
        l.accuracy = 10.0f;
        l.save();
        return l;
    }

    public Point toPoint() {
        return new Point(lat, lng);
    }

    public static List<Point> toPoints(List<Route> routes) {
        // Null input gives null, not an empty list.
        if (routes == null)
            return null;
        var points = new ArrayList<Point>(routes.size());
        for (var r : routes) {
            points.add(r.toPoint());
        }
        return points;
    }


    public float distanceFrom(Route r) {
        if (r == null || !hasCoordinates() || !r.hasCoordinates())
            return 0;
        // A missing argument or a missing fix on either side yields 0 instead of a distance.
        return LocationUtils.getSimpleDistance(lat, lng, r.lat, r.lng);
    }
}
