/*
 * Robolectric tests that drive real screens through their widgets and then check what the screen
 * shows or what was stored. Each test starts from the registered user that the base class's
 * @Before seeds. It builds MainActivity or AddVehicleActivity, clicks or sends touch events, and
 * drains the main looper with idle() before each assertion, because the screens post their
 * updates. The odometer tests share newTripOdometer to reach the new trip page. The help bubble
 * test pairs frame, which advances the clock and draws, with shows, which compares positions on
 * screen.
 */
package com.ralveto.triplog.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.brinedex.triplog.R;
import com.ralveto.triplog.appwidget.NumberPicker;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.dispatch.TeamSession;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.MainBottomBtnEnum;
import com.ralveto.triplog.module.main.MoreMenuTest;
import com.ralveto.triplog.module.setup.AddVehicleActivity;

import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The year spinner with its arrow, the on/off switches, the odometer picker held down or typed
 * past its maximum, the trip list's opening day groups and the help bubble, each used on the
 * screen that holds it, and what the screen then shows or saves.
 */
@RunWith(RobolectricTestRunner.class)
public class WidgetsTest extends ScreenPickersBase {
    @Test
    public void setupAddVehicleSavesTheYearPickedFromTheArrowSpinner() {
        // setup() takes the activity through create, start and resume, so its views exist and can
        // be clicked.
        AddVehicleActivity add = Robolectric.buildActivity(AddVehicleActivity.class).setup().get();
        SpinnerViewWithImage year = add.findViewById(R.id.sv_setup_add_vehicle_year);
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // The arrow opens the spinner's list: next year first, then this year, last year...
        year.getChildAt(1).performClick();
        // The arrow's click showed the spinner's list as a popup, so the latest popup window is
        // that list.
        PopupWindow years = shadowOf(app).getLatestPopupWindow();
        assertTrue(years.isShowing());
        ListView rows = find(years.getContentView(), ListView.class);
        // With this year as Y the rows read Y+1, Y, Y-1, Y-2, so index 3 is Y-2. The row view is
        // made by the adapter and passed in, not taken from laid-out children.
        rows.performItemClick(rows.getAdapter().getView(3, null, rows), 3, 3);
        idle();
        assertEquals(thisYear - 2, year.getSelectedItem());

        ((EditTextWithHint) add.findViewById(R.id.etwh_setup_add_vehicle_model)).getEditText().setText("Pickup");
        // Next saves the form; the vehicle is then looked up by the model typed just before.
        add.findViewById(R.id.iv_setup_next).performClick();
        idle();
        Vehicle saved = Vehicle.querySingle(app, Vehicle.class, null, "model = 'Pickup'");
        assertEquals(thisYear - 2, saved.year);

        // "Add another" clears the form for the next vehicle.
        ShadowDialog.getLatestDialog().findViewById(R.id.rtv_continue).performClick();
        // The click on the latest dialog's continue button resets the form, so the spinner is back
        // on its first row, Y+1.
        idle();
        assertEquals(thisYear + 1, year.getSelectedItem());
    }

