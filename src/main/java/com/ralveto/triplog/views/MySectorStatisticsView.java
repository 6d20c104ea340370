/*
 * Draws a ring-style pie chart: a full circle in the sector colour, one slice per data item
 * running clockwise from the top with optional gaps between them, then a smaller central disc with
 * a line of text over it. A caller fills the data list and style through chained setters, then
 * calls create(), which may first turn each item's num into a sweep angle and then either redraws
 * once or starts a ValueAnimator whose 0 to 360 value limits how many degrees of slices are drawn.
 * draw() picks one of three painters, and the two used from API 21 up end in drawText, which
 * restores the canvas state saved in draw().
 */
package com.ralveto.triplog.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Build;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.triplog.util.FlavorUtils;

import java.util.ArrayList;
import java.util.List;

public class MySectorStatisticsView extends View {

    private Context context;
    private Paint mPaint;
    private TextPaint mTextPaint;
    private Path mPath;
    private float mAnimatedValue;
    private int mRadius;
    private RectF mAllRect;

    private int textColor;
    private int sectorColor;
    private int discColor;


    // -1 表示不使用动画
    private int animationMode = -1;
    private long animationTime = 2000;
    private List<SectorChartData> mSectorChartDataList;
    private float textScale = 1f;
    private float discScale = 0.80f;
    private float spaceSize = 0f;
    private String mCenterText = "";
    private ValueAnimator mAnimator;

    /**
     * Radius is half the smaller content dimension; for a 300x200 view with 10px side padding
     * only, min(280, 200) / 2 gives 100, and mAllRect becomes the 200x200 square that later code
     * translates by the padding.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        mRadius = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                           getHeight() - getPaddingTop() - getPaddingBottom()) / 2;
        mAllRect.set(0, 0, mRadius * 2, mRadius * 2);

        mTextPaint.setStrokeWidth(mRadius * 2 * textScale);
        mTextPaint.setColor(textColor);
    }

    public MySectorStatisticsView(Context context) {
        super(context);
        init(context, null, -1);
    }

    public MySectorStatisticsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, -1);
    }

    public MySectorStatisticsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Only the pre-Lollipop painter uses mPath, so it is allocated only on that branch and stays
     * null from API 21 up.
     */
    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        this.context = context;
        textColor = FlavorUtils.getColor(context, 101);
        sectorColor = FlavorUtils.getColor(context, 42);
        discColor = FlavorUtils.getColor(context, 34);

