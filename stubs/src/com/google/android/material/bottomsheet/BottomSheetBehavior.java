// Stand-in for com.google.android.material.bottomsheet.BottomSheetBehavior (Material components):
// keeps the sheet's state, peek height and skip-collapsed switch for its view; a hidden sheet is
// gone, any other state shows it whole.
package com.google.android.material.bottomsheet;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public class BottomSheetBehavior<V extends View> {
    public static final int STATE_EXPANDED = 3;
    public static final int STATE_COLLAPSED = 4;
    public static final int STATE_HIDDEN = 5;

    private static final Map<View, BottomSheetBehavior<?>> BEHAVIORS = new WeakHashMap<>();

    private final V view;
    private int state = STATE_COLLAPSED;
    private int peekHeight;
    private boolean skipCollapsed;

    private BottomSheetBehavior(V view) {
        this.view = view;
    }

    /**
     * Any view gets one; Material throws IllegalArgumentException unless the view's
     * CoordinatorLayout params hold this behavior.
     */
    @SuppressWarnings("unchecked")
    public static <V extends View> BottomSheetBehavior<V> from(V view) {
        return (BottomSheetBehavior<V>) BEHAVIORS.computeIfAbsent(view, v -> new BottomSheetBehavior<>(view));
    }

    public int getState() {
        return state;
    }

    /**
     * Material refuses STATE_HIDDEN on a sheet that is not hideable.
     */
    public void setState(int state) {
        this.state = state;
        view.setVisibility(state == STATE_HIDDEN ? View.GONE : View.VISIBLE);
    }

    public int getPeekHeight() {
        return peekHeight;
    }

    public void setPeekHeight(int peekHeight) {
        this.peekHeight = peekHeight;
    }

    public boolean getSkipCollapsed() {
        return skipCollapsed;
    }

    public void setSkipCollapsed(boolean skipCollapsed) {
        this.skipCollapsed = skipCollapsed;
    }
}
