/*
 * Tests the schedule page against a server started by StubServer on port 443, whose kept state is
 * the state.json file in a per-test temporary folder. Each test starts the server on a fresh
 * folder, signs in through TeamSession with time and schedule turned on for the org, opens the
 * Schedule bottom page and works its views through Robolectric shadows. assignTask edits
 * state.json while the server is stopped and then restarts it, so the app's next load fetches the
 * new task. The app loads in the background and posts back to the main looper, so waitFor and
 * loadsEnded pump that looper until the expected text shows or the progress dialogs close.
 */
package com.ralveto.triplog.module.schedule;

import static com.ralveto.triplog.module.dispatch.TeamSession.app;
import static com.ralveto.triplog.module.dispatch.TeamSession.idle;
import static com.ralveto.triplog.module.dispatch.TeamSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.brinedex.triplog.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.triplog.domain.TimeEntry;
import com.ralveto.triplog.module.dispatch.TeamSession;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.MainBottomBtnEnum;
import com.ralveto.triplog.module.main.MoreMenuTest;
import com.ralveto.triplog.module.trip.ViewFinder;
import com.ralveto.triplog.views.dialog.ProgressDialog;
import com.ralveto.triplog.views.scheduleView.ScheduleView;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/**
 * The schedule from the main screen's Schedule button, against the stand-in web service whose
 * kept state holds a task the admin assigned: the day's tasks, the task opened from the schedule
 * view, its RSVP, and a time entry made from it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleJobsTest {
    /**
     * Used for sign-in, as the key of the account in the state's accounts object, and as the
     * assigned user's email, so assignTask finds this account only after signIn has run.
     */
    private static final String EMAIL = "sam@crew.example";

    /**
     * JUnit gives every test its own new folder, so one test's state.json never reaches another
     * test's server.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs once after all tests of the class, so the server last started by a test stays up until
     * then.
     */
    @AfterClass
    public static void stopServer() {
        StubServer.stop();
    }

    private static String iso(long time) {
        // Locale.US keeps the digits ASCII whatever the default locale is, e.g. time 0 formats as
        // 1970-01-01T00:00:00.000Z.
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        // The 'Z' is a literal and converts nothing, so without the UTC zone local time would be
        // written under a UTC label.
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(time);
    }

    private static JsonObject state(File dir) throws Exception {
        // Reads the whole file as UTF-8 and expects a JSON object at the top; a missing file or
        // another JSON type throws.
        return JsonParser.parseString(new String(Files.readAllBytes(new File(dir, "state.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /** The task as the admin assigns it on the web: today 10:00 for 90 minutes, at Pier 4. */
    private static void assignTask(File dir, long start) throws Exception {
        // The server is stopped before its file is rewritten and started again on the same folder
        // afterwards, so the file is changed while no server runs on it and the new server is
        // given the edited state.
        StubServer.stop();
        JsonObject st = state(dir);
        // Throws a NullPointerException if the account or its orgId is not in the state yet.
        String orgId = st.getAsJsonObject("accounts").getAsJsonObject(EMAIL).get("orgId").getAsString();
        JsonObject task = new JsonObject();
        task.addProperty("serverId", 9001);
        task.addProperty("creatorFirstName", "Dora");
        task.addProperty("creatorLastName", "Lane");
        task.addProperty("lastUpdated", iso(System.currentTimeMillis()));
        task.addProperty("startTime", iso(start));
        // 5400 seconds is the 90 minutes that the time entry must carry at the end of the second
        // test.
        task.addProperty("seconds", 5400);
        task.addProperty("siteName", "Pier 4");
        task.addProperty("notes", "Check the cranes");
        JsonObject me = new JsonObject();
        me.addProperty("email", EMAIL);
        me.addProperty("firstName", "Sam");
        me.addProperty("lastName", "Ray");
        // The signed-in account is the only user of the task; the RSVP check later reads users[0]
        // of tasks[0] from this same structure.
        JsonArray users = new JsonArray();
        users.add(me);
        task.add("users", users);
        // The org's tasks array must already exist; the task is appended to its end.
        st.getAsJsonObject("orgs").getAsJsonObject(orgId).getAsJsonArray("tasks").add(task);
        Files.write(new File(dir, "state.json").toPath(), st.toString().getBytes(StandardCharsets.UTF_8));
        StubServer.start(443, dir);
    }

    /** Taps down the schedule view, drawn at full height, until a tag's tap opens another page. */
    public static void tapFirstTag(MainActivity main, ScheduleView view) {
        // The loop compares references, so it stops as soon as the container holds a different
        // fragment object.
        Fragment before = main.getSupportFragmentManager().findFragmentById(R.id.container);
        int w = 480;
        // Laying out and drawing the view into an off-screen bitmap before any touch gives it its
        // full 480 by 6000 pixel size and a drawn state.
        view.layout(0, 0, w, 6000);
        view.draw(new Canvas(Bitmap.createBitmap(w, 6000, Bitmap.Config.ARGB_8888)));
        // Taps every 10 pixels from the top, at most 600 taps; if no tap changes the page, the
        // method just returns and the caller's assertion fails.
        for (int y = 0; y < 6000 && main.getSupportFragmentManager().findFragmentById(R.id.container) == before; y += 10) {
            long t = SystemClock.uptimeMillis();
            // Down and up fall at the same point, x 0.7 times 480 = 336, 40 ms apart, so each pair
            // is a short tap.
            view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.7f, y, 0));
            view.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, w * 0.7f, y, 0));
            // Runs the posted work, such as the fragment change, before the loop condition checks
            // the container again.
            idle();
        }
    }

    /** The schedule's introduction, when one is on screen. */
    private static Dialog shownIntroduction() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Shown dialogs are searched oldest first, and the introduction is told apart from
            // other dialogs by holding the close view.
            if (d.isShowing() && d.findViewById(R.id.tv_schedule_close) != null) return d;
        }
        return null;
    }

    /** Runs the main looper until no progress dialog shows: the page's loads and syncs have ended, and their callbacks have run (each dialog is dismissed after its callback). */
    private static void loadsEnded() throws InterruptedException {
        // Ends only when no ProgressDialog shows; other dialogs do not count.
        BooleanSupplier ended = () -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing());
        idle();
        waitFor(ended);
        // Fails the test if waitFor has returned while a progress dialog still shows.
        assertTrue("a load is still under way", ended.getAsBoolean());
    }

    /** The introduction's "Later" closes it for this visit only; "Don't show again" stops it. */
    @Test
    public void introductionLaterShowsItAgainAndDontShowAgainStopsIt() throws Exception {
        StubServer.start(443, folder.newFolder("stubserver"));
        Map<String, Object> org = new HashMap<>();
        org.put("showTime", true);
        org.put("showTimeSchedule", true);
        TeamSession.signIn(EMAIL, org);

        // Reopens the page once for each word: finding the introduction again on the second pass
        // proves that Later did not stop it.
        for (String word : new String[]{"Later", "Don't show again"}) {
            TeamSession.openBottomPage(MainBottomBtnEnum.Schedule);
            Dialog intro = shownIntroduction();
            assertNotNull("no introduction before " + word, intro);
            View button = ViewFinder.withText(intro.getWindow().getDecorView(), word);
            assertNotNull("the introduction has no " + word, button);
            MoreMenuTest.tap(button);
            assertNull(shownIntroduction());
            loadsEnded();
        }
        // A third opening after Don't show again must show no introduction.
        TeamSession.openBottomPage(MainBottomBtnEnum.Schedule);
        assertNull(shownIntroduction());
        loadsEnded();
        TeamSession.settle();
    }

    @Test
    public void taskOfTheDayIsAnsweredAndBecomesATimeEntry() throws Exception {
        File dir = folder.newFolder("stubserver");
        StubServer.start(443, dir);
        Map<String, Object> org = new HashMap<>();
        org.put("showTime", true);
        org.put("showTimeSchedule", true);
        TeamSession.signIn(EMAIL, org);
        // Today at 10:00:00.000 in the default zone; the same millis set the task's start and
        // select the time entry at the end.
        Calendar ten = Calendar.getInstance();
        ten.set(Calendar.HOUR_OF_DAY, 10);
        ten.set(Calendar.MINUTE, 0);
        ten.set(Calendar.SECOND, 0);
        ten.set(Calendar.MILLISECOND, 0);
        assignTask(dir, ten.getTimeInMillis());

        MainActivity main = TeamSession.openBottomPage(MainBottomBtnEnum.Schedule);
        // The latest dialog is closed only when it is showing, so the test goes on whether or not
        // the introduction appeared.
        Dialog intro = ShadowDialog.getLatestDialog();
        if (intro != null && intro.isShowing()) {
            intro.findViewById(R.id.tv_schedule_close).performClick();
        }
        // The task count shows 1 only after the page has loaded the task from the server.
        waitFor(() -> "1".equals(((TextView) main.findViewById(R.id.tv_schedule_tasks)).getText().toString()));
        assertEquals("1", ((TextView) main.findViewById(R.id.tv_schedule_tasks)).getText().toString());

        tapFirstTag(main, main.findViewById(R.id.schedule_view));
        // The tag tap must have replaced the container's fragment with the task's edit page.
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof ScheduleEditFragment);
        assertEquals("Pier 4", ((TextView) main.findViewById(R.id.tv_schedule_site_name)).getText().toString());

        // RSVP: yes, with a comment
        main.findViewById(R.id.ll_schedule_acceptance).performClick();
        // The RSVP dialog is taken to be the newest dialog once the acceptance row is tapped.
        Dialog answer = ShadowDialog.getLatestDialog();
        ((RadioButton) answer.findViewById(R.id.rb_accept_yes)).setChecked(true);
        ((EditText) answer.findViewById(R.id.et_accept_comments)).setText("On my way");
        answer.findViewById(R.id.tv_accept_comments_send).performClick();
        // Waits only for the Yes prefix, then checks the whole text, comment included.
        waitFor(() -> ((TextView) main.findViewById(R.id.tv_schedule_acceptance)).getText().toString().startsWith("Yes"));
        assertEquals("Yes (On my way)", ((TextView) main.findViewById(R.id.tv_schedule_acceptance)).getText().toString());
        // Reads the state the server has written, assuming the assigned task is tasks[0] of the
        // first org and the signed-in account is its users[0].
        JsonObject kept = state(dir).getAsJsonObject("orgs").entrySet().iterator().next().getValue().getAsJsonObject()
                .getAsJsonArray("tasks").get(0).getAsJsonObject().getAsJsonArray("users").get(0).getAsJsonObject();
        assertEquals("Yes", kept.get("rsvp").getAsString());

        // the menu's Create entry makes the time entry of the task
        main.ibMenuMore.performClick();
        // Row 0 of the menu opened by the more button.
        TeamSession.tapMenuRow(0);
        // A selection string matching the entry's start to the millisecond of 10:00 today.
        String atTen = "startTime = " + ten.getTimeInMillis();
        waitFor(() -> !ActiveRecordBase.query(app(), TimeEntry.class, null, atTen).isEmpty());
        TeamSession.settle();
        List<TimeEntry> entries = ActiveRecordBase.query(app(), TimeEntry.class);
        // Exactly one entry in total, so the menu action made no second entry.
        assertEquals(1, entries.size());
        assertEquals(ten.getTimeInMillis(), entries.get(0).startTime.getTime());
        assertEquals(5400, entries.get(0).seconds);
        assertEquals("Pier 4", entries.get(0).location.name);
        loadsEnded();
    }
}
