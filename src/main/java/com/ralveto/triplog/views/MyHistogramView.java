/*
 * Draws a bar chart on Android: a baseline, a grey slot for each entry, a filled bar scaled
 * against a rounded axis maximum, the maximum and zero labels on the left, and a multi-line title
 * under each slot. Layout metrics are computed lazily in initData on the first draw, then cached
 * until new data or a size change resets mItemWidth to 0. create() redraws, or runs a grow-in
 * animation that drives mAnimatedValue. Touches select a slot; the other slots switch to the click
 * colors, and the index is reported through the callback.
 */
package com.ralveto.triplog.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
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

import com.ralveto.triplog.util.FlavorUtils;

import java.util.List;

public class MyHistogramView extends View {

  private Paint mPaint;
  private TextPaint mTextPaint;

  /**
   * 输入参数
   */
  private List<MyHistogramData> mHistogramDatas;
  /**
   * Layout multipliers read only inside initData, so a change takes effect only after the next
   * data set or size change forces a recompute.
   */
  private float textYScale = 1.5f;
  private float textXScale = 1f;
  private float textXIntervalScale = 1f;
  private float lineHeightScale = 1f;
  private float textYToHistogramScale = 1f;
  private float columnarHeightScale = 1f;

  private int textYColor;
  private int textXColor;
  private int backgroundColor;
  private int foregroundColor;
  private int clickBackgroundColor;
  private int clickForegroundColor;
  private int lineColor;
  private String unit;
  private MyHistogramDataCallBack mCallBack;

  /**
   * 中间变量
   */
  private float textYToHistogramSize = 0f;
  /**
   * Horizontal gap inside each slot, split evenly on both sides of the bar.
   */
  private float textXIntervalSize = 0f;
  private float lineHeightSize = 0f;
  private float mItemWidth;
  private int mMaxLine;
  /**
   * Axis top: the data maximum rounded up to the next multiple of 50; an int, so bar ratios divide
   * a float by it.
   */
  private int maxData = 0;
  private float columnarHeight = 0f;
  private float textXSize = 0f;
  private float textYSize = 0f;
  /**
   * The longest single title line by character count; used to centre every title at the same
   * offset in its slot.
   */
  private String mMaxTitle;


  /**
   * 动画
   */
  private int animationMode = -1;
  private long animationTime = 2000;
  /**
   * Stays 1.0 without an animation, so bars are drawn at full height.
   */
  private float mAnimatedValue = 1.0f;

  /**
   * 当前点击点
   */
  private int clickIndex = -1;

  /**
   * Gap in pixels between the y labels and the chart, multiplied by textYToHistogramScale.
   */
  private static final float TEXT_Y_TO_HISTOGRAM = 10f;
  /**
   * Baseline stroke width in pixels, multiplied by lineHeightScale.
   */
  private static final float LINE_HEIGHT = 10f;

  public MyHistogramView(Context context) {
    super(context);
    init(context, null, -1);
  }

