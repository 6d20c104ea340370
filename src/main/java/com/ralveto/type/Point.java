/*
 * Represents a coordinate pair rounded to five decimals and gathers helpers around it. valueOf and
 * toString convert to and from comma-separated text. The polyline codec stores x as latitude and y
 * as longitude. getCheckedMeters and getCheckedMetersByPolyline total a route length, the first by
 * querying LocationUtils for distances between checkpoints and the second by scaling straight-line
 * distances.
 */
package com.ralveto.type;

import com.ralveto.util.CollectionUtils;
import com.ralveto.util.LocationUtils;
import com.ralveto.util.NumberUtils;
import com.ralveto.util.StringUtils;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class Point implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;
    public static final long TIME_INTERVAL = 6000;
    private static final int CHECK_STEP = 4000;
    private static final float ACCURACY = (float) 1.1;

    public final double x;

    public final double y;

    public Point(final double x, final double y) {
        // Uses the same 1e5 scale as the polyline codec, so 12.3456789 is stored as 12.34568 and
        // equals compares the rounded values.
        this.x = Math.round(x * 100000.0) / 100000.0;
        this.y = Math.round(y * 100000.0) / 100000.0;
    }

    /**
     * Construct a {@code Point} instance from a String (@see {@link #toString})
     *
     * @return {@code null} for if {@code text} is not in the expected format
     */
    public static Point valueOf(String text) {
        if (text == null) return null;
        final String[] ss = StringUtils.split(text, ',');
        if (ss.length != 2) return null;
        final double x = NumberUtils.toDouble(ss[0], 0);
        final double y = NumberUtils.toDouble(ss[1], 0);
        // An unparseable part becomes 0, and a zero coordinate yields null, so "0,5" is rejected
        // just like malformed text.
        return x == 0 || y == 0 ? null : new Point(x, y);
    }

    /**
     * Converts a {@code Point} instance into a more compact String representation
     * that can be unmarshalled back to a {@code Point} using {@link #valueOf}
     */
    public static String toString(double x, double y) {
        return LocationUtils.format(x) + "," + LocationUtils.format(y);
    }

    public String toString() {
        return toString(x, y);
    }

    public double dX(Point p) {
        return x - p.x;
    }

    public double dY(Point p) {
        return y - p.y;
    }

    public double distanceTo(Point p) {
        return Math.sqrt(dX(p) * dX(p) + dY(p) * dY(p));
    }

    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof Point)) return false;
        final Point p = (Point) o;
        return x == p.x && y == p.y;
    }

    public int hashCode() {
        // Maps -0.0 to 0.0 before hashing, because equals treats them as equal through == while
        // their bit patterns differ.
        final long bx = Double.doubleToLongBits(x == 0 ? 0.0 : x);
        final long by = Double.doubleToLongBits(y == 0 ? 0.0 : y);
        return 31 * (int) (bx ^ (bx >>> 32)) + (int) (by ^ (by >>> 32));
    }

    /**
     * Converts string of chars into points using Google "Encoded Polyline Algorithm Format"
     */
    public static List<Point> decodePolyline(final String encoded) {
        // Input accepted by StringUtils.isEmpty returns null, not an empty list.
        if (StringUtils.isEmpty(encoded)) return null;
        int len = encoded.length();
        final List<Point> points = new ArrayList<Point>();
        int index = 0;
        // Running totals in units of 1e-5, since each encoded value is a delta from the previous
        // point.
        int lat = 0, lng = 0;
        while (index < len) {
            int result = 1;
            int shift = 0;
            int b;
            do {
                // Subtracting 64 and starting result at 1 gives the plain sum of the 5-bit groups:
                // the extra 31 in each continued chunk carries into the next, and the last chunk's
                // -1 cancels it. Input cut off mid-value makes charAt throw
                // StringIndexOutOfBoundsException.
                b = encoded.charAt(index++) - 63 - 1;
                result += b << shift;
                shift += 5;
            } while (b >= 0x1f);
            // Undoes the zigzag sign fold: an odd value is negative, so 3 becomes -2 and 2 becomes
            // 1.
            lat += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            result = 1;
            shift = 0;
            do {
                b = encoded.charAt(index++) - 63 - 1;
                result += b << shift;
                shift += 5;
            } while (b >= 0x1f);
            lng += (result & 1) != 0 ? ~(result >> 1) : (result >> 1);
            points.add(new Point(lat * 1e-5, lng * 1e-5));
        }
        return points;
    }

    public static String encodePolyline(final List<Point> points) {
        if (CollectionUtils.isEmpty(points))
            return null;
        final StringBuilder result = new StringBuilder();
        long lastLat = 0;
        long lastLng = 0;
        for (final Point p : points) {
            // Encodes each point as its change from the previous point, starting from 0, so the
            // first point is written in full.
            long lat = Math.round(p.x * 1e5);
            long lng = Math.round(p.y * 1e5);
            encode(lat - lastLat, result);
            encode(lng - lastLng, result);
            lastLat = lat;
            lastLng = lng;
        }
        return result.toString();
    }

    private static void encode(long v, StringBuilder result) {
        // Zigzag fold: double the value and invert it when negative. Then write 5-bit groups low
        // first, with 0x20 marking continuation and each offset by 63; 1 encodes as 'A' and -1 as
        // '@'.
        long shifted = v << 1;
        if (v < 0)
            shifted = ~shifted;
        while (shifted >= 32) {
            char towrite = (char) ((shifted & 0x1f) | 0x20);
            towrite += 63;
            result.append(Character.toChars(towrite));
            shifted >>= 5;
        }
        shifted += 63;
        result.append(Character.toChars((int) shifted));
    }

    /**
     * Looks up the distance between two points
     */
    public static int queryDistance(final Point p1, final Point p2, final boolean http) throws IOException {
        // Takes item1 of the result as the distance and returns 0 when it is null.
        final Long distance = LocationUtils.findDistanceTime(p1.x, p1.y, p2.x, p2.y, http).getItem1();
        return distance != null ? distance.intValue() : 0;
    }

    /**
     * Calculate sum of distances between lots of points, querying the distance
     * each time the straight-line offset reaches {@link #CHECK_STEP}
     *
     * @return sum of distances between points
     * @throws IOException
     */
    public static int getCheckedMeters(final List<Point> points, final boolean doQuery) throws IOException {
        int result = 0;
        if (points != null && points.size() > 1) {
            Point pLast = points.get(0);
            // offset accumulates straight-line distance since checkpoint pLast; once it reaches
            // CHECK_STEP, the queried distance from pLast to the current point is added.
            float offset = 0;
            for (int i = 1; i < points.size(); i++) {
                offset += LocationUtils.getSimpleDistance(points.get(i - 1).x, points.get(i - 1).y, points.get(i).x, points.get(i).y);
                if (offset >= CHECK_STEP) {
                    final int dist = queryDistance(pLast, points.get(i), doQuery);
                    // The limit is round(4000 * 1.1) = 4400. A leg below it, or any leg before the
                    // last point, is added and resets the checkpoint. At the last point a leg of
                    // 4400 or more is queried again and that answer is added.
                    int offsetStraightDistance = Math.round(CHECK_STEP * ACCURACY);
                    if (dist < offsetStraightDistance) {
                        result += dist;
                        pLast = points.get(i);
                        offset = 0;
                    } else {
                        if (i != points.size() - 1) {
                            result += dist;
                            pLast = points.get(i);
                            offset = 0;
                        } else {
                            result += queryDistance(pLast, points.get(i), doQuery);
                        }
                    }
                } else {
                    // If the last point arrives before offset reaches CHECK_STEP, the remaining
                    // leg from the checkpoint is queried, so the total always runs to the final
                    // point.
                    if (i == points.size() - 1) {
                        result += queryDistance(pLast, points.get(i), doQuery);
                    }
                }
            }
        }
        return result;
    }

    /**
     * Calculate sum of distances between lots of points.
     * <p> This is a simplified version of {@link #getCheckedMeters(List, boolean)}
     *
     * @return sum of distances between points
     */
    public static int getCheckedMetersByPolyline(final List<Point> points) {
        float distance = 0;
        if (points != null && points.size() > 1) {
            for (int i = 1; i < points.size(); i++) {
                distance += LocationUtils.getSimpleDistance(points.get(i - 1).x, points.get(i - 1).y, points.get(i).x, points.get(i).y);
            }
            // Scales the straight-line total by 1.05, so 1000 becomes 1050, without any query.
            return Math.round(distance * 1.05f);
        }
        return 0;
    }
}
