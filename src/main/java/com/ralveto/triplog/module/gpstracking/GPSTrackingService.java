/*
 * Runs GPS trip tracking as a foreground service. Intents carrying a Command start, pause, resume
 * or stop tracking, and location updates arriving through onLocationChanged feed the mileage,
 * route, state mileage, toll and parking logic. onStartCommand dispatches to startTrip, pauseTrip,
 * resumeTrip or stopTrip, each of which moves the GPSTracking status; updateLocation only acts
 * while that status is TRACKING. Progress lives in m, gpsTracking and routeRecorder, which are
 * persisted at the end of each handled command and after each location that passes through
 * updateLocation. startForeground must build the notification before any notification helper runs.
 */
package com.ralveto.triplog.module.gpstracking;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.brinedex.triplog.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.type.Persistable;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.appshared.util.CrashLogger;
import com.ralveto.appshared.util.GPSLocation;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.domain.AutoStartOption;
import com.ralveto.triplog.module.setting.MagicTripResponse;
import com.ralveto.domain.TrackingMethod;
import com.ralveto.triplog.ActivityHelper;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.VelApplication;
import com.ralveto.triplog.appwidget.WidgetProvider;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.DrivingEvent;
import com.ralveto.triplog.domain.DrivingRule;
import com.ralveto.triplog.domain.GPSTracking;
import com.ralveto.triplog.domain.GPSTrackingStatus;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.autostart.AutoStartService;
import com.ralveto.triplog.module.autostart.BatteryChangeReceiver;
import com.ralveto.triplog.module.autostart.MagicTripService;
import com.ralveto.triplog.module.autostart.RouteRecorder;
import com.ralveto.triplog.module.location.LocationService;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.obd.OBDUtils;
import com.ralveto.triplog.module.statemileage.StateMileageTracker;
import com.ralveto.triplog.module.trip.PhoneCallStateListener;
import com.ralveto.triplog.module.trip.QuickTripActivity;
import com.ralveto.triplog.module.trip.TripEditFragment;
import com.ralveto.triplog.module.trip.TripFragment;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.PermisionUtils;
import com.ralveto.triplog.util.TipUtils;
import com.ralveto.triplog.util.service.NotifyChannel;
import com.ralveto.triplog.util.service.NotifyId;
import com.ralveto.triplog.util.service.ServiceUtils;
import com.ralveto.type.Pair;
import com.ralveto.type.UnitSystem;
import com.ralveto.util.DateUtils;
import com.ralveto.util.NumberUtils;
import com.ralveto.util.ObjectUtils;
import com.ralveto.util.StringUtils;
import com.google.android.gms.location.LocationListener;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Responsible to start/pause/resume/stop gps tracking.
 */
public class GPSTrackingService extends Service implements LocationListener, android.location.LocationListener {
  /**
   * Sent as a serializable intent extra keyed by the enum class name. STOP_OPEN stops like STOP
   * and then opens the trip editor unless the trip was deleted. TERMINATE is what this service
   * sends to MagicTripService. UPDATE_LOCATION matches no switch case, so it only runs the status
   * report, persist and widget steps.
   */
  public enum Command {
    START, PAUSE, RESUME, STOP, STOP_OPEN, UPDATE_LOCATION, TERMINATE
  }

  /** 30 mph in meters per second. */
  public static final float MAX_SPEED_IN_IDLE = 13.4112f;
  /** 100 mph in meters per second. */
  public static final float MAX_SPEED = 44.704f;
  /**
   * Milliseconds. A quarter of it (15,000 ms of elapsed realtime) spaces OBD reads in
   * updateLocation, and handleOBDUpdate ignores readings stamped more than the full 60,000 ms
   * after the trip date.
   */
  private static final long OBD_UPDATE_THRESHOLD = 60000;

  /**
   * Service state written with persist and read back with recreate in onCreate, so the previous
   * locations, start time and flags survive a service restart.
   */
  private static class GTV extends Persistable {
    private static final long serialVersionUID = 1L;

    /**
     * True while the parked notice is shown; both status-bar updaters do nothing while it is set.
     * A location with no parking time, or with a speed above 8.9408 m/s, clears it.
     */
    private boolean notifCarParked;
    /**
     * Last location accepted while tracking. Null means the next location is the first of a run,
     * which sets the trip's from location instead of adding distance.
     */
    private GPSLocation prevLocation;
    /**
     * The location before prevLocation; once both are set, the angle test in updateLocation keeps
     * U-turns out of the distance.
     */
    private GPSLocation prevLocation2;
    /**
     * Wall-clock millis when tracking last started or resumed; pause and stop add now minus this
     * to the tracked duration.
     */
    private long startTime;
    /**
     * Set at the end of stopTrip, cleared in onCreate and in resetAll.
     */
    private boolean stopping;

    public GTV() {
    }
  }
  
  /**
   * Starts as a fresh GTV and is replaced in onCreate by the recreated copy when one exists.
   */
  private GTV m = new GTV();
  /**
   * elapsedRealtime of the last OBD read request. It is 0 after resetAll, so the next tracked
   * location triggers a read once more than 15,000 ms of uptime have passed.
   */
  private long lastOBDReadTime;

  /**
   * Passed to LocationService when requesting and removing updates; startListen returns early
   * while it is true, so updates are requested only once.
   */
  private AtomicBoolean listening = new AtomicBoolean();