    @Test
    public void vehicleEditorSwitchesSaveTruckAndDisabled() {
        // Read before editing; it is reloaded by id at the end, because this object does not see
        // what the editor saves.
        Vehicle car = Vehicle.querySingle(app, Vehicle.class, null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.gotoPage(MainActivity.Page.Vehicle);
        idle();
        ListView vehicles = main.findViewById(R.id.vehicle_list);
        // Clicking row 0 of the vehicle list opens that vehicle's editor on the same activity.
        vehicles.performItemClick(vehicles.getAdapter().getView(0, null, vehicles), 0, 0);
        idle();

        SwitchButton truck = main.findViewById(R.id.switch_vehicle_edit_truck);
        SwitchButton disabled = main.findViewById(R.id.switch_vehicle_edit_disabled);
        // The truck switch starts off, so one click must turn it on; the disabled switch is
        // checked only after saving.
        assertFalse(truck.isChecked());
        truck.performClick();
        disabled.performClick();
        assertTrue(truck.isChecked());
        // The action button saves the editor; the next lines read the stored values back.
        main.findViewById(R.id.tv_action).performClick();
        idle();

        car = Vehicle.load(app, Vehicle.class, car.getId());
        assertTrue(car.truck);
        assertTrue(car.disabled);
        // A disabled vehicle leaves the active list, and the list is empty, so the edited vehicle
        // was the only active one.
        List<Vehicle> active = Vehicle.getAllActiveVehicles(app);
        assertTrue(active.isEmpty());
    }

    @Test
    public void tripListDayHeaderClosesAndOpensItsDay() {
        Vehicle car = Vehicle.querySingle(app, Vehicle.class, null);
        // The first of this month at 09:00; both trips fall on that day, so they share group 0.
        Calendar day = Calendar.getInstance();
        day.set(Calendar.DAY_OF_MONTH, 1);
        day.set(Calendar.HOUR_OF_DAY, 9);
        for (int i = 0; i < 2; i++) {
            Trip t = new Trip(app);
            t.vehicle = car;
            t.date = day.getTime();
            // Odometers 100 to 110, then 110 to 120.
            t.startOdometer = 100 + 10 * i;
            t.endOdometer = 110 + 10 * i;
            t.saveWithoutSync();
            // The second trip starts an hour later, at 10:00.
            day.add(Calendar.HOUR_OF_DAY, 1);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ExpandableListView list = main.findViewById(R.id.elv_trip_list);
        // The day's group is open when the list first shows.
        assertTrue(list.isGroupExpanded(0));
        // The count of flat rows, header plus children, while the group is open.
        int open = list.getAdapter().getCount();

        // getGroupView builds a new header for group 0 without a recycled view. The test clicks
        // that header's row_header listener, not the list's own group click.
        View header = list.getExpandableListAdapter().getGroupView(0, true, null, list).findViewById(R.id.row_header);
        header.performClick();
        idle();
        assertFalse(list.isGroupExpanded(0));
        // Closing hides one child row per trip, so two fewer rows.
        assertEquals(open - 2, list.getAdapter().getCount());

        // The same header view toggles the group back open.
        header.performClick();
        idle();
        assertTrue(list.isGroupExpanded(0));
        assertEquals(open, list.getAdapter().getCount());
    }

    /** The start odometer of the new trip page, opened from the bottom menu's centre button. */
    private NumberPicker newTripOdometer() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        main.findViewById(R.id.imgb_bottom_center_menu).performClick();
        // The centre button showed a dialog; its start-trip button opens the new trip page on the
        // activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.img_trip_start_add).performClick();
        idle();
        NumberPicker odometer = main.findViewById(R.id.widget_np_trip_beginodometer);
        return odometer;
    }

    @Test
    public void odometerHeldPlusStopsWhenItsTouchIsCancelled() throws Exception {
        NumberPicker odometer = newTripOdometer();
        View plus = odometer.findViewById(R.id.ib_widget_numberpicker_add);
        int start = odometer.getCurrent();
        // The long click starts the held-down stepping. Real sleeps followed by idle() let the
        // steps run before the value is checked.
        plus.performLongClick();
        Thread.sleep(500);
        idle();
        assertTrue(odometer.getCurrent() > start);
        // The page scrolls under the finger: the button's gesture ends with a cancel, not an up.
        plus.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_CANCEL, 0, 0, 0));
        // After the cancel, the test waits so that any step already queued lands. Only then does
        // it record the value and check that it holds over a longer wait.
        Thread.sleep(300);
        idle();
        int stopped = odometer.getCurrent();
        Thread.sleep(600);
        idle();
        assertEquals(stopped, odometer.getCurrent());
    }

    @Test
    public void odometerTypedPastItsMaximumShowsTheMaximum() {
        NumberPicker odometer = newTripOdometer();
        EditText field = odometer.findViewById(R.id.txt_widget_numberpicker);
        // 999999 is the picker's maximum here; a seventh digit must leave both the text and the
        // value at it.
        field.setText("999999");
        // A seventh digit typed after the highest value the picker takes.
        field.append("9");
        assertEquals("999999", field.getText().toString());
        assertEquals(999999, odometer.getCurrent());
    }

    /** Whether v lies within the bubble's bounds on the screen, so that the bubble shows it. */
    private static boolean shows(View bubble, View v) {
        // b and at hold x,y screen positions; only the y values are compared.
        int[] b = new int[2], at = new int[2];
        bubble.getLocationOnScreen(b);
        v.getLocationOnScreen(at);
        // The test is vertical only. With the bubble at y 1000, 300 tall, a view at 1250 that is
        // 100 tall ends at 1350 > 1300, so it is not shown.
        return at[1] >= b[1] && at[1] + v.getHeight() <= b[1] + bubble.getHeight();
    }

    /** A second of the screen's time, then its frame drawn (the bubble slides as it draws). */
    private static void frame(MainActivity main) {
        // Advancing the clock one second runs delayed tasks and animation steps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View screen = main.getWindow().getDecorView();
        // The draw into a screen-sized bitmap runs draw-time code, which moves the bubble as the
        // comment above says.
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void reportsHelpBubbleShowsItsButtonClosedAndItsVideosOpen() {
        MainActivity main = TeamSession.openBottomPage(MainBottomBtnEnum.Reports);
        frame(main);
        View bubble = main.findViewById(R.id.mhbv_help_bubble);
        View button = bubble.findViewById(R.id.img_help_bubble_btn);
        View videos = bubble.findViewById(R.id.rv_help_bubble);
        assertTrue(shows(bubble, button));
        assertFalse(shows(bubble, videos));

        // The first tap opens the bubble's videos, and the button stays in view; the second tap
        // closes them again.
        MoreMenuTest.tap(main, button);
        frame(main);
        assertTrue(shows(bubble, videos));
        assertTrue(shows(bubble, button));

        MoreMenuTest.tap(main, button);
        frame(main);
        assertFalse(shows(bubble, videos));
    }
}
