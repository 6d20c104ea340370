// Stand-in for com.google.android.gms.maps.CameraUpdateFactory (Google Maps): bounds are fitted by
// their centre and the zoom at which their larger span fills the map.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {}

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate(from -> new CameraPosition(latLng, zoom));
    }

    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(from -> new CameraPosition(from.target, zoom));
    }

    /**
     * Ignores the padding and the view size; Google Maps fits the bounds into the map view's
     * pixels less the padding.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        double span = Math.max(bounds.northeast.longitude - bounds.southwest.longitude,
                2 * (bounds.northeast.latitude - bounds.southwest.latitude));
        float zoom = span <= 0 ? GoogleMap.MAX_ZOOM : (float) Math.min(GoogleMap.MAX_ZOOM, Math.log(360.0 / span) / Math.log(2));
        return new CameraUpdate(from -> new CameraPosition(bounds.getCenter(), Math.max(0f, zoom)));
    }
}
