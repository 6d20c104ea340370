// Stand-in for androidx.customview's ViewDragHelper: drags a child of a ViewGroup with the
// finger, within the positions its Callback clamps to, tells the Callback when it is let go, and
// settles a view at a position over the following frames.
package androidx.customview.widget;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

public class ViewDragHelper {
    private final ViewGroup parent;
    private final Callback callback;
    private final OverScroller scroller;
    private final int touchSlop;
    private View captured;
    private float downX, downY, lastX, lastY;
    private boolean dragging;

    private ViewDragHelper(ViewGroup parent, float sensitivity, Callback callback) {
        this.parent = parent;
        this.callback = callback;
        this.scroller = new OverScroller(parent.getContext());
        this.touchSlop = (int) (ViewConfiguration.get(parent.getContext()).getScaledTouchSlop() / sensitivity);
    }

    public static ViewDragHelper create(ViewGroup forParent, float sensitivity, Callback cb) {
        return new ViewDragHelper(forParent, sensitivity, cb);
    }

    private View childUnder(float x, float y) {
        for (int i = parent.getChildCount() - 1; i >= 0; i--) {
            View c = parent.getChildAt(i);
            if (x >= c.getLeft() && x < c.getRight() && y >= c.getTop() && y < c.getBottom()) return c;
        }
        return null;
    }

    /** True once a captured child is being dragged past the touch slop. */
    public boolean shouldInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (captured != null && Math.max(Math.abs(ev.getX() - downX), Math.abs(ev.getY() - downY)) > touchSlop) dragging = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
            default:
                break;
        }
        return dragging;
    }

    public void processTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                down(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (captured == null) break;
                int dx = (int) (ev.getX() - lastX), dy = (int) (ev.getY() - lastY);
                int left = callback.clampViewPositionHorizontal(captured, captured.getLeft() + dx, dx);
                int top = callback.clampViewPositionVertical(captured, captured.getTop() + dy, dy);
                captured.offsetLeftAndRight(left - captured.getLeft());
                captured.offsetTopAndBottom(top - captured.getTop());
                lastX = ev.getX();
                lastY = ev.getY();
                dragging = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The velocities are always zero here, whereas the androidx helper passes the
                // pointer's tracked velocity in pixels per second.
                if (captured != null) callback.onViewReleased(captured, 0f, 0f);
                dragging = false;
                break;
            default:
                break;
        }
    }

    private void down(MotionEvent ev) {
        downX = lastX = ev.getX();
        downY = lastY = ev.getY();
        dragging = false;
        scroller.abortAnimation();
        View child = childUnder(ev.getX(), ev.getY());
        captured = child != null && callback.tryCaptureView(child, ev.getPointerId(0)) ? child : null;
    }

    /** Starts moving the captured view (or, with none, the first child) to the given position. */
    public boolean settleCapturedViewAt(int finalLeft, int finalTop) {
        // The androidx helper throws IllegalStateException when this is called outside
        // onViewReleased, rather than falling back to the first child.
        View view = captured != null ? captured : parent.getChildAt(0);
        if (view == null) return false;
        captured = view;
        int dx = finalLeft - view.getLeft(), dy = finalTop - view.getTop();
        if (dx == 0 && dy == 0) {
            scroller.abortAnimation();
            return false;
        }
        // The settle always takes a fixed 250 ms here, whereas androidx works out the duration
        // from the distance and the release velocity.
        scroller.startScroll(view.getLeft(), view.getTop(), dx, dy, 250);
        return true;
    }

    /** Moves the settling view one step; true while it has further to go. */
    public boolean continueSettling(boolean deferCallbacks) {
        if (captured == null || scroller.isFinished()) return false;
        boolean more = scroller.computeScrollOffset();
        captured.offsetLeftAndRight(scroller.getCurrX() - captured.getLeft());
        captured.offsetTopAndBottom(scroller.getCurrY() - captured.getTop());
        return more && !scroller.isFinished();
    }

    public abstract static class Callback {
        public abstract boolean tryCaptureView(View child, int pointerId);

        public void onViewReleased(View releasedChild, float xvel, float yvel) {}

        public int clampViewPositionHorizontal(View child, int left, int dx) {
            return 0;
        }

        public int clampViewPositionVertical(View child, int top, int dy) {
            return 0;
        }
    }
}
