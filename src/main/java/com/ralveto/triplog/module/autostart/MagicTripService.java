/*
 * Runs a foreground service that starts and stops trips on its own. It watches the accelerometer
 * for car-like vibration, then samples location fixes to decide whether the phone is moving.
 * Accelerometer samples, a one-minute main-thread timer and UPDATE_LOCATION commands all enter
 * onSensorChanged. At most once per response-dependent time window, that method checks timeouts,
 * decides whether to listen for locations and tries to advance a pending stop. Fixes arrive in
 * onLocationChanged, which filters them and compares speeds over the last three points to call
 * startTrip, updateTrip or stoppingTrip; stopTrip later finishes the trip. Detection state lives
 * in a persisted MTV object, saved after handled commands, time windows and accepted fixes, so a
 * restarted process picks up the running trip.
 */
package com.ralveto.triplog.module.autostart;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.LocationListener;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.Toast;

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
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.VelApplication;
import com.ralveto.triplog.appwidget.WidgetProvider;
import com.ralveto.triplog.domain.BillingProduct;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.DrivingEvent;
import com.ralveto.triplog.domain.GPSTracking;
import com.ralveto.triplog.domain.GPSTrackingStatus;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.gpstracking.GPSTrackingService;
import com.ralveto.triplog.module.location.LocationService;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.obd.OBDUtils;
import com.ralveto.triplog.module.statemileage.StateMileageTracker;
import com.ralveto.triplog.module.trip.PhoneCallStateListener;
import com.ralveto.triplog.module.trip.QuickTripActivity;
import com.ralveto.triplog.module.trip.TripEditFragment;
import com.ralveto.triplog.util.AppUsageUtils;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.PermisionUtils;
import com.ralveto.triplog.util.SharedPreferencesUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.util.VersionAdaptUtil;
import com.ralveto.triplog.util.service.NotifyChannel;
import com.ralveto.triplog.util.service.NotifyId;
import com.ralveto.triplog.util.service.ServiceUtils;
import com.ralveto.type.Pair;
import com.ralveto.type.UnitSystem;
import com.ralveto.util.LocationUtils;
import com.ralveto.util.NumberUtils;
import com.ralveto.util.StringUtils;
import com.ralveto.web.PaymentPlan;

import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Implements both the sensor and the location listener so one instance receives accelerometer
 * samples and fixes. Both callbacks are synchronized on the instance, so a sensor tick and a
 * location fix never run their logic at the same time.
 */
public class MagicTripService extends Service implements SensorEventListener, LocationListener {

    /**
     * Detection state that has to survive a process restart. onCreate reads it back with
     * Persistable.recreate, and persist writes it. The running trip itself is not stored, only its
     * id, which recreateTrip reloads; a null id means no trip was running.
     */
    private static class MTV extends Persistable {
        private static final long serialVersionUID = 1L;

        /**
         * Last accepted fix; prevLocation2 is the one before it. Together with a new fix they form
         * the three points used for the speed, movement and corner checks in onLocationChanged.
         */
        private GPSLocation prevLocation;
        private GPSLocation prevLocation2;
        /**
         * Fix where movement was last seen to stop; non-null means a stop is pending. stopTrip
         * ends the trip once this fix is older than the auto-start timeout, and startTrip clears
         * it when movement resumes.
         */
        private GPSLocation stoppingLocation;
        /**
         * Result of the previous three-point movement check. A change from false to true starts a
         * trip, and a change from true to false marks a pending stop.
         */
        private boolean prevMoving;
        private Long tripId;
        /**
         * Latest OBD reading, refreshed by updateTrip. stopTrip applies it only if it was taken
         * within 60 seconds of the stopping fix.
         */
        private OBDUtils.OBDData obdData;
        /**
         * Wall-clock time of the first pause tap. A second PAUSE within 10 seconds of it actually
         * pauses; zero means no tap is pending.
         */
        private long notificationTapTime;
        /**
         * While true, onSensorChanged returns at once so no detection runs, and the standby
         * notification offers resume instead of pause.
         */
        private boolean autoStartPaused;

        public MTV() {
        }

        /**
         * Records the trip's id, or null, before saving, so recreateTrip can reload the same trip
         * after a restart.
         */
        public void persist(Context context, Trip trip) {
            tripId = trip == null ? null : trip.getId();
            super.persist(context);
        }

        public Trip recreateTrip(Context context) {
            return tripId == null ? null : Trip.load(context, Trip.class, tripId);
        }
    }

    /**
     * Broadcast action that showNotification sends with a boolean extra "paused" mirroring
     * state.autoStartPaused.
     */
    public static final String action = "com.triplog.gpstracking";

    /**
     * Starts as an empty MTV. onCreate replaces it with the persisted copy when one can be read.
     */
    private MTV state = new MTV();
    private Trip trip;
    private DrivingEvent drivingEvent;
    private GPSTracking gpsTracking;
    private RouteRecorder routeRecorder;
    /**
     * Whether location updates are requested. The flag is handed to the LocationService request
     * and removal calls, and startListen reads it to avoid a second request and to apply the
     * listening time limit.
     */
    private AtomicBoolean listening = new AtomicBoolean();
    private NotificationCompat.Builder notifBuilder;
    private StateMileageTracker stateMileageTracker;
    private PendingIntent quickEditPendingIntention;
    private PendingIntent pausePendingIntention;
    private PendingIntent resumePendingIntention;
    private Handler wakeupTimer;
    /**
     * Self-rescheduling one-minute tick on the main looper. It keeps the time-window logic running
     * when the accelerometer delivers nothing, and it stops rescheduling once shouldntStart turns
     * true, which ends the loop.
     */
    private Runnable wakeupTask = new Runnable() {
        @Override
        public void run() {
            LogUtils.log(MagicTripService.this, "wakeupTask");
            // See if we should stop running
            if (shouldntStart(VelApplication.getApp(MagicTripService.this))) return;

            onSensorChanged(null); // Run the sensor logic without a sensor event
            wakeupTimer.postDelayed(wakeupTask, 60 * 1000);
        }
    };
    private Pair<PowerManager.WakeLock> wakeLocks;
    /**
     * Last time each tollbooth was matched during the current trip, so each pass is counted once.
     * startTrip creates a fresh map and reloads allTollbooths.
     */
    private Map<com.ralveto.triplog.domain.Location, Date> tollboothTimes;
    private List<com.ralveto.triplog.domain.Location> allTollbooths;
    /**
     * elapsedRealtime at which the last time window began. Zero makes the next onSensorChanged run
     * the window logic at once.
     */
    private long timeWindowStart;
    /**
     * Per-second accelerometer statistics: the peak and the running mean of the squared residual
     * acceleration, plus the number of samples behind the mean. All three are reset every second.
     */
    private float maxAcc;
    private float avgAcc;
    private int sampleCount;
    /**
     * Low-pass estimate of gravity on each axis. It is subtracted from raw samples to leave only
     * the vibration part.
     */
    private float[] gravity = new float[3];
    /**
     * Consecutive one-second windows whose statistics fell in the car-vibration range. Reaching
     * five sets carShakingTime.
     */
    private int goodSecondsInARow;
    private long everySecond;
    /**
     * elapsedRealtime at which listening began while a trip ran, zero otherwise. stopTrip treats
     * silence longer than the timeout since then as a stop.
     */
    private long lastRunningListenTime;
    /**
     * elapsedRealtime of the last vibration match. Listening is allowed for two minutes after it.
     */
    private long carShakingTime;
    /**
     * elapsedRealtime at which the last trip ended. Once the timeout has passed after it, the
     * standby notification returns and this resets to zero.
     */
    private long lastTripStopTime;
    /**
     * When the current listening began. After a battery-saving cutoff it holds a future time
     * before which startListen does nothing.
     */
    private long startListeningTime;
    private PhoneCallStateListener mPhoneCallListener;
    private AppUsageUtils.AppUsageInfo mAppUsageInfo;
    private LocationService.LocationResultCallback mLocationCallback;
    /**
     * Single-thread pool for routed-distance corrections. It is created on first need and shut
     * down when a trip stops.
     */
    private ExecutorService updateMetersDrivenExecutor;
    /**
     * Set while a location-problem notification is shown, so the standby notification is restored
     * once the problem clears.
     */
    private boolean wasGPSDisabled;