        if (!AndroidUtils.onOrAbove(Build.VERSION_CODES.LOLLIPOP)) {
            mPath = new Path();
        }
        mSectorChartDataList = new ArrayList<>();
        mAllRect = new RectF();
        initPaint();
    }

    private void initPaint() {
        mTextPaint = new TextPaint();
        mTextPaint.setAntiAlias(true);

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(5);
    }


    /**
     * The early return on an empty list comes before canvas.save(), so the save is matched by the
     * restore in drawText only on the API 21+ branches.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (mSectorChartDataList == null || mSectorChartDataList.isEmpty()) return;
        canvas.save();

        if (AndroidUtils.onOrAbove(Build.VERSION_CODES.LOLLIPOP)) {
            //21及以上 直接绘制
            if (animationMode == -1) {
                noAnimationDraw(canvas);
            } else {
                animationDraw(canvas);
            }
        } else {
            lowDraw(canvas);
        }
    }

    /**
     * Path-based painter for devices below API 21; it ignores animationMode and spaceSize and
     * draws every slice at full size.
     */
    private void lowDraw(Canvas canvas) {

        // With mRadius 100 and discScale 0.8, discRadius is 80 and the stroke is 20 wide.
        final float discRadius = mRadius * discScale;
        final float strokeWidth = mRadius - discRadius;
        //按内边距平移
        canvas.translate(getPaddingLeft(), getPaddingTop());

        mPaint.setColor(discColor);
        mPaint.setStyle(Paint.Style.FILL);
        //绘制中央圆盘背景
        mAllRect.set(0, 0, (mRadius - strokeWidth) * 2, (mRadius - strokeWidth) * 2);
        mPath.addArc(mAllRect, 0, 360);
        canvas.drawPath(mPath, mPaint);
        mPath.reset();

        //绘制圆环
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(sectorColor);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(strokeWidth);
        mPath.addArc(mAllRect, 0, 360);
        canvas.drawPath(mPath, mPaint);
        /*==================================mPath饼状图开始==================================*/
        float startAngle = -90f;
        for (int i = 0; i < mSectorChartDataList.size(); i++) {
            SectorChartData data = mSectorChartDataList.get(i);

            //mPath顺时针绘制mAllRect
            mPath.reset();
            mPaint.setColor(data.getColor(context));
            mPath.addArc(mAllRect, startAngle, data.getExtent());

            canvas.drawPath(mPath, mPaint);

            startAngle += data.getExtent();
        }
        /*==================================饼状图结束==================================*/

        if (TextUtils.isEmpty(mCenterText)) return;
        //中央文字配置
        float baseLength = (discRadius * 2);
        // Text size shrinks with text length: a 160px disc and three characters give 53.3 times
        // textScale.
        float textSize = baseLength / mCenterText.length() * textScale;
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(textColor);

        float length = mTextPaint.measureText(mCenterText);
        float height = (mTextPaint.descent() - mTextPaint.ascent()) / 2;
        // Adding a quarter of descent minus ascent to the centre lowers the baseline so the glyphs
        // sit roughly centred on the disc.
        canvas.drawText(mCenterText, discRadius - length / 2, discRadius + height / 2, mTextPaint);
    }

    /**
     * r holds the degrees still to draw; each whole slice is painted at the top and the canvas is
     * then turned about the centre, so the next slice also starts at -90. With extents 85 and 255,
     * spaceSize 10 and an animated value of 150, the first slice is drawn whole, 10 degrees of gap
     * are skipped, and only 55 degrees of the second are drawn before the loop stops.
     */
    private void animationDraw(Canvas canvas) {
        mPaint.setColor(sectorColor);
        canvas.translate(getPaddingLeft(), getPaddingTop());
        canvas.drawArc(0, 0, mRadius * 2, mRadius * 2, 0, 360, true, mPaint);

        float r = mAnimatedValue;
        for (int i = 0; i < mSectorChartDataList.size(); i++) {
            SectorChartData data = mSectorChartDataList.get(i);
            float extent = data.getExtent();
            mPaint.setColor(data.getColor(context));
            if (r >= extent) {
                canvas.drawArc(mAllRect, -90, extent, true, mPaint);
                canvas.rotate(extent, mRadius, mRadius);
                r = r - extent;
                // The gap is skipped only when enough degrees remain, so a partial gap is never
                // rotated past.
                if (r >= spaceSize) {
                    r = r - spaceSize;
                    canvas.rotate(spaceSize, mRadius, mRadius);
                }

            } else {
                canvas.drawArc(mAllRect, -90, r, true, mPaint);
                break;
            }
        }

        drawText(canvas);
    }

    /**
     * Each slice is drawn from the top and the canvas is then turned by its extent plus the gap,
     * so the slices sit end to end with the background colour showing through the gaps.
     */
    private void noAnimationDraw(Canvas canvas) {
        canvas.translate(getPaddingLeft(), getPaddingTop());
        mPaint.setColor(sectorColor);
        canvas.drawArc(0, 0, mRadius * 2, mRadius * 2, 0, 360, true, mPaint);

        for (int i = 0; i < mSectorChartDataList.size(); i++) {
            SectorChartData data = mSectorChartDataList.get(i);
            mPaint.setColor(data.getColor(context));
            canvas.drawArc(mAllRect,
                    -90,
                    data.getExtent(),
                    true,
                    mPaint);
            canvas.rotate(data.getExtent() + spaceSize, mRadius, mRadius);
        }

        drawText(canvas);
    }

    private void drawText(Canvas canvas) {
        // Undoes the padding translation and all the rotations from the slice loop, so the disc
        // and text are placed in unrotated view coordinates.
        canvas.restore();
        mPaint.setColor(discColor);
        float r = mRadius * discScale;
        // Centres a disc of radius r on the ring's centre: with mRadius 100 and discScale 0.8 the
        // offset is padding plus 20.
        canvas.translate(getPaddingLeft() + mRadius - r, getPaddingTop() + mRadius - r);
        canvas.drawArc(0, 0, r * 2, r * 2, 0, 360, true, mPaint);

        if (TextUtils.isEmpty(mCenterText)) return;
        //中央文字配置
        float baseLength = (r * 2);
        float textSize = baseLength / mCenterText.length() * textScale;
        mTextPaint.setTextSize(textSize);
        mTextPaint.setColor(textColor);

        float length = mTextPaint.measureText(mCenterText);
        // Ascent is negative, so this half-sum is negative, and r - height moves the baseline down
        // by the amount that centres the text box vertically.
        float height = (mTextPaint.descent() + mTextPaint.ascent()) / 2;
        canvas.drawText(mCenterText, r - length / 2, r - height, mTextPaint);
    }


    /**
     * 创建或者刷新当前视图
     * 【重要】
     * 注意：调用该方法前必须先调用setSectorChartDataList()方法
     * 如果传入的数据发生改变则需要重新调用此方法
     */
    public void create() {
        // Mode 1 keeps whatever extents the items already hold, so it suits data built with the
        // extent constructor or setExtent.
        create(1);
    }

    /**
     * 创建或者刷新当前视图
     * 【重要】
     * 注意：调用该方法前必须先调用setSectorChartDataList()方法
     * 如果传入的数据发生改变则需要重新调用此方法
     *
     * @param mode 为1时不重新计算扇形大小
     */
    public void create(int mode) {
        if (mode != 1) {
            initData();
        }
        initAnimation();
    }

    /**
     * 初始化绘图所需要的相关变量
     */
    private void initData() {
        if (mSectorChartDataList != null && !mSectorChartDataList.isEmpty()) {
            int size = mSectorChartDataList.size();
            long allNum = 0;
            for (int i = 0; i < size; i++) {
                allNum += mSectorChartDataList.get(i).getNum();
            }
            for (int i = 0; i < size; i++) {
                SectorChartData data = mSectorChartDataList.get(i);
                float max = 360 - (size * spaceSize);
                data.setExtent(allNum == 0 ? 0f : max * (data.getNum() / (float) allNum));
            }
        }
    }

    /**
     * The list is kept by reference, so initData writes extents into the caller's own item
     * objects. None of these setters redraw; changes show on the next create() or draw.
     */
    public MySectorStatisticsView setSectorChartDataList(List<SectorChartData> SectorChartDataList) {
        mSectorChartDataList = SectorChartDataList;
        return this;
    }

    /**
     * Replaces any previous list with a new one holding just this item.
     */
    public MySectorStatisticsView setSectorChartData(SectorChartData data) {
        mSectorChartDataList = new ArrayList<>();
        mSectorChartDataList.add(data);
        return this;
    }

    public MySectorStatisticsView setAnimationMode(int mode) {
        this.animationMode = mode;
        return this;
    }

    public MySectorStatisticsView setAnimationTime(long time) {
        this.animationTime = time;
        return this;
    }

    public MySectorStatisticsView setTextColor(int color) {
        this.textColor = color;
        return this;
    }

    public MySectorStatisticsView setSectorColor(int color) {
        this.sectorColor = color;
        return this;
    }

    public MySectorStatisticsView setDiscColor(int color) {
        this.discColor = color;
        return this;
    }

    public MySectorStatisticsView setTextScale(float textScale) {
        this.textScale = textScale;
        return this;
    }

    public MySectorStatisticsView setDiscScale(float discScale) {
        this.discScale = discScale;
        return this;
    }

    public MySectorStatisticsView setSpaceSize(float spaceSize) {
        this.spaceSize = spaceSize;
        return this;
    }

    public MySectorStatisticsView setCenterText(String centerText) {
        this.mCenterText = centerText;
        return this;
    }

    /**
     * Mode -1 just schedules one static redraw. Otherwise any running animator is cancelled first,
     * so only one animator at a time writes mAnimatedValue, and every frame stores the new value
     * and invalidates.
     */
    private void initAnimation() {
        if (animationMode == -1) {
            invalidate();
            return;
        }
        if (mAnimator != null) mAnimator.cancel();
        ValueAnimator va = ValueAnimator.ofFloat(0f, 360);
        mAnimator = va;
        va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimatedValue = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        // Modes 1, 7 and any unlisted value all use the accelerate-decelerate curve.
        switch (animationMode) {
            case 1:
                va.setInterpolator(new AccelerateDecelerateInterpolator());
                break;
            case 2:
                va.setInterpolator(new BounceInterpolator());
                break;
            case 3:
                va.setInterpolator(new AnticipateOvershootInterpolator());
                break;
            case 4:
                va.setInterpolator(new OvershootInterpolator());
                break;
            case 5:
                va.setInterpolator(new AnticipateInterpolator());
                break;
            case 6:
                va.setInterpolator(new LinearInterpolator());
                break;
            case 7:
                va.setInterpolator(new AccelerateDecelerateInterpolator());
                break;
            case 8:
                va.setInterpolator(new DecelerateInterpolator());
                break;
            default:
                va.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        va.setDuration(animationTime);
        va.start();
    }


    /**
     * Holds one slice's source number and colour plus its computed sweep angle in degrees.
     */
    public static class SectorChartData {

        private String title;
        private Long num;
        private String unit;
        //扇形 相对于其起点的大小
        private float extent;
        private Integer color;


        /**
         * Items built this way have a null colour, so getColor falls back to the shared default.
         */
        public SectorChartData() {

        }

        public SectorChartData(String title, Long num, String unit, int color) {
            this.title = title;
            this.num = num;
            this.unit = unit;
            this.color = color;
        }

        public SectorChartData(String title, Long num, int color) {
            this.title = title;
            this.num = num;
            this.color = color;
        }

        /**
         * Takes a ready-made sweep angle for use with create(1), which skips recomputing it.
         */
        public SectorChartData(Long num, int color, float extent) {
            this.num = num;
            this.color = color;
            this.extent = extent;
        }

        public String getUnit() {
            return unit;
        }

        public float getExtent() {
            return extent;
        }

        public void setExtent(float extent) {
            this.extent = extent;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public Long getNum() {
            return num;
        }

        public void setNum(Long num) {
            this.num = num;
        }

        /**
         * A null colour resolves to the FlavorUtils colour 44 on every call instead of being
         * stored.
         */
        public int getColor(Context context) {
            return color == null ? FlavorUtils.getColor(context, 44) : color;
        }

        public void setColor(int color) {
            this.color = color;
        }

        @Override
        public String toString() {
            return "SectorChartData{" +
                    "title='" + title + '\'' +
                    ", num=" + num +
                    ", colour='" + color + '\'' +
                    ", extent=" + extent +
                    '}';
        }
    }
}
