/*
 * Robolectric tests that drive the Time off page through its views and dialogs, then read the
 * outcome back from the local database and from the balance rows. Each test signs a user in with
 * time and time off shown, saves a leave type locally and syncs it so that it gets a server id. It
 * then sets that id's yearly allowance, in days, on the organization before it opens the page. The
 * helpers read the first balance row, find the label beside a value, and give a day counted from
 * today.
 */
package com.ralveto.triplog.module.timeOff;

import static com.ralveto.triplog.module.dispatch.TeamSession.app;
import static com.ralveto.triplog.module.dispatch.TeamSession.idle;
import static com.ralveto.triplog.module.dispatch.TeamSession.tapYes;
import static com.ralveto.triplog.module.dispatch.TeamSession.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinedex.triplog.R;
import com.brinedex.triplog.databinding.ItemTimeOffBinding;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.web.AbstractSyncResponse.SyncStatus;
import com.ralveto.appshared.web.Sync;
import com.ralveto.triplog.domain.LeaveRequest;
import com.ralveto.triplog.domain.LeaveRequestDate;
import com.ralveto.triplog.domain.LeaveType;
import com.ralveto.triplog.domain.Status;
import com.ralveto.triplog.module.base.VBViewHolder;
import com.ralveto.triplog.module.dispatch.TeamSession;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.MainBottomBtnEnum;
import com.ralveto.triplog.module.main.MoreMenuTest;

