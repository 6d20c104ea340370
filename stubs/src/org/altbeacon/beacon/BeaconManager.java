// Stand-in for AltBeacon's BeaconManager. There is no radio here: a run hands in what the
// scanner would see. handInRegionState tells the monitoring notifiers that a region was entered
// or left; handInBeacons passes ranged beacons to the range notifiers for each ranged region
// that they match. Binding a consumer connects it at once.
package org.altbeacon.beacon;

import android.app.Notification;
import android.content.Context;
import android.os.RemoteException;

import org.altbeacon.beacon.logging.LogManager;
import org.altbeacon.beacon.startup.BootstrapNotifier;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

public class BeaconManager {

    private static final String TAG = "BeaconManager";
    private static BeaconManager instance;

    private final List<BeaconParser> parsers = new CopyOnWriteArrayList<>();
    private final Set<BeaconConsumer> consumers = new CopyOnWriteArraySet<>();
    private final Set<RangeNotifier> rangeNotifiers = new CopyOnWriteArraySet<>();
    private final Set<Region> rangedRegions = new CopyOnWriteArraySet<>();
    private final Map<BootstrapNotifier, List<Region>> monitors = new ConcurrentHashMap<>();
    private long backgroundScanPeriod = 10000;
    private long backgroundBetweenScanPeriod = 300000;

    public static synchronized BeaconManager getInstanceForApplication(Context context) {
        if (instance == null) instance = new BeaconManager();
        return instance;
    }

    public List<BeaconParser> getBeaconParsers() {
        return parsers;
    }

    public void bind(BeaconConsumer consumer) {
        if (consumers.add(consumer)) consumer.onBeaconServiceConnect();
    }

    public void unbind(BeaconConsumer consumer) {
        consumers.remove(consumer);
    }

    public boolean isAnyConsumerBound() {
        return !consumers.isEmpty();
    }

    /** Scanning runs in the app's own foreground service on a device; here it only logs. */
    public void enableForegroundServiceScanning(Notification notification, int notificationId) {
        LogManager.d(TAG, "foreground service scanning with notification %d", notificationId);
    }

    public void setEnableScheduledScanJobs(boolean enabled) {
        LogManager.d(TAG, "scheduled scan jobs %b", enabled);
    }

    public void setBackgroundScanPeriod(long millis) { backgroundScanPeriod = millis; }
    public long getBackgroundScanPeriod() { return backgroundScanPeriod; }
    public void setBackgroundBetweenScanPeriod(long millis) { backgroundBetweenScanPeriod = millis; }
    public long getBackgroundBetweenScanPeriod() { return backgroundBetweenScanPeriod; }

    public void addRangeNotifier(RangeNotifier notifier) {
        rangeNotifiers.add(notifier);
    }

    public void removeAllRangeNotifiers() {
        rangeNotifiers.clear();
    }

    public void startRangingBeaconsInRegion(Region region) throws RemoteException {
        rangedRegions.add(region);
    }

    public void stopRangingBeaconsInRegion(Region region) throws RemoteException {
        rangedRegions.remove(region);
    }

    /** Used by RegionBootstrap. */
    public void startMonitoring(BootstrapNotifier notifier, List<Region> regions) {
        monitors.put(notifier, new ArrayList<>(regions));
    }

    public void stopMonitoring(BootstrapNotifier notifier) {
        monitors.remove(notifier);
    }

    /** The scanner found the region entered (inside) or left. */
    public void handInRegionState(Region region, boolean inside) {
        for (Map.Entry<BootstrapNotifier, List<Region>> e : monitors.entrySet()) {
            if (!e.getValue().contains(region)) continue;
            e.getKey().didDetermineStateForRegion(inside ? MonitorNotifier.INSIDE : MonitorNotifier.OUTSIDE, region);
            if (inside) e.getKey().didEnterRegion(region);
            else e.getKey().didExitRegion(region);
        }
    }

    /** The scanner ranged these beacons. */
    public void handInBeacons(Collection<Beacon> beacons) {
        for (Region region : rangedRegions) {
            List<Beacon> inRegion = new ArrayList<>();
            for (Beacon b : beacons) if (region.matchesBeacon(b)) inRegion.add(b);
            if (inRegion.isEmpty()) continue;
            for (RangeNotifier n : rangeNotifiers) n.didRangeBeaconsInRegion(inRegion, region);
        }
    }
}
