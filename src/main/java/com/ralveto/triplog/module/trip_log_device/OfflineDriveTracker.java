package com.ralveto.triplog.module.trip_log_device;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.activeandroid.DatabaseUtils;
import com.ralveto.appshared.util.GPSLocation;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.domain.TrackingMethod;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.DrivingEvent;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.autostart.RouteRecorder;
import com.ralveto.triplog.module.location.LocationService;
import com.ralveto.triplog.module.statemileage.StateMileageTracker;
import com.ralveto.triplog.module.trip.TripEditFragment;
import com.ralveto.util.LocationUtils;
import com.ralveto.util.ObjectUtils;
import com.ralveto.util.StringUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Turns locations downloaded from a drive device into trips.
 */
public class OfflineDriveTracker {
    private static final int N_STARTING_LOCATIONS = 5;

	/**
	 * Number of consecutive median locations checked for a trip start.
	 */
	private static final int MEDIAN_GROUP_SIZE = 5;

	private DriveDevice.TripCategory category = DriveDevice.TripCategory.WHITE;
	/**
	 * Vehicle assigned to saved trips; may be null.
	 */
	private Vehicle vehicle;
	private final Context context;

	// ////////////////////////////////////
	// Offline Tracking
	// ////////////////////////////////////

	public static final String ACTION_OFFLINE_LOCATIONS_PROCESSED = "OfflineDriveTracker.ACTION_OFFLINE_LOCATIONS_PROCESSED";
	/**
	 * Read from the bottom, in the order they were appended, and a location put back at the
	 * bottom is the next one read.
	 */
	private final Stack<DriveLocation> locations = new Stack<>();
	/**
	 * A single thread runs the appends, the length count and the processing in submission order,
	 * so the count sees every queued location and the stack is only changed from this thread.
	 */
	private final ExecutorService executor = Executors.newFixedThreadPool(1);
	private ParseDataCallback parseDataCallback;

	private int tripCount;
	private int allLength;
	private final OfflineDriveGPSTracking gpsTracking;
	private Trip firstTrip;
	private Trip endTrip;


	interface ParseDataCallback{
		/**
		 * Progress runs from 0 to 1.
		 */
		void parseDataProgress(float progress);
		void parseDataDone(int tripCount, Trip firstTrip, Trip endTrip);
	}


	/**
	 * Records the GPS points of the current trip's route.
	 */
	private final RouteRecorder routeRecorder;

	private final StateMileageTracker stateMileageTracker;

	private static class DriveLocation {
		final android.location.Location location;
		final DriveDevice.TripCategory category;

		DriveLocation(android.location.Location location, DriveDevice.TripCategory category) {
			this.location = location;
			this.category = category;
		}

		@Override
		public String toString() {
			return location + " " + category.name() + " " + new Date(location.getTime());
		}
	}

	/**
	 * Last location added to the current trip.
	 */
	private DriveLocation prevLocation;

	/**
	 * The most recent (Trip) currently being processed
	 */
	private Trip trip;

	/**
	 * Gap in seconds after which a trip is stopped.
	 */
	private final float timeoutSeconds;

	/**
	 * Speed in meters per second above which the vehicle counts as moving.
	 */
	private final float threshold;
	/**
	 * List of current tollbooths to check during location updates to see if the
	 * user went through a tollbooth.
	 */
	private List<Location> allTollbooths;
	/**
	 * tollbooths from allTollbooths last recorded. Used to avoid double
	 * counting.
	 */
	private Map<Location, Date> tollboothTimes;
	/**
	 * Last detected driving event.
	 */
	private DrivingEvent drivingEvent;

	OfflineDriveTracker(Context context) {
		this.context = context;
		// Converts miles per hour to meters per second; 10 mph gives about 4.47 m/s.
		threshold = Preferences.getAutoStartSpeedThreshold(context) * 0.44704f;
		// 5 minutes gives 300 seconds.
		timeoutSeconds = Preferences.getAutoStartTimeoutMinutes(context) * 60;
		routeRecorder = new RouteRecorder(context);
		gpsTracking = new OfflineDriveGPSTracking(context);
		stateMileageTracker = new StateMileageTracker();
	}

	OfflineDriveTracker(Context context, ParseDataCallback cb) {
		this(context);
		this.parseDataCallback = cb;
	}

	/**
	 * Append a driving point for offline processing.
	 */
	public void append(android.location.Location location, DriveDevice.TripCategory category) {
		executor.submit(() -> locations.add(new DriveLocation(location, category)));
	}

