// Stand-in for androidx.recyclerview's GridLayoutManager: rows of spanCount equal columns, going
// down the RecyclerView.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

/**
 * Every child is measured and placed in spanCount equal columns, one span each and always top to
 * bottom; the library's GridLayoutManager also takes a SpanSizeLookup and an orientation and lays
 * out only the rows in view.
 */
public class GridLayoutManager extends LinearLayoutManager {
    private int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        super(context);
        setSpanCount(spanCount);
    }

    public void setSpanCount(int spanCount) {
        if (spanCount < 1) throw new IllegalArgumentException("Span count should be at least 1. Provided " + spanCount);
        this.spanCount = spanCount;
        if (recyclerView != null) recyclerView.requestLayout();
    }

    public int getSpanCount() {
        return spanCount;
    }

    private int columnWidth(int width) {
        return Math.max(0, width - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight()) / spanCount;
    }

    @Override
    void measureChildren(int widthSpec, int heightSpec) {
        RecyclerView rv = recyclerView;
        int column = columnWidth(View.MeasureSpec.getSize(widthSpec));
        int columnSpec = View.MeasureSpec.makeMeasureSpec(column, View.MeasureSpec.EXACTLY);
        int total = 0, rowHeight = 0, inRow = 0, widest = 0;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            Rect in = rv.insetsOf(child);
            ViewGroup.MarginLayoutParams lp = margins(child);
            child.measure(childSpec(columnSpec, in.left + in.right + lp.leftMargin + lp.rightMargin, lp.width, false),
                    childSpec(heightSpec, rv.getPaddingTop() + rv.getPaddingBottom() + in.top + in.bottom + lp.topMargin + lp.bottomMargin, lp.height, true));
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + in.top + in.bottom + lp.topMargin + lp.bottomMargin);
            widest = Math.max(widest, child.getMeasuredWidth() + in.left + in.right + lp.leftMargin + lp.rightMargin);
            if (++inRow == spanCount || i == rv.getChildCount() - 1) {
                total += rowHeight;
                rowHeight = 0;
                inRow = 0;
            }
        }
        rv.contentWidth = View.MeasureSpec.getMode(widthSpec) == View.MeasureSpec.EXACTLY
                ? View.MeasureSpec.getSize(widthSpec) - rv.getPaddingLeft() - rv.getPaddingRight() : widest * spanCount;
        rv.contentHeight = total;
    }

    @Override
    void layoutChildren() {
        RecyclerView rv = recyclerView;
        int column = columnWidth(rv.getWidth());
        int y = rv.getPaddingTop(), rowHeight = 0;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            Rect in = rv.insetsOf(child);
            ViewGroup.MarginLayoutParams lp = margins(child);
            int left = rv.getPaddingLeft() + (i % spanCount) * column + in.left + lp.leftMargin;
            int top = y + in.top + lp.topMargin;
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + in.top + in.bottom + lp.topMargin + lp.bottomMargin);
            if (i % spanCount == spanCount - 1) {
                y += rowHeight;
                rowHeight = 0;
            }
        }
    }
}
