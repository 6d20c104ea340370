// Stand-in for AltBeacon's RegionBootstrap: monitors the regions for the notifier until disabled.
package org.altbeacon.beacon.startup;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Region;

import java.util.List;

public class RegionBootstrap {

    private final BeaconManager manager;
    private final BootstrapNotifier notifier;

    public RegionBootstrap(BootstrapNotifier notifier, List<Region> regions) {
        this.notifier = notifier;
        manager = BeaconManager.getInstanceForApplication(notifier.getApplicationContext());
        manager.startMonitoring(notifier, regions);
    }

    public void disable() {
        manager.stopMonitoring(notifier);
    }
}
