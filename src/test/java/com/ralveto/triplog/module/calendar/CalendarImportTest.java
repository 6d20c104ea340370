/*
 * Drives the calendar import screen end to end against a stub server that keeps its state as a
 * JSON file in a temporary folder. Each test first signs up through signedUp. It then rewrites
 * that file with keepEvents to seed the account's calendar events and its per-provider sign-in
 * flag, restarting the server around the edit. The first test follows the sign-in redirect back
 * into the calendar screen, turns an event into a trip, and checks both the local row and the
 * synced record. The second checks which events are listed for this week, last week and a custom
 * range. listed waits for the loading dialog to close before it reads the adapter, so it belongs
 * after every action that fetches events.
 */
package com.ralveto.triplog.module.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralveto.Constants;
import com.ralveto.appshared.web.Sync;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.VelApplication;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.module.location.LocationPlacesTest;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.setup2.AccountRun;
import com.ralveto.triplog.module.trip.ViewFinder;
import com.ralveto.triplog.views.dialog.ProgressDialog;
import com.ralveto.util.DateUtils;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * Calendar events as trips, from the centre button's calendar choice: the chosen calendar is
 * asked for through the service, which answers that nobody signed in to it, so the app opens the
 * service's sign-in page; after the sign-in the browser comes back to the calendar screen, which
 * lists the week's events; an event taken as a trip's destination is written and synced.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class CalendarImportTest {
    /**
     * Used for registration, for the self attendee and organizer entries, and as the key into the
     * server's accounts map; keepEvents looks the account up by it, so all uses must agree.
     */
    private static final String EMAIL = "kim@fleet.example";

    /**
     * A new folder per test, so each test's server state file starts from its own sign-up.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * The server is static and shared; signedUp and keepEvents start and restart it within tests,
     * and it is stopped only once the class is done.
     */
    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    /** Wednesday of this week at the hour, inside the app's "This week" range in any locale. */
    private static long thisWeek(int hour, int weeksBack) {
        Calendar c = Calendar.getInstance();
        // Weeks are subtracted before the day is moved to Wednesday, which lies mid-week whether
        // the locale's week starts on Sunday or Monday. For example, weeksBack 1 and hour 9 give
        // the previous week's Wednesday at 09:00:00.000.
        c.add(Calendar.WEEK_OF_YEAR, -weeksBack);
        c.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
        c.set(Calendar.HOUR_OF_DAY, hour);
        c.set(Calendar.MINUTE, 0);
        // Seconds and milliseconds are zeroed so the exact value can be compared with trip times
        // and synced fields.
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    private static JsonObject attendee(String name, String email, boolean self, String response) {
        JsonObject a = new JsonObject();
        a.addProperty("displayName", name);
        a.addProperty("email", email);
        a.addProperty("self", self);
        a.addProperty("responseStatus", response);
        return a;
    }

    private static JsonObject time(long ms) {
        // Nests epoch milliseconds under dateTime.value, the shape that an event's start and end
        // take here.
        JsonObject value = new JsonObject(), t = new JsonObject();
        value.addProperty("value", ms);
        t.add("dateTime", value);
        return t;
    }

    /** A Google event of an hour, as the Google calendar gives it; no attendees means the user's own. */
    private static JsonObject event(String summary, long start, String location, JsonObject... attendees) {
        JsonObject e = new JsonObject();
        e.addProperty("summary", summary);
        // The description carries HTML markup; the first test expects only its text, "Bring the
        // slides", in the trip notes.
        e.addProperty("description", "<b>Bring</b> the slides");
        e.addProperty("location", location);
        e.addProperty("htmlLink", "https://calendar.example/event/" + summary.replace(' ', '-'));
        e.add("start", time(start));
        // The end is one hour (3600000 ms) after the start, which is the value the first test
        // expects in trip.date.
        e.add("end", time(start + 3600000));
        // With attendees there is no organizer. Without them, the account is the self organizer,
        // which the second test's "Dentist" event shows is enough for the event to be listed.
        if (attendees.length > 0) {
            JsonArray list = new JsonArray();
            for (JsonObject a : attendees) list.add(a);
            e.add("attendees", list);
        } else {
            e.add("organizer", attendee("Kim", EMAIL, true, "accepted"));
        }
        return e;
    }

    /** The account's Google events, kept by the stand-in as the calendar holds them (and its sign-in, when signedIn). */
    private static void keepEvents(File dir, boolean signedIn, JsonObject... events) throws Exception {
        // The server is stopped while its state file is edited and started again at the end, so it
        // serves the rewritten events.
        StubServer.stop();
        File f = new File(dir, "state.json");
        JsonObject st = JsonParser.parseString(Files.readString(f.toPath())).getAsJsonObject();
        // The account must already exist in the file, so signedUp has to run first; otherwise a
        // lookup here returns null and the call throws.
        JsonObject settings = st.getAsJsonObject("accounts").getAsJsonObject(EMAIL).getAsJsonObject("settings");
        JsonArray list = new JsonArray();
        for (JsonObject e : events) list.add(e);
        JsonObject byProvider = new JsonObject(), signIn = new JsonObject();
        byProvider.add("google", list);
        settings.add("calendarEvents", byProvider);
        // When signedIn is false, signIn stays empty, so calendarSignedIn is always replaced and
        // never keeps an earlier true flag.
        if (signedIn) signIn.addProperty("google", true);
        settings.add("calendarSignedIn", signIn);
        Files.writeString(f.toPath(), st.toString());
        StubServer.start(443, dir);
    }

    /** The stand-in keeping its state in a folder, and the user signed up with a car and a trip. */
    private File signedUp() throws Exception {
        File dir = folder.newFolder("stubserver");
        // The server starts on the folder before registration, so the account and its records are
        // written to that folder's state file.
        StubServer.start(443, dir);
        AccountRun.register(EMAIL, "secret1");
        AccountRun.login(EMAIL, "secret1");
        AccountRun.savedTrip("Car", 100, 110);
        return dir;
    }

    /** The events the screen lists, by title, once it has asked the service. */
    private static List<String> listed(ExportFromCalendarToTripActivity screen) throws InterruptedException {
        // The first idle lets the screen begin its fetch. The wait then polls until no progress
        // dialog is showing, and the loop flattens every group's children into titles in adapter
        // order.
        ExpandableListView list = screen.findViewById(R.id.ev_calendar_data);
        shadowOf(Looper.getMainLooper()).idle();
        AccountRun.waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
        List<String> out = new ArrayList<>();
        ExpandableListAdapter a = list.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) out.add(((CalendarData) a.getChild(g, c)).getSummary());
        }
        return out;
    }

    @Test
    public void calendarEventBecomesATripAfterTheCalendarSignIn() throws Exception {
        File dir = signedUp();
        // The place's address matches the event's location string, and the test later expects this
        // place as the trip's destination.
        Location cafe = LocationPlacesTest.place("Harbor Cafe", "5 Bay St", 32.0, -97.0);
        // Syncs the place first, so it has a server id for the toLocation check on the synced
        // trip.
        Sync.sync(AccountRun.app());
        long start = thisWeek(10, 0);
        // Not signed in, so the server reports that the account has not signed in to the calendar
        // and the app turns to the browser.
        keepEvents(dir, false, event("Quarterly review", start, "5 Bay St",
                attendee("Kim", EMAIL, true, "accepted"), attendee("Dora Lane", "dora@client.example", false, "accepted")));

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The centre button opens a dialog whose calendar choice starts the picker screen, which
        // the test then builds from the recorded intent.
        main.findViewById(R.id.imgb_bottom_center_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_trip_start_calendar).performClick();
        Intent opened = AccountRun.startedActivity(ExportFromCalendarToTripActivity.class);
        assertNotNull(opened);
        ExportFromCalendarToTripActivity picker = Robolectric.buildActivity(ExportFromCalendarToTripActivity.class, opened).setup().get();
        picker.findViewById(R.id.img_calendar_select_google).performClick();

        // not signed in: the calendar's sign-in page opens in the browser, and no default calendar is kept
        Intent[] browser = new Intent[1];
        // Each poll drains every started activity and keeps the last VIEW intent; other started
        // activities are skipped.
        AccountRun.waitFor(() -> {
            Intent i;
            while ((i = shadowOf(AccountRun.app()).getNextStartedActivity()) != null) {
                if (Intent.ACTION_VIEW.equals(i.getAction())) browser[0] = i;
            }
            return browser[0] != null;
        });
        assertNotNull(browser[0]);
        assertTrue(browser[0].getDataString(), browser[0].getDataString().contains("/web/calendar/authorize/google?email=" + EMAIL));
        // No default calendar is stored while sign-in is pending; after the return it reads 1, the
        // value the second test presets.
        assertEquals(-1, Preferences.getDefaultCalendarType(picker));

        // the browser signs in and follows the page's way back into the app
        HttpURLConnection page = (HttpURLConnection) new URL(browser[0].getDataString()).openConnection();
        // Redirects are not followed, so the 302's Location header, the app's way back, can be
        // read directly.
        page.setInstanceFollowRedirects(false);
        assertEquals(302, page.getResponseCode());
        Intent back = new Intent(Intent.ACTION_VIEW, Uri.parse(page.getHeaderField("Location"))).addCategory(Intent.CATEGORY_BROWSABLE);
        // Resolution goes through the manifest's intent filters, which proves the return link
        // opens the calendar screen. The intent is then made explicit with that class before the
        // activity is built.
        ResolveInfo handler = AccountRun.app().getPackageManager().resolveActivity(back, 0);
        assertEquals(ExportFromCalendarToTripActivity.class.getName(), handler.activityInfo.name);
        back.setClassName(AccountRun.app(), handler.activityInfo.name);
        ExportFromCalendarToTripActivity calendar = Robolectric.buildActivity(ExportFromCalendarToTripActivity.class, back).setup().get();
        assertEquals(Arrays.asList("Quarterly review"), listed(calendar));
        assertEquals(1, Preferences.getDefaultCalendarType(calendar));
        assertEquals(calendar.getString(R.string.calendar_data_sync_to, EMAIL), ((TextView) calendar.findViewById(R.id.tv_calendar_email)).getText().toString());

        // the event as the trip's destination: the editor opens filled in, and Save writes the trip
        ViewFinder.click(ViewFinder.find(calendar.getWindow().getDecorView(), v -> v.getId() == R.id.btn_calendar_end && v.isShown()));
        ShadowActivity.IntentForResult edit = shadowOf(calendar).getNextStartedActivityForResult();
        assertEquals(MainActivity.class.getName(), edit.intent.getComponent().getClassName());
        MainActivity editor = Robolectric.buildActivity(MainActivity.class, edit.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        editor.findViewById(R.id.tv_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.isFinishing());
        // The editor finishes with the result code the calendar screen expects back from a trip
        // edit.
        assertEquals(ExportFromCalendarToTripActivity.EDIT_TRIP_RESULT_CODE, shadowOf(editor).getResultCode());
        ((VelApplication) AccountRun.app()).backgroundSync(() -> null).get();

        // The newest row by Id is the trip just saved from the event, not the one created at
        // sign-up.
        Trip trip = Trip.querySingle(AccountRun.app(), Trip.class, null, null, "Id DESC");
        // The event's end, start + 3600000, is expected in trip.date and its start in endTime;
        // fromLocation stays null because the event only gives a destination.
        assertEquals(new Date(start + 3600000), trip.date);
        assertEquals(new Date(start), trip.endTime);
        assertEquals(cafe, trip.toLocation);
        assertNull(trip.fromLocation);
        // The notes hold the summary, a guest line for the one non-self attendee, and the
        // description with its tags removed.
        assertEquals("Quarterly review\n" + calendar.getString(R.string.trip_edit_guest, "Dora Lane <dora@client.example>") + "\nBring the slides", trip.notes);
        JsonObject synced = null;
        // Scans every synced trip record for notes that start with the summary; the sign-up trip
        // may have null notes, hence the null check.
        for (var r : JsonParser.parseString(StubServer.kept()).getAsJsonObject().getAsJsonObject("accounts").getAsJsonObject(EMAIL)
                .getAsJsonObject("records").getAsJsonObject("trips").entrySet()) {
            JsonObject data = r.getValue().getAsJsonObject().getAsJsonObject("data");
            if (data.has("notes") && !data.get("notes").isJsonNull() && data.get("notes").getAsString().startsWith("Quarterly review")) synced = data;
        }
        assertNotNull(synced);
        assertEquals(start, synced.get("endTime").getAsLong());
        // The place is reloaded from the database to read the server id it received on sync.
        assertEquals((long) Location.load(AccountRun.app(), Location.class, cafe.getId()).serverId, synced.get("toLocation").getAsLong());

        // the same event again: the logged trip to it, which has no start place or time, is named; Cancel adds nothing, Add anyway edits the event
        int trips = Trip.query(AccountRun.app(), Trip.class).size();
        // Built from the logged trip: its date, an empty start time, its end time, an empty start
        // place, and the address. The empty parts reflect that the trip has no start place or
        // time.
        String question = calendar.getString(R.string.calendar_data_adapter_start_edit_title,
                DateFormat.format(Constants.SHORT_DATE_FORMAT, trip.date), "", DateUtils.format(Constants.SHORT_TIME_FORMAT, trip.endTime), "", "5 Bay St");
        // Each tap of the end button asks the question again, because a trip to this event now
        // exists; the first pass answers Cancel, the second Add anyway.
        for (int answer : new int[]{R.string.Cancel, R.string.calendar_data_adapter_continue_add}) {
            ViewFinder.click(ViewFinder.find(calendar.getWindow().getDecorView(), v -> v.getId() == R.id.btn_calendar_end && v.isShown()));
            View asked = ShadowDialog.getLatestDialog().getWindow().getDecorView();
            assertNotNull(question, ViewFinder.withText(asked, question));
            ViewFinder.clickText(asked, calendar.getString(answer));
        }
        List<Intent> editors = new ArrayList<>();
        // Drains every started-for-result intent and keeps those addressed to the main screen;
        // exactly one shows that Cancel opened no editor.
        for (ShadowActivity.IntentForResult i; (i = shadowOf(calendar).getNextStartedActivityForResult()) != null; ) {
            if (new ComponentName(calendar, MainActivity.class).equals(i.intent.getComponent())) editors.add(i.intent);
        }
        assertEquals(1, editors.size());
        assertEquals(MainActivity.Page.TripEdit, editors.get(0).getSerializableExtra(MainActivity.Page.class.getName()));
        assertEquals("Quarterly review", ((CalendarData) editors.get(0).getSerializableExtra(CalendarData.class.getName())).getSummary());
        // The trip count is unchanged: Add anyway only opens the editor, and nothing is saved.
        assertEquals(trips, Trip.query(AccountRun.app(), Trip.class).size());
    }

    @Test
    public void calendarListsTheUsersOwnEventsOfTheChosenWeek() throws Exception {
        File dir = signedUp();
        JsonObject guest = attendee("Dora Lane", "dora@client.example", false, "accepted");
        // Signed in already, so the screen loads events at once. Accepted self: listed. Declined
        // self: dropped. Guest-only without self: dropped. No attendees (self organizer): listed.
        // Tentative last week: only under last week.
        keepEvents(dir, true,
                event("Site visit", thisWeek(9, 0), "", attendee("Kim", EMAIL, true, "accepted"), guest),
                event("Board call", thisWeek(11, 0), "", attendee("Kim", EMAIL, true, "declined"), guest),
                event("Team lunch", thisWeek(12, 0), "", guest),
                event("Dentist", thisWeek(15, 0), ""),
                event("Workshop", thisWeek(9, 1), "", attendee("Kim", EMAIL, true, "tentative")));
        // Preset so the screen opens on this calendar without going through the picker.
        Preferences.setDefaultCalendarType(AccountRun.app(), 1);

        ExportFromCalendarToTripActivity calendar = Robolectric.buildActivity(ExportFromCalendarToTripActivity.class).setup().get();
        // declined events and those the user isn't asked to drop out; the self attendee is no guest
        assertEquals(Arrays.asList("Site visit", "Dentist"), listed(calendar));
        // The guest line names only the non-self attendee.
        assertNotNull(ViewFinder.withText(calendar.getWindow().getDecorView(), calendar.getString(R.string.calendar_data_adapter_Guest, "Dora Lane<dora@client.example>")));

        calendar.findViewById(R.id.tv_calendar_date).performClick();
        // Choosing last week refetches; "Workshop" is listed, so a tentative answer still counts
        // as attending.
        ViewFinder.clickText(shadowOf(AccountRun.app()).getLatestPopupWindow().getContentView(), calendar.getString(R.string.calendar_data_last_week));
        assertEquals(Arrays.asList("Workshop"), listed(calendar));

        // a range of the user's own days holds when the calendar is chosen again
        calendar.findViewById(R.id.tv_calendar_date).performClick();
        ViewFinder.clickText(shadowOf(AccountRun.app()).getLatestPopupWindow().getContentView(), calendar.getString(R.string.calendar_data_any_date_range));
        Dialog range = ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(thisWeek(9, 1));
        // Start and end are both set to last week's Wednesday through the date pickers; idle lets
        // each picker's callback update the range dialog.
        for (int id : new int[]{R.id.tv_dialog_start_date, R.id.tv_dialog_end_date}) {
            range.findViewById(id).performClick();
            DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
            picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        range.findViewById(R.id.tv_dialog_ok).performClick();
        assertEquals(Arrays.asList("Workshop"), listed(calendar));
        // Choosing the calendar type again refetches but keeps the custom range, so the same
        // single event is listed.
        calendar.findViewById(R.id.img_calendar_type).performClick();
        ViewFinder.clickText(shadowOf(AccountRun.app()).getLatestPopupWindow().getContentView(), calendar.getString(R.string.calendar_data_google_calendar));
        assertEquals(Arrays.asList("Workshop"), listed(calendar));
    }
}
