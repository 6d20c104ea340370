/*
 * Holds a serializable copy of an Android Location and computes time gaps, speeds, distances and
 * angles between such copies. The constructor copies a Location through set, which reads elapsed
 * realtime by reflection in nanoseconds and stores it as milliseconds, or -1 when it is
 * unavailable. The time methods use elapsedRealtime when it is known and otherwise fall back to
 * the wall-clock mTime. The distance methods rebuild platform Location objects through toLocation
 * and choose a straight-line, speed-blended or routed distance depending on the time gap.
 */
package com.ralveto.appshared.util;

import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import androidx.core.util.TimeUtils;

import com.ralveto.Constants;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.util.ArrayUtils;
import com.ralveto.util.LocationUtils;

import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Date;

/**
 * Serializable copy of an Android Location.
 */
public class GPSLocation implements Serializable, Cloneable {

	private static final long serialVersionUID = 1L;

	private String mProvider;
	private long mTime = 0;
	private double mLatitude = 0;
	private double mLongitude = 0;
	private boolean mHasAltitude = false;
	private double mAltitude = 0;
	private boolean mHasSpeed = false;
	private float mSpeed = 0;
	private boolean mHasBearing = false;
	private float mBearing = 0;
	private boolean mHasAccuracy = false;
	private float mAccuracy = 0;
	private long elapsedRealtime; // millis, -1 if unknown

	public GPSLocation(Location loc) {
		this.set(loc);
	}

