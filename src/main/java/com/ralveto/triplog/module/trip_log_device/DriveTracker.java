/*
 * Turns a stream of Android location fixes into a recorded trip. locationFound filters each fix
 * and starts a trip once speed passes the auto-start threshold. Later fixes add distance, tolls,
 * state mileage and route points until stopTrip finishes and saves the trip. Per-trip counters
 * live in GPSTracking, route points in RouteRecorder and the last accepted fix in
 * DriveTrackerState; all three are persisted after each accepted fix. The constructor restores
 * only the tracker state, and the trip field starts out null. The owning DriveService shows every
 * notification.
 */
package com.ralveto.triplog.module.trip_log_device;

import android.content.Context;

import com.brinedex.triplog.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.activeandroid.DatabaseUtils;
import com.ralveto.appshared.type.Persistable;
import com.ralveto.appshared.util.GPSLocation;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.domain.TrackingMethod;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.BillingProduct;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.DrivingEvent;
import com.ralveto.triplog.domain.GPSTracking;
import com.ralveto.triplog.domain.GPSTrackingStatus;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.autostart.AutoStartSettings;
import com.ralveto.triplog.module.autostart.RouteRecorder;
import com.ralveto.triplog.module.location.LocationService;
import com.ralveto.triplog.module.statemileage.StateMileageTracker;
import com.ralveto.triplog.module.trip.PhoneCallStateListener;
import com.ralveto.triplog.module.trip.TripEditFragment;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.type.UnitSystem;
import com.ralveto.util.DateUtils;
import com.ralveto.util.LocationUtils;
import com.ralveto.util.NumberUtils;
import com.ralveto.util.StringUtils;
import com.ralveto.web.PaymentPlan;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class tracks the user is actually driving a car and records the
 * trip.
 */
public class DriveTracker {

    /**
     * 180 seconds in milliseconds: 180 * 1000 = 180,000. Older fixes are treated as stale.
     */
    static final long STALE_LOCATION_THRESHOLD = 180L * 1000L;
    /**
     * Used only to post notifications through showNotification.
     */
    private final DriveService driveService;
    private final Context context;
    private final GPSTracking gpsTracking;
    private final RouteRecorder routeRecorder;
    /**
     * The preference is multiplied by 0.44704, the mph-to-m/s factor, so it can be compared with
     * Location.getSpeed(). For example, 10 becomes 4.47 m/s.
     */
    private final float speedThreshold;
    private Vehicle vehicle;
    /**
     * Set by locationFound from each fix's category, except None, and mapped to a trip category at
     * trip start and stop.
     */
    private DriveDevice.TripCategory category = DriveDevice.TripCategory.WHITE;
    private Trip trip;
    private long lastLocationTimestamp;
    /**
     * Loaded at each trip start; updateTrip searches it for the closest booth.
     */
    private List<Location> allTollbooths;
    /**
     * Holds the last time each booth was near, so a booth is charged at most once per 180 s of
     * absence; reset at each trip start.
     */
    private Map<Location, Date> tollboothTimes;
    /**
     * Holds the previous accepted fix, which updateTrip measures distance from; replaced by the
     * recovered state in the constructor.
     */
    private DriveTrackerState trackerState = new DriveTrackerState();
    /**
     * Fed back into DrivingEvent.detect on every accepted fix.
     */
    private DrivingEvent drivingEvent;
    private final StateMileageTracker stateMileageTracker;
    /**
     * Built once with the unit system's length name, so a later unit change is not reflected by
     * this instance.
     */
    private final String mileageMessage;

    private PhoneCallStateListener mPhoneCallListener;

    public DriveTracker(final Context context, final DriveService driveService) {
        this.context = context;
        this.driveService = driveService;
        routeRecorder = new RouteRecorder(context);
        gpsTracking = new GPSTracking(context);
        speedThreshold = Preferences.getAutoStartSpeedThreshold(context) * .44704f;
        stateMileageTracker = new StateMileageTracker();
        mileageMessage = FlavorUtils.getString(R.string.trip_dive_drive_tracker_mileage_message, CommonPreferences.getUnitSystem().getLength());
        this.mPhoneCallListener = new PhoneCallStateListener(context);

        // recover the previous state from previous incarnation of service
        try {
            // If recreate throws or returns null, a fresh state with no previous fix is used.
            trackerState = DriveTrackerState.recreate(context, DriveTrackerState.class);
        } catch (final Exception e) {
        }
        if (trackerState == null) {
            trackerState = new DriveTrackerState();
        }
    }

    public boolean isTripActive() {
        return this.trip != null;
    }

    public long getLastLocationTimestamp() {
        return lastLocationTimestamp;
    }

