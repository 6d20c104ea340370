/*
 * Stores a vehicle and derives display text, sort order and current odometer readings from it. It
 * also keeps vehicles and TripLogDrive records linked through a MAC address held in the state
 * column. saveWithoutSync links or unlinks drives depending on whether state passes
 * checkMacString. Odometer lookups first use a per-vehicle initial odometer preference, then the
 * last trip's end odometer. For linked vehicles with a server ID, when syncing is allowed, they
 * take the server's maximum if it is higher, either returned directly or passed to a callback on
 * the main thread. mergeAndDelete moves dependent records to another vehicle, then deletes or
 * trashes this one.
 */
package com.ralveto.triplog.domain;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.activeandroid.Trash;
import com.ralveto.appshared.activeandroid.annotation.Column;
import com.ralveto.appshared.activeandroid.annotation.Table;
import com.ralveto.appshared.util.CrashLogger;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.appshared.web.Sync;
import com.ralveto.domain.EngineSize;
import com.ralveto.domain.FuelType;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.util.AdvisoryFuelRate;
import org.apache.commons.lang3.builder.CompareToBuilder;
import com.ralveto.util.StringUtils;

import java.util.Objects;

import java.util.Date;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import org.codehaus.jackson.annotate.JsonIgnore;

@SuppressWarnings({"unused", "PointlessBooleanExpression"})
@Table(name = "Vehicles")
public class Vehicle extends ActiveRecordBase<Vehicle> implements Comparable<Vehicle> {

	@Column(name = "year")
	public int        year;
	@Column(name = "make")
	public String     make;
	@Column(name = "model")
	public String     model;
	@Column(name = "vin")
	public String     vin;
	// Only when this is true, with a serverId set and syncing allowed, do the odometer methods ask
	// the server for its maximum odometer.
	@Column(name = "linked")
	public boolean    linked;
	/** OBD distance counter reading at calibration. */
	@Column(name = "obdDistance")
	public Integer    obdDistance;
	/** Odometer value matching {@link #obdDistance} at calibration. */
	@Column(name = "obdOdometer")
	public Integer    obdOdometer;
	@Column(name = "truck")
	public boolean    truck;
	@Column(name = "plate")
	public String     plate;
	@Column(name = "state")
	public String     state;
	@Column(name = "disabled")
	public boolean    disabled;
	@Column(name = "fuelType")
	public FuelType   fuelType;
	@Column(name = "engineSize")
	public EngineSize engineSize;

	/** Optional default expense category for the vehicle. */
	@Column(name = "categoryName")
	public String categoryName;

	public Vehicle() { }

	/**
	 * @param context Application context
	 */
	public Vehicle(Context context) {
		super(context);
	}

	@Override
	public Object matchingKey() {
		return this.make;
	}

	@Override
	public boolean matchClientEntity(Vehicle obj) {
		// Strings are compared after trimToNull, so null, empty and blank values are equal and
		// surrounding spaces are ignored. categoryName is compared as-is, and fuel type, engine
		// size, linked and the OBD calibration are not compared.
		return this.year == obj.year && Objects.equals(StringUtils.trimToNull(this.make), StringUtils.trimToNull(obj.make)) &&
		    Objects.equals(StringUtils.trimToNull(this.model), StringUtils.trimToNull(obj.model)) && this.truck == obj.truck &&
		    Objects.equals(StringUtils.trimToNull(this.plate), StringUtils.trimToNull(obj.plate)) &&
		    Objects.equals(StringUtils.trimToNull(this.state), StringUtils.trimToNull(obj.state)) &&
		    Objects.equals(StringUtils.trimToNull(this.vin), StringUtils.trimToNull(obj.vin)) &&
			this.disabled == obj.disabled && Objects.equals(this.categoryName, obj.categoryName);
	}

    @JsonIgnore
    public String getYearMakeModel() {
		return this.year + " " + StringUtils.trimToEmpty(this.make) + " " + StringUtils.trimToEmpty(this.model);
    }

	@JsonIgnore
	public String getMakeModel() {
		return StringUtils.trimToEmpty(this.make) + " " + StringUtils.trimToEmpty(this.model);
	}

