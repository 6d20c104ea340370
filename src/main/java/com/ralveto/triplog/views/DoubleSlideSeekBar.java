/*
 * A two-thumb range slider view: it draws a background track, a highlighted segment between two
 * draggable dots, and reports the dot positions as fractions of the track. onMeasure derives the
 * track geometry from the view width and places any dot not yet positioned. setSlideStart and
 * setSlideEnd either convert a fraction to pixels or, before the first measure, store it for
 * onMeasure to apply. onTouchEvent grabs a dot on down, moves it on move and reports through
 * SlideCallback. onDraw paints from the shared pixel fields slideStart and slideEnd.
 */
package com.ralveto.triplog.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ralveto.triplog.util.FlavorUtils;
import com.ralveto.triplog.util.MyUtils;

public class DoubleSlideSeekBar extends View {
    /**
     * Codes passed as the first argument of SlideCallback.slideCall: START while the left dot is
     * dragged, END while the right one is, FINISH when the gesture ends or is cancelled.
     */
    private static final int SLIDE_TYPE_START = 1;
    private static final int SLIDE_TYPE_END = 2;
    private static final int SLIDE_TYPE_FINISH = 3;
    private Paint mLinePaint;
    private int mDotColor, mLineBgColor, mLineSelectColor;
    private int mDotColorUnable, mLineBgColorUnable, mLineSelectColorUnable;
    private float mLineWidth;
    private float mDotRadius;
    /**
     * slideStart and slideEnd are dot x positions in pixels, with -1 meaning not yet placed. The
     * line fields stay 0 until the first onMeasure.
     */
    private float slideStart = -1, slideEnd = -1, lineLength, lineStart, lineEnd;
    /**
     * Fractions held by the setters while lineLength is still 0; onMeasure turns them into pixel
     * positions.
     */
    private float mSlideStartPercent, mSlideEndPercent;
    /**
     * Records which dot the current gesture grabbed; set on ACTION_DOWN and cleared on ACTION_UP
     * or ACTION_CANCEL.
     */
    private boolean isTouchLeftDot = false, isTouchRightDot = false;

    private SlideCallback mSlideCallback = null;

    public DoubleSlideSeekBar(Context context) {
        super(context);
        init(context, null, -1);
    }

