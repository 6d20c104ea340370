/*
 * Enters a trip by hand through MainActivity's editor and checks it is saved locally and comes
 * back unchanged from the server. The test registers and logs in, seeds a vehicle, two locations
 * and an earlier trip, then opens the editor. Screens started for a result, the location and tag
 * pickers, are run by answer, which builds each from the recorded intent and returns its result to
 * main. After Save and a sync, local data is wiped, the user logs in again and a second sync
 * brings the trip back for the final checks.
 */
package com.ralveto.triplog.module.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.appshared.web.AbstractSyncResponse.SyncStatus;
import com.ralveto.appshared.web.Api;
import com.ralveto.appshared.web.Sync;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.VelApplication;
import com.ralveto.triplog.appwidget.NumberPicker;
import com.ralveto.triplog.domain.Location;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.location.LocationActivity;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.util.SetupUtils;
import com.ralveto.web.RegisterRequest;

import java.util.Date;
import java.util.function.BooleanSupplier;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.junit.ClassRule;
import org.junit.rules.ExternalResource;
import com.ralveto.triplog.module.dispatch.TeamSession;

/**
 * A trip entered by hand from the centre button's "add" choice: locations picked in
 * LocationActivity (the distance comes from the stand-in's driving distance), a tag picked in
 * TagsActivity, notes and parking; Save writes the trip and syncs it to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TripEditTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity main;

    /**
     * Shared by the whole class through TeamSession.
     */
    @ClassRule
    public static final ExternalResource SERVER = TeamSession.server();

    private void login(String email, String password) throws Exception {
        // Loads the account's company config for the email, then runs the suspending login on a
        // blocking coroutine, passing its continuation c.
        Preferences.ClientCompanyConfig.getConfigRunBackground(app, email);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> {
            try {
                return SetupUtils.INSTANCE.login(app, email, password, c);
            } catch (Exception e) {
                // The Kotlin lambda cannot throw checked exceptions, so any failure is rethrown
                // unchecked.
                throw new IllegalStateException(e);
            }
        });
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Waits at most 60 s; when time runs out it returns without failing, and the caller's next
        // lookup or assertion fails instead.
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // One last idle even when done held at once, so work posted meanwhile has run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Location location(String name, double lat, double lng) {
        Location l = new Location(app);
        l.name = name;
        l.latitude = lat;
        l.longitude = lng;
        l.saveWithoutSync();
        return l;
    }

    /** Runs the screen that the app started for a result and hands its result back to main. */
    private <A extends Activity> void answer(Class<A> type, java.util.function.Consumer<A> use) {
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        // Fails when the app started some other screen than the one expected.
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        A screen = Robolectric.buildActivity(type, started.intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        use.accept(screen);
        // use must end in a choice that finishes the screen, or there is no result to hand back.
        assertTrue(screen.isFinishing());
        shadowOf(main).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pick(LocationActivity picker, Location l) {
        ExpandableListView list = picker.findViewById(R.id.elv_location_list);
        for (int g = 0; g < list.getExpandableListAdapter().getGroupCount(); g++) {
            for (int c = 0; c < list.getExpandableListAdapter().getChildrenCount(g); c++) {
                // The adapter's child items are compared with the location by equals.
                if (l.equals(list.getExpandableListAdapter().getChild(g, c))) {
                    // Calls the picker's click handler directly, with no child view, as a tap on
                    // that row would.
                    picker.onChildClick(list, null, g, c, 0);
                    return;
                }
            }
        }
        // The location was not in any group of the list.
        throw new AssertionError("not listed: " + l);
    }

    @Test
    public void tripEnteredByHandIsSavedAndSynced() throws Exception {
        RegisterRequest r = new RegisterRequest();
        r.setEmail("eve@fleet.example");
        // The stored password is the encoded form built from both email and password.
        r.setPassword(SetupUtils.INSTANCE.encodedPassword("eve@fleet.example", "secret1"));
        Api.register(app, r);
        login("eve@fleet.example", "secret1");
        Vehicle car = new Vehicle(app);
        car.model = "Car";
        car.saveWithoutSync();
        Location home = location("Home", 32.0, -97.0), office = location("Office", 32.1, -97.0);
        Trip earlier = new Trip(app);
        earlier.vehicle = car;
        // A day before now, ending at 1000 with tag "Client A": the editor proposes 1000 as the
        // new start and the tags screen lists that tag.
        earlier.date = new Date(System.currentTimeMillis() - 24 * 3600 * 1000L);
        earlier.startOdometer = 990;
        earlier.endOdometer = 1000;
        earlier.tags = "Client A";
        earlier.saveWithoutSync();

        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.imgb_bottom_center_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_trip_start_add).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.currentFragments.get(0) instanceof TripEditFragment);
        // The start odometer is prefilled from the earlier trip's end.
        assertEquals(1000, ((NumberPicker) main.findViewById(R.id.widget_np_trip_beginodometer)).getCurrent());

        main.findViewById(R.id.tv_trip_edit_location_from).performClick();
        answer(LocationActivity.class, picker -> pick(picker, home));
        main.findViewById(R.id.tv_trip_edit_location_to).performClick();
        answer(LocationActivity.class, picker -> pick(picker, office));
        TextView distance = main.findViewById(R.id.txt_trip_distance);
        // the stand-in's driving distance, applied from its dialog
        waitFor(() -> ViewFinder.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Apply") != null);
        ViewFinder.click(ViewFinder.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Apply"));
        float miles = Float.parseFloat(distance.getText().toString());
        // Exact match, so the distance field holds the server's value unchanged.
        assertEquals(8.6f, miles, 0f);

        main.findViewById(R.id.ib_trip_addtag).performClick();
        answer(TagsActivity.class, tags -> ViewFinder.click(ViewFinder.withText(tags.getWindow().getDecorView(), "Client A")));
        assertEquals("Client A", ((TextView) main.findViewById(R.id.txt_trip_tags)).getText().toString());
        ((TextView) main.findViewById(R.id.txt_trip_notes)).setText("Quarterly review");
        ((TextView) main.findViewById(R.id.widget_dp_trip_parking)).setText("4.5");
        main.findViewById(R.id.tv_action).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((VelApplication) app).backgroundSync(() -> null).get();

        Trip saved = Trip.lastTrip(app);
        assertEquals(home, saved.fromLocation);
        assertEquals(office, saved.toLocation);
        // End is the start plus the distance rounded to whole units, 8.6 giving 1000 + 9 = 1009.
        assertEquals(1000 + Math.round(miles), saved.endOdometer);
        assertEquals("Client A", saved.tags);
        assertEquals(4.5f, saved.parking, 0f);

        // the list's pull-to-refresh sync; what the stand-in got comes back after a wipe
        assertEquals(SyncStatus.DONE, Sync.sync(app));
        // Wipes local data, then logs in again so the sync can download the account's records.
        SetupUtils.INSTANCE.cleanLocalData(app);
        login("eve@fleet.example", "secret1");
        assertEquals(SyncStatus.DONE, Sync.sync(app));
        Trip back = Trip.lastTrip(app);
        // Notes were only typed, never checked locally; here they must have come back from the
        // server.
        assertEquals("Quarterly review", back.notes);
        assertEquals("Office", back.toLocation.name);
        assertEquals(4.5f, back.parking, 0f);
    }
}