    @JsonIgnore
    public String getYearModel() {
        return this.year + " " + StringUtils.trimToEmpty(this.model);
    }

	@JsonIgnore
	public boolean isDefault() {
		// True only for a saved vehicle whose id equals the stored default vehicle id.
		return getId() != null && Preferences.getDefaultVehicleId(getContext()) == getId();
	}

	@JsonIgnore
	public Category getDefaultCategory() {
		return Category.findByName(getContext(), this.categoryName);
	}

	@JsonIgnore
	public float getAdvisoryFuelRate(Date date) {
		// The rate depends on the country guessed from the context, the fuel type, the engine size
		// and the given date.
		return AdvisoryFuelRate.getRate(Preferences.guessCountry(getContext()).locale, this.fuelType, this.engineSize, date);
	}

	@Override
    public String toString() {
		// Year is always written, and make and model only when non-empty. For example, year 2015,
		// make "Ford", empty model, disabled and not default gives "2015 Ford (disabled)".
		StringBuilder s = new StringBuilder();
		s.append(year);
		if (StringUtils.isNotEmpty(make)) {
			s.append(' ');
			s.append(make);
		}
		if (StringUtils.isNotEmpty(model)) {
			s.append(' ');
			s.append(model);
		}
        if (truck && Preferences.showTrucks(getContext()))
            s.append(" (Tractor Trailer)");
		if (disabled)
			s.append(" (disabled)");
		if (isDefault())
			s.append(" [default]");
		return s.toString();
    }

	@Override
	public int compareTo(Vehicle v) {
		// The operands are swapped, so natural order is reversed. Disabled vehicles sort before
		// enabled ones, and later years come first within each group. A disabled 2010 precedes an
		// enabled 2020, which precedes an enabled 2015.
		return new CompareToBuilder()
			.append(v.disabled, this.disabled)
			.append(v.year, this.year)
			.toComparison();
	}

    @JsonIgnore
    public static List<Vehicle> getAllActiveVehicles(Context context) {
        // A null disabled value counts as active.
        return query(context, Vehicle.class, null, "disabled is null or disabled = 0");
    }

    @JsonIgnore
    public static String[] getAllYearModels(Context context) {
        // Includes disabled vehicles; each array slot follows the query's list order.
        List<Vehicle> vehicles = query(context, Vehicle.class);
        String[]      ymms     = new String[vehicles.size()];
        for (int i = 0, len = ymms.length; i < len; i++) {
            Vehicle vehicle = vehicles.get(i);
            ymms[i] = vehicle.getYearModel();
        }
        return ymms;
    }

	public static boolean hasTrucks(Context context) {
		for (Vehicle vehicle : getAllActiveVehicles(context))
			if (vehicle.truck)
				return true;
		return false;
	}

	/**
	 * Asynchronously calls {@link #mergeAndDelete(com.ralveto.triplog.domain.Vehicle, boolean)}. Shows progress dialog.
	 */
	public void mergeAndDelete(Activity activity, Vehicle toVehicle, Runnable andThen) {
		// The merge runs inside the progress dialog's task, then andThen is posted to the UI
		// thread. The merge's boolean result is ignored, so andThen runs even when nothing was
		// merged.
		ViewUtils.showProgressDialog(activity, "Merge and Delete", "Please wait...", () -> {
			mergeAndDelete(toVehicle, true);
			activity.runOnUiThread(andThen);
		});
	}

	@Override
	public boolean mergeAndDelete(Vehicle toVehicle, boolean syncAndDelete) {
		// Merging a vehicle into itself changes nothing and returns false.
		if (equals(toVehicle))
			return false;

		Context context = getContext();
		// Each dependent row gets the target vehicle's id and a syncTime of the current
		// milliseconds.
		String params = "vehicle = " + toVehicle.getId() + ", syncTime = " + System.currentTimeMillis();
		String where  = "vehicle = " + this.getId();
		update(context, Gas.class,          params, where);
		update(context, Trip.class,         params, where);
		update(context, Expense.class,      params, where);
		update(context, StateMileage.class, params, where);
		update(context, TripLogDrive.class, params, where);

		// If partialSync or delete throws, the method returns false, but the reassignments above
		// stay applied. Without syncAndDelete, the vehicle is added to Trash instead of being
		// deleted here.
		if (syncAndDelete) {
			try {
				// sync the reassigned records before deleting this vehicle
				Sync.partialSync(context);
				delete();
			} catch (Exception ignore) {
				return false;
			}
		} else {
			Trash.add(this);
		}
		return true;
	}