	/**
	 * Below JELLY_BEAN_MR1 the argument is ignored and the wall clock is stored instead, which
	 * matches the clock that getAgeMillis reads on those versions.
	 */
	public void setElapsedRealtimeNow(long millis) {
		if (AndroidUtils.onOrAbove(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
			elapsedRealtime = millis;
		} else {
			elapsedRealtime = System.currentTimeMillis();
		}
	}

	/**
	 * @return either getTime or getElapsedRealtime,
	 * whichever is valid.
	 */
	public long getCompareTime() {
		if (elapsedRealtime != -1)
			return elapsedRealtime;
		else
			return getTime();
	}

	/**
	 * This is a consistent way to determine time difference between locations,
	 * which is also immune to changes in clock from the point of view of this
	 * upper-level class.
	 */
	public long getMillisSince(GPSLocation last) {
		// With no previous location, the result is this location's own timestamp, taken from the
		// same clock that getCompareTime would pick.
		if (last == null) {
			if (elapsedRealtime != -1)
				return elapsedRealtime;
			else
				return getTime();
		}
		else if (elapsedRealtime != -1 && last.elapsedRealtime != -1)
			return elapsedRealtime - last.elapsedRealtime;
		else
			return getTime() - last.getTime();
	}

	/**
	 * Age is measured in milliseconds from the current time.
	 */
	public long getAgeMillis() {
		// The current time is read from the same clock that filled elapsedRealtime, so the
		// subtraction never mixes boot-relative and wall-clock millis.
		if (elapsedRealtime != -1)
			return (AndroidUtils.onOrAbove(Build.VERSION_CODES.JELLY_BEAN_MR1)
					? SystemClock.elapsedRealtime() : System.currentTimeMillis()) - elapsedRealtime;
		else
			return System.currentTimeMillis() - getTime();
	}
	
	/**
	 * Like getTime() except as a java.util.Date.
	 */
	public Date getDate() {
		return new Date(getTime());
	}

	public float getSpeedBetween(GPSLocation last) {
		if (last == null)
			return 0;

		// Taking the absolute value makes the result the same whichever location is newer.
		final long timeDelta = Math.abs(getMillisSince(last));
		if (timeDelta == 0)
			return 0;

		// For locations very close together in time, prefer the GPS speed over
		// the calculated speed.
		if (timeDelta < 3000L && hasSpeed() && last.hasSpeed()) {
			return (getSpeed() + last.getSpeed()) / 2;
		}

		final float distDelta = distanceTo(last);
		// The result is in meters per second, for example 50 m over 10000 ms gives 50 * 1000 /
		// 10000 = 5 m/s.
		return distDelta * 1000.0F / timeDelta;
	}

	/**
	 * This is for cases where there are frequent location updates.
	 *
	 * @return distance meters.
	 */
	public float distanceToWithSpeed(GPSLocation last) {
		final float distance = distanceTo(last);

		// A location with no speed reports 0, which lowers the average and so the estimated
		// distance.
		final float approxSpeed = (getSpeed() + last.getSpeed()) / 2;
		final long timeDelta = Math.abs(getMillisSince(last));
		// [meter/sec]*[millis] / 1000 = [meters]
		final float approxDistance = approxSpeed * timeDelta / 1000.0F;

		// Straight-line distances under 10 m are kept, and so are distances greater than the speed
		// estimate. For example, 100 m measured against 4 m/s over 30000 ms (120 m estimated)
		// gives (120 + 100) / 2 = 110 m.
		if (distance < 10 || distance > approxDistance)
			return distance;

		return (approxDistance + distance) / 2;
	}

	public float getDistanceAsync(Context context, GPSLocation last) {
		long tdelta = getMillisSince(last);
		// Gaps longer than 300000 ms (five minutes) use the first item of the
		// LocationUtils.findDistanceTime result as meters. Shorter gaps use the speed-blended
		// estimate.
		if (tdelta > 300000L) {
			Long extraMeters = null;
			try {
				extraMeters = LocationUtils.findDistanceTime(getLatitude(), getLongitude(), last.getLatitude(), last.getLongitude(),
						CommonPreferences.distanceAvoidTolls(context)).getItem1();
			} catch (IOException e) {
				// The IOException is rethrown unchecked, so callers get no distance when that
				// lookup fails.
				throw new RuntimeException(e);
			}
			// A null first item falls back to the straight-line distance.
			return (extraMeters != null) ? extraMeters : distanceTo(last);
		} else {
			return distanceToWithSpeed(last);
		}
	}

	/**
	 * @return distance in meters. Approximate. Much faster than
	 * getDistanceAsync.
	 */
	public float getDistanceApprox(GPSLocation last) {
		long tdelta = getMillisSince(last);
		// The threshold is the same five-minute gap as in getDistanceAsync, but no lookup is made
		// here.
		if (tdelta > 300000L) {
			return distanceTo(last);
		} else {
			return distanceToWithSpeed(last);
		}
	}

	/**
	 * Returns the angle in degrees between three locations.
	 *
	 * @return A value in degree from 0 to 180
	 */
	public static double getAngleBetween(GPSLocation lastLocation, GPSLocation pivotLocation, GPSLocation currentLocation) {
		// Each atan2 gives the direction from the pivot in radians, with longitude as x and
		// latitude as y. For example, directions of 170 and -170 degrees differ by 340.
		double deg = Math.abs(Math.toDegrees(Math.atan2(lastLocation.getLatitude() - pivotLocation.getLatitude(),
				lastLocation.getLongitude() - pivotLocation.getLongitude())
				- Math.atan2(currentLocation.getLatitude() - pivotLocation.getLatitude(),
				currentLocation.getLongitude() - pivotLocation.getLongitude())));
		// Differences above 180 are folded back, so 340 becomes 360 - 340 = 20, the smaller angle.
		if (deg <= 180) {
			return deg;
		} else {
			return 360 - deg;
		}
	}

	public String getCoordinates() {
		return LocationUtils.format(getLatitude()) + "," + LocationUtils.format(getLongitude());
	}

	/**
	 * Simple distance comparison.
	 *
	 * @return meters, or Float.MAX_VALUE if the parameter is null.
	 */
	public float distanceTo(GPSLocation other) {
		// Float.MAX_VALUE makes a missing location compare as farther than any real one.
		return (other == null) ? Float.MAX_VALUE
				: toLocation().distanceTo(other.toLocation());
	}

	/**
	 * @return null if the input is null.
	 */
	public static Location toLocation(GPSLocation last) {
		return (last == null) ? null : last.toLocation();
	}

	private Location toLocation() {
		Location loc = new Location(mProvider);
		loc.setTime(mTime);
		loc.setLatitude(mLatitude);
		loc.setLongitude(mLongitude);

		if (mHasAltitude)
			loc.setAltitude(mAltitude);
		if (mHasSpeed)
			loc.setSpeed(mSpeed);
		if (mHasBearing)
			loc.setBearing(mBearing);
		if (mHasAccuracy)
			loc.setAccuracy(mAccuracy);

		// Set elapsed realtime.
		if (AndroidUtils.onOrAbove(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
			try {
				// The method is looked up by reflection, and any failure is only logged, leaving
				// the Location without elapsed realtime.
				Method method = Location.class.getMethod("setElapsedRealtimeNanos", Long.TYPE);
				// Converts the stored millis back to the nanoseconds that the platform setter
				// expects.
				long nanos = elapsedRealtime * 1000000L;

				method.invoke(loc, nanos);
			} catch (Exception e) {
				Log.e("toLocation", "setElapsedRealtimeNanos", e);
			}
		}

		return loc;
	}

	/**
	 * For internal use only.
	 */
	@SuppressWarnings("deprecation")
	private void set(Location loc) {
		if (loc == null)
			return;

		mProvider = loc.getProvider();
		mTime = loc.getTime();
		mLatitude = loc.getLatitude();
		mLongitude = loc.getLongitude();

		mHasAltitude = loc.hasAltitude();
		mAltitude = loc.getAltitude();

		mHasSpeed = loc.hasSpeed();
		mSpeed = loc.getSpeed();

		mHasBearing = loc.hasBearing();
		mBearing = loc.getBearing();

		mHasAccuracy = loc.hasAccuracy();
		mAccuracy = loc.getAccuracy();

		if (AndroidUtils.onOrAbove(Build.VERSION_CODES.JELLY_BEAN_MR1)) {
			try {
				@SuppressWarnings("JavaReflectionMemberAccess")
				Method method = Location.class.getMethod("getElapsedRealtimeNanos", ArrayUtils.EMPTY_CLASS_PARAMETERS);
				long nanos = (Long) method.invoke(loc, ArrayUtils.EMPTY_OBJECT_PARAMETERS);
				// Rounds nanoseconds to millis, for example 1234567890 ns becomes 1235 ms. A zero
				// or negative value is stored as the unknown marker -1.
				elapsedRealtime = (nanos > 0) ? Math.round(nanos / 1E06) : -1;
			} catch (Exception e) {
				elapsedRealtime = -1;
			}
		} else {
			elapsedRealtime = -1;
		}
	}

	public String getProvider() {
		return mProvider;
	}

	public long getTime() {
		return mTime;
	}

	public void setTime(long time) {
		mTime = time;
	}

	public boolean hasSpeed() {
		return mHasSpeed;
	}

	public float getSpeed() {
		return mSpeed;
	}

	public void setSpeed(float speed) {
		mSpeed = speed;
		mHasSpeed = true;
	}

	/**
	 * For compatibility with Android Location object.
	 *
	 * @return Latitude in degrees.
	 */
	public double getLatitude() {
		return mLatitude;
	}

	/**
	 * For compatibility with Android Location object.
	 *
	 * @return Longitude in degrees.
	 */
	public double getLongitude() {
		return mLongitude;
	}

	public boolean hasAccuracy() {
		return mHasAccuracy;
	}

	public float getAccuracy() {
		return mAccuracy;
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		s.append("Location[");
		s.append(mProvider);
		s.append(String.format(" %.6f,%.6f", mLatitude, mLongitude));
		if (mHasAccuracy) {
			s.append(String.format(" acc=%.0f", mAccuracy));
		} else {
			s.append(" acc=???");
		}

		s.append(" t=");
		if (mTime == 0) {
			s.append("?!?");
		} else {
			s.append(Constants.MEDIUM_TIME_FORMAT.format(getDate()));
		}

		// A value of 0 is also shown as unknown, because it is what setElapsedRealtimeNow or an
		// unfilled value leaves.
		if (elapsedRealtime == -1 || elapsedRealtime == 0) {
			s.append(" et=?!?");
		} else {
			s.append(" et=");
			TimeUtils.formatDuration(elapsedRealtime, s);
		}

		if (mHasAltitude) {
			s.append(" alt=");
			s.append(mAltitude);
		}
		if (mHasSpeed) {
			s.append(" vel=");
			s.append(mSpeed);
		}
		if (mHasBearing) {
			s.append(" bear=");
			s.append(mBearing);
		}
		s.append(']');

		return s.toString();
	}
}
