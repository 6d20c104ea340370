/*
 * Drives the trip list's trip and day menus on MainActivity and checks the stored rows after each
 * action: return trip, delete with later odometers shifted down, merge, category and vehicle
 * changes, split at a stop and copying to other days. setUp saves a car and three locations, and
 * trip() builds 20-minute trips on a day of this month. Each test saves its trips, then calls
 * openList before row and menu, which expand every day and find a trip's row through the note
 * icon's tagged Trip. stored re-reads a trip from the database and gives null once it is deleted.
 */
package com.ralveto.triplog.module.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.Constants;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.appwidget.TripUnitPicker;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.domain.Route;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.main.MainActivity;

import java.util.Calendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The trip list's trip and day menus, driven through TripFragment's rows on MainActivity's first
 * page: return trip, merge, delete with later odometers shifting, and category and vehicle changes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h4000dp")
public class TripMenuTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Vehicle car;
    private Location home, office, site;
    private MainActivity main;

    @Before
    public void setUp() {
        // A user email is set before any record is saved.
        Preferences.setUserEmail(app, "driver@fleet.example");
        car = vehicle("Car");
        home = location("Home");
        office = location("Office");
        site = location("Site");
    }

    private Vehicle vehicle(String model) {
        Vehicle v = new Vehicle(app);
        v.model = model;
        v.saveWithoutSync();
        return v;
    }

    private Location location(String name) {
        Location l = new Location(app);
        l.name = name;
        l.saveWithoutSync();
        return l;
    }

    private Category category(String name) {
        Category c = new Category(app);
        c.name = name;
        c.saveWithoutSync();
        return c;
    }

    /** A trip on the given day of this month at the given hour. */
    private Trip trip(int day, int hour, Location from, Location to, int start, int end) {
        // Day and hour of the current month; seconds and milliseconds stay those of the current
        // time.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, day);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        Trip t = new Trip(app);
        t.vehicle = car;
        t.date = t.startTime = c.getTime();
        // Twenty minutes after the start, matching durationMins.
        t.endTime = new java.util.Date(c.getTimeInMillis() + 20 * 60000L);
        t.durationMins = 20;
        t.fromLocation = from;
        t.toLocation = to;
        t.startOdometer = start;
        t.endOdometer = end;
        t.saveWithoutSync();
        return t;
    }

    private Trip stored(Trip t) {
        return ActiveRecordBase.load(app, Trip.class, t.getId(), false);
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void openList() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
    }

    /** The list row that shows the trip. */
    private View row(Trip trip) {
        ExpandableListView list = main.findViewById(R.id.elv_trip_list);
        // the day menu's Expand all
        ViewFinder.find(list, v -> v.getId() == R.id.img_group_item_menu && v.isShown()).performClick();
        idle();
        ViewFinder.clickText(shadowOf(app).getLatestPopupWindow().getContentView(), main.getString(R.string.ExpandAll));
        View found = ViewFinder.find(list, v -> v.getId() == R.id.iv_trip_list_note_icon
                && v.getTag() instanceof Trip && trip.getId().equals(((Trip) v.getTag()).getId()));
        assertNotNull("no row for " + trip, found);
        while (!(found instanceof TripUnitPicker)) found = (View) found.getParent();
        return found;
    }

    private void menu(Trip trip, int item) {
        row(trip).findViewById(R.id.img_trip_menu).performClick();
        idle();
        ViewFinder.clickText(shadowOf(app).getLatestPopupWindow().getContentView(), main.getString(item));
    }

    private void ok() {
        // Confirms with the OK button of the dialog shown last.
        ShadowDialog.getLatestDialog().findViewById(R.id.rtv_ok).performClick();
        idle();
    }

    @Test
    public void returnTripMergeAndDeleteFromTheTripMenu() {
        // Chained odometers 100–110–125–140, two trips on day 1 and one on day 2.
        Trip a = trip(1, 8, home, office, 100, 110);
        Trip b = trip(1, 10, office, site, 110, 125);
        Trip c = trip(2, 9, site, home, 125, 140);
        openList();

        // The return trip of c runs back from home to site, starting at c's end of 140 and
        // covering the same 15.
        menu(c, R.string.mnu_create_return_trip);
        ok();
        Trip back = Trip.lastTrip(app);
        assertEquals(home, back.fromLocation);
        assertEquals(site, back.toLocation);
        assertEquals(140, back.startOdometer);
        assertEquals(155, back.endOdometer);

        // deleting b takes its 15 off every later odometer of the car
        menu(b, R.string.mnu_delete_trip);
        ok();
        ok();
        assertNull(stored(b));
        // 125 − 15 = 110 for c's start, and 155 − 15 = 140 for the return trip's end.
        assertEquals(110, stored(c).startOdometer);
        assertEquals(140, stored(back).endOdometer);

        // a merges into c, the next trip of the car once b is gone; c's row remains, starting at
        // a's 100 and running from a's start to c's end, home to home.
        menu(a, R.string.trip_item_menu_merge);
        ok();
        assertNull(stored(a));
        Trip merged = stored(c);
        assertEquals(100, merged.startOdometer);
        assertEquals(home, merged.fromLocation);
        assertEquals(home, merged.toLocation);
    }

    @Test
    public void categoryAndVehicleChangeFromTheRow() {
        Category business = category("Client"), personal = category("Errand");
        Trip a = trip(1, 8, home, office, 100, 110);
        a.category = business;
        // a starts in the first category so the pick below is a change.
        a.saveWithoutSync();
        Trip b = trip(1, 10, office, home, 110, 125);
        Vehicle van = vehicle("Van");
        // The van's trip is earlier on day 1, at 6, ending at 5002.
        Trip vanTrip = trip(1, 6, site, site, 5000, 5002);
        vanTrip.vehicle = van;
        vanTrip.saveWithoutSync();
        openList();

        row(a).findViewById(R.id.rtv_category).performClick();
        idle();
        // The category popup lists categories by name.
        ViewFinder.clickText(shadowOf(app).getLatestPopupWindow().getContentView(), personal.name);
        assertEquals(personal, stored(a).category);

        // the day's trips move to the van, chained on from its odometer
        row(a).findViewById(R.id.tv_trip_list_vehicle).performClick();
        idle();
        // The vehicle dialog lists vehicles by their toString.
        ViewFinder.clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), van.toString());
        List<Trip> moved = ActiveRecordBase.query(app, Trip.class, null, "vehicle = " + van.getId(), "date");
        // The van trip plus a and b.
        assertEquals(3, moved.size());
        // a starts at the van's 5002 and keeps its 10, ending at 5012; b keeps its 15, ending at
        // 5027.
        assertEquals(5002, stored(a).startOdometer);
        assertEquals(5012, stored(a).endOdometer);
        assertEquals(5027, stored(b).endOdometer);
    }

    private Route route(Trip trip, double lat, long time) {
        // A route point of the trip at the given latitude and time; longitude is fixed at -97.
        Route r = new Route();
        r.setContext(app);
        r.trip = trip;
        r.lat = lat;
        r.lng = -97.0;
        r.time = new java.util.Date(time);
        r.saveWithoutSync();
        return r;
    }

    /** Splits a trip whose car stands 20 minutes halfway; returns the parts, the trip gone. */
    private List<Trip> splitAtAStop(Location from) throws Exception {
        // fixes every 5 minutes, the route interval
        Trip t = trip(3, 8, from, site, 1000, 1010);
        // Route points every 5 minutes (300000 ms) across 30 minutes.
        long start = t.startTime.getTime(), step = 300000L;
        t.endTime = new java.util.Date(start + 6 * step);
        t.durationMins = 30;
        // 16000 m of driving over the three-point polyline.
        t.meters = 16000;
        t.pointsToPolyline(java.util.Arrays.asList(new com.ralveto.type.Point(32.0, -97.0),
                new com.ralveto.type.Point(32.06, -97.0), new com.ralveto.type.Point(32.12, -97.0)));
        t.saveWithoutSync();
        // Points at minutes 0, 5, 25 and 30; the same latitude at 5 and 25 is the 20-minute stand
        // at 32.06.
        route(t, 32.0, start);
        route(t, 32.06, start + step);
        route(t, 32.06, start + 5 * step);
        route(t, 32.12, start + 6 * step);
        openList();

        menu(t, R.string.trip_item_menu_split);
        ok();
        long end = System.currentTimeMillis() + 60000;
        // The split finishes asynchronously; polls for up to 60 s until the original trip is gone.
        while (stored(t) != null && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        assertNull(stored(t));
        List<Trip> parts = ActiveRecordBase.query(app, Trip.class, null, "vehicle = " + car.getId(), "startTime");
        assertEquals(2, parts.size());
        // The first part ends at the first point of the stand, 5 minutes after the start.
        assertEquals(start + step, parts.get(0).endTime.getTime());
        return parts;
    }

    @Test
    public void splitAtAStopFromTheTripMenu() throws Exception {
        Location client = location("Client"); // where the car stands
        // A saved place at the stand's coordinates, which both parts are expected to share.
        client.latitude = 32.06;
        client.longitude = -97.0;
        client.saveWithoutSync();
        List<Trip> parts = splitAtAStop(home);
        Trip first = parts.get(0), second = parts.get(1);
        assertEquals(home, first.fromLocation);
        assertEquals(client, first.toLocation);
        assertEquals(client, second.fromLocation);
        assertEquals(site, second.toLocation);
        // each leg is half of the 16000 m: 5 miles apiece, chained from 1000
        assertEquals(1000, first.startOdometer);
        assertEquals(1005, first.endOdometer);
        assertEquals(1005, second.startOdometer);
        assertEquals(1010, second.endOdometer);
    }

    @Test
    public void splitOfATripWithoutAStartPlace() throws Exception {
        List<Trip> parts = splitAtAStop(null);
        // With no start place, the first part has none either; the second still ends at site.
        assertNull(parts.get(0).fromLocation);
        assertEquals(site, parts.get(1).toLocation);
    }

    @Test
    public void copyToOtherDaysThroughTheCalendar() {
        Trip t = trip(3, 8, home, office, 100, 112);
        openList();

        menu(t, R.string.mnu_copy_trip);
        // days 10 and 11 of this month tapped in the calendar's grid (six weeks from Sunday), then saved
        android.app.Dialog picker = ShadowDialog.getLatestDialog();
        // The month grid of the copy dialog's calendar.
        View month = ViewFinder.find(picker.getWindow().getDecorView(), v -> v instanceof com.haibin.calendarview.BaseView);
        Calendar first = Calendar.getInstance();
        first.set(Calendar.DAY_OF_MONTH, 1);
        for (int day : new int[] {10, 11}) {
            // Cell of the day counted from the Sunday before the 1st; a month starting on Sunday
            // puts day 10 at cell 9, row 1 and column 2.
            int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + day - 1;
            long now = android.os.SystemClock.uptimeMillis();
            month.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP,
                    (cell % 7 + 0.5f) * month.getWidth() / 7f, (cell / 7 + 0.5f) * month.getHeight() / 6f, 0));
        }
        // Saving the chosen days opens a confirmation before anything is copied.
        picker.findViewById(R.id.rtv_date_picker_save).performClick();
        idle();
        // the confirmation's title, and its message bolding "trips of <the trip's date>" whole
        android.app.Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("Copy", ((TextView) confirm.findViewById(R.id.tv_title)).getText().toString());
        Spanned msg = (Spanned) ((TextView) confirm.findViewById(R.id.tv_msg)).getText();
        // Only the first bold span of the message is checked.
        StyleSpan bold = msg.getSpans(0, msg.length(), StyleSpan.class)[0];
        assertEquals("trips of " + Constants.MEDIUM_DATE_FORMAT.format(t.date),
                msg.subSequence(msg.getSpanStart(bold), msg.getSpanEnd(bold)).toString());
        confirm.findViewById(R.id.rtv_confirm).performClick();
        idle();

        List<Trip> trips = ActiveRecordBase.query(app, Trip.class, null, "vehicle = " + car.getId(), "startTime");
        // The original plus two copies, ordered by start time.
        assertEquals(3, trips.size());
        for (int i = 1; i < 3; i++) {
            Trip copy = trips.get(i);
            Calendar c = Calendar.getInstance();
            c.setTime(copy.startTime);
            // i = 1 is day 10 and i = 2 is day 11, both at the original 8 o'clock.
            assertEquals(9 + i, c.get(Calendar.DAY_OF_MONTH));
            assertEquals(8, c.get(Calendar.HOUR_OF_DAY));
            assertEquals(home, copy.fromLocation);
            assertEquals(office, copy.toLocation);
            // each copy runs on from the car's highest odometer
            assertEquals(100 + 12 * i, copy.startOdometer);
            assertEquals(112 + 12 * i, copy.endOdometer);
        }
    }
}