  public MyHistogramView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs, -1);
  }

  public MyHistogramView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context, attrs, defStyle);
  }

  private void init(Context context, AttributeSet attrs, int defStyle) {
    // unit starts empty so the axis labels read "150 " rather than containing "null" from string
    // concatenation.
    unit = "";
    mMaxTitle = "";
    initColor(context);

    // Init the paints used to draw the histogram.
    mPaint = new Paint();
    mPaint.setStyle(Paint.Style.FILL);
    mPaint.setAntiAlias(true);
    mTextPaint = new TextPaint();
    mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
    mTextPaint.setAntiAlias(true);
  }

  /**
   * Defaults are read once during construction, so the color setters called afterwards override
   * them.
   */
  private void initColor(Context context) {
    this.textYColor = FlavorUtils.getColor(context, 101);
    this.textXColor = FlavorUtils.getColor(context, 101);
    this.backgroundColor = FlavorUtils.getColor(context, 42);
    this.foregroundColor = FlavorUtils.getColor(context, 44);
    this.clickBackgroundColor = FlavorUtils.getColor(context, 60);
    this.clickForegroundColor = FlavorUtils.getColor(context, 61);
    this.lineColor = FlavorUtils.getColor(context, 8);
  }

  /**
   * Like the other scale setters, this neither invalidates nor resets mItemWidth, so cached
   * metrics keep the old value until new data arrives or the size changes.
   */
  public MyHistogramView setTextYScale(float textYScale) {
    this.textYScale = textYScale;
    return this;
  }

  public MyHistogramView setTextXScale(float textXScale) {
    this.textXScale = textXScale;
    return this;
  }

  public MyHistogramView setTextXIntervalScale(float textXIntervalScale) {
    this.textXIntervalScale = textXIntervalScale;
    return this;
  }

  public MyHistogramView setLineHeightScale(float lineHeightScale) {
    this.lineHeightScale = lineHeightScale;
    return this;
  }

  public MyHistogramView setTextYToHistogramScale(float textYToHistogramScale) {
    this.textYToHistogramScale = textYToHistogramScale;
    return this;
  }

  public MyHistogramView setTextYColor(int textYColor) {
    this.textYColor = textYColor;
    return this;
  }

  public MyHistogramView setTextXColor(int textXColor) {
    this.textXColor = textXColor;
    return this;
  }

  public MyHistogramView setBlockBackgroundColor(int backgroundColor) {
    this.backgroundColor = backgroundColor;
    return this;
  }

  public MyHistogramView setBlockForegroundColor(int foregroundColor) {
    this.foregroundColor = foregroundColor;
    return this;
  }

  public MyHistogramView setLineColor(int lineColor) {
    this.lineColor = lineColor;
    return this;
  }

  public MyHistogramView setUnit(String unit) {
    this.unit = unit;
    return this;
  }

  public MyHistogramView setAnimationMode(int animationMode) {
    this.animationMode = animationMode;
    return this;
  }

  public MyHistogramView setAnimationTime(long animationTime) {
    this.animationTime = animationTime;
    return this;
  }

  public MyHistogramView setCallBack(MyHistogramDataCallBack callBack) {
    this.mCallBack = callBack;
    return this;
  }

  /**
   * Unlike the other setters this returns nothing, so it cannot end a builder chain.
   */
  public void setColumnarHeightScale(float columnarHeightScale) {
    this.columnarHeightScale = columnarHeightScale;
  }

  public MyHistogramView setHistogramDatas(List<MyHistogramData> data) {
    // A null list is ignored and the previous data stays on screen.
    if (data == null) {
      return this;
    }
    // Zero is the marker that makes initData recompute every metric on the next draw; the list is
    // kept by reference.
    this.mItemWidth = 0;
    this.mHistogramDatas = data;
    return this;
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    this.mItemWidth = 0;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Touches to the right of the view are rejected so nowClick cannot exceed the entry count.
    if (mHistogramDatas == null || event == null || event.getX() > getWidth()) {
      return false;
    }
    setParentTouch(event);
    int action = event.getActionMasked();
    float eventX = event.getX();
    // Taps on the y-label area are consumed without changing the selection.
    if (eventX <= textYToHistogramSize) {
      return true;
    }
    // Maps x to a 1-based slot, e.g. label width 100 and slot width 70: x 180 gives ceil(80/70) =
    // 2, so slot index 1.
    int nowClick = (int) Math.ceil((eventX - textYToHistogramSize) / mItemWidth);
    if (action == MotionEvent.ACTION_DOWN) {
      // Tapping the selected slot again clears the selection to -1.
      if (clickIndex == nowClick - 1) {
        clickIndex = -1;
      } else {
        clickIndex = nowClick - 1;
      }
    } else if (action == MotionEvent.ACTION_UP) {

    } else if (event.getHistorySize() > 0 &&
        Math.abs(event.getHistoricalX(0) - eventX) > 5) {
      // A drag of more than 5 px since the oldest batched sample moves the selection to the slot
      // under the finger.
      if (nowClick > 0) {
        clickIndex = nowClick - 1;
      }
    }
    // The callback also receives -1 when the selection has been cleared.
    if (mCallBack != null && clickIndex < mHistogramDatas.size()) {
      mCallBack.onClickIndex(clickIndex);
    }
    postInvalidate();
    return true;
  }

  private void setParentTouch(MotionEvent event) {
    // Mostly horizontal movement, where the x change exceeds the y change by over 20 px, stops the
    // parent from intercepting, so a scrolling container does not take the drag.
    if (event.getHistorySize() > 0 &&
        Math.abs(event.getHistoricalX(0) - event.getX()) >
            Math.abs(event.getHistoricalY(0) - event.getY()) + 20) {
      getParent().requestDisallowInterceptTouchEvent(true);
    }
  }

  /**
   * Call after the data and options are set; it starts the animation or just requests a redraw.
   */
  public void create() {
    initAnimation();
  }


  /**
   * 初始化data宽度
   */
  private void initData() {
    // Runs once per data set or size change, because setHistogramDatas and onSizeChanged reset
    // mItemWidth to 0. It needs a
    // laid-out size, since it reads getWidth and getHeight.
    if (mItemWidth != 0) {
      return;
    }
    // The local holds the raw data maximum; the field below holds the rounded axis top.
    float maxData = 0;
    this.maxData = 0;
    clickIndex = -1;
    mMaxLine = 0;
    int maxTitleSize = 0;
    for (int i = 0; i < mHistogramDatas.size(); i++) {
      MyHistogramData data = mHistogramDatas.get(i);
      maxData = Math.max(maxData, data.getNum());
      String[] titles = data.title.split("\\n");
      mMaxLine = Math.max(mMaxLine, titles.length);
      for (int j = 0; j < titles.length; j++) {
        if (maxTitleSize < titles[j].length()) {
          maxTitleSize = titles[j].length();
          mMaxTitle = titles[j];
        }
      }
    }
    // Always rounds strictly upward: 120 gives (2+1)*50 = 150, an exact 100 also gives 150, and
    // all zeros give 50.
    this.maxData = (int) (maxData / 50f) + 1;
    this.maxData *= 50;
    String datatitle = this.maxData + " " + unit;
    // 估算y轴文字尺寸 中间变量
    textYSize = getWidth() * 0.125f / datatitle.length() * textYScale;
    mTextPaint.setTextSize(textYSize);
    textYToHistogramSize = mTextPaint.measureText(datatitle) + textYToHistogramScale * TEXT_Y_TO_HISTOGRAM;
    // 估算每个数据块宽度 中间变量
    mItemWidth = (getWidth() - textYToHistogramSize) / mHistogramDatas.size();
    textXIntervalSize = 0.5f * mItemWidth * textXIntervalScale;
    // 计算底线高度  中间变量
    lineHeightSize = lineHeightScale * LINE_HEIGHT;

    // Bars use 76% of the height; the rest holds the baseline and the titles.
    columnarHeight = getHeight() * 0.76f * columnarHeightScale;
    // Title size fits both the slot width per character of the longest line and the leftover
    // height shared by the lines plus two: height 400 with two lines gives (400-10-304)/4 = 21.5.
    textXSize = Math.min(mItemWidth / maxTitleSize, (getHeight() - lineHeightSize - columnarHeight) / (mMaxLine + 2)) * textXScale;
  }

  private void initAnimation() {
    // -1 means no animation; mAnimatedValue keeps its current value.
    if (animationMode == -1) {
      invalidate();
      return;
    }
    ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
    valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        mAnimatedValue = (float) animation.getAnimatedValue();
        invalidate();
      }
    });

    // Modes 1, 7 and any unknown value all use AccelerateDecelerate; the overshoot and anticipate
    // curves push mAnimatedValue past 0..1, so bars briefly overshoot their final height.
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
        break;
    }
    valueAnimator.setDuration(animationTime);
    valueAnimator.start();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Drawing stops here, before initData, which divides by the list size.
    if (mHistogramDatas == null || mHistogramDatas.isEmpty()) {
      return;
    }
    // Canvas order matters: drawLine's translation also shifts the background slots, drawText
    // restores it for absolute text positions, and the foreground bars translate again.
    initData();
    canvas.save();
    drawLine(canvas);
    drawBackgroundColumnar(canvas);
    drawText(canvas);
    canvas.save();
    drawForegroundColumnar(canvas);
  }

  private void drawBackgroundColumnar(Canvas canvas) {
    mPaint.setColor(backgroundColor);
    for (int i = 0; i < mHistogramDatas.size(); i++) {

      if (clickIndex == -1 || clickIndex == i) {
        mPaint.setColor(backgroundColor);
      } else {
        mPaint.setColor(clickBackgroundColor);
      }
      RectF rectF = new RectF((i * mItemWidth) + textXIntervalSize / 2,
          0,
          ((i + 1) * mItemWidth) - textXIntervalSize / 2,
          columnarHeight
      );
      canvas.drawRect(rectF, mPaint);
    }
  }

  private void drawForegroundColumnar(Canvas canvas) {
    canvas.translate(textYToHistogramSize, 0);
    mPaint.setColor(foregroundColor);
    for (int i = 0; i < mHistogramDatas.size(); i++) {
      if (clickIndex == -1 || clickIndex == i) {
        mPaint.setColor(foregroundColor);
      } else {
        mPaint.setColor(clickForegroundColor);
      }
      // Float divided by the int axis top: 120 over 150 gives 0.8, so with height 304 the bar top
      // sits at 304*(1-0.8) = 60.8 once animated to 1.
      float rectHighScale = mHistogramDatas.get(i).getNum() / maxData;
      RectF rectF = new RectF((i * mItemWidth) + textXIntervalSize / 2,
          columnarHeight * (1 - rectHighScale * mAnimatedValue),
          ((i + 1) * mItemWidth) - textXIntervalSize / 2,
          columnarHeight
      );
      canvas.drawRect(rectF, mPaint);
    }
  }

  private void drawLine(Canvas canvas) {
    canvas.translate(textYToHistogramSize, 0);
    mPaint.setColor(lineColor);
    mPaint.setStrokeWidth(lineHeightSize);
    // Drawn just below the bars, centred on half the stroke so its top edge meets the slot
    // bottoms.
    canvas.drawLine(0, columnarHeight + (lineHeightSize / 2),
                    getWidth(), columnarHeight + (lineHeightSize / 2), mPaint);
  }

  private void drawText(Canvas canvas) {
    canvas.restore();
    String datatitle = this.maxData + " " + unit;
    String datatitle_0 = "0" + " " + unit;
    // MaxData
    mTextPaint.setTextSize(textYSize);
    mTextPaint.setColor(textYColor);
    // The max label's baseline is one text line height down, putting the text at the top of the
    // chart.
    canvas.drawText(datatitle, 0, mTextPaint.descent() - mTextPaint.ascent(), mTextPaint);
    // Zero
    canvas.drawText(datatitle_0, textYToHistogramSize - mTextPaint.measureText(datatitle_0) - textYToHistogramScale * TEXT_Y_TO_HISTOGRAM,
                    columnarHeight + lineHeightSize, mTextPaint);
    // 绘制数据块标题
    if (mHistogramDatas == null || mHistogramDatas.isEmpty()) {
      return;
    }
    mTextPaint.setTextSize(textXSize);
    mTextPaint.setColor(textXColor);
    // Leaves room for the tallest title plus one spare line at the bottom.
    float y = getHeight() - textXSize * (mMaxLine + 1);
    for (int i = 0; i < mHistogramDatas.size(); i++) {
      String title = mHistogramDatas.get(i).getTitle();
      // All titles share the offset computed from mMaxTitle, so shorter titles start where the
      // longest line would be centred.
      float left = textYToHistogramSize + i * mItemWidth + (mItemWidth - mTextPaint.measureText(mMaxTitle)) / 2;
      canvas.save();
      if (clickIndex == i) {
        // The selected title takes the bar color; it is reset after drawing.
        mTextPaint.setColor(foregroundColor);
      }
      canvas.translate(left, y);
      // StaticLayout wraps at the slot width and honours the "\n" breaks that initData counted.
      StaticLayout tempLayout = new StaticLayout(title, mTextPaint, (int) Math.floor(mItemWidth), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
      tempLayout.draw(canvas);
      canvas.restore();
      mTextPaint.setColor(textXColor);
    }
  }

  /**
   * One bar: the title may hold "\n" for multiple lines and must not be null, because initData
   * splits it.
   */
  public static class MyHistogramData {

    private String title;
    private float num;

    public MyHistogramData(String title, float num) {
      this.title = title;
      this.num = num;
    }

    public String getTitle() {
      return title;
    }

    public void setTitle(String title) {
      this.title = title;
    }

    public float getNum() {
      return num;
    }

    public void setNum(float num) {
      this.num = num;
    }

    @Override
    public String toString() {
      return "MyHistogramData{" +
          "title='" + title + '\'' +
          ", num=" + num +
          '}';
    }
  }

  /**
   * Receives the selected index, or -1 when the selection has been cleared.
   */
  public interface MyHistogramDataCallBack {

    void onClickIndex(int index);
  }
}
