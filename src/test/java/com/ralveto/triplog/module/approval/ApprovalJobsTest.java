/*
 * Tests the Submission page against a server kept for the whole class. Each test signs in its own
 * account with showApproval on its organization and saves trips with the trip helper. It then
 * picks a period, submits, or opens the manager's web pages. The period list starts the month,
 * week or custom-range picker, and the test hands each picker's result back to MainActivity with
 * receiveResult, after which the approval list groups that period's trips. Submitted trips turn to
 * status S. A status set through ApprovalFragment.updateEntityStatus comes back after a reinstall,
 * and an approval made on the web page turns the trip to A once closing the page syncs.
 */
package com.ralveto.triplog.module.approval;

import static com.ralveto.triplog.module.dispatch.TeamSession.app;
import static com.ralveto.triplog.module.dispatch.TeamSession.idle;
import static com.ralveto.triplog.module.dispatch.TeamSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brinedex.triplog.R;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.web.AbstractSyncResponse.SyncStatus;
import com.ralveto.appshared.web.Sync;
import com.ralveto.triplog.domain.Category;
import com.ralveto.triplog.domain.Status;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.dispatch.TeamSession;
import com.ralveto.triplog.module.expense.ExpenseScreens;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.MainBottomBtnEnum;
import com.ralveto.triplog.module.main.MoreMenuTest;
import com.ralveto.triplog.module.trip.ViewFinder;
import com.ralveto.triplog.views.SpinnerOkView;
import com.ralveto.triplog.views.TextViewArrow;
import com.ralveto.util.DateUtils;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;

/**
 * Submission from the main screen's Submission button, against the stand-in web service: last
 * month's trips submitted with a comment, the ones the manager rejected opened in
 * ApprovalRefusedActivity, and the manager's approval page on the web.
 */
@RunWith(RobolectricTestRunner.class)
public class ApprovalJobsTest {
    /**
     * The account of the submit-and-revise test; the manager's URLs must carry this email.
     */
    private static final String EMAIL = "liz@crew.example";

    /**
     * One server for the class; each test signs in a different account, so their trips never mix.
     */
    @ClassRule
    public static final ExternalResource SERVER = TeamSession.server();

    /**
     * Builds the row from the adapter with no view to reuse, so it works for a row that is not
     * laid out; clicks reach whatever listeners getView sets on it.
     */
    private static View row(MainActivity main, int position) {
        ListView list = main.findViewById(R.id.lst_approval);
        ListAdapter adapter = list.getAdapter();
        return adapter.getView(position, null, list);
    }

    /** A half-hour delivery trip in the van, made with them the first time. */
    private static void trip(long start) {
        // The first vehicle in the database is reused, so all trips of a test share one van.
        Vehicle van = ActiveRecordBase.querySingle(app(), Vehicle.class, null, null);
        if (van == null) {
            van = new Vehicle(app());
            van.model = "Van";
            van.saveWithoutSync();
        }
        // Looked up by name, so the Delivery category is created only once.
        Category delivery = ActiveRecordBase.querySingle(app(), Category.class, null, "name = 'Delivery'");
        if (delivery == null) {
            delivery = new Category(app());
            delivery.name = "Delivery";
            delivery.saveWithoutSync();
        }
        Trip t = new Trip(app());
        t.vehicle = van;
        t.category = delivery;
        // Date and start time are the same instant; the end is 1800000 ms, half an hour, later.
        t.date = new java.util.Date(start);
        t.startTime = t.date;
        t.endTime = new java.util.Date(start + 1800000L);
        // Each trip covers 10 odometer units.
        t.startOdometer = 100;
        t.endOdometer = 110;
        // Saved without sync; tests that need the server to hold trips call Sync.sync themselves.
        t.saveWithoutSync();
    }

