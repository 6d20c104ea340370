/*
 * Receives device position fixes from either the Google Play services fused provider or the
 * platform GPS provider, and matches each accurate enough fix against a cached list of Locations.
 * registerLocationListener picks the provider and records it in mCallback so that unregister
 * removes updates from the same source. Fixes from either source reach onLocationChanged and then
 * processLocation on the main thread, which reports a matched, refined or newly created Location.
 * The listening and paused flags gate start, pause, resume and stop. Static helpers also look up
 * driving distance and time between two Locations, and every fused request shares one static
 * provider client.
 */
package com.ralveto.triplog.module.location;

import android.content.Context;
import android.content.DialogInterface;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.brinedex.triplog.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.appshared.util.GPSLocation;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.triplog.module.setting.MagicTripResponse;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.AuditTrail;
import com.ralveto.triplog.domain.GPSTracking;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.module.base.BaseFragmentActivity;
import com.ralveto.triplog.module.setting.SearchLocation;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.util.WebActivity;
import com.ralveto.type.Pair;
import com.ralveto.type.UnitSystem;
import com.ralveto.util.LocationUtils;
import com.ralveto.util.NumberUtils;
import com.ralveto.util.StringUtils;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Associates GPSLocations to Triplog Locations, including nearby matching.
 */
public class LocationService implements LocationListener {
	/** Max distance to return a Location from findClosestLocation() **/
	private static final int SAME_LOCATION_DELTA_METERS = 100;

	/**
	 * Set once registerLocationListener reaches its provider request, and cleared only by
	 * stopListening. It stays true while paused, which lets resumeListening tell a paused service
	 * from a stopped one.
	 */
	public boolean listening;
	/**
	 * Called only after the user taps Apply in queryDrivingDistance. It gets the raw distance from
	 * findDistanceTime and the duration divided by 60 and rounded.
	 */
	public interface OnQueryDistanceListener {
		void onComplete(float distance, int distanceMin);
	}


	/** Callback to return a found location, including new locations. */
	public interface BetterLocationListener {
		/**
		 * In the detailed path, new or unnamed matches are not reported here directly: the
		 * listener is handed to Location.fromGPSLocation instead.
		 */
		void onBetterLocationFound(Location location);
	}
	
	private final BetterLocationListener betterLocationListener;

	/** Cache of locations for searching.  Note: this.locations will be replaced after a new location is found. */
	private List<Location> locations;
	private final BaseFragmentActivity activity;
	private AlertDialog waitForLocationDialog;
	/**
	 * True only between pauseListening and the next successful register or stopListening.
	 */
	private boolean paused;

	public LocationService(BaseFragmentActivity activity, BetterLocationListener betterLocationListener, List<Location> locations) {
		this.activity = activity;
		this.betterLocationListener = betterLocationListener;
		this.setLocation(locations);
	}

	/**
	 * Sets the list of locations to do lookups against.
	 * @param locations Optional, may be null.
	 */
	public void setLocation(List<Location> locations) {
		// Copying leaves the caller's list untouched when processLocation appends new Locations.
		// With null, nothing can match, so processLocation builds a fresh list on its first
		// append.
		this.locations = locations == null ? null : new ArrayList<>(locations);
	}

	/**
	 * Defaults used by startListening(). Both are overwritten by each start call that is not
	 * skipped, and isNeedDetails false bypasses matching completely.
	 */
	private boolean isNeedDetails = true;
	private boolean isNeedAutoSave = true;

	/**
	 * Starts watching the GPS, closest location, and updates BetterLocationListener when better location.
	 */
	public void startListening() {
		this.startListening(true, true);
	}

	/**
	 * Skipped only while actively listening. A paused or stopped service registers again here and
	 * takes the new flags.
	 */
	public void startListening(boolean isNeedDetails, boolean isNeedAutoSave) {
		if (listening && !paused) {
			return;
		}
		this.isNeedDetails = isNeedDetails;
		this.isNeedAutoSave = isNeedAutoSave;
		registerLocationListener();
	}

	public void stopListening() {
		if (!listening) {
			return;
		}
		try {
			unregister();
			closeWaitForLocationDialog();
			LogUtils.log(activity, "LocationService stopListening()");
		} catch (Exception e) {
		}
		// Reset even when unregister threw, since the empty catch swallows the error.
		listening = false;
		paused = false;
	}

