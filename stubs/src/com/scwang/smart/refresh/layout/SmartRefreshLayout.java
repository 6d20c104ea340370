// Stand-in for SmartRefreshLayout: a vertical layout of a header over its content. Pulling down
// while the content is at its top shows the header; releasing past the threshold starts a
// refresh and calls the listener, and finishRefresh ends it.
package com.scwang.smart.refresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;

/**
 * The content never moves here, because a pull only shows or hides the header, whereas the
 * library's layout is a plain ViewGroup that slides the header and content down with the finger.
 */
public class SmartRefreshLayout extends LinearLayout implements RefreshLayout {

    /**
     * Plain int states stand in for the library's RefreshState enum, and headers get only the new
     * state, not the layout and old state as well.
     */
    public static final int STATE_NONE = 0;
    public static final int STATE_PULLING = 1;
    public static final int STATE_RELEASE = 2;
    public static final int STATE_REFRESHING = 3;
    public static final int STATE_FINISH = 4;

    private RefreshHeader mHeader;
    private OnRefreshListener mListener;
    private boolean mRefreshing;
    private float mDownY;
    private boolean mDragging;
    private final int mThreshold;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mThreshold = (int) (60 * context.getResources().getDisplayMetrics().density);
    }

    public RefreshLayout setRefreshHeader(RefreshHeader header) {
        if (mHeader != null) removeView(mHeader.getView());
        mHeader = header;
        header.getView().setVisibility(GONE);
        addView(header.getView(), 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return this;
    }

    public RefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mListener = listener;
        return this;
    }

    @Override
    public boolean isRefreshing() {
        return mRefreshing;
    }

    @Override
    public RefreshLayout finishRefresh() {
        mRefreshing = false;
        setState(STATE_FINISH);
        if (mHeader != null) mHeader.getView().setVisibility(GONE);
        return this;
    }

    private void setState(int state) {
        if (mHeader != null) mHeader.onStateChanged(state);
    }

    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (mHeader == null || child != mHeader.getView()) return child;
        }
        return null;
    }

    /** Whether the view, or a view that it holds (a list in a frame), can still scroll up. */
    private static boolean canScrollUp(View view) {
        if (view.canScrollVertically(-1)) return true;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (canScrollUp(((ViewGroup) view).getChildAt(i))) return true;
            }
        }
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
            mDragging = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && !mRefreshing) {
            View content = content();
            boolean atTop = content == null || !canScrollUp(content);
            if (atTop && ev.getY() - mDownY > 0) {
                mDragging = true;
            }
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mRefreshing) return true;
                mDragging = dy > 0;
                if (mHeader != null) mHeader.getView().setVisibility(mDragging ? VISIBLE : GONE);
                setState(dy >= mThreshold ? STATE_RELEASE : STATE_PULLING);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean start = mDragging && !mRefreshing && dy >= mThreshold && ev.getActionMasked() == MotionEvent.ACTION_UP;
                mDragging = false;
                if (start) {
                    mRefreshing = true;
                    setState(STATE_REFRESHING);
                    if (mListener != null) mListener.onRefresh(this);
                } else if (!mRefreshing) {
                    setState(STATE_NONE);
                    if (mHeader != null) mHeader.getView().setVisibility(GONE);
                }
                return true;
            default:
                return true;
        }
    }
}
