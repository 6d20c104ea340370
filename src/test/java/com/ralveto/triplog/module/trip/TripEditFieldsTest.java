/*
 * Drives the trip editor on MainActivity under Robolectric and checks that the day tapped in the
 * calendar, the times set on the time wheels and the custom-field values reach the saved Trip and
 * TripCustomField rows and, after a sync, the stub server's kept records. Each test signs in
 * against the class-wide stub server, seeds rows with saveWithoutSync, builds MainActivity, then
 * clicks and touches views. It runs the main looper after each step, so posted work has finished
 * before the next lookup. turnTo fakes a finger drag on a wheel, and serverRecords reads back what
 * the server kept for one list of an account.
 */
package com.ralveto.triplog.module.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.haibin.calendarview.BaseView;
import com.kevin.wheel.WheelView;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.web.AbstractSyncResponse.SyncStatus;
import com.ralveto.appshared.web.Sync;
import com.ralveto.triplog.VelApplication;
import com.ralveto.triplog.appwidget.TripUnitPicker;
import com.ralveto.triplog.domain.CustomFieldDef;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.TripCustomField;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.customField.CustomFieldActivity;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.MoreMenuTest;
import com.ralveto.triplog.module.setup2.AccountRun;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The trip editor's date and time pickers and a trip custom field: the day tapped in the
 * calendar, the times turned on the wheels and the option picked in CustomFieldActivity are
 * what the saved rows hold and what the sync gives the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class TripEditFieldsTest {
    /**
     * Set up once around the whole class through AccountRun, so all three tests share one stub
     * server and its kept accounts.
     */
    @ClassRule
    public static final ExternalResource server = AccountRun.stubServer();
    private final Application app = AccountRun.app();
    private MainActivity main;

    private static void idle() {
        // Runs every task queued on the paused main looper, so dialogs, fragment changes and work
        // posted by clicks have happened before the next lookup or assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The records of a list that the stand-in keeps for the account. */
    static List<JsonObject> serverRecords(String email, String list) {
        // Parses the server's kept state and walks accounts, then the email, then records; if the
        // account or its records object is missing, getAsJsonObject gives null and the next call
        // throws, failing the test here.
        JsonObject records = JsonParser.parseString(StubServer.kept()).getAsJsonObject().getAsJsonObject("accounts")
                .getAsJsonObject(email).getAsJsonObject("records");
        List<JsonObject> out = new ArrayList<>();
        // A list the account has no records in yet gives an empty result instead of failing.
        if (records.has(list)) {
            for (java.util.Map.Entry<String, JsonElement> e : records.getAsJsonObject(list).entrySet()) {
                // Each entry wraps one record; only its data object is returned, in the order of
                // the JSON keys.
                out.add(e.getValue().getAsJsonObject().getAsJsonObject("data"));
            }
        }
        return out;
    }

    /** Turns the wheel to the item at the index, as a finger drags it (back or on: a wheel that doesn't wrap, such as
     *  a.m./p.m., turns back to its first item). */
    private static void turnTo(WheelView wheel, int index) {
        // Negative when the target is above the current item, which drags the other way; from
        // position 3 to index 7 this is 4 steps.
        int steps = index - wheel.getSelectedItemPosition();
        // Height of one item row: a 300 px wheel showing 5 items gives 60 px a row.
        float row = wheel.getHeight() / (float) wheel.getVisibleItems();
        long now = SystemClock.uptimeMillis();
        // A down at y 0 and an up steps rows higher, with the same event time and no moves
        // between, make the distance the wheel reads as a drag; 4 steps of 60 px put the up at y
        // -240.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 0, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, -steps * row, 0));
    }

    /** Opens the time picker of the field and sets an a.m. time on its wheels. */
    private void pickMorningTime(int field, int hour, int minute) {
        // The click opens the picker dialog; idling lets it show before it is fetched as the
        // latest dialog.
        main.findViewById(field).performClick();
        idle();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The hour wheel's first item is taken as hour 1, so hour 8 is index 7; minutes start at
        // 0, so minute 15 is index 15.
        turnTo(picker.findViewById(R.id.wv_1), hour - 1);
        turnTo(picker.findViewById(R.id.wv_2), minute);
        // Index 0 of the third wheel is the a.m. choice the method relies on.
        turnTo(picker.findViewById(R.id.wv_3), 0);
        // OK applies the wheels to the field and closes the dialog; the idle runs what that posts.
        picker.findViewById(R.id.tv_picker_dialog_ok).performClick();
        idle();
    }

    private static void signIn(String email) throws Exception {
        // Register must come before login, and both use the same fixed password.
        AccountRun.register(email, "secret1");
        AccountRun.login(email, "secret1");
    }

    /** The editor of a new trip, from the centre button's "add", with a distance typed in. */
    private void newTripEditor() {
        // The vehicle is saved locally before the activity is built, so the screen loads with it
        // present.
        Vehicle car = new Vehicle(app);
        car.model = "Car";
        car.saveWithoutSync();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // The centre button opens a dialog whose add item opens the editor for a new trip.
        main.findViewById(R.id.imgb_bottom_center_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_trip_start_add).performClick();
        idle();
        // The editor must be the front fragment, or the later findViewById calls would hit other
        // views.
        assertTrue(main.currentFragments.get(0) instanceof TripEditFragment);
        ((TextView) main.findViewById(R.id.txt_trip_distance)).setText("12");
    }

    /**
     * Saves a local custom field definition; a required one makes the editor refuse to save while
     * the field is empty, as the last test shows.
     */
    private CustomFieldDef field(String name, boolean required) {
        CustomFieldDef def = new CustomFieldDef(app);
        def.name = name;
        def.required = required;
        def.saveWithoutSync();
        return def;
    }

    @Test
    public void datesTimesAndCustomFieldPickedInTheEditorAreSavedAndSynced() throws Exception {
        String email = "fay@fleet.example";
        signIn(email);
        // Not required, so leaving it empty would not block the save.
        CustomFieldDef project = field("Project", false);
        // a value of the field on an earlier synced trip, which the field's option list offers
        Trip earlier = AccountRun.savedTrip("Van", 100, 110);
        // The sync sends the field and the earlier trip; reload reads the rows back so the objects
        // carry what the sync wrote before they are referenced below.
        Sync.sync(app);
        project.reload();
        earlier.reload();
        TripCustomField used = new TripCustomField(app);
        used.fieldDef = project;
        used.trip = earlier;
        used.value = "Harbor Bridge";
        // One earlier use of this value, which the option list later reports as "Used 1 time".
        used.saveWithoutSync();
        // the synced trip of this morning, opened in the editor from its Edit menu item in the list
        Trip edited = new Trip(app);
        edited.vehicle = earlier.vehicle;
        Calendar morning = Calendar.getInstance();
        morning.set(Calendar.HOUR_OF_DAY, 6);
        // date and startTime are the same instant at 6 today, and the odometers give the trip 12
        // of distance; the editor changes both times below.
        edited.date = edited.startTime = morning.getTime();
        edited.startOdometer = 110;
        edited.endOdometer = 122;
        edited.saveWithoutSync();
        Sync.sync(app);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // the day's row tapped open, then the trip's row
        ExpandableListView days = main.findViewById(R.id.elv_trip_list);
        // Every day group is expanded so the trip rows are laid out and can be searched.
        for (int g = 0; g < days.getExpandableListAdapter().getGroupCount(); g++) days.expandGroup(g);
        idle();
        // The note icon's tag holds its Trip; matching by id picks the edited trip's row out of
        // the others.
        View note = ViewFinder.find(main.findViewById(R.id.elv_trip_list), v -> v.getId() == R.id.iv_trip_list_note_icon
                && v.getTag() instanceof Trip && edited.getId().equals(((Trip) v.getTag()).getId()));
        while (!(note instanceof TripUnitPicker)) note = (View) note.getParent();
        note.findViewById(R.id.img_trip_menu).performClick();
        idle();
        // The row's menu opens as a popup window; its Edit item opens the editor on this trip.
        ViewFinder.clickText(shadowOf(app).getLatestPopupWindow().getContentView(), main.getString(R.string.Edit));
        assertTrue(main.currentFragments.get(0) instanceof TripEditFragment);

        // the 10th of the shown month, tapped in the calendar
        Calendar day = Calendar.getInstance();
        // Day 10 of the current month; month and year stay today's.
        day.set(Calendar.DAY_OF_MONTH, 10);
        MoreMenuTest.tap(main.findViewById(R.id.txt_trip_date));
        BaseView month = (BaseView) ViewFinder.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), v -> v instanceof BaseView);
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // Cell of day 10 in the grid, whose rows start on Sunday: the 1st's weekday (Sunday is 1)
        // minus one, plus 9 days on. A month starting on Wednesday (4) gives 3 + 9 = 12, which is
        // row 1, column 5.
        int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + 9;
        long now = SystemClock.uptimeMillis();
        // An up event at the centre of that cell, with the view split into 7 columns and 6 week
        // rows, selects the day.
        month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP,
                (cell % 7 + 0.5f) * month.getWidth() / 7f, (cell / 7 + 0.5f) * month.getHeight() / 6f, 0));
        // The calendar closes on its own after the tap; waiting for that keeps the next tap from
        // going to it.
        AccountRun.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        // 8:15 to 9:45 a.m., 90 minutes apart, which the duration checks below rely on.
        pickMorningTime(R.id.txt_trip_start_time, 8, 15);
        pickMorningTime(R.id.txt_trip_end_time, 9, 45);

        // The field's name label is found by text; its parent holds the add button of the same
        // row.
        View row = ViewFinder.withText(main.findViewById(R.id.rv_trip_edit_custom), "Project");
        ((View) row.getParent()).findViewById(R.id.img_custom_add).performClick();
        // The add button starts CustomFieldActivity for a result; the test builds that screen
        // itself from the recorded intent.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        CustomFieldActivity options = Robolectric.buildActivity(CustomFieldActivity.class, started.intent).setup().get();
        // Options load asynchronously; the label joins the value with its use count from the
        // earlier trip.
        AccountRun.waitFor(() -> ViewFinder.withText(options.getWindow().getDecorView(), "Harbor Bridge - Used 1 time") != null);
        assertEquals("Search options", String.valueOf(((TextView) options.findViewById(R.id.et_custom_search)).getHint()));
        ViewFinder.click(ViewFinder.withText(options.getWindow().getDecorView(), "Harbor Bridge - Used 1 time"));
        // Picking an option must finish the screen with its result.
        assertTrue(options.isFinishing());
        // Hands the screen's result to main as the framework would, using the request recorded
        // with the intent.
        shadowOf(main).receiveResult(started.intent, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());
        idle();

        // Save; the background sync after it is awaited so nothing is still writing when the rows
        // are read.
        main.findViewById(R.id.tv_action).performClick();
        idle();
        ((VelApplication) app).backgroundSync(() -> null).get();

        // Loads the trip fresh from the database, not the object edited in the test.
        Trip saved = ActiveRecordBase.load(app, Trip.class, edited.getId(), false);
        Calendar start = Calendar.getInstance();
        start.setTime(saved.startTime);
        assertEquals(10, start.get(Calendar.DAY_OF_MONTH));
        assertEquals(day.get(Calendar.MONTH), start.get(Calendar.MONTH));
        assertEquals(8, start.get(Calendar.HOUR_OF_DAY));
        assertEquals(15, start.get(Calendar.MINUTE));
        // The editor keeps date equal to the new start time.
        assertEquals(saved.startTime, saved.date);
        // 8:15 to 9:45 is 90 minutes, 90 × 60000 ms after the start.
        assertEquals(saved.startTime.getTime() + 90 * 60000L, saved.endTime.getTime());
        assertEquals(90L, saved.durationMins);
        List<TripCustomField> values = TripCustomField.getCustomFields(app, saved.getId());
        assertEquals(1, values.size());
        assertEquals("Harbor Bridge", values.get(0).value);

        // what the stand-in got: the trip's times and the field's value on it
        assertEquals(SyncStatus.DONE, Sync.sync(app));
        saved.reload();
        JsonObject trip = null;
        for (JsonObject t : serverRecords(email, "trips")) {
            // The server's trip is matched by the serverId the sync gave the local row.
            if (saved.serverId.equals(t.get("serverId").getAsLong())) trip = t;
        }
        assertNotNull(trip);
        assertEquals(90L, trip.get("durationMins").getAsLong());
        int onTrip = 0;
        for (JsonObject v : serverRecords(email, "tripCustomFields")) {
            // Counts values on this trip only; exactly one shows the edit did not send a second
            // copy.
            if ("Harbor Bridge".equals(v.get("value").getAsString()) && saved.serverId.equals(v.get("trip").getAsLong())) onTrip++;
        }
        assertEquals(1, onTrip);
    }

    /** The start time's wheels (hour, ":", minute, a.m./p.m.) stand side by side in one row, on an opaque card. */
    @Test
    public void theTimeWheelsStandInOneRowOnACard() {
        // The picker is opened on a new trip's editor; nothing is signed in or synced.
        newTripEditor();
        MoreMenuTest.tap(main.findViewById(R.id.txt_trip_start_time));
        Dialog picker = ShadowDialog.getLatestDialog();
        // Hour wheel, the ":" text, minute wheel and a.m./p.m. wheel, in their order from left to
        // right.
        View[] row = {picker.findViewById(R.id.wv_1), picker.findViewById(R.id.tv_2), picker.findViewById(R.id.wv_2), picker.findViewById(R.id.wv_3)};
        for (int i = 1; i < row.length; i++) {
            // Each item must start at or after the previous one's right edge, so none overlap.
            assertTrue("item " + i + " is not right of the one before", row[i - 1].getRight() <= row[i].getLeft());
            assertTrue("item " + i + " is off the card", row[i].getRight() <= ((View) row[i].getParent()).getWidth());
            // Vertical centres must agree within 1 px, which puts all four on one row.
            assertEquals((row[0].getTop() + row[0].getBottom()) / 2f, (row[i].getTop() + row[i].getBottom()) / 2f, 1f);
        }
        View card = (View) picker.findViewById(R.id.dtpv_picker_dialog).getParent();
        // Alpha 255 means a fully opaque card; the cast fails if the background is not a
        // ColorDrawable.
        assertEquals(255, Color.alpha(((ColorDrawable) card.getBackground()).getColor()));
    }

    @Test
    public void aRequiredCustomFieldLeftEmptyStopsTheSaveAndAFilledOneIsKeptWithTheNewTrip() throws Exception {
        signIn("gil@fleet.example");
        // Required, so an empty value must block the save.
        field("Purchase order", true);
        Sync.sync(app);
        newTripEditor();
        // typed in, then cleared
        View row = ViewFinder.withText(main.findViewById(R.id.rv_trip_edit_custom), "Purchase order");
        TextView value = ((View) row.getParent()).findViewById(R.id.et_custom_data);
        // Typed and then cleared, so the check sees an emptied field rather than an untouched one.
        value.setText("PO-7");
        value.setText("");
        main.findViewById(R.id.tv_action).performClick();
        idle();
        // The expected refusal text with the field's name filled into the string resource.
        String refused = app.getString(R.string.custom_field_check_error_body, "Purchase order");
        assertTrue(AccountRun.dialogShows(refused));
        // No trip was written, and the editor is still the front fragment.
        assertNull(Trip.lastTrip(app));
        assertTrue(main.currentFragments.get(0) instanceof TripEditFragment);

        // filled in: the new trip is saved with it, and the next sync takes it to the stand-in
        AccountRun.pressOk(refused);
        value.setText("PO-7");
        main.findViewById(R.id.tv_action).performClick();
        idle();
        Trip saved = Trip.lastTrip(app);
        // The new trip's only custom value is the one typed.
        assertEquals("PO-7", TripCustomField.getCustomFields(app, saved.getId()).get(0).value);
        ((VelApplication) app).backgroundSync(() -> null).get();
        assertEquals(SyncStatus.DONE, Sync.sync(app));
        saved.reload();
        // The server's first custom-field record must point at the new trip's server id, which the
        // reload above brought in.
        assertEquals(saved.serverId.longValue(), serverRecords("gil@fleet.example", "tripCustomFields").get(0).get("trip").getAsLong());
    }
}
