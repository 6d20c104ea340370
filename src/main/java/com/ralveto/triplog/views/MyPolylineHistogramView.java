/*
 * Draws a two-sided bar chart with a polyline. Each data item gets one column: its top value rises
 * above a horizontal divider and its bottom value hangs below it, and a point at their difference
 * is joined to its neighbours by a line. The layout (label margin, column width, bar height, font
 * sizes) is computed lazily in initData on the first onDraw after new data or a size change, and a
 * zero mItemWidth is the flag that triggers this. Touch selects a column, which dims the other
 * columns and reports the index to the callback. create() starts an optional ValueAnimator whose
 * fraction scales every bar and point.
 */
package com.ralveto.triplog.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.brinedex.triplog.R;
import com.ralveto.triplog.util.FlavorUtils;

import java.util.ArrayList;
import java.util.List;

public class MyPolylineHistogramView extends View {

    //文字Y轴颜色，X轴颜色，背景色，前景色1，前景色2
    private int textYColor, textXColor, backgroundColor, foregroundColor1, foregroundColor2
            , clickBackgroundColor, clickForegroundColor2, lineColor
            , clickForegroundColor1, polylineColor;
    private Paint mPaint;
    private TextPaint mTextPaint;
    private static final float TEXT_Y_TO_HISTOGRAM = 10f;//Y 文字距离图的进度
    private static final float LINE_HEIGHT = 10f;//分割线的高度
    private static final float POLYLINE_SIZE = 5f;//折线的粗细
    private float textYScale = 1f, textXScale = 1f, textXIntervalScale = 1f, lineHeightScale = 1f, textYToHistogramScale = 1f,
            polylineScale = 1f,columnarHeightScale=1f;//缩放因子  Y轴文字缩放 X轴文字缩放 X轴文字间隔缩放 中线分割线缩放因子 左上角文字与图标的缩放因子  折线缩放
    private float textYToHistogramSize = 0, polylineSize = 0, textXIntervalSize = 0, lineHeightSize = 0;//转化为px单位后

    /**
     * Holds the caller's list itself, so later changes to that list show on the next layout; an
     * empty list makes onDraw return before anything is drawn.
     */
    private List<MyPolylineHistogramData> mHistogramDatas = new ArrayList<>();//显示的数据
    /**
     * maxData is the value a full-height bar stands for and is shared by both halves, so top and
     * bottom bars use the same scale.
     */
    private int maxData = 0, maxTopData = 0, maxBottomData = 0;
    private float columnarHeight = 0f;//柱形高度
    private float textXSize = 0, textYSize = 0;//字体大小
    private float mItemWidth = 0;//图表宽度
    private String unit = "";//单位
    private MyPolylineHistogramDataCallBack mCallBack;//点击回调
    /**
     * -1 means nothing is selected; otherwise it is the column index, and every other column is
     * drawn in the click colours.
     */
    private int clickIndex = -1;//点击的柱形
    private int animationMode = -1;//-1不播放动画 1~8对应的动画效果
    private long animationTime = 2000;//动画总时长
    /**
     * Starts at 1 so the chart draws at full height when no animation runs; an animation drives it
     * from 0 to 1.
     */
    private float mAnimatedValue = 1f;//动画的进度
    private int mMaxLine = 0;//X轴折行后最多多少行
    private String mMaxTitle = "";//X轴折行后最长的文字

    public MyPolylineHistogramView(Context context) {
        super(context);
        init(context, null, -1);
    }

