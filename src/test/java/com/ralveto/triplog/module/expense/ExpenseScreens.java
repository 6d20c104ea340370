package com.ralveto.triplog.module.expense;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralveto.appshared.web.Api;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.util.SetupUtils;
import com.ralveto.web.RegisterRequest;
import com.ralveto.triplog.module.main.MainActivity;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;

import org.junit.Assert;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Starting the main screen as a signed-in user, and the user's taps on what it shows. */
public final class ExpenseScreens {
    private ExpenseScreens() {}

    public static MainActivity main() {
        return start().get();
    }

    /** The main screen as Android starts it, with the user's e-mail that marks a signed-in user. */
    public static ActivityController<MainActivity> start() {
        Application app = RuntimeEnvironment.getApplication();
        if (com.ralveto.appshared.CommonPreferences.getUserEmail() == null) Preferences.setUserEmail(app, "driver@fleet.example");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return main;
    }

    /** Registers the account on the stand-in web service and logs in to it through the app's own sign-in. */
    public static void signIn(String email) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        RegisterRequest r = new RegisterRequest();
        r.setEmail(email);
        r.setPassword(SetupUtils.INSTANCE.encodedPassword(email, "secret1"));
        Api.register(app, r);
        login(email);
    }

    public static void login(String email) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Preferences.ClientCompanyConfig.getConfigRunBackground(app, email);
        BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, (scope, c) -> {
            try {
                return SetupUtils.INSTANCE.login(app, email, "secret1", c);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the background work that the screen started has come back. */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 500; i++) {
            idle();
            if (done.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        List<String> shown = new java.util.ArrayList<>();
        for (Dialog d : ShadowDialog.getShownDialogs()) if (d.isShowing()) texts(d.getWindow().getDecorView(), shown);
        Assert.fail("timed out; dialogs show " + shown);
    }

    private static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    public static View withText(View root, String text) {
        return withText(root, text, false);
    }

    private static View withText(View root, String text, boolean tappable) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())
                && (!tappable || root.hasOnClickListeners())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = withText(((ViewGroup) root).getChildAt(i), text, tappable);
                if (v != null) return v;
            }
        }
        return null;
    }

    /** The screen that the main screen opened for a result, started with the intent it was given. */
    public static <T extends Activity> T opened(MainActivity main, Class<T> type) {
        Intent asked = shadowOf(main).getNextStartedActivityForResult().intent;
        Assert.assertEquals(type.getName(), asked.getComponent().getClassName());
        T screen = Robolectric.buildActivity(type, asked).setup().get();
        idle();
        return screen;
    }

    /** Hands the screen's result back to the main screen, as Android does when it finishes. */
    public static void answer(MainActivity main, Activity screen) {
        Assert.assertTrue(screen.isFinishing());
        shadowOf(main).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    /** Taps the first child row of an expanded list whose item the test accepts. */
    public static void tapChild(ExpandableListView list, Predicate<Object> match) {
        ExpandableListAdapter a = list.getExpandableListAdapter();
        for (int g = 0; g < a.getGroupCount(); g++) {
            for (int c = 0; c < a.getChildrenCount(g); c++) {
                if (match.test(a.getChild(g, c))) {
                    int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(g, c));
                    list.performItemClick(null, flat, a.getChildId(g, c));
                    idle();
                    return;
                }
            }
        }
        Assert.fail("no row to tap");
    }

    /** Taps the button or row of the dialog shown last that reads the text. */
    public static void tapInDialog(String text) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog d = shown.get(i);
            if (!d.isShowing()) continue;
            View v = withText(d.getWindow().getDecorView(), text, true);
            if (v != null) {
                v.performClick();
                idle();
                return;
            }
        }
        Assert.fail("no dialog shows " + text);
    }
}
