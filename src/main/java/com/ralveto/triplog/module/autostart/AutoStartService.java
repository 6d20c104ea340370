/*
 * Runs a foreground service that turns power, Bluetooth and beacon events into automatic trip
 * starts and stops. Senders start it with an extra keyed by one of the EVENT_ constants.
 * onStartCommand updates the persisted ASV flags, refreshes the foreground notification and calls
 * takeAction, which decides whether to wait, listen to GPS, start a trip or stop it. While
 * listening, onLocationChanged derives overSpeed from consecutive fixes and calls takeAction
 * again, and a Handler timeout ends the listening phase. Trips are started and stopped by commands
 * sent to GPSTrackingService, and ASV is written back after events so a restarted instance can
 * resume listening.
 */
package com.ralveto.triplog.module.autostart;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.media.RingtoneManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationCompat.BigTextStyle;
import androidx.core.app.NotificationCompat.Builder;

import com.brinedex.triplog.R;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.type.Persistable;
import com.ralveto.appshared.util.CrashLogger;
import com.ralveto.appshared.util.GPSLocation;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.domain.AutoStartOption;
import com.ralveto.domain.TrackingMethod;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.VelApplication;
import com.ralveto.triplog.appwidget.WidgetProvider;
import com.ralveto.triplog.domain.BillingProduct;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.GPSTracking;
import com.ralveto.triplog.domain.GPSTrackingStatus;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.gpstracking.GPSTrackingService;
import com.ralveto.triplog.module.gpstracking.GPSTrackingService.Command;
import com.ralveto.triplog.module.location.LocationService;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.obd.OBDUtils;
import com.ralveto.triplog.module.trip.TripEditFragment;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.PermisionUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.util.service.NotifyChannel;
import com.ralveto.triplog.util.service.NotifyId;
import com.ralveto.triplog.util.service.ServiceUtils;
import com.ralveto.type.UnitSystem;
import com.ralveto.util.ObjectUtils;
import com.ralveto.web.PaymentPlan;
import com.google.android.gms.location.LocationListener;

import java.util.concurrent.atomic.AtomicBoolean;

import static androidx.core.app.NotificationCompat.PRIORITY_LOW;
import static androidx.core.app.NotificationCompat.VISIBILITY_PUBLIC;
import static com.ralveto.appshared.util.AndroidUtils.onOrAbove;
import static com.ralveto.appshared.util.GPSLocation.getAngleBetween;
import static com.ralveto.appshared.util.ViewUtils.pendingIntentForActivity;
import static com.ralveto.domain.AutoStartOption.Beacon;
import static com.ralveto.domain.AutoStartOption.Bluetooth;
import static com.ralveto.domain.AutoStartOption.Power;
import static com.ralveto.domain.TrackingMethod.AB;
import static com.ralveto.domain.TrackingMethod.AI;
import static com.ralveto.domain.TrackingMethod.AP;
import static com.ralveto.triplog.Preferences.getAutoStopPopup;
import static com.ralveto.triplog.Preferences.getPaymentPlan;
import static com.ralveto.triplog.module.autostart.AutoStartSettings.getAfterHoursCategory;
import static com.ralveto.triplog.module.autostart.AutoStartSettings.isBusinessHours;
import static com.ralveto.triplog.module.location.LocationService.closeEnough;
import static java.lang.Boolean.FALSE;
import static java.lang.Boolean.TRUE;

