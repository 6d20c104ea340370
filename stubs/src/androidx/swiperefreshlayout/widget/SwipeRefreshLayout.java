// Stand-in for androidx.swiperefreshlayout's SwipeRefreshLayout: a FrameLayout around one
// scrolling child; pulling down while the child is at its top starts a refresh and calls the
// OnRefreshListener; setRefreshing/isRefreshing hold the refreshing state.
package androidx.swiperefreshlayout.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {
    private OnRefreshListener listener;
    private boolean refreshing;
    private float downY;
    private boolean pulling;

    public SwipeRefreshLayout(Context context) {
        this(context, null);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        this.listener = listener;
    }

    /** The spinner is not drawn here, so its colours are not used. */
    public void setColorSchemeResources(int... colorResIds) {}

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    private boolean childAtTop() {
        View child = getChildCount() > 0 ? getChildAt(0) : null;
        return child == null || !child.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        // Only a pull seen by onInterceptTouchEvent counts here, with no nested scrolling as the
        // library supports.
        if (!isEnabled() || refreshing || !childAtTop()) return false;
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downY = e.getY();
            pulling = false;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE && e.getY() - downY > android.view.ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            pulling = true;
        }
        return pulling;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (!pulling) return super.onTouchEvent(e);
        if (e.getActionMasked() == MotionEvent.ACTION_UP) {
            pulling = false;
            // The pull needed to start a refresh here is an eighth of the layout's height, where
            // the library uses a fixed drag distance in dp.
            if (e.getY() - downY > getHeight() / 8f && !refreshing) {
                refreshing = true;
                if (listener != null) listener.onRefresh();
            }
        } else if (e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            pulling = false;
        }
        return true;
    }

    public interface OnRefreshListener {
        void onRefresh();
    }
}
