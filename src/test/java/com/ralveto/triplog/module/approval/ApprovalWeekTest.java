package com.ralveto.triplog.module.approval;

import static com.ralveto.triplog.module.dispatch.TeamSession.app;
import static com.ralveto.triplog.module.dispatch.TeamSession.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.module.dispatch.TeamSession;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.MainBottomBtnEnum;
import com.ralveto.triplog.module.main.MoreMenuTest;
import com.ralveto.triplog.module.trip.ViewFinder;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The Submission page's Week period, picked by touches: the Week page's rows and the week that its second row gives. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalWeekTest {
    @ClassRule
    public static final ExternalResource SERVER = TeamSession.server();

    /** A half-hour trip on that day at 10:00. */
    private static void trip(Calendar day) {
        day.set(Calendar.HOUR_OF_DAY, 10);
        Trip t = new Trip(app());
        t.date = day.getTime();
        t.startTime = t.date;
        t.endTime = new java.util.Date(t.date.getTime() + 1800000L);
        t.saveWithoutSync();
    }

    @Test
    public void theWeekPagesRowsNameTheWeeksAndTheSecondPicksTwoWeeksAgo() throws Exception {
        TeamSession.signIn("wes@crew.example", Collections.singletonMap("showApproval", true));
        // Wednesday of last week, and of the week before
        Calendar lastWeek = Calendar.getInstance();
        lastWeek.add(Calendar.DAY_OF_MONTH, -7);
        lastWeek.set(Calendar.DAY_OF_WEEK, Calendar.WEDNESDAY);
        trip(lastWeek);
        Calendar twoWeeksAgo = (Calendar) lastWeek.clone();
        twoWeeksAgo.add(Calendar.DAY_OF_MONTH, -7);
        trip(twoWeeksAgo);

        MainActivity main = TeamSession.openBottomPage(MainBottomBtnEnum.Submission);
        MoreMenuTest.tap(main, main.findViewById(R.id.tv_approval_date));
        MoreMenuTest.tap(ViewFinder.withText(shadowOf(app()).getLatestPopupWindow().getContentView(), "Week"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(ApprovalWeekActivity.class.getName(), pick.getComponent().getClassName());

        ApprovalWeekActivity weeks = Robolectric.buildActivity(ApprovalWeekActivity.class, pick).setup().get();
        ListView rows = weeks.findViewById(R.id.lv_approval_month);
        String[] names = {"Last week", "Two weeks ago", "Three weeks ago", "Four weeks ago"};
        Pattern row = Pattern.compile("(\\w+(?: \\w+)*) \\((\\d+/\\d+ - \\d+/\\d+)\\)");
        String[] ranges = new String[4];
        assertEquals(4, rows.getChildCount());
        for (int i = 0; i < 4; i++) {
            String text = ((TextView) rows.getChildAt(i).findViewById(R.id.tv_approval_date_item_name)).getText().toString();
            Matcher m = row.matcher(text);
            assertTrue(text, m.matches());
            assertEquals(names[i], m.group(1));
            ranges[i] = m.group(2);
        }
        MoreMenuTest.tap(weeks, rows.getChildAt(1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(weeks.isFinishing());
        shadowOf(main).receiveResult(pick, shadowOf(weeks).getResultCode(), shadowOf(weeks).getResultIntent());
        idle();

        assertEquals(ranges[1], ((TextView) main.findViewById(R.id.tv_approval_date).findViewById(R.id.tv_view_text_arrow)).getText().toString());
        ListView list = main.findViewById(R.id.lst_approval);
        assertEquals(1, list.getAdapter().getCount());
        List<Trip> listed = ((ApprovalListAdapter) list.getAdapter()).getItem(0).trips;
        assertEquals(1, listed.size());
        assertEquals(twoWeeksAgo.getTime(), listed.get(0).startTime);
    }
}
