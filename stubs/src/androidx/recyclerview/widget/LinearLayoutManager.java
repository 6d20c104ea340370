// Stand-in for androidx.recyclerview's LinearLayoutManager: rows one after another, down the
// RecyclerView (VERTICAL) or across it (HORIZONTAL).
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    private int orientation;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    /**
     * reverseLayout is ignored and context is unused, so rows always start at the top or left; the
     * library lays them out from the end when reverseLayout is true.
     */
    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        setOrientation(orientation);
    }

    public void setOrientation(int orientation) {
        if (orientation != HORIZONTAL && orientation != VERTICAL) throw new IllegalArgumentException("invalid orientation:" + orientation);
        this.orientation = orientation;
        if (recyclerView != null) recyclerView.requestLayout();
    }

    public int getOrientation() {
        return orientation;
    }

    @Override
    public boolean canScrollHorizontally() {
        return orientation == HORIZONTAL;
    }

    @Override
    public boolean canScrollVertically() {
        return orientation == VERTICAL;
    }

    /** A child's measure spec; along the scrolling direction a row may be as long as it likes. */
    static int childSpec(int parentSpec, int padding, int childDimension, boolean scrolls) {
        if (!scrolls) return ViewGroup.getChildMeasureSpec(parentSpec, padding, childDimension);
        int size = Math.max(0, View.MeasureSpec.getSize(parentSpec) - padding);
        int mode = View.MeasureSpec.getMode(parentSpec);
        if (childDimension >= 0) return View.MeasureSpec.makeMeasureSpec(childDimension, View.MeasureSpec.EXACTLY);
        if (childDimension == ViewGroup.LayoutParams.MATCH_PARENT && mode != View.MeasureSpec.UNSPECIFIED) {
            return View.MeasureSpec.makeMeasureSpec(size, mode);
        }
        return View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
    }

    static ViewGroup.MarginLayoutParams margins(View child) {
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        return lp instanceof ViewGroup.MarginLayoutParams ? (ViewGroup.MarginLayoutParams) lp : new ViewGroup.MarginLayoutParams(lp);
    }

    /**
     * Measures every child, not only those that fit on screen as the library does.
     */
    @Override
    void measureChildren(int widthSpec, int heightSpec) {
        RecyclerView rv = recyclerView;
        boolean vertical = orientation == VERTICAL;
        int along = 0, across = 0;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            if (child.getVisibility() == View.GONE) continue;
            Rect in = rv.insetsOf(child);
            ViewGroup.MarginLayoutParams lp = margins(child);
            int horizontalUsed = rv.getPaddingLeft() + rv.getPaddingRight() + in.left + in.right + lp.leftMargin + lp.rightMargin;
            int verticalUsed = rv.getPaddingTop() + rv.getPaddingBottom() + in.top + in.bottom + lp.topMargin + lp.bottomMargin;
            child.measure(childSpec(widthSpec, horizontalUsed, lp.width, !vertical),
                    childSpec(heightSpec, verticalUsed, lp.height, vertical));
            int w = child.getMeasuredWidth() + in.left + in.right + lp.leftMargin + lp.rightMargin;
            int h = child.getMeasuredHeight() + in.top + in.bottom + lp.topMargin + lp.bottomMargin;
            along += vertical ? h : w;
            across = Math.max(across, vertical ? w : h);
        }
        rv.contentWidth = vertical ? across : along;
        rv.contentHeight = vertical ? along : across;
    }

    @Override
    void layoutChildren() {
        RecyclerView rv = recyclerView;
        boolean vertical = orientation == VERTICAL;
        int x = rv.getPaddingLeft(), y = rv.getPaddingTop();
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            if (child.getVisibility() == View.GONE) continue;
            Rect in = rv.insetsOf(child);
            ViewGroup.MarginLayoutParams lp = margins(child);
            int left = x + in.left + lp.leftMargin, top = y + in.top + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            if (vertical) y = top + child.getMeasuredHeight() + lp.bottomMargin + in.bottom;
            else x = left + child.getMeasuredWidth() + lp.rightMargin + in.right;
        }
    }
}
