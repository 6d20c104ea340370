/*
 * Keeps one in-progress trip in static fields shared by every call in the process. startTrip
 * builds and saves a trip with defaults only when none is active, and stopTrip clears it, marks
 * GPS tracking stopped and refreshes the widgets. The location setters change only that active
 * trip, so they have no effect before startTrip or after stopTrip.
 */
package com.ralveto.triplog.module.trip;

import android.content.Context;

import com.ralveto.appshared.util.LogUtils;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.appwidget.WidgetProvider;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.GPSTracking;
import com.ralveto.triplog.domain.GPSTrackingStatus;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.autostart.AutoStartSettings;
import com.ralveto.triplog.module.setting.DateDefault;
import com.ralveto.util.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class TripWidgetHelper {

	/**
	 * Set only by startTrip; stopTrip skips the tracking status and widget refresh if startTrip
	 * never ran.
	 */
	private static Context mContext;
	private static Trip currentTrip;
	private static boolean isStop;

	private static Trip initNewTrip(final Context context) {
		Trip.logCreatedTrip(context);

		Trip tripNew = new Trip(context);
		Trip lastTrip = Trip.lastTrip(context);

		LogUtils.log(context, "lastTrip=" + lastTrip);

		// Uses the last trip's date only when the LastEntry default is set and such a trip exists;
		// otherwise the current time is used, and the Yesterday default then moves it back one
		// day.
		tripNew.date = (lastTrip != null && Preferences
				.getDateDefault(context) == DateDefault.LastEntry) ? lastTrip.date
				: new Date();

		if (Preferences.getDateDefault(context) == DateDefault.Yesterday)
			tripNew.date = DateUtils.add(tripNew.date, Calendar.DAY_OF_MONTH,
					-1);

		GPSTracking gpsTracking = new GPSTracking(context);
		// Vehicle choice falls through in order: the vehicle mapped to the tracked Bluetooth
		// address, the default vehicle, the last trip's vehicle, then the first vehicle; ids of
		// zero or less count as none.
		long vehicleId = Preferences.getBluetoothVehicleId(context,
				gpsTracking.getBluetoothAddress());
		vehicleId = vehicleId > 0 ? vehicleId : Preferences
				.getDefaultVehicleId(context);

		tripNew.vehicle = vehicleId > 0 ? Vehicle.load(context, Vehicle.class,
				vehicleId) : null;

		if (tripNew.vehicle == null && lastTrip != null) {
			tripNew.vehicle = lastTrip.vehicle;
		}

		if (tripNew.vehicle == null)
			tripNew.vehicle = Vehicle.first(context, Vehicle.class);

		// The start odometer is filled in and saved once the current odometer is known
		Vehicle.getCurrentOdometer(context, tripNew.vehicle, false,
				currentOdometer -> {
					LogUtils.log(context, "get vehicle: " + tripNew.vehicle
							+ "current max odometer: " + currentOdometer);

					tripNew.startOdometer = currentOdometer;
					tripNew.setMileage(0);
					tripNew.save();

					return null;
				});

		tripNew.startTime = new Date();
		tripNew.endTime = null;
		tripNew.durationMins = 0;

		tripNew.perDiem = (lastTrip == null) ? false : lastTrip.perDiem;
		tripNew.lumpers = 0;
		tripNew.scale = 0;
		tripNew.parking = 0;

		tripNew.fromLocation = null;
		tripNew.toLocation = null;

		// An auto-start category for the trip date wins; otherwise the category the Trip
		// constructor set is kept, and only if that is null is the first category used.
		Category autoCategory = AutoStartSettings.getCurrentCategory(context,
				tripNew.date.getTime());
		tripNew.category = (autoCategory != null) ? autoCategory
				: tripNew.category;

		tripNew.category = (tripNew.category != null) ? tripNew.category : Category.getFirstCategory(context);

		tripNew.save();

		return tripNew;
	}

	public static void startTrip(Context context) {
		mContext = context;

		// Repeated starts keep the active trip, but the widgets are refreshed on every call.
		if (currentTrip == null) {
			currentTrip = TripWidgetHelper.initNewTrip(mContext);
			isStop = false;
		}

		WidgetProvider.updateAllWidgets(mContext);
	}

	public static void stopTrip() {
		TripWidgetHelper.currentTrip = null;
		TripWidgetHelper.isStop = true;

		if (TripWidgetHelper.mContext != null) {
			GPSTracking gpsTracking = new GPSTracking(mContext);
			gpsTracking.setStatus(GPSTrackingStatus.STOPPED);
			WidgetProvider.updateAllWidgets(mContext);
		}
	}

	public static void setFromLocaton(Location loc) {
		if (TripWidgetHelper.currentTrip != null) {
			// Only the first location is kept as the start; later calls leave it unchanged.
			if (TripWidgetHelper.currentTrip.fromLocation == null) {
				TripWidgetHelper.currentTrip.fromLocation = loc;
			}
		}
	}

	public static void setToLocaton(Location loc) {
		if (TripWidgetHelper.currentTrip != null) {
			// Overwritten on every call while the trip is active, so the last location reported
			// becomes the destination.
			if (TripWidgetHelper.isStop == false) {
				TripWidgetHelper.currentTrip.toLocation = loc;
			}
		}
	}
}