    /** The Week page's rows name the last four weeks with their dates; a touch on the second picks two weeks ago, which lists that week's trip only. */
    @Test
    public void aWeekPickedInItsActivityListsThatWeeksTripsOnly() throws Exception {
        TeamSession.signIn("max@crew.example", Collections.singletonMap("showApproval", true));
        // Wednesday of last week, and of two weeks ago
        Calendar day = Calendar.getInstance();
        // Setting DAY_OF_WEEK keeps the calendar week of the date seven days back and moves to its
        // Wednesday; 10 o'clock keeps the trip clear of day edges.
        day.add(Calendar.DAY_OF_MONTH, -7);
        day.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
        day.set(Calendar.HOUR_OF_DAY, 10);
        trip(day.getTimeInMillis());
        // 7 × 86400000 ms earlier: the same hour on the Wednesday one week before, unless a
        // daylight-saving change falls between.
        trip(day.getTimeInMillis() - 7 * 86400000L);

        MainActivity main = TeamSession.openBottomPage(MainBottomBtnEnum.Submission);
        // Row 2 of the period list opens the week picker.
        Intent pick = period(main, 2, ApprovalWeekActivity.class);
        ApprovalWeekActivity weeks = Robolectric.buildActivity(ApprovalWeekActivity.class, pick).setup().get();
        ListView rows = weeks.findViewById(R.id.lv_approval_month);
        String[] names = {"Last week", "Two weeks ago", "Three weeks ago", "Four weeks ago"};
        // One or more words, a space, then a date range in parentheses such as (3/4 - 3/10); group
        // 1 is the name and group 2 the range.
        Pattern row = Pattern.compile("(\\w+(?: \\w+)*) \\((\\d+/\\d+ - \\d+/\\d+)\\)");
        String[] ranges = new String[4];
        // Exactly four rows, one for each week back.
        assertEquals(4, rows.getChildCount());
        for (int i = 0; i < 4; i++) {
            String text = ((android.widget.TextView) rows.getChildAt(i).findViewById(R.id.tv_approval_date_item_name)).getText().toString();
            Matcher m = row.matcher(text);
            assertTrue(text, m.matches());
            assertEquals(names[i], m.group(1));
            ranges[i] = m.group(2);
        }
        // The second row, two weeks ago, is the week holding the earlier trip.
        MoreMenuTest.tap(weeks, rows.getChildAt(1));
        // Lets the work posted by the tap run, including the picker finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(weeks.isFinishing());
        // Robolectric does not carry results back by itself, so the picker's code and intent are
        // delivered to the main screen here.
        shadowOf(main).receiveResult(pick, shadowOf(weeks).getResultCode(), shadowOf(weeks).getResultIntent());
        idle();
        // The period label now shows the date range of the picked row.
        assertEquals(ranges[1], ((android.widget.TextView) main.findViewById(R.id.tv_approval_date).findViewById(R.id.tv_view_text_arrow)).getText().toString());
        ListView list = main.findViewById(R.id.lst_approval);
        // One group holding only the trip from two weeks ago; last week's trip falls outside it.
        assertEquals(1, list.getAdapter().getCount());
        List<Trip> listed = ((ApprovalListAdapter) list.getAdapter()).getItem(0).trips;
        assertEquals(1, listed.size());
        assertEquals(day.getTimeInMillis() - 7 * 86400000L, listed.get(0).startTime.getTime());
    }

