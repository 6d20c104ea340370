/*
 * Checks the drawer's odometer entry for a registered user with one vehicle. With the drawer's
 * extra items turned on, the test opens the drawer, taps Adjust Odometer and waits for a dialog
 * that holds a number picker. Setting 45120 and pressing OK must store it as the vehicle's initial
 * odometer, make it the current odometer, and show it in the vehicle list.
 */
package com.ralveto.triplog.module.adjustOdometer;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.appwidget.NumberPicker;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.expense.ExpenseScreens;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.MoreMenuTest;
import com.ralveto.triplog.module.setup2.AccountRun;
import com.ralveto.triplog.module.trip.ViewFinder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The drawer's Adjust Odometer page: the only vehicle's current odometer, asked at once and kept. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AdjustOdometerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theOdometerTypedForTheOnlyVehicleIsKept() throws Exception {
        // Set before the main screen is built, so the drawer lists Adjust Odometer.
        Preferences.setShowDrawerMore(app, true);
        MainActivity main = ExpenseScreens.registeredMain();
        MoreMenuTest.tap(main, main.findViewById(R.id.img_main_icon));
        MoreMenuTest.tap(main, ViewFinder.withText(main.findViewById(R.id.rv_drawer), "Adjust Odometer"));
        // The dialog appears asynchronously; the wait needs it showing and holding the picker, not
        // just created.
        AccountRun.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.widget_np_number) != null);
        Dialog asked = ShadowDialog.getLatestDialog();
        assertEquals("Current odometer", ((TextView) asked.findViewById(R.id.tv_title)).getText().toString());
        ((NumberPicker) asked.findViewById(R.id.widget_np_number)).setCurrent(45120);
        MoreMenuTest.tap(asked.findViewById(R.id.rtv_ok));

        // There is only one vehicle, so the first row of the query is the one adjusted.
        Vehicle only = Vehicle.query(app, Vehicle.class).get(0);
        assertEquals(45120, Preferences.getVehicleInitialOdometer(app, only.getId()));
        assertEquals(45120, Vehicle.getCurrentOdometer(app, only));
        // Idling the main looper lets the vehicle list rebind with the new value before it is
        // read.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        ListView list = main.findViewById(R.id.vehicle_list);
        // The list pads the odometer to six digits, so 45120 reads 045120.
        assertEquals("045120", ((TextView) list.getChildAt(0).findViewById(R.id.tv_vehicle_list_currentodo)).getText().toString());
    }
}
