/*
 * Runs the Time page of a signed-in team account against a server that one class rule starts for
 * the whole class. Each test signs in with an organisation map built by `timeOrg` and opens the
 * Time page. The centre bottom button opens the time editor, and the editor's save clocks in,
 * clocks out or stores a duration. Stored entries are read back from the local database in
 * start-time order. Some tests sign in again or reinstall and read the entries once more, which
 * checks what reached the server. `dayRows` and `dayMenus` pick the day rows of the timesheet
 * list, skipping the week headers.
 */
package com.ralveto.triplog.module.time;

import static com.ralveto.triplog.module.dispatch.TeamSession.app;
import static com.ralveto.triplog.module.dispatch.TeamSession.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brinedex.triplog.R;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.domain.TimeTrackingMethod;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.TimeCategory;
import com.ralveto.triplog.domain.TimeEntry;
import com.ralveto.triplog.module.dispatch.TeamSession;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.MoreMenuTest;
import com.ralveto.triplog.module.expense.ExpenseScreens;
import com.ralveto.triplog.module.main.MainBottomBtnEnum;
import com.ralveto.triplog.module.schedule.ScheduleJobsTest;
import com.ralveto.triplog.module.trip.ViewFinder;
import com.ralveto.triplog.views.scheduleView.ScheduleView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The timesheet from the main screen's Time button, against the stand-in web service: the tracking
 * mode chosen on the first visit, clock in and out with the centre button, and a day copied and
 * deleted from its menu.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeJobsTest {
    /**
     * A class rule, so the server is started once and shared by every test in this class.
     */
    @ClassRule
    public static final ExternalResource SERVER = TeamSession.server();

    /**
     * Builds the organisation settings that switch on the time features and turn off the time ad.
     * Each call returns a new mutable map, so a test can add keys such as `useHours` or
     * `timeClockRoundingMins` without affecting other tests, including `TimeRulesTest`, which
     * reuses it.
     */
    static Map<String, Object> timeOrg() {
        Map<String, Object> org = new HashMap<>();
        org.put("showTime", true);
        org.put("showTimeClock", true);
        org.put("showTimeSchedule", true);
        org.put("showTimeOff", true);
        org.put("needShowTimeAd", false);
        return org;
    }

    /**
     * Ascending start time, so index 0 is the earliest entry.
     */
    private static List<TimeEntry> entries() {
        return ActiveRecordBase.query(app(), TimeEntry.class, null, null, "startTime ASC");
    }

    /** The day rows of the list (the week rows hold no entries and no menu). */
    /** A time entry of the given length from 9:00 today, its times set on wheels. */
    private static void entryAtNine(int seconds) {
        // The tests that set this flag before opening the Time page never handle the first-visit
        // mode dialog, while `clockInAndOutThenCopyAndDeleteTheDay`, which does not set it, must
        // dismiss that dialog.
        Preferences.setShowSetTimeMode(app(), true);
        // Only the hour and minute are set, so the start keeps the current second and millisecond.
        Calendar nine = Calendar.getInstance();
        nine.set(Calendar.HOUR_OF_DAY, 9);
        nine.set(Calendar.MINUTE, 0);
        // The entry has a start and a length but no end time, and it is saved without a sync.
        TimeEntry entry = new TimeEntry(app());
        entry.startTime = nine.getTime();
        entry.seconds = seconds;
        entry.saveWithoutSync();
    }

    /**
     * Walks every adapter position, so each one must already have a view holder bound; otherwise
     * `itemView` is read from a null holder. A row is kept when its `ll_time_week` part is not
     * visible.
     */
    private static List<View> dayRows(RecyclerView days) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < days.getAdapter().getItemCount(); i++) {
            View row = days.findViewHolderForAdapterPosition(i).itemView;
            if (row.findViewById(R.id.ll_time_week).getVisibility() != View.VISIBLE) rows.add(row);
        }
        return rows;
    }

    /** The menu buttons of the day rows. */
    private static List<View> dayMenus(RecyclerView days) {
        // The menus come back in the same order as the rows, so index 0 is the first day listed.
        List<View> menus = new ArrayList<>();
        for (View row : dayRows(days)) menus.add(row.findViewById(R.id.ib_time_title_menu));
        return menus;
    }

    @Test
    public void clockInAndOutThenCopyAndDeleteTheDay() throws Exception {
        // No `useHours` key is given here, so the first visit asks for the tracking mode.
        TeamSession.signIn("tia@crew.example", timeOrg());
        MainActivity main = TeamSession.openBottomPage(MainBottomBtnEnum.Time);
        // first visit: the tracking mode, clock in and out (the first choice)
        Dialog mode = ShadowDialog.getLatestDialog();
        // it spans most of the screen, so that its choices read in lines
        assertTrue(mode.getWindow().getDecorView().getWidth() > main.getWindow().getDecorView().getWidth() / 2);
        // The dialog is saved with its default choice, which sets the clock-in and clock-out mode.
        mode.findViewById(R.id.tv_set_time_mode_save).performClick();
        idle();
        assertFalse(mode.isShowing());
        assertTrue(Preferences.isUseHours(app()));

        // With no running entry, the centre button and save clock in, leaving an entry that has a
        // start time and no end.
        main.getImgb_bottom_center_menu().performClick();
        idle();
        main.findViewById(R.id.tv_time_edit_btn_save).performClick();
        idle();
        TimeEntry running = TimeEntry.getRunning(app());
        assertNotNull(running);
        assertTrue(running.getTrackingMethods().contains(TimeTrackingMethod.IA));
        // Settled before the clock-out, so the clock-in goes through sync before the running entry
        // is changed.
        TeamSession.settle();

        // The same two taps on a running entry clock it out.
        main.getImgb_bottom_center_menu().performClick();
        idle();
        main.findViewById(R.id.tv_time_edit_btn_save).performClick();
        idle();
        assertNull(TimeEntry.getRunning(app()));
        TimeEntry done = entries().get(0);
        // under a minute's work counts as one minute's rounding step
        assertEquals(60, done.seconds);
        // The finished entry carries both the clock-in method checked above and the clock-out
        // method.
        assertTrue(done.getTrackingMethods().contains(TimeTrackingMethod.OA));

        // copy the day to another day of the month, once the clock-out is synced (as a user's pace lets it)
        TeamSession.settle();
        // The target is the previous day unless the entry is on the 1st, in which case it is the
        // 2nd, so the copy stays in the same month: the 15th gives the 14th, and the 1st gives the
        // 2nd.
        Calendar other = Calendar.getInstance();
        other.setTime(done.startTime);
        other.add(Calendar.DAY_OF_MONTH, other.get(Calendar.DAY_OF_MONTH) == 1 ? 1 : -1);
        RecyclerView days = main.findViewById(R.id.rv_time);
        // Menu row 1 of the first day's menu copies the day and opens a date picker.
        dayMenus(days).get(0).performClick();
        TeamSession.tapMenuRow(1);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(other.get(Calendar.YEAR), other.get(Calendar.MONTH), other.get(Calendar.DAY_OF_MONTH));
        // The positive button confirms the date, and `idle` lets the copy run.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        List<TimeEntry> all = entries();
        assertEquals(2, all.size());
        // Checks that the two entries sum to 120 seconds, which is the 60-second entry counted
        // twice.
        assertEquals(60, all.get(0).seconds + all.get(1).seconds - 60);
        // The copy sits on another day, so it shows as a second day row.
        assertEquals(2, dayMenus(days).size());

        // delete the first day listed
        TeamSession.settle();
        // Menu row 2 deletes the day, removing both its entry and its row.
        dayMenus(days).get(0).performClick();
        TeamSession.tapMenuRow(2);
        assertEquals(1, entries().size());
        assertEquals(1, dayMenus(days).size());

        // the mode went to the server with the account
        TeamSession.login("tia@crew.example");
        // The mode was never stored in the org map, so after a fresh login it can only come back
        // from the server.
        assertTrue(Preferences.isUseHours(app()));
    }

    @Test
    public void jobIsAddedThenPickedForAClockIn() throws Exception {
        // `useHours` true starts the account in the clock mode, and the flag set on the next lines
        // skips the mode dialog.
        Map<String, Object> org = timeOrg();
        org.put("useHours", true);
        TeamSession.signIn("ray@crew.example", org);
        Preferences.setShowSetTimeMode(app(), true);
        MainActivity main = TeamSession.openBottomPage(MainBottomBtnEnum.Time);
        main.getImgb_bottom_center_menu().performClick();
        idle();
        // The job row starts the job list for a result, and its intent is captured so that list
        // can be built by hand.
        main.findViewById(R.id.ll_time_category).performClick();
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // The job list activity is built with that captured intent.
        ActivityController<TimeCategoryActivity> jobs = Robolectric.buildActivity(TimeCategoryActivity.class, pick).setup();
        // the search field spans its row beside the search icon, and a touch at its centre reaches it
        EditText search = jobs.get().findViewById(R.id.et_time_category_search);
        // The search field must take more than half the window's width.
        assertTrue(search.getWidth() > jobs.get().getWindow().getDecorView().getWidth() / 2);
        MoreMenuTest.tap(search);
        assertTrue(search.hasFocus());

        // a new job: refused without a name, saved with one
        jobs.get().findViewById(R.id.ib_time_category_add).performClick();
        // The add button starts the job editor with a plain `startActivity`, taken here as the
        // next started activity.
        Intent add = shadowOf(jobs.get()).getNextStartedActivity();
        TimeCategoryEditActivity edit = Robolectric.buildActivity(TimeCategoryEditActivity.class, add).setup().get();
        // Saving with no name must store no job.
        MoreMenuTest.tap(edit, ExpenseScreens.withText(edit.getWindow().getDecorView(), edit.getString(R.string.Save)));
        assertTrue(ActiveRecordBase.query(app(), TimeCategory.class).isEmpty());
        // its rate typed with a slip: the second point is refused
        EditText rate = edit.findViewById(R.id.et_edit_category_rate);
        // The cursor is put at the end of the text, so the four backspaces clear up to four
        // existing characters before `27.5.0` is typed.
        MoreMenuTest.tap(rate);
        rate.setSelection(rate.length());
        ExpenseScreens.keys(rate, "\b\b\b\b27.5.0");
        MoreMenuTest.tap(edit.findViewById(R.id.et_edit_category_name));
        // The second point was refused and the following 0 was kept, which gives 27.50.
        assertEquals("27.50", rate.getText().toString());
        ((EditText) edit.findViewById(R.id.et_edit_category_name)).setText("Crane work");
        // the reminder, from 8h 0m turned on to 10h 15m
        TeamSession.turnWheels(edit.findViewById(R.id.ll_edit_category_time), 2, 15);
        assertEquals("10h 15m", ((TextView) edit.findViewById(R.id.tv_edit_category_time)).getText().toString());
        Thread.sleep(510); // the title bar ignores a second tap within 500 ms
        MoreMenuTest.tap(edit, ExpenseScreens.withText(edit.getWindow().getDecorView(), edit.getString(R.string.Save)));
        assertTrue(edit.isFinishing());
        assertEquals("Crane work", ActiveRecordBase.query(app(), TimeCategory.class).get(0).name);
        assertEquals(27.5f, ActiveRecordBase.query(app(), TimeCategory.class).get(0).hourlyRate, 0.001f);
        // 10 h 15 m is 10 × 3600 + 15 × 60 = 36900 seconds.
        assertEquals(36900, ActiveRecordBase.query(app(), TimeCategory.class).get(0).remindInSeconds);

        // back on the list, the job is picked for the entry
        jobs.pause().resume();
        RecyclerView list = jobs.get().findViewById(R.id.rv_time_category);
        // Tapping the row sets the list's result. That result is then handed to the main activity
        // by hand, because the two activities were built separately.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(main).receiveResult(pick, shadowOf(jobs.get()).getResultCode(), shadowOf(jobs.get()).getResultIntent());
        idle();
        assertEquals("Crane work", ((TextView) main.findViewById(R.id.tv_time_category)).getText().toString());
        main.findViewById(R.id.tv_time_edit_btn_save).performClick();
        idle();
        // The clock-in saved on the next line takes the picked job.
        assertEquals("Crane work", TimeEntry.getRunning(app()).timeCategory.name);
    }

    @Test
    public void durationModeEntryTakesTheDurationTurnedOnTheWheels() throws Exception {
        Map<String, Object> org = timeOrg();
        // `useHours` false puts the account in duration mode, where the editor sets a length and
        // no clock-in is started.
        org.put("useHours", false);
        TeamSession.signIn("dee@crew.example", org);
        Preferences.setShowSetTimeMode(app(), true);
        MainActivity main = TeamSession.openBottomPage(MainBottomBtnEnum.Time);
        main.getImgb_bottom_center_menu().performClick();
        idle();
        // the duration wheels: 2 hours and 45 minutes
        TeamSession.turnWheels(main.findViewById(R.id.tv_time_edit_start_time), 2, 45);
        main.findViewById(R.id.tv_time_edit_btn_save).performClick();
        idle();
        TimeEntry saved = entries().get(0);
        assertEquals(9900, saved.seconds);
        assertTrue(saved.getTrackingMethods().contains(TimeTrackingMethod.MA));
        assertNull(TimeEntry.getRunning(app()));
        // After a reinstall, the entry with the same length must come back, which shows it was
        // sent to the server.
        TeamSession.reinstall("dee@crew.example");
        assertEquals(9900, entries().get(0).seconds);
    }

    @Test
    public void entryOpenedFromTheDayIsLengthenedOnItsDurationWheels() throws Exception {
        Map<String, Object> org = timeOrg();
        org.put("useHours", true);
        TeamSession.signIn("bo@crew.example", org);
        // A one-hour entry at 9:00, synced before the page opens. The `DONE` status is asserted so
        // the later reinstall can restore it.
        entryAtNine(3600);
        assertEquals(com.ralveto.appshared.web.AbstractSyncResponse.SyncStatus.DONE, com.ralveto.appshared.web.Sync.sync(app()));

        MainActivity main = TeamSession.openBottomPage(MainBottomBtnEnum.Time);
        View day = dayRows(main.findViewById(R.id.rv_time)).get(0);
        // Tapping the entry's tag in the day row's schedule view opens the editor fragment in the
        // container.
        ScheduleJobsTest.tapFirstTag(main, (ScheduleView) ViewFinder.find(day, v -> v instanceof ScheduleView));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof TimeEditFragment);
        // one hour more on the duration wheels
        TeamSession.turnWheels(main.findViewById(R.id.ll_time_duration), 1, 0);
        main.findViewById(R.id.tv_time_edit_btn_save).performClick();
        idle();
        TimeEntry edited = entries().get(0);
        assertEquals(7200, edited.seconds);
        // The edited entry carries both of these tracking methods.
        assertTrue(edited.getTrackingMethods().contains(TimeTrackingMethod.UA));
        assertTrue(edited.getTrackingMethods().contains(TimeTrackingMethod.TC));
        // One entry after the reinstall shows that the edit updated the entry on the server
        // instead of adding a second one.
        TeamSession.reinstall("bo@crew.example");
        assertEquals(1, entries().size());
        assertEquals(7200, entries().get(0).seconds);
    }

    @Test
    public void roundedEntryOpenedFromTheDayShowsItsDurationOnTheWheels() throws Exception {
        Map<String, Object> org = timeOrg();
        org.put("useHours", true);
        // A 15-minute rounding step is set, so the duration wheels move in 15-minute steps.
        org.put("timeClockRoundingMins", 15);
        TeamSession.signIn("cy@crew.example", org);
        // 5400 seconds is 1 h 30 m, a whole number of 15-minute steps.
        entryAtNine(5400);

        MainActivity main = TeamSession.openBottomPage(MainBottomBtnEnum.Time);
        View day = dayRows(main.findViewById(R.id.rv_time)).get(0);
        ScheduleJobsTest.tapFirstTag(main, (ScheduleView) ViewFinder.find(day, v -> v instanceof ScheduleView));
        // 1 h 30 m on 15-minute wheels, turned one hour on
        TeamSession.turnWheels(main.findViewById(R.id.ll_time_duration), 1, 0);
        main.findViewById(R.id.tv_time_edit_btn_save).performClick();
        idle();
        // 5400 + 3600 = 9000 seconds.
        assertEquals(9000, entries().get(0).seconds);
    }
}
