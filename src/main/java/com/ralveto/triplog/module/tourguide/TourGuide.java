/*
 * Runs a three-step overlay tour over a trip list: each step highlights one view found inside the
 * ListView and shows matching arrows and captions above it. The constructor inflates the caption
 * layout, wires the Pre/Next buttons and starts step 1 after a delay. Every step first calls reset
 * to detach the previous GuideView and caption layout, builds a fresh GuideView, then posts work
 * to the list that fills holeBeans, positions captions and adds both views to the window's decor
 * FrameLayout. stepNow is the only record of the current step; the button handlers read it to pick
 * the next or previous step, and Next on step 3 ends the tour and fires the callback.
 */
package com.ralveto.triplog.module.tourguide;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedex.triplog.R;
import com.ralveto.triplog.module.base.BaseFragmentActivity;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.triplog.util.TripLogViewUtils;

import java.util.ArrayList;
import java.util.List;

public class TourGuide {

    ListView listView;
    ImageView ivActivity;
    ImageView ivLocation;
    TextView tvActivity;
    TextView tvLocation;
    TextView tvNext;
    TextView tvPre;
    FrameLayout mParentView;
    private BaseFragmentActivity activity;
    private View view;
    private View tvslide;
    /**
     * Per-step flags so captions are positioned only on the first visit to a step; going back
     * reuses the margins computed earlier.
     */
    private boolean isSetViewStep1, isSetViewStep2, isSetViewStep3;
    /**
     * Current step, 1 to 3, set first in each showStep method and read by the button listeners.
     */
    private int stepNow = 1;
    /**
     * Holds the highlight areas passed to the GuideView; addHighLightView clears it, so it holds
     * one hole at a time and setViewPoint can read index 0.
     */
    private List<HoleBean> holeBeans;
    GuideView guideView;
    /**
     * Final and possibly null; only invoked when the tour finishes from step 3.
     */
    private final clickDoneCall mClickDoneCall;

    public interface clickDoneCall {
        void clickDone();
    }

    public TourGuide(BaseFragmentActivity activity, ListView listView, clickDoneCall clickDoneCall) {
        this.activity = activity;
        this.listView = listView;
        // The decor view is cast to FrameLayout so the overlay can be added on top of the whole
        // window, status bar area included.
        mParentView = (FrameLayout) activity.getWindow().getDecorView();
        holeBeans = new ArrayList<>();
        guideView = new GuideView(activity);
        mClickDoneCall = clickDoneCall;
        // init must run before showStep1 because the step methods change the visibility of the
        // captions it looks up.
        init();
        showStep1(true);
    }

