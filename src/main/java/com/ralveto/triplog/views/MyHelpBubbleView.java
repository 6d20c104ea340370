/*
 * A draggable panel that holds a list of help video entries above a handle button. Dragging or
 * tapping the button slides the first child up to hide the list or down to reveal it, and tapping
 * the 'all' label opens a web page. Touches on the button go to a ViewDragHelper, whose callback
 * keeps moves between 0 and minus mVideoHeight and chooses expand or contract on release.
 * computeScroll then drives the settle animation frame by frame, while onLayout sets mVideoHeight
 * and the resting position from isExpand.
 */
package com.ralveto.triplog.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brinedex.triplog.R;
import com.ralveto.triplog.module.main.HelpBubbleRvAdapter;
import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.WebActivity;

import java.util.ArrayList;
import java.util.List;

public class MyHelpBubbleView extends RelativeLayout {
    private Context mContext;
    private ViewDragHelper mViewDragHelper;
    private RecyclerView rv_help_bubble;
    private TextView tv_help_bubble_all, tv_help_bubble_size;
    private View tv_help_bubble_line;
    private View img_help_bubble_btn;
    private ArrayList<HelpBubbleRvAdapter.HelpBubbleData> mBubbleDataList;
    private HelpBubbleRvAdapter mRvAdapter;
    /**
     * Bottom of the line view, set in each onLayout. It is both the drag range and the basis for
     * the release threshold.
     */
    private float mVideoHeight;
    private int mCurrentTop;
    private boolean isUp;
    private boolean isTouchBtn;//当前down事件是否在图标上
    private MotionEvent downEvent;
    private boolean isExpand;
    /**
     * Pixels a pointer may move from its down position, in either axis, and still count as a tap
     * on the button.
     */
    private final int THRESHOLD_CLICK = 10;

    public MyHelpBubbleView(Context context) {
        super(context);
        init(context);
    }

