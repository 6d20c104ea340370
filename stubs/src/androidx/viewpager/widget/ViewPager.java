// Stand-in for androidx.viewpager's ViewPager: shows the current page that its PagerAdapter
// makes, filling the pager; setCurrentItem moves to another page and tells the page-change
// listeners.
package androidx.viewpager.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends FrameLayout {
    public static final int SCROLL_STATE_IDLE = 0;

    private PagerAdapter adapter;
    private int current;
    private final List<Object> items = new ArrayList<>();
    private final List<OnPageChangeListener> listeners = new ArrayList<>();
    private OnPageChangeListener listener;
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populate();
        }
    };

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(PagerAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
            this.adapter.startUpdate(this);
            for (int i = 0; i < items.size(); i++) if (items.get(i) != null) this.adapter.destroyItem(this, i, items.get(i));
            this.adapter.finishUpdate(this);
            items.clear();
        }
        this.adapter = adapter;
        current = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            populate();
        }
    }

    public PagerAdapter getAdapter() {
        return adapter;
    }

    public int getCurrentItem() {
        return current;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, false);
    }

    /**
     * smoothScroll is ignored and there is no touch handling, so the page switches at once only
     * through setCurrentItem, with no swiping or scroll animation as in the library.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (adapter == null || adapter.getCount() == 0) return;
        item = Math.max(0, Math.min(item, adapter.getCount() - 1));
        boolean changed = item != current;
        current = item;
        populate();
        if (!changed) return;
        for (OnPageChangeListener l : all()) l.onPageScrolled(item, 0f, 0);
        for (OnPageChangeListener l : all()) l.onPageSelected(item);
        for (OnPageChangeListener l : all()) l.onPageScrollStateChanged(SCROLL_STATE_IDLE);
    }

    /** @deprecated the one listener set this way is told beside the added ones */
    @Deprecated
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        listeners.add(listener);
    }

    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        listeners.remove(listener);
    }

    private List<OnPageChangeListener> all() {
        List<OnPageChangeListener> all = new ArrayList<>(listeners);
        if (listener != null) all.add(listener);
        return all;
    }

    /** Makes the current page when it is missing, and shows only its views. */
    private void populate() {
        int count = adapter.getCount();
        while (items.size() < count) items.add(null);
        if (count == 0) return;
        current = Math.min(current, count - 1);
        adapter.startUpdate(this);
        // Only the current page is made; the library also keeps the offscreen-limit pages on each
        // side and destroys the pages beyond them, while pages made here stay until setAdapter.
        if (items.get(current) == null) items.set(current, adapter.instantiateItem(this, current));
        adapter.setPrimaryItem(this, current, items.get(current));
        adapter.finishUpdate(this);
        showCurrent();
    }

    private void showCurrent() {
        if (adapter == null || current >= items.size()) return;
        Object page = items.get(current);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Pages that are not current are hidden as GONE, not laid out beside the current one
            // and scrolled off screen as in the library.
            child.setVisibility(page != null && adapter.isViewFromObject(child, page) ? VISIBLE : GONE);
        }
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        showCurrent();
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