	public void pauseListening() {
		if (listening && !paused) {
			try {
				unregister();
				LogUtils.log(activity, "LocationService pauseListening()");
			} catch (Exception e) {
			}
			// Kept true so that resumeListening and startListening see a paused service rather
			// than a stopped one.
			listening = true;
			paused = true;
		}
	}

	/**
	 * If registerLocationListener returns early (search disabled, activity finishing, or a fresh
	 * cached fix), paused stays true and no updates are registered.
	 */
	public void resumeListening() {
		if (listening && paused) {
			registerLocationListener();
		}
	}

	/**
	 * Registers with minTime and minDistance 0 and no AtomicBoolean guard, so every call adds a
	 * registration. The caller ends it with listener.stopListener(), which repeats this
	 * availability check to pick the removal path.
	 */
	public static void getNowLocation(Context context, CurrentLocationListener listener) {
		boolean isGoogleAvailable = isGooglePlayAvailable(context);
		if (!isGoogleAvailable) {
			requestGPSUpdates(context, 0, 0, listener, null);
		} else {
			connectAndRequestUpdates(context, 0, 0, listener, null);
		}
	}

	/**
	 * GPS is needed when the Quick response is chosen, on Android O or later, or when Play
	 * services are unavailable.
	 */
	public static boolean isGPSRequired(Context context) {
		return Preferences.getMagicTripResponse(context) == MagicTripResponse.Quick
				|| AndroidUtils.onOrAbove(Build.VERSION_CODES.O) || !isGooglePlayAvailable(context);
	}

