/*
 * Keeps a serializable snapshot of an android Location. It copies the coordinates, and copies each
 * optional value along with its has-flag. mTime is stamped with the wall clock at capture rather
 * than taken from the fix, and elapsedRealtime is stored in milliseconds, with -1 when it is
 * unavailable. Time-based methods (getMillisSince, getAgeMillis, getSpeedBetween,
 * distanceToWithSpeed) prefer elapsedRealtime and fall back to mTime. Distances are computed by
 * rebuilding a platform Location through toLocation and calling its distanceTo.
 */
package com.ralveto.util;

import android.location.Location;
import android.os.SystemClock;
import android.support.v4.util.TimeUtils;
import android.util.Log;

import com.ralveto.Constants;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.Date;

public class GPSLocation implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;

	private String mProvider;
	private long mTime = 0;
	private double mLatitude = 0.0;
	private double mLongitude = 0.0;
	private boolean mHasAltitude = false;
	private double mAltitude = 0.0f;
	private boolean mHasSpeed = false;
	private float mSpeed = 0.0f;
	private boolean mHasBearing = false;
	private float mBearing = 0.0f;
	private boolean mHasAccuracy = false;
	private float mAccuracy = 0.0f;
	/**
	 * Milliseconds taken from the fix's elapsed-realtime nanos, or -1 meaning "use mTime instead".
	 */
	private long elapsedRealtime;

	/**
	 * A null location leaves every field at its default, including elapsedRealtime at 0 rather
	 * than -1.
	 */
	public GPSLocation(Location l) {
		set(l);
	}

	public void setElapsedRealtimeNow(long elapsedRealTime) {
		// Below 4.2 the argument is ignored and the wall clock is stored, which matches the clock
		// getAgeMillis uses in that case.
		this.elapsedRealtime = AndroidUtils.passMinRelease(AndroidUtils.ANDROID_4_2) ? elapsedRealTime : System.currentTimeMillis();
	}

	public long getCompareTime() {
		return elapsedRealtime != -1 ? elapsedRealtime : getTime();
	}

	public long getMillisSince(GPSLocation loc) {
		// A null loc subtracts 0, so the result is this location's own compare time.
		return getCompareTime() - (loc == null ? 0 : loc.getCompareTime());
	}

	public long getAgeMillis() {
		// The clock subtracted here must match how elapsedRealtime was recorded: SystemClock on
		// 4.2 and later, the wall clock otherwise.
		return elapsedRealtime != -1 ? ((AndroidUtils.passMinRelease(AndroidUtils.ANDROID_4_2)
				? SystemClock.elapsedRealtime() : System.currentTimeMillis()) - elapsedRealtime)
				: (System.currentTimeMillis() - getTime());
	}

	public Date getDate() {
		return new Date(getTime());
	}

	public float getSpeedBetween(GPSLocation loc) {
		float speed = 0;
		if (loc != null) {
			// Meters times 1000 over milliseconds gives meters per second: 50 m over 5000 ms is 10
			// m/s. Equal times or a null loc give 0.
			long timeDelta = Math.abs(getMillisSince(loc));
			if (timeDelta != 0) {
				speed = distanceTo(loc) * 1000 / timeDelta;
			}
		}
		return speed;
	}

	/**
	 * Returns the distance to the given location. If the distance implied by
	 * the speeds of both points is not smaller, the two are averaged.
	 */
	public float distanceToWithSpeed(GPSLocation pos) {
		// The average speed times seconds: (s1 + s2) / 2 * ms / 1000. Speeds 10 and 14 over 10000
		// ms give 120 m. Against a coordinate distance of 100 m the result is 110; against 150 m
		// it is 150.
		float distBySpeed = (getSpeed() + pos.getSpeed()) * Math.abs(getMillisSince(pos)) / 2000;
		float distByCoord = distanceTo(pos);
		float ret;
		if (distBySpeed < distByCoord) {
			ret = distByCoord;
		} else {
			ret = (distBySpeed + distByCoord) / 2;
		}
		return ret;
	}

	/**
	 * Returns angle in degrees.
	 */
	public static double getAngleBetween(GPSLocation p1, GPSLocation center, GPSLocation p2) {
		// atan2 over raw latitude and longitude differences treats the coordinates as a flat
		// plane. East of center gives 0° and north gives 90°.
		double ang1 = Math.atan2(p1.getLatitude() - center.getLatitude(), p1.getLongitude()
				- center.getLongitude());
		double ang2 = Math.atan2(p2.getLatitude() - center.getLatitude(), p2.getLongitude()
				- center.getLongitude());
		double angle = Math.abs(Math.toDegrees(ang1 - ang2));
		// Folds the difference into 0..180: a raw 270° becomes 90°.
		if (!(angle <= 180.0)) {
			angle = 360.0 - angle;
		}
		return angle;
	}

	public String getCoordinates() {
		return new StringBuilder(String.valueOf(LocationUtils.format(getLatitude())))
				.append(",").append(LocationUtils.format(getLongitude())).toString();
	}

	/**
	 * Returns the approximate distance in meters between this location and the
	 * given location.
	 */
	public float distanceTo(GPSLocation dest) {
		// A missing destination is reported as infinitely far so that it never wins a nearest
		// comparison.
		return dest == null ? Float.MAX_VALUE : toLocation().distanceTo(dest.toLocation());
	}

	public static Location toLocation(GPSLocation gpsLoc) {
		return gpsLoc == null ? null : gpsLoc.toLocation();
	}

	private Location toLocation() {
		Location l = new Location(mProvider);
		l.setTime(mTime);
		l.setLatitude(mLatitude);
		l.setLongitude(mLongitude);
		// The has-flags keep absent optional values absent on the rebuilt Location.
		if (mHasAltitude) {
			l.setAltitude(mAltitude);
		}
		if (mHasSpeed) {
			l.setSpeed(mSpeed);
		}
		if (mHasBearing) {
			l.setBearing(mBearing);
		}
		if (mHasAccuracy) {
			l.setAccuracy(mAccuracy);
		}
		// Milliseconds are scaled back to nanos by reflection; a failure is only logged, and the
		// Location is still returned.
		if (AndroidUtils.passMinRelease(AndroidUtils.ANDROID_4_2)) {
			try {
				Method m = Location.class.getMethod("setElapsedRealtimeNanos", long.class);
				m.invoke(l, elapsedRealtime * 1000000);
			} catch (Exception e) {
				Log.e("toLocation", "setElapsedRealtimeNanos", e);
			}
		}
		return l;
	}

	private void set(Location l) {
		if (l != null) {
			mProvider = l.getProvider();
			mTime = System.currentTimeMillis();
			mLatitude = l.getLatitude();
			mLongitude = l.getLongitude();
			mHasAltitude = l.hasAltitude();
			mAltitude = l.getAltitude();
			mHasSpeed = l.hasSpeed();
			mSpeed = l.getSpeed();
			mHasBearing = l.hasBearing();
			mBearing = l.getBearing();
			mHasAccuracy = l.hasAccuracy();
			mAccuracy = l.getAccuracy();
			if (AndroidUtils.passMinRelease(AndroidUtils.ANDROID_4_2)) {
				try {
					Method m = Location.class.getMethod("getElapsedRealtimeNanos",
							ArrayUtils.EMPTY_CLASS_PARAMETERS);
					// Nanos are rounded to milliseconds: 1234567890 ns gives 1235 ms.
					elapsedRealtime = Math.round((Long) m.invoke(l,
							ArrayUtils.EMPTY_OBJECT_PARAMETERS) / 1000000.0);
				} catch (Exception e) {
					elapsedRealtime = -1;
				}
			} else {
				elapsedRealtime = -1;
			}
		}
	}

	/**
	 * Return the name of the provider that generated this fix.
	 */
	public String getProvider() {
		return mProvider;
	}

	public long getTime() {
		return mTime;
	}

	public void setTime(long time) {
		mTime = time;
	}

	/**
	 * Return true if this fix contains speed.
	 */
	public boolean hasSpeed() {
		return mHasSpeed;
	}

	/**
	 * Get the speed if it is available, in meters/second over ground.
	 * 
	 * If this location does not have a speed then 0.0 is returned.
	 */
	public float getSpeed() {
		return mSpeed;
	}

	public void setSpeed(float value) {
		mSpeed = value;
		mHasSpeed = true;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	/**
	 * Return true if this fix contains accuracy.
	 */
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
		// Zero time and an elapsedRealtime of 0 or -1 print as "?!?" placeholders.
		if (mTime == 0) {
			s.append("?!?");
		} else {
			s.append(Constants.MEDIUM_TIME_FORMAT.format(getDate()));
		}

		if (elapsedRealtime == -1 || elapsedRealtime == 0) {
			s.append(" et=?!?");
		} else {
			s.append(" et=");
			TimeUtils.formatDuration(elapsedRealtime, s);
		}
		if (mHasAltitude)
			s.append(" alt=").append(mAltitude);
		if (mHasSpeed)
			s.append(" vel=").append(mSpeed);
		if (mHasBearing)
			s.append(" bear=").append(mBearing);
		s.append(']');
		return s.toString();
	}

}
