/*
 * Models a straight segment between two Points in the plane of their x and y values. fromPoints
 * turns n points into n-1 consecutive segments, or an empty list below two. distanceTo measures to
 * the infinite line through the endpoints, while closestPointTo takes perpendicularRoot and then
 * clamps it to the segment.
 */
package com.ralveto.type;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Line {
    public final Point p1;
    public final Point p2;
    /**
     * Computed once; the endpoints must differ, since distanceTo and perpendicularRoot divide by
     * it.
     */
    public final double length;

    public Line(Point p1, Point p2) {
        this.p1 = p1;
        this.p2 = p2;
        this.length = p1.distanceTo(p2);
    }

    public static List<Line> fromPoints(final List<Point> points) {
        if (points == null || points.size() < 2)
            return Collections.emptyList();
        final List<Line> lines = new ArrayList<Line>(points.size() - 1);
        for (int i = 1; i < points.size(); i++) {
            lines.add(new Line(points.get(i - 1), points.get(i)));
        }
        return lines;
    }

    public double distanceTo(Point p0) {
        return Math.abs(p2.dY(p1) * p0.x - p2.dX(p1) * p0.y + p2.x * p1.y - p2.y * p1.x) / length;
    }

    public Point perpendicularRoot(Point p0) {
        // For p1 (0,0), p2 (2,0) and p0 (1,1), t is (0 - 2*1)/4 = -0.5 and the root is (1, 0).
        final double t = (p2.dY(p1) * p0.dX(p1) - p2.dX(p1) * p0.dY(p1)) / (length * length);
        return new Point(p0.x - t * p2.dY(p1), p0.y + t * p2.dX(p1));
    }

    public Point closestPointTo(Point p0) {
        final Point p = perpendicularRoot(p0);
        // clamp to the segment along x, or along y for a vertical line
        if (p1.x != p2.x)
            return (p.x < p1.x && p.x < p2.x) ? (p1.x < p2.x ? p1 : p2) :
                    (p.x > p1.x && p.x > p2.x) ? (p1.x > p2.x ? p1 : p2) :
                            p;
        return (p.y < p1.y && p.y < p2.y) ? (p1.y < p2.y ? p1 : p2) :
                (p.y > p1.y && p.y > p2.y) ? (p1.y > p2.y ? p1 : p2) :
                        p;
    }
}
