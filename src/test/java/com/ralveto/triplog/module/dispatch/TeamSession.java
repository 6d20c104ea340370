package com.ralveto.triplog.module.dispatch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.brinedex.triplog.R;
import com.ralveto.appshared.web.Api;
import com.ralveto.appshared.web.Sync;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.module.base.SimpleAdapter;
import com.ralveto.triplog.module.base.VBViewHolder;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.module.main.MainBottomBtnEnum;
import com.ralveto.triplog.module.main.RvBottomMenuAdapter;
import com.ralveto.triplog.util.SetupUtils;
import com.ralveto.triplog.views.popupWindow.SimpleListPopupWindowAbs;
import com.ralveto.web.RegisterRequest;

import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;


/**
 * Test helper for the team jobs: an account registered and logged in on the stand-in web service
 * as the app does it, its organization's settings set by its admin, and the main screen's bottom
 * pages opened by their buttons.
 */
public final class TeamSession {
    private TeamSession() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Registers the account, makes it its organization's admin with these settings, and logs in. */
    public static void signIn(String email, Map<String, Object> orgSettings) throws Exception {
        RegisterRequest r = new RegisterRequest();
        r.setEmail(email);
        r.setPassword(SetupUtils.INSTANCE.encodedPassword(email, "secret1"));
        Api.register(app(), r);
        login(email);
        setOrganization(email, orgSettings);
    }

    /** The organization's settings, as its admin sets them through the app's /api/organization call, then a login to read them. */
    public static void setOrganization(String email, Map<String, Object> settings) throws Exception {
        put("/api/organization", settings);
        login(email);
    }

    /** A PUT of the signed-in account, as the app's Sync.put sends it. */
    public static void put(String path, Map<String, Object> body) throws Exception {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        headers.add("Authorization", Preferences.getUserEmail() + " " + Preferences.getWebPassword());
        Sync.put(app(), path, new HttpEntity<>(new com.google.gson.Gson().toJson(body), headers), Map.class);
    }

    public static void login(String email) throws Exception {
        Preferences.ClientCompanyConfig.getConfigRunBackground(app(), email);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> {
            try {
                return SetupUtils.INSTANCE.login(app(), email, "secret1", c);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** The main screen, then the page of one bottom button, tapped. */
    public static MainActivity openBottomPage(MainBottomBtnEnum button) {
        return openBottomPage(Robolectric.buildActivity(MainActivity.class), button);
    }

    /** The main screen that the controller starts (to stop and resume it as other screens cover it), then the page of one bottom button, tapped. */
    public static MainActivity openBottomPage(org.robolectric.android.controller.ActivityController<MainActivity> screen, MainBottomBtnEnum button) {
        MainActivity main = screen.setup().get();
        idle();
        RecyclerView menu = main.findViewById(R.id.rv_main_bottom_menu);
        List<RvBottomMenuAdapter.BottomMenuData> buttons = ((RvBottomMenuAdapter) menu.getAdapter()).getBtnDataList();
        for (int i = 0; i < buttons.size(); i++) {
            if (buttons.get(i).getBtnEnum() == button) {
                menu.findViewHolderForAdapterPosition(i).itemView.performClick();
                idle();
                return main;
            }
        }
        throw new AssertionError(button + " is not on the bottom menu: " + buttons);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds (background syncs post their results to it). */
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(20);
        }
        idle();
    }

    /** Taps the yes button of the latest dialog that shows one (the app's own dialogs or the framework's), then lets the main looper run. */
    public static void tapYes() {
        idle();
        List<android.app.Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            android.app.Dialog d = shown.get(i);
            if (!d.isShowing()) continue;
            android.view.View ok = d.findViewById(R.id.rtv_ok);
            if (ok == null && d instanceof android.app.AlertDialog) ok = ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE);
            if (ok != null && ok.getVisibility() == android.view.View.VISIBLE) {
                ok.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no dialog with a yes button");
    }

    /** What the server kept: once the queued syncs ran, the local data wiped as on sign-out, then the account logged in and synced again. */
    public static void reinstall(String email) throws Exception {
        settle();
        SetupUtils.INSTANCE.cleanLocalData(app());
        login(email);
        Sync.sync(app());
    }

    /** Taps row i of the menu popup that was shown last, as its list binds and shows it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static void tapMenuRow(int i) {
        SimpleListPopupWindowAbs menu = (SimpleListPopupWindowAbs) shadowOf(app()).getLatestPopupWindow();
        SimpleAdapter rows = menu.getAdapter();
        VBViewHolder row = (VBViewHolder) rows.createViewHolder(menu.getRecyclerView(), rows.getItemViewType(i));
        rows.bindViewHolder(row, i);
        row.itemView.performClick();
        idle();
    }

    /** Taps the day in the month grid of the shown calendar picker, whose grid starts on the Sunday before the 1st of shown's month. */
    public static void tapCalendarDay(android.app.Dialog picker, java.util.Date shown, java.util.Date day) {
        idle();
        android.view.View month = com.ralveto.triplog.module.trip.ViewFinder.find(picker.getWindow().getDecorView(), v -> v instanceof com.haibin.calendarview.BaseView);
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTime(shown);
        c.set(java.util.Calendar.DAY_OF_MONTH, 1);
        c.add(java.util.Calendar.DAY_OF_MONTH, 1 - c.get(java.util.Calendar.DAY_OF_WEEK));
        int cell = 0;
        for (; c.getTime().before(day) && !com.ralveto.util.DateUtils.isSameDay(c.getTime(), day); cell++) c.add(java.util.Calendar.DAY_OF_MONTH, 1);
        long now = android.os.SystemClock.uptimeMillis();
        month.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP,
                (cell % 7 + 0.5f) * month.getWidth() / 7f, (cell / 7 + 0.5f) * month.getHeight() / 6f, 0));
        idle();
    }

    /** Opens the wheel picker with a tap on opener, turns its first two wheels on by those rows, and takes it. */
    public static void turnWheels(android.view.View opener, int first, int second) {
        opener.performClick();
        idle();
        android.app.Dialog wheels = ShadowDialog.getLatestDialog();
        com.ralveto.triplog.views.DialogPickersTest.turn(wheels.findViewById(R.id.wv_1), first);
        if (second != 0) com.ralveto.triplog.views.DialogPickersTest.turn(wheels.findViewById(R.id.wv_2), second);
        wheels.findViewById(R.id.tv_picker_dialog_ok).performClick();
        idle();
    }

    /** Waits until the syncs that saves queued in the background have run. */
    public static void settle() throws Exception {
        com.ralveto.appshared.activeandroid.Application.getApplication(app()).backgroundSync(() -> null).get(30, java.util.concurrent.TimeUnit.SECONDS);
        idle();
    }

    /** The stand-in web service for a test class: started before its tests, stopped after them. */
    public static ExternalResource server() {
        return com.ralveto.triplog.module.setup2.AccountRun.stubServer();
    }
}
