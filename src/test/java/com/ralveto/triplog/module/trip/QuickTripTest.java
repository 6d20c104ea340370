/*
 * Follows a running trip into QuickTripActivity through the Edit item of its row's menu in the
 * trip list. There it adds a stop, changes the start odometer and confirms on leaving. The trip's
 * last GPS fix is stored beforehand through GPSTracking, so the add button has a position to
 * describe. The result is loaded back from the database by the trip's id: the notes must hold the
 * stop text, and both odometers must follow the new start value.
 */
package com.ralveto.triplog.module.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.appshared.activeandroid.ActiveRecordBase;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.appwidget.NumberPicker;
import com.ralveto.triplog.appwidget.TripUnitPicker;
import com.ralveto.triplog.domain.GPSTracking;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.main.MainActivity;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.junit.ClassRule;
import org.junit.rules.ExternalResource;
import com.ralveto.triplog.module.dispatch.TeamSession;

/**
 * Quick edit of a running trip, opened from its Edit menu item in the trip list: a stop with the
 * stand-in's address of the last fix goes into the notes, the start odometer changes; leaving with OK saves.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h3000dp")
public class QuickTripTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * One TeamSession server is shared by every test in the class through JUnit's class rule.
     */
    @ClassRule
    public static final ExternalResource SERVER = TeamSession.server();

    @Test
    public void runningTripQuickEditAddsStopAndOdometer() throws Exception {
        Preferences.setUserEmail(app, "driver@fleet.example");
        Vehicle car = new Vehicle(app);
        car.model = "Car";
        car.saveWithoutSync();
        Trip running = new Trip(app);
        running.vehicle = car;
        // Started ten minutes ago, that is 600,000 ms before now.
        running.date = running.startTime = new Date(System.currentTimeMillis() - 600000L);
        running.startOdometer = 1000;
        running.endOdometer = 1000;   // no distance yet: still running
        running.saveWithoutSync();
        android.location.Location fix = new android.location.Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(32.0);
        fix.setLongitude(-97.0);
        fix.setTime(System.currentTimeMillis());
        // This fix is what the quick edit's add button turns into the stop line checked below.
        new GPSTracking(app).setLocation(fix);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Finds the note icon of this trip's row by matching its Trip tag's id, then walks up
        // through the parents to the TripUnitPicker that holds the row's menu button.
        View note = ViewFinder.find(main.findViewById(R.id.elv_trip_list), v -> v.getId() == R.id.iv_trip_list_note_icon
                && v.getTag() instanceof Trip && running.getId().equals(((Trip) v.getTag()).getId()));
        while (!(note instanceof TripUnitPicker)) note = (View) note.getParent();
        note.findViewById(R.id.img_trip_menu).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewFinder.click(ViewFinder.withText(shadowOf(app).getLatestPopupWindow().getContentView(), main.getString(R.string.Edit)));
        Intent started;
        // Started intents without a component are skipped; only the explicit one is expected to
        // name QuickTripActivity.
        do {
            started = shadowOf(main).getNextStartedActivityForResult().intent;
        } while (started.getComponent() == null);
        assertEquals(QuickTripActivity.class.getName(), started.getComponent().getClassName());

        QuickTripActivity quick = Robolectric.buildActivity(QuickTripActivity.class, started).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TextView notes = quick.findViewById(R.id.txt_trip_quickedit_notes);
        quick.findViewById(R.id.btn_trip_quick_edit_add).performClick();
        // The stop text appears some time after the click, so the looper is idled every 20 ms for
        // up to 60 seconds until the notes field has text.
        long end = System.currentTimeMillis() + 60000;
        while (notes.getText().length() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        String stop = notes.getText().toString();
        // The note must begin with the localized Stop label and a colon, and it must run past 15
        // characters so that address text follows the label.
        assertTrue(stop, stop.startsWith(quick.getString(R.string.Stop) + ": ") && stop.length() > 15);
        ((NumberPicker) quick.findViewById(R.id.widget_np_trip_quickedit_beginodometer)).setCurrent(1200);
        // Leaving asks whether to save; the dialog's OK keeps the edits and lets the activity
        // finish.
        quick.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.rtv_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(quick.isFinishing());
        Trip saved = ActiveRecordBase.load(app, Trip.class, running.getId(), false);
        assertEquals(1200, saved.startOdometer);
        // The trip had no distance yet, so raising the start from 1000 to 1200 also moves the end
        // to 1200.
        assertEquals(1200, saved.endOdometer);
        assertEquals(stop, saved.notes);
    }
}
