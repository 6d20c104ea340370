/*
 * Robolectric tests that open three dialogs from MainActivity (the trip merge, the Data page's
 * purge and the receipt camera's tips) and check each one through centredPanel. That helper checks
 * the panel's place against the page title and the window, its opaque background, and that a tap
 * on its corner leaves the dialog open. It returns the dialog so the test can close it with its
 * own button. The @Before only sets a user email, so the test saves its own vehicle and trips
 * before building MainActivity. main must be set before centredPanel runs, since the helper reads
 * the title from it.
 */
package com.ralveto.triplog.views.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.brinedex.triplog.R;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.appwidget.TripUnitPicker;
import com.ralveto.triplog.domain.Trip;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.MoreMenuTest;
import com.ralveto.triplog.module.trip.ViewFinder;
import com.ralveto.triplog.util.CameraActivity;

import java.util.Calendar;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * The dialogs of the full-screen transparent window stand as a panel in the middle of the screen,
 * below the page's title, on an opaque background; a touch on the panel keeps them open and their
 * buttons close them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class DialogPanelsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by the test; centredPanel reads tv_main_title from it.
     */
    private MainActivity main;

    @Before
    public void start() {
        // Only an email is set and nothing is registered, so the test makes the vehicle it needs.
        Preferences.setUserEmail(app, "driver@fleet.example");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Saves a trip on the first of this month at the given hour, lasting 20 minutes, with the
     * given odometers.
     */
    private void trip(Vehicle car, int hour, int start, int end) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.HOUR_OF_DAY, hour);
        Trip t = new Trip(app);
        t.vehicle = car;
        t.date = t.startTime = c.getTime();
        // 20 × 60000 ms is 20 minutes; hour 8 gives 08:00 to 08:20.
        t.endTime = new Date(c.getTimeInMillis() + 20 * 60000L);
        t.startOdometer = start;
        t.endOdometer = end;
        t.saveWithoutSync();
    }

    /**
     * getCurrent picks the drawable that state lists and layer-like wrappers now show. Anything
     * other than a ColorDrawable is cast to GradientDrawable, so the panel background must be one
     * of those two.
     */
    private static int colour(Drawable d) {
        d = d.getCurrent();
        return d instanceof ColorDrawable ? ((ColorDrawable) d).getColor() : ((GradientDrawable) d).getColor().getDefaultColor();
    }

    /** The shown dialog's panel: centred below the title, inside the screen, opaque, and a touch on its blank corner keeps the dialog open. */
    private Dialog centredPanel() {
        idle();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        ViewGroup content = d.findViewById(android.R.id.content);
        // The panel is the first child of the layout root, which is the content view's first
        // child.
        View panel = ((ViewGroup) content.getChildAt(0)).getChildAt(0), title = main.findViewById(R.id.tv_main_title);
        int[] p = new int[2], t = new int[2], c = new int[2];
        panel.getLocationOnScreen(p);
        title.getLocationOnScreen(t);
        content.getLocationOnScreen(c);
        assertTrue("below the page's title", p[1] >= t[1] + title.getHeight());
        // The comparisons are strict, so the panel must keep a gap from the left, right and bottom
        // edges of the content.
        assertTrue("inside the screen", p[0] > 0 && p[0] + panel.getWidth() < content.getWidth() && p[1] + panel.getHeight() < c[1] + content.getHeight());
        // The panel's centre must lie within 2 px of the content's centre. For a content top of 0
        // and a height of 1920, a panel 600 tall must start near 660.
        assertEquals("centred", c[1] + content.getHeight() / 2f, p[1] + panel.getHeight() / 2f, 2f);
        assertEquals(255, Color.alpha(colour(panel.getBackground())));
        View screen = d.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        // 3 px inside the panel's bottom-left corner, a blank spot inside the panel.
        float x = p[0] + 3, y = p[1] + panel.getHeight() - 3;
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up 40 ms apart make a tap; the dialog must not take it as a touch outside.
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        assertTrue(d.isShowing());
        return d;
    }

    @Test
    public void mergePurgeAndCameraDialogsStandCentredAndClose() {
        Vehicle car = new Vehicle(app);
        car.model = "Car";
        car.saveWithoutSync();
        // Two trips on the same day, at 08:00 and 10:00, whose odometers run on: 100–110, then
        // 110–125.
        trip(car, 8, 100, 110);
        trip(car, 10, 110, 125);
        // Built after the trips are saved, so the trip list holds them.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();

        // the trip menu's Merge with next trip, closed with Cancel
        ExpandableListView list = main.findViewById(R.id.elv_trip_list);
        ViewFinder.find(list, v -> v.getId() == R.id.img_group_item_menu && v.isShown()).performClick();
        idle();
        // The group menu's Expand all makes the trip rows appear, so a trip's menu button can be
        // found.
        ViewFinder.clickText(shadowOf(app).getLatestPopupWindow().getContentView(), main.getString(R.string.ExpandAll));
        // The note icon tagged with a Trip marks a trip row. The loop climbs its parents to the
        // TripUnitPicker that holds it, and that row's menu is opened.
        View row = ViewFinder.find(list, v -> v.getId() == R.id.iv_trip_list_note_icon && v.getTag() instanceof Trip);
        while (!(row instanceof TripUnitPicker)) row = (View) row.getParent();
        MoreMenuTest.tap(main, row.findViewById(R.id.img_trip_menu));
        ViewFinder.clickText(shadowOf(app).getLatestPopupWindow().getContentView(), main.getString(R.string.trip_item_menu_merge));
        Dialog merge = centredPanel();
        MoreMenuTest.tap(merge.findViewById(R.id.rtv_cancel));
        assertFalse(merge.isShowing());

        // the Data page's Purge old data, closed with Cancel
        main.gotoPage(MainActivity.Page.Data);
        idle();
        MoreMenuTest.tap(main, main.findViewById(R.id.pn_purge_old_data));
        Dialog purge = centredPanel();
        MoreMenuTest.tap(purge.findViewById(R.id.rtv_cancel));
        assertFalse(purge.isShowing());

        // the receipt camera's tips, whose Launch opens the camera
        CameraActivity.startCamera(main, "receipt.jpg");
        Dialog tips = centredPanel();
        MoreMenuTest.tap(tips.findViewById(R.id.rtv_launch));
        assertFalse(tips.isShowing());
        // Launch closes the tips and starts CameraActivity, as the shadow's next started activity
        // shows.
        assertEquals(CameraActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
