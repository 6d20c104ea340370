// Stand-in for com.google.android.gms.maps.model.Marker (Google Maps): a marker that the map keeps.
package com.google.android.gms.maps.model;

/**
 * Position and snippet are fixed here; Google Maps markers also have setPosition, setSnippet and
 * remove.
 */
public final class Marker {
    private final LatLng position;
    private BitmapDescriptor icon;
    private float zIndex;
    private String title;
    private final String snippet;
    private Object tag;

    public Marker(MarkerOptions options) {
        position = options.position;
        icon = options.icon;
        zIndex = options.zIndex;
        title = options.title;
        snippet = options.snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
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