  /**
   * Holds status, meters driven, duration, speed, toll, last location and parking time. Every
   * command reads its status first, and updateLocation only acts while it is TRACKING.
   */
  private GPSTracking gpsTracking;
  /**
   * Loaded only when a fresh run starts in startTrip; updateLocation searches it for the booth
   * closest to each location.
   */
  private List<Location> allTollbooths;
  /**
   * Maps each booth to the last time a location was closest to it, which spaces out toll charges
   * for the same booth.
   */
  private Map<Location, Date> tollboothTimes;
  private List<DrivingRule> listDrivingrules;
  /**
   * Taken in startListen unless the Magic Trip response is Slow; released and cleared in
   * stopListen.
   */
  private Pair<PowerManager.WakeLock> wakeLocks;
  /**
   * Built once by startForeground on the first command, then changed in place by each notification
   * helper, so icon, sound and content intent carry over from one update to the next.
   */
  private NotificationCompat.Builder notifBuilder;
  private DrivingEvent drivingEvent;

  private RouteRecorder routeRecorder;
  private PendingIntent intentQuickEdit;
  private PendingIntent intentStop;
  private StateMileageTracker stateMileageTracker;
  /**
   * Guards the one-time creation of the pending intents and notifBuilder in startForeground.
   */
  private boolean isFirst = true;
  // From location of the newly created trip, reused when the first fix is close enough.
  private Location lastTripToLocation;

  /**
   * Cached result of Trip.lastTrip. setTrip(null) drops it so the next getTrip reloads from
   * storage; this happens at the start of every command and after every trip save.
   */
  private Trip _trip;
  private Trip getTrip() {
    if (_trip != null)
      return _trip;
    _trip = Trip.lastTrip(this);
    return _trip;
  }

  private void setTrip(Trip trip) {
    _trip = trip;
  }

  /**
   * Refuses to run when there is no application, another instance is registered in
   * app.gpsTrackingService, or location permission is missing. && binds tighter than ||, so the
   * instance test only fails for a non-null registered service that is not this one.
   */
  private boolean shouldntStart(VelApplication app) {
    return app == null || app.gpsTrackingService != null && app.gpsTrackingService != this
      || !PermisionUtils.checkLocationPermissions(app);
  }

  @Override public void onCreate() {
    CrashLogger.log(this, "onCreate() start");
    VelApplication app = VelApplication.getApp(this);
    // On refusal the service stays unregistered and builds nothing; onStartCommand repeats the
    // same check and calls stopSelf.
    if (shouldntStart(app)) {
      CrashLogger.log(this, "stopSelf()" + (app == null ? "app=null" : ("app.gpsTrackingService="
          + app.gpsTrackingService)));
      return;
    }

    // Registering first makes later shouldntStart checks pass for this instance and lets onDestroy
    // recognise it as the owner.
    app.gpsTrackingService = this;
    // A failed restore is swallowed and a null result replaced, so m is never null after this
    // block.
    try {
      m = GTV.recreate(this, GTV.class);
    } catch (Exception e) {
    }
    if (m == null) {
      m = new GTV();
    }
    Preferences.refresh(this, false);
    
    // A restored state can still carry true here, because onStartCommand persists m right after
    // stopTrip sets the flag.
    m.stopping = false;
    stateMileageTracker = new StateMileageTracker();
    gpsTracking = new GPSTracking(this);
    routeRecorder = new RouteRecorder(this);

    mPhoneCallListener = new PhoneCallStateListener(this);
    CrashLogger.log(this, "onCreate done");
  } // onCreate.

  /**
   * Builds the tracking notification once, with Quick Edit and Stop actions; Stop sends STOP_OPEN
   * back to this service. Later calls reuse the notification kept by GPSTracking. The foreground
   * call is made only on Android O and above.
   */
  private void startForeground() {
    CrashLogger.log(this, "startForegroundGPSTrackingService");
    Notification notif;
    if (isFirst) {
      intentQuickEdit = ViewUtils.pendingIntentForActivity(this, new Intent(this, QuickTripActivity.class));
      intentStop = ViewUtils.pendingIntentForService(this, new Intent(this, GPSTrackingService.class)
          .putExtra(Command.class.getName(), Command.STOP_OPEN));

      notifBuilder = new NotificationCompat.Builder(this, NotifyChannel.AutoStart.getChannelId())
          .setSmallIcon(FlavorUtils.getNotifyIconStart(this))
          .setTicker(FlavorUtils.getString(this, R.string.GPS_tracking_service_tracking_started))
          .setContentTitle(FlavorUtils.getString(this, R.string.GPS_tracking_service_tracking))
          .setContentText(FlavorUtils.getString(this, R.string.GPS_tracking_service_notify_tracking_started))
          .setWhen(0)
          .setPriority(NotificationCompat.PRIORITY_LOW)
          .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
          .setContentIntent(intentQuickEdit)
          .setGroup(getClass().getName())
          .setGroupSummary(!FlavorUtils.isMIUI())
          .addAction(R.drawable.ic_pen, FlavorUtils.getString(this, R.string.Quick_Edit).toUpperCase(), intentQuickEdit)
          .addAction(R.drawable.ic_red_stop_small, FlavorUtils.getString(this, R.string.Stop).toUpperCase(), intentStop);
      ServiceUtils.Companion.quickEditOnWearable(this, notifBuilder, intentQuickEdit);

      // setCurrentNotification returns the notification it keeps, so later calls can fetch the
      // same object with getCurrentNotification.
      notif = GPSTracking.setCurrentNotification(notifBuilder.build());
      isFirst = false;
    } else {
      notif = GPSTracking.getCurrentNotification();
    }
    if (AndroidUtils.onOrAbove(Build.VERSION_CODES.O)) {
      ServiceUtils.Companion.serviceStartForeground(this, NotifyId.AutoStartBase.getNotifyId(), notif);
    }
  }

  /**********************************************************************
   * Starting.
   **********************************************************************/
  /**
   * @param intent null may indicate that the process crashed and restarted.
   */
  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    CrashLogger.log(this, "onStartCommand()");
    if (shouldntStart(VelApplication.getApp(this))) {
      CrashLogger.log(this, "stopSelf", false);
      stopSelf(startId);
      return START_STICKY;
    }