    // Must be Magic or Apps auto start
    private boolean shouldntStart(VelApplication app) {
        // Also true when there is no application object, when a different instance is registered
        // as the app's service, or when location permission is missing. Given && binds tighter
        // than ||, a null registration or one equal to this passes the instance check.
        AutoStartOption autoStartOption = Preferences.getAutoStartOption(this);
        return (autoStartOption != AutoStartOption.Magic && autoStartOption != AutoStartOption.Apps) || (app == null
                || app.magicTripService != null && app.magicTripService != this)
                || !PermisionUtils.checkLocationPermissions(app);
    }

    @Override
    public void onCreate() {
        CrashLogger.log(this, "onCreate() start");
        VelApplication app = VelApplication.getApp(this);

        // See if we should just stop ourselves
        if (shouldntStart(app)) {
            // Logs the reason and stops without any setup. onDestroy later sees that this is not
            // the registered instance and returns early.
            LogUtils.log(MagicTripService.this, app == null ? "app=null" : "app.magicTripService=" + app.magicTripService);
            stopSelf();
            CrashLogger.log(this, "stopSelf");
            return;
        }

        // Registering first makes shouldntStart reject any second instance and lets onDestroy
        // recognize this one as the active one.
        app.magicTripService = this;

        try { // Exceptions could happen to out of sync binary data
            // recreate may return null when nothing was saved, which the next line handles. A
            // failure leaves the fresh MTV from the field initializer.
            state = Persistable.recreate(this, MTV.class);
        } catch (Exception x) {
        }
        if (state == null) state = new MTV();
        // Reloads the trip that was running before the restart, if any, so detection continues it
        // instead of starting a new one.
        trip = state.recreateTrip(this);

        Preferences.refresh(this, false);

        // Load gps tracking
        gpsTracking = new GPSTracking(this);
        routeRecorder = new RouteRecorder(this);

        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        // Accelerometer samples at the normal rate feed the vibration check in onSensorChanged.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);

        stateMileageTracker = new StateMileageTracker();

        // Cancels anything already shown under this id before startForeground posts under the same
        // id.
        NotificationManagerCompat.from(this).cancel(NotifyId.MagicTripBase.getNotifyId());

        quickEditPendingIntention = ViewUtils.pendingIntentForActivity(this, new Intent(this, QuickTripActivity.class));
        // Both intents target this service with a Command extra, so notification taps arrive in
        // onStartCommand as PAUSE or RESUME.
        pausePendingIntention = ViewUtils.pendingIntentForService(this, new Intent(this, getClass())
                .putExtra(GPSTrackingService.Command.class.getName(), GPSTrackingService.Command.PAUSE));
        resumePendingIntention = ViewUtils.pendingIntentForService(this, new Intent(this, getClass())
                .putExtra(GPSTrackingService.Command.class.getName(), GPSTrackingService.Command.RESUME));

        // Run the logic every minute, even when no sensor events arrive
        wakeupTimer = new Handler(getMainLooper());
        wakeupTimer.postDelayed(wakeupTask, 60 * 1000);
        mPhoneCallListener = new PhoneCallStateListener(this);

        // The time-tick receiver is registered only in Apps mode; any other mode unregisters it.
        if (Preferences.getAutoStartOption(this) == AutoStartOption.Apps) {
            TimeTickReceiver.register(this);
        } else {
            TimeTickReceiver.unregister(this);
        }

        // Stops a restored trip right away when its last fix is more than two hours old.
        checkTripTimeOut();

        // Makes the service foreground with the standby notification and, unless the response is
        // Slow, takes wake locks.
        startForeground();

        CrashLogger.log(this, "onCreate done");
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        CrashLogger.log("onStartCommand()");
        // The command travels as a serializable extra keyed by the Command class name. A null
        // intent or a missing extra gives null.
        GPSTrackingService.Command command = intent == null ? null : (GPSTrackingService.Command) intent.getSerializableExtra(GPSTrackingService.Command.class.getName());
        LogUtils.log(this, "MagicTripService.onStartCommand " + command + ", option=" + Preferences.getAutoStartOption(this));
            if (shouldntStart(VelApplication.getApp(this))) {
                // stopSelf(startId) stops the service only if no newer start request has arrived
                // since.
                stopSelf(startId);
                return START_STICKY;
            }

            if (Preferences.getAutoStartOption(this) == AutoStartOption.Apps) {
                TimeTickReceiver.register(this);
            } else {
                TimeTickReceiver.unregister(this);
            }

            if (command == null) {
                // A null intent is delivered to service onStartCommand() whenever it is restarted after system killed the service. see Service.START_STICKY
                if (notifBuilder != null) {
                    // Reuses the builder this instance made earlier to stay in the foreground.
                    // With no builder there is nothing to show, so the request is stopped.
                    ServiceUtils.Companion.serviceStartForeground(this, NotifyId.MagicTripBase.getNotifyId(), notifBuilder.build());
                } else {
                    stopSelf(startId);
                }
                return START_STICKY;
            }

            LogUtils.log(this, "Received command=" + command);
            switch (command) {
                case START:
                    startForeground();
                    break;

                case UPDATE_LOCATION:
                    // Runs the time-window logic as if a timer tick had arrived.
                    onSensorChanged(null);
                    break;

                case PAUSE:
                    // Pausing needs confirmation. A request from the trip list pauses at once;
                    // otherwise the first tap shows a toast and records the time, and a second tap
                    // within 10 seconds pauses. Taps at t and t+8 s pause; a second tap at t+12 s
                    // only shows the toast again and restarts the 10 seconds.
                    String from = intent.getStringExtra("From");
                    if ((state.notificationTapTime != 0 && System.currentTimeMillis() - state.notificationTapTime <= 10_000) ||
                            (!StringUtils.isBlank(from) && from.equals("TRIPLIST"))) {
                        state.autoStartPaused = true;
                        showStandingByNotification();
                    } else {
                        TripLogViewUtils.toast(this, FlavorUtils.getString(this,
                                Preferences.getAutoStartOption(this) == AutoStartOption.Magic
                                        ? R.string.magic_service_magic_pause : R.string.magic_service_pause), Toast.LENGTH_LONG);
                        state.notificationTapTime = System.currentTimeMillis();
                    }
                    break;

                case RESUME:
                    // Clearing the flag lets onSensorChanged resume detection on its next call.
                    state.autoStartPaused = false;
                    showStandingByNotification();
                    break;

                case STOP:
                case STOP_OPEN:
                    // A forced stop skips the timeout wait; stopTrip decides whether a trip
                    // actually ends.
                    stopTrip(true);
                    break;

                case TERMINATE:
                    CrashLogger.log(this, "stopSelf");
                    // Stopping leads to onDestroy, which force-stops any running trip.
                    stopSelf(startId);
                    break;
            }

            // Saves detection state, tracking and route after every handled command, so a killed
            // process resumes from here.
            state.persist(this, trip);
            gpsTracking.persist();
            routeRecorder.persist();

        return START_STICKY;
    }

    private String getAutoStartName(AutoStartOption autoStartOption) {
        if (autoStartOption == AutoStartOption.Magic) {
            return FlavorUtils.getString(this, R.string.tracking_option_magic);
        } else if (autoStartOption == AutoStartOption.Apps) {
            return FlavorUtils.getString(this, R.string.gig_apps_auto_start);
        } else {
            return "";
        }
    }

    private String getAutoStartContentText(AutoStartOption autoStartOption) {
        if (autoStartOption == AutoStartOption.Magic) {
            return FlavorUtils.getString(this, R.string.magic_service_notify_text);
        } else if (autoStartOption == AutoStartOption.Apps) {
            return FlavorUtils.getString(this, R.string.magic_service_notify_text_gig);
        } else {
            return "";
        }
    }