    @Test
    public void lastMonthsTripsAreSubmittedAndTheRejectedOnesRevised() throws Exception {
        TeamSession.signIn(EMAIL, Collections.singletonMap("showApproval", true));
        // Day 10 of last month, with two trips 7200000 ms, two hours, apart.
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        lastMonth.set(Calendar.DAY_OF_MONTH, 10);
        for (int i = 0; i < 2; i++) trip(lastMonth.getTimeInMillis() + i * 7200000L);
        // The server must hold the trips before they can be submitted.
        assertEquals(SyncStatus.DONE, Sync.sync(app()));

        MainActivity main = TeamSession.openBottomPage(MainBottomBtnEnum.Submission);
        // Both trips form a single row for their month.
        assertEquals(1, ((ListView) main.findViewById(R.id.lst_approval)).getAdapter().getCount());
        row(main, 0).findViewById(R.id.tv_approval_list_item_submit).performClick();
        idle();
        // Submitting asks for a comment in a dialog.
        Dialog comments = ShadowDialog.getLatestDialog();
        ((EditText) comments.findViewById(R.id.et_data)).setText("November trips");
        comments.findViewById(R.id.rtv_ok).performClick();
        // Submission finishes asynchronously; both trips must reach status S locally.
        waitFor(() -> ActiveRecordBase.query(app(), Trip.class, null, "status = 'S'").size() == 2);
        List<Trip> trips = ActiveRecordBase.query(app(), Trip.class);
        assertEquals(Status.S, trips.get(0).status);
        assertEquals(Status.S, trips.get(1).status);

        // the manager (the organization's admin) rejects them; the next sync brings that back
        ApprovalFragment.updateEntityStatus(app(), Status.R, trips, "Odometer photos missing", (ok, ids) -> assertTrue(ok));
        // After a reinstall as the same account, the rejected status must be on the device, which
        // the revise button being visible shows.
        TeamSession.reinstall(EMAIL);
        main = TeamSession.openBottomPage(MainBottomBtnEnum.Submission);
        View rejected = row(main, 0);
        assertEquals(View.VISIBLE, rejected.findViewById(R.id.tv_approval_list_item_revise_trips).getVisibility());
        rejected.findViewById(R.id.tv_approval_list_item_revise_trips).performClick();
        // The revise screen is started for a result from the main screen.
        Intent revise = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ApprovalRefusedActivity.class.getName(), revise.getComponent().getClassName());
        // opened by a touch, its window is in touch mode, as on a device
        ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
        ApprovalRefusedActivity refused = Robolectric.buildActivity(ApprovalRefusedActivity.class, revise).setup().get();
        // Both rejected trips are listed for revision.
        assertEquals(2, refused.lv_approval_refused.getAdapter().getCount());
        // a revised mileage takes only its number
        EditText mileage = refused.lv_approval_refused.getChildAt(0).findViewById(R.id.edt_approval_refused_item_mileage);
        MoreMenuTest.tap(refused, mileage);
        // Cleared first, so the keys typed are the whole value.
        mileage.setText("");
        // Typed key by key so the field's input rules apply: the second dot and the letter are
        // refused, leaving 12.5.
        ExpenseScreens.keys(mileage, "12.5.x");
        assertEquals("12.5", mileage.getText().toString());

