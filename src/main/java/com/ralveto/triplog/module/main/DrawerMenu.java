package com.ralveto.triplog.module.main;

import android.view.View;
import android.view.ViewGroup;

/**
 * MainActivity's side drawer panel: on rotation its width is set again to the new screen, five
 * sixths of the screen's width.
 */
public class DrawerMenu {
    private final View panel;

    public DrawerMenu(View panel) {
        this.panel = panel;
    }

    public void refreshSize() {
        ViewGroup.LayoutParams params = panel.getLayoutParams();
        params.width = panel.getResources().getDisplayMetrics().widthPixels * 5 / 6;
        panel.setLayoutParams(params);
    }
}
