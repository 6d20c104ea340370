/*
 * Opens date, list, wheel and consent pickers from the screens that use them and checks what those
 * screens show or save afterwards. It uses the state-mileage form, the vehicle-odometer request
 * from the widget, the work-hours settings, registration and login. Pickers are driven by clicks
 * or by synthetic touch events whose coordinates tapDay and turn compute from the view's size. It
 * builds on ScreenPickersBase's app, idle, mainOn, find, showingWith and tapRow.
 */
package com.ralveto.triplog.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brinedex.triplog.R;
import com.haibin.calendarview.BaseView;
import com.kevin.wheel.WheelView;
import com.ralveto.Constants;
import com.ralveto.Country;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.domain.BusinessWeekHours;
import com.ralveto.triplog.domain.State;
import com.ralveto.triplog.domain.StateMileage;
import com.ralveto.triplog.domain.Vehicle;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.MoreMenuTest;
import com.ralveto.triplog.module.setting.SettingTimeRuleActivity;
import com.ralveto.triplog.module.setup2.LoginActivity2;
import com.ralveto.triplog.module.setup2.RegisterActivity2;
import com.ralveto.triplog.views.popupWindow.SimpleListPopupWindowAbs;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * The calendar date picker, the spinners' pick lists, the single-choice list dialog and the
 * consent dialog, each opened from the screen that calls it, a choice taken, and what the screen
 * then holds or saves.
 */
@RunWith(RobolectricTestRunner.class)
public class DialogPickersTest extends ScreenPickersBase {
    /** Taps a day of the month grid that the calendar shows (six weeks, from Sunday). */
    private static void tapDay(BaseView month, Calendar day) {
        Calendar first = (Calendar) day.clone();
        first.set(Calendar.DAY_OF_MONTH, 1);
        // The grid starts on Sunday, so DAY_OF_WEEK − 1 of the 1st gives the blank cells before
        // it. For a month starting on Wednesday (4) the offset is 3, and the 10th falls in cell 3
        // + 9 = 12.
        int cell = first.get(Calendar.DAY_OF_WEEK) - 1 + day.get(Calendar.DAY_OF_MONTH) - 1;
        // The x coordinate is the centre of the column: cell 12 gives (5 + 0.5) × width / 7.
        float x = (cell % 7 + 0.5f) * month.getWidth() / 7f;
        // The y coordinate is the centre of the row across six rows: cell 12 is row 1, so (1 +
        // 0.5) × height / 6.
        float y = (cell / 7 + 0.5f) * month.getHeight() / 6f;
        long now = SystemClock.uptimeMillis();
        // Only an ACTION_UP is sent, with no down before it, at the computed point.
        month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
    }

    private static void pick(SpinnerView<?> spinner, int position) {
        spinner.performClick();
        // performClick must open the spinner's popup list before a row of its recycler view is
        // tapped.
        SimpleListPopupWindowAbs<?, ?, ?> list = spinner.getSpinner().getDialogView();
        assertTrue(list.isShowing());
        tapRow(list.getRecyclerView(), position);
    }

    @Test
    public void stateMileageFormTakesTheDayVehicleAndStatePicked() {
        // Taken before the form opens so that its id can be matched against the saved record.
        Vehicle car = Vehicle.querySingle(app, Vehicle.class, null);
        MainActivity main = mainOn(MainActivity.Page.StateMileage);
        main.findViewById(R.id.ib_list_add).performClick();
        idle();

        TextView date = main.findViewById(R.id.edt_statemileage_edit_date);
        MoreMenuTest.tap(main, date);
        Dialog calendar = ShadowDialog.getLatestDialog();
        assertTrue(calendar.isShowing());
        Calendar day = Calendar.getInstance();
        // Picks the 10th, or the 11th when today is the 10th, so the picked date differs from
        // today.
        day.set(Calendar.DAY_OF_MONTH, day.get(Calendar.DAY_OF_MONTH) == 10 ? 11 : 10);
        tapDay(find(calendar.getWindow().getDecorView(), BaseView.class), day);
        assertEquals(Constants.MEDIUM_DATE_FORMAT.format(day.getTime()), date.getText().toString());

        pick(main.findViewById(R.id.sv_statemileage_edit_vehicle), 0);
        // The row index is State.NV's ordinal, so the popup's rows are taken to follow the enum
        // order of State.
        pick(main.findViewById(R.id.sv_statemileage_edit_state), State.NV.ordinal());
        ((TextView) main.findViewById(R.id.edt_statemileage_edit_mileage)).setText("212");
        main.findViewById(R.id.tv_action).performClick();
        idle();

        List<StateMileage> saved = StateMileage.query(app, StateMileage.class);
        assertEquals(1, saved.size());
        assertEquals(State.NV, saved.get(0).state);
        assertEquals(car.getId(), saved.get(0).vehicle.getId());
        assertEquals(212f, saved.get(0).mileage, 0f);
        // Both dates are compared in the same medium format, so the time of day saved with the
        // date does not matter.
        assertEquals(Constants.MEDIUM_DATE_FORMAT.format(day.getTime()), Constants.MEDIUM_DATE_FORMAT.format(saved.get(0).date));
    }

