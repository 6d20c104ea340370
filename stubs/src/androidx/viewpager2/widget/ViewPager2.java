// Stand-in for androidx.viewpager2's ViewPager2: holds a horizontal RecyclerView (its child 0)
// whose pages each fill the pager; the current page is the one scrolled into view. The
// page-change callbacks hear setCurrentItem, and, as the pages are first shown after the adapter
// is set or filled, the current page.
package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public final class ViewPager2 extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;

    private final RecyclerView recyclerView;
    private final List<OnPageChangeCallback> callbacks = new ArrayList<>();
    private int current;
    private boolean userInputEnabled = true;
    private int offscreenPageLimit = -1;
    private boolean populated;
    private final RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
        @Override public void onChanged() { post(ViewPager2.this::pagesChanged); }
        @Override public void onItemRangeInserted(int start, int count) { post(ViewPager2.this::pagesChanged); }
        @Override public void onItemRangeRemoved(int start, int count) { post(ViewPager2.this::pagesChanged); }
    };

    public ViewPager2(Context context) {
        this(context, null);
    }

    public ViewPager2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPager2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The inner RecyclerView ignores every touch, so pages can't be swiped whatever
        // setUserInputEnabled says, where the library lets the user drag between pages.
        recyclerView = new RecyclerView(context) {
            @Override
            public boolean onInterceptTouchEvent(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onTouchEvent(MotionEvent e) {
                return false;
            }
        };
        recyclerView.setId(generateViewId());
        // Pages only run horizontally here; this stub has no setOrientation, which the library
        // offers.
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        recyclerView.addOnLayoutChangeListener((v, l, t, r, b, ol, ot, or, ob) -> showCurrent());
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        RecyclerView.Adapter old = recyclerView.getAdapter();
        if (old != null) old.unregisterAdapterDataObserver(observer);
        recyclerView.setAdapter(adapter);
        if (adapter != null) adapter.registerAdapterDataObserver(observer);
        current = 0;
        populated = false;
        showCurrent();
        post(this::pagesChanged);
    }

    /** Once pages are shown where there were none, or the current one is gone, the callbacks hear the current page. */
    private void pagesChanged() {
        RecyclerView.Adapter adapter = getAdapter();
        int count = adapter != null ? adapter.getItemCount() : 0;
        if (count == 0) {
            populated = false;
            return;
        }
        if (populated && current < count) return;
        populated = true;
        current = Math.min(current, count - 1);
        showCurrent();
        dispatchSelected(current);
    }

    private void dispatchSelected(int item) {
        for (OnPageChangeCallback c : new ArrayList<>(callbacks)) c.onPageSelected(item);
        for (OnPageChangeCallback c : new ArrayList<>(callbacks)) c.onPageScrolled(item, 0f, 0);
    }

    public RecyclerView.Adapter getAdapter() {
        return recyclerView.getAdapter();
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /**
     * smoothScroll is ignored: the jump happens at once, and only SCROLL_STATE_IDLE is reported,
     * never the dragging or settling states the library passes through.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        RecyclerView.Adapter adapter = getAdapter();
        if (adapter == null || adapter.getItemCount() == 0) return;
        item = Math.max(0, Math.min(item, adapter.getItemCount() - 1));
        if (item == current) return;
        current = item;
        populated = true;
        showCurrent();
        dispatchSelected(item);
        for (OnPageChangeCallback c : new ArrayList<>(callbacks)) c.onPageScrollStateChanged(SCROLL_STATE_IDLE);
    }

    private void showCurrent() {
        // No PagerSnapHelper snaps pages here as it does in the library; the position is only
        // scrolled to.
        recyclerView.scrollToPosition(current);
    }

    public void registerOnPageChangeCallback(OnPageChangeCallback callback) {
        callbacks.add(callback);
    }

    public void unregisterOnPageChangeCallback(OnPageChangeCallback callback) {
        callbacks.remove(callback);
    }

    /** Swiping is not offered here; pages change through setCurrentItem. */
    public void setUserInputEnabled(boolean enabled) {
        userInputEnabled = enabled;
    }

    public boolean isUserInputEnabled() {
        return userInputEnabled;
    }

    /** Every page is made at once here, so the limit is only kept. */
    public void setOffscreenPageLimit(int limit) {
        offscreenPageLimit = limit;
    }

    public int getOffscreenPageLimit() {
        return offscreenPageLimit;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        measureChild(recyclerView, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(resolveSize(recyclerView.getMeasuredWidth() + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(recyclerView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        recyclerView.layout(getPaddingLeft(), getPaddingTop(), r - l - getPaddingRight(), b - t - getPaddingBottom());
    }

    public abstract static class OnPageChangeCallback {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

        public void onPageSelected(int position) {}

        public void onPageScrollStateChanged(int state) {}
    }
}
