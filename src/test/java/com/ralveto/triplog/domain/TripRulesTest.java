/*
 * Runs trip rules against the app's database under Robolectric. Helpers save vehicles, trips,
 * locations and rules with saveWithoutSync, and stored() rereads a trip so checks see what was
 * written rather than the object in hand. The tests shift later odometers after an edit, merge a
 * trip into the next one, split a GPS route at a long stop, and pick a category from TripRule
 * rows.
 */
package com.ralveto.triplog.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralveto.appshared.activeandroid.ActiveRecordBase;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules trips rest on, on the app's own database: later odometers shift after an edit, a
 * trip merges into the next one, a stop splits a route, and trip rules pick a category.
 */
@RunWith(RobolectricTestRunner.class)
public class TripRulesTest {
    /**
     * Milliseconds in a day and in a minute.
     */
    private static final long DAY = 24 * 3600 * 1000L, MIN = 60 * 1000L;

    private Context context;
    private Vehicle car;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        car = vehicle("Car");
    }

    private Vehicle vehicle(String model) {
        Vehicle v = new Vehicle(context);
        v.model = model;
        v.saveWithoutSync();
        return v;
    }

    private Trip trip(Vehicle v, long date, int start, int end) {
        Trip t = new Trip(context);
        t.vehicle = v;
        t.date = new Date(date);
        t.startOdometer = start;
        t.endOdometer = end;
        t.saveWithoutSync();
        return t;
    }

    /** The trip as its row now stands. */
    private Trip stored(Trip t) {
        // Passing false is expected to read the row instead of the cached instance, so changes
        // written through other objects show.
        return ActiveRecordBase.load(context, Trip.class, t.getId(), false);
    }

    private Location location(String name) {
        Location l = new Location(context);
        l.name = name;
        l.saveWithoutSync();
        return l;
    }

    private Route route(long time, double lat) {
        Route r = new Route(context);
        r.time = new Date(time);
        r.lat = lat;
        // All routes share one longitude, so only latitude and time differ.
        r.lng = -97.0;
        return r;
    }

    @Test
    public void editedMileageShiftsOnlyLaterTripsOfTheVehicle() {
        long d = 1700000000000L;
        // Three back-to-back trips on car, plus one on another vehicle on b's day.
        Trip a = trip(car, d, 100, 110), b = trip(car, d + DAY, 110, 125), c = trip(car, d + 2 * DAY, 125, 130);
        Trip other = trip(vehicle("Van"), d + DAY, 500, 520);
        assertEquals(15f, b.getMileage(), 0f);

        // Adding 5 after a: a keeps its start of 100, b moves from 110–125 to 115–130, c ends at
        // 135, and the van's trip stays at 500.
        Trip.updateOdometerAfterTrip(context, a, 5);
        assertEquals(100, stored(a).startOdometer);
        assertEquals(115, stored(b).startOdometer);
        assertEquals(130, stored(b).endOdometer);
        assertEquals(135, stored(c).endOdometer);
        assertEquals(500, stored(other).startOdometer);

        // Then -3 after b: c's start goes from 130 to 127 while b itself stays at 115.
        Trip.updateOdometerAfterTrip(context, b, -3);
        assertEquals(127, stored(c).startOdometer);
        assertEquals(115, stored(b).startOdometer);
    }

    @Test
    public void mergeKeepsTheNextTripWithBothDistances() {
        long d = 1700000000000L;
        Location home = location("Home"), office = location("Office"), site = location("Site");
        Trip first = trip(car, d, 100, 110), next = trip(car, d + 2 * 3600 * 1000L, 110, 125);
        first.fromLocation = home;
        first.toLocation = office;
        first.notes = "Drop off";
        first.parking = 2f;
        first.saveWithoutSync();
        next.fromLocation = office;
        next.toLocation = site;
        next.notes = "Meeting";
        next.parking = 3f;
        next.saveWithoutSync();

        // The next trip's row is kept: date, start odometer and from location come from first, end
        // odometer and to location from next, notes are joined with ". ", parking is summed to 5,
        // and first's row is gone.
        assertTrue(first.mergeToNextTrip(false));
        next = stored(next);
        assertEquals(new Date(d), next.date);
        assertEquals(100, next.startOdometer);
        assertEquals(125, next.endOdometer);
        assertEquals(home, next.fromLocation);
        assertEquals(site, next.toLocation);
        assertEquals("Drop off. Meeting", next.notes);
        assertEquals(5f, next.parking, 0f);
        assertEquals(1, ActiveRecordBase.queryTotalCount(context, Trip.class));
    }

    @Test
    public void aLongStopSplitsTheRouteAndAShortOneDoesNot() {
        long t = 1700000000000L;
        List<Route> routes = new ArrayList<>();
        routes.add(route(t, 32.00));
        routes.add(route(t + MIN, 32.01));
        routes.add(route(t + 2 * MIN, 32.02));
        // Two fixes at the same latitude mark the parked stop.
        routes.add(route(t + 3 * MIN, 32.02));   // parked
        routes.add(route(t + 23 * MIN, 32.03));  // leaves 20 minutes later
        routes.add(route(t + 24 * MIN, 32.04));

        // A copy is passed, so routes keeps its contents for the comparisons below.
        List<List<Route>> parts = new Trip(context).splitTripRoutes(context, new ArrayList<>(routes));
        assertEquals(2, parts.size());
        assertEquals(routes.subList(0, 4), parts.get(0));
        // The second part starts at the parking spot, one route interval (300 s) before leaving.
        Route start = parts.get(1).get(0);
        assertEquals(32.02, start.lat, 0);
        // The added start point is dated 300 s before the fix at minute 23, that is minute 18.
        assertEquals(t + 23 * MIN - 300 * 1000L, start.time.getTime());
        assertSame(routes.get(4), parts.get(1).get(1));
        // The added start point plus the last two fixes.
        assertEquals(3, parts.get(1).size());

        // A stop of five minutes is under three route intervals: one part.
        routes.set(4, route(t + 8 * MIN, 32.03));
        routes.set(5, route(t + 9 * MIN, 32.04));
        // The earlier 20-minute gap exceeded three 300 s intervals (900 s); a five-minute gap does
        // not.
        assertEquals(1, new Trip(context).splitTripRoutes(context, new ArrayList<>(routes)).size());
    }

    @Test
    public void tripRulesMatchOneWayTwoWayAndSkipDisabled() {
        Location home = location("Home"), office = location("Office"), site = location("Site");
        Category business = new Category(context), personal = new Category(context);
        business.name = "Business";
        personal.name = "Personal";
        business.saveWithoutSync();
        personal.saveWithoutSync();
        rule(home, office, business, true, false);
        rule(site, home, personal, false, false);
        rule(office, site, business, false, true);

        // Home to office matches the one-way rule but the reverse does not; home to site matches
        // the two-way site–home rule in reverse; the office–site rule is disabled; a trip with no
        // destination matches none.
        assertEquals(business, TripRule.getCategory(context, between(home, office)));
        assertNull(TripRule.getCategory(context, between(office, home)));
        assertEquals(personal, TripRule.getCategory(context, between(home, site)));
        assertNull(TripRule.getCategory(context, between(office, site)));
        assertNull(TripRule.getCategory(context, between(home, null)));

        // The newest matching rule wins.
        rule(home, office, personal, true, false);
        assertEquals(personal, TripRule.getCategory(context, between(home, office)));
    }

    /**
     * Each rule is saved at once, so a later call makes a newer rule.
     */
    private void rule(Location from, Location to, Category category, boolean oneWay, boolean disabled) {
        TripRule r = new TripRule(context);
        r.fromLocation = from;
        r.toLocation = to;
        r.category = category;
        r.oneWayOnly = oneWay;
        r.disabled = disabled;
        r.saveWithoutSync();
    }

    private Trip between(Location from, Location to) {
        // Left unsaved: the category is asked for from the two locations alone.
        Trip t = new Trip(context);
        t.fromLocation = from;
        t.toLocation = to;
        return t;
    }
}
