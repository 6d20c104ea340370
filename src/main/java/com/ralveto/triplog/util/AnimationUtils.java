/*
 * Helpers for view animations. A height expand or collapse works by rewriting the layout params'
 * height on every frame and requesting layout. A jitter repeats rotate, shift and scale forever. A
 * two-stage Y-axis flip swaps one view for another, and a listener sets both views' visibility at
 * start, end and cancel.
 */
package com.ralveto.triplog.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

public class AnimationUtils {

    /**
     * Both animation classes cast the layout params to MarginLayoutParams, so any other params
     * type returns early and leaves the view unanimated; dur is in milliseconds.
     */
    public static void startExpandedOrCollapseAnimation(ViewGroup collapsedView,
        boolean expand, int dur) {
        if (!(collapsedView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }

        Animation a = null;
        if (expand) {
            a = new ExpandAnimation(collapsedView);
        } else {
            a = new CollapseAnimation(collapsedView);
        }

        // Animation speed.
        Interpolator i = new AccelerateInterpolator();
        // Accelerating means the height changes slowly at first and fastest near the end.
        a.setInterpolator(i);
        a.setDuration(dur);

        // Any animation still attached to the view is dropped before the new one starts.
        collapsedView.clearAnimation();
        collapsedView.startAnimation(a);
    }

    /**
     * Grows params.height from 0 to the view's full measured height; with targetHeight 200 and
     * interpolatedTime 0.5 the height is 100.
     */
    private static class ExpandAnimation extends Animation {
        final View view;
        private final ViewGroup.MarginLayoutParams params;
        private int targetHeight;

        public ExpandAnimation(ViewGroup view) {
            this.view = view;
            this.params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            getViewHeight();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            // Re-measuring on every frame keeps the target in step with the parent's current width
            // and the view's current content.
            getViewHeight();
            params.height = (int) (targetHeight * interpolatedTime);
            view.requestLayout();
        }

        /**
         * The parent is cast to View, so the view must already be attached to a parent view.
         */
        private void getViewHeight() {
            // Measure at the parent's width with unbounded height to get the full height.
            view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(),
                View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

            targetHeight = view.getMeasuredHeight();
        }

        /**
         * Returning true tells the framework this animation changes the view's size.
         */
        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    /**
     * Shrinks params.height from its height at construction down to 0; with startHeight 200 and
     * interpolatedTime 0.25 the height is 150. The view keeps its visibility and simply ends at
     * zero height.
     */
    private static class CollapseAnimation extends Animation {
        private final View view;
        private final int startHeight;
        private final ViewGroup.MarginLayoutParams params;

        public CollapseAnimation(View view) {
            this.view = view;
            // Captured once, so a view that has not been laid out yet has height 0 and nothing
            // visibly changes.
            this.startHeight = view.getHeight();
            params = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            params.height = (int) (startHeight * (1 - interpolatedTime));
            view.requestLayout();
        }

        @Override
        public boolean willChangeBounds() {
            return true;
        }
    }

    /**
     * The three parts each run for 100 ms and reverse forever. They are grouped in an AnimationSet
     * with a shared interpolator. The view rotates between -6.5 and 6.5 degrees about its centre,
     * shifts 1.5 px each way horizontally, and scales between 98% and 100% about its centre.
     */
    public static void startIconBtnJitterAnimation(final View removeBtn) {
        AnimationSet set = new AnimationSet(true);
        RotateAnimation r = new RotateAnimation(-6.5f, 6.5f, Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f);
        r.setDuration(100);
        r.setRepeatMode(Animation.REVERSE);
        r.setRepeatCount(Animation.INFINITE);

        // Both Y values are 0, so the motion is purely horizontal.
        TranslateAnimation t = new TranslateAnimation(
            Animation.ABSOLUTE, -1.5f,
            Animation.ABSOLUTE, 1.5f,
            Animation.RELATIVE_TO_PARENT, 0f,
            Animation.RELATIVE_TO_SELF, 0f);
        t.setDuration(100);
        t.setRepeatMode(Animation.REVERSE);
        t.setRepeatCount(Animation.INFINITE);

        ScaleAnimation s = new ScaleAnimation(0.98f, 1f, 0.98f, 1f, Animation.RELATIVE_TO_SELF,
            0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        s.setRepeatMode(Animation.REVERSE);
        s.setRepeatCount(Animation.INFINITE);
        s.setDuration(100);

        set.addAnimation(r);
        set.addAnimation(t);
        set.addAnimation(s);
        removeBtn.setAnimation(set);

    }

    /**
     * The first stage turns from edge-on while fading it out. The second stage turns to in from
     * -90 degrees. The set's duration applies to each child, so the whole flip lasts about twice
     * duration.
     */
    public static void startFlipAnimation(final View from, final View to,
        long duration) {

        from.clearAnimation();
        to.clearAnimation();

        ObjectAnimator visToInvis = ObjectAnimator.ofFloat(from, "RotationY", 0f, 90f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(from, "Alpha", 1f, 0f);

        ObjectAnimator invisToVis = ObjectAnimator.ofFloat(to, "RotationY",
            -90f, 0f);
        AnimatorSet animSet = new AnimatorSet();
        // The start state is reset here. This holds to edge-on at -90 degrees until its stage
        // begins, and restores both alphas, because an earlier flip leaves from at alpha 0.
        animSet.addListener(new Animator.AnimatorListener() {
            public void onAnimationStart(Animator abstractAnim) {
                to.setVisibility(View.VISIBLE);
                from.setVisibility(View.VISIBLE);
                to.setRotationY(-90f);
                to.setAlpha(1);
                from.setAlpha(1);
            }

            public void onAnimationRepeat(Animator abstractAnim) {
            }

            // End and cancel leave the same final state, so a cancelled flip still shows to and
            // hides from.
            public void onAnimationEnd(Animator abstractAnim) {
                to.setVisibility(View.VISIBLE);
                from.setVisibility(View.GONE);
            }

            public void onAnimationCancel(Animator abstractAnim) {
                to.setVisibility(View.VISIBLE);
                from.setVisibility(View.GONE);
            }
        });

        animSet.setInterpolator(new DecelerateInterpolator());
        // The rotation and fade of from run together, then the rotation of to runs after both.
        animSet.setDuration(duration).play(visToInvis).with(alpha).before(invisToVis);

        animSet.start();
    }
}