    public MyPolylineHistogramView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, -1);
    }

    public MyPolylineHistogramView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        initColor(context);


        //准备画笔
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        //准备TextPaint
        mTextPaint = new TextPaint();
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTextPaint.setAntiAlias(true);

    }

    /**
     * Default colours are looked up through FlavorUtils; the colour setters can override them
     * afterwards.
     */
    private void initColor(Context context) {

        textYColor = FlavorUtils.getColor(context, 101);
        textXColor = FlavorUtils.getColor(context, 101);
        backgroundColor = FlavorUtils.getColor(context, 42);
        foregroundColor1 = FlavorUtils.getColor(context, 44);
        foregroundColor2 = FlavorUtils.getColor(context, 18);
        clickBackgroundColor = FlavorUtils.getColor(context, 60);
        clickForegroundColor1 = FlavorUtils.getColor(context, 61);
        clickForegroundColor2 = FlavorUtils.getColor(context, 62);
        polylineColor = FlavorUtils.getColor(context, 73);
        lineColor = FlavorUtils.getColor(context, 8);
    }

    /**
     * Like the other scale setters, this is only read in initData, which recomputes only when
     * mItemWidth is 0, so a change made after the first layout takes effect after the next
     * setHistogramDatas or size change.
     */
    public void setPolylineScale(float polylineScale) {
        this.polylineScale = polylineScale;
    }//折线颜色

    public void setPolylineColor(int polylineColor) {
        this.polylineColor = polylineColor;
    }

    //缩放因子 Y轴文字缩放 X轴文字缩放 X轴文字间隔缩放 左上角文字与图标的缩放因子

    public MyPolylineHistogramView setTextYScale(float textYScale) {
        this.textYScale = textYScale;
        return this;
    }

    public MyPolylineHistogramView setTextXScale(float textXScale) {
        this.textXScale = textXScale;
        return this;
    }

    public MyPolylineHistogramView setTextXIntervalScale(float textXIntervalScale) {
        this.textXIntervalScale = textXIntervalScale;
        return this;
    }

    public MyPolylineHistogramView setLineHeightScale(float lineHeightScale) {
        this.lineHeightScale = lineHeightScale;
        return this;
    } //中线分割线缩放因子

    public MyPolylineHistogramView setTextYToHistogramScale(float textYToHistogramScale) {
        this.textYToHistogramScale = textYToHistogramScale;
        return this;
    } //颜色:文字Y轴颜色

    public MyPolylineHistogramView setTextYColor(int textYColor) {
        this.textYColor = textYColor;
        return this;
    }//颜色:文字X轴颜色

    public MyPolylineHistogramView setTextXColor(int textXColor) {
        this.textXColor = textXColor;
        return this;
    }//背景色

    public MyPolylineHistogramView setBlockBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        return this;
    }//前景色1

    public MyPolylineHistogramView setBlockForegroundColor(int foregroundColor1) {
        this.foregroundColor1 = foregroundColor1;
        return this;
    }

    public MyPolylineHistogramView setLineColor(int lineColor) {
        this.lineColor = lineColor;
        return this;
    } //设置单位

    /**
     * The unit is put in front of the number in the Y labels, and it also lengthens the string
     * used to size the Y font and the left margin.
     */
    public MyPolylineHistogramView setUnit(String unit) {
        this.unit = unit;
        return this;
    }

    //-1不播放动画 1~8对应的动画效果

    public MyPolylineHistogramView setAnimationMode(int animationMode) {
        this.animationMode = animationMode;
        return this;
    } //动画时长

    public MyPolylineHistogramView setAnimationTime(long animationTime) {
        this.animationTime = animationTime;
        return this;
    }//点击回调

    public MyPolylineHistogramView setCallBack(MyPolylineHistogramDataCallBack callBack) {
        mCallBack = callBack;
        return this;
    }
    //柱形高度缩放因子

    public void setColumnarHeightScale(float columnarHeightScale) {
        this.columnarHeightScale = columnarHeightScale;
    }//设置显示的数据

    /**
     * Non-empty data resets mItemWidth, so the next onDraw recomputes the scale and layout and
     * clears the selection.
     */
    public MyPolylineHistogramView setHistogramDatas(List<MyPolylineHistogramData> histogramDatas) {
        if (histogramDatas == null || histogramDatas.isEmpty()) {
            mHistogramDatas = new ArrayList<>();
            return this;
        }
        mItemWidth = 0f;
        mHistogramDatas = histogramDatas;
        return this;
    }//点击

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size invalidates every measurement, because they are all derived from getWidth and
        // getHeight.
        mItemWidth = 0f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        if (event == null || event.getX() > getWidth()) {
            return false;
        }
        setParentTouch(event);
        int action = event.getActionMasked();
        // Maps the touch x to a 1-based column number. For example, with a 50px margin and 100px
        // columns, x=170 gives ceil(1.2)=2, which is column index 1; any x inside the margin gives
        // 0 or less, which ends up as -1.
        int index = (int) Math.ceil((event.getX() - textYToHistogramSize) / mItemWidth);
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Tapping the column that is already selected clears the selection; Math.max keeps
                // taps in the margin at -1 rather than lower.
                if (clickIndex == index - 1) clickIndex = -1;
                else clickIndex = Math.max(index - 1, -1);
                break;
            case MotionEvent.ACTION_UP:
                break;
            default:
                // During a move, the selection follows the finger only after it has moved more
                // than 5px horizontally since the first historical sample, so a small jitter keeps
                // the tapped column.
                if (event.getHistorySize() > 0
                        && (Math.abs(event.getHistoricalX(0) - event.getX()) > 5.0F)
                        && index > 0) {
                    clickIndex = index - 1;
                }
                break;
        }
        // Runs for every handled event, including ACTION_UP, and -1 passes the check, so listeners
        // also receive -1 when the selection is cleared.
        if (mCallBack != null && clickIndex < mHistogramDatas.size())
            mCallBack.onClickIndex(clickIndex);

        postInvalidate();
        return true;
    }//防止和父亲点击或者滑动事件冲突(横向滑动时,父亲不拦截事件,自己消费横向事件,纵向时,都没有子的控件,所以父亲拦截事件消费纵向事件)

    private void setParentTouch(MotionEvent event) {
        // A drag counts as horizontal when its x change exceeds its y change by more than 20px;
        // only then is the parent stopped from intercepting.
        if (event.getHistorySize() > 0 && (Math.abs(event.getHistoricalX(0) - event.getX())
                > Math.abs(event.getHistoricalY(0) - event.getY()) + 20.0F)) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Call this after the setters and data are in place; with animationMode -1 it only triggers a
     * redraw at full height.
     */
    public void create() {

        initAnimation();//动画
    }//初始化参数

    private void initData() {
        // A nonzero mItemWidth means the layout is already computed. setHistogramDatas and
        // onSizeChanged reset it to 0 so that the next onDraw, when the view size is known,
        // recomputes the layout.
        // Recomputing also clears the selection.
        if (mItemWidth != 0) return;
        maxData = 0;
        mMaxLine = 0;
        clickIndex = -1;
        mItemWidth = 0f;
        maxTopData = 0;
        maxBottomData = 0;
        polylineSize = POLYLINE_SIZE * polylineScale;
        int maxLength = 0;
        for (int i = 0; i < mHistogramDatas.size(); i++) {
            MyPolylineHistogramData data = mHistogramDatas.get(i);
            // Values below zero never raise the maxima because they start at 0, and fractional
            // values are rounded up.
            maxTopData = (int) Math.ceil(Math.max(maxTopData, data.getNumTop()));
            maxBottomData = (int) Math.ceil(Math.max(maxBottomData, data.getNumBottom()));
            String title = data.title;
            // Titles may contain newlines. The line count and the longest single line decide the X
            // font size and the horizontal centring of every label.
            String[] split = title.split("\\n");
            mMaxLine = mMaxLine > split.length ? mMaxLine : split.length;
            for (int j = 0; j < split.length; j++) {
                if (maxLength < split[j].length()) {
                    maxLength = split[j].length();
                    mMaxTitle = split[j];
                }
            }
        }
        // Rounds the larger maximum up to the next multiple of 500 above it, using integer
        // division. For example, 750 gives (1+1)*500=1000, 1000 gives 1500 and 0 gives 500, so
        // maxData is never 0 and always exceeds the tallest value.
        maxData = (int) Math.ceil((Math.max(maxTopData, maxBottomData) / 500 + 1) * 500);
        String maxString;
        if (maxData < 1000) {
            // The widest Y label is the negative one, so its length sets both the font size and
            // the margin.
            maxString = "-" + unit + maxData;
        } else {
            // From 1000 up, the value is shown in thousands with the thousand unit: 2000 becomes
            // "2" and 1500 becomes "1.5".
            maxString = "-" + unit + (maxData % 1000 == 0 ? String.valueOf(maxData / 1000) : String.valueOf(maxData / 1000f)) + FlavorUtils.getString(R.string.unit_thousand).toUpperCase();
        } //文字大小通过最长的字符长度计算出来
        // The font is chosen so that the label takes about an eighth of the view width. For
        // example, an 800px view with "-500" gives 800*0.125/4 = 25px before scaling.
        textYSize = getWidth() * 0.125f / maxString.length() * textYScale;
        mTextPaint.setTextSize(textYSize);
        // The left margin is the measured label width plus a scaled gap; all chart drawing is
        // shifted right by this amount.
        textYToHistogramSize = mTextPaint.measureText(maxString) + TEXT_Y_TO_HISTOGRAM * textYToHistogramScale;
        // Shares the remaining width equally among the items, so more items make narrower columns.
        mItemWidth = (getWidth() - textYToHistogramSize) / mHistogramDatas.size();
        // By default the gap is half a column, split between both sides, so each bar fills the
        // middle half of its slot.
        textXIntervalSize = mItemWidth * 0.5f * textXIntervalScale;
        lineHeightSize = LINE_HEIGHT * lineHeightScale;
        // Each half of the chart takes 38% of the height left after the divider, which leaves
        // about a quarter of the height for the X labels.
        columnarHeight = (getHeight() - lineHeightSize) * 0.38f*columnarHeightScale;
        // Uses the smaller of two limits, a width per character of the longest title line and the
        // leftover height shared among the title lines plus two, so that labels fit both across
        // and down.
        textXSize = Math.min(mItemWidth / maxLength, (getHeight() - lineHeightSize - columnarHeight * 2) / (mMaxLine + 2)) * textXScale;
    }

    private void initAnimation() { //不使用动画,则直接刷新
        if (animationMode == -1) {
            invalidate();
            return;
        }
        // Anticipate and overshoot interpolators briefly give values outside 0..1, so bars and
        // points dip below zero or grow past full height during the animation.
        ValueAnimator valueAnimator = ValueAnimator.ofFloat(0, 1);
        //获取Value的规则
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimatedValue = (Float) animation.getAnimatedValue();
                //刷新动画
                invalidate();
            }
        });
        // Modes 1, 7 and any unlisted value all use the same accelerate-decelerate curve.
        switch (animationMode) {
            case 1:
                valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                break;
            case 2:
                valueAnimator.setInterpolator(new BounceInterpolator());
                break;
            case 3:
                valueAnimator.setInterpolator(new AnticipateOvershootInterpolator());
                break;
            case 4:
                valueAnimator.setInterpolator(new OvershootInterpolator());
                break;
            case 5:
                valueAnimator.setInterpolator(new AnticipateInterpolator());
                break;
            case 6:
                valueAnimator.setInterpolator(new LinearInterpolator());
                break;
            case 7:
                valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
                break;
            case 8:
                valueAnimator.setInterpolator(new DecelerateInterpolator());
                break;

            default:
                valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        }
        valueAnimator.setDuration(animationTime);
        valueAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mHistogramDatas == null || mHistogramDatas.isEmpty()) return;
        // Layout is computed here rather than in the setters because the view size is only
        // reliable when drawing.
        initData();
        // This save pairs with the restore at the start of drawText, which undoes the margin shift
        // made by drawBackgroundColumnar so that the Y labels start at x=0.
        canvas.save();
        drawBackgroundColumnar(canvas);
        drawLine(canvas);
        drawText(canvas);
        // The foreground and polyline then share a second shift. drawPolyline adds its translation
        // on top of the margin shift made by drawForegroundColumnar, so the order of these two
        // calls matters.
        canvas.save();
        drawForegroundColumnar(canvas);
        drawPolyline(canvas);
    }

    private void drawPolyline(Canvas canvas) {//1. 画布位移到中线

        // The y origin moves to the centre of the divider; the x origin stays at the chart margin
        // set by drawForegroundColumnar.
        canvas.translate(0, columnarHeight + lineHeightSize / 2);//2. 循环画折线

        mPaint.setColor(polylineColor);
        mPaint.setStrokeCap(Paint.Cap.ROUND);

        float lastY = 0f;
        for (int i = 0; i < mHistogramDatas.size(); i++) {
            MyPolylineHistogramData data = mHistogramDatas.get(i);
            // A positive difference plots above the divider and a negative one below it. For
            // example, top 750, bottom 250 and maxData 1000 give 0.5, and with a 100px bar height
            // and a 10px divider the point sits at y=-55.
            float foregroundHeight = (data.getNumTop() - data.getNumBottom()) * mAnimatedValue / maxData;//上下数值之差占最大值的比例
            float lineY = foregroundHeight > 0 ? -columnarHeight * foregroundHeight - lineHeightSize / 2 //正值在中线上方,负值在中线下方,各自避开半个分割线
                    : -columnarHeight * foregroundHeight + lineHeightSize / 2; //画折线的点

            // A point three times the line width marks each column centre, and segments join each
            // point to the previous one.
            mPaint.setStrokeWidth(polylineSize * 3);
            canvas.drawPoint(mItemWidth * i + mItemWidth / 2, lineY, mPaint); //画折线

            if (i != 0) {
                mPaint.setStrokeWidth(polylineSize);
                canvas.drawLine(mItemWidth * (i - 1) + mItemWidth / 2, lastY, mItemWidth * i + mItemWidth / 2, lineY, mPaint);
            }

            lastY = lineY;
        }
    }

    private void drawBackgroundColumnar(Canvas canvas) {//1. 背景图画布位移到左上角
        canvas.translate(textYToHistogramSize, 0);//2. 循环画矩形

        mPaint.setColor(backgroundColor);
        if (mHistogramDatas == null || mHistogramDatas.isEmpty()) return;
        for (int i = 0; i < mHistogramDatas.size(); i++) {

            // When a column is selected, all other columns switch to the click background, and the
            // selected column keeps the normal colour.
            if (clickIndex != -1 && clickIndex != i) mPaint.setColor(clickBackgroundColor);
            else mPaint.setColor(backgroundColor);
            // The background covers 0 to 2*columnarHeight, across both halves, behind the
            // foreground bars.
            canvas.drawRect(mItemWidth * i + textXIntervalSize / 2, 0f, mItemWidth * (i + 1) - textXIntervalSize / 2, 2 * columnarHeight, mPaint);
        }
    }

    private void drawForegroundColumnar(Canvas canvas) { //1. 前景图画布位移到左上角

        canvas.translate(textYToHistogramSize, 0);//2. 循环画矩形

        for (int i = 0; i < mHistogramDatas.size(); i++) {

            // Both ratios use the shared maxData, so a value equal to maxData would fill its whole
            // half.
            float foregroundHeightLeft = mHistogramDatas.get(i).getNumTop() / maxData;
            float foregroundHeightRight = mHistogramDatas.get(i).getNumBottom() / maxData;
            int color1, color2;
            if (clickIndex != -1 && clickIndex != i) {
                color1 = clickForegroundColor1;
                color2 = clickForegroundColor2;
            } else {
                color1 = foregroundColor1;
                color2 = foregroundColor2;
            }
            mPaint.setColor(color1);
            // The top bar grows upward from the divider's upper edge. For example, a ratio of 0.5
            // with a 100px bar height covers y 50 to 100.
            canvas.drawRect(mItemWidth * i + textXIntervalSize / 2, columnarHeight * (1 - foregroundHeightLeft * mAnimatedValue)
                    , mItemWidth * (i + 1) - textXIntervalSize / 2, columnarHeight, mPaint);
            mPaint.setColor(color2);
            // The bottom bar starts below the divider and grows downward by the same scale.
            canvas.drawRect(mItemWidth * i + textXIntervalSize / 2, columnarHeight + lineHeightSize
                    , mItemWidth * (i + 1) - textXIntervalSize / 2, columnarHeight + lineHeightSize + columnarHeight * foregroundHeightRight * mAnimatedValue, mPaint);
        }
    }

    private void drawLine(Canvas canvas) {

        mPaint.setColor(lineColor);
        mPaint.setStrokeWidth(lineHeightSize);
        // Drawn while the canvas is still shifted by the margin, so the line starts at the chart's
        // left edge.
        canvas.drawLine(0, columnarHeight + lineHeightSize / 2, getWidth(), columnarHeight + lineHeightSize / 2, mPaint);
    }

    private void drawText(Canvas canvas) {//Y轴文字
        canvas.restore();
        String positiveNum;
        if (maxData < 1000) {
            positiveNum = unit + maxData;
        } else {
            positiveNum = unit + (maxData % 1000 == 0 ? String.valueOf(maxData / 1000) : String.valueOf(maxData / 1000f)) + FlavorUtils.getString(R.string.unit_thousand).toUpperCase();
        }

        String negativeNum = "-" + positiveNum;
        mTextPaint.setTextSize(textYSize);
        mTextPaint.setColor(textYColor);
        //正文本
        canvas.drawText(positiveNum, 0, mTextPaint.descent() - mTextPaint.ascent(), mTextPaint);
        //负文本
        canvas.drawText(negativeNum, textYToHistogramSize - mTextPaint.measureText(negativeNum) - TEXT_Y_TO_HISTOGRAM * textYToHistogramScale, 2 * columnarHeight + lineHeightSize, mTextPaint); //X轴文字

        if (mHistogramDatas == null || mHistogramDatas.isEmpty()) return;
        mTextPaint.setTextSize(textXSize);
        mTextPaint.setColor(textXColor);
        // The labels start high enough above the bottom to leave room for the largest line count
        // plus one line.
        float textXY = getHeight() - textXSize * (mMaxLine + 1);
        for (int i = 0; i < mHistogramDatas.size(); i++) {
            String title = mHistogramDatas.get(i).getTitle();
            //绘制折行文字
            float textX = textYToHistogramSize + i * mItemWidth + (mItemWidth - mTextPaint.measureText(mMaxTitle)) / 2;
            canvas.save();

            // The selected column's title takes the first foreground colour; the colour is reset
            // after each title so that the change does not carry over.
            if (clickIndex == i) mTextPaint.setColor(foregroundColor1);

            canvas.translate(textX, textXY);
            // The StaticLayout wraps the title at the column width and also breaks it at embedded
            // newlines.
            new StaticLayout(title, mTextPaint, (int) Math.floor(mItemWidth)
                    , Layout.Alignment.ALIGN_NORMAL, 1.0F, 0.0F, false).draw(canvas);

            canvas.restore();

            mTextPaint.setColor(textXColor);
        }
    }

    /**
     * An immutable value holder: numTop sets the upper bar, numBottom sets the lower bar, and
     * their difference places the polyline point.
     */
    public static class MyPolylineHistogramData {

        private String title;//标题
        private float numTop;//上部分数值
        private float numBottom;//下部分数值

        public MyPolylineHistogramData(String title, float numTop, float numBottom) {
            this.title = title;
            this.numTop = numTop;
            this.numBottom = numBottom;
        }

        public String getTitle() {
            return title;
        }

        public float getNumTop() {
            return numTop;
        }

        public float getNumBottom() {
            return numBottom;
        }

        @Override
        public String toString() {
            return "MyPolylineHistogramData{" +
                    "title='" + title + '\'' +
                    ", numTop=" + numTop +
                    ", numBottom=" + numBottom +
                    '}';
        }
    }

    /**
     * Receives the selected column index, or -1 when the selection is cleared; it is called on
     * every handled touch event, even when the index has not changed.
     */
    public interface MyPolylineHistogramDataCallBack {
        void onClickIndex(int index);
    }
}
