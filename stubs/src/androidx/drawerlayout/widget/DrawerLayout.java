// Stand-in for androidx.drawerlayout's DrawerLayout: the first child is the content; a child with
// layout_gravity start/left/end/right is a drawer, hidden until openDrawer shows it over the
// content and closeDrawer hides it again, with the DrawerListener told of each step.
package androidx.drawerlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class DrawerLayout extends FrameLayout {
    public static final int STATE_IDLE = 0;
    public static final int STATE_DRAGGING = 1;
    public static final int STATE_SETTLING = 2;

    private final List<DrawerListener> listeners = new ArrayList<>();

    public DrawerLayout(Context context) {
        this(context, null);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private static boolean isDrawer(View child) {
        int g = ((LayoutParams) child.getLayoutParams()).gravity;
        if (g == LayoutParams.UNSPECIFIED_GRAVITY) return false;
        // The side is resolved as left-to-right whatever the layout direction, so start always
        // means left here, unlike the library, which resolves start and end by the view's layout
        // direction.
        int side = Gravity.getAbsoluteGravity(g, LAYOUT_DIRECTION_LTR) & Gravity.HORIZONTAL_GRAVITY_MASK;
        return side == Gravity.LEFT || side == Gravity.RIGHT;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (isDrawer(child)) child.setVisibility(INVISIBLE);
    }

    public void addDrawerListener(DrawerListener listener) {
        listeners.add(listener);
    }

    public void removeDrawerListener(DrawerListener listener) {
        listeners.remove(listener);
    }

    public void openDrawer(View drawer) {
        if (!isDrawer(drawer)) throw new IllegalArgumentException("View " + drawer + " is not a sliding drawer");
        if (drawer.getVisibility() == VISIBLE) return;
        drawer.setVisibility(VISIBLE);
        drawer.bringToFront();
        // The whole open runs at once, with one slide offset of 1, unlike the library, which
        // animates the drawer and reports offsets between 0 and 1 as it moves.
        for (DrawerListener l : new ArrayList<>(listeners)) l.onDrawerStateChanged(STATE_SETTLING);
        for (DrawerListener l : new ArrayList<>(listeners)) l.onDrawerSlide(drawer, 1f);
        for (DrawerListener l : new ArrayList<>(listeners)) l.onDrawerOpened(drawer);
        for (DrawerListener l : new ArrayList<>(listeners)) l.onDrawerStateChanged(STATE_IDLE);
    }

    public void closeDrawer(View drawer) {
        if (!isDrawer(drawer)) throw new IllegalArgumentException("View " + drawer + " is not a sliding drawer");
        if (drawer.getVisibility() != VISIBLE) return;
        for (DrawerListener l : new ArrayList<>(listeners)) l.onDrawerStateChanged(STATE_SETTLING);
        drawer.setVisibility(INVISIBLE);
        for (DrawerListener l : new ArrayList<>(listeners)) l.onDrawerSlide(drawer, 0f);
        for (DrawerListener l : new ArrayList<>(listeners)) l.onDrawerClosed(drawer);
        for (DrawerListener l : new ArrayList<>(listeners)) l.onDrawerStateChanged(STATE_IDLE);
    }

    public boolean isDrawerOpen(View drawer) {
        return isDrawer(drawer) && drawer.getVisibility() == VISIBLE;
    }

    public boolean isDrawerVisible(View drawer) {
        return isDrawerOpen(drawer);
    }

    public interface DrawerListener {
        void onDrawerSlide(View drawerView, float slideOffset);

        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);

        void onDrawerStateChanged(int newState);
    }
}
