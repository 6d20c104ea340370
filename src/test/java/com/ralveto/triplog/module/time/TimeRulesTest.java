/*
 * Checks three rules with a mix of UI and direct calls. Clock-out rounding goes through the Time
 * page, using entries planted as running in the database. Duration mode must refuse a save with no
 * duration. The last three tests build a `ScheduleAdapter` over unsaved entries on one fixed day,
 * first checking the tag data the adapter sets on each entry, then tapping stacked entries in a
 * drawn view. The first two tests use a server shared through the class rule; the three schedule
 * tests only construct views and entries.
 */
package com.ralveto.triplog.module.time;

import static com.ralveto.triplog.module.dispatch.TeamSession.app;
import static com.ralveto.triplog.module.dispatch.TeamSession.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.TimeEntry;
import com.ralveto.triplog.module.dispatch.TeamSession;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.MainBottomBtnEnum;
import com.ralveto.triplog.views.scheduleView.ScheduleAdapter;
import com.ralveto.triplog.views.scheduleView.ScheduleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;


/**
 * The rules the timesheet rests on: a clock-out rounded to the company's step, an entry of the
 * duration mode that has no duration, and the columns that overlapping entries of a day take in
 * the schedule view.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeRulesTest {
    /**
     * Started once for the whole class, like the one in `TimeJobsTest`.
     */
    @ClassRule
    public static final ExternalResource SERVER = TeamSession.server();

    /**
     * Saves an entry that started `startedMinutesAgo` minutes ago and has no length. The `60000L`
     * factor keeps the product in `long`.
     */
    private static TimeEntry running(long startedMinutesAgo) {
        TimeEntry t = new TimeEntry(app());
        t.startTime = new Date(System.currentTimeMillis() - startedMinutesAgo * 60000L);
        t.saveWithoutSync();
        return t;
    }

    /** Clocks out the running entry with the centre button and the editor's save. */
    private static int clockOut(MainActivity main, TimeEntry t) {
        main.getImgb_bottom_center_menu().performClick();
        idle();
        main.findViewById(R.id.tv_time_edit_btn_save).performClick();
        idle();
        return ActiveRecordBase.querySingle(app(), TimeEntry.class, null, "Id = " + t.getId()).seconds;
    }

    /**
     * 37 minutes is 2220 seconds, or 2.47 steps of 900 seconds, which rounds to 2 steps = 1800.
     * Five minutes is 0.33 steps, which rounds to 0 but is raised to one step = 900.
     */
    @Test
    public void clockOutRoundsToTheNearestStepAndAtLeastOne() throws Exception {
        Map<String, Object> org = TimeJobsTest.timeOrg();
        org.put("useHours", true);
        org.put("timeClockRoundingMins", 15);
        TeamSession.signIn("una@crew.example", org);
        // The flag skips the first-visit mode dialog, so the clock-outs below can run straight
        // away.
        Preferences.setShowSetTimeMode(app(), true);
        MainActivity main = TeamSession.openBottomPage(MainBottomBtnEnum.Time);
        // 37 minutes: two steps of 15
        assertEquals(1800, clockOut(main, running(37)));
        // 5 minutes: never less than one step
        assertEquals(900, clockOut(main, running(5)));
    }

    @Test
    public void durationModeRefusesAnEntryWithoutDuration() throws Exception {
        // Without `useHours` or the flag, the mode dialog shows on the first visit.
        TeamSession.signIn("ned@crew.example", TimeJobsTest.timeOrg());
        MainActivity main = TeamSession.openBottomPage(MainBottomBtnEnum.Time);
        // first visit: the second mode, durations
        Dialog mode = ShadowDialog.getLatestDialog();
        // The second radio choice sets the duration mode, which `isUseHours` false confirms.
        mode.findViewById(R.id.rb_set_time_mode_2).performClick();
        mode.findViewById(R.id.tv_set_time_mode_save).performClick();
        idle();
        assertFalse(Preferences.isUseHours(app()));
        main.getImgb_bottom_center_menu().performClick();
        idle();
        // The end-time row is hidden in this mode.
        assertEquals(View.GONE, main.findViewById(R.id.ll_time_end_time).getVisibility());
        // Saving with the duration untouched must show the zero-duration error in a dialog and
        // store nothing.
        main.findViewById(R.id.tv_time_edit_btn_save).performClick();
        idle();
        assertEquals(main.getString(R.string.time_edit_fragment_input_error_zero),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_body)).getText().toString());
        assertTrue(ActiveRecordBase.query(app(), TimeEntry.class).isEmpty());
    }

    /**
     * Builds an unsaved entry on one fixed day, `minutes` long. `Calendar.set` leaves the
     * millisecond from the current time, so two entries made by separate calls may differ by a few
     * milliseconds.
     */
    private static TimeEntry entry(int hour, int minute, int minutes) {
        Calendar c = Calendar.getInstance();
        c.set(2026, Calendar.MARCH, 2, hour, minute, 0);
        TimeEntry t = new TimeEntry(app());
        t.startTime = c.getTime();
        t.seconds = minutes * 60;
        return t;
    }

    @Test
    public void overlappingEntriesTakeColumnsSideBySide() {
        // The entries run 9:00–11:00, 10:00–12:00, 11:30–12:30 and 14:00–15:00. The first overlaps
        // the second and the second overlaps the third, but the first and third do not overlap.
        TimeEntry a = entry(9, 0, 120), b = entry(10, 0, 120), c = entry(11, 30, 60), alone = entry(14, 0, 60);
        // The entries are listed out of start order, so the expected values below follow start
        // order, not list position.
        List<TimeEntry> day = new ArrayList<>(Arrays.asList(c, alone, a, b));
        // Building the adapter is enough to set the tag data on each entry; no view is laid out.
        new ScheduleAdapter<>(new ScheduleView(app()), ScheduleAdapter.ScheduleMode.Overlapping, day, null);
        // a chain of three overlaps spreads over three columns, left to right by start
        assertEquals(3, a.getTagRectData().x);
        assertEquals(1, a.getTagRectData().y);
        assertEquals(2, b.getTagRectData().y);
        assertEquals(3, c.getTagRectData().y);
        // an entry that overlaps nothing has the whole width
        assertEquals(1, alone.getTagRectData().x);
        assertEquals(1, alone.getTagRectData().y);
    }

    @Test
    public void entriesStartingTogetherInsideALongerOneKeepTheirWidth() {
        // One entry from 9:00 to 12:00, and two from 10:00 to 11:00.
        TimeEntry a = entry(9, 0, 180), b = entry(10, 0, 60), c = entry(10, 0, 60);
        // Copying the Date makes the two starts equal down to the millisecond.
        c.startTime = b.startTime;
        new ScheduleAdapter<>(new ScheduleView(app()), ScheduleAdapter.ScheduleMode.Overlapping, new ArrayList<>(Arrays.asList(a, b, c)), null);
        // the two share the column right of the longer one, and each is one column wide
        assertEquals(2, b.getTagRectData().y);
        assertEquals(1, b.getTagRectData().z);
        assertEquals(1, c.getTagRectData().z);
    }

    /**
     * A press and release 40 ms apart at x = 240, the middle of the 480 px width used below.
     */
    private static void tap(ScheduleView view, float y) {
        long t = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, y, 0));
        view.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 240, y, 0));
    }

    @Test
    public void stackedEntriesAreTappedWhereTheyAreDrawn() {
        // Four back-to-back 15-minute entries from 9:00.
        List<TimeEntry> day = new ArrayList<>();
        for (int m = 0; m < 60; m += 15) day.add(entry(9, m, 15));
        List<TimeEntry> hit = new ArrayList<>();
        ScheduleView view = new ScheduleView(app());
        // The frame gives the schedule view a parent before it is laid out and drawn.
        new FrameLayout(app()).addView(view);
        // In the Expansion mode the listener records each tapped entry, and long presses are
        // ignored.
        view.setAdapter(new ScheduleAdapter<>(view, ScheduleAdapter.ScheduleMode.Expansion, day, new ScheduleAdapter.OnScheduleListener<TimeEntry>() {
            @Override
            public void onClickTag(TimeEntry data) {
                hit.add(data);
            }

            @Override
            public void onLongPressTag(TimeEntry data) {
            }
        }));
        // 100 px per hour gives 25 px per quarter hour.
        view.setLineHourSpacing(100);
        view.layout(0, 0, 480, 400);
        // Drawing once to a bitmap lets the view place its tags before any tap.
        view.draw(new Canvas(Bitmap.createBitmap(480, 400, Bitmap.Config.ARGB_8888)));
        // Scans down one pixel at a time until a tap hits, so that `top` ends up on the first
        // pixel of the first entry.
        int top = 0;
        while (hit.isEmpty() && top < 400) tap(view, ++top);
        // The hit from the scan is dropped, so only the four taps below are counted.
        hit.clear();
        // quarter hours are drawn 25 px apart, and a tap on the middle of each hits that one
        for (int i = 0; i < day.size(); i++) tap(view, top + 25 * i + 10);
        // There must be one hit per tap, and each hit must be the entry drawn in that band, in
        // order.
        assertEquals(day.size(), hit.size());
        for (int i = 0; i < day.size(); i++) assertSame(day.get(i), hit.get(i));
    }
}
