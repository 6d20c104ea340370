/*
 * Extends ListView with a pull-to-refresh header that stays hidden above the first row until the
 * user drags down from the top. initView measures the header and hides it with a negative top
 * padding equal to its height. onTouchEvent and onMove then run a small state machine that moves
 * that padding with the finger. A release past the threshold shows a spinning icon and calls the
 * listener's onRefresh. The owner must keep firstVisibleItem and scrollState current through the
 * two setters, and must call refreshComplete when loading ends so the header hides again.
 */
package com.ralveto.triplog.module.expense;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.brinedex.triplog.R;

public class RefreshListView extends ListView {

    /**
     * Values held in state: drags move between NONE, PULL and RELESE, only a release in RELESE
     * reaches REFLASHING, and refreshComplete returns to NONE.
     */
    final int NONE = 0;
    final int PULL = 1;
    final int RELESE = 2;
    final int REFLASHING = 3;
    IRefreshListener refreshListener;
    View header;
    LayoutInflater inflater;
    int scrollState;
    int state;
    /**
     * True while a drag that began with the first row visible is being tracked; onMove ignores
     * moves otherwise.
     */
    boolean isRemark;
    int startY;
    /**
     * Measured height of the refresh layout, used both to hide it (padding of minus this value)
     * and to offset the drag distance.
     */
    int headerHeight;
    int firstVisibleItem;
    LinearLayout llRefresh;

    public RefreshListView(Context context) {
        super(context);
        initView(context);
    }

    public RefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        inflater = LayoutInflater.from(context);
        header = inflater.inflate(R.layout.refres_list_view, null);
        llRefresh = (LinearLayout) header.findViewById(R.id.ll_transaction_list_refresh);
        llRefresh.setVisibility(VISIBLE);
        // The header has not been laid out yet, so it is measured by hand to learn its height
        // before it is hidden.
        measureView(llRefresh);
        headerHeight = llRefresh.getMeasuredHeight();
        topPadding(-headerHeight);
        this.addHeaderView(header);
    }

    private void measureView(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        int mWidth = getChildMeasureSpec(0, 0, params.width);
        int mHeight;
        // Only the measured height is read afterwards: a positive fixed height is measured
        // exactly, and wrap, match or zero are left unconstrained so the content height comes out.
        int tempHeight = params.height;
        if (tempHeight > 0) {
            mHeight = MeasureSpec.makeMeasureSpec(tempHeight, MeasureSpec.EXACTLY);
        } else {
            mHeight = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        }
        child.measure(mWidth, mHeight);
    }

    private void topPadding(int padding) {
        llRefresh.setPadding(llRefresh.getPaddingLeft(), padding, llRefresh.getPaddingRight(), llRefresh.getPaddingBottom());
        llRefresh.invalidate();
    }

    public void setScrollState(int scrollState) {
        this.scrollState = scrollState;
    }

    public void setFirstVisibleItem(int firstVisibleItem) {
        this.firstVisibleItem = firstVisibleItem;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A pull can only start with the list at its top row, and firstVisibleItem comes
                // from setFirstVisibleItem rather than from the list itself.
                if (firstVisibleItem == 0) {
                    isRemark = true;
                    startY = (int) event.getY();
                }
                break;

            case MotionEvent.ACTION_MOVE:
                onMove(event);
                break;
            case MotionEvent.ACTION_UP:
                // Releasing in RELESE starts the refresh through the listener from
                // setIRefreshListener; releasing in PULL snaps the header back out of sight.
                if (state == RELESE) {
                    state = REFLASHING;
                    refreshViewByState();
                    refreshListener.onRefresh();
                } else if (state == PULL) {
                    state = NONE;
                    isRemark = false;
                    refreshViewByState();
                } else if (state == NONE) {
                    isRemark = false;
                }
                break;
        }

        return super.onTouchEvent(event);
    }

    private void onMove(MotionEvent event) {
        if (!isRemark) {
            return;
        }
        int tempY = (int) event.getY();
        int space = tempY - startY;
        // Padding follows the finger offset by the header height: with headerHeight 120 and an 80
        // px drag, padding is -40, so 80 px of the header show.
        int topPadding = space - headerHeight;
        switch (state) {
            case NONE:
                if (space > 0) {
                    state = PULL;
                    refreshViewByState();
                }
                break;

            case PULL:
                topPadding(topPadding);
                // More than 30 px of drag while the finger is scrolling arms the refresh.
                if (space > 30 && scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    state = RELESE;
                    refreshViewByState();
                }
                break;
            case RELESE:
                topPadding(topPadding);
                // Dragging back to or above the start point ends tracking, and dropping below 30
                // px returns to PULL, so the same threshold works in both directions.
                if (space <= 0) {
                    state = NONE;
                    isRemark = false;
                    refreshViewByState();
                } else if (space < 30) {
                    state = PULL;
                    refreshViewByState();
                }
                break;
        }
    }

    // 刷新View样式
    private void refreshViewByState() {
        ImageView img = header.findViewById(R.id.iv_transaction_list_refresh);
        // A full turn around the icon centre, 500 ms per turn and repeating forever, is built on
        // every call but attached only in REFLASHING.
        RotateAnimation anim = new RotateAnimation(0f, 359f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        anim.setInterpolator(new LinearInterpolator());
        anim.setDuration(500);
        anim.setRepeatCount(RotateAnimation.INFINITE);
        anim.setFillAfter(true);
        anim.setStartOffset(10);
        switch (state) {
            case NONE:
                img.clearAnimation();
                topPadding(-headerHeight);
                break;
            case PULL:
                img.clearAnimation();
                break;
            case RELESE:
                img.clearAnimation();
                break;
            case REFLASHING:
                // While refreshing, the header is held open with a fixed 40 px top padding.
                topPadding(40);
                img.setAnimation(anim);
                break;
        }
    }

    //刷新完成提示数据
    public void refreshComplete() {
        state = NONE;
        isRemark = false;
        refreshViewByState();
    }

    public void setIRefreshListener(IRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    public interface IRefreshListener {
        public void onRefresh();
    }

}