	/**
	 * Processes the appended locations into trips in the background.
	 */
	void downloadComplete() {
		// Counters are cleared before the tasks are queued so the done callback reports only this
		// run.
		this.tripCount = 0;
		this.firstTrip = this.endTrip = null;
		LogUtils.log(context, "OfflineDriveTracker processing offline locations:" + locations.size());
		executor.submit(this::getAllLength);
		executor.submit(this::processTrips);
	}

	/**
	 * Sets the vehicle to be used in trips saved from offline locations.
	 *
	 * @param vehicle the Vehicle to assign to trips.
	 */
	public void setVehicle(Vehicle vehicle) {
		this.vehicle = vehicle;
	}

	private void reset() {
		locations.removeAllElements();
	}

	/**
	 * Finds a trip in the queued locations and saves it.
	 */
	private void processTrips() {
		ArrayList<DriveLocation> newLocations = new ArrayList<>();

		while (true) {
			List<DriveLocation> recentLocations = nextLocations();

			DriveLocation location = null;
			if (recentLocations != null)
				location = medianLocationOf(recentLocations);

			if (location == null) {
				LogUtils.log(context, "OfflineDriveTracker no more locations.");

				if(parseDataCallback != null) {
					// Called on the executor thread, not the main thread.
					parseDataCallback.parseDataDone(tripCount,firstTrip,endTrip);
				}
				reset();
				return;
			}
			newLocations.add(location);

			// A start needs five medians, which is 25 raw locations. After that, the window moves
			// forward by one median whenever no start is found.
			if (newLocations.size() < MEDIAN_GROUP_SIZE) {
				continue;
			}

			while (newLocations.size() > MEDIAN_GROUP_SIZE) {
				newLocations.remove(0);
			}
			if (!isMovingForward(newLocations)) {
				LogUtils.log(context, "OfflineDriveTracker Did not find starting location");
				continue;
			}
			DriveLocation startingLocation = newLocations.remove(0);
			LogUtils.log(context, "OfflineDriveTracker Found starting location: " + startingLocation);

			if (startingLocation == null) {
				return;
			}
			startTrip(startingLocation);
			prevLocation = startingLocation;

			// The other medians in the window become the first route points of the trip.
			while (!newLocations.isEmpty()) {
				DriveLocation drivableLocation = newLocations.get(0);
				newLocations.remove(0);
				LogUtils.log(context, "OfflineDriveTracker Adding starting location " + drivableLocation);
				updateTrip(drivableLocation);
				prevLocation = drivableLocation;
			}
			DriveLocation stoppingDriveLocation = null;
			int movementState = 0;
			while (true) {
				DriveLocation latestDriveLocation = nextLocation();
				if (latestDriveLocation == null) {
					// end of offline data
					break;
				}
				if (prevLocation != null) {
					// check for gap between locations
					long validGapSeconds = (latestDriveLocation.location.getTime() - prevLocation.location
							.getTime()) / 1000;

					if (validGapSeconds > timeoutSeconds) {
						LogUtils.log(context, "OfflineDriveTracker stopping trip due to time gap");
						// The location that ends this trip is put back so the search for the next
						// trip starts with it.
						locations.add(0, latestDriveLocation);
						break;
					}
				}
				if (stoppingDriveLocation != null) {
					long validStoppingSeconds = (latestDriveLocation.location.getTime() - stoppingDriveLocation.location
							.getTime()) / 1000;

					if (validStoppingSeconds > timeoutSeconds) {
						LogUtils.log(context, "OfflineDriveTracker stopping trip due to speed");
						locations.add(0, latestDriveLocation);
						break;
					}
				}

				// moving when faster than the threshold,
				// false if the vehicle is stopped
				boolean movingLocation = latestDriveLocation.location.getSpeed() > threshold;

				// A stopped point is recorded only on the first stationary reading after movement.
				// Later stationary readings leave the stop time unchanged until the vehicle moves
				// again.
				if (movementState == 0 && movingLocation) {
					// began moving again
					updateTrip(latestDriveLocation);
					// reset the stoppingLocation time;
					stoppingDriveLocation = null;

				} else if (movementState != 0 && movingLocation) {
					// this is an update operation
					updateTrip(latestDriveLocation);

				} else if (movementState != 0) {
					// this is a stoppingLocation location;
					// stop the trip if the time since the previous
					// location exceeds timeoutSeconds
					long validGapSeconds = (latestDriveLocation.location.getTime() - prevLocation.location
							.getTime()) / 1000;
					if (validGapSeconds > timeoutSeconds) {
						locations.add(0, latestDriveLocation);
						break;
					}
					stoppingDriveLocation = latestDriveLocation;
					LogUtils.log(context, String.format("[stoppingOfflineTrip] trip=%s, stoppingLocation=%s", trip, latestDriveLocation));
				}
				movementState = movingLocation ? 1 : 0;
				// This also moves forward on stationary points, so the next moving point measures
				// its distance from the last stationary one.
				prevLocation = latestDriveLocation;

			}

			// Saving the trip calls back into processTrips for the next trip. Each trip adds one
			// level of recursion, and the search ends through the null-location branch.
			stopTrip();
			return;

		}

	}
	private void callParseDataCallback() {
		// Skips when no length was counted so the fraction never divides by zero.
		if(parseDataCallback==null || allLength==0){
			return;
		}
		DecimalFormat df = new DecimalFormat("0.000");

		// Progress is the share already read, rounded to three decimals. 250 left of 1000 gives
		// 0.75.
		String formattedPercent = df.format((float) locations.size() / allLength);

		LogUtils.log(context,"Parse Data Callback Progress: "+(float)(1.0-Float.parseFloat(formattedPercent)));
		parseDataCallback.parseDataProgress(1-Float.parseFloat(formattedPercent));
	}

