package com.ralveto.triplog.module.web;

import static com.ralveto.triplog.module.setup2.AccountRun.app;
import static com.ralveto.triplog.module.setup2.AccountRun.login;
import static com.ralveto.triplog.module.setup2.AccountRun.register;
import static com.ralveto.triplog.module.setup2.AccountRun.savedTrip;
import static com.ralveto.triplog.module.setup2.AccountRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.activeandroid.Trash;
import com.ralveto.appshared.web.AbstractSyncResponse.SyncStatus;
import com.ralveto.appshared.web.Sync;
import com.ralveto.appshared.web.SyncJob;
import com.ralveto.triplog.VelApplication;
import com.ralveto.triplog.domain.Expense;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.setup2.AccountRun;
import com.ralveto.triplog.util.SyncUtil;
import com.ralveto.triplog.util.TripLogViewUtils;

import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

/**
 * The sync rules that the sync job rests on, through the app's Sync against the stand-in web
 * service: of two edits of one record the newer wins on every device, a record deleted on one
 * device goes from another that still holds it, a change made while a record's first save
 * syncs is kept, a list's pull syncs only once the save's sync that runs has ended, and the
 * cleanup before a sync keeps records that differ.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncBranchesTest {
    @ClassRule
    public static final ExternalResource SERVER = AccountRun.stubServer();

    private static Trip syncedTrip(String email) throws Exception {
        register(email, "secret1");
        login(email, "secret1");
        savedTrip("Van", 100, 142);
        assertEquals(SyncStatus.DONE, Sync.sync(app()));
        return ActiveRecordBase.query(app(), Trip.class).get(0);
    }

    @Test
    public void cleanupBeforeASyncKeepsDistinctRecords() throws Exception {
        register("ory@fleet.example", "secret1");
        login("ory@fleet.example", "secret1");
        Date now = new Date();
        for (String type : new String[]{"Oil", "Tires"}) { // two expenses alike but for their type
            Expense e = new Expense(app());
            e.type = type;
            e.date = now;
            e.cost = 25;
            e.saveWithoutSync();
        }
        Location shop = new Location(app());
        shop.phone = "555-0100"; // a place kept for its phone alone, on no trip yet
        shop.saveWithoutSync();
        assertEquals(SyncStatus.DONE, Sync.sync(app()));
        assertEquals(2, ActiveRecordBase.query(app(), Expense.class).size());
        assertTrue(ActiveRecordBase.query(app(), Location.class).stream().anyMatch(l -> "555-0100".equals(l.phone)));
    }

    @Test
    public void olderEditLosesToTheNewerOne() throws Exception {
        Trip t = syncedTrip("kay@fleet.example");
        Date before = t.syncTime;
        t.endOdometer = 150; // edited now on another device, and synced
        t.syncTime = new Date(before.getTime() + 60000);
        t.saveWithoutSync();
        assertEquals(SyncStatus.DONE, Sync.sync(app()));

        t = ActiveRecordBase.query(app(), Trip.class).get(0);
        t.endOdometer = 120; // an edit made before that one, synced late
        t.syncTime = before;
        t.saveWithoutSync();
        assertEquals(SyncStatus.DONE, Sync.sync(app()));
        assertEquals(150, ActiveRecordBase.query(app(), Trip.class).get(0).endOdometer);
    }

    @Test
    public void recordDeletedOnOneDeviceGoesFromAnother() throws Exception {
        Trip t = syncedTrip("lou@fleet.example");
        Trip copy = new Trip(app()); // the other device's copy of the same trip
        copy.serverId = t.serverId;
        copy.vehicle = t.vehicle;
        copy.date = t.date;
        copy.startOdometer = t.startOdometer;
        copy.endOdometer = t.endOdometer;
        copy.syncTime = t.syncTime;

        t.delete(); // sends the deletion in the background
        waitFor(() -> ActiveRecordBase.query(app(), Trash.class).isEmpty());
        assertEquals(SyncStatus.DONE, Sync.sync(app()));
        assertTrue(ActiveRecordBase.query(app(), Trip.class).isEmpty());

        copy.saveWithoutSync();
        assertEquals(SyncStatus.DONE, Sync.sync(app()));
        assertTrue(ActiveRecordBase.query(app(), Trip.class).isEmpty());
    }

    @Test
    public void changeMadeWhileTheFirstSaveSyncsIsKept() throws Exception {
        register("max@fleet.example", "secret1");
        login("max@fleet.example", "secret1");
        VelApplication app = (VelApplication) app();
        CountDownLatch changed = new CountDownLatch(1);
        app.backgroundSync(() -> changed.await(30, TimeUnit.SECONDS)); // holds the sync thread
        Vehicle v = new Vehicle(app);
        v.model = "Van";
        v.save(); // its sync runs once the change below is made, before the record is saved again
        v.model = "Truck";
        changed.countDown();
        app.backgroundSync(() -> null).get();
        v.save();
        app.backgroundSync(() -> null).get();
        assertEquals("Truck", ActiveRecordBase.load(app, Vehicle.class, v.getId(), false).model);
    }

    @Test
    public void pullSyncsOnlyOnceTheSaveSyncThatRunsHasEnded() throws Exception {
        register("ned@fleet.example", "secret1");
        login("ned@fleet.example", "secret1");
        Activity trips = Robolectric.buildActivity(Activity.class).setup().get();
        VelApplication app = (VelApplication) app();
        Trip trip = savedTrip("Van", 100, 142);
        trip.vehicle.save(); // the vehicle is on the server, as the app's own vehicles are
        app.backgroundSync(() -> null).get();
        CountDownLatch pulled = new CountDownLatch(1);
        boolean[] pulledMeanwhile = new boolean[1];
        // a save's sync that runs for 5 s, or until the pull's sync has ended
        app.backgroundSync(() -> pulledMeanwhile[0] = pulled.await(5, TimeUnit.SECONDS));
        trip.save(); // the trip's save-sync waits behind it
        SyncUtil.Companion.keepInSync(trips, status -> pulled.countDown()); // the Trips list pulled down
        waitFor(() -> pulled.getCount() == 0);
        assertFalse(pulledMeanwhile[0]);
        app.backgroundSync(() -> null).get(); // the syncs queued after the pull
        assertEquals(1, ActiveRecordBase.query(app, Trip.class).size());
        assertNotNull(ActiveRecordBase.query(app, Trip.class).get(0).serverId);
        assertEquals(1, com.google.gson.JsonParser.parseString(StubServer.kept()).getAsJsonObject().getAsJsonObject("accounts")
                .getAsJsonObject("ned@fleet.example").getAsJsonObject("records").getAsJsonObject("trips").size());
    }

    @Test
    public void aSyncJobUnderAProgressDialogRunsInTurnWithTheSaveSyncs() throws Exception {
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        boolean[] ran = new boolean[1];
        // a save's sync that runs for a second, then tells whether the dialog's job ran meanwhile
        java.util.concurrent.Future<Boolean> held = ((VelApplication) app()).backgroundSync(() -> { Thread.sleep(1000); return ran[0]; });
        TripLogViewUtils.showProgressDialog(screen, "Sync", "Synchronizing...", (SyncJob) () -> ran[0] = true);
        waitFor(() -> ran[0]);
        assertTrue(ran[0]);
        assertFalse(held.get());
    }
}
