package com.ralveto.triplog.views.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.triplog.module.expense.ExpenseScreens;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.MoreMenuTest;
import com.ralveto.triplog.module.report.UiSteps;
import com.ralveto.triplog.module.trip.ViewFinder;
import com.ralveto.triplog.views.MultiEditTextWithHint;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The dialogs on a full-screen transparent window place their panel on the dimmed page: below the
 * page's title bar, inside the screen, centred or at the foot as their gravity says, on an opaque
 * background; a touch on the panel's blank part is no touch outside, and their buttons still work.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DialogPanelsFormsTest {

    /** The panel: the child of the dialog layout's full-screen root. */
    private static View panel(Dialog dialog) {
        ViewGroup root = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        return root.getChildAt(0);
    }

    /** The panel lies below the page's title bar and inside the screen, centred or ending at the screen's foot. */
    private static void placed(MainActivity main, Dialog dialog, View top, View bottom, boolean atFoot) {
        View title = main.findViewById(R.id.tv_main_title), screen = dialog.getWindow().getDecorView();
        int[] titleAt = new int[2], topAt = new int[2], bottomAt = new int[2];
        title.getLocationOnScreen(titleAt);
        top.getLocationOnScreen(topAt);
        bottom.getLocationOnScreen(bottomAt);
        int panelBottom = bottomAt[1] + bottom.getHeight();
        assertTrue("the panel starts below the page's title", topAt[1] > titleAt[1] + title.getHeight());
        assertTrue(topAt[0] >= 0 && topAt[0] + top.getWidth() <= screen.getWidth() && panelBottom <= screen.getHeight());
        if (atFoot) assertEquals(screen.getHeight(), panelBottom);
        else assertEquals(screen.getHeight() / 2f, (topAt[1] + panelBottom) / 2f, 2f);
    }

    /** The dialog's window drawn alone: its pixel at (x, y) of the screen. */
    private static int pixel(Dialog dialog, int x, int y) {
        View screen = dialog.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        return shot.getPixel(x, y);
    }

    /** A touch at (x, y) through the dialog's window. */
    private static void touch(Dialog dialog, float x, float y) {
        View screen = dialog.getWindow().getDecorView();
        long down = SystemClock.uptimeMillis();
        screen.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fuel page's add choices name both ways in and stand across the foot of the screen; a touch on the dimmed page above closes them, and so does Cancel. */
    @Test
    public void fuelAddChoicesStandAtTheFoot() {
        MainActivity main = ExpenseScreens.registeredMain();
        ExpenseScreens.tapBottomPage(main, "Fuel", R.id.lv_gas_list, 0);
        MoreMenuTest.tap(main, main.getImgb_bottom_center_menu());
        Dialog add = ShadowDialog.getLatestDialog();
        android.widget.TextView photo = add.findViewById(R.id.img_fuel_add_photo);
        assertEquals("Take a photo", photo.getText().toString());
        assertTrue(photo.isShown());
        View manual = add.findViewById(R.id.img_fuel_add_manual);
        placed(main, add, manual, add.findViewById(R.id.rtv_cancel), true);
        int[] at = new int[2];
        manual.getLocationOnScreen(at);
        assertEquals(255, Color.alpha(pixel(add, 2, at[1] + 2)));
        assertEquals(manual.getWidth(), add.getWindow().getDecorView().getWidth());

        touch(add, add.getWindow().getDecorView().getWidth() / 2f, at[1] / 2f);
        assertFalse(manual.isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MoreMenuTest.tap(main, main.getImgb_bottom_center_menu());
        View again = ShadowDialog.getLatestDialog().findViewById(R.id.img_fuel_add_manual);
        assertTrue(again.isShown());
        MoreMenuTest.tap(ShadowDialog.getLatestDialog().findViewById(R.id.rtv_cancel));
        assertFalse(again.isShown());
    }

    /** The expense's reminder distance opens centred on an opaque panel that a touch on its blank part leaves open; OK sets the distance. */
    @Test
    public void reminderDistanceStandsCentredAndItsOkSetsTheDistance() {
        ExpenseScreens.earlierExpense();
        MainActivity main = ExpenseScreens.registeredMain();
        ExpenseScreens.newExpenseByTouch(main);
        MoreMenuTest.tap(main, main.findViewById(R.id.tb_expense_edit_reminder));
        UiSteps.tap(main.getString(android.R.string.ok));
        MultiEditTextWithHint editorField = main.findViewById(R.id.mth_expense_edit_reminder_distance);
        // the editor's field says what it takes and spans its row
        assertEquals("Distance", String.valueOf(editorField.getEditText().getHint()));
        assertTrue(editorField.getEditText().getWidth() > editorField.getWidth() / 2);
        MoreMenuTest.tap(main, editorField.getEditText());

        Dialog distance = ShadowDialog.getLatestDialog();
        View panel = panel(distance);
        placed(main, distance, panel, panel, false);
        int[] at = new int[2];
        panel.getLocationOnScreen(at);
        int blankX = at[0] + panel.getWidth() / 2, blankY = at[1] + 4;
        assertEquals(255, Color.alpha(pixel(distance, blankX, blankY)));
        touch(distance, blankX, blankY);
        assertTrue(panel.isShown());

        ((MultiEditTextWithHint) distance.findViewById(R.id.mth_expense_reminder_distance)).setText("500");
        MoreMenuTest.tap(distance.findViewById(R.id.rtv_ok));
        assertFalse(panel.isShown());
        assertEquals("500 mi", editorField.getEditText().getText().toString());
    }

    /** A vehicle's odometer adjustment opens centred below the title bar, reading from its title to Cancel and OK; Cancel closes it. */
    @Test
    public void odometerInputStandsCentredAndCancelCloses() {
        MainActivity main = ExpenseScreens.registeredMain();
        MoreMenuTest.tap(main, main.findViewById(R.id.img_main_icon));
        MoreMenuTest.tap(main, ViewFinder.withText(main.findViewById(R.id.rv_drawer), "Vehicles"));
        ListView vehicles = main.findViewById(R.id.vehicle_list);
        MoreMenuTest.tap(main, vehicles.getChildAt(0).findViewById(R.id.ib_menu));
        MoreMenuTest.tap(ViewFinder.withText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(),
                main.getString(R.string.adjust_vehicle_odometer_title)));
        ExpenseScreens.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.widget_np_number) != null);

        Dialog odometer = ShadowDialog.getLatestDialog();
        TextView title = odometer.findViewById(R.id.tv_title);
        View cancel = odometer.findViewById(R.id.rtv_cancel), panel = panel(odometer);
        assertEquals(main.getString(R.string.edit_vehicle_odometer_number_form), title.getText().toString());
        placed(main, odometer, panel, panel, false);
        int[] at = new int[2];
        panel.getLocationOnScreen(at);
        assertEquals(255, Color.alpha(pixel(odometer, at[0] + panel.getWidth() / 2, at[1] + 4)));
        MoreMenuTest.tap(cancel);
        assertFalse(title.isShown());
    }
}
