/*
 * Watches three fixed beacon regions through the AltBeacon library and turns individual beacon
 * sightings into found and lost events. enable configures the shared BeaconManager and creates a
 * RegionBootstrap, which later calls didEnterRegion, didExitRegion and didDetermineStateForRegion.
 * Those callbacks use the manager and context that enable stores, so enable must run first.
 * Entering a region starts ranging, and each ranged beacon inside an entered region is kept in the
 * beacons map with the time it was last seen. updateBeaconStatus writes each new sighting, and
 * each loss through exit or staleness, to the stored beacon record, then sends AutoStartService
 * whether any stored beacon is still inside.
 */
package com.ralveto.triplog.module.autostart;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.SystemClock;

import androidx.core.app.NotificationCompat;

import com.brinedex.triplog.R;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.appshared.util.CrashLogger;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.AuditTrail;
import com.ralveto.triplog.domain.GPSTracking;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.service.NotifyChannel;
import com.ralveto.triplog.util.service.NotifyId;
import com.ralveto.triplog.util.service.ServiceUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.BeaconParser;
import org.altbeacon.beacon.Identifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.startup.BootstrapNotifier;
import org.altbeacon.beacon.startup.RegionBootstrap;

public class BeaconMonitor {
    private static final String TRIP_LOG_BEACON_ID = "E2C56DB5-DFFB-48D2-B060-D0F5A71096E0";
    private static final String RAD_BEACON_ID = "2F234454-CF6D-4A0F-ADF2-F4911BA9FFA6";
    private static final String AVVEL_BEACON_ID = "EBEFD083-70A2-47C8-9837-E7B5634DF524";
    private static final String TRIP_LOG_REGION_ID = "TripLogRegion";
    private static final String RAD_BEACON_REGION_ID = "RadBeaconRegion";
    private static final String AVVEL_BEACON_REGION_ID = "AvvelBeaconRegion";
    public static final int MIN_SUPPORTED_SDK = Build.VERSION_CODES.JELLY_BEAN_MR2;

    // how long we'll stop and start recording beacon iBeacon ads
    private static final long BEACON_BACKGROUND_SCAN_PERIOD = 15000l;
    private static final long BEACON_BACKGROUND_BETWEEN_SCAN_PERIOD = 30000l;

    /**
     * Application context saved by enable and reused by the ranging callbacks, which receive no
     * context of their own.
     */
    private Context context;
    private BeaconManager manager;
    private RegionBootstrap regionBootstrap;
    /**
     * Each beacon currently seen, mapped to the wall-clock millisecond time of its most recent
     * ranging; keys are BeaconDescriptor values, so a repeat sighting only refreshes the time.
     */
    private final HashMap<BeaconDescriptor, Long> beacons = new HashMap<>();
    /**
     * Keyed by a region's first identifier: true after didEnterRegion, false after didExitRegion,
     * and absent for regions never entered, which didRangeBeacon treats like outside.
     */
    private final HashMap<Identifier, Boolean> regionStatus = new HashMap<>();

    /**
     * Builds new Region objects on each call, matching only on the first identifier and leaving
     * the other two null. enable monitors these regions and disable stops ranging in them.
     */
    public static List<Region> getRegions() {
        List<Region> regions = new ArrayList<>();
        regions.add(new Region(TRIP_LOG_REGION_ID, org.altbeacon.beacon.Identifier.parse(TRIP_LOG_BEACON_ID), null, null));
        regions.add(new Region(RAD_BEACON_REGION_ID, org.altbeacon.beacon.Identifier.parse(RAD_BEACON_ID), null, null));
        regions.add(new Region(AVVEL_BEACON_REGION_ID, org.altbeacon.beacon.Identifier.parse(AVVEL_BEACON_ID), null, null));
        return regions;
    }

    /**
     * Every log line from this class gets the "beacon: " prefix here.
     */
    private static void log(Context context, String message) {
        LogUtils.log(context, null, String.format("beacon: %s", message));
    }

    /**
     * Formats message with args first, then passes the result to the prefixing overload.
     */
    private static void log(Context context, String message, Object... args) {
        log(context, String.format(message, args));
    }

    public void enable(Application application, BootstrapNotifier bootstrapNotifier) {
        // A non-null bootstrap means monitoring is already on, so repeated calls do nothing until
        // disable resets it.
        if (regionBootstrap != null) return;
        context = application.getApplicationContext();
        log(context, "enabling beacon monitoring");
        manager = BeaconManager.getInstanceForApplication(application);

        // On O and above, scanning runs in a foreground service that needs a visible notification.
        // The same notification is also recorded as the current GPS notification and written to
        // the audit trail.
        if (AndroidUtils.onOrAbove(Build.VERSION_CODES.O)) {
            Notification notification = buildNotification(context);
            manager.enableForegroundServiceScanning(GPSTracking.setCurrentNotification(notification), NotifyId.AutoStartBase.getNotifyId());
            // disable JobScheduler-based scans in favour of the foreground scanning service
            manager.setEnableScheduledScanJobs(false);
            AuditTrail.addAuditTrail(application, AuditTrail.AuditTrailType.Notification, notification.tickerText + "");

        }

        // Scan periods and parsers are set before the RegionBootstrap below is constructed,
        // because that constructor starts monitoring the regions.
        manager.setBackgroundScanPeriod(BEACON_BACKGROUND_SCAN_PERIOD);
        manager.setBackgroundBetweenScanPeriod(BEACON_BACKGROUND_BETWEEN_SCAN_PERIOD);
        // use the iBeacon layout
        configureBeaconParsers(manager);
        logDebugInfo();
        regionBootstrap = new RegionBootstrap(bootstrapNotifier, getRegions());
    }