    private void init() {
        view = activity.getLayoutInflater().inflate(R.layout.tourguide_dialog, null);
        ivActivity = view.findViewById(R.id.iv_tourguide_activity_arrow);
        ivLocation = view.findViewById(R.id.iv_tourguide_location_arrow);
        tvActivity = view.findViewById(R.id.tv_tourguide_activity);
        tvLocation = view.findViewById(R.id.tv_tourguide_location);
        tvslide = view.findViewById(R.id.tv_tourguide_slide);
        tvPre = view.findViewById(R.id.tv_tourguide_step_pre);
        tvNext = view.findViewById(R.id.tv_tourguide_step_next);

        tvPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Going back to step 1 needs no button text change, because only step 3 sets the
                // Done label.
                if (stepNow == 2) {
                    showStep1(false);
                } else if (stepNow == 3) {
                    showStep2();
                    // Restores the Next label that showStep3's caller replaced with Done.
                    tvNext.setText(activity.getStr(R.string.Next));
                }
            }
        });

        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (stepNow == 1) {
                    showStep2();
                } else if (stepNow == 2) {
                    showStep3();
                    tvNext.setText(activity.getStr(R.string.Done));
                } else {
                    // Removes the overlay before notifying, so the callback sees the window
                    // without the tour views.
                    reset();
                    if (mClickDoneCall != null) {
                        mClickDoneCall.clickDone();
                    }
                }
            }
        });

    }

    /**
     * Replaces any previous hole with one around highLightView, padded by type: 0 adds 10 dp on
     * every side, 1 adds 5 dp on every side, 2 adds 5 dp on the left, none on the right, and
     * shrinks top and bottom by 5 dp. Any other type keeps the hole's default extras.
     */
    private void addHighLightView(View highLightView, int holeType) {
        holeBeans.clear();
        HoleBean hole = new HoleBean(highLightView, holeType);
        if (holeType == 0) {
            int dp = ScreenUtils.dpToPx(activity, 10);
            hole.extraBottom = dp;
            hole.extraRight = dp;
            hole.extraTop = dp;
            hole.extraLeft = dp;
        } else if (holeType == 1) {
            hole.extraLeft = ScreenUtils.dpToPx(activity, 5);
            hole.extraRight = ScreenUtils.dpToPx(activity, 5);
            hole.extraTop = hole.extraBottom = ScreenUtils.dpToPx(activity, 5);
        } else if (holeType == 2) {
            hole.extraLeft = ScreenUtils.dpToPx(activity, 5);
            hole.extraRight = ScreenUtils.dpToPx(activity, 0);
            hole.extraTop = hole.extraBottom = ScreenUtils.dpToPx(activity, -5);
        }
        holeBeans.add(hole);
    }

    private void showStep1(boolean delay) {
        stepNow = 1;
        reset();
        tvslide.setVisibility(View.GONE);
        ivActivity.setVisibility(View.VISIBLE);
        ivLocation.setVisibility(View.GONE);
        tvActivity.setVisibility(View.VISIBLE);
        tvLocation.setVisibility(View.GONE);
        // A new GuideView is built each time because reset has already recycled and detached the
        // old one.
        guideView = new GuideView(activity);
        // Runs after the list has had time to lay out its rows: 3000 ms on first show, 50 ms when
        // returning from step 2. findViewById finds the first matching view in the list, so the
        // first row with that id is highlighted.
        listView.postDelayed(() -> {
            addHighLightView(listView.findViewById(R.id.rtv_category), 0);
            int statusBarHeight = ScreenUtils.getStatusBarHeight(activity);
            // Top padding by status bar height offsets the overlay drawing because it covers the
            // whole decor view.
            guideView.setPadding(0, statusBarHeight, 0, 0);
            guideView.setDate(holeBeans);
            setViewPoint(1);
            // The GuideView is added before the caption layout so the captions draw above the
            // dimmed overlay.
            mParentView.addView(guideView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mParentView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }, delay ? 3000 : 50);
    }

    private void showStep2() {
        stepNow = 2;
        reset();
        tvslide.setVisibility(View.VISIBLE);
        ivActivity.setVisibility(View.GONE);
        ivLocation.setVisibility(View.GONE);
        tvActivity.setVisibility(View.GONE);
        tvLocation.setVisibility(View.GONE);
        guideView = new GuideView(activity);
        listView.post(() -> {
            // This local view is the row's horizontal scroll area and shadows the caption layout
            // field, which is why the addView below uses this.view.
            View view = listView.findViewById(R.id.ll_trip_item_scroll);
            addHighLightView(view, 1);
            int statusBarHeight = ScreenUtils.getStatusBarHeight(activity);
            guideView.setPadding(0, statusBarHeight, 0, 0);
            guideView.setDate(holeBeans);
            setViewPoint(2);
            mParentView.addView(guideView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            mParentView.addView(this.view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            // Starts the swipe hint only after the overlay is attached.
            scrollView(view);
        });
    }

    /**
     * Plays a sliding hint on the scroll area, but only when the list contains a row with the
     * category view. The starting offset is the scroll view's width, not its current scroll
     * position, and distance is 60 dp in pixels.
     */
    private void scrollView(View scrollView) {
        if (listView.findViewById(R.id.tv_trip_item_category) == null) {
            return;
        }
        int distance = MyUtils.dip2px(view.getContext(), 60);
        int currentScrollX = scrollView.getWidth();
        // Waits 100 ms off the main thread, then scrollRight posts the animation back to the
        // view's thread; an interrupt while sleeping is rethrown unchecked.
        TripLogViewUtils.runBackground(activity, () -> {
            try {
                Thread.sleep(100);
                scrollRight(scrollView, currentScrollX, distance);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });

    }

    /**
     * Scrolls to currentScrollX minus twice the distance times the animated value, then reverses
     * once over another 1600 ms. The repeated 1f keyframes hold the far position for part of each
     * pass. Example: width 400 and distance 120 give x from 400 down to 160 and back to 400.
     */
    private void scrollRight(View scrollView, int currentScrollX, int distance) {
        // post 很重要，保证已经loading完毕
        scrollView.post(() -> {
            ValueAnimator animator = ValueAnimator.ofFloat(0, 0.3f, 0.6f, 1f, 1f, 1f);
            animator.setDuration(1600);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(1);

            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Chains the opposite swing, starting from wherever the scroll ended, so both
                    // directions are shown.
                    scrollLeft(scrollView, scrollView.getScrollX(), distance);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            animator.addUpdateListener(updateListener -> {
                int x2 = (int) (currentScrollX + (-distance * 2 * (float) updateListener.getAnimatedValue()));
                // Skips scrollTo when the rounded position has not changed between frames.
                if (x2 == scrollView.getScrollX()) {
                    return;
                }
                scrollView.scrollTo(x2, scrollView.getScrollY());
            });
            animator.start();
        });

    }

    /**
     * Mirror of scrollRight: moves right by up to twice the distance from currentScrollX and back,
     * over 1400 ms each way, with one held keyframe at the end.
     */
    private void scrollLeft(View scrollView, int currentScrollX, int distance) {
        scrollView.post(() -> {
            ValueAnimator animator = ValueAnimator.ofFloat(0, 0.3f, 0.6f, 1f, 1f);
            animator.setDuration(1400);
            animator.setRepeatMode(ValueAnimator.REVERSE);
            animator.setRepeatCount(1);
            animator.addUpdateListener(updateListener -> {
                int x2 = (int) (currentScrollX + (distance * 2 * (float) updateListener.getAnimatedValue()));
                if (x2 == scrollView.getScrollX()) {
                    return;
                }
                scrollView.scrollTo(x2, scrollView.getScrollY());
            });
            animator.start();
        });
    }

    private void showStep3() {
        stepNow = 3;
        reset();
        tvslide.setVisibility(View.GONE);
        ivActivity.setVisibility(View.GONE);
        ivLocation.setVisibility(View.VISIBLE);
        tvActivity.setVisibility(View.GONE);
        tvLocation.setVisibility(View.VISIBLE);
        guideView = new GuideView(activity);
        // Highlights the start-location view with hole type 2, the tighter vertical box.
        listView.post(new Runnable() {
            @Override
            public void run() {
                addHighLightView(listView.findViewById(R.id.tv_trip_list_startloc), 2);
                int statusBarHeight = ScreenUtils.getStatusBarHeight(activity);
                guideView.setPadding(0, statusBarHeight, 0, 0);
                guideView.setDate(holeBeans);
                setViewPoint(3);
                mParentView.addView(guideView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
                mParentView.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            }
        });

    }


    /**
     * Reads the single hole's rectangle, so holeBeans must already be filled by addHighLightView;
     * calling with an empty list throws.
     */
    private void setViewPoint(int step) {
        RectF rectF = holeBeans.get(0).getRectF();
        int marginTop = ScreenUtils.dpToPx(activity, 10);
        if (step == 1 && !isSetViewStep1) {
            isSetViewStep1 = true;
            setViewLayoutParams(rectF, ivActivity, 0);
            setViewLayoutParams(rectF, tvActivity, marginTop);
        } else if (step == 2 && !isSetViewStep2) {
            isSetViewStep2 = true;
            setViewLayoutParams(rectF, tvslide, 0);
        } else if (step == 3 && !isSetViewStep3) {
            isSetViewStep3 = true;
            setViewLayoutParams(rectF, ivLocation, 0);
            setViewLayoutParams(rectF, tvLocation, marginTop);
        }
    }

    /**
     * Sets the top margin to the hole's top, minus the hole's height, minus the view's current
     * height, minus marginTop. Example: top 500, height 80, view height 60, marginTop 20 gives
     * 340. The cast requires the view's parent to be a RelativeLayout.
     */
    private void setViewLayoutParams(RectF rectF, View view, int marginTop) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.topMargin = (int) (rectF.top - rectF.height() - view.getHeight()) - marginTop;
        view.setLayoutParams(params);
    }


    /**
     * Detaches both overlay views and recycles the current GuideView; removing a view that is not
     * attached is a no-op, so this is also called before the first step.
     */
    private void reset() {
        mParentView.removeView(view);
        guideView.recycler();
        mParentView.removeView(guideView);
    }

}