	/**
	 * Computes the current odometer from the calibrated OBD distance counter and odometer.
	 * The counter is 16 bits, so a reading below the calibrated one is taken as a wrap-around.
	 */
	@JsonIgnore
	public Integer getCurrentOBDOdometer(Activity activity, int newerObdDistance) {

		// Without both calibration values no odometer can be derived.
		if (this.obdDistance == null || this.obdOdometer == null)
			return null;

		// A reading of 0xffff (65535) only triggers the alert, and the calculation below still
		// uses 65535. The listener casts activity to MainActivity, so callers must pass one.
		if (newerObdDistance == 0xffff && activity != null) {
			TripLogViewUtils.alert(activity, "Distance counter maxed out",
				"The vehicle's distance counter has maxed out. Please take a moment to use Torque Pro app, clear the fault codes, and re-calibrate in TripLog.",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						CrashLogger.log("Vehicle.getCurrentOBDOdometer click alert listener 1 calling gotoPage");
						Bundle params = new Bundle();
						params.putBoolean("isDistanceCounterReset", true);
						((MainActivity) activity).gotoPage(MainActivity.Page.Setting, params);
					}
				}
			);
		} else if (newerObdDistance < this.obdDistance) {
			// Wrap-around: with a calibration of 65000 and a new reading of 200, the reading
			// becomes 200 + 65536 = 65736, a distance of 736 counter units.
			newerObdDistance += 0xffff+1;
			if (activity != null) {
				TripLogViewUtils.alert(activity, "Distance counter reset",
					"The vehicle's distance counter has been reset. Please take a moment to re-calibrate your OBD device.",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							CrashLogger.log("Vehicle.getCurrentOBDOdometer click alert listener 2 calling gotoPage");
							Bundle params = new Bundle();
							params.putBoolean("isDistanceCounterReset", true);
							((MainActivity) activity).gotoPage(MainActivity.Page.Setting, params);
						}
					}
				);
			}
		}

        int distance = newerObdDistance - this.obdDistance; // obtain the distance
        // Adding .25 before rounding rounds fractions of .25 and up upward: 10.3 becomes 10.55 and
        // then 11, while 10.2 becomes 10.45 and then 10.
        distance = Math.round(Preferences.getUnitSystem().getMileage(distance*1000)+.25f); // make it pretty
        return this.obdOdometer + distance;
	}

	@JsonIgnore
	public static int getCurrentOdometer(Context context, Vehicle vehicle) {
		return getCurrentOdometer(context, vehicle, new Date());
	}

    @JsonIgnore
	public static void getCurrentOdometer(Context context, Vehicle vehicle, boolean showProgress, Function1<Integer, Unit> callback) {
		getCurrentOdometer(context, vehicle, new Date(), showProgress, callback);
	}

	@JsonIgnore
	public static int getCurrentOdometer(Context context, Vehicle vehicle, Date date) {
		// The local value is the baseline; the server's maximum replaces it only when it is
		// larger.
		int startOdometer = getCurrentOdometerLocal(context, vehicle, date);
		if (vehicle != null && vehicle.linked && vehicle.serverId != null && Preferences.canSync(context)) {
			try {
				// This runs on the caller's thread; any exception leaves the local value in place.
				Integer linkedStartOdometer = Sync.linkedVehicleMaxOdometer(context, vehicle.serverId);
				if (linkedStartOdometer != null && linkedStartOdometer > startOdometer) {
					startOdometer = linkedStartOdometer;
					try {
						LogUtils.log(context, "linked vehicle startOdometer=" + startOdometer);
					} catch (Exception ignore) {}
				}
			} catch(Exception ex) {
				// keep the local odometer when the server can't be reached
			}
		}

		return startOdometer;
	}

	public static int getCurrentOdometerLocal(Context context, Vehicle vehicle, Date date) {
		if (vehicle == null)
			return 0;

		// A positive initial odometer preference overrides trip history entirely.
		int vehicleInitialOdometer = Preferences.getVehicleInitialOdometer(context, vehicle.getId());
        if (vehicleInitialOdometer > 0)
            return vehicleInitialOdometer;

		int startOdometer = 0;
		// With no last trip for this vehicle and date, the result stays 0.
		Trip lastTrip = Trip.lastTrip(context, vehicle, date);
		if (lastTrip != null)
			startOdometer = lastTrip.endOdometer;

		return startOdometer;
	}

    @JsonIgnore
	public static void getCurrentOdometer(Context context, Vehicle vehicle, Date date, boolean showProgress, Function1<Integer, Unit> callback) {
		// Every path, including the null-vehicle case (0) and the server-error case, delivers its
		// value through runOnMainThread.
		if (vehicle == null) {
			TripLogViewUtils.runOnMainThread(context, () -> callback.invoke(0) );
			return;
		}

		int vehicleInitialOdometer = Preferences.getVehicleInitialOdometer(context, vehicle.getId());
        if (vehicleInitialOdometer > 0) {
			TripLogViewUtils.runOnMainThread(context, () -> callback.invoke(vehicleInitialOdometer) );
			return;
		}

		int startOdometer = 0;
        Trip lastTrip = Trip.lastTrip(context, vehicle, date);
        if (lastTrip != null)
            startOdometer = lastTrip.endOdometer;

		if (vehicle.linked && vehicle.serverId != null && Preferences.canSync(context)) {
			// An effectively final copy is needed so the background lambda can capture the value.
			int finalStartOdometer = startOdometer;
			Runnable onBackground = () -> {
				try {
					Integer linkedStartOdometer = Sync.linkedVehicleMaxOdometer(context, vehicle.serverId);
					if (linkedStartOdometer != null && linkedStartOdometer > finalStartOdometer) {
						// The callback is posted before the log call, and the return skips the
						// fallback so the callback fires once.
						TripLogViewUtils.runOnMainThread(context, () -> callback.invoke(linkedStartOdometer) );
						LogUtils.log(context, "linked vehicle startOdometer=" + linkedStartOdometer);
						return;
					}
				} catch(Exception ex) {
					LogUtils.log(context, "linked vehicle odometer get error");
				}
				TripLogViewUtils.runOnMainThread(context, () -> callback.invoke(finalStartOdometer) );
			};
			// showProgress chooses between a progress dialog and a plain background run for the
			// server lookup.
			if (showProgress)
				TripLogViewUtils.showProgressDialog(context, "loading", null, onBackground);
			else
				TripLogViewUtils.runBackground(context, onBackground);
		} else {
			int finalStartOdometer = startOdometer;
			TripLogViewUtils.runOnMainThread(context, () -> callback.invoke(finalStartOdometer) );
		}
	}

    public static int getLocalCurrentOdometer(Context context, Vehicle vehicle) {
		return getLocalCurrentOdometer(context, vehicle, new Date());
    }

    // Follows the same steps as getCurrentOdometerLocal: initial odometer preference, then the
    // last trip's end odometer, then 0.
    public static int getLocalCurrentOdometer(Context context, Vehicle vehicle, Date date) {
		if (vehicle == null)
			return 0;

        int vehicleInitialOdometer = Preferences.getVehicleInitialOdometer(context, vehicle.getId());
        if (vehicleInitialOdometer > 0)
            return vehicleInitialOdometer;

        int latestOdometer = 0;
        Trip latestTrip = Trip.lastTrip(context, vehicle, date);
        if (latestTrip != null)
            latestOdometer = latestTrip.endOdometer;

        return latestOdometer;
    }

	public static Vehicle findActiveVehicleByVin(Context context, String vin) {
		// Single quotes are doubled for the SQL literal. An empty or null vin returns null, and
		// disabled vehicles are never matched.
		if (!StringUtils.isEmpty(vin))
			return querySingle(context, Vehicle.class, null, "(disabled is null or disabled = 0) and vin = '"+vin.replace("'", "''")+"'");
		else return null;
	}

	@Override
	public void deleteWithoutSync() {
		String params = "vehicle=" + getId();
		// Deletion is skipped silently if any Gas, Trip, Expense or StateMileage row refers to
		// this vehicle. Drives are unlinked instead of blocking deletion.
		if (!hasDependency(getContext(), Gas.class, params) &&
		    !hasDependency(getContext(), Trip.class, params) &&
			!hasDependency(getContext(), Expense.class, params) &&
			!hasDependency(getContext(), StateMileage.class, params)) {
			unlinkDriveByVehicle(getContext(), this);
			super.deleteWithoutSync();
		}
	}

	@Override
	public void saveWithoutSync() {
		super.saveWithoutSync();
		// After saving, a state that passes checkMacString links a drive to this vehicle. Any
		// other state unlinks every drive pointing at it.
		if (MyUtils.checkMacString(this.state))
			linkDriveByVehicle(getContext(), this);
		else
			unlinkDriveByVehicle(getContext(), this);
	}

	public static void unlinkVehicleByDrive(Context context, TripLogDrive drive) {
		String macAddr = drive.mac;
		// Double quotes are doubled inside the quoted value. Each vehicle holding this MAC gets an
		// empty state and is saved.
		List<Vehicle> vehicles = query(context, Vehicle.class, null, " state = \"" + String.valueOf(macAddr).replace("\"", "\"\"") + "\"");
		for (Vehicle vehicle : vehicles) {
			vehicle.state = "";
			vehicle.save();
		}
	}

	public static void unlinkDriveByVehicle(Context context, Vehicle vehicle) {
		String vehicleID = String.valueOf(vehicle.getId());
		List<TripLogDrive> drives = TripLogDrive.query(context, TripLogDrive.class, null, " vehicle = " + vehicleID);
		for (TripLogDrive drive : drives) {
			drive.vehicle = null;
			drive.save();
		}
	}

	private static void linkDriveByVehicle(Context context, Vehicle vehicle) {
		// Nothing is linked unless state is a MAC string and shared-vehicles mode is on.
		if (!TextUtils.isEmpty(vehicle.state) && MyUtils.checkMacString(vehicle.state)) {
			// check to make a link for this vehicle
			if (Preferences.isShareVehiclesMode(context)) {
				String mac = vehicle.state;
				List<TripLogDrive> drives = TripLogDrive.query(context, TripLogDrive.class, null, " mac = \"" + mac + "\"");
				// With no drive for the MAC, a new one is created. With one drive pointing
				// elsewhere, it is repointed, and with one already pointing here nothing changes.
				// With several drives, the first is linked and the rest are deleted, leaving one
				// drive per MAC.
				if (drives.isEmpty()) {
					TripLogDrive drive = new TripLogDrive(context);
					drive.vehicle = vehicle;
					drive.mac     = vehicle.state;
					drive.save();
				} else if (drives.size() == 1 && !vehicle.equals(drives.get(0).vehicle)) {
					drives.get(0).vehicle = vehicle;
					drives.get(0).save();
				} else if (drives.size() > 1) {
					for (int i = 0; i < drives.size(); i++) {
						TripLogDrive drive = drives.get(i);
						if (i == 0) { // just link the first one with the vehicle, and delete the others
							drive.vehicle = vehicle;
							drive.save();
						} else {
							drive.delete();
						}
					}
				}
			}
		}
	}

	/**
	 * Links the drive's vehicle to the drive's MAC address, unlinking other vehicles with the same address.
	 */
	public static void linkVehicleByDrive(Context context, TripLogDrive drive) {
		if(!TextUtils.isEmpty(drive.mac) && drive.vehicle != null) {
			String mac = drive.mac;
			List<Vehicle> vehicles = query(context, Vehicle.class, null, " state = \"" + mac.replace("\"", "\"\"") + "\"");
			// If exactly this vehicle already holds the MAC, nothing needs saving.
			if (vehicles.size() == 1 && vehicles.get(0).equals(drive.vehicle)) { // same link duplicate
				return;
			}

			// reset/unlink the vehicle,if any, with the same state.
			for (Vehicle vehicle : vehicles) {
				vehicle.state = "";
				vehicle.save();
			}
			drive.vehicle.state = drive.mac;
			drive.vehicle.save();
		}
	}

    @Override
    public boolean isGoodToSync() {
        // Vehicles have no required fields for syncing, unlike TripRule.
        return true;
    }

}