    /**
     * Builds the standby notification with pause as both the tap action and a wearable action, and
     * adds a visible pause button only when detailed notifications are on. The builder stays in
     * notifBuilder so a system restart can reuse it. Wake locks are taken for every response
     * except Slow; keepWakeOn receives the current pair so repeated calls pass the earlier locks
     * along.
     */
    private void startForeground() {
        CrashLogger.log(this, "start_startForeground()");
        AutoStartOption autoStartOption = Preferences.getAutoStartOption(this);
        String title = FlavorUtils.getString(this, R.string.magic_service_notify_title, FlavorUtils.getAppName(), getAutoStartName(autoStartOption));
        notifBuilder = new NotificationCompat.Builder(MagicTripService.this, NotifyChannel.MagicTrip.getChannelId())
                .setSmallIcon(FlavorUtils.getNotifyIconMagic(MagicTripService.this))
                .setTicker(title)
                .setContentTitle(title)
                .setContentText(getAutoStartContentText(autoStartOption))
                .setWhen(0)
                .setContentIntent(pausePendingIntention)
                .setGroup(getClass().getName())
                .setGroupSummary(!FlavorUtils.isMIUI())
                .extend(new NotificationCompat.WearableExtender()
                        .addAction(new NotificationCompat.Action.Builder(R.drawable.watch_pause,
                                FlavorUtils.getString(this, R.string.magic_service_notify_pause), pausePendingIntention)
                                .build()));
        if (Preferences.getShowMagicTripDetailedNotif(this)) {
            notifBuilder.addAction(R.drawable.ic_red_pause, FlavorUtils.getString(this, R.string.magic_service_notify_pause).toUpperCase(), pausePendingIntention);
        }
        ServiceUtils.Companion.serviceStartForeground(this, NotifyId.MagicTripBase.getNotifyId(), notifBuilder.build());
        ServiceUtils.Companion.notifyWearable(this, notifBuilder);

        if (Preferences.getMagicTripResponse(this) != MagicTripResponse.Slow) {
            wakeLocks = VelApplication.keepWakeOn(MagicTripService.this, wakeLocks);
        }
    }

    /**
     * Works in two stages. While no trip runs, each accelerometer sample updates the vibration
     * statistics. Then, at most once per time window, it checks timeouts, decides whether to
     * listen and tries to advance a stop. The window length comes from the response setting:
     * tripStoppedIntervalSecs while idle, tripRunningIntervalSecs during a trip.
     */
    @Override
    public synchronized void onSensorChanged(SensorEvent event) {
        /* event is null when called from wakeupTask or an UPDATE_LOCATION command */

        if (state.autoStartPaused) {
            return;
        }

        // Blind check for idleness and automatically turn on GPS
        long now = SystemClock.elapsedRealtime();
        // Vibration is measured only from a real sample while no trip runs; during a trip the
        // location fixes decide.
        if (trip == null && event != null) {

            // val is the squared length of the sample minus the gravity estimate. With gravity
            // (0,0,9.8) and a sample (0.3,0.4,9.8), gravity x and y move to 0.03 and 0.04 and z
            // stays 9.8, so val = 0.27² + 0.36² ≈ 0.20.
            float val = 0;
            for (int i = 0; i < 3; i++) {
                gravity[i] = (0.9f * gravity[i]) + (0.1f * event.values[i]);
                val += (event.values[i] - gravity[i]) * (event.values[i] - gravity[i]);
            }
            maxAcc = val > maxAcc ? val : maxAcc;
            sampleCount++;
            // Running mean: after samples 1 and 3 the mean is 1, then 1 + (3 − 1) / 2 = 2.
            avgAcc += (val - avgAcc) / sampleCount;

            // The statistics are judged once per second of elapsedRealtime.
            if (now - everySecond > 1000) {
                everySecond = now;
                // NOTE avgAcc will always be positive
                if (0.1 < avgAcc && avgAcc < 2.5 && maxAcc < 5) {
                    // The count reaches 5 only after five consecutive qualifying seconds, each
                    // with a mean between 0.1 and 2.5 and a peak under 5. Any failing second
                    // resets it through the else branch.
                    if (++goodSecondsInARow == 5) {
                        // 5 seconds in a row, we have a match
                        LogUtils.log(MagicTripService.this, "Matches Criteria");
                        goodSecondsInARow = 0;
                        carShakingTime = now;
                        // A last fix older than two minutes gets the current elapsed and
                        // wall-clock times. timeWindowStart is zeroed so the window logic below
                        // runs on this same call.
                        if (state.prevLocation != null && state.prevLocation.getAgeMillis() > 1000 * 60 * 2) {
                            LogUtils.log(this, "prevLocation too old. " + state.prevLocation);
                            state.prevLocation.setElapsedRealtimeNow(now);
                            state.prevLocation.setTime(System.currentTimeMillis());
                            timeWindowStart = 0;
                        }
                    }
                } else {
                    goodSecondsInARow = 0;
                }
                // The statistics restart for the next second whether or not this one matched.
                avgAcc = 0;
                maxAcc = 0;
                sampleCount = 0;
            }

        }

        if (now - timeWindowStart > getTimeWindowMillis()) {
            // A trip stopped for being stale ends the call before timeWindowStart moves, so the
            // next call runs the window logic again.
            if (checkTripTimeOut()) return;

            // Non-null usage info counts as a driver-app start. showStandingByNotification also
            // uses it to name the app.
            mAppUsageInfo = AppUsageUtils.checkStart(MagicTripService.this);
            // In Apps mode, car shaking only counts while a driver app is in use
            boolean isAppUsageStart = (mAppUsageInfo != null) ||
                    (Preferences.getAutoStartOption(this) != AutoStartOption.Apps);

            LogUtils.log(MagicTripService.this, "now - carShakingTime=" + (now - carShakingTime) / 1000 + ", now - timeWindowStart=" + (now - timeWindowStart) / 1000
                    + ", now - lastTripStopTime=" + (now - lastTripStopTime) / 1000 + ", isAppUsageStart=" + isAppUsageStart + ", appUsageInfo=" + mAppUsageInfo
                    + ", trip=" + trip + ", prevLocation=" + state.prevLocation);

            // Once a trip has been stopped for longer than the timeout, the stopped-trip
            // notification gives way to standby.
            if (lastTripStopTime != 0 && now - lastTripStopTime > getTimeOutMillis()) {
                lastTripStopTime = 0;
                showStandingByNotification();
            }

            // Listen within 2 minutes of detecting a car, while a trip runs, without a known location, or after a minute idle
            if ((now - carShakingTime < 2 * 60 * 1000 && isAppUsageStart)
                    || this.trip != null || state.prevLocation == null || (now - timeWindowStart > 60 * 1000 && isAppUsageStart)) {
                startListen();
            } else {
                // No trip, stop listening
                stopListen();
            }

            // The window restarts from this call, so the checks above run again only after a full
            // window.
            timeWindowStart = now;

            // With null, stoppingTrip only refreshes the pending-stop notification and zero speed.
            // stopTrip(false) then ends the trip if the pending stop, or the listening silence, is
            // older than the timeout.
            stoppingTrip(null);
            stopTrip(false);

            // Persist state
            state.persist(this, trip);
            gpsTracking.persist();
            routeRecorder.persist();
        }
    }

    /**
     * Ends a running trip whose newest timestamped fix is more than two hours old by wall clock,
     * using that fix as the stop. A last fix 121 minutes old stops the trip; a fix time of zero
     * counts as missing, and with no timestamped fix nothing happens. Returns true whenever it
     * asks stopTrip for a forced stop.
     */
    private boolean checkTripTimeOut() {
        if (this.trip == null) {
            return false;
        }
        long lastLocationTime;
        if (state.prevLocation != null && state.prevLocation.getTime() != 0) {
            lastLocationTime = state.prevLocation.getTime();
        } else if (state.prevLocation2 != null && state.prevLocation2.getTime() != 0) {
            lastLocationTime = state.prevLocation2.getTime();
        } else {
            lastLocationTime = 0;
        }
        long now = System.currentTimeMillis();
        long timeInterval = now - lastLocationTime;
        if (lastLocationTime != 0 && timeInterval > 1000 * 60 * 60 * 2) {
            LogUtils.log(MagicTripService.this, "checkTripTimeOut stop trip. lastLocationTime: " + lastLocationTime + "  timeInterval(s): " + timeInterval / 1000);
            stoppingTrip(state.prevLocation != null ? state.prevLocation : state.prevLocation2);
            stopTrip(true);
            return true;
        }

        return false;
    }