    public void setVehicle(Vehicle vehicle) {
        this.vehicle = vehicle;
    }

    public Vehicle getVehicle() {
        return this.vehicle;
    }

    /**
     * A fix is dropped when its coordinates are invalid, its accuracy is over 40 m, it is older
     * than 180 s or its speed is over 53.6 m/s. For example, accuracy 50 or speed 60 rejects it. A
     * dropped fix changes neither prevLocation nor the timestamp and is not persisted.
     */
    public void locationFound(final android.location.Location loc, final DriveDevice.TripCategory category) {
        // skip bad or stale locations
        if (!LocationUtils.isValid(loc.getLatitude(), loc.getLongitude()) || loc.getAccuracy() > 40
                || System.currentTimeMillis() - loc.getTime() > STALE_LOCATION_THRESHOLD
                || loc.getSpeed() > 53.6) { // about 120 miles per hour
            LogUtils.log(context, "DriveTracker ignored bad location: " + loc);
            return;
        }

        final GPSLocation gpsLocation = this.gpsTracking.setLocation(loc);
        // A fix carrying None keeps the category from an earlier fix.
        if (category != DriveDevice.TripCategory.None) {
            this.category = category;
        }

        if (this.trip == null) {
            // check if started to drive
            if (speedThreshold < loc.getSpeed()) {
                startTrip(gpsLocation);
            }
        } else {
            updateTrip(gpsLocation);
        }

        // drive detect like accelerating / hard braking
        drivingEvent = DrivingEvent.detect(context, trackerState.prevLocation, gpsLocation, drivingEvent);
        if (drivingEvent != null) {
            drivingEvent.trip = this.trip;
        }
        // Updated only after updateTrip, so the distance just added was measured from the fix
        // before this one.
        this.trackerState.prevLocation = gpsLocation;
        this.lastLocationTimestamp = loc.getTime();

        // peristent data
        this.trackerState.persist(context);
        this.gpsTracking.persist();
        this.routeRecorder.persist();
    }

    private void updateTrip(final GPSLocation gpsLocation) {
        if (trip == null) {
            return;
        }
        // Distance between consecutive accepted fixes. For example, 25 m here raises metersDriven
        // from 1000 to 1025.
        final float distance = gpsLocation.distanceTo(trackerState.prevLocation);
        LogUtils.log(context, "DriveTracker distance: " + distance + ", meters driven: " + (gpsTracking.getMetersDriven() + distance));
        this.gpsTracking.setMetersDriven(this.gpsTracking.getMetersDriven() + distance);
        this.gpsTracking.setMetersPerSecond(gpsLocation.getSpeed());

        stateMileageTracker.track(trip, gpsLocation, distance);

        //发送通知给用户
        sendProgressNotification(gpsLocation);

        // check if near a tollbooth
        final Location tollbooth = LocationService.findClosestLocation(allTollbooths, gpsLocation, 0);
        if (tollbooth != null) {
            final Date lastTime = tollboothTimes.get(tollbooth);
            if (lastTime == null || System.currentTimeMillis() - lastTime.getTime() > 180000L) {
                gpsTracking.setToll(gpsTracking.getToll() + tollbooth.toll);
                // add a note about toll
                trip.notes = StringUtils.trimToEmpty(trip.notes)
                        + " " + FlavorUtils.getString(R.string.Toll)
                        + ":" + CommonPreferences.currencyString(tollbooth.toll.floatValue());
            }
            tollboothTimes.put(tollbooth, new Date());
        }

        // add to route
        routeRecorder.record(trip, gpsLocation, false);
    }

    /**
     * 发送通知给用户
     *
     * @param gpsLocation 位置
     */
    private void sendProgressNotification(GPSLocation gpsLocation) {
        final UnitSystem unitSystem = CommonPreferences.getUnitSystem();
        // Joins the mileage driven, the current speed with its unit, and the time elapsed since
        // trip.date with " | "; the elapsed part is left out when there is no trip or date.
        final String line1 = new StringBuilder()//记录的里程数
                .append(NumberUtils.toString(unitSystem.getMileage(gpsTracking.getMetersDriven()), 1))
                .append(mileageMessage)//~ Miles.
                .append(" | ")
                .append(unitSystem.getSpeed(gpsLocation.getSpeed()))//当前的速度
                .append(' ')
                .append(unitSystem.getSpeed())
                .append(this.trip != null && this.trip.date != null ?
                        " | " + DateUtils.toStringElapse(this.trip.date)//~ 07 Min 38 Sec Ago
                        : "")
                .toString();

        // The start icon makes showNotification attach the quick-edit action; there is no ticker
        // and no sound.
        driveService.showNotification(FlavorUtils.getNotifyIconStart(context),
                FlavorUtils.getString(context, R.string.trip_dive_drive_tracker_mileage),
                null, line1, 0);
    }

