package com.ralveto.triplog.module.obd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.BatteryManager;

import com.brinedex.triplog.R;
import com.ralveto.domain.AutoStartOption;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.GPSTracking;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.autostart.DrivingTest;
import com.ralveto.triplog.module.autostart.Services;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The OBD-II adapter: when auto-start starts a trip, the app reads the VIN and the distance counter
 * over the Bluetooth serial socket and puts the matching vehicle and its odometer on the trip.
 */
@RunWith(RobolectricTestRunner.class)
public class OBDTest extends DrivingTest {
    static final String ADAPTER = "0B:D2:00:00:00:01";
    public static final String VIN = "1FTFW1E50PFA12345";

    Vehicle truck;

    @Before
    public void setUp() throws Exception {
        Services.businessHours(0, 1439);
        truck = new Vehicle(app);
        truck.model = "Truck";
        truck.vin = VIN;
        // Calibrated at 25000 on the odometer when the counter read 100 km.
        truck.obdDistance = 100;
        truck.obdOdometer = 25000;
        truck.saveWithoutSync();
        Preferences.setString(app, R.string.obd_connection, OBDConnection.Bluetooth.name());
        Preferences.setOBDBluetoothAddress(app, ADAPTER);
        Preferences.setAutoStartOption(app, AutoStartOption.Power);
        Preferences.setString(app, R.string.auto_save_speed_threshold, "0");
        Preferences.refresh(app, true);
        services.run();
    }

    static String hex(String ascii) {
        StringBuilder sb = new StringBuilder();
        for (char c : ascii.toCharArray()) sb.append(String.format("%02X", (int) c));
        return sb.toString();
    }

    /** A car on CAN whose counter reads 300 km since codes were cleared, with its VIN in three frames. */
    public static Map<String, String> car() {
        Map<String, String> answers = new HashMap<>();
        answers.put("atz", "ELM327 v1.5");
        answers.put("atdpn", "A6");
        answers.put("0100", "4100BE3FA813");
        answers.put("0120", "41208005B015");
        answers.put("0131", "4131012C");
        answers.put("0900", "490054400000");
        answers.put("0902", "014\r0:490201" + hex(VIN.substring(0, 3)) + "\r1:" + hex(VIN.substring(3, 10))
                + "\r2:" + hex(VIN.substring(10)));
        return answers;
    }

    void plugIn() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        services.run();
    }

    @Test
    public void autoStartedTripTakesVehicleAndOdometerFromTheAdapter() throws Exception {
        new Elm327(ADAPTER, car());
        plugIn();
        Services.waitFor(() -> Trip.lastTrip(app).startOdometer > 0);
        Trip trip = Trip.lastTrip(app);
        assertEquals(truck.getId(), trip.vehicle.getId());
        // 200 km driven since calibration is 124.3 miles, shown as 125.
        assertEquals(25125, trip.startOdometer);
        assertEquals(VIN, new GPSTracking(app).getOBDData().vin);
        assertEquals(300, new GPSTracking(app).getOBDData().distance);
    }

    /** The 16-bit counter went past 65535 since calibration: the reading below the calibrated one counts from the wrap. */
    @Test
    public void counterThatWrappedSinceCalibrationCountsOnFromTheTop() throws Exception {
        truck.obdDistance = 65000;
        truck.saveWithoutSync();
        Map<String, String> answers = car();
        answers.put("0131", "413100C8"); // 200 km
        new Elm327(ADAPTER, answers);
        plugIn();
        Services.waitFor(() -> Trip.lastTrip(app).startOdometer > 0);
        // 65536 - 65000 + 200 = 736 km is 457.3 miles, shown as 458.
        assertEquals(25458, Trip.lastTrip(app).startOdometer);
    }

    /** An adapter that answers NO DATA for the VIN: one retry, then a toast; the trip keeps no reading. */
    @Test
    public void missingVinEndsTheReadWithAToast() throws Exception {
        Map<String, String> answers = car();
        answers.remove("0902");
        new Elm327(ADAPTER, answers);
        plugIn();
        Services.waitFor(() -> ShadowToast.showedToast("Failed to read OBD-II scanner."));
        assertTrue(ShadowToast.showedToast("Failed to read OBD-II scanner."));
        assertNull(new GPSTracking(app).getOBDData());
        assertEquals(0, Trip.lastTrip(app).startOdometer);
    }
}
