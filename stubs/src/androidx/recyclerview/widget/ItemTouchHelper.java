// Stand-in for androidx.recyclerview's ItemTouchHelper: a long press on a row starts a drag when
// the Callback allows it; the dragged row follows the finger, and passing over another row asks
// Callback.onMove to move it there. (Swiping rows away is not offered: no caller enables it.)
package androidx.recyclerview.widget;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class ItemTouchHelper extends RecyclerView.ItemDecoration {
    public static final int UP = 1;
    public static final int DOWN = 1 << 1;
    public static final int LEFT = 1 << 2;
    public static final int RIGHT = 1 << 3;
    public static final int ACTION_STATE_IDLE = 0;
    public static final int ACTION_STATE_SWIPE = 1;
    public static final int ACTION_STATE_DRAG = 2;

    private final Callback callback;
    private RecyclerView recyclerView;
    private GestureDetector gestures;
    private RecyclerView.ViewHolder selected;
    private float downX, downY;

    public ItemTouchHelper(Callback callback) {
        this.callback = callback;
    }

    public void attachToRecyclerView(RecyclerView rv) {
        if (recyclerView == rv) return;
        if (recyclerView != null) {
            recyclerView.removeItemDecoration(this);
            recyclerView.removeOnItemTouchListener(listener);
        }
        recyclerView = rv;
        if (rv == null) return;
        rv.addItemDecoration(this);
        rv.addOnItemTouchListener(listener);
        gestures = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public void onLongPress(MotionEvent e) {
                if (!callback.isLongPressDragEnabled()) return;
                View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                RecyclerView.ViewHolder holder = child != null ? recyclerView.getChildViewHolder(child) : null;
                // Only checks that some drag direction is set; the row then follows the finger on
                // both axes, where the library limits it to the allowed directions.
                if (holder == null || (callback.getMovementFlags(recyclerView, holder) >> (ACTION_STATE_DRAG * 8) & 0xff) == 0) return;
                selected = holder;
                downX = e.getX();
                downY = e.getY();
            }
        });
    }

    private final RecyclerView.OnItemTouchListener listener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            gestures.onTouchEvent(e);
            if (selected != null && e.getActionMasked() != MotionEvent.ACTION_DOWN) {
                onTouchEvent(rv, e);
                return true;
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            if (selected == null) return;
            View view = selected.itemView;
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    view.setTranslationX(e.getX() - downX);
                    view.setTranslationY(e.getY() - downY);
                    View under = null;
                    for (int i = rv.getChildCount() - 1; i >= 0 && under == null; i--) {
                        View c = rv.getChildAt(i);
                        float x = e.getX() + rv.getScrollX(), y = e.getY() + rv.getScrollY();
                        if (c != view && x >= c.getLeft() && x < c.getRight() && y >= c.getTop() && y < c.getBottom()) under = c;
                    }
                    RecyclerView.ViewHolder target = under != null ? rv.getChildViewHolder(under) : null;
                    // onMove is asked about the first row under the finger; the library first
                    // filters targets with canDropOver and chooseDropTarget and calls onMoved
                    // after a successful move.
                    if (target != null && callback.onMove(rv, selected, target)) {
                        downX += under.getLeft() - view.getLeft();
                        downY += under.getTop() - view.getTop();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    view.setTranslationX(0);
                    view.setTranslationY(0);
                    // Unlike the library, no clearView or onSelectedChanged call reaches the
                    // Callback when the drag ends.
                    selected = null;
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}
    };

    public abstract static class Callback {
        public abstract int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder);

        public abstract boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target);

        public abstract void onSwiped(RecyclerView.ViewHolder viewHolder, int direction);

        public boolean isLongPressDragEnabled() {
            return true;
        }

        public boolean isItemViewSwipeEnabled() {
            return true;
        }

        public static int makeFlag(int actionState, int directions) {
            return directions << (actionState * 8);
        }

        public static int makeMovementFlags(int dragFlags, int swipeFlags) {
            return makeFlag(ACTION_STATE_IDLE, swipeFlags | dragFlags) | makeFlag(ACTION_STATE_SWIPE, swipeFlags)
                    | makeFlag(ACTION_STATE_DRAG, dragFlags);
        }
    }
}
