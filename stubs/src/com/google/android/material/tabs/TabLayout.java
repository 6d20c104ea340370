// Stand-in for com.google.android.material.tabs.TabLayout (Material components): a horizontal
// framework LinearLayout of tab views sharing its width; the selected tab's view is marked
// selected, and a tap on a tab selects it.
package com.google.android.material.tabs;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

public class TabLayout extends LinearLayout {
    public static final int INDICATOR_ANIMATION_MODE_LINEAR = 0;
    public static final int INDICATOR_ANIMATION_MODE_ELASTIC = 1;

    private final List<Tab> tabs = new ArrayList<>();
    private final List<OnTabSelectedListener> listeners = new ArrayList<>();
    private Tab selected;
    private int tabIndicatorAnimationMode = INDICATOR_ANIMATION_MODE_LINEAR;
    private int tabRippleColorResId;

    public TabLayout(Context context) {
        this(context, null);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }

    /**
     * Only stores the id, whereas Material's TabLayout colours its tabs' ripples with it.
     */
    public void setTabRippleColorResource(int colorResId) {
        tabRippleColorResId = colorResId;
    }

    public int getTabIndicatorAnimationMode() {
        return tabIndicatorAnimationMode;
    }

    /**
     * Only stored; this stub draws no indicator to animate.
     */
    public void setTabIndicatorAnimationMode(int mode) {
        tabIndicatorAnimationMode = mode;
    }

    public Tab newTab() {
        return new Tab(this);
    }

    /**
     * Takes a tab of any layout, whereas Material's TabLayout throws IllegalArgumentException for
     * a tab made by another one.
     */
    public void addTab(Tab tab) {
        tab.position = tabs.size();
        tabs.add(tab);
        addView(tab.view, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        if (selected == null) selectTab(tab);
    }

    public void removeAllTabs() {
        tabs.clear();
        removeAllViews();
        selected = null;
    }

    public int getTabCount() {
        return tabs.size();
    }

    public Tab getTabAt(int index) {
        return index >= 0 && index < tabs.size() ? tabs.get(index) : null;
    }

    public void addOnTabSelectedListener(OnTabSelectedListener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void selectTab(Tab tab) {
        Tab previous = selected;
        if (previous == tab) {
            for (OnTabSelectedListener l : new ArrayList<>(listeners)) l.onTabReselected(tab);
            return;
        }
        selected = tab;
        if (previous != null) previous.view.setSelected(false);
        if (tab != null) tab.view.setSelected(true);
        // Each listener hears the unselect and then the select before the next listener is called;
        // Material's TabLayout tells every listener of the unselect first.
        for (OnTabSelectedListener l : new ArrayList<>(listeners)) {
            if (previous != null) l.onTabUnselected(previous);
            if (tab != null) l.onTabSelected(tab);
        }
    }

    public static class Tab {
        public final TabView view;
        private final TabLayout parent;
        private int position = -1;

        Tab(TabLayout parent) {
            this.parent = parent;
            view = new TabView(parent.getContext(), this);
        }

        public int getPosition() {
            return position;
        }

        public boolean isSelected() {
            return parent.selected == this;
        }

        public void select() {
            parent.selectTab(this);
        }
    }

    public static final class TabView extends LinearLayout {
        TabView(Context context, Tab tab) {
            super(context);
            setGravity(Gravity.CENTER);
            setClickable(true);
            setOnClickListener(v -> tab.select());
        }
    }
}
