// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Maps): the image of a
// marker, kept as a bitmap or a resource id.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;
    final int resourceId;

    BitmapDescriptor(Bitmap bitmap, int resourceId) {
        this.bitmap = bitmap;
        this.resourceId = resourceId;
    }
}