    public MyHelpBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyHelpBubbleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        loadView();
        initLister();
        initUi();
    }

    private void initLister() {
        setClickable(true);
        mViewDragHelper = ViewDragHelper.create(this, 1.0f, new DraggableViewCallback(this));
    }


    /**
     * Each row gets 10 px of space below it. The adapter keeps this same list instance, which
     * setData later refills.
     */
    private void initUi() {
        rv_help_bubble.setLayoutManager(new LinearLayoutManager(mContext));
        rv_help_bubble.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                outRect.bottom = 10;
            }
        });
        mBubbleDataList = new ArrayList<HelpBubbleRvAdapter.HelpBubbleData>();
        mRvAdapter = new HelpBubbleRvAdapter(mBubbleDataList,mContext);
        rv_help_bubble.setAdapter(mRvAdapter);
    }

    private void loadView() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.diy_help_bubble, this);
        rv_help_bubble = view.findViewById(R.id.rv_help_bubble);
        tv_help_bubble_all = view.findViewById(R.id.tv_help_bubble_all);
        tv_help_bubble_line = view.findViewById(R.id.tv_help_bubble_line);
        img_help_bubble_btn = view.findViewById(R.id.img_help_bubble_btn);
        tv_help_bubble_size = view.findViewById(R.id.tv_help_bubble_size);
    }

    /**
     * Refills the list in place instead of replacing it, because the adapter holds this instance.
     * The header then shows the new count.
     */
    public void setData(List<HelpBubbleRvAdapter.HelpBubbleData> list) {
        mBubbleDataList.clear();
        mBubbleDataList.addAll(list);
        mRvAdapter.notifyDataSetChanged();
        if (tv_help_bubble_size != null) {
            tv_help_bubble_size.setText("VIDEO TUTORIALS (" + mBubbleDataList.size() + ")");
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        //获取视频区域Y轴坐标和高度
        mVideoHeight = tv_help_bubble_line.getY()+tv_help_bubble_line.getHeight();
        View mChildView = getChildAt(0);
        float mTopViewHeight = img_help_bubble_btn.getY();
        // The first child is laid out at 0 when expanded, otherwise closed: shifted up by the height
        // of what lies above the button, so that only the button shows. mVideoHeight, the bottom of
        // the line view, is the drag range.
        int childTop = isExpand ? 0 : (int) -mTopViewHeight;
        mChildView.layout(0, childTop, right - left, bottom - top + childTop);
    }

    /**
     * Touches on the button are intercepted when the drag helper asks for them. Touches on the
     * 'all' label are always taken, so that onTouchEvent sees their down event.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (isInBtnRect(event,img_help_bubble_btn)) {
            return mViewDragHelper.shouldInterceptTouchEvent(event);
        } else if ((isInBtnRect(event,tv_help_bubble_all))) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A down on the 'all' label opens the videos page. A down on the button keeps a copy of
        // the event and starts as a tap. Later events cancel the tap once the pointer moves more
        // than THRESHOLD_CLICK away, and every non-down event goes to the drag helper. A down
        // elsewhere returns false, so the rest of that gesture is not delivered here.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN&&isInBtnRect(event,tv_help_bubble_all)) {
            showVideoWeb();
        } else if (event.getActionMasked() == MotionEvent.ACTION_DOWN&&isInBtnRect(event,img_help_bubble_btn)) {
            downEvent = MotionEvent.obtain(event);
            isTouchBtn = true;
            mViewDragHelper.processTouchEvent(event);
        } else if (event.getActionMasked() != MotionEvent.ACTION_DOWN) {
            if (downEvent != null) {
                float distance = Math.max(Math.abs(event.getY() - downEvent.getY()), Math.abs(event.getX() - downEvent.getX()));
                if (isTouchBtn && distance > THRESHOLD_CLICK) {
                    isTouchBtn = false;
                }
            }
            mViewDragHelper.processTouchEvent(event);
        } else {
            return false;
        }
        return true;
    }

    private void showVideoWeb() {
        WebActivity.openUrlOnChrome(mContext, FlavorUtils.isMBurse()?"https://www.mburse.com/video-resource?id=android":"https://triplogmileage.com/video-resources/");
    }

    //判断是否在Button区域内
    private boolean isInBtnRect(MotionEvent event,View v) {
        // Compares the event's raw screen coordinates with v's on-screen bounds. The edges count
        // as outside.
        int[] location = new int[2];
        v.getLocationOnScreen(location); //获取在整个屏幕内的绝对坐标。
        return event.getRawX() > location[0] && event.getRawX() < location[0] + v.getWidth()
                && event.getRawY() > location[1] && event.getRawY() < location[1] + v.getHeight();
    }


    public class DraggableViewCallback extends ViewDragHelper.Callback {
        private MyHelpBubbleView mHelpBubbleView;
        private float thresholdY;

        public DraggableViewCallback(MyHelpBubbleView helpBubbleView) {
            mHelpBubbleView = helpBubbleView;
            //当拖动距离超过视频高度的2/5 视频显示或隐藏
            thresholdY = mVideoHeight * 2 / 5f;
        }

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            return true;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // Keeps the child between fully shown (0) and slid up by mVideoHeight. With
            // mVideoHeight 300, a top of 50 becomes 0, -400 becomes -300, and -120 stays as it is.
            // The direction of the last move is saved in isUp.
            mCurrentTop = top > 0?0 : (top < -(int)mVideoHeight?-(int)mVideoHeight:top);
            isUp = dy < 0;
            return mCurrentTop;
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // Always returns 0, so the panel moves only vertically.
            return 0;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            // Recomputed on each release, because the constructor runs during init, before
            // onLayout has set mVideoHeight. A tap toggles the panel. A drag ending upward expands
            // only if it moved less than the threshold from the top. A drag ending downward
            // expands if more than the threshold remains above it. With mVideoHeight 300 the
            // threshold is 120: moving upward, a top of -100 expands and -150 contracts; moving
            // downward, -150 expands, since 150 is still over 120.
            thresholdY = mVideoHeight * 2 / 5f;

            //判断是否是点击操作
            if (isTouchBtn) {
                mHelpBubbleView.expandOrContract(!isExpand);
            } else if (isUp) {
                mHelpBubbleView.expandOrContract(Math.abs(mCurrentTop) < thresholdY);
            } else {
                mHelpBubbleView.expandOrContract(mVideoHeight - Math.abs(mCurrentTop) > thresholdY);
            }
        }
    }

    /**
     * Settles the child slid up by mVideoHeight and records the closed state that onLayout and
     * button taps read. The settle itself runs in computeScroll.
     */
    public void contractVideo() {
        isExpand = false;
        mViewDragHelper.settleCapturedViewAt(0, -(int)mVideoHeight);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    public void expandVideo() {
        isExpand = true;
        mViewDragHelper.settleCapturedViewAt(0, 0);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    private void expandOrContract(boolean isExpand) {
        if (isExpand) {
            expandVideo();
        } else {
            contractVideo();
        }
    }

    @Override
    public void computeScroll() {
        // Advances the settle animation one step and schedules another frame until the helper
        // reports that it is done.
        if (mViewDragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

}