    public DoubleSlideSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, -1);
    }

    public DoubleSlideSeekBar(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Sets up the one paint shared by every draw step. The track width and dot radius are
     * converted from dp to pixels.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        mLinePaint = new Paint();
        mLinePaint.setAntiAlias(true);
        mLinePaint.setStrokeCap(Paint.Cap.ROUND);
        mDotColor = FlavorUtils.getColor(context, 44);
        mLineBgColor = FlavorUtils.getColor(context, 8);
        mLineSelectColor = FlavorUtils.getColor(context, 13);
        mDotColorUnable = FlavorUtils.getColor(context, 48);
        mLineBgColorUnable = FlavorUtils.getColor(context, 10);
        mLineSelectColorUnable = FlavorUtils.getColor(context, 13);
        mLineWidth = MyUtils.dip2px(context, 1f);
        mDotRadius = MyUtils.dip2px(context, 8f);
    }

    /**
     * The color setters do not invalidate, so a new color appears only on the next redraw.
     * setLineWidth and setDotRadius post one themselves.
     */
    public DoubleSlideSeekBar setDotColor(int dotColor) {
        this.mDotColor = dotColor;
        return this;
    }

    public DoubleSlideSeekBar setLineBgColor(int lineBgColor) {
        this.mLineBgColor = lineBgColor;
        return this;
    }

    public DoubleSlideSeekBar setLineSelectColor(int lineSelectColor) {
        this.mLineSelectColor = lineSelectColor;
        return this;
    }

    public DoubleSlideSeekBar setLineWidth(float lineWidth) {
        this.mLineWidth = lineWidth;
        postInvalidate();
        return this;
    }

    public DoubleSlideSeekBar setDotRadius(float dotRadius) {
        this.mDotRadius = dotRadius;
        postInvalidate();
        return this;
    }

    /**
     * Rejects a fraction of 1 or more, or one past the end dot. Before measuring, the end bound is
     * the stored end fraction, with 0 read as 1 because onMeasure places a 0 end at lineEnd.
     * Example: lineStart 24 and lineLength 200 turn 0.25 into x = 74.
     */
    public DoubleSlideSeekBar setSlideStart(float slideStartPercent) {
        float endPercent = lineLength != 0 ? (slideEnd - lineStart) / lineLength
                : (mSlideEndPercent == 0 ? 1 : mSlideEndPercent);
        if (slideStartPercent >= 1 || slideStartPercent > endPercent) return this;
        if (lineLength != 0) {
            slideStart = lineLength * slideStartPercent + lineStart;
        } else {
            mSlideStartPercent = slideStartPercent;
        }
        postInvalidate();
        return this;
    }

    /**
     * Unlike the start setter, exactly 1 is accepted here. A fraction below the start dot's
     * fraction is ignored.
     */
    public DoubleSlideSeekBar setSlideEnd(float slideEndPercent) {
        float startPercent = lineLength != 0 ? (slideStart - lineStart) / lineLength : mSlideStartPercent;
        if (slideEndPercent > 1 || slideEndPercent < startPercent) return this;
        if (lineLength != 0) {
            slideEnd = lineLength * slideEndPercent + lineStart;
        } else {
            mSlideEndPercent = slideEndPercent;
        }
        postInvalidate();
        return this;
    }

    public DoubleSlideSeekBar setCallback(SlideCallback callback) {
        this.mSlideCallback = callback;
        return this;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float w = MeasureSpec.getSize(widthMeasureSpec);
        // The track is inset by one dot radius on each side so both dots fit inside the view.
        // Example: width 300 and radius 24 give lineStart 24, lineLength 252 and lineEnd 276.
        lineLength = w - mDotRadius * 2;
        lineStart = mDotRadius;
        lineEnd = lineStart + lineLength;
        // Only unset (-1) positions are filled. A stored fraction of 0 maps to the track edge, so
        // by default the start dot sits at lineStart and the end dot at lineEnd. Later re-measures
        // keep the existing pixel positions.
        slideStart = slideStart == -1 ? (mSlideStartPercent == 0 ? lineStart : lineStart + mSlideStartPercent * lineLength) : slideStart;
        slideEnd = slideEnd == -1 ? (mSlideEndPercent == 0 ? lineEnd : lineStart + mSlideEndPercent * lineLength) : slideEnd;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When disabled, the default View handling runs and no dot can be dragged.
        if (!isEnabled()) {
            return super.onTouchEvent(event);
        }

        float touchX = event.getX();
        float touchY = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The hit boxes are squares of side 2 × radius centered on each dot. The left box
                // is tested first, so where they overlap the start dot wins.
                RectF leftRect = new RectF();
                RectF rightRect = new RectF();
                leftRect.left = slideStart - mDotRadius;
                leftRect.right = slideStart + mDotRadius;
                leftRect.top = getHeight() * 0.5f - mDotRadius;
                leftRect.bottom = getHeight() * 0.5f + mDotRadius;
                rightRect.left = slideEnd - mDotRadius;
                rightRect.right = slideEnd + mDotRadius;
                rightRect.top = getHeight() * 0.5f - mDotRadius;
                rightRect.bottom = getHeight() * 0.5f + mDotRadius;
                if (leftRect.contains(touchX, touchY)) {
                    isTouchLeftDot = true;
                } else if (rightRect.contains(touchX, touchY)) {
                    isTouchRightDot = true;
                }
                if (isTouchLeftDot || isTouchRightDot) {
                    // This stops a parent such as a scroll container from taking over the drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // A move outside the track is dropped rather than clamped, so the dot stays at its
                // last in-range position.
                if (touchX < lineStart || touchX > lineEnd) {
                    break;
                }
                // The strict comparisons keep slideStart below slideEnd, so the dots can never
                // cross.
                if (isTouchLeftDot && touchX < slideEnd) {
                    slideStart = touchX;
                    postInvalidate();
                    callBack(SLIDE_TYPE_START, slideStart, slideEnd);
                } else if (isTouchRightDot && touchX > slideStart) {
                    slideEnd = touchX;
                    postInvalidate();
                    callBack(SLIDE_TYPE_END, slideStart, slideEnd);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            // FINISH is reported on every up or cancel, even when no dot was grabbed.
            case MotionEvent.ACTION_UP:
                isTouchLeftDot = false;
                isTouchRightDot = false;
                callBack(SLIDE_TYPE_FINISH, slideStart, slideEnd);
                break;
        }
        // Consuming every event, ACTION_DOWN included, is what makes the later MOVE and UP events
        // arrive here.
        return true;
    }

    /**
     * Converts pixel positions to fractions of the track. Example: start 74 with lineStart 24 and
     * lineLength 200 gives 0.25.
     */
    private void callBack(int slideType, float start, float end) {
        if (mSlideCallback == null) {
            return;
        }
        mSlideCallback.slideCall(slideType, (start - lineStart) / lineLength, (end - lineStart) / lineLength);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawing order matters: the selection covers part of the background, and the dots cover
        // the line ends.
        super.onDraw(canvas);
        drawLineBg(canvas);
        drawLineSelect(canvas);
        drawDots(canvas);
    }

    private void drawLineSelect(Canvas canvas) {
        mLinePaint.setColor(getDrawLineSelectColor());
        mLinePaint.setStrokeWidth(mLineWidth);
        canvas.drawLine(slideStart, getHeight() * .5f, slideEnd, getHeight() * .5f, mLinePaint);
    }

    private void drawDots(Canvas canvas) {
        // 绘制阴影
        RadialGradient radialGradient = new RadialGradient(slideStart, getHeight() * .5f, mDotRadius + 5, Color.BLACK, Color.TRANSPARENT, Shader.TileMode.REPEAT);
        mLinePaint.setShader(radialGradient);
        canvas.drawCircle(slideStart, getHeight() * .5f, mDotRadius, mLinePaint);

        RadialGradient radialGradient2 = new RadialGradient(slideEnd, getHeight() * .5f, mDotRadius + 5, Color.BLACK, Color.TRANSPARENT, Shader.TileMode.REPEAT);
        mLinePaint.setShader(radialGradient2);
        canvas.drawCircle(slideEnd, getHeight() * .5f, mDotRadius, mLinePaint);

        // 绘制里面的点点
        mLinePaint.setShader(null);
        mLinePaint.setColor(getDrawDotColor());
        canvas.drawCircle(slideStart, getHeight() * .5f, mDotRadius - 5, mLinePaint);
        canvas.drawCircle(slideEnd, getHeight() * .5f, mDotRadius - 5, mLinePaint);
    }

    private void drawLineBg(Canvas canvas) {
        mLinePaint.setColor(getDrawLineBgColor());
        mLinePaint.setStrokeWidth(mLineWidth);
        canvas.drawLine(lineStart, getHeight() * .5f, lineEnd, getHeight() * .5f, mLinePaint);
    }


    /**
     * These color getters are read on every draw, so a change from setEnabled shows on the next
     * redraw.
     */
    private int getDrawDotColor() {
        return isEnabled() ? mDotColor : mDotColorUnable;
    }

    private int getDrawLineBgColor() {
        return isEnabled() ? mLineBgColor : mLineBgColorUnable;
    }

    private int getDrawLineSelectColor() {
        return isEnabled() ? mLineSelectColor : mLineSelectColorUnable;
    }


    /**
     * slideStart and slideEnd arrive as fractions of the track length measured from lineStart, not
     * as pixels.
     */
    public interface SlideCallback {
        void slideCall(int slideType, float slideStart, float slideEnd);
    }
}