	/**
	 * Initialize a new trip from a starting Location and category
	 *
	 * @param loc starting Location.
	 */
	private void startTrip(DriveLocation loc) {
		trip = TripEditFragment.initNewTripBg(context,loc.location.getTime());
		trip.addMethod(TrackingMethod.TO);
		trip.startTime = new Date(loc.location.getTime());
		trip.date = trip.startTime;

		if (vehicle != null) {
			trip.vehicle = vehicle;
			trip.startOdometer = com.ralveto.triplog.domain.Vehicle.getCurrentOdometer(context, trip.vehicle, trip.date);
		}

		Category c = DriveTracker.categoryFromDriveCategory(context, loc.category);
		if (c != null) {
			trip.category = c;
		}
		Trip previous = Trip.lastTrip(context);
		GPSLocation gloc = new GPSLocation(loc.location);
		// Reset first so that a carried-over gap to the previous trip's end is the trip's starting
		// mileage.
		gpsTracking.setMetersDriven(0);
		// The start place is made and the trip saved with it in one transaction, so that the sync's
		// cleanup of unused places runs before or after, never between.
		DatabaseUtils.beginTransaction(context);
		try {
			float dist;
			// A previous end within 10 km becomes this trip's start, and that gap is counted as
			// driven.
			if (previous != null && previous.toLocation != null
					&& (dist = previous.toLocation.distanceTo(gloc)) < 10000.0F) {
				// continue from where the previous trip ended
				trip.fromLocation = previous.toLocation;
				gpsTracking.setMetersDriven(gpsTracking.getMetersDriven() + dist);
			} else {
				trip.fromLocation = Location.findOrCreateFrom(context, gloc);
			}

			// Saved without sync here and fully saved in stopTrip once mileage and end point are
			// known.
			trip.saveWithoutSync();
			DatabaseUtils.setTransactionSuccessful(context);
		} finally {
			DatabaseUtils.endTransaction(context);
		}
		LogUtils.log(context, "[startOfflineTrip] trip=" + trip);
		tollboothTimes = new HashMap<>();
		allTollbooths = Location.getTollbooths(context);

		gpsTracking.setMetersPerSecond(0);
		gpsTracking.setToll(0);
		gpsTracking.setState(null);
		routeRecorder.reset();
		routeRecorder.record(trip, new GPSLocation(loc.location), true);

	}

