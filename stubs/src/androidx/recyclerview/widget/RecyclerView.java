// Stand-in for androidx.recyclerview's RecyclerView, on the framework ViewGroup: it creates one
// ViewHolder per adapter item with the adapter's view types, binds it, and lets its
// LayoutManager measure and place the rows (a list or a grid) with the item decorations' offsets;
// notify* refreshes the rows that changed. Rows are not recycled; the view scrolls its content.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RecyclerView extends ViewGroup {
    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;

    private Adapter adapter;
    private LayoutManager layoutManager;
    private final List<ViewHolder> holders = new ArrayList<>();
    private final List<ItemDecoration> decorations = new ArrayList<>();
    /** Each child's decoration offsets, asked for again once it is bound, the decorations change or items move. */
    private final java.util.Map<View, Rect> insets = new java.util.WeakHashMap<>();
    final List<OnItemTouchListener> touchListeners = new ArrayList<>();
    private final State state = new State();
    private final Observer observer = new Observer();
    private boolean updating;
    int contentWidth, contentHeight;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWillNotDraw(false);
    }

    // ---- adapter and layout manager ----

    @SuppressWarnings("unchecked")
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterAdapterDataObserver(observer);
            this.adapter.onDetachedFromRecyclerView(this);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(observer);
            adapter.onAttachedToRecyclerView(this);
        }
        rebuild();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        // Unlike the library, which throws if the LayoutManager is already attached to another
        // RecyclerView and detaches the previous one, this stub only points the new one here and
        // leaves the old one's reference in place.
        layoutManager = layout;
        if (layout != null) layout.recyclerView = this;
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void addItemDecoration(ItemDecoration decor) {
        decorations.add(decor);
        insets.clear();
        requestLayout();
        invalidate();
    }

    public void removeItemDecoration(ItemDecoration decor) {
        decorations.remove(decor);
        insets.clear();
        requestLayout();
        invalidate();
    }

    public int getItemDecorationCount() {
        return decorations.size();
    }

    public void addOnItemTouchListener(OnItemTouchListener listener) {
        touchListeners.add(listener);
    }

    public void removeOnItemTouchListener(OnItemTouchListener listener) {
        touchListeners.remove(listener);
    }

    // ---- holders and positions ----

    public ViewHolder getChildViewHolder(View child) {
        for (ViewHolder h : holders) if (h.itemView == child) return h;
        return null;
    }

    public int getChildAdapterPosition(View child) {
        ViewHolder h = getChildViewHolder(child);
        return h != null ? h.getAdapterPosition() : NO_POSITION;
    }

    public long getChildItemId(View child) {
        ViewHolder h = getChildViewHolder(child);
        return h != null ? h.getItemId() : NO_ID;
    }

    public int getChildLayoutPosition(View child) {
        ViewHolder h = getChildViewHolder(child);
        return h != null ? h.getLayoutPosition() : NO_POSITION;
    }

    public ViewHolder findViewHolderForAdapterPosition(int position) {
        // Returns the holder of any item in range; the library returns null for items that have no
        // laid-out view.
        return position >= 0 && position < holders.size() ? holders.get(position) : null;
    }

    public View findChildViewUnder(float x, float y) {
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View c = getChildAt(i);
            float left = c.getLeft() + c.getTranslationX() - getScrollX(), top = c.getTop() + c.getTranslationY() - getScrollY();
            if (x >= left && x <= left + c.getWidth() && y >= top && y <= top + c.getHeight()) return c;
        }
        return null;
    }

    /** Makes a holder for every item and binds it. */
    private void rebuild() {
        if (updating) {
            post(this::rebuild);
            return;
        }
        for (ViewHolder h : holders) h.owner = null;
        holders.clear();
        removeAllViews();
        state.structureChanged = true;
        if (adapter != null) {
            int count = adapter.getItemCount();
            for (int i = 0; i < count; i++) insertHolder(i);
        }
        requestLayout();
        invalidate();
    }

    @SuppressWarnings("unchecked")
    private void insertHolder(int position) {
        ViewHolder h = adapter.createViewHolder(this, adapter.getItemViewType(position));
        h.owner = this;
        holders.add(position, h);
        state.structureChanged = true;
        renumber();
        addView(h.itemView, position);
        bind(h, position, Collections.emptyList());
    }

    @SuppressWarnings("unchecked")
    private void bind(ViewHolder h, int position, List<Object> payloads) {
        updating = true;
        insets.remove(h.itemView);
        try {
            adapter.bindViewHolder(h, position, payloads);
        } finally {
            updating = false;
        }
    }

    private void renumber() {
        for (int i = 0; i < holders.size(); i++) holders.get(i).position = i;
    }

    /**
     * Changes, inserts, removes and moves take effect at once with no item animations, unlike the
     * library's default ItemAnimator.
     */
    private final class Observer extends AdapterDataObserver {
        @Override
        public void onChanged() {
            rebuild();
        }

        @Override
        public void onItemRangeChanged(int start, int count, Object payload) {
            if (updating || adapter.getItemCount() != holders.size()) {
                rebuild();
                return;
            }
            List<Object> payloads = payload == null ? Collections.emptyList() : Collections.singletonList(payload);
            for (int i = start; i < start + count && i < holders.size(); i++) {
                ViewHolder h = holders.get(i);
                if (h.getItemViewType() != adapter.getItemViewType(i)) {
                    rebuild();
                    return;
                }
                bind(h, i, payloads);
            }
            requestLayout();
        }

        @Override
        public void onItemRangeInserted(int start, int count) {
            if (updating || adapter.getItemCount() != holders.size() + count || start > holders.size()) {
                rebuild();
                return;
            }
            for (int i = start; i < start + count; i++) insertHolder(i);
            requestLayout();
        }

        @Override
        public void onItemRangeRemoved(int start, int count) {
            if (updating || adapter.getItemCount() != holders.size() - count || start + count > holders.size()) {
                rebuild();
                return;
            }
            for (int i = 0; i < count; i++) {
                ViewHolder h = holders.remove(start);
                h.owner = null;
                removeView(h.itemView);
            }
            state.structureChanged = true;
            renumber();
            requestLayout();
        }

        @Override
        public void onItemRangeMoved(int from, int to, int count) {
            if (updating || adapter.getItemCount() != holders.size() || count != 1 || from >= holders.size() || to >= holders.size()) {
                rebuild();
                return;
            }
            ViewHolder h = holders.remove(from);
            holders.add(to, h);
            removeView(h.itemView);
            addView(h.itemView, to);
            state.structureChanged = true;
            renumber();
            requestLayout();
        }
    }

    // ---- measuring, placing and drawing ----

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (layoutManager == null) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec), getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
            return;
        }
        layoutManager.measureChildren(widthSpec, heightSpec);
        int w = resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthSpec);
        int h = resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightSpec);
        setMeasuredDimension(Math.max(w, getSuggestedMinimumWidth()), Math.max(h, getSuggestedMinimumHeight()));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layoutManager != null) layoutManager.layoutChildren();
        state.structureChanged = false;
        scrollTo(getScrollX(), getScrollY());
    }

    /** The decorations' offsets around one child. */
    Rect insetsOf(View child) {
        Rect all = insets.get(child);
        if (all != null && !state.structureChanged) return all;
        insets.put(child, all = new Rect());
        Rect one = new Rect();
        for (ItemDecoration d : decorations) {
            one.setEmpty();
            d.getItemOffsets(one, child, this, state);
            all.left += one.left;
            all.top += one.top;
            all.right += one.right;
            all.bottom += one.bottom;
        }
        return all;
    }

    @Override
    public void onDraw(Canvas c) {
        super.onDraw(c);
        for (ItemDecoration d : decorations) d.onDraw(c, this, state);
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);
        for (ItemDecoration d : decorations) d.onDrawOver(c, this, state);
    }

    // ---- scrolling ----

    private int maxScrollX() {
        return Math.max(0, contentWidth + getPaddingLeft() + getPaddingRight() - getWidth());
    }

    private int maxScrollY() {
        return Math.max(0, contentHeight + getPaddingTop() + getPaddingBottom() - getHeight());
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(Math.max(0, Math.min(x, maxScrollX())), Math.max(0, Math.min(y, maxScrollY())));
    }

    public void scrollToPosition(int position) {
        if (position < 0 || position >= holders.size()) return;
        View v = holders.get(position).itemView;
        boolean horizontal = layoutManager != null && layoutManager.canScrollHorizontally();
        scrollTo(horizontal ? v.getLeft() - getPaddingLeft() : getScrollX(), horizontal ? getScrollY() : v.getTop() - getPaddingTop());
    }

    public void smoothScrollToPosition(int position) {
        // Jumps at once; the library animates the scroll.
        scrollToPosition(position);
    }

    @Override
    protected int computeVerticalScrollRange() {
        return contentHeight;
    }

    @Override
    protected int computeVerticalScrollExtent() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    @Override
    protected int computeVerticalScrollOffset() {
        return getScrollY();
    }

    @Override
    protected int computeHorizontalScrollRange() {
        return contentWidth;
    }

    @Override
    protected int computeHorizontalScrollExtent() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    protected int computeHorizontalScrollOffset() {
        return getScrollX();
    }

    private float lastX, lastY;
    private boolean dragging;
    private OnItemTouchListener intercepting;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        for (OnItemTouchListener l : touchListeners) {
            if (l.onInterceptTouchEvent(this, e)) {
                intercepting = l;
                return true;
            }
        }
        if (e.getActionMasked() == MotionEvent.ACTION_DOWN) {
            lastX = e.getX();
            lastY = e.getY();
            dragging = false;
        } else if (e.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float d = Math.max(Math.abs(e.getX() - lastX), Math.abs(e.getY() - lastY));
            dragging = d > android.view.ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (intercepting != null) {
            intercepting.onTouchEvent(this, e);
            if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) intercepting = null;
            return true;
        }
        // Drags scroll along the LayoutManager's one direction and stop when the finger lifts,
        // with no fling, unlike the library's velocity-based fling.
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = e.getX();
                lastY = e.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                boolean h = layoutManager != null && layoutManager.canScrollHorizontally();
                scrollBy(h ? (int) (lastX - e.getX()) : 0, h ? 0 : (int) (lastY - e.getY()));
                lastX = e.getX();
                lastY = e.getY();
                return true;
            default:
                return true;
        }
    }

    // ---- layout params ----

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof MarginLayoutParams ? new LayoutParams((MarginLayoutParams) p) : new LayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    // ---- nested types ----

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public LayoutParams(Context c, AttributeSet attrs) { super(c, attrs); }
        public LayoutParams(int width, int height) { super(width, height); }
        public LayoutParams(ViewGroup.MarginLayoutParams source) { super(source); }
        public LayoutParams(ViewGroup.LayoutParams source) { super(source); }
    }

    public static class State {
        RecyclerView owner;
        /** Items were added, removed or moved since the last layout pass. */
        boolean structureChanged;

        public boolean didStructureChange() {
            return structureChanged;
        }

        public int getItemCount() {
            return owner != null && owner.adapter != null ? owner.adapter.getItemCount() : 0;
        }
    }

    {
        state.owner = this;
    }

    public abstract static class ViewHolder {
        public final View itemView;
        int position = NO_POSITION;
        int itemViewType;
        RecyclerView owner;

        public ViewHolder(View itemView) {
            if (itemView == null) throw new IllegalArgumentException("itemView may not be null");
            this.itemView = itemView;
        }

        public final int getAdapterPosition() {
            return owner != null ? position : NO_POSITION;
        }

        /**
         * Both equal getAdapterPosition here; in the library they differ once adapters are nested,
         * such as in a ConcatAdapter.
         */
        public final int getBindingAdapterPosition() {
            return getAdapterPosition();
        }

        public final int getAbsoluteAdapterPosition() {
            return getAdapterPosition();
        }

        public final int getLayoutPosition() {
            return position;
        }

        public final int getItemViewType() {
            return itemViewType;
        }

        public final long getItemId() {
            // Reads the adapter's id on every call; the library stores the id at bind time, and
            // only when the adapter has stable ids.
            return owner != null && owner.adapter != null && position >= 0 ? owner.adapter.getItemId(position) : NO_ID;
        }
    }

    public abstract static class AdapterDataObserver {
        public void onChanged() {}
        public void onItemRangeChanged(int positionStart, int itemCount) {}
        public void onItemRangeChanged(int positionStart, int itemCount, Object payload) { onItemRangeChanged(positionStart, itemCount); }
        public void onItemRangeInserted(int positionStart, int itemCount) {}
        public void onItemRangeRemoved(int positionStart, int itemCount) {}
        public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {}
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<AdapterDataObserver> observers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public void onBindViewHolder(VH holder, int position, List<Object> payloads) {
            onBindViewHolder(holder, position);
        }

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_ID;
        }

        public final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            if (holder.itemView.getParent() != null) throw new IllegalStateException("ViewHolder views must not be attached when created.");
            holder.itemViewType = viewType;
            return holder;
        }

        public final void bindViewHolder(VH holder, int position) {
            bindViewHolder(holder, position, Collections.emptyList());
        }

        final void bindViewHolder(VH holder, int position, List<Object> payloads) {
            holder.position = position;
            onBindViewHolder(holder, position, payloads);
        }

        public void onAttachedToRecyclerView(RecyclerView recyclerView) {}

        public void onDetachedFromRecyclerView(RecyclerView recyclerView) {}

        public void registerAdapterDataObserver(AdapterDataObserver observer) {
            // A repeated register is ignored here; the library's Observable throws
            // IllegalStateException for an observer already registered.
            if (!observers.contains(observer)) observers.add(observer);
        }

        public void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            // Removing an observer that was never registered does nothing here; the library throws
            // IllegalStateException.
            observers.remove(observer);
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver o : new ArrayList<>(observers)) o.onChanged();
        }

        public final void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1, null);
        }

        public final void notifyItemChanged(int position, Object payload) {
            notifyItemRangeChanged(position, 1, payload);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount, null);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount, Object payload) {
            for (AdapterDataObserver o : new ArrayList<>(observers)) o.onItemRangeChanged(positionStart, itemCount, payload);
        }

        public final void notifyItemInserted(int position) {
            notifyItemRangeInserted(position, 1);
        }

        public final void notifyItemRangeInserted(int positionStart, int itemCount) {
            for (AdapterDataObserver o : new ArrayList<>(observers)) o.onItemRangeInserted(positionStart, itemCount);
        }

        public final void notifyItemRemoved(int position) {
            notifyItemRangeRemoved(position, 1);
        }

        public final void notifyItemRangeRemoved(int positionStart, int itemCount) {
            for (AdapterDataObserver o : new ArrayList<>(observers)) o.onItemRangeRemoved(positionStart, itemCount);
        }

        public final void notifyItemMoved(int fromPosition, int toPosition) {
            for (AdapterDataObserver o : new ArrayList<>(observers)) o.onItemRangeMoved(fromPosition, toPosition, 1);
        }
    }

    /** Measures and places the rows; LinearLayoutManager and GridLayoutManager say how. */
    public abstract static class LayoutManager {
        RecyclerView recyclerView;

        public boolean canScrollHorizontally() {
            return false;
        }

        public boolean canScrollVertically() {
            return false;
        }

        /** Measures every row and sets the RecyclerView's content size. */
        abstract void measureChildren(int widthSpec, int heightSpec);

        /** Places every row measured before. */
        abstract void layoutChildren();
    }

    public abstract static class ItemDecoration {
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            outRect.set(0, 0, 0, 0);
        }

        public void onDraw(Canvas c, RecyclerView parent, State state) {}

        public void onDrawOver(Canvas c, RecyclerView parent, State state) {}
    }

    public interface OnItemTouchListener {
        boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e);

        void onTouchEvent(RecyclerView rv, MotionEvent e);

        void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept);
    }
}
