// Stand-in for the kevin WheelView: a vertical wheel of items that shows the selected one in
// the middle with its neighbours above and below. Dragging turns it an item per item height;
// a cyclic wheel wraps around. A change made by dragging is reported to the listener.
package com.kevin.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelView wheelView, Object data, int position);
    }

    private final List<Object> mItems = new ArrayList<>();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int mItemHeight;
    private int mVisibleItems = 5;
    private int mSelected;
    private boolean mCyclic;
    private float mDragStartY;
    private int mDragStartSelection;
    private OnItemSelectedListener mListener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        mItemHeight = (int) (36 * density);
        mPaint.setTextSize(16 * density);
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setDataItems(List<?> items) {
        mItems.clear();
        mItems.addAll(items);
        if (mSelected >= mItems.size()) mSelected = Math.max(0, mItems.size() - 1);
        invalidate();
    }

    public int getVisibleItems() {
        return mVisibleItems;
    }

    public void setCyclic(boolean cyclic) {
        mCyclic = cyclic;
        invalidate();
    }

    public int getSelectedItemPosition() {
        return mSelected;
    }

    /** Selects the item without telling the listener; a position outside the items is ignored. */
    public void setSelectedItemPosition(int position) {
        if (position < 0 || position >= mItems.size()) return;
        mSelected = position;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    private void select(int position) {
        if (position == mSelected) return;
        mSelected = position;
        invalidate();
        if (mListener != null) mListener.onItemSelected(this, mItems.get(position), position);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(mItemHeight * mVisibleItems, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mItems.isEmpty()) return;
        int half = mVisibleItems / 2;
        float cy = getHeight() / 2f;
        for (int i = -half; i <= half; i++) {
            int index = mSelected + i;
            if (mCyclic) index = Math.floorMod(index, mItems.size());
            else if (index < 0 || index >= mItems.size()) continue;
            mPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            canvas.drawText(String.valueOf(mItems.get(index)), getWidth() / 2f, cy + i * mItemHeight + mPaint.getTextSize() / 3, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mItems.isEmpty()) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragStartY = event.getY();
                mDragStartSelection = mSelected;
                return true;
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                int steps = Math.round((mDragStartY - event.getY()) / mItemHeight);
                int target = mDragStartSelection + steps;
                target = mCyclic ? Math.floorMod(target, mItems.size()) : Math.max(0, Math.min(mItems.size() - 1, target));
                select(target);
                return true;
            default:
                return true;
        }
    }
}