	private void stopTrip() {
		if (trip == null){
			this.processTrips();
			return;
		}
		LogUtils.log(context, String.format("[stopOfflineTrip] trip=%s, stoppingLocation=%s", this.trip, this.prevLocation));
		this.trip.setMileage(gpsTracking.getMetersDriven());
		this.trip.pointsToPolyline(routeRecorder.getPoints());
		// The end place is made and the trip saved with it in one transaction, so that the sync's
		// cleanup of unused places runs before or after, never between.
		DatabaseUtils.beginTransaction(context);
		try {
			if (prevLocation != null) {
				trip.endTime = new Date(prevLocation.location.getTime());
				trip.toLocation = Location.findOrCreateFrom(context, new GPSLocation(prevLocation.location));
			}

			// The field holds the category of the last location added by updateTrip, so it overrides
			// the starting category.
			Category c = DriveTracker.categoryFromDriveCategory(context, category);
			if (c != null) {
				trip.category = c;
			}
			trip.applyTripRule();
			trip.save();
			DatabaseUtils.setTransactionSuccessful(context);
		} finally {
			DatabaseUtils.endTransaction(context);
		}

		// The odometers of later trips are shifted before the next trip starts from this one's end.
		final long id = trip.getId();
		tripCount++;
		if(firstTrip==null){
			firstTrip = trip;
		}
		endTrip = trip;
		updateNewerTrips(id);

		// The -1 distance marks the trip's end point for state mileage.
		stateMileageTracker.track(trip, new GPSLocation(prevLocation.location), -1);
		trip = null;

		Intent intent = new Intent(ACTION_OFFLINE_LOCATIONS_PROCESSED);
		intent.setPackage(context.getPackageName());
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		processTrips();
	}

	/**
	 * Adds the mileage of the saved trip to the odometers of later trips of
	 * the same vehicle.
	 */
	private void updateNewerTrips(long id) {
		Trip previous = Trip.load(context, Trip.class, id);
		if (previous == null) {
			return;
		}
		LogUtils.log(context, "OfflineDriveTracker updating trips newer than " + previous);

		String query = "date > " + previous.date.getTime() + " AND vehicle == "
				+ previous.vehicle.getId();
		List<Trip> newerTrips = Trip.query(context, Trip.class, null, query, null);
		for (Trip trip : newerTrips) {
			LogUtils.log(context, "OfflineDriveTracker updating " + trip + " start " + trip.startOdometer + " adding "
					+ previous.getMileage());
			// The rounded mileage of the saved trip shifts both odometers of every later trip of
			// the same vehicle. An end odometer of 0 or less is left as it is.
			trip.startOdometer += previous.getMileageRounded();
			if (trip.endOdometer > 0) {
				LogUtils.log(context, "OfflineDriveTracker updating " + trip + " end " + trip.endOdometer + " ending "
						+ previous.getMileage());
				trip.endOdometer += previous.getMileageRounded();
			}

			trip.save();
		}
	}

	/**
	 * Adds a location to the current trip.
	 */
	private void updateTrip(DriveLocation location) {
		if(trip == null){
			return;
		}
		GPSLocation gloc = new GPSLocation(location.location);
		GPSLocation previousLoc = new GPSLocation(prevLocation.location);

		float distance = gloc.getDistanceAsync(context, previousLoc);
		gpsTracking.setMetersDriven(gpsTracking.getMetersDriven() + distance);
		gpsTracking.setMetersPerSecond(location.location.getSpeed());
		stateMileageTracker.track(trip, gloc, distance);

		Location closestTollbooth = LocationService.findClosestLocation(allTollbooths,
				gloc, 0);
		if (closestTollbooth != null) {
			Date tollboothUseTime = tollboothTimes.get(closestTollbooth);
			// The 180 seconds are measured by location time. The time is renewed on every pass,
			// even when no toll is added.
			if (tollboothUseTime == null
					|| location.location.getTime() - tollboothUseTime.getTime() > 180000) {
				// count each tollbooth at most once per 180 seconds
				gpsTracking.setToll(gpsTracking.getToll() + closestTollbooth.toll);
				trip.notes = StringUtils.trimToEmpty(trip.notes) + " Toll:" + CommonPreferences.currencyString(closestTollbooth.toll.floatValue());
			}

			tollboothTimes.put(closestTollbooth, new Date(location.location.getTime()));
		}

		routeRecorder.record(trip, gloc, false);
		category = location.category;
		drivingEvent = DrivingEvent.detect(context, previousLoc, gloc, drivingEvent);
		if (drivingEvent != null) {
			drivingEvent.trip = trip;
		}

	}

