// Stand-in for AltBeacon's BootstrapNotifier: the application told of region events.
package org.altbeacon.beacon.startup;

import android.content.Context;

import org.altbeacon.beacon.MonitorNotifier;

public interface BootstrapNotifier extends MonitorNotifier {
    Context getApplicationContext();
}
