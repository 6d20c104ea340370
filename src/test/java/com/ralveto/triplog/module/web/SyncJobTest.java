/*
 * Registers an account through Api and checks that a wrong password is refused and leaves no web
 * password. It then logs in, saves a vehicle and a trip without sync, and sends them with
 * Sync.sync. Finally it wipes the local data with cleanLocalData, logs in and syncs again, and
 * expects the one trip back with its odometer span and its vehicle's model. The login helper calls
 * the suspending Kotlin login from Java by wrapping it in runBlocking.
 */
package com.ralveto.triplog.module.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;

import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.web.AbstractSyncResponse.SyncStatus;
import com.ralveto.appshared.web.Api;
import com.ralveto.appshared.web.Sync;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.util.SetupUtils;
import com.ralveto.web.RegisterRequest;

import java.util.Date;
import java.util.List;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.junit.ClassRule;
import org.junit.rules.ExternalResource;
import com.ralveto.triplog.module.dispatch.TeamSession;

/**
 * The sync job through the app's own Api, SetupUtils.login and Sync, against the stand-in web
 * service: a trip saved on one install comes back after the local data is wiped as on sign-out.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncJobTest {
    /**
     * As a ClassRule, this ExternalResource runs its before() once ahead of every test in the
     * class and its after() once at the end.
     */
    @ClassRule
    public static final ExternalResource SERVER = TeamSession.server();

    private static void login(Application app, String email, String password) throws Exception {
        Preferences.ClientCompanyConfig.getConfigRunBackground(app, email);
        // runBlocking holds the test thread until the suspend login returns; c is the coroutine
        // continuation handed to it.
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> {
            try {
                return SetupUtils.INSTANCE.login(app, email, password, c);
            } catch (Exception e) {
                // The lambda cannot throw checked exceptions, so a failed login comes out as
                // IllegalStateException, which the test's catch of Exception still takes.
                throw new IllegalStateException(e);
            }
        });
    }

    @Test
    public void tripReachesTheServerAndComesBackAfterAWipe() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RegisterRequest r = new RegisterRequest();
        r.setEmail("sam@fleet.example");
        // register is given the encoded form of the password, while the login helper is given the
        // plain text.
        r.setPassword(SetupUtils.INSTANCE.encodedPassword("sam@fleet.example", "secret1"));
        Api.register(app, r);
        try {
            login(app, "sam@fleet.example", "wrong1");
            // fail() throws an AssertionError, which is not an Exception, so it escapes the catch
            // below and fails the test if the wrong password is accepted.
            fail("a wrong password logs in");
        } catch (Exception refused) {
            // A refused login must leave no web password stored.
            assertEquals(null, Preferences.getWebPassword());
        }
        login(app, "sam@fleet.example", "secret1");

        Vehicle v = new Vehicle(app);
        v.model = "Van";
        v.saveWithoutSync();
        Trip t = new Trip(app);
        t.vehicle = v;
        t.date = new Date(1700000000000L);
        t.startOdometer = 100;
        t.endOdometer = 142;
        // Both records are saved without sync, so the explicit Sync.sync below is what sends them.
        t.saveWithoutSync();
        assertEquals(SyncStatus.DONE, Sync.sync(app));

        // second install: local data wiped as on sign-out, then log in and sync again
        SetupUtils.INSTANCE.cleanLocalData(app);
        // The wipe must have removed the trip, so a trip found after the next sync can only have
        // come from the server.
        assertTrue(ActiveRecordBase.query(app, Trip.class).isEmpty());
        login(app, "sam@fleet.example", "secret1");
        assertEquals(SyncStatus.DONE, Sync.sync(app));
        List<Trip> back = ActiveRecordBase.query(app, Trip.class);
        assertEquals(1, back.size());
        // 142 − 100 = 42, the span saved before the wipe.
        assertEquals(42, back.get(0).endOdometer - back.get(0).startOdometer);
        // The trip's vehicle link must also be restored, so the pulled trip points to a vehicle
        // whose model is still "Van".
        assertEquals("Van", back.get(0).vehicle.model);
    }
}