    private void startTrip(GPSLocation loc) {
        // make sure old trip is stopped
        Trip t = Trip.lastTrip(context);
        if (t != null && t.forceFinish(false)) {
            t = Trip.lastTrip(context);
        }

        // Route and meters are cleared before the gating checks, so a blocked start also clears
        // them.
        routeRecorder.reset();
        this.gpsTracking.setMetersDriven(0);
        // No trip starts when the plan is not FREE, the user is a real customer, the executive
        // trial has expired and the package is not purchased. No trip starts either outside
        // business hours with no after-hours category. Each case posts its own notification.
        if (Preferences.getPaymentPlan() != PaymentPlan.FREE && Preferences.isRealCustomer(context) && Preferences
                .isTrialExpired(context, BillingProduct.executive_package)
                && !Preferences.isPurchased(context, BillingProduct.executive_package)) {
            driveService.showNotification(R.drawable.ic_account_small,
                    FlavorUtils.getString(context, R.string.magic_service_notify_trial_expired),
                    FlavorUtils.getString(context, R.string.magic_service_notify_trial_expired),
                    FlavorUtils.getString(context, R.string.magic_service_notify_trial_expired_txt), 0);
            LogUtils.log(context, "TripLog trial expired");
            return;
        } else if (!AutoStartSettings.isBusinessHours(context, loc.getTime()) && AutoStartSettings.getAfterHoursCategory(context) == null) {
            driveService.showNotification(R.drawable.ic_account_small,
                    FlavorUtils.getString(context, R.string.auto_start_service_trip_not_start_head),
                    FlavorUtils.getString(context, R.string.auto_start_service_trip_not_start_head),
                    FlavorUtils.getString(context, R.string.magic_service_notify_after_hours_txt), 0);
            LogUtils.log(context, "Trip did not start. After hours activity is set to do not record");
            return;
        }
        // The trip date comes from the fix time, and startTime copies it.
        trip = TripEditFragment.initNewTrip(context, loc.getTime());
        trip.addMethod(TrackingMethod.TD);
        trip.startTime = trip.date;

        // The start place is made and the trip saved with it in one transaction, so that the sync's
        // cleanup of unused places runs before or after, never between.
        DatabaseUtils.beginTransaction(context);
        try {
            float d;
            // A previous destination within 2000 m becomes the start, and the gap counts as
            // driven. For example, 800 m away gives metersDriven 0 + 800, while 2500 m away makes
            // a new place from this fix.
            if (t != null && t.toLocation != null && (d = t.toLocation.distanceTo(loc)) < 2000) {
                trip.fromLocation = t.toLocation;
                gpsTracking.setMetersDriven(gpsTracking.getMetersDriven() + d);
            } else {
                trip.fromLocation = Location.findOrCreateFrom(context, loc);
            }

            if (vehicle != null) {
                trip.vehicle = vehicle;
                // The local odometer is set first; the callback may later replace it with
                // maxOdometer, recompute mileage from trip.meters and save the trip again.
                trip.startOdometer = Vehicle.getLocalCurrentOdometer(context, trip.vehicle);

                Vehicle.getCurrentOdometer(context, trip.vehicle, false, maxOdometer -> {
                    // 如果当前车辆有同步记录更改里程数
                    LogUtils.log(context, "get vehicle: " + trip.vehicle + "current max odometer: " + maxOdometer);
                    trip.startOdometer = maxOdometer;
                    //更新当前车辆里程
                    trip.setMileage(trip.meters);
                    trip.save();
                    return null;
                });
            }

            // A button category that is configured and not disabled overrides the category from
            // initNewTrip.
            final Category tripCat = categoryFromDriveCategory(context, category);
            if (tripCat != null) {
                trip.category = tripCat;
            }

            tollboothTimes = new HashMap<Location, Date>();
            allTollbooths = Location.getTollbooths(context);

            gpsTracking.setStatus(GPSTrackingStatus.TRACKING);
            gpsTracking.setStartedByService(DriveService.class);
            gpsTracking.setMetersPerSecond(0);
            gpsTracking.setToll(0);
            gpsTracking.setState(null);
            this.drivingEvent = null;

            LogUtils.log(context, "DriveTracker [startRealtimeTrip]");

            trip.save();//保存当前的trip
            // Marked successful only after the save. If anything above throws, endTransaction
            // still runs and the exception propagates without this call.
            DatabaseUtils.setTransactionSuccessful(context);
        } finally {
            DatabaseUtils.endTransaction(context);
        }

        // 发送通知用户开始记录了
        String started = FlavorUtils.getString(R.string.trip_dive_notify_started);

        // The start icon adds quick edit, and the notification plays the gps_started sound.
        driveService.showNotification(FlavorUtils.getNotifyIconStart(context),//小图标
                FlavorUtils.getString(context, R.string.trip_dive_notify_started_msg),//内容标题
                started,//ticker
                started + " "
                        + FlavorUtils.getString(context, R.string.From).toLowerCase() + " "
                        + trip.fromLocation,//内容
                R.raw.gps_started);

        //监听通话状态
        this.mPhoneCallListener.startListener();
    }

