package com.ralveto.triplog.module.report;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** What a user does on a screen under Robolectric: taps on texts in dialogs, popups and views. */
public final class UiSteps {
    private UiSteps() {
    }

    /** The device state after the user allowed the permissions that the app asks for at start. */
    public static void grantAppPermissions() throws Exception {
        android.app.Application app = RuntimeEnvironment.getApplication();
        String[] asked = app.getPackageManager().getPackageInfo(app.getPackageName(),
                android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        shadowOf(app).grantPermissions(asked);
    }

    /** The user let the app run without battery optimization, so its start goes on to sync, backup and reminders. */
    public static void allowBatteryUse() {
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(android.os.PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until done holds (background jobs post back to it), at most 30 s. */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        idle();
        Assert.assertTrue("timed out with " + dialogTexts(), done.getAsBoolean());
    }

    /** The shown dialogs' and the latest popup's root views, newest first. */
    private static List<View> roots() {
        List<View> roots = new ArrayList<>();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        if (popup != null && popup.isShowing()) roots.add(popup.getContentView());
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) roots.add(dialogs.get(i).getWindow().getDecorView());
        }
        return roots;
    }

    private static TextView find(View v, String text) {
        if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static void texts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** The visible texts of the shown dialogs and popup. */
    public static List<String> dialogTexts() {
        idle();
        List<String> out = new ArrayList<>();
        for (View root : roots()) texts(root, out);
        return out;
    }

    /** Taps the text in the newest dialog or popup that shows it (or its nearest clickable parent). */
    public static void tap(String text) {
        idle();
        for (View root : roots()) {
            TextView t = find(root, text);
            if (t != null) {
                tap(t);
                return;
            }
        }
        Assert.fail("no \"" + text + "\" in " + dialogTexts());
    }

    private static android.widget.EditText field(View v) {
        if (v instanceof android.widget.EditText && v.isShown()) return (android.widget.EditText) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                android.widget.EditText t = field(((ViewGroup) v).getChildAt(i));
                if (t != null) return t;
            }
        }
        return null;
    }

    /** Types the text into the newest dialog that has a field. */
    public static void type(String text) {
        idle();
        for (View root : roots()) {
            android.widget.EditText t = field(root);
            if (t != null) {
                t.setText(text);
                return;
            }
        }
        Assert.fail("no field in " + dialogTexts());
    }

    /** The view of that id in the newest dialog or popup that holds one. */
    @SuppressWarnings("unchecked")
    public static <V extends View> V dialogView(int id) {
        idle();
        for (View root : roots()) {
            View v = root.findViewById(id);
            if (v != null) return (V) v;
        }
        throw new AssertionError("no view " + id + " in " + dialogTexts());
    }

    /** Taps the view, or its nearest clickable parent. */
    public static void tap(View v) {
        View c = v;
        while (!c.isClickable() && c.getParent() instanceof View) c = (View) c.getParent();
        c.performClick();
        idle();
    }
}