	/**
	 * Returns the next valid location, or null when none are left.
	 */
	private DriveLocation nextLocation() {
		while (!locations.isEmpty()) {
			DriveLocation driveLocation = null;
			try {
				driveLocation = locations.remove(0);
				if (!LocationUtils.isValid(driveLocation.location.getLatitude(), driveLocation.location.getLongitude())
						|| System.currentTimeMillis() - driveLocation.location.getTime() > 15552000000L
						|| driveLocation.location.getSpeed() > 53.6) {
					LogUtils.log(context, "OfflineDriveTracker ignored bad location: " + driveLocation);
					continue;
				}
				LogUtils.log(context,"locations.size: "+locations.size() +" driveLocation: "+driveLocation);
				// Reports every 50 locations, then on every location once fewer than 50 remain.
				if(locations.size()%50==0 || locations.size()<50){
					callParseDataCallback();
				}
				return driveLocation;
			} catch (Exception e) {
				LogUtils.log(context, "OfflineDriveTracker failed to get driveLocation. " + ObjectUtils.getStackTrace(e));
			}
		}
		return null;
	}

	private void getAllLength(){
		allLength = locations.size();
	}

	/**
	 * Will return null when there are not enough locations in the queue
	 * anymore.
	 */
	private List<DriveLocation> nextLocations() {
		ArrayList<DriveLocation> locations = new ArrayList<>();
		// Each call uses up to five raw locations. If fewer are left, the ones read are dropped
		// and null ends processing.
		for (int i = 0; i < N_STARTING_LOCATIONS; i++) {
			DriveLocation l = nextLocation();
			if (l != null) {
				locations.add(l);
			}
		}

		return locations.size() != N_STARTING_LOCATIONS ? null : locations;
	}

	/**
	 * Combines locations into one using the median of each value.
	 */
	private DriveLocation medianLocationOf(List<DriveLocation> locations) {
		if (locations.isEmpty()) {
			return null;
		}

		ArrayList<Double> latitudes = new ArrayList<>();
		ArrayList<Double> longitudes = new ArrayList<>();
		ArrayList<Float> speeds = new ArrayList<>();
		ArrayList<Long> times = new ArrayList<>();

		for (DriveLocation l : locations) {
			latitudes.add(l.location.getLatitude());
			longitudes.add(l.location.getLongitude());
			speeds.add(l.location.getSpeed());
			times.add(l.location.getTime());
		}

		// Each value is sorted on its own, so the result can mix latitude, speed and time from
		// different points. With five points the middle index is 2.
		Collections.sort(latitudes);
		Collections.sort(longitudes);
		Collections.sort(speeds);
		Collections.sort(times);

		int middle = locations.size() / 2;
		android.location.Location result = new android.location.Location("TripLog");
		result.setLatitude(latitudes.get(middle));
		result.setLongitude(longitudes.get(middle));
		result.setSpeed(speeds.get(middle));
		result.setTime(times.get(middle));

		// The category comes from the last location in the group.
		return new DriveLocation(result, locations.get(locations.size() - 1).category);

	}

	/** Calculate the speed between two points */
	private float metersPerSecond(android.location.Location a, android.location.Location b) {
		float timeDiff = Math.abs((a.getTime() - b.getTime()) / 1000f);
		float distance = a.distanceTo(b);
		return timeDiff != 0 ? distance / timeDiff : 0;
	}

	/**
	 * Returns true if every three consecutive locations show movement faster
	 * than the threshold.
	 */
	private boolean isMovingForward(List<DriveLocation> l) {
		
		if (l == null || l.isEmpty()) {
			return false;
		}
		for (int i = 0; i < l.size() - 2; i++) {

			android.location.Location firstLoc = l.get(i).location;
			android.location.Location secondLoc = l.get(i + 1).location;
			android.location.Location thirdLoc = l.get(i + 2).location;
			if (!this.isMovingForward(firstLoc, secondLoc, thirdLoc)) {
				return false;
			}

		}
		return true;
	}

	/**
	 * Tests that the speeds from a to b and from b to c exceed the threshold
	 * and that the speed from a to c exceeds the threshold times the square
	 * root of two.
	 */
	private boolean isMovingForward(android.location.Location a, android.location.Location b, android.location.Location c) {

		float speedA = this.metersPerSecond(a, b), speedB = this.metersPerSecond(b, c), speedAB = this.metersPerSecond(a, c);
		// Comparing a to c against threshold times the square root of two rejects back-and-forth
		// jitter. The two halves can each be fast while the endpoints stay close together. With a
		// 4.47 m/s threshold, a to c needs more than about 6.32 m/s.
		return speedA > this.threshold && speedB > this.threshold && speedAB > Math.sqrt(2.0f * this.threshold * this.threshold);

	}

}
