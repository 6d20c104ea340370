// Stand-in for com.google.android.gms.maps.UiSettings (Google Maps): keeps the switches.
package com.google.android.gms.maps;

/**
 * Only these two switches exist, and nothing reads them.
 */
public final class UiSettings {
    private boolean gesturesEnabled = true;
    private boolean mapToolbarEnabled = true;

    UiSettings() {}

    public void setAllGesturesEnabled(boolean enabled) {
        gesturesEnabled = enabled;
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }
}
