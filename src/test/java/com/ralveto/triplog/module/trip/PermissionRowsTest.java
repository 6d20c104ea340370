/*
 * Checks that two permission rows open the right system screens when tapped at their on-screen
 * position. The first is the accuracy row of the Trips page's banner; the second is the background
 * data row of the checklist reached from the AutoStartOn page. Taps go through the window, so each
 * row has to be reachable where it is drawn, not just clicked through its listener.
 */
package com.ralveto.triplog.module.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import com.brinedex.triplog.R;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.MoreMenuTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The permission rows of the Trips page's banner and of the checklist, tapped where they show. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h868dp")
public class PermissionRowsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A tap on the shown view's centre, through the activity's window (MoreMenuTest's tap). */
    private static void tap(Activity a, View v) {
        // MoreMenuTest.tap works on screen coordinates, so the view has to be visible first or the
        // tap would land on whatever lies at that point.
        assertTrue(v.isShown());
        MoreMenuTest.tap(a, v);
    }

    @Test
    public void rowsTappedWhereTheyShowOpenTheirSystemPages() {
        Preferences.setUserEmail(app, "driver@fleet.example");
        Preferences.setShowAutoStartSetting(app, false);
        Vehicle car = new Vehicle(app);
        car.model = "Car";
        car.saveWithoutSync();
        // GPS is turned off before MainActivity starts; this is the state in which the accuracy
        // row is tapped.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Each call removes one started intent, so the loop drains everything launched during
        // start-up and the next read returns only the row's own intent.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the start asked for before the page showed
        }

        tap(main, main.findViewById(R.id.rl_trip_permissions).findViewById(R.id.ll_permission_accuracy));
        assertEquals("com.android.settings.Settings$LocationSettingsActivity",
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        main.gotoPage(MainActivity.Page.AutoStartOn);
        idle();
        // Opens the permission checklist, which holds the background networking row.
        main.findViewById(R.id.cl_permissions).performClick();
        idle();
        tap(main, main.findViewById(R.id.ll_permission_bg_networking));
        assertEquals(Settings.ACTION_IGNORE_BACKGROUND_DATA_RESTRICTIONS_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
    }
}