import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Time off from the main screen's Time off button, against the stand-in web service: the balance
 * of each leave type, and a request drafted, submitted past its balance and the next one deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class TimeOffJobsTest {
    /**
     * The same address is used to sign in, to set the organization's allowance and to reinstall,
     * so all three must name one account.
     */
    private static final String EMAIL = "vic@crew.example";

    /**
     * A class rule starts once before the first test and stops after the last, so both tests share
     * it.
     */
    @ClassRule
    public static final ExternalResource SERVER = TeamSession.server();

    /**
     * The cast is unchecked because the holder's type argument is erased at run time.
     */
    @SuppressWarnings("unchecked")
    private static ItemTimeOffBinding balanceRow(MainActivity main) {
        RecyclerView rows = main.findViewById(R.id.rv_time_off_list);
        // The holder is null until position 0 is laid out, so callers first wait for the adapter
        // to hold one item. The binding is fetched on every call, so after the page reopens it
        // reads the new activity's row.
        return ((VBViewHolder<ItemTimeOffBinding>) rows.findViewHolderForAdapterPosition(0)).getBinding();
    }

    /** The label that stands beside a value of the balance row. */
    private static String labelOf(TextView value) {
        // The value's parent must be a ViewGroup, or this cast throws.
        ViewGroup line = (ViewGroup) value.getParent();
        // The first TextView sibling other than the value wins. If the line holds no other
        // TextView, the method returns null.
        for (int i = 0; i < line.getChildCount(); i++) {
            if (line.getChildAt(i) != value && line.getChildAt(i) instanceof TextView) return ((TextView) line.getChildAt(i)).getText().toString();
        }
        return null;
    }

    /**
     * Only the hour is reset: minutes, seconds and milliseconds keep the current time's values.
     * For example, day(7) is a week ahead at hour 0 with the current minutes.
     */
    private static long day(int fromToday) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, fromToday);
        c.set(Calendar.HOUR_OF_DAY, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void requestPastTheBalanceIsWarnedThenSubmitted() throws Exception {
        Map<String, Object> org = new HashMap<>();
        org.put("showTime", true);
        org.put("showTimeOff", true);
        TeamSession.signIn(EMAIL, org);
        LeaveType vacation = new LeaveType(app());
        vacation.name = "Vacation";
        vacation.saveWithoutSync();
        // The sync must finish with DONE. Otherwise the leave type has no server id to key the
        // allowance on.
        assertEquals(SyncStatus.DONE, Sync.sync(app()));
        // The row is read back from the database so that serverId holds the value the sync stored.
        vacation = ActiveRecordBase.querySingle(app(), LeaveType.class, null, null);
        // the admin allows one day (8 hours) of it a year
        TeamSession.setOrganization(EMAIL, Collections.singletonMap("leaveAllowance",
                Collections.singletonMap(String.valueOf(vacation.serverId), 1)));

        MainActivity main = TeamSession.openBottomPage(MainBottomBtnEnum.TimeOff);
        // The balance list fills after the page opens, so the test polls until the one row for
        // Vacation is there.
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.rv_time_off_list)).getAdapter().getItemCount() == 1);
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.rv_time_off_list)).getAdapter().getItemCount());
        assertEquals("Vacation", balanceRow(main).tvTimeOffType.getText().toString());
        // Nothing is used yet, so the remaining balance is the whole allowance: 1 day × 8 hours =
        // 8.
        assertEquals("8 " + main.getString(R.string.unit_hour), balanceRow(main).tvTimeOffRemainingBalance.getText().toString());
        // each value reads beside its label
        assertEquals("1 days (8 hours)", balanceRow(main).tvTimeOffAllowance.getText().toString());
        assertEquals("Allowance", labelOf(balanceRow(main).tvTimeOffAllowance));
        assertEquals("Rollover", labelOf(balanceRow(main).tvTimeOffRollover));
        assertEquals("Start date", labelOf(balanceRow(main).tvTimeOffStartDate));
        assertEquals("Used / approved", labelOf(balanceRow(main).tvTimeOffUsed));
        assertEquals("Remaining balance", labelOf(balanceRow(main).tvTimeOffRemainingBalance));

        MoreMenuTest.tap(main, balanceRow(main).tvTimeOffRequests);
        TimeOffRequestsFragment requests = (TimeOffRequestsFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        // the add button opens the day picker, whose choice comes back as its days
        main.getImgb_bottom_center_menu().performClick();
        idle();
        // This stands in for the day picker's choice of two days. At 8 hours a day, the draft
        // totals 16 hours.
        requests.selectedData(day(7), day(8));
        List<LeaveRequest> drafts = ActiveRecordBase.query(app(), LeaveRequest.class);
        assertEquals(1, drafts.size());
        assertEquals(16, drafts.get(0).getTotalHourByRequest(app()));

        RecyclerView list = main.findViewById(R.id.rv_time_off_requests);
        // Position 0 is the only request in the list, the draft just made.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_time_off_submit).performClick();
        idle();
        // 16 hours are more than the 8 left: a warning first
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.time_off_fragment_hours_exceed_body),
                ((TextView) warning.findViewById(R.id.tv_body)).getText().toString());
        // Accepting the warning leads on to the notes dialog. Its text and OK button are used
        // next.
        tapYes();
        Dialog notes = ShadowDialog.getLatestDialog();
        ((EditText) notes.findViewById(R.id.et_data)).setText("Family trip");
        notes.findViewById(R.id.rtv_ok).performClick();
        idle();
        LeaveRequest sent = ActiveRecordBase.query(app(), LeaveRequest.class).get(0);
        // After the notes are confirmed, the request's status changes to S and the notes are kept.
        assertEquals(Status.S, sent.status);
        assertEquals("Family trip", sent.userNotes);

        // a second draft, deleted
        main.getImgb_bottom_center_menu().performClick();
        idle();
        // A single day, twenty days ahead, becomes the second draft. It sits at position 1, after
        // the submitted request.
        requests.selectedData(day(20));
        assertEquals(2, ActiveRecordBase.query(app(), LeaveRequest.class).size());
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_time_off_del).performClick();
        // Deleting needs a confirmation. Without tapYes the draft would stay and the count would
        // remain 2.
        tapYes();
        assertEquals(1, ActiveRecordBase.query(app(), LeaveRequest.class).size());

        // back on the balances: the server counts the submitted 16 hours
        TeamSession.settle();
        MainActivity again = TeamSession.openBottomPage(MainBottomBtnEnum.TimeOff);
        waitFor(() -> ((RecyclerView) again.findViewById(R.id.rv_time_off_list)).getAdapter().getItemCount() == 1);
        assertEquals("16 " + main.getString(R.string.unit_hour), balanceRow(again).tvTimeOffUsed.getText().toString());
        // The allowance of 8 hours minus the 16 submitted hours leaves -8. The balance goes below
        // zero rather than stopping at zero.
        assertEquals("-8 " + main.getString(R.string.unit_hour), balanceRow(again).tvTimeOffRemainingBalance.getText().toString());
        // the server keeps the submitted request
        TeamSession.reinstall(EMAIL);
        LeaveRequest kept = ActiveRecordBase.querySingle(app(), LeaveRequest.class, null, null);
        assertEquals(Status.S, kept.status);
        assertEquals("Family trip", kept.userNotes);
    }

    @Test
    public void requestWithinTheBalanceGoesStraightToItsCommentsAndPastLeaveStays() throws Exception {
        Map<String, Object> org = new HashMap<>();
        org.put("showTime", true);
        org.put("showTimeOff", true);
        TeamSession.signIn("wes@crew.example", org);
        LeaveType sick = new LeaveType(app());
        sick.name = "Sick";
        sick.saveWithoutSync();
        // leave taken last week, approved
        LeaveRequest taken = new LeaveRequest(app());
        taken.leaveType = sick;
        taken.status = Status.A;
        taken.statusDate = new java.util.Date(day(-10));
        taken.saveWithoutSync();
        LeaveRequestDate day = new LeaveRequestDate(app());
        day.date = new java.util.Date(day(-7));
        day.hours = 8;
        day.leaveRequest = taken;
        day.saveWithoutSync();
        assertEquals(SyncStatus.DONE, Sync.sync(app()));
        sick = ActiveRecordBase.querySingle(app(), LeaveType.class, null, null);
        // The allowance is 3 days, or 24 hours. With 8 hours already used, 16 remain.
        TeamSession.setOrganization("wes@crew.example", Collections.singletonMap("leaveAllowance",
                Collections.singletonMap(String.valueOf(sick.serverId), 3)));

        MainActivity main = TeamSession.openBottomPage(MainBottomBtnEnum.TimeOff);
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.rv_time_off_list)).getAdapter().getItemCount() == 1);
        assertEquals("16 " + main.getString(R.string.unit_hour), balanceRow(main).tvTimeOffRemainingBalance.getText().toString());
        balanceRow(main).tvTimeOffRequests.performClick();
        idle();
        RecyclerView list = main.findViewById(R.id.rv_time_off_requests);
        // approved leave that has begun cannot be deleted
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.img_time_off_del).performClick();
        idle();
        assertEquals(main.getString(R.string.time_off_fragment_delete_vacations),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_body)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        assertEquals(1, ActiveRecordBase.query(app(), LeaveRequest.class).size());

        // one day of the 16 hours left: no warning, the comments come first
        TimeOffRequestsFragment requests = (TimeOffRequestsFragment) main.getSupportFragmentManager().findFragmentById(R.id.container);
        main.getImgb_bottom_center_menu().performClick();
        idle();
        // One day three days ahead is 8 hours, within the 16 left, so no exceed warning comes
        // before the notes.
        requests.selectedData(day(3));
        // hours past an int are refused like any other number outside 1 to 8
        RecyclerView days = list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.rv_time_off_requests_date);
        EditText hours = days.getChildAt(0).findViewById(R.id.et_time_off_hour);
        // 99999999999 is above the int maximum of 2147483647. The field is cleared and the hour
        // error dialog shows.
        hours.setText("99999999999");
        idle();
        assertEquals("", hours.getText().toString());
        assertEquals(main.getString(R.string.time_off_fragment_enter_hour_error_body),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_body)).getText().toString());
        ShadowDialog.getLatestDialog().dismiss();
        // Position 1 is the new draft. Its submit leads straight to the notes dialog, shown by its
        // et_data field.
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_time_off_submit).performClick();
        idle();
        Dialog notes = ShadowDialog.getLatestDialog();
        assertNotNull(notes.findViewById(R.id.et_data));
        notes.findViewById(R.id.rtv_ok).performClick();
        idle();
        // The selection leaves out the past request by its id. What is read is the new request,
        // now S, while the past one remains as it was.
        assertEquals(Status.S, ActiveRecordBase.querySingle(app(), LeaveRequest.class, null, "Id <> " + taken.getId()).status);
    }
}