public class AutoStartService extends Service implements LocationListener,
    android.location.LocationListener {

  /**
   * Extra keys read by onStartCommand: PLUGGED_IN carries a BatteryManager plug type int,
   * BLUETOOTH_CONNECTED, BEACON_STATUS and TRIP_STARTED carry Booleans, and AUTO_START_ENDED is
   * sent back by this service's own notification action.
   */
  public static final String EVENT_PLUGGED_IN = "EVENT_PLUGGED_IN";
  public static final String EVENT_BLUETOOTH_CONNECTED = "EVENT_BLUETOOTH_CONNECTED";
  public static final String EVENT_BEACON_STATUS = "EVENT_BEACON_STATUS";
  public static final String EVENT_TRIP_STARTED = "EVENT_TRIP_STARTED";
  public static final String EVENT_AUTO_START_ENDED = "EVENT_AUTO_START_ENDED";
  /**
   * Builder of the connected or timed-out notification; below Android O, hideNotification treats
   * null as nothing to remove.
   */
  private NotificationCompat.Builder notifBuilder;
  /**
   * Kept in memory only: true once the last two accepted fixes both exceeded the threshold and
   * passed the angle check in onLocationChanged.
   */
  private boolean overSpeed;
  /**
   * Speed threshold as stored in preferences, in mph (converted with 0.44704 to m/s); re-read on
   * every onStartCommand.
   */
  private int speedThreshold;
  /**
   * True when speedThreshold is above zero; when false, a trigger alone is enough to start a trip
   * without waiting for speed.
   */
  private boolean threshold;
  /**
   * Passed to LocationService when requesting and removing GPS updates; takeAction also reads it
   * to decide whether Step 3 may stop a trip.
   */
  private AtomicBoolean listening = new AtomicBoolean();
  /**
   * Set when the system redelivered a null intent; startListen then skips scheduling a new timeout
   * and clears the flag.
   */
  private boolean instanceRestarted;
  private Handler timeoutHandler;
  private Runnable timeoutTask;
  /**
   * Auto-start option the current foreground notification was built for; a mismatch forces the
   * stand-by notification in startForegroundAutoStartService.
   */
  private AutoStartOption startedOption;
  /**
   * Replaced in onCreate by the persisted copy when one can be recreated.
   */
  private ASV state = new ASV();

  /**
   * True for every option except Disabled, Magic, Apps and Drive, so Power, Bluetooth, Beacon and
   * Time all keep the service running.
   */
  public static boolean useAutoStartService(Context context) {
    AutoStartOption autoStartOption = Preferences.getAutoStartOption(context);
    return autoStartOption != AutoStartOption.Disabled && autoStartOption != AutoStartOption.Magic &&
        autoStartOption != AutoStartOption.Apps && autoStartOption != AutoStartOption.Drive;
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  /**
   * Because && binds tighter than ||, a second instance is refused only when another instance is
   * already registered in the app.
   */
  private boolean shouldntStart(VelApplication app) {
    return app == null || !useAutoStartService(app)
        || app.autoStartService != null && app.autoStartService != this
        || !PermisionUtils.checkLocationPermissions(app);
  }

  @Override
  public void onCreate() {
    CrashLogger.log(this, "onCreate() start");
    try {
      // If recreation throws, state keeps the fresh ASV from the field initializer; a null result
      // is replaced just below.
      state = Persistable.recreate(this, ASV.class);
    } catch (Exception e) {
      // Do nothing
    }
    if (state == null)
      state = new ASV();
    VelApplication app = VelApplication.getApp(this);
    // Stops before registering receivers or building timeoutTask, so no other method of this
    // instance should rely on those when this path is taken.
    if (shouldntStart(app)) {
      CrashLogger.log(this, "stopSelf" + (app == null ? "app=null" : "app.autoStartService=" + app.autoStartService));
      stopSelf();
      return;
    }
    // Registers this instance as the live one; shouldntStart and onDestroy compare against it.
    app.autoStartService = this;
    Preferences.refresh(this, false);

    BatteryChangeReceiver.register(this);
    BluetoothReceiver.register(this);
    TimeTickReceiver.register(this);

    timeoutHandler = new Handler();
    // Ends the listening phase, both on timeout and when the user cancels from the connected
    // notification or stopTrip runs it; it clears the trip flags so takeAction starts from scratch
    // on the next event.
    timeoutTask = () -> {
      LogUtils.log(this, "timeoutTask.run() tripStarted="
          + state.tripStarted + ", tripAboutToStart=" + state.tripAboutToStart);
      timeoutHandler.removeCallbacks(timeoutTask);
      stopListen();
      timedOutNotification();
      state.tripAboutToStart = state.tripStarted = false;
      overSpeed = false;
      this.state.forcePersist = true;
      // Only record timed out when started from Power or Bluetooth
      state.timedOut = state.pluggedIn || state.btConnected;
    };

    CrashLogger.log(this, "onCreate done");
  }

  /**
   * Chooses title and body by auto-start option; an option with no case keeps both strings empty.
   */
  private Notification standByNotif() {
    String title = "";
    String txt = "";
    switch (Preferences.getAutoStartOption(this)) {
      case Magic:
        title = FlavorUtils.getAppName() + getString(R.string.auto_start_service_magic_title);
        txt = getString(R.string.auto_start_service_magic_body);
        break;
      case Bluetooth:
        title = FlavorUtils.getAppName() + getString(R.string.auto_start_service_bluetooth_title);
        txt = getString(R.string.auto_start_service_bluetooth_body);
        break;
      case Beacon:
        title = FlavorUtils.getAppName() + getString(R.string.auto_start_service_beacon_title);
        txt = getString(R.string.auto_start_service_beacon_body);
        break;
      case Drive:
        title = FlavorUtils.getAppName() + getString(R.string.auto_start_service_drive_title);
        txt = getString(R.string.auto_start_service_drive_body);
        break;
      case Power:
        title = FlavorUtils.getAppName() + getString(R.string.auto_start_service_plug_n_go_title);
        txt = getString(R.string.auto_start_service_plug_n_go_body);
        break;
      case Time:
        title = FlavorUtils.getAppName() + getString(R.string.auto_start_service_timeframe_title);
        txt = getString(R.string.auto_start_service_timeframe_body);
        break;
      case Apps:
        title = FlavorUtils.getAppName() + getString(R.string.auto_start_service_app_title);
        txt = getString(R.string.auto_start_service_app_body);
    }
    return createStandByNotify(title, txt, pendingIntentForActivity(this, new Intent(this, MainActivity.class)));
  }

  private Notification createStandByNotify(String title, String txt, PendingIntent pendingIntent) {
    // Notification channels exist only from Android O, so older devices use the channel-less
    // Builder.
    Builder builder = onOrAbove(Build.VERSION_CODES.O)
        ? new Builder(this, NotifyChannel.AutoStart.getChannelId())
        : new Builder(this);
    return builder
        .setSmallIcon(FlavorUtils.getNotifyIconBase(this))
        .setTicker(title)
        .setContentTitle(title)
        .setContentText(txt)
        .setStyle(new BigTextStyle().bigText(txt).setBigContentTitle(title))
        .setWhen(0)
        .setVisibility(VISIBILITY_PUBLIC)
        .setGroup(AutoStartService.this.getClass().getName())
        .setGroupSummary(!FlavorUtils.isMIUI())
        .setPriority(PRIORITY_LOW)
        .setContentIntent(pendingIntent)
        .build();
  }

  @Override
  public int onStartCommand(Intent intent, int flags, int startId) {
    // A null intent means the system restarted this sticky service; extras is then null and the
    // restart branch below is taken.
    Bundle extras = intent == null ? null : intent.getExtras();
    CrashLogger.log(this, "AutoStartService.onStartCommand, extras=" + extras
        + "|step3Done=" + state.step3Done);
    VelApplication app = VelApplication.getApp(this);
    // stopSelf(startId) stops only if no newer start request arrived; START_STICKY is still
    // returned.
    if (shouldntStart(app)) {
      CrashLogger.log(this, "stopSelf");
      stopSelf(startId);
      return START_STICKY;
    }

    // Registered again on every start, so the receivers are in place even if the process was
    // restarted without onCreate being run through the normal path.
    BatteryChangeReceiver.register(this);
    BluetoothReceiver.register(this);
    TimeTickReceiver.register(this);

    speedThreshold = Preferences.getAutoStartSpeedThreshold(this);
    threshold = speedThreshold > 0;

    Notification notification = null;
    Boolean show = TRUE;
    instanceRestarted = false;
    if (extras == null) {
      instanceRestarted = true;
    } else if (extras.getBoolean("EVENT_NO_OP")) {
      LogUtils.log(this, "onStart() EVENT_NO_OP");
      startForegroundAutoStartService(null);
      return START_STICKY;
    } else if (extras.getBoolean("EVENT_BOOT_UP")) {
      LogUtils.log(this, "onStart() EVENT_BOOT_UP");
      new GPSTracking(this).setStatus(GPSTrackingStatus.STOPPED);
      state.tripStarted = false;
      state.forcePersist = true;
      state.persist(this);
      startForegroundAutoStartService(null);
      return START_STICKY;
    } else if (extras.getInt(EVENT_PLUGGED_IN, -1) != -1) {
      int event = extras.getInt(EVENT_PLUGGED_IN);
      boolean wasPluggedIn = state.pluggedIn;
      // Only AC power counts as plugged in; example: BATTERY_PLUGGED_USB gives pluggedIn false and
      // shows the "plugged into other" notification instead of starting.
      state.pluggedIn = event == BatteryManager.BATTERY_PLUGGED_AC;
      LogUtils.log(this, "onStart() " + EVENT_PLUGGED_IN + "=" + state.pluggedIn
          + ", wasPluggedIn=" + wasPluggedIn);
      // Each trigger branch clears the other triggers so only the latest event source drives
      // takeAction.
      state.btConnected = false;
      state.insideBeaconRegion = false;
      // A timeout is cleared only when the plug state actually changes, so repeated battery
      // broadcasts do not re-arm a timed-out start.
      if (wasPluggedIn != state.pluggedIn)
        state.timedOut = false;

      if (event == BatteryManager.BATTERY_PLUGGED_USB)
        notification = pluggedInOtherNotify();
      else if (event != BatteryManager.BATTERY_PLUGGED_AC)
        notification = standByNotif();
      startForegroundAutoStartService(notification);

      // Null skips the second foreground refresh below, since this branch already made one.
      show = null;
    } else if (extras.get(EVENT_BLUETOOTH_CONNECTED) != null) {
      boolean wasBtConnected = state.btConnected;
      state.btConnected = (Boolean) extras.get(EVENT_BLUETOOTH_CONNECTED);
      LogUtils.log(this, "onStart() " + EVENT_BLUETOOTH_CONNECTED + "=" + state.btConnected
          + ", wasBtConnected=" + wasBtConnected);
      state.pluggedIn = false;
      state.insideBeaconRegion = false;
      state.timedOut = false;
      // When connected, false passes the null notification so the current one is kept; when
      // disconnected, the stand-by notification is shown.
      show = !state.btConnected;
    } else if (extras.get(EVENT_BEACON_STATUS) != null) {
      state.insideBeaconRegion = extras.getBoolean(EVENT_BEACON_STATUS);
      LogUtils.log(this, String.format("onStart() " + EVENT_BEACON_STATUS + " inside=%s", state.insideBeaconRegion));
      state.timedOut = false;
      state.pluggedIn = false;
      state.btConnected = false;
      show = !state.insideBeaconRegion;
    } else if (extras.get(EVENT_TRIP_STARTED) != null) {
      boolean started = (Boolean) extras.get(EVENT_TRIP_STARTED);
      // Duplicate reports return at once without calling takeAction or persisting.
      if (state.tripStarted == started)
        return START_STICKY;
      state.tripStarted = started;
      this.state.forcePersist = true;
      LogUtils.log(this, "onStart() " + EVENT_TRIP_STARTED + " tripStarted=" + state.tripStarted);
      // A confirmed start ends the about-to-start phase so takeAction moves on to watching for the
      // trigger to end.
      if (state.tripStarted)
        state.tripAboutToStart = false;
    } else if (ObjectUtils.isTrue((Boolean) extras.get(EVENT_AUTO_START_ENDED))) {
      LogUtils.log(this, "onStart() " + EVENT_AUTO_START_ENDED);
      // Treated exactly like a timeout: listening stops and the timed-out notification is shown.
      timeoutTask.run();
    }

    if (show != null) {
      startForegroundAutoStartService(show ? standByNotif() : notification);
    }
    takeAction();
    // step3Done FALSE means listening or a trip began but no stop was sent, so after a restart the
    // trip flag is cleared and GPS listening resumes.
    if (extras == null && state.step3Done != null && !state.step3Done) {
      LogUtils.log(this, "AutStartService restarted?");
      state.tripStarted = false;
      startListen();
    }
    state.persist(this);
    CrashLogger.log(this, "AutoStartService.onStartCommand done");
    return START_STICKY;
  }

  @NonNull
  private Notification pluggedInOtherNotify() {
    Intent autoStart = new Intent(this, MainActivity.class);
    autoStart.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    autoStart.putExtra(MainActivity.Page.class.getName(), MainActivity.Page.AutoStartOn);
    return createStandByNotify(
        getString(R.string.auto_start_service_plug_n_go_other_title),
        getString(R.string.auto_start_service_plug_n_go_other_body),
        pendingIntentForActivity(this, autoStart));
  }

  /**
   * Runs after every event and every accepted GPS fix; start is true only when the selected
   * option's own trigger is active, and overSpeed matters only when a threshold is set.
   */
  private void takeAction() {
    LogUtils.log(this,
        "takeAction timedOut=" + state.timedOut
            + ", pluggedIn=" + state.pluggedIn + ", bluetooth=" + state.btConnected
            + ", insideBeaconRegion=" + state.insideBeaconRegion + ", overSpeed=" + overSpeed
            + ", threshold=" + threshold + ", tripStarted=" + state.tripStarted + ", tripAboutToStart=" + state.tripAboutToStart
            + ", listening=" + listening + ", instanceRestarted=" + instanceRestarted
            + ", step3Done=" + state.step3Done);
    // Do nothing if timed out or paused
    if (state.timedOut || new GPSTracking(this).getStatus() == GPSTrackingStatus.PAUSED) {
      LogUtils.log(this, "Do nothing");
      return;
    }
    // if trip started
    if (state.tripStarted) {
      hideNotification(false);
    }

    AutoStartOption autoStartOption = Preferences.getAutoStartOption(this);
    boolean start = autoStartOption == Power && state.pluggedIn ||
        autoStartOption == Bluetooth && state.btConnected ||
        autoStartOption == Beacon && state.insideBeaconRegion;

    // Step 0: no trigger, no trip and no qualifying speed, so any pending start is dropped and GPS
    // listening stops.
    if (!start && !state.tripStarted && (!threshold || !overSpeed)) {
      LogUtils.log(this, "Step 0");
      state.tripAboutToStart = false;
      stopListen();
      hideNotification(false);
      return;
    }
    if (start && !state.tripStarted) {
      // Without a threshold the trigger alone starts the trip; with one, the trip starts only once
      // overSpeed is true, otherwise listening starts below.
      if (!threshold || overSpeed) {
        // tripAboutToStart keeps repeated events from starting a second trip before
        // EVENT_TRIP_STARTED confirms the first.
        if (!state.tripAboutToStart) {
          // Starts only inside business hours or when an after-hours category exists; otherwise a
          // notification with a Settings action explains why no trip started.
          if (isBusinessHours(this, -1) || getAfterHoursCategory(this) != null) {
            Trip trip = Trip.lastTrip(this);
            // For Power and Beacon the last trip is force-finished first, so a trip left open by
            // an earlier session is closed before the new one begins.
            if (trip != null && !state.tripStarted && (autoStartOption == Power || autoStartOption == Beacon)) {
              LogUtils.log(this, "Force finish the previously unfinished trip. Deleted=" + trip.forceFinish(false));
            }
            LogUtils.log(this, "Step 2");
            startTrip();
            state.tripAboutToStart = true;
            hideNotification(false);
          } else {
            PendingIntent pendingIntent = getSettingsIntent();
            Builder notifyBuilder = new Builder(this, NotifyChannel.AutoStart.getChannelId())
                .setSmallIcon(FlavorUtils.getNotifyIconBase(this))
                .setTicker(getString(R.string.auto_start_service_trip_not_start_head))
                .setContentTitle(getString(R.string.auto_start_service_trip_not_start_head))
                .setContentText(getString(R.string.auto_start_service_trip_not_start_body))
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setAutoCancel(true)
                .setContentIntent(pendingIntent)
                .addAction(R.drawable.ic_settings, getString(R.string.Settings), pendingIntent)
                .extend(new NotificationCompat.WearableExtender()
                    .addAction(new NotificationCompat.Action
                        .Builder(R.drawable.watch_settings, "Settings", pendingIntent)
                        .build()));
            ServiceUtils.Companion.notifySend(this, NotifyId.AutoStartBase.getNotifyId(), notifyBuilder.build());
          }
        }
        return;
      }
      // Trigger active but speed not yet over threshold: begin collecting GPS fixes so
      // onLocationChanged can set overSpeed.
      startListen();
    } else if (!start && state.tripStarted && (!threshold || !overSpeed)) {
      // Unplugged or bluetooth disconnected
      if (state.step3Done != null && !state.step3Done && (listening.get() || !threshold)) {
        LogUtils.log(this, "Step 3");
        stopTrip();
      }
    }
  }

  @Override
  public void onDestroy() {
    CrashLogger.log(this, "onDestroy()");
    VelApplication app = VelApplication.getApp(this);
    // Only the registered instance tears down receivers and GPS; a refused duplicate returns here
    // and leaves the live instance untouched.
    if (app == null || app.autoStartService != this)
      return;
    TimeTickReceiver.unregister(this);
    BluetoothReceiver.unregister(this);
    BatteryChangeReceiver.unregister(this);

    listening.set(true);
    stopListen();
    app.autoStartService = null;
    CrashLogger.log(this, "onDestroy done");
    // From Android O the foreground notification is removed with stopForeground; older versions go
    // through hideNotification.
    if (onOrAbove(Build.VERSION_CODES.O))
      stopForegroundService();
    else hideNotification(true);
  }

  @Override
  public void onLowMemory() {
    LogUtils.log(this, "onLowMemory");
  }

  @Override
  public void onTaskRemoved(Intent rootIntent) {
    // Saves flags and last fixes when the app's task is swiped away, so a restarted instance can
    // continue from them.
    state.persist(this);
  }

  @Override
  public void onLocationChanged(Location location) {
    LogUtils.log(this, "AutoStartService.onLocationChanged, loc=" + location);
    // Fixes with reported accuracy worse than 70 are discarded before they can affect speed or the
    // stored previous fixes.
    if (location == null || location.getAccuracy() > 70)
      return;
    GPSLocation loc = new GPSTracking(this).setLocation(location);
    // Fixes less than 1000 ms after the previous accepted fix are dropped, so the speed derived
    // below spans at least one second.
    if (loc == null || loc.getMillisSince(state.prevLocation) < 1000)
      return;
    if (!loc.hasSpeed()) {
      // When the provider gives no speed, it is derived from the distance and time to the previous
      // fix; 2.2369363 converts m/s to mph only for the log.
      loc.setSpeed(loc.getSpeedBetween(state.prevLocation));
      LogUtils.log(this, "location.setSpeed=" + loc.getSpeed() * 2.2369363f + "mph");
    }
    // Ignore speeds below zero or above 100 mph (in m/s)
    if (loc.getSpeed() < 0 || loc.getSpeed() > 44.704f)
      return;
    // Converts the mph threshold to m/s; example: 10 mph gives 4.4704 m/s, so both the new fix and
    // the previous one must exceed 4.4704.
    float threshold = speedThreshold * 0.44704f;
    // Needs three accepted fixes in a row, and getAngleBetween for the three must exceed 90 before
    // overSpeed turns true.
    overSpeed = state.prevLocation != null && state.prevLocation2 != null
        && loc.getSpeed() > threshold && state.prevLocation.getSpeed() > threshold
        && getAngleBetween(loc, state.prevLocation, state.prevLocation2) > 90;
    LogUtils.log(this, "overSpeed=" + overSpeed
        + ", angle=" + (state.prevLocation == null || state.prevLocation2 == null ? null : getAngleBetween(loc, state.prevLocation, state.prevLocation2)));

    // Shifts the two-fix history only after the check, so the new fix becomes the previous one for
    // the next call.
    state.prevLocation2 = state.prevLocation;
    state.prevLocation = loc;
    takeAction();
    state.persist(this);
  }

  @Override
  public void onProviderDisabled(String provider) {
  }

  @Override
  public void onProviderEnabled(String provider) {
  }

  @Override
  public void onStatusChanged(String provider, int status, Bundle extras) {
  }

  private void startListen() {
    LogUtils.log(this, "AutoStartService.startListen"
        + " listening=" + listening
        + ", isAutoStartServiceRequired=" + Preferences.isAutoStartServiceRequired(this)
        + ", isBusinessHours=" + isBusinessHours(this, -1)
        + ", getAfterHoursCategory=" + getAfterHoursCategory(this));
    // Nothing is started while already listening, when preferences say auto-start is not needed,
    // or outside business hours with no after-hours category.
    if (listening.get() || !Preferences.isAutoStartServiceRequired(this)
        || !isBusinessHours(this, -1) && getAfterHoursCategory(this) == null)
      return;
    LogUtils.log(this, "Step 1");
    // Marked before the GPS check, so even with GPS off the restart path and Step 3 treat this
    // session as begun.
    state.step3Done = FALSE;
    if (!LocationService.isGPSEnabled(this) || listening.get())
      return;
    LocationService.requestGPSUpdates(this, 2000, 0, this, listening);
    // Reads the vehicle's VIN and distance over OBD only when the executive package is purchased
    // or its trial is still running.
    if (Preferences.isPurchased(this, BillingProduct.executive_package)
        || !Preferences.isTrialExpired(this, BillingProduct.executive_package)) {
      OBDUtils.readVinAndDistance(this, FALSE, null);
    }
    connectedNotification();
    if (!instanceRestarted) {
      LogUtils.log(this, "timeout=" + Preferences.getAutoStartTimeoutMinutes(this) + " mins");
      timeoutHandler.removeCallbacks(timeoutTask);
      // Timeout is minutes times 60000 ms; example: 15 minutes schedules timeoutTask after 900000
      // ms, replacing any earlier schedule.
      timeoutHandler.postDelayed(timeoutTask, 60 * 1000L * Preferences.getAutoStartTimeoutMinutes(this));
    } else instanceRestarted = false;
  }

  private void stopListen() {
    listening.set(true);
    // The stored fixes are cleared only when removeGPSUpdates reports success, so a new session
    // starts without stale history.
    if (!LocationService.removeGPSUpdates(this, this, listening))
      return;
    state.prevLocation = null;
    state.prevLocation2 = null;
    LogUtils.log(this, "stopListen done");
  }

  private void startTrip() {
    // A paid-plan real customer whose executive trial expired without purchase gets a toast and no
    // trip.
    if (getPaymentPlan() != PaymentPlan.FREE && Preferences.isRealCustomer(this)
        && Preferences.isTrialExpired(this, BillingProduct.executive_package)
        && !Preferences.isPurchased(this, BillingProduct.executive_package)) {
      TripLogViewUtils.toast(this, getString(R.string.auto_start_service_auto_start_disabled_toast), Toast.LENGTH_LONG);
      return;
    }
    // Starting a trip cancels the pending timeout, so listening is no longer cut short once the
    // trip exists.
    timeoutHandler.removeCallbacks(timeoutTask);
    state.timedOut = false;
    Trip trip = TripEditFragment.initNewTrip(this, -1);
    trip.startTime = trip.date;
    trip.toLocation = null;
    // Without a speed threshold no fixes were collected, so the default start location from
    // initNewTrip is dropped.
    if (speedThreshold == 0)
      trip.fromLocation = null;
    // Backdates the trip to the older of the two stored fixes and uses it as the start location
    // unless closeEnough within 1000 of the current one.
    if (state.prevLocation2 != null) {
      trip.startTime = trip.date = state.prevLocation2.getDate();
      if (!closeEnough(trip.fromLocation, state.prevLocation2, 1000))
        trip.fromLocation = com.ralveto.triplog.domain.Location.findOrCreateFrom(this, state.prevLocation2);
    }
    // A vehicle's default category wins; only without a vehicle is the category taken from the
    // start location's category name.
    if (trip.vehicle != null) {
      Category defaultCategory = trip.vehicle.getDefaultCategory();
      if (defaultCategory != null)
        trip.category = defaultCategory;
    }
    else if (trip.fromLocation != null) {
      Category category = Category.findByName(this, trip.fromLocation.categoryName);
      if (category != null)
        trip.category = category;
    }
    AutoStartOption option = Preferences.getAutoStartOption(this);
    // Records which trigger created the trip; options with no mapping pass a null method.
    TrackingMethod method = option == Power ? AP : option == Bluetooth ? AB
        : option == Beacon ? AI : option == AutoStartOption.Apps ? TrackingMethod.AA : null;
    trip.addMethod(method);
    trip.save();
    ServiceUtils.Companion.startService(
        this, new Intent(this, GPSTrackingService.class)
            .putExtra(Command.class.getName(), Command.START));
    // StartTripOBDHandler later fills the vehicle and odometer once OBD data arrives.
    OBDUtils.readVinAndDistance(this, FALSE, new StartTripOBDHandler(trip));
    state.step3Done = FALSE;
    LogUtils.log(this, "started trip=" + trip);
  }

  /**
   * Applies OBD data to the trip just started: only active vehicles whose VIN matches get used,
   * and a finished trip is left unchanged.
   */
  public static class StartTripOBDHandler implements OBDUtils.VinDistanceHandler {

    private Trip trip;

    public StartTripOBDHandler(Trip trip) {
      this.trip = trip;
    }

    @Override
    public void handle(OBDUtils.OBDData obdData) {
      LogUtils.log(trip.getContext(), "StartTripOBDHandler");
      for (Vehicle v : Vehicle.getAllActiveVehicles(trip.getContext())) {
        if (!obdData.vin.equals(v.vin))
          continue;
        // The trip is reset to zero metres with equal start and end odometer, so distance is
        // counted from this reading.
        Integer currOdometer = v.getCurrentOBDOdometer(null, obdData.distance);
        if (currOdometer != null && trip != null && !trip.isFinished()) {
          LogUtils.log(trip.getContext(), "StartTripOBDHandler, apply currentOdometer=" + currOdometer);
          trip.vehicle = v;
          trip.endOdometer = trip.startOdometer = currOdometer;
          trip.meters = 0;
          trip.save();
        }
      }
    }
  }

  private void stopTrip() {
    // Set before anything else so a later takeAction cannot send a second stop for the same trip.
    state.step3Done = TRUE;
    // Reuses the timeout routine to stop GPS listening and clear the trip flags before
    // GPSTrackingService is told to stop.
    timeoutTask.run();
    ServiceUtils.Companion.startService(
        this, new Intent(this, GPSTrackingService.class)
            .putExtra(Command.class.getName(), getAutoStopPopup(this) ? Command.STOP_OPEN : Command.STOP));
  }

  private void connectedNotification() {
    UnitSystem unitSystem = CommonPreferences.getUnitSystem();
    String txt1 = "";
    if (state.pluggedIn)
      txt1 = getString(R.string.auto_start_service_connect_notif_1);
    else if (state.btConnected)
      txt1 = getString(R.string.auto_start_service_connect_notif_2);
    else if (state.insideBeaconRegion)
      txt1 = getString(R.string.auto_start_service_connect_notif_3);
    // Shows the threshold in the user's units; example: 10 mph displays as 10 for feet-based units
    // or Math.round(16.0) = 16 otherwise.
    String txt2 = getString(R.string.auto_start_service_connect_notif_4)
        + Math.round(speedThreshold * (unitSystem.isUseFoot() ? 1d : 1.6d))
        + unitSystem.getSpeed()
        + getString(R.string.auto_start_service_connect_notif_5)
        + Preferences.getAutoStartTimeoutMinutes(this)
        + getString(R.string.auto_start_service_connect_notif_6);
    // Both the tap and the cancel action send EVENT_AUTO_START_ENDED back to this service, which
    // runs timeoutTask.
    PendingIntent pendingIntent = ViewUtils.pendingIntentForService(this,
        new Intent(this, getClass())
            .putExtra(EVENT_AUTO_START_ENDED, TRUE));
    notifBuilder = new Builder(this, NotifyChannel.AutoStart.getChannelId())
        .setSmallIcon(FlavorUtils.getNotifyIconBase(this))
        .setTicker(txt1 + getString(R.string.auto_start_service_ticker))
        .setContentTitle(txt1)
        .setContentText(txt2)
        .setWhen(0)
        .setAutoCancel(true)
        .setVisibility(VISIBILITY_PUBLIC)
        .setContentIntent(pendingIntent)
        .setGroup(getClass().getName())
        .setGroupSummary(!FlavorUtils.isMIUI())
        .addAction(android.R.drawable.ic_notification_clear_all,
            getString(R.string.auto_start_service_cancel_auto_start_caps),
            pendingIntent)
        .extend(new NotificationCompat.WearableExtender()
            .addAction(
                new NotificationCompat.Action
                    .Builder(R.drawable.watch_cancel,
                    getString(R.string.auto_start_service_cancel_auto_start), pendingIntent)
                    .build()));
    showNotification(notifBuilder);
  }

  private void timedOutNotification() {
    String txt1 = getString(R.string.auto_start_service_time_out_head);
    String txt2 = FlavorUtils.getString(this, R.string.auto_start_service_time_out_body,
        Preferences.getAutoStartTimeoutMinutes(this));
    PendingIntent pendingIntent = getSettingsIntent();
    notifBuilder = new Builder(this, NotifyChannel.AutoStart.getChannelId())
        .setSmallIcon(FlavorUtils.getNotifyIconBase(this))
        .setTicker(txt1)
        .setContentTitle(txt1)
        .setContentText(txt2)
        .setWhen(0)
        .setAutoCancel(true)
        .setVisibility(VISIBILITY_PUBLIC)
        .setContentIntent(pendingIntent)
        .setGroup(AutoStartService.this.getClass().getName())
        .setGroupSummary(!FlavorUtils.isMIUI())
        .addAction(R.drawable.ic_settings, getString(R.string.Settings).toUpperCase(), pendingIntent)
        .extend(new NotificationCompat.WearableExtender()
            .addAction(
                new NotificationCompat.Action.Builder(R.drawable.watch_settings, "Settings", pendingIntent)
                    .build()));
    showNotification(notifBuilder);
  }

  private void showNotification(final Builder builder) {
    // Stored as the current notification so a later foreground restart with a null notification
    // reuses it.
    Notification notification = GPSTracking.setCurrentNotification(builder.build());
    // From Android O the service is already foreground with the same id, so posting under that id
    // replaces the notification; older versions restart the foreground state.
    if (onOrAbove(Build.VERSION_CODES.O))
      ServiceUtils.Companion.notifySend(this, NotifyId.AutoStartBase.getNotifyId(), notification);
    else startForegroundAutoStartService(notification);
    ServiceUtils.Companion.notifyWearable(this, builder);
    updateWidgets(true, 0);
  }

  /**
   * From Android O nothing is removed; with persist the stand-by notification is reposted. Below
   * O, a null builder returns before the widgets are updated.
   */
  private void hideNotification(boolean persist) {
    if (onOrAbove(Build.VERSION_CODES.O)) {
      if (persist)
        ServiceUtils.Companion.notifySend(this, NotifyId.AutoStartBase.getNotifyId(), standByNotif());
    } else {
      if (notifBuilder == null)
        return;
      stopForegroundService();
      notifBuilder = null;
    }

    updateWidgets(false, 0);
  }

  /**
   * Writes the auto-start flag and speed into persisted GPSTracking state that the widgets read,
   * then refreshes all widgets.
   */
  private void updateWidgets(boolean isAutoStart, float trackingSpeed) {
    GPSTracking gpsTracking = new GPSTracking(this);
    gpsTracking.setAutoStart(isAutoStart);
    gpsTracking.setMetersPerSecond(trackingSpeed);
    gpsTracking.persist();
    WidgetProvider.updateAllWidgets(this);
  }

  private void startForegroundAutoStartService(Notification notification) {
    CrashLogger.log(this, "startForegroundAutoStartService()");
    AutoStartOption autoStartOption = Preferences.getAutoStartOption(this);
    // A changed option, or none recorded after stopForegroundService, forces the stand-by
    // notification even if another one was passed.
    if (startedOption != autoStartOption) {
      notification = standByNotif();
      startedOption = autoStartOption;
    } else if (notification == null) {
      notification = GPSTracking.getCurrentNotification();
      if (notification == null)
        notification = standByNotif();
    }
    GPSTracking.setCurrentNotification(notification);
    ServiceUtils.Companion.serviceStartForeground(
        this, NotifyId.AutoStartBase.getNotifyId(), notification);
  }

  private void stopForegroundService() {
    // Removes the notification and clears startedOption, so the next foreground start shows the
    // stand-by notification for the current option.
    stopForeground(true);
    startedOption = null;
  }

  @NonNull
  private PendingIntent getSettingsIntent() {
    Intent settingsIntent = new Intent(this, MainActivity.class);
    settingsIntent.putExtra(MainActivity.Page.class.getName(), MainActivity.Page.Setting);
    return pendingIntentForActivity(this, settingsIntent);
  }

  /**
   * State written through Persistable and recreated in onCreate. step3Done has three values: null
   * before any listening or trip, FALSE while a start is in progress, TRUE once a stop was sent.
   */
  private static class ASV extends Persistable {

    private static final long serialVersionUID = 1L;
    private boolean tripStarted;
    private boolean tripAboutToStart;
    private boolean btConnected;
    private boolean pluggedIn;
    private boolean insideBeaconRegion;
    private boolean timedOut;
    private Boolean step3Done;
    /**
     * The last two accepted fixes, used for derived speed, the overSpeed angle check and the
     * trip's start time and location.
     */
    private GPSLocation prevLocation, prevLocation2;

    public ASV() {
    }
  }
}
