package com.ralveto.triplog.module.autostart;

import android.content.Context;

import com.ralveto.appshared.type.Persistable;
import com.ralveto.appshared.util.GPSLocation;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Route;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.type.Point;

import java.util.ArrayList;
import java.util.List;

/**
 * Decides when a GPS fix becomes a saved Route or just a path Point. All state lives in
 * RouteRecorderData and is kept across instances only after persist() is called.
 */
public class RouteRecorder {
	private final Context context;
	private RouteRecorderData data;
	
	public RouteRecorder(Context context) {
		this.context = context;
		try {
			// If recreate throws or returns null, the recorder starts from empty data instead of
			// failing.
			data = RouteRecorderData.recreate(context, RouteRecorderData.class);
		}
		catch (Exception e) {
			LogUtils.log(context, "exception recreating RouteRecorderData " + e);
		}
		
		if (data == null) {
			data = new RouteRecorderData();
		}
	}
	
	public void persist() {
		data.persist(context);
	}

	public List<Point> getPoints() {
		return data.points;
	}
	
	public void reset() {
		data.lastPointSaveTime = 0;
		data.lastRouteSaveTime = 0;
		data.lastPointLocation = null;
		data.lastRouteLocation = null;
		// After reset, getPoints returns null until addPoint creates a new list.
		data.points = null;
	}

	/**
	 * If conditions are right, records a Route for the currently tracking Trip.
	 * 
	 * @param location
	 *            the current location.
	 * @param force
	 *            if true, record the Route no matter what.
	 */
	public void record(Trip trip, GPSLocation location, boolean force) {

		if (trip == null || location == null)
			return;
		
		// Do nothing for gibberish.
		if (location.getSpeed() < 0)
			return;

		// Save routes at a configurable interval (see RouteInterval preference).
		long routeInterval = Preferences.getRouteIntervalSeconds(context) *
                1000L;
		LogUtils.log(context, "record  RouteInterval: " + routeInterval +
                " locationTime - lastRouteSaveTime = " +
                (location.getCompareTime() - data.lastRouteSaveTime) + " distanceTo: " +
                location.distanceTo(data.lastRouteLocation));
		// If routeInterval  <= 0 then return not save Route
		if (routeInterval <= 0)
			return;

		// && binds tighter than ||, so force alone is enough. Otherwise the interval must have
		// passed and the fix must be more than 50 from the last route location.
		if (force
				||
                (
                location.getCompareTime() - data.lastRouteSaveTime >= routeInterval
								&&
                location.distanceTo(data.lastRouteLocation) > 50
                )
        ) {

			// The save time advances even when the trip is new and no Route is created, so the
			// next attempt waits a full interval.
			data.lastRouteSaveTime = location.getCompareTime();
			
			// Check the trip.
			if (trip != null && trip.isNotNew()) {
				Route route = Route.createNew(trip, location);
                // Route fixes are also added as points, which resets the point timer and the point
                // distance.
                recordPoint(location);

                data.lastRouteLocation = location;
                LogUtils.log(context, "recordTripRoute saved route=" + route);
            }
		}
		// Save points at a fixed interval.
		else if (
		        (	//Check add point
                        location.getCompareTime() - data.lastPointSaveTime >= 6000 &&
                                location.distanceTo(data.lastPointLocation) > 20)) {
			// A plain point needs at least 6000 since the last point and more than 20 from it.
			recordPoint(location);
		}
	}
	
	/**
	 * If conditions are right, records a Route for the currently tracking Trip.
	 *
	 * @param location
	 *            the current location.
	 * @param force
	 *            if true, record the Route no matter what.
	 */
	public void recordMagicTrip(Trip trip, GPSLocation location, boolean force) {

		if (location == null || trip == null)
			return;

		// Do nothing for gibberish.
		if (location.getSpeed() < 0)
			return;

		// Save routes at a configurable interval (see RouteInterval preference).
		long routeInterval = Preferences.getRouteIntervalSeconds(context);
		if (routeInterval <= 0)
			return;
		// The interval stays in seconds here and is shortened by 10 before scaling; for example,
		// 60 becomes 50 and then 50000. A setting of 1 to 10 gives zero or less, so the time test
		// passes on every fix.
		routeInterval -= 10;
		LogUtils.log(context, "recordMagicTrip  (RouteInterval - 10): " +
				routeInterval + " locationTime - lastRouteSaveTime = " +
				(location.getCompareTime() - data.lastRouteSaveTime)+ "distanceTo: " +
				location.distanceTo(data.lastRouteLocation));

		// This uses a strict >, unlike the >= in record.
		if (force || (location.getCompareTime() - data.lastRouteSaveTime > routeInterval * 1000)
			&&
                location.distanceTo(data.lastRouteLocation) > 50) {

			data.lastRouteSaveTime = location.getCompareTime();

			if (trip != null && trip.isNotNew()) {
				Route route = Route.createNew(trip, location);
                recordPoint(location);

				data.lastRouteLocation = location;
				LogUtils.log(context, "recordTripRoute saved route=" + route);
			}
		}
		// Otherwise save a point once the location has moved far enough.
		else if (
		                location.distanceTo(data.lastPointLocation) > 20) {
			// No time limit applies here; distance alone decides.
			recordPoint(location);
		}
	}

    private void recordPoint(GPSLocation location) {
        addPoint(location);
        data.lastPointSaveTime = location.getCompareTime();
        data.lastPointLocation = location;
    }
	
	private void addPoint(GPSLocation location) {
		if (data.points == null) {
			data.points = new ArrayList<Point>();
		}
		data.points.add(new Point(location.getLatitude(), location.getLongitude()));
		LogUtils.log(context, "addPoint  Point size: " + data.points.size() + "  data.lastPointSaveTime:" + location.getCompareTime());

	}
	
	private static class RouteRecorderData extends Persistable {
		private static final long serialVersionUID = 1L;
		
		private long lastPointSaveTime;
		private GPSLocation lastPointLocation;
		private long lastRouteSaveTime;
		private GPSLocation lastRouteLocation;
		private List<Point> points;

		public RouteRecorderData() {}

		@Override
		protected Object clone() throws CloneNotSupportedException {
			// The points list is copied so the clone can be changed separately, but the Point
			// objects are shared.
			RouteRecorderData o = (RouteRecorderData)super.clone();
			if (o.points != null)
				o.points = new ArrayList<Point>(o.points);
			return o;
		}
	}
}
