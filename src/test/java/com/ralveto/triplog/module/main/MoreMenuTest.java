package com.ralveto.triplog.module.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.Country;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.report.UiSteps;
import com.ralveto.triplog.module.trip.ViewFinder;
import com.ralveto.triplog.util.SetupUtils;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * MainActivity's bottom menu as a finger works it: More/Less, Reorder, the page above the collapsed
 * menu, the drawer's Settings, Notifications and Help & Info, and the Settings page's lists.
 */
@RunWith(RobolectricTestRunner.class)
public class MoreMenuTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The main screen after registration, of a user who has logged trips (the app then offers Help & Info). */
    private MainActivity start() {
        Preferences.setUserEmail(app, "driver@fleet.example");
        SetupUtils.INSTANCE.registerInit(app, Country.USA, 0);
        Preferences.setRealCustomer(app, true);
        // the one-time auto-start setup that the first Settings visit shows is behind the user
        Preferences.setShowAutoStartSetting(app, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper past the menu's half-second slide. */
    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void touch(Activity a, int action, long down, float x, float y) {
        a.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0));
    }

    private static float[] centre(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new float[]{at[0] + v.getWidth() / 2f, at[1] + v.getHeight() / 2f};
    }

    /** A tap on the view's centre, delivered through the activity's window as the screen does. */
    public static void tap(Activity a, View v) {
        float[] c = centre(v);
        long down = SystemClock.uptimeMillis();
        touch(a, MotionEvent.ACTION_DOWN, down, c[0], c[1]);
        touch(a, MotionEvent.ACTION_UP, down, c[0], c[1]);
        idle();
    }

    /** A tap on the view's centre, through the window (screen, dialog or popup) that shows it. */
    public static void tap(View v) {
        float[] c = centre(v);
        long down = SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, c[0], c[1], 0));
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, c[0], c[1], 0));
        idle();
    }

    /** Opens the drawer from the title bar's menu icon and finds the item of its common menu. */
    private static View panelItem(MainActivity main, String text) {
        tap(main, main.findViewById(R.id.img_main_icon));
        View item = ViewFinder.withText(main.findViewById(R.id.rv_common_menu), text);
        assertNotNull("the panel has no " + text, item);
        return item;
    }

    @Test
    public void moreAndLessSlideTheBottomMenuAndReorderTurnsDragOn() {
        MainActivity main = start();
        View menu = main.findViewById(R.id.rl_main_bottom_menu);
        TextView more = main.findViewById(R.id.tv_main_bottom_more);
        TextView reorder = main.findViewById(R.id.tv_main_bottom_customize);
        assertEquals("Less", more.getText().toString());
        assertEquals(0f, menu.getTranslationY(), 0f);

        tap(main, more);
        settle();
        assertEquals("More", more.getText().toString());
        assertTrue(menu.getTranslationY() > 0);
        // the More row stays on the screen, to expand the menu again
        int[] at = new int[2];
        more.getLocationInWindow(at);
        assertTrue(at[1] + more.getHeight() <= main.getWindow().getDecorView().getHeight());
        tap(main, more);
        settle();
        assertEquals("Less", more.getText().toString());
        assertEquals(0f, menu.getTranslationY(), 0f);

        // Reorder turns on the long-press drag of the buttons that MainActivity's touch helper
        // reads (the looper is left alone from here: the buttons jitter while they can be moved,
        // and Robolectric's looper never runs out of their frames)
        BottomBtnItemTouchHelper.BottomBtnItemTouchCallback drag = new BottomBtnItemTouchHelper.BottomBtnItemTouchCallback(null);
        assertFalse(drag.isLongPressDragEnabled());
        reorder.performClick();
        assertEquals("Done", reorder.getText().toString());
        assertTrue(drag.isLongPressDragEnabled());
        reorder.performClick();
        assertEquals("Reorder", reorder.getText().toString());
        assertFalse(drag.isLongPressDragEnabled());
    }

    /** The collapsed menu shows just its band of More, the first row and the centre button, at the window's foot. */
    private static void assertCollapsed(MainActivity main) {
        assertEquals("More", ((TextView) main.findViewById(R.id.tv_main_bottom_more)).getText().toString());
        View band = main.findViewById(R.id.ll_main_bottom_menu_more);
        int[] at = new int[2];
        band.getLocationInWindow(at);
        assertEquals(main.getWindow().getDecorView().getHeight(), at[1] + band.getHeight());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as drawn, so that lines break where the screen breaks them
    public void oneTripsMenuOpensAboveTheCollapsedMenu() {
        Vehicle car = new Vehicle(app);
        car.model = "Car";
        car.saveWithoutSync();
        Trip trip = new Trip(app);
        trip.vehicle = car;
        trip.date = trip.startTime = new java.util.Date();
        trip.endTime = new java.util.Date(trip.startTime.getTime() + 20 * 60000L);
        trip.startOdometer = 100;
        trip.endOdometer = 127;
        trip.saveWithoutSync();
        MainActivity main = start();
        tap(main, main.findViewById(R.id.tv_main_bottom_more));
        settle();
        assertCollapsed(main);

        android.widget.ListView list = main.findViewById(R.id.elv_trip_list);
        list.setSelection(list.getCount() - 1);
        settle();
        tap(main, ViewFinder.find(list, v -> v.getId() == R.id.img_trip_menu && v.isShown()));
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        // each item reads on one line
        View items = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.rv_menu_popup);
        assertTrue(((android.view.ViewGroup) items).getChildCount() > 1);
        ViewFinder.find(items, v -> {
            if (v instanceof TextView) assertEquals(((TextView) v).getText().toString(), 1, ((TextView) v).getLineCount());
            return false;
        });
    }

    @Test
    public void firstVehicleSavedLeavesTheMenuCollapsedAsItsLabelSays() {
        Preferences.setUserEmail(app, "driver@fleet.example");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        // a touch on the first vehicle's page, outside the hidden menu, collapses it
        tap(main, main.findViewById(R.id.txt_vehicle_model));
        ((TextView) main.findViewById(R.id.txt_vehicle_model)).setText("Transit");
        tap(main, main.findViewById(R.id.tv_action));
        settle();
        assertEquals(MainActivity.Page.Trip, main.currentPage);
        assertCollapsed(main);
    }

    @Test
    public void panelOpensSettingsNotificationsAndHelp() {
        MainActivity main = start();
        tap(main, panelItem(main, "Settings"));
        assertEquals(MainActivity.Page.Setting, main.currentPage);
        main.onBackPressed();
        settle();
        tap(main, panelItem(main, "Notifications"));
        assertEquals(MainActivity.Page.Notify, main.currentPage);
        main.onBackPressed();
        settle();
        tap(main, panelItem(main, "Help & Info"));
        assertEquals(MainActivity.Page.Info, main.currentPage);
    }

    @Test
    public void settingsListsStoreTheChoiceAndDecimalsStartOn() {
        MainActivity main = start();
        tap(main, panelItem(main, "Settings"));

        main.findViewById(R.id.pl_locale_country).performClick();
        UiSteps.tap("New Zealand");
        assertEquals("Zealand", CommonPreferences.getString(app, R.string.locale_country, null));
        // the row shows its title and the picked value side by side, one row high
        settle();
        View country = main.findViewById(R.id.pl_locale_country);
        assertTrue(country.findViewById(R.id.tv_title).getWidth() > 0);
        assertTrue(country.findViewById(R.id.tv_value).getWidth() > 0);
        assertTrue(country.getHeight() < 300);

        main.findViewById(R.id.pl_manual_start_trip_default).performClick();
        UiSteps.tap("Start GPS tracking");
        assertEquals(1, Preferences.getManualStartTripDefault(app));

        View decimals = main.findViewById(R.id.ps_trip_mileage_decimal);
        assertTrue(((android.widget.CompoundButton) decimals.findViewById(R.id.switch_btn)).isChecked());
        decimals.performClick();
        assertFalse(CommonPreferences.getBoolean(app, R.string.trip_mileage_decimal, true));
    }
}
