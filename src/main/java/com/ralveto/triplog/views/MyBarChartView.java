/*
 * Draws a horizontal bar chart with one row per data item. Each row has a title and an info string
 * on one line and a bar below them; the bar's length is the item's value relative to a scale
 * maximum. Callers chain the setters, hand over the list with setBarChartDatas, then call create.
 * create computes the sizes from the data, sets the layout height to the row height times the row
 * count, and then either redraws once or starts an animation that grows every bar from zero. The
 * scale, row height and animation settings take effect only when create runs.
 */
package com.ralveto.triplog.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnticipateInterpolator;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.ralveto.triplog.util.FlavorUtils;

import java.util.List;

public class MyBarChartView extends View {

    private Paint mPaint;
    private Paint mTextPaint;//绘制文字的画笔


    private List<MyBarChartData> mBarChartDatas;//数据源

    private int textNumColor;//显示里程数字的颜色
    private int textInfoColor;//显示里程文字的颜色
    private int stripeColor;//进度条颜色

    private float textScale = 1.0f;//显示文字比例
    private float textToStripeSpaceScale = 1.0f;//文字间隔进度条高度比例
    private float stripeWidthScale = 1.0f;//进度条高度比例

    // 以下内部自己计算的属性

    private float textSize = 0;//显示的文字字体大小
    private float textToStripeSpaceSize =0;//文字与进度条之间的距离
    private float stripeWidthSize=0;//进度条大小
    private int animationMode =-1;//进度条动画 不设置的情况下 默认是没有动画的
    private float mAnimatedValue=1;//动画进度值
    private long animationTime = 2000;
    private int maxData=0;
    private float  mItemHeight = 0;//计算得到的指标项的高度
    /**
     * One chart row. colorStr holds a color int passed to Paint.setColor; null falls back to the
     * chart's stripe color.
     */
    public static class MyBarChartData{
        private String title;//标题
        private  String info;//信息
        private float num;//数值
        private Integer colorStr;//颜色

        public MyBarChartData(String title,String info, float num,Integer colorStr) {
            this.title = title;
            this.info = info;
            this.num = num;
            this.colorStr = colorStr;
        }

        public String getTitle() {
            return title;
        }

        public String getInfo() {
            return info;
        }

        public float getNum() {
            return num;
        }

        public Integer getColorStr() {
            return colorStr;
        }

        @Override
        public String toString() {
            return "MyBarChartData{" +
                    "title='" + title + '\'' +
                    ", info='" + info + '\'' +
                    ", num=" + num +
                    '}';
        }
    }


    /**
     * Fixed row height in pixels. 0 means the rows share the view's current height equally.
     */
    private float itemHeight =0;//设置指标项的高度 默认不设置 按照本身高度进行计算
    public MyBarChartView(Context context) {
        super(context);
        init(context,null, -1);
    }