    // Runs before any command handling so that notifBuilder exists when startTrip, pauseTrip or
    // resumeTrip change it.
    startForeground();

    boolean deleted;
    Command command = intent == null ? null : (Command) intent.getSerializableExtra(Command.class.getName());

    TrackingMethod trackingMethod = intent == null ? null : (TrackingMethod) intent.getSerializableExtra(TrackingMethod.class.getName());
    GPSTrackingStatus status = gpsTracking.getStatus();
    // Drops the cached trip so each command works on a freshly loaded last trip.
    setTrip(null);
    Trip trip = getTrip();
    CrashLogger.log(this, "GPSTrackingService.onStartCommand command=" + command + ", status=" + status + ", trip=" + trip);

    // False when tracking restarts after the process was killed while tracking.
    boolean commandGiven = false;
    // A null command with status TRACKING is treated as a restart. Status is forced to STOPPED so
    // startTrip takes its full start path, while commandGiven stays false so the meters driven so
    // far are kept. A stopped or paused service returns without persisting anything.
    if (command == null) { // accidental stop.
      if (status == GPSTrackingStatus.TRACKING) {
        // Restart tracking in the middle.
        status = GPSTrackingStatus.STOPPED;
        command = Command.START;
        LogUtils.log(this, "crashed and restarted?");
      } else { // status is STOPPED or PAUSED.
        return START_STICKY;
      }
    } else {
      commandGiven = true;
    }

    switch (command) {
      case START:
        startTrip(status, trackingMethod, commandGiven);

        break;

      case PAUSE:
        pauseTrip(status);

        break;

      case RESUME:
        resumeTrip(status);

        break;

      case STOP:
      case STOP_OPEN:
        // Without a trip there is nothing to finish, so the method returns before the status
        // report and persist steps.
        if (trip == null) {
          return START_STICKY;
        }

        deleted = stopTrip(status, trip, startId);
        // The editor opens with EXTRA_STOP_TRIP only when the trip survived;
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service context.
        if (!deleted && command == Command.STOP_OPEN) {
          startActivity(new Intent(this, MainActivity.class)
            .putExtra(MainActivity.Page.class.getName(), MainActivity.Page.TripEdit)
            .putExtra("EXTRA_SHOW_TRIP_ID", trip.getId().longValue())
            .putExtra("EXTRA_STOP_TRIP", true)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK));
          LogUtils.log(this, "Opening Edit Trip screen...");
        }

