// Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory (Google Maps).
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * Needs no initialized Maps SDK, unlike Google Maps.
 */
public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {}

    public static BitmapDescriptor fromBitmap(Bitmap image) {
        return new BitmapDescriptor(image, 0);
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(null, resourceId);
    }
}