    /**
     * Does nothing when no trip is active.
     */
    public void stopTrip() {

        if (trip == null) {
            return;
        }

        // The trip is reloaded from storage before the end time, mileage and route are written
        // onto it.
        trip.reload();
        trip.endTime = new Date();

        // Mileage includes any start gap that startTrip added from the previous destination.
        trip.setMileage(gpsTracking.getMetersDriven());
        trip.pointsToPolyline(routeRecorder.getPoints());
        // The last accepted fix becomes the destination; without one, toLocation is left as it
        // was.
        // The end place is made and the trip saved with it in one transaction, so that the sync's
        // cleanup of unused places runs before or after, never between.
        DatabaseUtils.beginTransaction(context);
        final boolean standing;
        try {
            if (trackerState.prevLocation != null) {
                trip.toLocation = Location.findOrCreateFrom(context, trackerState.prevLocation);
            }
            // Category precedence is the destination place's category, then the button category,
            // then whatever applyTripRule changes.
            if (trip.toLocation != null) {
                final Category toLocCategory = Category.findByName(context, trip.toLocation.categoryName);
                if (toLocCategory != null) {
                    trip.category = toLocCategory;
                }
            }

            final Category tripCat = categoryFromDriveCategory(context, category);
            if (tripCat != null) { // override with car button setting
                trip.category = tripCat;
            }

            // make sure any rules get applied
            trip.applyTripRule();
            LogUtils.log(context, "DriveTracker [stopRealtimeTrip]");
            // The result picks the notification below: true shows the standing beacon message,
            // false shows "stopped" with the destination and the gps_stopped sound.
            standing = trip.forceFinish(true);
            DatabaseUtils.setTransactionSuccessful(context);
        } finally {
            DatabaseUtils.endTransaction(context);
        }

        if (standing) {
            driveService.showNotification(FlavorUtils.getNotifyIconBeacon(driveService),
                    FlavorUtils.getString(context, R.string.trip_dive_notify_standing),
                    FlavorUtils.getString(context, R.string.trip_dive_notify_standing),
                    FlavorUtils.getString(context, R.string.auto_start_service_drive_body), 0);
        } else {
            final String stopped = FlavorUtils.getString(context, R.string.trip_dive_notify_stopped);

            driveService.showNotification(FlavorUtils.getNotifyIconStop(driveService),
                    FlavorUtils.getString(context, R.string.trip_dive_notify_stopped_msg),
                    stopped,
                    stopped + " "
                            + FlavorUtils.getString(context, R.string.at) + " "
                            + trip.toLocation, R.raw.gps_stopped);
        }

        // Called with -1 as the distance, after the trip is finished.
        stateMileageTracker.track(trip, trackerState.prevLocation, -1);

        // reset, no trip active.
        gpsTracking.setStatus(GPSTrackingStatus.STOPPED);
        gpsTracking.setStartedByService(null);
        gpsTracking.setMetersDriven(0);
        gpsTracking.setMetersPerSecond(0);
        gpsTracking.setToll(0);
        gpsTracking.setState(null);
        trip = null;

        // Only gpsTracking is persisted here; tracker state and route are persisted on the next
        // accepted fix.
        gpsTracking.persist();

        //停止监听
        this.mPhoneCallListener.stopListener(true);
    }

    /**
     * Returns null when no category is set for the button or it is disabled, so callers keep the
     * trip's current category.
     */
    static Category categoryFromDriveCategory(final Context context, final DriveDevice.TripCategory category) {
        final Category cat = Preferences.getDeviceBtnCategory(context, category);
        return cat == null || cat.disabled ? null : cat;
    }

    /**
     * The part of the tracker's state that is persisted: only the last accepted fix, saved and
     * restored through Persistable.
     */
    private static class DriveTrackerState extends Persistable {
        private static final long serialVersionUID = 1L;
        private GPSLocation prevLocation;

        DriveTrackerState() {
        }
    }
}