    public MyBarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs, -1);
    }

    public MyBarChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs, defStyleAttr);
    }

    private void init(Context context,AttributeSet attrs, int defStyleAttr){
        initColor(context);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
    }

    /**
     * Default colors come from FlavorUtils; the color setters below override them.
     */
    private void initColor(Context context) {
        textNumColor= FlavorUtils.getColor(context,88);
        textInfoColor=FlavorUtils.getColor(context,101);
        stripeColor =FlavorUtils.getColor(context,18);
    }

    /**
     * Does nothing until a data list is set. initData must run before measureLayout, because
     * measureLayout sizes the view from the row height that initData computes.
     */
    public void create(){
        if(mBarChartDatas==null){
            return;
        }
        initData();
        measureLayout();
        initAnimation();
    }

    /**
     * When the view has no layout params yet, a new set is created. The width is always forced to
     * MATCH_PARENT.
     */
    private void measureLayout() {
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if(layoutParams==null){
            layoutParams=new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,(int)(itemHeight*mBarChartDatas.size()));
        }
        layoutParams.width=ViewGroup.LayoutParams.MATCH_PARENT;
        // The height is the computed mItemHeight times the item count.
        layoutParams.height = (int)(mItemHeight*mBarChartDatas.size());
        setLayoutParams(layoutParams);
    }

    public MyBarChartView setBarChartDatas(List<MyBarChartData> barChartDatas) {
        this.mBarChartDatas = barChartDatas;
        return this;
    }

    public MyBarChartView setTextNumColor(int textNumColor) {
        this.textNumColor = textNumColor;
        return  this;
    }

    public MyBarChartView setTextInfoColor(int textInfoColor) {
        this.textInfoColor = textInfoColor;
        return  this;
    }

    public MyBarChartView setStripeColor(int stripeColor) {
        this.stripeColor = stripeColor;
        return  this;
    }



    public MyBarChartView setTextScale(float textScale) {
        this.textScale = textScale;
        return  this;
    }

    public MyBarChartView setTextToStripeSpaceScale(float textToStripeSpaceScale) {
        this.textToStripeSpaceScale = textToStripeSpaceScale;
        return  this;
    }

    public MyBarChartView setStripeWidthScale(float stripeWidthScale) {
        this.stripeWidthScale = stripeWidthScale;
        return  this;
    }

    public MyBarChartView setAnimationMode(int animationMode) {
        this.animationMode = animationMode;
        return  this;
    }

    public MyBarChartView setAnimationTime(long animationTime) {
        this.animationTime = animationTime;
        return  this;
    }

    public MyBarChartView setItemHeight(float itemHeight) {
        this.itemHeight = itemHeight;
        return  this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        drawData(canvas);
    }

    private void drawData(Canvas canvas) {
        if(mBarChartDatas==null){
            return;
        }
        // Each row occupies the band from mItemHeight*i to mItemHeight*(i+1). Text baselines sit
        // one text height (descent minus ascent) below the band top, and the info string starts 5%
        // of the view width after the end of the title.
        for(int i=0;i<mBarChartDatas.size();++i){
            MyBarChartData data = mBarChartDatas.get(i);
            //绘制标题
            mTextPaint.setColor(textNumColor);
            canvas.drawText(data.getTitle(), 0,  mItemHeight*i +mTextPaint.descent()-mTextPaint.ascent(), mTextPaint);
            mTextPaint.setColor(textInfoColor);
            canvas.drawText(data.getInfo(), mTextPaint.measureText(data.getTitle()) + getWidth() * 0.05f,  mItemHeight*i +mTextPaint.descent()-mTextPaint.ascent(), mTextPaint);

            //绘制进度条
            mPaint.setColor(data.getColorStr()==null?stripeColor:data.getColorStr());
            // The bar starts one text size plus the gap below the band top and is stripeWidthSize
            // tall. Its length is the width times num/maxData times the animation progress. With
            // width 1000, num 45 and maxData 50, a finished bar is 900 px.
            float curStartY =  mItemHeight*i + textSize + textToStripeSpaceSize;
            float curEndY =    mItemHeight*i + textSize + textToStripeSpaceSize + stripeWidthSize;
            float endX =  getWidth()*( data.getNum()/ maxData)*mAnimatedValue;
            canvas.drawRect(0,curStartY,endX,curEndY,mPaint);
        }
    }

    /**
     * maxData is the largest value rounded up, then raised by 10% and rounded up again, which
     * leaves room at the end of the longest bar. Values 20 and 45 give 45, then ceil(49.5) = 50.
     */
    private void initData() {
        maxData =0;
        for(int i=0;i<mBarChartDatas.size();++i){
            maxData= (int) Math.ceil(Math.max(maxData,mBarChartDatas.get(i).num));
        }
        maxData= (int) Math.ceil(maxData*1.1);
        // Row height comes from itemHeight when set. Otherwise it is the view height split over
        // the rows, which is 0 if the view has not been laid out. Text takes 25% of the row, and
        // the bar and the text-to-bar gap take 14% each, all times their scales. A 200 px row
        // gives 50 px text, a 28 px bar and a 28 px gap.
        mItemHeight = itemHeight==0f?(mBarChartDatas.isEmpty()?0:getHeight()/mBarChartDatas.size()):itemHeight;
        textSize=(float) (mItemHeight*0.25*textScale);
        stripeWidthSize =(float) (mItemHeight *0.14*stripeWidthScale);
        textToStripeSpaceSize = (float)(mItemHeight *0.14*textToStripeSpaceScale);
        mTextPaint.setTextSize(textSize);
        mPaint.setColor(stripeColor);
        mPaint.setStrokeWidth(stripeWidthSize);
    }

    /**
     * Mode -1, the default, draws once at full length, because mAnimatedValue starts at 1. Any
     * other mode animates mAnimatedValue from 0 to 1 over animationTime ms and redraws on each
     * frame. Modes 1 to 8 pick an interpolator; other values fall back to accelerate-decelerate,
     * which modes 1 and 7 also use.
     */
    private void initAnimation() {
        if(animationMode==-1){
            invalidate();
            return;
        }
        ValueAnimator valueAnimator =ValueAnimator.ofFloat(0f,1f);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mAnimatedValue = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        //选择动画
        switch (animationMode){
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
                    break;
        }
        valueAnimator.setDuration(animationTime);
        valueAnimator.start();
    }


}
