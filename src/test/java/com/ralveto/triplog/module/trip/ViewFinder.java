package com.ralveto.triplog.module.trip;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.function.Predicate;

/** Finds shown views of a screen, a dialog or a popup, and clicks them as a finger would. */
public final class ViewFinder {
    private ViewFinder() {
    }

    public static View find(View v, Predicate<View> m) {
        if (m.test(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), m);
                if (f != null) return f;
            }
        }
        return null;
    }

    public static View withText(View root, String text) {
        return find(root, x -> x instanceof TextView && text.equals(((TextView) x).getText().toString()));
    }

    /** Clicks the shown text, failing when there is none. */
    public static void clickText(View root, String text) {
        View v = withText(root, text);
        org.junit.Assert.assertNotNull("no " + text, v);
        click(v);
    }

    /** Clicks the view, or the nearest of its parents that takes clicks. */
    public static void click(View v) {
        while (!v.performClick()) v = (View) v.getParent();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
