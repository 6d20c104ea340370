/*
 * Lets a horizontal list scroll inside another horizontal scroller by deciding, move by move,
 * which of the two consumes the drag. On touch down the parent is told not to intercept. On each
 * move the child keeps the gesture while it can still scroll in the finger's direction; at its
 * edge it releases the parent and returns false. The owner must set parentScrollView; while it is
 * null the view acts as a plain HorizontalScrollView.
 */
package com.ralveto.triplog.module.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Horizontal scroll view nested in a parent horizontal scroll view; hands scrolling
 * to the parent once it reaches either edge.
 */

public class ChildScrollView extends HorizontalScrollView {

    public HorizontalScrollView parentScrollView;
    /**
     * Last finger x seen; compared with the new x to tell the drag direction.
     */
    int currentX;


    public ChildScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (parentScrollView == null)
            return super.onInterceptTouchEvent(ev);

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            currentX = (int) ev.getX();
            setParentScrollAble(false);
            return super.onInterceptTouchEvent(ev);
        }

        if (ev.getAction() == MotionEvent.ACTION_UP) {
            setParentScrollAble(true);
        }

        return super.onInterceptTouchEvent(ev);
    }

    public boolean onTouchEvent(MotionEvent event) {
        View child = getChildAt(0);
        int viewWidth;

        if (parentScrollView == null) return super.onTouchEvent(event);
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            // Maximum scroll offset: a child 1200 px wide in an 800 px view gives 400, so scrollX
            // runs from 0 to 400.
            viewWidth = child.getMeasuredWidth() - getMeasuredWidth();
            int scrollX = getScrollX();
            int x = (int) event.getX();

            if (currentX < x) {
                //向右滚动
                if (scrollX > 0) {
                    setParentScrollAble(false);
                } else {
                    setParentScrollAble(true);
                    // At the left edge the parent takes over and this event is not consumed.
                    return false;
                }
            } else if (currentX > x) {
                //向左滚动
                if (scrollX < viewWidth) {
                    setParentScrollAble(false);
                } else {
                    setParentScrollAble(true);
                    return false;
                }
            }
            // Updated only when the child kept the event; a move with unchanged x leaves the
            // parent's state as it was.
            currentX = x;
        }
        return super.onTouchEvent(event);
    }

    private void setParentScrollAble(boolean flag) {
        // Allowing the parent to scroll means letting it intercept, hence the negation.
        parentScrollView.requestDisallowInterceptTouchEvent(!flag);
    }
}