    private void logDebugInfo() {
        // Diagnostics are gathered only on Android P; other versions return at once.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.P)
            return;
        // Logs whether a consumer is bound to the manager and the uptime, then each pending job,
        // each process importance and the battery optimisation exemption.
        CrashLogger.log(String.format("BeaconMonitor isAnyConsumerBound: %b elapsedRealtime: %d",
                manager.isAnyConsumerBound(), SystemClock.elapsedRealtime()));
        int count = 0;
        JobScheduler scheduler = (JobScheduler) context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        for (JobInfo ji : scheduler.getAllPendingJobs()) {
            CrashLogger.log(String.format("BeaconMonitor job %d %s", count, ji));
            count++;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> list = manager.getRunningAppProcesses();
        if (list != null)
            for (ActivityManager.RunningAppProcessInfo rp : list) {
                CrashLogger.log(String.format("BeaconMonitor process importance %d", rp.importance));
            }
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        CrashLogger.log(String.format("BeaconMonitor isIgnoringBatteryOptimizations %b",
                pm.isIgnoringBatteryOptimizations(context.getPackageName())));

    }

    private Notification buildNotification(Context ctx) {
        // The group summary flag is turned off on MIUI. setWhen(0) gives the notification a fixed
        // timestamp instead of the build time.
        return new NotificationCompat.Builder(ctx, NotifyChannel.AutoStart.getChannelId())
                .setSmallIcon(FlavorUtils.getNotifyIconBeacon(ctx))
                .setTicker(FlavorUtils.getString(ctx, R.string.auto_start_service_beacon_standing, FlavorUtils.getAppName()))
                .setContentTitle(FlavorUtils.getString(ctx, R.string.auto_start_service_beacon_standing, FlavorUtils.getAppName()))
                .setContentText(FlavorUtils.getString(ctx, R.string.auto_start_service_beacons_listening))
                .setWhen(0)
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setContentIntent(ViewUtils.pendingIntentForActivity(ctx, new Intent(ctx, MainActivity.class)))
                .setGroup(this.getClass().getName())
                .setGroupSummary(!FlavorUtils.isMIUI())
                .build();
    }

    public void disable(Context context) {
        // Mirrors the guard in enable: nothing happens unless monitoring is on.
        if (regionBootstrap == null) return;
        log(context, "disabling beacon monitoring");
        // Range notifiers are removed before ranging stops, so no late ranging callback reaches
        // didRangeBeacon. A RemoteException from stopping is logged, and the bootstrap is still
        // disabled.
        manager.removeAllRangeNotifiers();
        try {
            for (Region region : getRegions())
                manager.stopRangingBeaconsInRegion(region);
        } catch (RemoteException e) {
            log(context, "failed to stop ranging beacons in disable: %s", e);
        }

        regionBootstrap.disable();
        // Clearing the bootstrap lets a later enable call set monitoring up again.
        regionBootstrap = null;
        beacons.clear();
    }

    public void didEnterRegion(Context context, Region region) {
        log(context, "entered region %s", region.getUniqueId());
        // The region has to be marked inside before ranging starts; otherwise didRangeBeacon would
        // ignore its first results.
        regionStatus.put(region.getId1(), true);
        manager.addRangeNotifier(rangeNotifier);
        try {
            manager.startRangingBeaconsInRegion(region);
        } catch (RemoteException e) {
            log(context, "failed to start ranging beacons: %s", e);
        }
    }

    public void didExitRegion(Context context, Region region) {
        log(context, "exited region %s", region.getUniqueId());
        regionStatus.put(region.getId1(), false);

        // The iterator's remove is used so entries can be dropped while the map is traversed. Each
        // removed beacon whose UUID matches the region's first identifier is reported lost.
        for (Iterator<Map.Entry<BeaconDescriptor, Long>> iter = beacons.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry<BeaconDescriptor, Long> entry = iter.next();
            BeaconDescriptor beaconDescriptor = entry.getKey();
            if (beaconDescriptor.getUuid().equals(region.getId1().toUuid())) {
                iter.remove();
                updateBeaconStatus(context, beaconDescriptor, false);
            }
        }
        try {
            manager.stopRangingBeaconsInRegion(region);
        } catch (RemoteException e) {
            log(context, "failed to stop ranging beacons: %s", e);
        }
    }

    /**
     * Only logs the state; inside and outside handling is done by the enter and exit callbacks.
     */
    public void didDetermineStateForRegion(Context context, int state, Region region) {
        log(context, "determined state %s for region %s", getStateString(state), region.getUniqueId());
    }

    /**
     * Shared by every region and added again on each entry. All ranged beacons go through
     * didRangeBeacon one at a time.
     */
    private final RangeNotifier rangeNotifier = new RangeNotifier() {
        @Override
        public void didRangeBeaconsInRegion(Collection<Beacon> collection, Region region) {
            for (Beacon beacon : collection)
                didRangeBeacon(beacon);
        }
    };

    private void didRangeBeacon(Beacon beacon) {
        log(context, "ranged beacon %s", beacon);
        Boolean inRegion = regionStatus.get(beacon.getId1());
        // Ranging results for a region with no status, or one already exited, are dropped before
        // they can create records or change status.
        if (inRegion == null || !inRegion) {
            log(context, "ignoring ranged beacon because outside region %s", beacon);
            return;
        }
        BeaconDescriptor beaconDescriptor = new BeaconDescriptor(beacon);
        autoAddBeacon(beaconDescriptor);
        // Presence is checked before put because put refreshes the timestamp either way. Only a
        // beacon not already in the map triggers a found update.
        boolean existing = beacons.containsKey(beaconDescriptor);
        beacons.put(beaconDescriptor, System.currentTimeMillis());
        if (!existing)
            updateBeaconStatus(context, beaconDescriptor, true);
        // Stale entries are only checked here, when some beacon is ranged.
        removeStaleBeacons();
    }

    /**
     * Check for initial state - if no beacons exist then add this one
     */
    private void autoAddBeacon(BeaconDescriptor beaconDescriptor) {
        // Runs only when no beacon record exists at all, so only the first beacon ranged into an
        // empty table is stored automatically.
        if (com.ralveto.triplog.domain.Beacon.anyExist(context))
            return;
        Vehicle vehicle = null;
        // Vehicle choice: the default vehicle if its id is positive and it loads, otherwise the
        // first active vehicle. If neither exists, null is passed to Beacon.add.
        long vehicleId = Preferences.getDefaultVehicleId(context);
        if (vehicleId > 0)
            vehicle = Vehicle.load(context, Vehicle.class, vehicleId);
        if (vehicle == null) {
            List<Vehicle> vehicles = Vehicle.getAllActiveVehicles(context);
            if (!vehicles.isEmpty())
                vehicle = vehicles.get(0);
        }
        log(context, "automatically creating record for beacon %s", beaconDescriptor);
        com.ralveto.triplog.domain.Beacon.add(context, beaconDescriptor, vehicle);
    }

    private void removeStaleBeacons() {
        for (Iterator<Map.Entry<BeaconDescriptor, Long>> iter = beacons.entrySet().iterator(); iter.hasNext(); ) {
            Map.Entry<BeaconDescriptor, Long> entry = iter.next();
            BeaconDescriptor beaconDescriptor = entry.getKey();
            long timestamp = entry.getValue();
            // With the periods set in enable, the tolerance is 5000 + 30000 + 15000 = 50000 ms. A
            // beacon last seen 51 s ago is removed and reported lost, while one seen 49 s ago is
            // kept.
            long tolerance = 5000 + manager.getBackgroundBetweenScanPeriod() + manager.getBackgroundScanPeriod();
            if (System.currentTimeMillis() - timestamp > tolerance) {
                iter.remove();
                updateBeaconStatus(context, beaconDescriptor, false);
            }
        }
    }

    private void updateBeaconStatus(Context context, BeaconDescriptor beaconDescriptor, boolean found) {
        com.ralveto.triplog.domain.Beacon beacon = com.ralveto.triplog.domain.Beacon.queryByDescriptor(context, beaconDescriptor);
        // Beacons without a stored record are tracked in the map but never update status or notify
        // the service.
        if (beacon == null)
            return;
        com.ralveto.triplog.domain.Beacon.updateStatus(context, beaconDescriptor, found);
        new GPSTracking(context);
        log(context, "updating beacon status for %s inside: %s", beaconDescriptor, found);
        // The extra holds whether any stored beacon is inside, not the found flag of this one
        // beacon. The service therefore gets the overall state, for example still true when one of
        // two beacons is lost.
        Intent intent = new Intent(context, AutoStartService.class)
                .putExtra("EVENT_BEACON_STATUS", com.ralveto.triplog.domain.Beacon.isInsideAny(context));
        ServiceUtils.Companion.startService(context, intent);
    }

    private static String getStateString(int state) {
        // Maps 0 to OUTSIDE and 1 to INSIDE; any other value is logged as its number, for example
        // 2 becomes "2".
        switch (state) {
            case 0:
                return "OUTSIDE";
            case 1:
                return "INSIDE";
            default:
                return Integer.toString(state);
        }
    }


    /**
     * Replaces the default parsers with one for the iBeacon layout.
     */
    public static void configureBeaconParsers(BeaconManager beaconManager) {
        // Clearing first means only the layout added below is parsed, and beacons matching just
        // the default layouts are no longer recognised.
        beaconManager.getBeaconParsers().clear();
        beaconManager.getBeaconParsers().add(new BeaconParser().setBeaconLayout("m:0-3=4c000215,i:4-19,i:20-21,i:22-23,p:24-24"));

    }
}
