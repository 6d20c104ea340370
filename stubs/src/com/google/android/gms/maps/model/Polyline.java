// Stand-in for com.google.android.gms.maps.model.Polyline (Google Maps): a line that the map keeps.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Width and points are fixed here; Google Maps polylines also have setWidth, setPoints and remove.
 */
public final class Polyline {
    private final List<LatLng> points;
    private final float width;
    private int color;
    private float zIndex;
    private Object tag;

    public Polyline(PolylineOptions options) {
        points = new ArrayList<>(options.points);
        width = options.width;
        color = options.color;
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }
}
