/*
 * Keeps one GPS tracking session's state in a TrackingData object. The Context-only constructor
 * shares that object process-wide and builds it on first use through TrackingData.recreate.
 * setLocation handles each fix. It appends throttled route points while the status is TRACKING,
 * keeps the newest fix with its elapsed-realtime stamp, and saves a parking spot to Preferences
 * when speed falls below about 5 mph during an unfinished trip. Route and status changes go out
 * through RunningPointBroadcast. Records waiting to sync go in through addToBeSynced and come out
 * through getAndClearToBeSynced, both under a lock on the tracking data.
 */
package com.ralveto.triplog.domain;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.os.SystemClock;

import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.type.Persistable;
import com.ralveto.appshared.util.GPSLocation;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.module.gpstracking.GPSTrackingService;
import com.ralveto.triplog.module.obd.OBDUtils;
import com.ralveto.triplog.module.trip.RunningPointBroadcast;
import com.ralveto.triplog.util.LocationUtils;
import com.ralveto.type.Point;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class GPSTracking {
	/**
	 * Set only by the Context-only constructor; the two-argument constructor leaves it as is, so
	 * persist, broadcasts and Preferences calls use whatever a prior Context-only construction
	 * stored.
	 */
	private static Context app;
	private static final float PARKING_SPEED = 2.2352F; // 5 miles per hour = 5 * 1609.34m * 1s / 3600s = 2.2352m/s

	//Instance data
	private long lastLocationChange = 0L;
	/**
	 * Speed between the last two fixes. It starts at 0, so the first computed speed cannot trigger
	 * a parking save.
	 */
	private float lastSpeed;

	private static GPSTracking.TrackingData sharedTrackingData;
	private TrackingData trackingData;
	private static Notification currentNotification;

	public GPSTracking(final Context context) {
		// The class lock lets only one thread build the shared data. If recreate throws or returns
		// null, a fresh TrackingData starting STOPPED is used.
		synchronized(GPSTracking.class) {
			if(sharedTrackingData == null) {
				try {
					sharedTrackingData = TrackingData.recreate(context, TrackingData.class);

					if (sharedTrackingData != null && sharedTrackingData.toBeSynced != null) {
						// Recreated records get the current context back before anything syncs
						// them.
						for (ActiveRecordBase<?> activeRecordBase : sharedTrackingData.toBeSynced) {
							activeRecordBase.setContext(context);
						}
					}
				} catch (Exception ex) {
					LogUtils.log(context, "exception recreating tracking data " + ex);
				}
			}
			if(sharedTrackingData == null) {
				sharedTrackingData = new TrackingData();
			}
			trackingData = sharedTrackingData;
			app = context.getApplicationContext();
		}
	}

	/**
	 * Uses the given data instead of the shared instance and leaves every static field untouched.
	 */
	public GPSTracking(final Context context, final TrackingData trackingData) {
		this.trackingData = trackingData;
	}

	public void persist() {
		trackingData.persist(app);
	}

	public GPSTrackingStatus getStatus() {
		return trackingData.status;
	}

	public void setStatus(GPSTrackingStatus status) {
		// STOPPED clears the route and persists at once. TRACKING with more than two points swaps
		// the first point for the last trip's start, so [a,b,c] becomes [from,b,c].
		if(GPSTrackingStatus.STOPPED == status && trackingData.allRunningPoint != null)
		{
			trackingData.allRunningPoint.clear();
			trackingData.persist(app);
		} else if(GPSTrackingStatus.TRACKING == status && trackingData.allRunningPoint != null && trackingData.allRunningPoint.size() > 2)
		{
			Trip trip = Trip.lastTrip(app);
			if(trip != null && trip.fromLocation != null) {
				Location fromLocation = trip.fromLocation;
				trackingData.allRunningPoint.remove(0);
				trackingData.allRunningPoint.add(0, new Point(fromLocation.latitude, fromLocation.longitude));
				RunningPointBroadcast.sendPointChange(app);
			}
		}

        // The status field is assigned only after this broadcast is sent.
        RunningPointBroadcast.sendGPSTrackingStatusChange(app);

		trackingData.status = status;
		trackingData.forcePersist = true;
		LogUtils.log(app, "setStatus=" + status);
	}

	public Date getStartTime() {
		return trackingData.startTime;
	}

	public void setStartTime(Date startTime) {
		trackingData.startTime = startTime;
	}

	public Date getEndTime() {
		return trackingData.endTime;
	}

	public void setEndTime(Date endTime) {
		trackingData.endTime = endTime;
	}

	public long getDurationMillis() {
		return trackingData.durationMillis;
	}

	public void setDurationMillis(long durationMillis) {
		trackingData.durationMillis = durationMillis;
	}

	public float getMetersDriven() {
		return trackingData.metersDriven;
	}

	public void setMetersDriven(float metersDriven) {
		trackingData.metersDriven = metersDriven;

		LogUtils.log(app, "setMetersDriven=" + trackingData.metersDriven);
	}

	public float getStateMileageAccumulatedDistance() {
		return trackingData.stateMileageAccumulatedDistance;
	}

	public void setStateMileageAccumulatedDistance(float stateMileageAccumulatedDistance) {
		trackingData.stateMileageAccumulatedDistance = stateMileageAccumulatedDistance;
	}

	public boolean isAutoStart() {
		return trackingData.autoStart;
	}

	public void setAutoStart(boolean autoStart) {
		trackingData.autoStart = autoStart;
	}

	public Class<? extends Service> getStartedByService() {
		return trackingData.startedByService != null ? trackingData.startedByService : GPSTrackingService.class;
	}

	public void setStartedByService(Class<? extends Service> startedByService) {
		trackingData.startedByService = startedByService;
	}

	public float getMetersPerSecond() {
		return trackingData.metersPerSecond;
	}

	public void setMetersPerSecond(float metersPerSecond) {
		trackingData.metersPerSecond = metersPerSecond;
	}

	public float getToll() {
		return trackingData.toll;
	}

	public void setToll(float toll) {
		trackingData.toll = toll;
	}

	public State getState() {
		return trackingData.state;
	}

	public void setState(State state) {
		trackingData.state = state;
	}

	public GPSLocation getLocation() {
		// A fix is returned only if it is more than 0 and under 60000 ms old. Stored at 100000 and
		// read at 150000 gives 50000, so it is returned; read at 160001, it gives null.
		return trackingData.location != null
				&& SystemClock.elapsedRealtime() - trackingData.locationRealtime > 0L
				&& SystemClock.elapsedRealtime() - trackingData.locationRealtime < 60000L? trackingData.location : null;
	}

	public GPSLocation setLocation(android.location.Location location) {
		if(location == null) {
			trackingData.location = null;
			return null;
		}

		// The route point is added before the previous fix is replaced.
		this.setAllRunningPoint(location);

		// Read before the overwrite, so the speed is measured against the prior fix. A stale prior
		// fix (over 60 s old) reads as null and skips the speed update.
		GPSLocation prevLocation = getLocation();

		trackingData.location = new GPSLocation(location);
		trackingData.locationRealtime = SystemClock.elapsedRealtime();

		if(prevLocation != null) {
			float metersPerSec = LocationUtils.Companion.metersPerSecond(GPSLocation.toLocation(prevLocation), location);

			// Parking is saved only on a drop from above 2.2352 m/s to below it. With lastSpeed
			// 3.0 and a current 1.0, it saves; a negative speed is ignored.
			if(lastSpeed > PARKING_SPEED && metersPerSec < PARKING_SPEED && metersPerSec >= 0.0f) {
				Trip trip = Trip.lastTrip(app);
				if(trip != null && !trip.isFinished()) {
					this.saveParking(trackingData.location);

					LogUtils.log(app, String.format(Locale.getDefault(), "Save Parking : lastSpeed %.3f, currentSpeed %.3f, %s", lastSpeed, metersPerSec, location));
				}
			}

			// Updated whenever a fresh prior fix exists, even if no parking was saved.
			lastSpeed = metersPerSec;
		}

		return trackingData.location;
	}

	private void setAllRunningPoint(android.location.Location loc) {
		if(trackingData.allRunningPoint == null) {
			trackingData.allRunningPoint = new ArrayList<Point>();
		}

		// The list is created even when not tracking, so later calls never see null.
		if(trackingData.status != GPSTrackingStatus.TRACKING) { return; }

		// An empty route is seeded with the last trip's start point, if it has coordinates.
		if(trackingData.allRunningPoint.isEmpty()) {
			Trip trip = Trip.lastTrip(app);
			if(trip != null && trip.fromLocation != null && trip.fromLocation.hasCoordinates()) {
				Point fromPoint = new Point(trip.fromLocation.latitude, trip.fromLocation.longitude);
				trackingData.allRunningPoint.add(fromPoint);
			}
		}

		long curTimeMilis = System.currentTimeMillis();

		// At most one point per 2000 ms of wall-clock time; the point-change broadcast below is
		// still sent on every call.
		if(curTimeMilis - lastLocationChange > 2000l) {
			trackingData.allRunningPoint.add(new Point(loc.getLatitude(), loc.getLongitude()));

			lastLocationChange = curTimeMilis;
		}

        RunningPointBroadcast.sendPointChange(app);
	}

	public List<Point> getAllRunningPoint() {
		if(trackingData.allRunningPoint == null) {
			return new ArrayList<Point>();
		}

		// Returns a copy, so callers cannot change the stored route.
		return new ArrayList<Point>(trackingData.allRunningPoint);
	}

	public void setAllRunningPoint(List<Point> points) {
		if (trackingData.allRunningPoint == null) {
			trackingData.allRunningPoint = new ArrayList<Point>();
		}

		// Appends to the existing route rather than replacing it.
		trackingData.allRunningPoint.addAll(points);
	}

	private void saveParking(GPSLocation parkingLocation) {
		// Stored as a coordinate string that getParkingLocation parses back with Point.valueOf.
		Preferences.setString(app, "PARKING_COORDINATE", parkingLocation.getCoordinates());
		Preferences.setDate(app, "PARKING_TIME", new Date());
	}
	
	public void clearParking() {
		Preferences.setString(app, "PARKING_COORDINATE", null);
		Preferences.setDate(app, "PARKING_TIME", null);
	}
	
	public String getParkingCoordinate() {
		return Preferences.getString(app, "PARKING_COORDINATE", null);
	}
	
	public Date getParkingTime() {
		return Preferences.getDate(app, "PARKING_TIME");
	}

    public android.location.Location getParkingLocation() {
        final Date parkingTime = getParkingTime();
        final Point parkingCoordinate = Point.valueOf(getParkingCoordinate());

        // Returns null if either preference is missing or the coordinate does not parse.
        if(parkingTime == null || parkingCoordinate == null)  {
            return null;
        }

        final android.location.Location parkingLocation = new android.location.Location("Parking");
        parkingLocation.setTime(parkingTime.getTime());
        // x is read as latitude and y as longitude, the same order setAllRunningPoint uses when
        // building points.
        parkingLocation.setLatitude(parkingCoordinate.x);
        parkingLocation.setLongitude(parkingCoordinate.y);
        parkingLocation.setSpeed(0.0f);

        return parkingLocation;
    }

	public String getBluetoothAddress() {
		return trackingData.bluetoothAddress;
	}

	public void setBluetoothAddress(String bluetoothAddress) {
		trackingData.bluetoothAddress = bluetoothAddress;
	}

	public OBDUtils.OBDData getOBDData() {
		final OBDUtils.OBDData obdData = trackingData.obdData;
		// Returns null data unchanged. Otherwise it returns the data only if it is under 15000 ms
		// old: a timestamp 10 s back is returned, one 20 s back gives null.
		return obdData == null || System.currentTimeMillis() - obdData.timestamp < 15000L ? obdData : null;
	}

	public void setOBDData(OBDUtils.OBDData obdData) {
		trackingData.obdData = obdData;
	}

	/**
	 * Besides this instance's lock, it locks trackingData, which several instances may share.
	 */
	public synchronized void addToBeSynced(final ActiveRecordBase<?> activeRecordBase) {
		synchronized (trackingData) {
			if (trackingData.toBeSynced == null) {
				trackingData.toBeSynced = new ArrayList<>();
			}
			trackingData.toBeSynced.add(activeRecordBase);
		}
	}

	/**
	 * Hands over the whole list and resets the field, so it returns null when nothing is queued,
	 * and the next add starts a new list.
	 */
	public synchronized List<ActiveRecordBase<?>> getAndClearToBeSynced() {
		synchronized (trackingData) {
			List<ActiveRecordBase<?>> toBeSynced = trackingData.toBeSynced;
			trackingData.toBeSynced = null;
			return toBeSynced;
		}
	}

	public static Notification getCurrentNotification() {
		return currentNotification;
	}

	public static Notification setCurrentNotification(Notification currentNotification) {
		GPSTracking.currentNotification = currentNotification;
		return currentNotification;
	}

	/**
	 * Holds one session's values and is persisted through Persistable; status starts as STOPPED.
	 */
	public static class TrackingData extends Persistable {
		private static final long serialVersionUID = 1L;
		private GPSTrackingStatus status = GPSTrackingStatus.STOPPED;
		private Date startTime;
		private Date endTime;
		private long durationMillis;
		private float metersDriven;
		private float stateMileageAccumulatedDistance;
		private boolean autoStart;
		private Class<? extends Service> startedByService;
		private float metersPerSecond;
		private float toll;
		private State state;
		private GPSLocation location;
		private long locationRealtime;
		private String bluetoothAddress;
		private OBDUtils.OBDData obdData;
		public List<ActiveRecordBase<?>> toBeSynced;
		public List<Point> allRunningPoint;

		/**
		 * The clone gets its own copies of both lists, so adding or removing items on the clone
		 * leaves the original alone; the items inside are still shared.
		 */
		protected Object clone() throws CloneNotSupportedException {
			TrackingData clone = (TrackingData) super.clone();

			if (clone.toBeSynced != null) {
				clone.toBeSynced = new ArrayList<>(clone.toBeSynced);
			}

			if (clone.allRunningPoint != null) {
				clone.allRunningPoint = new ArrayList<>(clone.allRunningPoint);
			}

			return clone;
		}
	}
}