    private boolean conserveGPSBattery() {
        // Conserve battery unless driving events, a fixed speed limit or the Quick response is used
        return !Preferences.isDrivingEventEnabled(MagicTripService.this) && Preferences.getFixedSpeedLimit(this) == 0 &&
                Preferences.getMagicTripResponse(MagicTripService.this) != MagicTripResponse.Quick;
    }

    /**
     * Starts location updates unless something blocks them, checked in order. First-run
     * configuration must be done. Missing permission on Q and above, disabled GPS and battery
     * saver each post a notification and return. Paused tracking clears startListeningTime. Only
     * after these does the time-based throttle apply.
     */
    private void startListen() {
        if (!SharedPreferencesUtils.getBoolean(MagicTripService.this, "config", "configFirstEntry")) {
            return;
        }
        LogUtils.log(MagicTripService.this, "[startListen] listening=" + listening + ", status=" + gpsTracking.getStatus());
        if (AndroidUtils.onOrAbove(Build.VERSION_CODES.Q) && !PermisionUtils.checkLocationPermissions(MagicTripService.this)) {
            // The notification button opens the system location settings screen, named by
            // component.
            Intent intent = new Intent().setComponent(new ComponentName("com.android.settings",
                    "com.android.settings.Settings$LocationSettingsActivity"));
            showNotification(true, FlavorUtils.getString(this, R.string.magic_service_notify_unable_gps),
                    FlavorUtils.getString(this, R.string.magic_service_notify_unable_gps_txt),
                    FlavorUtils.getNotifyIconExpired(this), 0,
                    ViewUtils.pendingIntentForActivity(this, intent),
                    R.drawable.ic_location, FlavorUtils.getString(this, R.string.magic_service_notify_unable_gps_btn));
            wasGPSDisabled = true;
            return;
        } else if (!LocationService.isGPSEnabled(MagicTripService.this)) {
            showNotification(true, FlavorUtils.getString(this, R.string.magic_service_notify_disabled_gps),
                    FlavorUtils.getString(this, R.string.magic_service_notify_disabled_gps_txt),
                    FlavorUtils.getNotifyIconExpired(this), 0,
                    ViewUtils.pendingIntentForActivity(this, new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)),
                    R.drawable.ic_location, FlavorUtils.getString(this, R.string.magic_service_notify_disabled_gps_btn));
            wasGPSDisabled = true;
            return;
        } else if (AndroidUtils.isPowerSaveMode(MagicTripService.this)) {
            showNotification(true, BatteryChangeReceiver.getPowerSaveWarningStr(this),
                    FlavorUtils.getString(this, R.string.magic_service_notify_battery_saver_txt),
                    FlavorUtils.getNotifyIconExpired(this), 0,
                    ViewUtils.pendingIntentForActivity(this, new Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS)),
                    R.drawable.ic_location, FlavorUtils.getString(this, R.string.magic_service_notify_battery_saver_btn));
            wasGPSDisabled = true;
            return;
        } else if (wasGPSDisabled) {
            // Once no problem remains, the problem notification is replaced by standby a single
            // time.
            showStandingByNotification();
            wasGPSDisabled = false;
        }

        if (gpsTracking.getStatus() == GPSTrackingStatus.PAUSED) {
            startListeningTime = 0;
            return;
        }

        long now = SystemClock.elapsedRealtime();
        LogUtils.log(MagicTripService.this, "[startListen] now=" + now + ", startListeningTime=" + startListeningTime);

        // A startListeningTime in the future means a battery-saving pause is in effect.
        if (now < startListeningTime) {
            return;
        }

        // Listening for more than 180 s while saving battery is cut off, and the next listen waits
        // gpsTimeoutMins of the response. With 5 minutes, a cutoff at T delays the next request
        // until T + 300,000 ms.
        if (listening.get() && startListeningTime != 0 && now - startListeningTime > 180_000L && conserveGPSBattery()) {
            stopListen();
            startListeningTime = now + Preferences.getMagicTripResponse(MagicTripService.this).gpsTimeoutMins * 60_000L;
            return;
        }

        if (listening.get()) {
            return;
        }

        startListeningTime = now;
        // Kept only while a trip runs, for stopTrip's silence timeout.
        lastRunningListenTime = trip != null ? now : 0;

        // Either raw GPS updates with this service as the listener, or LocationService's connected
        // updates through a callback kept in mLocationCallback for removal. Interval and distance
        // are both zero.
        if (LocationService.isGPSRequired(this)) {
            LocationService.requestGPSUpdates(this, 0L, 0, this, listening);
        } else {
            LocationService.connectAndRequestUpdates(this, 0, 0,
                    mLocationCallback = new LocationService.LocationResultCallback(this), listening);
        }

        LogUtils.log(MagicTripService.this, "[startListen] done");
    }

    private void stopListen() {
        LogUtils.log(MagicTripService.this, "[stopListen] listening=" + listening + ", status=" + (gpsTracking == null ? null : gpsTracking.getStatus()));
        // Must take the same branch as startListen: GPS mode removes this listener, otherwise the
        // stored callback.
        if (LocationService.isGPSRequired(this)) {
            LocationService.removeGPSUpdates(this, this, listening);
        } else {
            LocationService.removeUpdates(this, mLocationCallback, listening);
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {
    }

    @Override
    public void onProviderDisabled(String s) {
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }

    /**
     * Core movement detector. A fix counts only while listening and not paused, within the
     * accuracy limit, and with a time different from the last fix. It then drops implausible
     * fixes, judges movement from three points and moves prevLocation2 and prevLocation forward.
     */
    @Override
    public synchronized void onLocationChanged(android.location.Location loc) {
        LogUtils.log(this, "MagicTripService.onLocationChanged=" + loc);
        if (loc == null) return;


        // setLocation hands the raw fix to tracking and returns the GPSLocation that all the
        // checks below use.
        GPSLocation curLocation = gpsTracking.setLocation(loc);
        MagicTripResponse response = Preferences.getMagicTripResponse(MagicTripService.this);

        // abs keeps the gap positive even for out-of-order fixes. Zero means the same timestamp,
        // and such a fix is ignored.
        long msSincePrev = Math.abs(curLocation.getMillisSince(state.prevLocation));

        // Accept less accurate fixes while idle or stopping, unless the response is Quick or on Android 8.0
        int gpsAccuracyMeters = ((trip == null || state.stoppingLocation != null) && response != MagicTripResponse.Quick)
                && Build.VERSION.SDK_INT != 26 ? 70 : 40;
        // A fix with 55 m accuracy passes while idle, where the limit is 70, but is ignored during
        // a trip with no pending stop, where the limit is 40.
        if (listening.get() && gpsTracking.getStatus() != GPSTrackingStatus.PAUSED && !(curLocation.getAccuracy() > gpsAccuracyMeters) && msSincePrev != 0) {
            // While idle or saving battery, each accepted fix ends listening; startListen requests
            // again on a later window.
            if (trip == null || conserveGPSBattery()) {
                stopListen();
            }
            // Drop fixes that imply an impossible speed
            if (state.prevLocation != null && curLocation != null) {
                // Meters per millisecond times 1000 gives m/s, and 2.2369363 turns that into mph.
                // 500 m in 10,000 ms is 50 m/s, about 112 mph, and is kept; 600 m is about 134 mph
                // and is dropped without becoming prevLocation.
                double currentSpeedMph = curLocation.distanceTo(state.prevLocation) * 2.2369363f * 1000f / msSincePrev;
                if (currentSpeedMph > 120) { // Real car can not drive faster than 120 miles / hour
                    LogUtils.log(this, "Ignore location = " + curLocation + ", speed(%lf) > 120/mph" + currentSpeedMph);
                    return;
                }
            }

            if (state.prevLocation != null && state.prevLocation2 != null) {

                // Drop fixes whose speed between points is too high
                float thresholdSpeed = 44.704f; // 100 mph, unit m/s
                float spd1 = state.prevLocation.getSpeedBetween(state.prevLocation2);
                float spd2 = curLocation.getSpeedBetween(state.prevLocation);
                float spd3 = curLocation.getSpeedBetween(state.prevLocation2);
                if (trip == null && Build.VERSION.SDK_INT == 26){
                    // While idle on API 26, the limit drops to 30 mph.
                    thresholdSpeed = 13.4112f; // 30 mph, unit m/s
                }
                // A too-fast leg shifts the points without a movement decision. The suspect fix
                // still becomes prevLocation and is tested against the next one.
                if (spd1 > thresholdSpeed || spd2 > thresholdSpeed || spd3 > thresholdSpeed) {
                    LogUtils.log(this, "spd1=" + spd1 + ", spd2=" + spd2 + ", spd3=" + spd3 + " is over " + thresholdSpeed +
                            ", loc1=" + state.prevLocation2 + ", loc2=" + state.prevLocation + ", loc3=" + curLocation);
                    state.prevLocation2 = state.prevLocation;
                    state.prevLocation = curLocation;
                    return;
                }

                // On API 26 with the Quick response, a leg longer than 105 s also shifts the
                // points without a movement decision.
                if (Build.VERSION.SDK_INT == 26 && response == MagicTripResponse.Quick){
                    long time1 = curLocation.getMillisSince(state.prevLocation) / 1000;// time unit: s
                    long time2 = state.prevLocation.getMillisSince(state.prevLocation2) / 1000;// time unit: s
                    int threshold = 105; // seconds
                    if (time1 > threshold || time2 > threshold) {
                        LogUtils.log(this, "time1=" + time1 + "or time2=" + time2 + " is over " + threshold);
                        state.prevLocation2 = state.prevLocation;
                        state.prevLocation = curLocation;
                        return;
                    }
                }

                // Holds getSpeedThreshold's value, 3 to 5 mph expressed in m/s.
                float eightMph = getSpeedThreshold();
                boolean movingNow;
                // GPS mode lets one slow leg pass if the two legs together exceed twice the
                // threshold; otherwise both legs must exceed it. With 1.788 m/s, legs of 1.0 and
                // 3.0 pass only in GPS mode, and the direct speed must exceed about 2.53 m/s.
                if (LocationService.isGPSRequired(this)) {
                    movingNow = spd1 + spd2 > 2 * eightMph
                            && spd3 * spd3 > 2 * eightMph * eightMph; // The direct leg must be at least sqrt(2) times the threshold
                } else {
                    movingNow = spd1 > eightMph && spd2 > eightMph
                            && spd3 * spd3 > 2 * eightMph * eightMph; // The direct leg must be at least sqrt(2) times the threshold
                }

                LogUtils.log(this, "[onLocationChanged] prevMoving=" + state.prevMoving + ", moving=" + movingNow
                        + ", spd1=" + spd1 + ", spd2=" + spd2 + ", spd3=" + spd3
                        + ", loc1=" + state.prevLocation2 + ", loc2=" + state.prevLocation + ", loc3=" + curLocation);

                // A rising edge starts the trip at the oldest of the three points, dated by the
                // first of them that is under five minutes old.
                if (!state.prevMoving && movingNow) {
                    boolean wasTripRunning = (trip != null);
                    startTrip(state.prevLocation2, getAppropriateTime(state.prevLocation2, state.prevLocation, curLocation));
                    if (!wasTripRunning) {
                        // A new trip also records the leg between the first two locations
                        updateTrip(state.prevLocation, state.prevLocation2);
                    }
                } else if (state.prevMoving && !movingNow) {
                    // A falling edge records the current fix as the pending stop; stopTrip ends
                    // the trip later.
                    stoppingTrip(curLocation);
                }

                // Detect sharp turn with 3 locs
                float d1 = state.prevLocation.getDistanceApprox(state.prevLocation2);
                float d2 = curLocation.getDistanceApprox(state.prevLocation);
                float d3 = curLocation.getDistanceApprox(state.prevLocation2);
                // Is corner if turn > 90 degrees
                boolean isCorner = (d3 * d3) > (d1 * d1) + (d2 * d2);

                LogUtils.log(this, "d1=" + d1 + ", d2=" + d2 + ", d3=" + d3 + ", moreThan90Degrees=" + isCorner);

                // By the law of cosines, the test holds when the angle at prevLocation between the
                // two legs exceeds 90 degrees; legs of 3 and 4 need d3 above 5. A leg is recorded
                // while moving, on the transition fix, or when this test holds.
                if (state.prevMoving || movingNow || isCorner) {
                    updateTrip(curLocation, state.prevLocation);
                }

                // Updated only after a full three-point check; fixes dropped above leave
                // prevMoving unchanged.
                state.prevMoving = movingNow;
                WidgetProvider.updateAllWidgets(this);

            }

            // Detect if a driving event happened between this prevLocation and location
            drivingEvent = DrivingEvent.detect(this, state.prevLocation, curLocation, drivingEvent);
            if (drivingEvent != null) drivingEvent.trip = trip; // To enable quick jump to trip detail

            // Shifts the three-point window. It also runs with fewer than two earlier fixes, which
            // is how the window fills at first.
            state.prevLocation2 = state.prevLocation;
            state.prevLocation = curLocation; // Persist the location
            state.persist(this, trip); // Persist the location just got
            gpsTracking.persist();
            routeRecorder.persist();
        }
    }

    /**
     * For fixes 7, 4 and 1 minutes old it returns the date of the 4-minute-old one. If all are
     * older than five minutes it returns now.
     */
    private Date getAppropriateTime(GPSLocation... locs) {
        // Find the first timestamp among the locations that is less than 5 mins old
        Date now = new Date();
        for (GPSLocation loc : locs) {
            Date date = loc.getDate();
            if (now.getTime() - date.getTime() < 5 * 60 * 1000) {
                return date;
            }
        }
        return now;
    }

    /**
     * Every call clears the pending stop, so renewed movement cancels stopping even during a trip.
     * A new trip is made only when none runs and tracking is STOPPED. Then the trial check,
     * business hours or an after-hours category decide between a new trip, a trial notice and an
     * after-hours notice.
     */
    private void startTrip(GPSLocation startingLocation, Date startingTime) {
        LogUtils.log(MagicTripService.this, "[startTrip] location=" + startingLocation + ", startTime=" + startingTime
                + ", stoppingLocation=" + state.stoppingLocation + ", trip=" + trip + ", status=" + gpsTracking.getStatus());
        state.stoppingLocation = null;
        if (trip != null) return;
        if (gpsTracking.getStatus() != GPSTrackingStatus.STOPPED) return;

        // A real customer on a paid plan whose executive trial has expired and who has not bought
        // it gets a notice instead of a trip.
        if (Preferences.getPaymentPlan() != PaymentPlan.FREE && Preferences.isRealCustomer(this)
                && Preferences.isTrialExpired(this, BillingProduct.executive_package)
                && !Preferences.isPurchased(this, BillingProduct.executive_package)) {
            showNotification(true, FlavorUtils.getString(this, R.string.magic_service_notify_trial_expired),
                    FlavorUtils.getString(this, R.string.magic_service_notify_trial_expired_txt),
                    FlavorUtils.getNotifyIconExpired(this), 0,
                    ViewUtils.pendingIntentForActivity(this, new Intent(this, MainActivity.class)
                            .putExtra(MainActivity.Page.class.getName(), MainActivity.Page.Account)),
                    R.drawable.ic_account_small, FlavorUtils.getString(this, R.string.magic_service_notify_trial_expired_btn));
            LogUtils.log(MagicTripService.this, "TripLog trial expired");
        } else if (AutoStartSettings.isBusinessHours(this, startingLocation.getTime())
                || AutoStartSettings.getAfterHoursCategory(this) != null) {
            // The previous trip is force-finished first and reloaded if that changed it.
            Trip lastTrip = Trip.lastTrip(this);
            if (lastTrip != null) {
                if (lastTrip.forceFinish(false)) {
                    lastTrip = Trip.lastTrip(this);
                }
            }

            // Create the new trip
            trip = TripEditFragment.initNewTrip(this, startingTime.getTime());
            trip.startTime = startingTime;
            trip.date = startingTime;
            trip.addMethod(TrackingMethod.AM);
            gpsTracking.setStartTime(startingTime);
            gpsTracking.setMetersDriven(0);

            // If the previous trip ended within 2000 m, its destination becomes the start and the
            // gap counts toward distance; ending 800 m away starts the trip at 800 m driven. d
            // stays −1 when there is no earlier destination.
            float d = -1;
            if (lastTrip != null && lastTrip.toLocation != null) {
                d = lastTrip.toLocation.distanceTo(startingLocation);
                if (d < 2000) {
                    trip.fromLocation = lastTrip.toLocation; // Use previous trip's destination as new trip starting point
                    gpsTracking.setMetersDriven(gpsTracking.getMetersDriven() + d);
                } else {
                    trip.fromLocation = com.ralveto.triplog.domain.Location.findOrCreateFrom(this, startingLocation);
                }
            } else {
                trip.fromLocation = com.ralveto.triplog.domain.Location.findOrCreateFrom(this, startingLocation);
            }
            LogUtils.log(this, "distance=" + d + ", lastTrip.toLocation="
                    + (lastTrip == null ? null : lastTrip.toLocation) +
                    ", startingLocation=" + startingLocation);

            if (trip.fromLocation != null) {
                // A category named by the start location becomes the trip's category.
                Category autoStartCategory = Category.findByName(this, trip.fromLocation.categoryName);
                if (autoStartCategory != null) trip.category = autoStartCategory;
            }
            trip.save();

            // Per-trip state is reset here: tollbooth memory, tracking status, route, speed, toll
            // and driving event.
            tollboothTimes = new HashMap<Location, Date>();
            allTollbooths = com.ralveto.triplog.domain.Location.getTollbooths(this);
            gpsTracking.setStatus(GPSTrackingStatus.TRACKING);
            gpsTracking.setStartedByService(MagicTripService.this.getClass());
            routeRecorder.reset();
            gpsTracking.setMetersPerSecond(0f);
            gpsTracking.setToll(0f);
            gpsTracking.setState(null);
            drivingEvent = null;
            LogUtils.log(MagicTripService.this, "[readVinAndDistance] trip=" + trip);
            OBDUtils.readVinAndDistance(this, false, new AutoStartService.StartTripOBDHandler(trip));
            routeRecorder.recordMagicTrip(trip, startingLocation, true);

            mPhoneCallListener.startListener();

            showNotification(true, FlavorUtils.getString(this, R.string.magic_service_notify_started),
                    FlavorUtils.getString(this, R.string.magic_service_notify_tracking_running),
                    FlavorUtils.getNotifyIconStart(this), R.raw.gps_started, quickEditPendingIntention,
                    R.drawable.ic_pen, FlavorUtils.getString(this, R.string.Quick_Edit).toUpperCase());
            LogUtils.log(MagicTripService.this, "trip started: " + trip);
        } else {
            showNotification(false, FlavorUtils.getString(this, R.string.auto_start_service_trip_not_start_head),
                    FlavorUtils.getString(this, R.string.magic_service_notify_after_hours_txt),
                    FlavorUtils.getNotifyIconMagic(this), 0,
                    ViewUtils.pendingIntentForActivity(this, new Intent(this, MainActivity.class)
                            .putExtra(MainActivity.Page.class.getName(), MainActivity.Page.Setting)),
                    R.drawable.ic_settings, FlavorUtils.getString(this, R.string.magic_service_notify_after_hours_btn));
            LogUtils.log(MagicTripService.this, "Trip did not start. After hours activity is set to do not record");
        }
    }

    /**
     * Adds the leg to distance, shows mileage and speed, records the route point and adds tolls.
     * The OBD reading is refreshed on every leg so stopTrip can find a recent one.
     */
    private void updateTrip(GPSLocation curLocation, GPSLocation prevLocation) {
        if (trip == null) return;

        OBDUtils.readVinAndDistance(this, null, new OBDUtils.VinDistanceHandler() {
            @Override
            public void handle(OBDUtils.OBDData data) {
                state.obdData = data;
            }
        });


        setTrackingMetersDriven(trip, curLocation, prevLocation, gpsTracking, stateMileageTracker);

        gpsTracking.setMetersPerSecond(curLocation.getSpeed());
        UnitSystem unitSystem = Preferences.getUnitSystem();
        showNotification(false, FlavorUtils.getString(this, R.string.magic_service_notify_tracking_running),
                getMileageSoFar() + " @ " + unitSystem.getSpeed(curLocation.getSpeed()) + " " + unitSystem.getSpeed(),
                FlavorUtils.getNotifyIconStart(this), 0,
                quickEditPendingIntention, R.drawable.ic_pen, FlavorUtils.getString(this, R.string.Quick_Edit).toUpperCase());

        routeRecorder.recordMagicTrip(trip, curLocation, false);

        // Detect distinct tollbooth routes between 2 points
        com.ralveto.triplog.domain.Location tollbooth = LocationService.findClosestLocation(allTollbooths, curLocation, 0);
        if (tollbooth != null) {
            Date prevTime = tollboothTimes.get(tollbooth);
            if (prevTime == null || System.currentTimeMillis() - prevTime.getTime() > 3 * 60 * 1000/*3 mins*/) {
                gpsTracking.setToll(gpsTracking.getToll() + tollbooth.toll);
                trip.notes = FlavorUtils.getString(this, R.string.magic_service_tollbooth_notes, StringUtils.trimToEmpty(trip.notes), CommonPreferences.currencyString(tollbooth.toll.floatValue()));
            }
            tollboothTimes.put(tollbooth,  new Date());
        }
    }

    /**
     * Legs up to five minutes add distanceToWithSpeed directly. Longer gaps first add the straight
     * distance, then ask LocationUtils for a routed distance in the background and add the
     * difference; 4,000 m straight and 5,200 m routed end at 5,200 m.
     */
    private void setTrackingMetersDriven(Trip trip, GPSLocation curLocation, GPSLocation prevLocation, GPSTracking gpsTracking, StateMileageTracker stateMileageTracker) {
        long millisSincePrevCheck = curLocation.getMillisSince(prevLocation);
        if (millisSincePrevCheck > 300_000L) { // 5 mins
            LogUtils.log(this, "UpdateMetersDrivenExecutor add item");
            float distanceApprox = curLocation.distanceTo(prevLocation);
            gpsTracking.setMetersDriven(gpsTracking.getMetersDriven() + distanceApprox);
            stateMileageTracker.track(trip, curLocation, distanceApprox);
            if (updateMetersDrivenExecutor == null) {
                LogUtils.log(this, "UpdateMetersDrivenExecutor created");
                updateMetersDrivenExecutor = Executors.newFixedThreadPool(1);
            }

            // Correct the straight-line distance with the routed distance in the background
            updateMetersDrivenExecutor.submit(() -> {
                try {
                    Long distanceReal = LocationUtils.findDistanceTime(curLocation.getLatitude(), curLocation.getLongitude(),
                            prevLocation.getLatitude(), prevLocation.getLongitude(), CommonPreferences.distanceAvoidTolls(this)).getItem1();
                    if (updateMetersDrivenExecutor != null) {
                        LogUtils.log(this, "UpdateMetersDrivenExecutor last executor size: " + ((ThreadPoolExecutor) updateMetersDrivenExecutor).getPoolSize());
                    }
                    // The correction is skipped once tracking has stopped or the trip has an end
                    // time. stopTrip's shutdownNow also drops queued work and interrupts running
                    // work.
                    if (distanceReal != null && distanceReal > 0 && gpsTracking.getStatus() != GPSTrackingStatus.STOPPED
                            && trip.endTime == null) {
                        float diff = distanceReal - distanceApprox;
                        LogUtils.log(this, "UpdateMetersDrivenExecutor apply offsets distanceReal: " + distanceReal + "  distanceApprox: " + diff);
                        gpsTracking.setMetersDriven(gpsTracking.getMetersDriven() + diff);
                        stateMileageTracker.track(trip, curLocation, diff);
                    }
                } catch (IOException e) {
                }
            });
        } else {
            float distanceApprox = curLocation.distanceToWithSpeed(prevLocation);
            gpsTracking.setMetersDriven(gpsTracking.getMetersDriven() + distanceApprox);
            stateMileageTracker.track(trip, curLocation, distanceApprox);
        }
    }

    /**
     * With a fix, records it as the pending stop; with null, only refreshes. While a stop is
     * pending, speed is set to zero, and the minutes left are shown when detailed notifications
     * and battery saving both apply.
     */
    private void stoppingTrip(GPSLocation loc) {
        if (trip == null) return; // Only stopping if trip running

        // Show Notification that I'm stopping because no movement detected
        if (loc != null) {
            state.stoppingLocation = loc;
            LogUtils.log(this, "[stoppingTrip] trip=" + trip + ", stoppingLocation=" + state.stoppingLocation);
        }

        if (state.stoppingLocation != null) {
            if (Preferences.getShowMagicTripDetailedNotif(this) && conserveGPSBattery()) {
                // Minutes left are rounded up: a 10-minute timeout and a 3-minute-old stop give 7
                // + 0.5 = 7.5, shown as 8.
                showNotification(false,
                    FlavorUtils.getString(MagicTripService.this, R.string.magic_service_notify_no_movement,
                            Math.round((getTimeOutMillis() - state.stoppingLocation.getAgeMillis()) / (60.0 * 1000) + 0.5d/*round*/)),
                    getMileageSoFar(), FlavorUtils.getNotifyIconPause(MagicTripService.this), 0,
                    quickEditPendingIntention, R.drawable.ic_pen, FlavorUtils.getString(this, R.string.Quick_Edit).toUpperCase());
            }
            // Set speed to 0
            gpsTracking.setMetersPerSecond(0f);
        }
    }

    /**
     * Finishes the running trip once the pending stop is at least the timeout old, or at once when
     * forced, unless tracking is paused. When no stop is pending and battery saving applies, a
     * force or a listening silence longer than the timeout first takes the last fix as the stop.
     */
    private void stopTrip(boolean force) {
        long now = SystemClock.elapsedRealtime();

        // Detect stopping triggered by turning off listen
        if (state.stoppingLocation == null && (force
                || (lastRunningListenTime != 0 && now - lastRunningListenTime > getTimeOutMillis())) && conserveGPSBattery()) {
            state.stoppingLocation = state.prevLocation != null ? state.prevLocation : state.prevLocation2;
        }

        if (trip != null && gpsTracking.getStatus() != GPSTrackingStatus.PAUSED
                && state.stoppingLocation != null && (state.stoppingLocation.getAgeMillis() >= getTimeOutMillis() || force)) { // Run out of time

            LogUtils.log(this, "[stopTrip] forced=" + force + ", trip=" + trip + ", metersDriven=" + gpsTracking.getMetersDriven() +
                    ", stoppingLocation=" + state.stoppingLocation);

            if (updateMetersDrivenExecutor != null) {
                LogUtils.log(this, "UpdateMetersDrivenExecutor stopTrip executor size: " + ((ThreadPoolExecutor) updateMetersDrivenExecutor).getPoolSize());
                updateMetersDrivenExecutor.shutdownNow();
                updateMetersDrivenExecutor = null;
            } else {
                LogUtils.log(this, "UpdateMetersDrivenExecutor stopTrip no executor");
            }

            // trip is cleared before the work below, so stopListen and the later steps run with no
            // trip set. The local copy is the one finished.
            final Trip tmpTrip = trip;
            trip = null;

            // Stop monitoring location to conserve energy
            stopListen();
            // The end time comes from the stop fix, not from now, so the waiting timeout does not
            // count as driving.
            tmpTrip.endTime = state.stoppingLocation.getDate();
            tmpTrip.setMileage(gpsTracking.getMetersDriven());
            LogUtils.log(this, "trip.mileage=" + tmpTrip.getMileage());
            tmpTrip.pointsToPolyline(routeRecorder.getPoints());

            // Apply obd if reading available
            LogUtils.log(this, "apply obdData=" + state.obdData);
            // OBD data is used only if read within 60 s before the stop fix. The odometer is set
            // on the matching vehicle, and meters are zeroed when the rounded GPS mileage
            // disagrees with the odometer difference.
            if (state.obdData != null && state.stoppingLocation.getDate().getTime() - state.obdData.timestamp < 60_000L) {
                LogUtils.log(this, "apply obd, stoppingLocation.getTime() - obdData.timestamp=" + (state.stoppingLocation.getTime() - state.obdData.timestamp));
                for (Vehicle vehicle : Vehicle.getAllActiveVehicles(this)) {
                    if (state.obdData.vin.equals(vehicle.vin)) { // Only apply the reading to the vehicle it came from
                        Integer currentOdometer = vehicle.getCurrentOBDOdometer(null, state.obdData.distance);
                        if (currentOdometer != null) {
                            tmpTrip.vehicle = vehicle;
                            tmpTrip.endOdometer = currentOdometer;
                            if (tmpTrip.meters != 0 && tmpTrip.getMileageRounded() != tmpTrip.endOdometer - tmpTrip.startOdometer) {
                                tmpTrip.meters = 0;
                            }
                            LogUtils.log(this, "apply obdData, currentOdometer=" + currentOdometer);
                        }
                    }
                }
            }

            // Set to location
            tmpTrip.toLocation = com.ralveto.triplog.domain.Location.findOrCreateFrom(this, state.prevLocation != null ? state.prevLocation : state.prevLocation2);
            LogUtils.log(this, "trip=" + tmpTrip);

            Category autoStopCategory = null;
            if (tmpTrip.toLocation != null) {
                autoStopCategory = Category.findByName(this, tmpTrip.toLocation.categoryName);
            }

            // With the special switch on, the vehicle's default category wins over the location's

            if ("PREFER_VEHICLE_ACTIVITY".equals(Preferences.getSpecialSwitch(MagicTripService.this)) && tmpTrip.vehicle != null && tmpTrip.vehicle.getDefaultCategory() != null) {
                autoStopCategory = tmpTrip.vehicle.getDefaultCategory();
            }

            // Priority: the location's category, replaced by the vehicle default under the switch,
            // then the first category when still none.
            if (autoStopCategory != null) tmpTrip.category = autoStopCategory;

            if (tmpTrip.category == null) {
                tmpTrip.category = Category.getFirstCategory(this);
            }

            tmpTrip.applyTripRule();
            tmpTrip.toll = gpsTracking.getToll();
            stateMileageTracker.track(tmpTrip, state.stoppingLocation, -1);

            gpsTracking.setMetersPerSecond(0f);
            gpsTracking.setStatus(GPSTrackingStatus.STOPPED);
            gpsTracking.setStartedByService(null);
            lastTripStopTime = now;
            LogUtils.log(this, "[stopTrip] trip stopped, lastTripStopTime=" + lastTripStopTime + ", trip=" + tmpTrip);
            // forceFinish returns true when it canceled the trip. Standby then replaces the
            // stopped notice, and the call listener is stopped with false.
            boolean canceled = tmpTrip.forceFinish(true);
            if (canceled) {
                showStandingByNotification();
            } else {
                String bodyTxt = tmpTrip.toLocation == null ? tmpTrip.toNotifText()
                        : FlavorUtils.getString(MagicTripService.this, R.string.magic_service_notify_stopped_txt, tmpTrip.toLocation);
                showNotification(true, FlavorUtils.getString(this, R.string.magic_service_notify_stopped), bodyTxt,
                        FlavorUtils.getNotifyIconStop(this), R.raw.gps_stopped,
                        ViewUtils.pendingIntentForActivity(this, new Intent(this, MainActivity.class)
                                .putExtra(MainActivity.Page.class.getName(), MainActivity.Page.TripEdit)
                                .putExtra("EXTRA_SHOW_TRIP_ID", tmpTrip.getId().longValue())
                                .putExtra("EXTRA_STOP_TRIP", true)),
                        R.drawable.ic_pen, FlavorUtils.getString(this, R.string.magic_service_notify_stopped_btn));
            }

            mPhoneCallListener.stopListener(!canceled);
            WidgetProvider.updateAllWidgets(this);
        }

    }

    @Override
    public void onDestroy() {
        CrashLogger.log(this, "onDestroy()");
        VelApplication app = VelApplication.getApp(this);
        // A rejected duplicate returns here, so it cannot stop the registered instance's trip or
        // release its resources.
        if (app == null || app.magicTripService != this) return; // Only the active instance cleans up
        if (wakeupTimer != null) wakeupTimer.removeCallbacks(wakeupTask);
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensorManager.unregisterListener(this);
        // The flag is set true before stopListen, which passes it to LocationService's removal
        // calls.
        listening.set(true);
        stopListen();
        stopTrip(true);
        VelApplication.keepWakeOff(wakeLocks);
        wakeLocks = null;
        app.magicTripService = null;

        stopForeground(true);
        TimeTickReceiver.unregister(this);
        CrashLogger.log(this, "onDestroy done");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Persist state in case the process is killed
        state.persist(this, trip);
        if (gpsTracking != null) gpsTracking.persist();
        if (routeRecorder != null) routeRecorder.persist();
    }

    /**
     * Clears the detection counters and the persisted stop, movement, OBD and pause state so
     * detection starts fresh.
     */
    private void resetAll() {
        // Reset detected driving mode
        routeRecorder.reset();
        goodSecondsInARow = 0;
        timeWindowStart = 0;
        carShakingTime = 0;
        state.stoppingLocation = null;
        state.prevMoving = false;
        state.obdData = null;
        state.autoStartPaused = false;
    }

    private long getTimeWindowMillis() {
        // With tripStoppedIntervalSecs of 60, for example, the window logic runs once a minute
        // while idle.
        return 1000L * (trip == null
                ? Preferences.getMagicTripResponse(MagicTripService.this).tripStoppedIntervalSecs
                : Preferences.getMagicTripResponse(MagicTripService.this).tripRunningIntervalSecs);
    }

    private long getTimeOutMillis() {
        // A 10-minute setting gives 600,000 ms; the long cast makes the multiplication long.
        return 1000 * 60 * (long) Preferences.getAutoStartTimeoutMinutes(MagicTripService.this);
    }

    /**
     * Picks the paused, driver-app or plain standby title. The tap and button resume when paused
     * and pause otherwise.
     */
    private void showStandingByNotification() {
        AutoStartOption autoStartOption = Preferences.getAutoStartOption(this);
        String driverAppName = autoStartOption == AutoStartOption.Apps && mAppUsageInfo != null ?
                AppUsageUtils.getAppNameByPackageName(this, mAppUsageInfo.mPackageName) : null;
        showNotification(false, state.autoStartPaused
                        ? FlavorUtils.getString(this, R.string.magic_service_notify_standing_paused, FlavorUtils.getAppName(), getAutoStartName(autoStartOption))
                        : driverAppName != null
                        ? FlavorUtils.getString(this, R.string.magic_service_notify_standing_driver_app, FlavorUtils.getAppName(), getAutoStartName(autoStartOption), driverAppName)
                        : FlavorUtils.getString(this, R.string.magic_service_notify_standing, FlavorUtils.getAppName(), getAutoStartName(autoStartOption)),
                state.autoStartPaused ? FlavorUtils.getString(this, R.string.magic_service_notify_standing_paused_txt) : getAutoStartContentText(autoStartOption),
                state.autoStartPaused ? FlavorUtils.getNotifyIconPause(this) : FlavorUtils.getNotifyIconMagic(this), 0,
                state.autoStartPaused ? resumePendingIntention : pausePendingIntention,
                state.autoStartPaused ? R.drawable.ic_green_start_small : R.drawable.ic_red_pause_small,
                FlavorUtils.getString(this,
                        state.autoStartPaused ? R.string.magic_service_notify_standing_paused_btn : R.string.magic_service_notify_standing_btn));
    }

    /**
     * Shows nothing unless important or detailed notifications are on, and sound also needs
     * detailed notifications. Each shown notification replaces the one under the MagicTripBase id,
     * cancels General-channel notifications and broadcasts the pause state.
     */
    private void showNotification(boolean important, String head, String txt, int icon, int soundId,
                                  PendingIntent action, int actionIconId, CharSequence actionText) {
        CrashLogger.log(this, "showNotification()--title: " + head);
        if (important || Preferences.getShowMagicTripDetailedNotif(this)) {
            if (soundId > 0 && Preferences.getShowMagicTripDetailedNotif(MagicTripService.this)) {
                AndroidUtils.playSound(this, soundId);
            }
            notifBuilder = new NotificationCompat.Builder(this, NotifyChannel.MagicTrip.getChannelId())
                    .setTicker(FlavorUtils.getString(this, R.string.magic_service_notify_tracking_running).equals(head) ? null : head)
                    .setContentTitle(head)
                    .setContentText(txt)
                    .setSmallIcon(icon)
                    .setWhen(0)
                    .setPriority(Notification.PRIORITY_LOW)
                    .setVisibility(important ? Notification.VISIBILITY_PUBLIC : Notification.VISIBILITY_SECRET)
                    .setContentIntent(action != null ? action : pausePendingIntention)
                    .setGroup(getClass().getName())
                    .setGroupSummary(!FlavorUtils.isMIUI());
            if (actionText != null) {
                if (Preferences.getShowMagicTripDetailedNotif(this)) {
                    notifBuilder.addAction(actionIconId, actionText, action);
                }
                // Identity comparison with the stored intents picks the matching wearable action.
                if (action == quickEditPendingIntention) {
                    ServiceUtils.Companion.quickEditOnWearable(this, notifBuilder, action);
                } else if (action == pausePendingIntention) {
                    notifBuilder.extend(new NotificationCompat.WearableExtender()
                        .addAction(new NotificationCompat.Action.Builder(R.drawable.watch_pause,
                                FlavorUtils.getString(this, R.string.magic_service_notify_pause), action).build()));
                } else if (action == resumePendingIntention) {
                    notifBuilder.extend(new NotificationCompat.WearableExtender()
                            .addAction(new NotificationCompat.Action.Builder(R.drawable.watch_play,
                                    FlavorUtils.getString(this, R.string.magic_service_notify_resume), action).build()));
                }
            }
            ServiceUtils.Companion.notifyCancelByChannel(this, NotifyChannel.General.getChannelId());
            ServiceUtils.Companion.notifySend(this, NotifyId.MagicTripBase.getNotifyId(), notifBuilder.build());
            if (important) {
                ServiceUtils.Companion.notifyWearable(this, notifBuilder);
            }

            Preferences.setMagicTripPaused(this, state.autoStartPaused);
            Intent sendInt = new Intent();
            sendInt.putExtra("paused", state.autoStartPaused);
            sendInt.setAction(MagicTripService.action);
            VersionAdaptUtil.INSTANCE.sendBroadcastToApp(this, sendInt);
        }
    }

    private String getMileageSoFar() {
        UnitSystem unitSystem = Preferences.getUnitSystem();
        return FlavorUtils.getString(MagicTripService.this, R.string.magic_service_notify_no_movement_txt, NumberUtils.toString(unitSystem.getMileage(gpsTracking.getMetersDriven()), 1), unitSystem.getLength());
    }

    /**
     * Maps setting 2 to 3 mph, 10 to 5 mph and anything else to 4 mph, then converts to m/s; 4 mph
     * is 1.788 m/s.
     */
    private float getSpeedThreshold() {
        int minutesRequired = Preferences.getAutoStartSpeedThreshold(this);
        int mph = minutesRequired == 2 ? 3 : minutesRequired == 10 ? 5 : 4;
        return mph * 0.44704f; // meters per second
    }

}
