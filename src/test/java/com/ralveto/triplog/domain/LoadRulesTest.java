/*
 * Checks how Load derives its LoadStatus from status, invoice state, cancel flag, stops and the
 * two drivers' answers, with the signed-in user set before each test through CommonPreferences.
 * Loads are built with that user as first driver and the given stops, each stop of one type. The
 * last test feeds four loads to the upcoming and past lists, first as set up and then with the
 * admin flag set false, where the draft and refused loads drop out.
 */
package com.ralveto.triplog.domain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.ralveto.appshared.CommonPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The status a load reports from its fields, stops and the signed-in driver's answer, and the
 * dispatch lists that status puts it in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LoadRulesTest {
    private static final String DRIVER = "driver@example.com";

    private Context context;

    @Before
    public void signIn() {
        context = RuntimeEnvironment.getApplication();
        // Every test runs as DRIVER, whom load() puts in the first driver slot, so that slot's
        // answer is the signed-in driver's.
        CommonPreferences.setUserEmail(context, DRIVER);
    }

    private static LoadStop stop(StopType type) {
        LoadStop s = new LoadStop();
        s.type = type;
        return s;
    }

    private static Load load(LoadStop... stops) {
        Load l = new Load();
        l.setDriverEmail1(DRIVER);
        // The ArrayList copies references to the test's own stops, so later field changes on them
        // show in the load.
        l.setLoadStops(new ArrayList<>(Arrays.asList(stops)));
        return l;
    }

    @Test
    public void closingStatesOutrankEachOtherInOrder() {
        Load l = load(stop(StopType.P));
        // The only stop is done, so stops alone would give Completed; each closing state below
        // must outrank that.
        l.getLoadStops().get(0).completedTime = new Date();
        l.setStatus(Status.S);
        assertEquals(LoadStatus.Submitted, l.getLoadStatus());
        l.setStatus(Status.R);
        assertEquals(LoadStatus.Rejected, l.getLoadStatus());
        l.setInvoiceStatus(InvoiceStatus.Sent);
        // Invoiced wins over the Rejected status still set.
        assertEquals(LoadStatus.Invoiced, l.getLoadStatus());
        l.setStatus(Status.P);
        assertEquals(LoadStatus.Paid, l.getLoadStatus());
        // Canceled outranks Paid.
        l.setCanceled(true);
        assertEquals(LoadStatus.Canceled, l.getLoadStatus());
    }

    @Test
    public void completedStopsMoveTheLoadOn() {
        LoadStop pickup = stop(StopType.P), drop1 = stop(StopType.D), drop2 = stop(StopType.D);
        Load l = load(pickup, drop1, drop2);
        l.setAcceptance1(true);
        assertEquals(LoadStatus.Accepted, l.getLoadStatus());
        pickup.completedTime = new Date();
        // With pickup done and both drops open the load is PickedUp; one of two drops gives
        // DroppedOff, attention on the open drop gives Attention, and all done gives Completed.
        assertEquals(LoadStatus.PickedUp, l.getLoadStatus());
        drop1.completedTime = new Date();
        assertEquals(LoadStatus.DroppedOff, l.getLoadStatus());
        drop2.attention = "Dock closed";
        assertEquals(LoadStatus.Attention, l.getLoadStatus());
        drop2.completedTime = new Date();
        assertEquals(LoadStatus.Completed, l.getLoadStatus());
    }

    @Test
    public void theSignedInDriversAnswerDecidesBeforeAnyStopIsDone() {
        Load l = load();
        l.setAcceptance1(true);
        // No stops never counts as all stops completed.
        assertEquals(LoadStatus.Accepted, l.getLoadStatus());
        // With no first driver the load is a Draft, even though acceptance1 is still true.
        l.setDriverEmail1(null);
        assertEquals(LoadStatus.Draft, l.getLoadStatus());
        // The signed-in user is now in the second slot, whose answer is still null.
        l.setDriverEmail2(DRIVER);
        // the signed-in driver has not answered yet
        assertEquals(LoadStatus.Assigned, l.getLoadStatus());
        l.setAcceptance2(false);
        assertEquals(LoadStatus.Refused, l.getLoadStatus());
    }

    @Test
    public void anyoneButTheDriversSeesALoadRefusedByEitherDriverAsRefused() {
        Load l = load();
        // Neither slot holds the signed-in user now, so a refusal in either slot shows Refused.
        l.setDriverEmail1("other@example.com");
        l.setAcceptance1(true);
        assertEquals(LoadStatus.Accepted, l.getLoadStatus());
        l.setAcceptance2(false);
        assertEquals(LoadStatus.Refused, l.getLoadStatus());
        l.setAcceptance2(null);
        l.setAcceptance1(false);
        assertEquals(LoadStatus.Refused, l.getLoadStatus());
    }

    @Test
    public void listsHoldLoadsByStatusAndRole() {
        Load draft = load();
        draft.setDriverEmail1(null);
        Load refused = load();
        refused.setAcceptance1(false);
        Load submitted = load();
        submitted.setStatus(Status.S);
        Load accepted = load();
        accepted.setAcceptance1(true);
        List<Load> all = Arrays.asList(draft, refused, submitted, accepted);

        // As set up, before the admin flag is set false, drafts land in upcoming and refused loads
        // in past alongside accepted and submitted.
        List<Load> upcoming = Load.Companion.getUpcomingLoads(context, all);
        List<Load> past = Load.Companion.getPastLoads(context, all);
        assertEquals(2, upcoming.size());
        assertTrue(upcoming.contains(draft) && upcoming.contains(accepted));
        assertEquals(2, past.size());
        assertTrue(past.contains(submitted) && past.contains(refused));

        // With the flag false, draft and refused loads leave both lists; accepted stays upcoming
        // and submitted past.
        CommonPreferences.setBoolean(context, "login.is.admin", false);
        upcoming = Load.Companion.getUpcomingLoads(context, all);
        past = Load.Companion.getPastLoads(context, all);
        assertEquals(Arrays.asList(accepted), upcoming);
        assertEquals(Arrays.asList(submitted), past);
        assertFalse(past.contains(refused));
    }
}
