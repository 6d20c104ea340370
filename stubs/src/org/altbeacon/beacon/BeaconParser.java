// Stand-in for AltBeacon's BeaconParser: keeps the advertisement layout it is given; the
// stand-in manager gets beacons already parsed.
package org.altbeacon.beacon;

public class BeaconParser {

    private String layout;

    public BeaconParser setBeaconLayout(String layout) {
        this.layout = layout;
        return this;
    }

    @Override
    public String toString() {
        return "BeaconParser " + layout;
    }
}