	public static boolean isGooglePlayAvailable(Context context) {
		return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context)
				== ConnectionResult.SUCCESS;
	}

	private void registerLocationListener() {
		LogUtils.log(activity, "LocationService registerLocationListener() started");
		SearchLocation searchLocation = Preferences.getSearchLocation(activity);
		if (searchLocation == SearchLocation.Disabled || activity.isFinishing()) {
			return;
		}

		closeWaitForLocationDialog();

		// A cached fix better than 100 m, for example 40 m, is processed at once and no provider
		// is registered at all.
		GPSLocation location = new GPSTracking(activity).getLocation();
		LogUtils.log(activity, "LocationService got cached location=" + location);
		// If have fresh location, process it right away.
		if (location != null && location.getAccuracy() < SAME_LOCATION_DELTA_METERS) {
			TripLogViewUtils.runOnMainThread(activity, new Runnable() {
				public void run() {
					processLocation(location);
				}
			});
			// Returning here leaves listening and paused as they were, so a stopped service stays
			// stopped after using the cached fix.
			return;
		}

		LogUtils.log(activity, "LocationService searchLocation=" + searchLocation + ", isScreenLocked="
				+ AndroidUtils.isScreenLocked(activity));
		// The wait dialog is shown only in Message mode with the screen unlocked. Cancelling it
		// stops listening.
		if (searchLocation == SearchLocation.Message && !AndroidUtils.isScreenLocked(activity)) {
			waitForLocationDialog = TripLogViewUtils.showProgressDialog(activity,
					activity.getStr(R.string.location_service_waiting_location),
					activity.getStr(R.string.location_service_waiting_location_body), true, false, false,
					(dialog) -> {
						stopListening();
					}, null);
		}

		// The Quick response always uses the platform GPS provider. unregister picks its removal
		// path from whether a fused callback is held.
		if (isGooglePlayAvailable(activity)
				&& Preferences.getMagicTripResponse(activity) != MagicTripResponse.Quick) {
			// Wrapping this routes fused results into onLocationChanged, the same entry point the
			// platform provider uses.
			mCallback = new LocationResultCallback(this);
			connectAndRequestUpdates(activity, 0, 0, mCallback, null);
		} else {
			mCallback = null;
			requestGPSUpdates(activity, 0, 0, this, null);
		}
		// Set even when the request failed, because the request helpers catch the error and only
		// show a toast.
		listening = true;
		paused = false;
	}

	/**
	 * Non-null exactly while the fused provider path is in use. unregister relies on this.
	 */
	private LocationResultCallback mCallback;

	/**
	 * Passing a null guard makes each removal unconditional. The fused removal goes through the
	 * static client from the most recent request.
	 */
	private void unregister() {
		if (mCallback == null) {
			removeGPSUpdates(activity, this, null);
		} else {
			removeUpdates(activity, mCallback, null);
		}
	}

	public static Location findClosestLocation(List<Location> locations, double latitude, double longitude, float accuracy) {
		// A platform Location with an empty provider name serves only to carry the coordinates and
		// accuracy.
		android.location.Location newLocation = new android.location.Location("");
		newLocation.setLatitude(latitude);
		newLocation.setLongitude(longitude);
		newLocation.setAccuracy(accuracy);
		return findClosestLocation(locations, new GPSLocation(newLocation));
	}

	public static Location findClosestLocation(List<Location> locations, GPSLocation newLocation) {
		return findClosestLocation(locations, newLocation, SAME_LOCATION_DELTA_METERS);
	}

	/**
	 * Finds the closest location within sameLocationDelta, subtracting both accuracies from the distance.
	 * Named locations are matched first; unnamed ones are only considered if no named location is close enough.
	 * @param newLocation May be null.
	 * @param sameLocationDelta In meters.
	 */
	public static Location findClosestLocation(List<Location> locations, GPSLocation newLocation, int sameLocationDelta) {
		// Adjusted distance is distanceTo minus both accuracies. For example, 150 m apart with a
		// stored accuracy of 30 and a fix accuracy of 25 gives 95, which matches under 100. Any
		// named match wins over unnamed ones, even a closer unnamed one, and on equal distances
		// the earlier entry is kept. Null inputs or an empty list give null.
		Location closestLocation = null;
		if (locations != null && newLocation != null) {
			float closest = Float.MAX_VALUE; // in meters
			// Look for named locations first
			for (Location location : locations) {
				if (!location.hasCoordinates() || StringUtils.isEmpty(location.name)) {
					continue;
				}
				float distance = location.distanceTo(newLocation) - location.accuracy - newLocation.getAccuracy();
				if (distance < sameLocationDelta && distance < closest) {
					closest = distance;
					closestLocation = location;
				}
			}
			if (closestLocation != null) {
				return closestLocation;
			}

			// Then look for unnamed locations/addresses
			closest = Float.MAX_VALUE; // in meters
			for (Location location : locations) {
				if (!location.hasCoordinates() || StringUtils.isNotEmpty(location.name)) {
					continue;
				}
				float distance = location.distanceTo(newLocation) - location.accuracy - newLocation.getAccuracy();
				if (distance < sameLocationDelta && distance < closest) {
					closest = distance;
					closestLocation = location;
				}
			}
		}
		return closestLocation;
	}

	/**
	 * Uses the same accuracy-adjusted distance and strict comparison as findClosestLocation.
	 * Either argument null gives false.
	 */
	public static boolean closeEnough(Location location1, GPSLocation location2, int sameLocationDelta) {
		return location1 != null && location2 != null
				&& location1.distanceTo(location2) - location1.accuracy - location2.getAccuracy() < sameLocationDelta;
	}

	/**
	 * Receives location updates from the GPS provider or from LocationResultCallback.
	 */
	@Override
	public void onLocationChanged(android.location.Location newLocation) {
		LogUtils.log(activity, "LocationService.onLocationChanged=" + newLocation);
		if (newLocation == null) {
			return;
		}

		// processLocation always runs through runOnMainThread, whichever provider delivered the
		// fix.
		final GPSLocation gpsLocation = new GPSTracking(activity).setLocation(newLocation);
		TripLogViewUtils.runOnMainThread(activity, new Runnable() {
			public void run() {
				processLocation(gpsLocation);
			}
		});
	}

	/**
	 * Hides wait dialog, finds nearest location, and calls BetterLocationListener callback method.
	 * @param gpsLocation may be null.
	 */
	private void processLocation(GPSLocation gpsLocation) {
		// An accuracy of exactly 100 m passes here, while the cached-fix shortcut in
		// registerLocationListener requires strictly below 100.
		if (gpsLocation == null || gpsLocation.getAccuracy() > SAME_LOCATION_DELTA_METERS) {
			return;
		}
		// Without details there is no matching: the new Location is not added to the cache and the
		// listener is called directly.
		if (!isNeedDetails) {
			Location location = new Location(activity);
			location.latitude = gpsLocation.getLatitude();
			location.longitude = gpsLocation.getLongitude();
			location.fromGPSLocation(gpsLocation, null, isNeedAutoSave);
			betterLocationListener.onBetterLocationFound(location);
			closeWaitForLocationDialog();
			return;
		}
		Location location = findClosestLocation(locations, gpsLocation);
		if (location != null) {
			// A matched new, unnamed Location is refined only by a more accurate fix. With a
			// stored accuracy of 60 m, a 35 m fix updates it, while an 80 m fix changes nothing
			// and reports nothing.
			if (location.isNew() && StringUtils.isEmpty(location.name)) {
				// More accurate fix for an unnamed new location: update its details.
				if (gpsLocation.getAccuracy() < location.accuracy) {
					location.fromGPSLocation(gpsLocation, betterLocationListener, isNeedAutoSave);
				}
			} else {
				// Existing or named matches are reported unchanged, with no coordinate update.
				betterLocationListener.onBetterLocationFound(location);
			}
		} else {
			location = new Location(activity);
			// Appending the new Location to the cache means later fixes within 100 m match it
			// rather than creating another one.
			locations = locations == null ? new ArrayList<>() : new ArrayList<>(locations); // ensure unmodifiable array isn't used
			locations.add(location);
			location.fromGPSLocation(gpsLocation, betterLocationListener, isNeedAutoSave);
		}

		// Focus is cleared only when this call actually dismissed the dialog.
		if (closeWaitForLocationDialog()) {
			View mainView = activity.getCurrentFocus();
			if (mainView != null) {
				mainView.clearFocus();
			}
		}
	}

	/**
	 * Returns true only when it dismissed a showing dialog. Nothing is touched while the activity
	 * is finishing.
	 */
	private boolean closeWaitForLocationDialog() {
		if (!activity.isFinishing() && waitForLocationDialog != null && waitForLocationDialog.isShowing()) {
			waitForLocationDialog.dismiss();
			waitForLocationDialog = null;
			LogUtils.log(activity, "LocationService waitForLocationDialog.dismiss()");
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Geocodes a missing coordinate from its address, which changes loc1 and loc2 in place.
	 * Returns null if either still lacks coordinates, and a Pair of distance then duration
	 * otherwise. The isMhmrtc branch passes address-or-coordinate strings instead of numbers, and
	 * IOException propagates to the caller.
	 */
	public static Pair<Long> findDistanceTime(Location loc1, Location loc2, boolean distanceAvoidTolls, Context context)
			throws IOException {
		if (!loc1.hasCoordinates() && StringUtils.isNotEmpty(loc1.address)) {
			loc1.addressToCoordinates();
		}
		if (!loc2.hasCoordinates() && StringUtils.isNotEmpty(loc2.address)) {
			loc2.addressToCoordinates();
		}
		if (loc1.hasCoordinates() && loc2.hasCoordinates()) {
			return FlavorUtils.isMhmrtc(context)
					? LocationUtils.findDistanceTimeByGoogle(loc1.getAddressOrCoordinates(),
							loc2.getAddressOrCoordinates(), distanceAvoidTolls)
					: LocationUtils.findDistanceTime(loc1.latitude, loc1.longitude, loc2.latitude, loc2.longitude,
							distanceAvoidTolls);
		} else {
			return null;
		}
	}

	public static void queryDrivingDistance(BaseFragmentActivity activity, Location loc1,
			Location loc2, OnQueryDistanceListener listener) {
		// Each Location needs coordinates or an address. Otherwise an alert is shown and no lookup
		// starts.
		if (loc1 == null || loc2 == null || (!loc1.hasCoordinates() && StringUtils.isEmpty(loc1.address))
				|| (!loc2.hasCoordinates() && StringUtils.isEmpty(loc2.address))) {
			TripLogViewUtils.alert(activity, activity.getStr(R.string.mnu_query_distance),
					activity.getStr(R.string.location_service_query_distance_error_body), null);
			return;
		}
		TripLogViewUtils.showProgressDialog(activity, activity.getStr(R.string.mnu_query_distance),
				activity.getStr(R.string.location_service_query_distance_progress_body),
				() -> {
					Pair<Long> timeDistance;
					try {
						timeDistance = LocationService.findDistanceTime(loc1, loc2, Preferences.distanceAvoidTolls(activity), activity);
						// Turning a null result into an IOException sends both failure kinds
						// through the single connection-failed alert.
						if (timeDistance == null) {
							throw new IOException(activity
									.getStr(R.string.location_service_query_distance_progress_recognized));
						}
					} catch (IOException e) {
						TripLogViewUtils.alertOnMainThread(activity,
								activity.getStr(R.string.location_service_query_distance_connection_failed),
								activity.getStr(R.string.location_service_query_distance_connection_failed_body, e.getMessage()), null);
						return;
					}

					final Long distance = timeDistance.getItem1();
					final Long duration = timeDistance.getItem2();
					TripLogViewUtils.runOnMainThread(activity, () -> {
						// A lookup can succeed but still return no distance. This alert names both
						// Locations.
						if (distance == null) {
							TripLogViewUtils.alert(activity, activity.getStr(R.string.mnu_query_distance),
									activity.getStr(R.string.location_service_query_distance_location_failed_body,
									loc1, loc2), null);
						} else if (!activity.isFinishing()) {

							UnitSystem unitSystem = CommonPreferences.getUnitSystem();
							// The mileage is converted only for the message. The listener still
							// receives the raw distance.
							float mileage = unitSystem.getMileage(distance);
							// The duration is divided by 60 and rounded: 1530 becomes 25.5, which
							// rounds to 26. A null duration gives 0.
							int savedDuration = duration == null ? 0 : Math.round((float) duration / 60);

							TripLogViewUtils.threeButtonDialog(activity,
									activity.getStr(R.string.location_service_apply_driving_distance),
									activity.getStr(R.string.location_service_apply_driving_distance_body, loc1, loc2,
											NumberUtils.toString(mileage, 1), unitSystem.getLength(), savedDuration),
									activity.getStr(R.string.Apply), activity.getStr(R.string.Directions),
									activity.getStr(R.string.Cancel), true, true,
									(dialog, which) -> {
										// Positive is Apply and negative is Directions. Cancel
										// does nothing, and returning true applies to every
										// button.
										if (which == DialogInterface.BUTTON_POSITIVE) {
											listener.onComplete(distance, savedDuration);
										} else if (which == DialogInterface.BUTTON_NEGATIVE) {
											WebActivity.openUrlOnChrome(activity, "http://maps.google.com/maps?saddr="
													+ loc1.getAddressOrCoordinates() + "&daddr="
													+ loc2.getAddressOrCoordinates());
										}
										return true;
									});
							AuditTrail.addAuditTrail(activity, AuditTrail.AuditTrailType.PopupMessage, "Apply Driving Distance");
						}
					});
				});
	}

	/**
	 * Requests only when Play services are available. Otherwise it just shows a toast and no
	 * updates arrive.
	 */
	public static void connectAndRequestUpdates(Context context, int minTime, int minDistance,
			LocationResultCallback listener, AtomicBoolean requestedLocationUpdates) {
		LogUtils.log(context, "LocationService connectAndRequestUpdates");
		boolean available = isGooglePlayAvailable(context);
		if (available) {
			requestLocationUpdates(context, minTime, minDistance, listener, requestedLocationUpdates);
		} else {
			TripLogViewUtils.toast(context, FlavorUtils.getString(context, R.string.location_service_not_google_play_services), Toast.LENGTH_LONG);
		}
	}

	/**
	 * Shared by every caller and replaced on each request, so removeUpdates always uses the client
	 * of the latest request.
	 */
	private static FusedLocationProviderClient locationProviderClient;

	private static void requestLocationUpdates(Context context, int minTime, int minDistance,
											   LocationResultCallback listener, AtomicBoolean requestedLocationUpdates) {
		LogUtils.log(context, "LocationService requestLocationUpdates start, listening=" + requestedLocationUpdates);

		// A null guard always requests. Otherwise only the caller that flips false to true
		// requests, which prevents duplicate registration, and a failure flips it back so a later
		// call can retry.
		if (requestedLocationUpdates == null || requestedLocationUpdates.compareAndSet(false, true)) {
			try {
				// Both intervals come from the arguments, and every caller here passes 0. The
				// priority is always high accuracy.
				LocationRequest locationRequest = new LocationRequest().setInterval(minTime).setFastestInterval(minDistance).setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
				locationProviderClient = LocationServices.getFusedLocationProviderClient(context);

				// Callbacks are delivered on the main looper.
				locationProviderClient.requestLocationUpdates(locationRequest, listener, context.getMainLooper());

				LogUtils.log(context, "LocationService requestLocationUpdates done. interval=" + minTime + ", fatestInterval=" + minDistance + ", listening=" + requestedLocationUpdates);
			} catch (Exception e) {
				if (requestedLocationUpdates != null) {
					requestedLocationUpdates.set(false);
				}
				TripLogViewUtils.toast(context, FlavorUtils.getString(context,
						R.string.location_service_not_permission), Toast.LENGTH_LONG);
			}
		}
	}

	public static boolean removeUpdates(Context context, LocationResultCallback listener,
			AtomicBoolean requestedLocationUpdates) {
		// Mirrors the request guard. It returns false when nothing was removed, including when no
		// client or listener exists.
		if (requestedLocationUpdates == null || requestedLocationUpdates.compareAndSet(true, false)) {
			if (locationProviderClient != null && listener != null) {
				locationProviderClient.removeLocationUpdates(listener);
				LogUtils.log(context, "LocationService removeUpdates done. listening=" + requestedLocationUpdates);
				return true;
			}
		}
		return false;
	}

	/**
	 * Checks only the platform GPS provider, not the fused provider.
	 */
	public static boolean isGPSEnabled(Context context) {
		LocationManager locationManager = getLocationManager(context);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	public static void requestGPSUpdates(Context context, long minTime, float minDistance,
			LocationListener listener, AtomicBoolean requestedLocationUpdates) {
		// Same guard as requestLocationUpdates, but against the platform GPS provider. Errors such
		// as a missing location permission end in a toast.
		if (requestedLocationUpdates == null || requestedLocationUpdates.compareAndSet(false, true)) {
			try {
				LocationManager locationManager = getLocationManager(context);
				locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, minTime, minDistance, listener,
						context.getMainLooper());
				LogUtils.log(context,
						"LocationService requestGPSUpdates done. minTime=" + minTime + ", minDistance=" + minDistance
								+ ", listening=" + requestedLocationUpdates + ", locationListener=" + listener);
			} catch (Exception e) {
				if (requestedLocationUpdates != null) {
					requestedLocationUpdates.set(false);
				}
				TripLogViewUtils.toast(context, FlavorUtils.getString(context,
						R.string.location_service_not_permission), Toast.LENGTH_LONG);
			}
		}
	}

	public static boolean removeGPSUpdates(Context context, LocationListener listener,
			AtomicBoolean requestedLocationUpdates) {
		// Returns true whenever the guard passes, whether or not the listener was registered.
		if (requestedLocationUpdates == null || requestedLocationUpdates.compareAndSet(true, false)) {
			LocationManager locationManager = getLocationManager(context);
			locationManager.removeUpdates(listener);
			LogUtils.log(context, "LocationService removeGPSUpdates done. listening=" + requestedLocationUpdates);
			return true;
		} else {
			return false;
		}
	}

	private static LocationManager getLocationManager(Context context) {
		return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Provider status changes are ignored. Only new fixes matter.
	 */
	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	/**
	 * Adapts fused results to a LocationListener by passing on only the last location in each
	 * batch. A null wrapped listener drops the results.
	 */
	public static class LocationResultCallback extends LocationCallback {
		private LocationListener mListener = null;

		private LocationResultCallback() { }

		public LocationResultCallback(LocationListener listener) {
			mListener = listener;
		}

		/**
		 * Forwards fused location results to the wrapped listener.
		 */
		@Override
		public void onLocationResult(LocationResult result) {
			super.onLocationResult(result);
			if (mListener == null) {
				return;
			}

			mListener.onLocationChanged(result.getLastLocation());
		}
	}

	/**
	 * Implementing both interfaces lets the same object be registered with either provider by
	 * getNowLocation. Its own onLocationChanged does nothing, so fixes take effect only in a
	 * subclass that overrides it.
	 */
	public static class CurrentLocationListener extends LocationResultCallback implements LocationListener {
		private Context mContext = null;
		public CurrentLocationListener(Context context) {
			mContext = context;
		}

		/**
		 * Chooses the removal path from current Play services availability, matching the choice
		 * getNowLocation made.
		 */
		public void stopListener() {
			boolean isGoogleAvailable = isGooglePlayAvailable(mContext);
			if (!isGoogleAvailable) {
				removeGPSUpdates(mContext, this, null);
			} else {
				removeUpdates(mContext, this, null);
			}
		}

		/**
		 * Skips the parent's forwarding and calls this object's own onLocationChanged directly.
		 */
		public void onLocationResult(LocationResult result) {
			onLocationChanged(result.getLastLocation());
		}

		@Override
		public void onLocationChanged(android.location.Location location) {

		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}
	}
}