        // the manager's page: the web dashboard of the stand-in, signed in as this account
        main.gotoPage(MainActivity.Page.ApprovalManager);
        idle();
        WebView web = main.findViewById(R.id.web_v);
        // The WebView shadow records the last URL given to loadUrl.
        String url = shadowOf(web).getLastLoadedUrl();
        assertNotNull(url);
        // The page opens through a login URL with the account's email, and the target page comes
        // later in the same URL.
        assertTrue(url, url.startsWith(Sync.getServerUrl(app(), "/security/login?email=" + EMAIL)));
        // The target is the report list filtered to status S for mobile approval.
        assertTrue(url, url.contains("/report/list?mobileApproval=true&status=S"));
        // and the batch submission page
        main.gotoPage(MainActivity.Page.BatchSubmission);
        idle();
        url = shadowOf((WebView) main.findViewById(R.id.web_v)).getLastLoadedUrl();
        assertTrue(url, url.startsWith(Sync.getServerUrl(app(), "/security/login?email=" + EMAIL)));
        // The batch page is reached through the same login URL, with the batch list as its target.
        assertTrue(url, url.contains("/batch/list?mobileApproval=true"));
    }

    /** The page at the address, as the WebView loads it: redirects followed, the sign-in's session cookie kept and sent back (the app's cookie handler). */
    private static String fetch(URL url) throws Exception {
        // HttpURLConnection follows redirects by default; session cookies are kept only by
        // whatever CookieHandler is installed for the process. The body is decoded as UTF-8.
        return new String(url.openConnection().getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void theManagerApprovesASubmissionOnTheApprovalPage() throws Exception {
        // Two organization options: approval shown, and this account as a manager.
        Map<String, Object> org = new HashMap<>();
        org.put("showApproval", true);
        org.put("manager", true);
        TeamSession.signIn("una@crew.example", org);
        Calendar lastMonth = Calendar.getInstance();
        lastMonth.add(Calendar.MONTH, -1);
        trip(lastMonth.getTimeInMillis());
        assertEquals(SyncStatus.DONE, Sync.sync(app()));
        // The trip is put in status S directly, so the web page has something to approve.
        ApprovalFragment.updateEntityStatus(app(), Status.S, ActiveRecordBase.query(app(), Trip.class), "Last month", (ok, ids) -> assertTrue(ok));

        // A new main screen, built after the submission exists.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.img_main_icon).performClick();
        // The drawer's approval management item opens the web page.
        ViewFinder.clickText(main.findViewById(R.id.rv_drawer), app().getString(R.string.drawer_menu_approval_management));
        idle();
        // The shadow WebView renders nothing, so the URL it was given is fetched directly.
        URL address = new URL(shadowOf((WebView) main.findViewById(R.id.web_v)).getLastLoadedUrl());
        String page = fetch(address);
        // Finds the first link whose text starts with Approve and keeps its href.
        Matcher approve = Pattern.compile("href=\"([^\"]+)\">Approve").matcher(page);
        assertTrue(page, approve.find());
        // The href is resolved against the page address; the page that follows must offer no
        // Approve link, so nothing is left to approve.
        assertFalse(fetch(new URL(address, approve.group(1))).contains("Approve"));

        // closing the page syncs the app
        main.findViewById(R.id.img_web_close).performClick();
        // Waits until the sync brings status A back to the trip.
        waitFor(() -> ActiveRecordBase.query(app(), Trip.class).get(0).status == Status.A);
        // the rest of that sync ends within this test
        TeamSession.settle();
        // Checked again after settling, so the later part of the sync has not changed it.
        assertEquals(Status.A, ActiveRecordBase.query(app(), Trip.class).get(0).status);
    }

    /** Opens the Submission page's period list by a touch, then touches that row's line at the list's centre. */
    private static void pickPeriod(MainActivity main, int row) {
        // Opens the dropdown of the period label.
        MoreMenuTest.tap(main, main.findViewById(R.id.tv_approval_date));
        ListView list = ((TextViewArrow<?>) main.findViewById(R.id.tv_approval_date)).getListView();
        int[] at = new int[2];
        // Window coordinates, since the touch is sent to the root view.
        list.getLocationInWindow(at);
        // x is the middle of the list; y adds the row's top within the list and half its height to
        // the list's position. A list at y 200 with a row at top 96 and height 48 gives 200 + 96 +
        // 24 = 320.
        float x = at[0] + list.getWidth() / 2f, y = at[1] + list.getChildAt(row).getTop() + list.getChildAt(row).getHeight() / 2f;
        // Down and up share one time and point, so they read as a tap and not a move or long
        // press.
        long down = SystemClock.uptimeMillis();
        list.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        list.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_UP, x, y, 0));
        // 400 ms of the main looper lets the tap's click and the dropdown closing run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    /** The period picker that the Submission page's period list opens at that row. */
    private static Intent period(MainActivity main, int row, Class<?> picker) {
        pickPeriod(main, row);
        // The picker must be started for a result by the main screen; checking its class makes a
        // wrong row fail here.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(picker.getName(), pick.getComponent().getClassName());
        return pick;
    }

    @Test
    public void aMonthPickedInItsActivityListsThatMonthsTripsAndSubmitsThem() throws Exception {
        TeamSession.signIn("kim@crew.example", Collections.singletonMap("showApproval", true));
        MainActivity main = TeamSession.openBottomPage(MainBottomBtnEnum.Submission);
        // Row 1 opens the month picker; its intent carries the year it shows.
        Intent pick = period(main, 1, ApprovalMonthActivity.class);
        // 10 January and 10 July of the year the picker shows
        Calendar day = Calendar.getInstance();
        // 10 January at 10:00 of that year, then 10 July; set leaves the milliseconds as they
        // were, which does not move either trip off its day.
        day.set(Integer.parseInt(pick.getStringExtra("year")), Calendar.JANUARY, 10, 10, 0, 0);
        trip(day.getTimeInMillis());
        day.set(Calendar.MONTH, Calendar.JULY);
        trip(day.getTimeInMillis());
        assertEquals(SyncStatus.DONE, Sync.sync(app()));

        ApprovalMonthActivity months = Robolectric.buildActivity(ApprovalMonthActivity.class, pick).setup().get();
        ((ListView) months.findViewById(R.id.lv_approval_month)).performItemClick(null, 0, 0);
        assertTrue(months.isFinishing());
        shadowOf(main).receiveResult(pick, shadowOf(months).getResultCode(), shadowOf(months).getResultIntent());
        idle();
        ListView list = main.findViewById(R.id.lst_approval);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals(1, ((ApprovalListAdapter) list.getAdapter()).getItem(0).trips.size());
        row(main, 0).findViewById(R.id.tv_approval_list_item_submit).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.rtv_ok).performClick();
        waitFor(() -> ActiveRecordBase.query(app(), Trip.class, null, "status = 'S'").size() == 1);
        // After a reinstall, exactly one trip is in S and it is January's, so only the listed trip
        // was submitted.
        TeamSession.reinstall("kim@crew.example");
        List<Trip> sent = ActiveRecordBase.query(app(), Trip.class, null, "status = 'S'");
        assertEquals(1, sent.size());
        assertEquals(Calendar.JANUARY, DateUtils.getCalendar(sent.get(0).startTime).get(Calendar.MONTH));
    }

    @Test
    public void anyRangePickedOnItsCalendarsListsThatRangesTrips() throws Exception {
        TeamSession.signIn("ole@crew.example", Collections.singletonMap("showApproval", true));
        // the range opens on the last seven days; its start is moved back to the 1st of that month
        Calendar first = Calendar.getInstance();
        // weekAgo is the start the range opens on; first becomes the 1st of that month at 10:00,
        // and a second trip a day earlier lies outside the range.
        first.add(Calendar.DAY_OF_MONTH, -7);
        Date weekAgo = first.getTime();
        first.set(Calendar.DAY_OF_MONTH, 1);
        first.set(Calendar.HOUR_OF_DAY, 10);
        trip(first.getTimeInMillis());
        trip(first.getTimeInMillis() - 86400000L);
        MainActivity main = TeamSession.openBottomPage(MainBottomBtnEnum.Submission);
        // Row 3 opens the custom range picker.
        Intent pick = period(main, 3, ApprovalAnytimeActivity.class);
        ApprovalAnytimeActivity range = Robolectric.buildActivity(ApprovalAnytimeActivity.class, pick).setup().get();
        MoreMenuTest.tap(range, range.findViewById(R.id.txt_approval_activity_datefrom));
        Dialog from = ShadowDialog.getLatestDialog();
        TeamSession.tapCalendarDay(from, weekAgo, first.getTime());
        // the end date's calendar opens at the first touch too
        MoreMenuTest.tap(range, range.findViewById(R.id.txt_approval_activity_dateto));
        // A dialog other than the start date's shows that a new calendar opened on the first tap.
        assertNotSame(from, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Done returns the range as the picker's result.
        range.findViewById(R.id.tv_approval_done).performClick();
        assertTrue(range.isFinishing());
        shadowOf(main).receiveResult(pick, shadowOf(range).getResultCode(), shadowOf(range).getResultIntent());
        idle();
        ListView list = main.findViewById(R.id.lst_approval);
        assertEquals(1, list.getAdapter().getCount());
        List<Trip> listed = ((ApprovalListAdapter) list.getAdapter()).getItem(0).trips;
        assertEquals(1, listed.size());
        // Only the trip on the 1st; the one a day earlier falls before the range.
        assertEquals(first.getTimeInMillis(), listed.get(0).startTime.getTime());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void eachPeriodRowIsPickedByATouchOnItsLine() throws Exception {
        TeamSession.signIn("ida@crew.example", Collections.singletonMap("showApproval", true));
        // 10 January of this year and of last year: one of them lies in whichever year is picked
        Calendar day = Calendar.getInstance();
        // 10 January at 10:00, this year and then a year earlier.
        day.set(day.get(Calendar.YEAR), Calendar.JANUARY, 10, 10, 0, 0);
        trip(day.getTimeInMillis());
        day.add(Calendar.YEAR, -1);
        trip(day.getTimeInMillis());
        MainActivity main = TeamSession.openBottomPage(MainBottomBtnEnum.Submission);
        // The year the page's spinner has selected; row 0 lists trips of that year.
        String year = ((SpinnerOkView<String>) main.findViewById(R.id.spn_main_menu_month_1)).getSelectedData();

        // Row 0 acts in place, with no picker activity, and the dropdown must close.
        pickPeriod(main, 0);
        assertFalse(((TextViewArrow<?>) main.findViewById(R.id.tv_approval_date)).dropdownWindow.isShowing());
        ListView list = main.findViewById(R.id.lst_approval);
        assertEquals(1, list.getAdapter().getCount());
        List<Trip> listed = ((ApprovalListAdapter) list.getAdapter()).getItem(0).trips;
        assertEquals(1, listed.size());
        // The single listed trip lies in the spinner's year.
        assertEquals(Integer.parseInt(year), DateUtils.getYear(listed.get(0).startTime));
        // each picker reads from its title (a touch on it backs out), each date from its label
        ApprovalMonthActivity months = Robolectric.buildActivity(ApprovalMonthActivity.class, period(main, 1, ApprovalMonthActivity.class)).setup().get();
        assertEquals("Month", ((android.widget.TextView) months.findViewById(R.id.tv_approval_title)).getText().toString());
        assertAbove(months.findViewById(R.id.tv_approval_title), months.findViewById(R.id.lv_approval_month));
        // Row 2 only has to start the week picker.
        period(main, 2, ApprovalWeekActivity.class);
        ApprovalAnytimeActivity range = Robolectric.buildActivity(ApprovalAnytimeActivity.class, period(main, 3, ApprovalAnytimeActivity.class)).setup().get();
        assertEquals("Custom range", ((android.widget.TextView) range.findViewById(R.id.tv_approval_title)).getText().toString());
        // Top to bottom: title, start time, start date, end time, end date.
        assertAbove(range.findViewById(R.id.tv_approval_title), range.findViewById(R.id.txt_approval_activity_timefrom));
        assertAbove(range.findViewById(R.id.txt_approval_activity_timefrom), range.findViewById(R.id.txt_approval_activity_datefrom));
        assertAbove(range.findViewById(R.id.txt_approval_activity_datefrom), range.findViewById(R.id.txt_approval_activity_timeto));
        assertAbove(range.findViewById(R.id.txt_approval_activity_timeto), range.findViewById(R.id.txt_approval_activity_dateto));
    }

    /**
     * upper must have height, and its bottom edge (top plus height) must not pass the lower view's
     * top; a top of 100 and height of 48 passes for a lower top of 148 or more.
     */
    private static void assertAbove(View upper, View lower) {
        int[] u = new int[2];
        int[] l = new int[2];
        upper.getLocationOnScreen(u);
        lower.getLocationOnScreen(l);
        assertTrue(u[1] + "+" + upper.getHeight() + " > " + l[1], upper.getHeight() > 0 && u[1] + upper.getHeight() <= l[1]);
    }
}