        break;
    } // switch command.

    // Only TRACKING and STOPPED are reported to AutoStartService; a PAUSED result leaves
    // tripStarted null, so nothing is sent.
    GPSTrackingStatus newStatus = gpsTracking.getStatus();
    Boolean tripStarted = null;
    if (newStatus == GPSTrackingStatus.TRACKING) {
      tripStarted = Boolean.TRUE;
    } else if (newStatus == GPSTrackingStatus.STOPPED) {
      tripStarted = Boolean.FALSE;
    }

    if (tripStarted != null && Preferences.isAutoStartServiceRequired(this)) {
      ServiceUtils.Companion.startService(this, new Intent(GPSTrackingService.this, AutoStartService.class)
        .putExtra("EVENT_TRIP_STARTED", tripStarted));
    }

    LogUtils.log(this, "onStartCommand done status=" + newStatus);
    // The three stores are saved together so that a restart sees matching service, tracker and
    // route state.
    m.persist(this);
    gpsTracking.persist();
    routeRecorder.persist();
    WidgetProvider.updateAllWidgets(this);

    CrashLogger.log(this, "onStartCommand done");
    return START_STICKY;
  } // onStart Commmand

  /**
   * Dispatches on the current status: TRACKING does nothing more, PAUSED delegates to resumeTrip,
   * and STOPPED resets the counters, continues or creates a trip, and starts the notification,
   * location updates and call detection. MagicTripService is told to terminate in every case.
   */
  private void startTrip(GPSTrackingStatus status, TrackingMethod trackingMethod, boolean commandGiven) {
    ServiceUtils.Companion.startService(this, new Intent(this, MagicTripService.class)
        .putExtra(Command.class.getName(), Command.TERMINATE)); // Tell Magic Trip that we already started.

    if (status == GPSTrackingStatus.TRACKING) {
      // Already tracking.
    } else if (status == GPSTrackingStatus.PAUSED) {
      resumeTrip(status);
    } else {
      // Clearing both previous locations makes the first location of the new run set the from
      // location rather than add distance.
      routeRecorder.reset();
      m.prevLocation2 = m.prevLocation = null;

      m.startTime = System.currentTimeMillis();
      tollboothTimes = new HashMap<Location, Date>();
      allTollbooths = Location.getTollbooths(this);
      drivingEvent = null;

      gpsTracking.setStatus(GPSTrackingStatus.TRACKING);
      gpsTracking.setStartedByService(GPSTrackingService.class);
      if (commandGiven) {
        // Keep the distance driven so far when restarting after a crash.
        gpsTracking.setMetersDriven(0);
      }
      gpsTracking.setDurationMillis(0);
      gpsTracking.setToll(0);
      gpsTracking.setState(null);
      gpsTracking.clearParking();

      // A trip left unfinished, as after a restart, is continued. Otherwise a new trip is created
      // and saved with no from or to location; its original from location is kept in
      // lastTripToLocation so that updateLocation can fill the from location from the first real
      // location.
      Trip trip = Trip.lastTrip(this);
      boolean needNewTrip = trip == null || trip.isFinished();
      if (needNewTrip) {
        trip = TripEditFragment.initNewTrip(this, -1L);
        trip.startTime = trip.date;
        lastTripToLocation = trip.fromLocation;
        trip.toLocation = trip.fromLocation = null;
        trip.addMethod(trackingMethod);
        trip.save();
      }
      setTrip(trip);

      if (Preferences.getShowMagicTripDetailedNotif(this)) 
        AndroidUtils.playSound(this, R.raw.gps_started);
      // Removes any pending Magic Trip notification now that tracking has taken over.
      NotificationManagerCompat.from(this)
          .cancel(NotifyId.MagicTripBase.getNotifyId());
      notifBuilder.setContentText(getString(R.string.gps_tracking_start_notify) + NumberUtils.toString(trip.startOdometer, 6));
      notifBuilder.setSmallIcon(FlavorUtils.getNotifyIconStart(this));
      ServiceUtils.Companion.serviceStartForeground(this, NotifyId.AutoStartBase.getNotifyId(), GPSTracking.setCurrentNotification(notifBuilder.build()));
      notifBuilder.setSound(null); // reset sound
      ServiceUtils.Companion.notifyWearable(this, notifBuilder);
      // Must follow setStatus(TRACKING): startListen replays the last known location through
      // onLocationChanged, and updateLocation ignores locations unless the status is TRACKING.
      startListen();

      // Detect incoming call during trip.
      mPhoneCallListener.startListener();
    }
  }

  /**
   * Only acts while TRACKING. It stops updates, clears the previous locations so the gap is not
   * counted as distance after resuming, and adds the running interval to the duration. Example:
   * started at 1,000,000 ms and paused at 1,600,000 ms with 0 stored gives 600,000 ms.
   */
  private void pauseTrip(GPSTrackingStatus status) {
    if (status != GPSTrackingStatus.TRACKING) {
      return;
    }

    stopListen();
    m.prevLocation2 = m.prevLocation = null;
    notifBuilder.setTicker(FlavorUtils.getString(this, R.string.GPS_tracking_service_tracking_paused));
    notifBuilder.setSmallIcon(FlavorUtils.getNotifyIconPause(this));
    updateNotification(FlavorUtils.getString(this, R.string.Paused).toLowerCase());
    gpsTracking.setDurationMillis(gpsTracking.getDurationMillis() + System.currentTimeMillis() - m.startTime);
    gpsTracking.setMetersPerSecond(0); 
    gpsTracking.setStatus(GPSTrackingStatus.PAUSED);
  }

  /**
   * Only acts while PAUSED. Restarting startTime from now keeps the paused interval out of the
   * duration, and clearing the parking state prevents an outdated parked notice.
   */
  private void resumeTrip(GPSTrackingStatus status) {
    if (status != GPSTrackingStatus.PAUSED) {
      return;
    }
    m.startTime = System.currentTimeMillis();

    notifBuilder.setTicker(FlavorUtils.getString(this, R.string.GPS_tracking_service_tracking_resumed));
    notifBuilder.setSmallIcon(FlavorUtils.getNotifyIconStart(this));
    updateNotification("");
    gpsTracking.setStatus(GPSTrackingStatus.TRACKING);
    gpsTracking.clearParking();
    startListen();
  }

  /** Stops tracking and finishes the trip; returns whether the trip was deleted. */
  private boolean stopTrip(GPSTrackingStatus status, Trip trip, int startId) {
    CrashLogger.log(this, "stopTrip() status: " + status + " trip: " + trip);
    // An already stopped tracker leaves the trip untouched and reports it as not deleted.
    if (status == GPSTrackingStatus.STOPPED) {
      return false;
    }

    long endTime = System.currentTimeMillis();
    // Only a running interval is added; a paused trip had its time added by pauseTrip.
    // durationMins rounds to the nearest minute: 5,430,000 ms is 90.5 minutes and becomes 91.
    gpsTracking.setDurationMillis(gpsTracking.getDurationMillis() + (status == GPSTrackingStatus.TRACKING ? endTime - m.startTime : 0));
    gpsTracking.setMetersPerSecond(0); 
    gpsTracking.setStartedByService(null);
    gpsTracking.setStatus(GPSTrackingStatus.STOPPED);

    // The last accepted location is recorded as the final route point before the polyline is built
    // from the recorder's points.
    routeRecorder.record(trip, m.prevLocation, true);

    trip.endTime = new Date(endTime);
    trip.setMileage(gpsTracking.getMetersDriven());
    trip.pointsToPolyline(routeRecorder.getPoints());
    trip.durationMins = Math.round(gpsTracking.getDurationMillis() / 60000d);
    trip.toLocation = Location.findOrCreateFrom(this, m.prevLocation);
    // categoryFrom only feeds the log: 0 is the to location's exclusive category, 1 the vehicle
    // default, 2 the vehicle default forced by the PREFER_VEHICLE_ACTIVITY switch, and 3 the first
    // category as a last resort.
    int categoryFrom = 0;
    Category category = Trip.findExclusiveCategoryOfToLocation(this, trip.toLocation); // exclusive
    if (category == null && trip.vehicle != null) {
      category = trip.vehicle.getDefaultCategory();
      categoryFrom = 1;
    }

    if ("PREFER_VEHICLE_ACTIVITY".equals(Preferences.getSpecialSwitch(this))
        && trip.vehicle != null && trip.vehicle.getDefaultCategory() != null) {
      category = trip.vehicle.getDefaultCategory();
        categoryFrom = 2;
    }
    // A null result keeps whatever category the trip already had, such as one taken from its from
    // location.
    if (category != null) {
      trip.category = category;
    }

    if (trip.category == null) {
      trip.category = Category.getFirstCategory(this);
      categoryFrom = 3;
    }

    // Apply rule only when we stop
    trip.applyTripRule();
    
    trip.toll = gpsTracking.getToll();
    LogUtils.log(this, "Category from " + categoryFrom);
    LogUtils.log(this, "About to save " + trip);
    // If the handler runs with a VIN matching an active vehicle whose OBD odometer is known,
    // vehicle and end odometer come from OBD. Tracked meters are zeroed when their rounded mileage
    // disagrees with the odometer span: start 1000, end 1012 and 11 rounded gives 12 ≠ 11, so
    // meters become 0.
    OBDUtils.readVinAndDistance(this, null, new OBDUtils.VinDistanceHandler() {
      @Override public void handle(OBDUtils.OBDData obdData) {
        for (Vehicle vehicle: Vehicle.getAllActiveVehicles(GPSTrackingService.this)) {
          if (obdData.vin.equals(vehicle.vin)) {
            Integer currentOdometer = vehicle.getCurrentOBDOdometer(null, obdData.distance);
            if (currentOdometer != null) {
              trip.vehicle = vehicle;
              trip.endOdometer = currentOdometer;
              if (trip.meters != 0 && trip.getMileageRounded() != trip.endOdometer - trip.startOdometer) {
                // The tracked meters no longer match the OBD odometer range, so drop them.
                trip.meters = 0; 
              }
              LogUtils.log(GPSTrackingService.this, "apply obdData, currentOdometer=" + currentOdometer); 
            }
          }
        }
      }
    });
    TipUtils.vibrateDefault(this);
    stateMileageTracker.track(trip, m.prevLocation, -1);
    
    ServiceUtils.Companion.startService(this, new Intent(this, AutoStartService.class).putExtra("EVENT_AUTO_START_ENDED", Boolean.TRUE));

    m.stopping = true;
    m.prevLocation = null;
    // Hands detection back to MagicTripService, the reverse of the TERMINATE sent in startTrip.
    ServiceUtils.Companion.startService(this, new Intent(this, MagicTripService.class)
      .putExtra(Command.class.getName(), Command.START));

    // forceFinish reports whether the trip was deleted; the call listener is stopped with the
    // opposite flag, and stopSelf leads to onDestroy.
    boolean deleted = trip.forceFinish(true);
    mPhoneCallListener.stopListener(!deleted);
    setTrip(null);
    CrashLogger.log(this, "stopSelf, deleted=" + deleted);
    stopSelf(startId);
    return deleted;
  } // stopTrip()

  /** Receives location updates while the service is running. */
  @Override public void onLocationChanged(android.location.Location androidLocation) {
    if (androidLocation == null) {
      return;
    }
    LogUtils.log(this, "GPSTrackingService.onLocationChanged GPSTrackingStatus:" + gpsTracking.getStatus() + " location=" + androidLocation.getTime() + " " + androidLocation);
    // Each location is stored in gpsTracking before filtering, so parking time and the last known
    // location update even for locations rejected below.
    GPSLocation location = gpsTracking.setLocation(androidLocation);
    Date parkingTime = gpsTracking.getParkingTime();
    // The parked notice is cleared whatever the status, whenever parking time is gone or the speed
    // rises above 8.9408 m/s.
    if (m.notifCarParked && (parkingTime == null || location.getSpeed() > 8.9408f)) {
      // Cancel parking notification no matter tracking/paused/stopped.
      hideParkedNotification();
    }
    
    // Wrong accuracy reading.
    if (location.getAccuracy() > 70 || location.getSpeed() < 0 || location.getSpeed() > GPSTrackingService.MAX_SPEED) {
      return;
    }

    long now = System.currentTimeMillis();
    Trip trip = getTrip(); // When trip is null, means it just finished tracking.
    // For a trip with method MG, locations slower than 8.9408 m/s only check the trip length and
    // never reach updateLocation or the parked notice.
    if (location.getSpeed() < 8.9408f && trip != null && trip.getTrackingMethod() == TrackingMethod.MG) {
      notifyTripRunningTooLong(now - trip.getRealStartTime().getTime(), trip);
      return;
    }
    
    // Notify car parked location
    if (parkingTime != null && !m.notifCarParked && location.getSpeed() < 2.2352f
        && Preferences.getAutoStartOption(this) == AutoStartOption.Disabled
        && Preferences.getShowMagicTripDetailedNotif(this)) {
      // This branch needs auto start disabled and detailed notifications on. More than 300,000 ms
      // parked shows a generic notice; from 10,000 to 300,000 ms a notice shows only if
      // findClosestLocation finds a named location.
      if (now - parkingTime.getTime() > 300000L) {
        showParkedNotification(null);
      } else if (now - parkingTime.getTime() > 10000L) {
        Location namedLocation = LocationService.findClosestLocation(Location.getNamedLocations(this), location);
        if (namedLocation != null) {
          showParkedNotification(namedLocation);
        }
      }
    }
    
    // Errors are logged instead of thrown so that one bad location does not stop the listener;
    // state is persisted only when updateLocation returns normally.
    try {
      updateLocation(gpsTracking.getStatus(), getTrip(), location);
      m.persist(this);
      gpsTracking.persist();
      routeRecorder.persist();
    } catch (Exception e) {
      LogUtils.log(this, ObjectUtils.getStackTrace(e));
    }
  }

  /**
   * Checks the marks from highest to lowest and sends at most one notice per call; each mark is
   * stored per trip in Preferences so it fires once. Past 24 hours the trip is also stopped by
   * sending STOP. Example: at 17 hours with the 16-hour mark already stored, the 8-hour branch is
   * tested next and fires if its mark is unset.
   */
  private void notifyTripRunningTooLong(long durationMillis, Trip trip) {
    if (trip.isFinished() || durationMillis < 8 * 3600000) {
      return;
    }
    String title;
    String body = null;
    int hour;
    // hour is assigned inside each condition, so it holds the matching mark whenever a branch is
    // taken.
    if (durationMillis > 24L * 3600000L 
        && !Preferences.isNotifyTripRunningTooLong(this, trip.getId(), hour = 24)) {      
      ServiceUtils.Companion.startService(this, new Intent(this, GPSTrackingService.class).putExtra(Command.class.getName(), Command.STOP));
      WidgetProvider.updateAllWidgets(this);
      title = FlavorUtils.getString(this, R.string.GPS_tracking_service_notify_long_time_title_24);
      body = FlavorUtils.getString(this, R.string.GPS_tracking_service_notify_long_time_body_24);
    } else if (durationMillis > 16 * 3600000L
          && !Preferences.isNotifyTripRunningTooLong(this, trip.getId(), hour = 16)) {
      title = FlavorUtils.getString(this, R.string.GPS_tracking_service_notify_long_time_title, hour);
      body = FlavorUtils.getString(this, R.string.GPS_tracking_service_notify_long_time_body_16);
    } else if (durationMillis > 8 * 3600000L 
        && !Preferences.isNotifyTripRunningTooLong(this, trip.getId(), hour = 8)) {
      title = FlavorUtils.getString(this, R.string.GPS_tracking_service_notify_long_time_title, hour);
      body = FlavorUtils.getString(this, R.string.GPS_tracking_service_notify_long_time_body_8);
    } else {
      // Exit if the conditions don't match.
      return;
    }
    LogUtils.log(this, "Notify trip running too long: " + hour + "h.");
    Intent intent = new Intent(this, MainActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.putExtra(MainActivity.Page.class.getName(), MainActivity.Page.Trip);
    intent.putExtra("EXTRA_SHOW_TRIP_ID", trip.getId().longValue());
    PendingIntent pendingIntent = ViewUtils.pendingIntentForActivity(this, intent);

    Notification notification = new NotificationCompat.Builder(this, NotifyChannel.AutoStart.getChannelId())
        .setSmallIcon(FlavorUtils.getNotifyIconBase(this))
        .setAutoCancel(true)
        .setTicker(title)
        .setContentTitle(title)
        .setContentText(body)
        .setPriority(NotificationCompat.PRIORITY_HIGH)
        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
        .setContentIntent(pendingIntent)
        .setGroup(getClass().getName())
        .setGroupSummary(!FlavorUtils.isMIUI())
        .build();

    // The stored mark is only written after the notice is sent.
    ServiceUtils.Companion.notifySend(this, NotifyId.AutoStartTripTimeout.getNotifyId(), notification);
    Preferences.setNotifyTripRunningTooLong(this, trip.getId(), hour);
  }

  /**
   * Only runs while TRACKING. Every call shifts the history so that prevLocation and prevLocation2
   * hold the two latest locations, whether or not distance was counted.
   */
  private void updateLocation(GPSTrackingStatus status, Trip trip, GPSLocation location) {
    if (status != GPSTrackingStatus.TRACKING) {
      return;
    }
    long now = SystemClock.elapsedRealtime();
    // Requests an OBD read at most once per 15,000 ms of elapsed realtime; the handler can replace
    // the trip's vehicle and odometers.
    if ((now - lastOBDReadTime) > OBD_UPDATE_THRESHOLD/4) {
      OBDUtils.readVinAndDistance(this, null, new OBDUtils.VinDistanceHandler() {
        @Override public void handle(OBDUtils.OBDData obdData) {
          handleOBDUpdate(trip, obdData);
        }
      });
      lastOBDReadTime = now;
    }

    if (m.prevLocation != null && m.prevLocation2 != null) {
      double angle = GPSLocation.getAngleBetween(location, m.prevLocation, m.prevLocation2);
      LogUtils.log(this, "updateLocation " + angle);
    }
    // The first location after start or resume sets the from location only if the trip still lacks
    // one; no distance is added because there is nothing to measure from.
    if (m.prevLocation == null) {
      // Calculate the FROM location.
      if (trip != null && trip.fromLocation == null) {
        // Reuses the previous trip's to location when closeEnough accepts it with 1000 as the
        // limit, so consecutive trips share one place record. A category named by the from
        // location then overrides the trip's category.
        trip.fromLocation = LocationService.closeEnough(lastTripToLocation, location, 1000) ? lastTripToLocation
          : Location.findOrCreateFrom(this, location);
        Category fromCategory = Category.findByName(this, trip.fromLocation.categoryName);
        if (fromCategory != null) {
          trip.category = fromCategory;
        }
        trip.save();
        setTrip(null);
        // Refreshes the trip list only when the app is in the foreground and the first current
        // fragment is a TripFragment.
        if (ActivityHelper.Companion.getInstance().isForegroundRun()) {
          MainActivity activity = ActivityHelper.Companion.getInstance().getMainActivity();
          if (activity != null && !activity.currentFragments.isEmpty() && activity.currentFragments.get(0) instanceof TripFragment) {
            ((TripFragment) activity.currentFragments.get(0)).refreshTripPageList();
          }
        }
      }
    } else if (( // Moving.
      location.getSpeed() > 0 || m.prevLocation.getSpeed() > 0)
        && (m.prevLocation2 == null || GPSLocation.getAngleBetween(location, m.prevLocation, m.prevLocation2) > 60.0)) { // Exclude U-Turns only when we have previous 2 locations.
      // Distance is counted when either location shows a speed above 0 and, once three locations
      // exist, the angle is over 60.0. Example: 1,200.0 m stored plus a 35.5 m step stores 1,235.5
      // m.
      float distance = location.distanceTo(m.prevLocation);
      float meters = gpsTracking.getMetersDriven() + distance;
      LogUtils.log(this, "distance=" + distance + ", mileage=" + Preferences.getUnitSystem().getMileage(meters));
      gpsTracking.setMetersDriven(meters);
      gpsTracking.setMetersPerSecond(location.getSpeed());
      updateNotification(location, trip);
      routeRecorder.record(trip, location, false);
      stateMileageTracker.track(trip, location, distance);

      // Detect crossing tolls
      Location tollboothLocation = LocationService.findClosestLocation(allTollbooths, location, 0);
      if (tollboothLocation != null) {
        Date lastTollboothTime = tollboothTimes.get(tollboothLocation);
        // A booth is charged only if it was not seen in the last 180,000 ms, and its time is
        // refreshed on every sighting. Sightings at 0 and 2 minutes charge once; a later sighting
        // 6 minutes after the last one charges again.
        if (lastTollboothTime == null || System.currentTimeMillis() - lastTollboothTime.getTime() > 3 * 60000) {
          gpsTracking.setToll(gpsTracking.getToll() + tollboothLocation.toll);
          String note = StringUtils.trimToEmpty(trip.notes);
          trip.notes = note + " Toll:" + CommonPreferences.currencyString(tollboothLocation.toll.floatValue());
        }
        tollboothTimes.put(tollboothLocation, new Date()); // Set the last time we see the booth
      }
    } // distance > 0.

    // detect receives the previous event and its result replaces it; a non-null event is tied to
    // the current trip.
    drivingEvent = DrivingEvent.detect(this, m.prevLocation, location, drivingEvent);
    if (drivingEvent != null) {
      drivingEvent.trip = trip;
    }
    m.prevLocation2 = m.prevLocation;
    m.prevLocation = location;

    WidgetProvider.updateAllWidgets(this);
  }

  /**
   * Rejects the reading if tracking ended before the handler ran, if the distance is negative, or
   * if it is stamped more than 60,000 ms after trip.date. A matching active vehicle sets both
   * odometers to the reading, zeroes meters, saves, and drops the cached trip.
   */
  private void handleOBDUpdate(Trip trip, OBDUtils.OBDData obdData) {
    // Only apply while tracking has not ended.
    if (gpsTracking.getStatus() != GPSTrackingStatus.TRACKING) {
      return;
    }
    if (obdData.distance < 0) {
      return;
    }
    if (obdData.timestamp - trip.date.getTime() > OBD_UPDATE_THRESHOLD) {
      return;  
    }

    Vehicle vehicle = Vehicle.findActiveVehicleByVin(this, obdData.vin);
    if (vehicle != null) {  
      Integer currentOdometer = vehicle.getCurrentOBDOdometer(null, obdData.distance);
      if (currentOdometer != null) {
        trip.vehicle = vehicle;
        trip.startOdometer = trip.endOdometer = currentOdometer;
        trip.meters = 0;
        trip.save();
        setTrip(null);
        LogUtils.log(this, "tracking apply obdData, currentOdometer=" + currentOdometer);
      }
    }
    
  }

  /**
   * On Android Q and above, missing permission only changes the notification to point at location
   * settings; listening is still attempted. The last known location is replayed first. With
   * driving events on, updates use 1000 ms and 0; otherwise 2000 ms and 30.
   */
  private void startListen() {
    if (AndroidUtils.onOrAbove(Build.VERSION_CODES.Q)) {
      if (!PermisionUtils.checkLocationPermissions(this)) {
        notifBuilder.setSmallIcon(FlavorUtils.getNotifyIconExpired(this));
        updateNotification("Unable to run GPS while driving", "Choose \"App Permission\" > \"TripLog\" > \"Allow all the time\" on location settings",
            ViewUtils.pendingIntentForActivity(this, new Intent()
            .setComponent(new ComponentName("com.android.settings", "com.android.settings.Settings$LocationSettingsActivity"))));
      }
    }
    LogUtils.log(this, "startListen listening=" + listening + ", isGPSEnabled=" + LocationService.isGPSEnabled(this));
    if (listening.get()) {
      return;
    }
    onLocationChanged(GPSLocation.toLocation(gpsTracking.getLocation()));
    if (LocationService.isGPSEnabled(this)) {
      LocationService.requestGPSUpdates(this,
          Preferences.isDrivingEventEnabled(this) ? 1 * 1000 : 2 * 1000,
          Preferences.isDrivingEventEnabled(this) ? 0 : 30,
          this, listening);
    } else {
      notifBuilder.setSmallIcon(FlavorUtils.getNotifyIconExpired(this));
      updateNotification(FlavorUtils.getString(this, R.string.turned_off));
    }
    // Wake locks are skipped when the Magic Trip response is Slow; a failure is logged and
    // tracking goes on.
    if (Preferences.getMagicTripResponse(this) != MagicTripResponse.Slow) {
      try {
        wakeLocks = VelApplication.keepWakeOn(this, wakeLocks);
      } catch (Exception e) { LogUtils.log(this, "wakeLock failed " + e); }
    }
    LogUtils.log(this, "startListen done listening=" + listening);
  }

  /**
   * The wake locks are released only when removeGPSUpdates returns true; otherwise the method
   * returns and they stay held.
   */
  private void stopListen() {
    LogUtils.log(this, "startListen listening=" + listening);
    if (!LocationService.removeGPSUpdates(this, this, listening))
      return;

    try {
      VelApplication.keepWakeOff(wakeLocks);
      wakeLocks = null;
    } catch (Exception e) { LogUtils.log(this, "wakeLock failed " + e); }
  }

  /* ************************************************************
   * Stopping.
   * ************************************************************/
  @Override public IBinder onBind(Intent intent) {
    // Binding is not supported; control goes only through start intents.
    return null;
  }

  /**
   * Cleanup runs only for the registered instance, so a refused duplicate does not remove the
   * running tracker's updates or its registration.
   */
  @Override public void onDestroy() {
    CrashLogger.log(this, "onDestroy() start");
    VelApplication app = VelApplication.getApp(this);
    if (app != null && app.gpsTrackingService == this) {
      // Marks listening as true before stopListen so that removal is attempted with the flag set;
      // resetAll clears it afterwards.
      listening.set(true);
      stopListen();
      if (Preferences.getShowMagicTripDetailedNotif(this)) {
        AndroidUtils.playSound(this, R.raw.gps_stopped);
      }
      resetAll();

      app.gpsTrackingService = null;
      CrashLogger.log(this, "onDestroy() done--stopForeground");
      stopForeground(true);
    }
    super.onDestroy();
  }

  /**
   * Clears the location history, timers, route and flags and persists m, so a later onCreate
   * restores a blank state.
   */
  private void resetAll() {
    m.prevLocation2 = m.prevLocation = null;
    lastOBDReadTime = m.startTime = 0;
    routeRecorder.reset();

    m.notifCarParked = m.stopping = false;
    listening.set(false);
    m.persist(this);
  }

  /* ************************************************************
   * Notification (status bar).
   * ************************************************************/
  private void updateNotification(GPSLocation location, Trip trip) {
    // Runs only when detailed notifications are on. The text shows the distance to one decimal,
    // the speed, and the elapsed time since trip.date when that date exists; notifySend refreshes
    // the notification without another foreground call.
    if (m.notifCarParked) {
      return;
    }

    if (Preferences.getShowMagicTripDetailedNotif(this)) {
      UnitSystem unitSystem = CommonPreferences.getUnitSystem();
      notifBuilder
          .setSmallIcon(FlavorUtils.getNotifyIconStart(this))
          .setContentTitle(AndroidUtils.isPowerSaveMode(this) ? BatteryChangeReceiver.getPowerSaveWarningStr(this)
              : FlavorUtils.getString(this, R.string.GPS_tracking_service_tracking))
          .setContentText(NumberUtils.toString(unitSystem.getMileage(gpsTracking.getMetersDriven()), 1) + FlavorUtils.getString(this, R.string.GPS_tracking_service_driven_so_far, CommonPreferences.getUnitSystem().getLength())
            + " | " + unitSystem.getSpeed(location.getSpeed()) + ' ' + unitSystem.getSpeed()
            + ((trip != null && trip.date != null) ? " | " + DateUtils.toStringElapse(trip.date) : ""))
          .setGroupSummary(!FlavorUtils.isMIUI());
      ServiceUtils.Companion.notifySend(this, NotifyId.AutoStartBase.getNotifyId(), GPSTracking.setCurrentNotification(notifBuilder.build()));
    }
  } // updateNotification for location changes.

  /**
   * Appends statusStr, such as the lowercase Paused text or an empty string on resume, to the
   * title unless power save mode replaces the title with a warning.
   */
  private void updateNotification(String statusStr) {
    if (m.notifCarParked) {
      return;
    }

    String title = AndroidUtils.isPowerSaveMode(this) ? BatteryChangeReceiver.getPowerSaveWarningStr(this)
        : FlavorUtils.getString(this, R.string.GPS_tracking_service_tracking) + statusStr;
    updateNotification(title,
        NumberUtils.toString(CommonPreferences.getUnitSystem().getMileage(gpsTracking.getMetersDriven()), 1)
          + FlavorUtils.getString(this, R.string.GPS_tracking_service_driven_so_far, CommonPreferences.getUnitSystem().getLength()), null);
  }

  /** A null contentIntent falls back to the quick edit intent. */
  private void updateNotification(String title, String text, PendingIntent contentIntent) {
    // Each update restarts the foreground with the rebuilt notification and mirrors it to a
    // wearable.
    notifBuilder
        .setContentTitle(title)
        .setContentText(text)
        .setGroupSummary(!FlavorUtils.isMIUI())
        .setContentIntent(contentIntent == null ? intentQuickEdit : contentIntent);

    ServiceUtils.Companion.serviceStartForeground(this, NotifyId.AutoStartBase.getNotifyId(), GPSTracking.setCurrentNotification(notifBuilder.build()));
    ServiceUtils.Companion.notifyWearable(this, notifBuilder);
  }

  /**
   * Sets the flag first so the regular updaters stay quiet while the parked notice shows. Tapping
   * it fires the Stop intent, which sends STOP_OPEN; afterwards the builder's content intent goes
   * back to quick edit.
   */
  private void showParkedNotification(Location parkLocation) {
    m.notifCarParked = true;
    notifBuilder
        .setContentTitle(parkLocation == null 
          ? FlavorUtils.getString(this, R.string.GPS_tracking_service_notify_parked_title)
          : FlavorUtils.getString(this, R.string.GPS_tracking_service_notify_parked_title_location, parkLocation))
        .setSmallIcon(FlavorUtils.getNotifyIconStart(this))
        .setContentText(FlavorUtils.getString(this, R.string.GPS_tracking_service_notify_parked_body))
        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
        .setContentIntent(intentStop)
        .setGroupSummary(!FlavorUtils.isMIUI());

    ServiceUtils.Companion.serviceStartForeground(this, NotifyId.AutoStartBase.getNotifyId(), GPSTracking.setCurrentNotification(notifBuilder.build()));
    ServiceUtils.Companion.notifyWearable(this, notifBuilder);
    notifBuilder
        .setContentIntent(intentQuickEdit)
        .setSound(null); // reset so that later updates don't ring again.
  }

  /**
   * Only clears the flag; the parked text stays until the next updater rebuilds the content.
   */
  private void hideParkedNotification() {
    m.notifCarParked = false;
  }

  /**
   * Provider changes are ignored; startListen checks GPS availability itself each time listening
   * starts.
   */
  @Override public void onProviderDisabled(String provider) {
  }

  @Override public void onProviderEnabled(String provider) {
  }

  @Override public void onStatusChanged(String provider, int status, Bundle extras) {
  }

  /**
   * Created in onCreate, started when a fresh run begins in startTrip, and stopped in stopTrip.
   */
  private PhoneCallStateListener mPhoneCallListener;

}