    @Test
    public void stateMileageWithoutAStateIsRefused() {
        MainActivity main = mainOn(MainActivity.Page.StateMileage);
        main.findViewById(R.id.ib_list_add).performClick();
        idle();
        pick(main.findViewById(R.id.sv_statemileage_edit_vehicle), 0);
        ((TextView) main.findViewById(R.id.edt_statemileage_edit_mileage)).setText("212");
        main.findViewById(R.id.tv_action).performClick();
        idle();

        Dialog alert = ShadowDialog.getLatestDialog();
        assertTrue(alert.isShowing());
        List<String> texts = new ArrayList<>();
        collectTexts(alert.getWindow().getDecorView(), texts);
        // A vehicle and mileage without a state must bring up an alert with the no-state message
        // and save nothing.
        assertTrue(texts.contains(main.getString(R.string.state_mileage_edit_no_state)));
        assertTrue(StateMileage.query(app, StateMileage.class).isEmpty());
    }

    private static void collectTexts(View v, List<String> out) {
        // Collects visible TextViews depth-first, including buttons; only each view's own
        // visibility is checked, not its parents'.
        if (v instanceof TextView && v.getVisibility() == View.VISIBLE) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collectTexts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void widgetOdometerAskWithSeveralVehiclesOpensThePickerForTheOneChosen() {
        // A second vehicle beside the existing one, so the widget's request asks which vehicle to
        // adjust.
        Vehicle van = new Vehicle(app);
        van.year = 2024;
        van.model = "Van";
        van.saveWithoutSync();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                new Intent(app, MainActivity.class).putExtra("EXTRA_ADJUST_ODOMETER", true)).setup().get();
        idle();

        // The main screen's permission guide opens over it; the vehicle list is under it.
        RecyclerView vehicles = find(showingWith(R.id.rv_list).getWindow().getDecorView(), RecyclerView.class);
        // The existing vehicle and the van give two rows; row 1 is taken to be the van.
        assertEquals(2, vehicles.getAdapter().getItemCount());
        tapRow(vehicles, 1);

        Dialog picker = showingWith(R.id.txt_widget_numberpicker);
        ((TextView) picker.findViewById(R.id.txt_widget_numberpicker)).setText("8800");
        picker.findViewById(R.id.rtv_ok).performClick();
        idle();
        // The number typed in the picker is stored as that van's starting odometer.
        assertEquals(8800, Preferences.getVehicleInitialOdometer(app, van.getId()));
    }

