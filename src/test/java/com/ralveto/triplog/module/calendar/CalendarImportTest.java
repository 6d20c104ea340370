package com.ralveto.triplog.module.calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.brinedex.triplog.R;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.setup2.AccountRun;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Calendar events as trips, from the centre button's calendar choice: the chosen calendar is
 * asked for through the service, which answers that nobody signed in to it, so the app opens
 * the service's sign-in page and keeps no default calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class CalendarImportTest {
    @ClassRule
    public static final ExternalResource server = AccountRun.stubServer();

    @Test
    public void unauthorizedCalendarOpensItsSignInPage() throws Exception {
        AccountRun.register("kim@fleet.example", "secret1");
        AccountRun.login("kim@fleet.example", "secret1");
        AccountRun.savedTrip("Car", 100, 110);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.imgb_bottom_center_menu).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.img_trip_start_calendar).performClick();
        Intent opened = AccountRun.startedActivity(ExportFromCalendarToTripActivity.class);
        assertNotNull(opened);
        ExportFromCalendarToTripActivity calendar = Robolectric.buildActivity(ExportFromCalendarToTripActivity.class, opened).setup().get();
        calendar.findViewById(R.id.img_calendar_select_google).performClick();

        Intent[] browser = new Intent[1];
        AccountRun.waitFor(() -> {
            Intent i;
            while ((i = shadowOf(AccountRun.app()).getNextStartedActivity()) != null) {
                if (Intent.ACTION_VIEW.equals(i.getAction())) browser[0] = i;
            }
            return browser[0] != null;
        });
        assertNotNull(browser[0]);
        assertEquals(Intent.ACTION_VIEW, browser[0].getAction());
        assertTrue(browser[0].getDataString(), browser[0].getDataString().contains("/web/calendar/authorize/google?email=kim@fleet.example"));
        assertEquals(-1, Preferences.getDefaultCalendarType(calendar));
    }
}
