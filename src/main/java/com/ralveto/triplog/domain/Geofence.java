/*
 * Decides whether a GPS fix falls inside a zone. A radius of 0 selects a polygon, which is decoded
 * once from the encoded polygon string and cached. Otherwise the zone is a circle around latitude
 * and longitude.
 */
package com.ralveto.triplog.domain;

import com.ralveto.appshared.util.GPSLocation;
import com.ralveto.util.LocationUtils;

import java.util.List;

import mil.nga.sf.LineString;
import mil.nga.sf.Point;
import mil.nga.sf.Polygon;
import mil.nga.sf.util.GeometryUtils;

//Not to ActiveRecord, just a quick way to make a connection with GPSLocation
public class Geofence {
    public Integer id;
    public String name;
    public float radius;
    public double latitude;
    public double longitude;

    public String polygon;

    Polygon geopolygon = null;
    Point center = null;

    public boolean isInside(GPSLocation gpsLocation) {
        if (radius == 0) {
            // Built only on first use, so changing polygon afterwards has no effect on an instance
            // that has already been tested.
            if (geopolygon == null) {
                geopolygon = new Polygon();
                List<com.ralveto.type.Point> pList = com.ralveto.type.Point.decodePolyline(polygon);
                LineString lineString = new LineString(false, false);
                for (com.ralveto.type.Point p : pList) {
                    lineString.addPoint(new Point(p.x, p.y));
                }
                geopolygon = new Polygon(lineString);
            }
            return GeometryUtils.pointInPolygon(new Point(gpsLocation.getLatitude(), gpsLocation.getLongitude()), geopolygon);
        }

        // The fix's accuracy is subtracted and a margin of 100 is allowed: a distance of 350,
        // accuracy 30 and radius 250 give 70, which counts as inside.
        return LocationUtils.getSimpleDistance(latitude, longitude,
                gpsLocation.getLatitude(), gpsLocation.getLongitude()) - gpsLocation.getAccuracy() - radius < 100;
    }
}
