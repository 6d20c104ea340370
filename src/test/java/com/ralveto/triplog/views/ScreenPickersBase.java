package com.ralveto.triplog.views;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.ralveto.Country;
import com.ralveto.triplog.Preferences;
import com.ralveto.triplog.module.main.MainActivity;
import com.ralveto.triplog.util.SetupUtils;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A registered user, and the taps on lists and dialogs that the picker tests share. */
abstract class ScreenPickersBase {
    protected Application app;

    @Before
    public void registeredUser() {
        app = RuntimeEnvironment.getApplication();
        Preferences.setUserEmail(app, "driver@fleet.example");
        // What registration seeds (RegisterStep1Fragment): the vehicle, categories and tax rates.
        SetupUtils.INSTANCE.registerInit(app, Country.USA, 0);
    }

    static MainActivity mainOn(MainActivity.Page page) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.gotoPage(page);
        idle();
        return main;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T found = find(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps row {@code position} of a list, made and bound by its adapter as the list does. */
    static void tapRow(RecyclerView list, int position) {
        RecyclerView.Adapter rows = list.getAdapter();
        RecyclerView.ViewHolder row = rows.createViewHolder(list, rows.getItemViewType(position));
        rows.bindViewHolder(row, position);
        row.itemView.performClick();
        idle();
    }

    /** The showing dialog that holds the view {@code id}. */
    static Dialog showingWith(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.getWindow().getDecorView().findViewById(id) != null) return d;
        }
        return null;
    }
}