    /** Drags a wheel up by {@code steps} rows, which turns it on to later items. */
    public static void turn(WheelView wheel, int steps) {
        // One row is the wheel's height divided by its visible items. With height 300 and 5
        // visible items a row is 60, and steps = 2 lifts the finger at 150 − 120 = 30.
        float row = wheel.getHeight() / (float) wheel.getVisibleItems();
        float y = wheel.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, y, 0));
        // Down and up share one timestamp, so the drag is a single jump of steps rows.
        wheel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, y - steps * row, 0));
    }

    @Test
    public void workHoursStartTakesTheTimeTurnedOnTheWheels() {
        // Opened as the time-rule row of the settings opens it (TimeRuleClickListener).
        SettingTimeRuleActivity rules = Robolectric.buildActivity(SettingTimeRuleActivity.class,
                new Intent(app, SettingTimeRuleActivity.class)).setup().get();
        idle();
        BusinessWeekHours hours = BusinessWeekHours.querySingle(app, BusinessWeekHours.class, null);
        // startTime is held in minutes, and integer division drops the minutes: 540 gives hour 9.
        int hour = (int) hours.startTime / 60;
        TextView start = rules.findViewById(R.id.tv_time_rule_start_time);
        start.performClick();
        idle();

        Dialog picker = showingWith(R.id.wv_2);
        turn(picker.findViewById(R.id.wv_1), 2);
        turn(picker.findViewById(R.id.wv_2), 30);
        picker.findViewById(R.id.tv_picker_dialog_ok).performClick();
        idle();

        assertFalse(picker.isShowing());
        Calendar at = Calendar.getInstance();
        // The hour wheel moved 2 rows and the minute wheel 30, so a 9:00 start becomes 11:30; this
        // takes the minute wheel to start at 0.
        at.set(Calendar.HOUR_OF_DAY, hour + 2);
        at.set(Calendar.MINUTE, 30);
        assertEquals(Constants.SHORT_TIME_FORMAT.format(at), start.getText().toString());
        hours = BusinessWeekHours.load(app, BusinessWeekHours.class, hours.getId());
        // The stored start is back in minutes: (9 + 2) × 60 + 30 = 690.
        assertEquals((hour + 2) * 60 + 30, hours.startTime, 0);
    }

    @Test
    public void registerCountryTakesTheRowPickedInTheBottomList() {
        // With no user email stored, the register screen stays open for the country test.
        Preferences.setUserEmail(app, null);
        RegisterActivity2 register = Robolectric.buildActivity(RegisterActivity2.class).setup().get();
        idle();
        TextView country = register.findViewById(R.id.tv_country);
        country.performClick();
        idle();

        RecyclerView countries = find(showingWith(R.id.rv_list).getWindow().getDecorView(), RecyclerView.class);
        // The bottom list holds one row per entry of Country.toStringArray().
        assertEquals(Country.toStringArray().length, countries.getAdapter().getItemCount());
        tapRow(countries, 2);
        assertEquals(Country.toStringArray()[2], country.getText().toString());
        // Picking a row closes the bottom list.
        assertNull(showingWith(R.id.rv_list));
    }

    @Test
    public void loginConsentDialogAgreeStaysAndCancelLeaves() {
        Preferences.setUserEmail(app, null);
        Activity login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.rtv_cancel).performClick();
        idle();
        assertFalse(consent.isShowing());
        // Cancelling the consent dialog closes it and finishes the login screen.
        assertTrue(login.isFinishing());

        login = Robolectric.buildActivity(LoginActivity2.class).setup().get();
        consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.rtv_agree).performClick();
        idle();
        assertFalse(consent.isShowing());
        assertFalse(login.isFinishing());
        // Agreeing keeps the screen and records the agreement in Preferences.
        assertTrue(Preferences.isAgreeAllPermissionsDialog(app));

        // Dialogs are reset so the next check sees only what a third login screen shows; with the
        // agreement stored it shows none.
        ShadowDialog.reset();
        Robolectric.buildActivity(LoginActivity2.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void workHoursBarKeepsAStartPickedPastTheEndItOpenedWith() {
        BusinessWeekHours hours = new BusinessWeekHours();
        hours.addWeekDay(Calendar.MONDAY, Calendar.FRIDAY);
        // Minutes: 540 is 9:00 and 600 is 10:00.
        hours.setStartTime(540.0);
        hours.setEndTime(600.0);
        hours.save(app);
        org.robolectric.android.controller.ActivityController<SettingTimeRuleActivity> screen =
                Robolectric.buildActivity(SettingTimeRuleActivity.class, new Intent(app, SettingTimeRuleActivity.class)).setup();
        SettingTimeRuleActivity rules = screen.get();
        idle();
        // 9:00-10:00 becomes 9:00-11:00, then 10:30-11:00: the start passes the end the row opened with.
        rules.findViewById(R.id.tv_time_rule_end_time).performClick();
        idle();
        Dialog picker = showingWith(R.id.wv_1);
        turn(picker.findViewById(R.id.wv_1), 1);
        picker.findViewById(R.id.tv_picker_dialog_ok).performClick();
        idle();
        rules.findViewById(R.id.tv_time_rule_start_time).performClick();
        idle();
        picker = showingWith(R.id.wv_1);
        // The end moves one hour to 11:00; the start then moves one hour and 30 minutes to 10:30,
        // which is past the 10:00 end the row opened with.
        turn(picker.findViewById(R.id.wv_1), 1);
        turn(picker.findViewById(R.id.wv_2), 30);
        picker.findViewById(R.id.tv_picker_dialog_ok).performClick();
        idle();

        // A tap on the bar, off its dots, saves the times that its dots show.
        View bar = rules.findViewById(R.id.dssb_time_rule_time);
        long now = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 0, 0, 0));
        hours = BusinessWeekHours.load(app, BusinessWeekHours.class, hours.getId());
        // 10 × 60 + 30 = 630, the start shown on the bar's dots, which the tap must save.
        assertEquals(630, hours.startTime, 0);
        screen.pause().stop().destroy();
    }

    @Test
    public void workHoursStartStaysWhenOkIsPressedUnturned() {
        ActivityController<SettingTimeRuleActivity> screen = Robolectric.buildActivity(SettingTimeRuleActivity.class,
                new Intent(app, SettingTimeRuleActivity.class)).setup();
        idle();
        BusinessWeekHours hours = BusinessWeekHours.querySingle(app, BusinessWeekHours.class, null);
        TextView start = screen.get().findViewById(R.id.tv_time_rule_start_time);
        String shown = start.getText().toString();
        start.performClick();
        idle();

        Dialog picker = showingWith(R.id.wv_2);
        picker.findViewById(R.id.tv_picker_dialog_ok).performClick();
        idle();

        // the time on the wheels is kept, with no error alert over the screen
        assertFalse(picker.isShowing());
        // No dialog opened after the picker, so the unturned OK raised no alert.
        assertEquals(picker, ShadowDialog.getLatestDialog());
        assertEquals(shown, start.getText().toString());
        // The shown text and the stored start are both unchanged.
        assertEquals(hours.startTime, BusinessWeekHours.load(app, BusinessWeekHours.class, hours.getId()).startTime, 0);
        screen.pause().stop().destroy();
    }
}
