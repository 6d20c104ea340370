/*
 * Draws a day schedule inside a ScrollView: horizontal hour lines with time labels, a vertical
 * axis, one rounded tag per adapter item, and a line marking the current time. onDraw runs in a
 * fixed order. drawTimeLine first computes mFirstHourLineYOffset, mTagStartXOffset and
 * mViewHeight, then the tag and now-line passes read those values, and requestLayout makes
 * onMeasure apply the new height. Each tag's on-screen rectangle is kept in mTagRectFS at its item
 * index, so taps and long presses can be mapped back to the adapter. setAdapter must be called
 * before the view is drawn or touched.
 */
package com.ralveto.triplog.views.scheduleView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ScrollView;

import com.ralveto.triplog.util.DateUtils;
import com.ralveto.triplog.util.FlavorUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ScheduleView extends ScrollView {

    private int lineColor;
    private float defaultLineHourSpacing = 400;
    private float lineHourSpacing;
    private float tagStrokeWidth = 3;
    private float lineWidth;
    private float timeTextSize;
    private int timeTextColor;
    private int nowTimeColor;
    private float nowTimeWidth;
    private float nowTimeDotsRadius;
    private float tagRoundSize;
    private float tagSpacing;
    private float tagTextSize;
    private int tagTextColor;
    private int tagTextStrikeThroughColor;
    private RectF tagPadding;
    private RectF tagMargin;
    private float tagLeftOffset;
    private int shadowColor;
    /**
     * Content width without horizontal padding. It is -1 until the first onLayout, and
     * drawTimeLine skips drawing while it is -1.
     */
    private int mViewSpecificWidth = -1;
    /**
     * Height computed during drawing. It stays -1 until the first timeline pass, and while it is
     * -1 onMeasure keeps the ScrollView's own measurement.
     */
    private float mViewHeight = -1;
    /**
     * X of the vertical axis, set by the timeline pass. Tags start at this x and the now-line dot
     * sits on it.
     */
    private float mTagStartXOffset;
    /**
     * Y of the line for the start hour. The tag passes translate the canvas by it, so a tag's y is
     * measured from that hour.
     */
    private float mFirstHourLineYOffset;
    private Paint mPaint;
    private Paint mTextPaint;
    private int mWidthMeasureSpec;
    private int mHeightMeasureSpec;
    Context mContext;
    /**
     * Scratch rectangle reused for every tag. drawTagsShadow and drawTagsText read it, so it must
     * hold the current tag's bounds before they are called.
     */
    private RectF mTagRectF;
    /**
     * One hit rectangle per adapter item, at the same index. They are filled while drawing, in the
     * same coordinates as the canvas before translation.
     */
    private List<RectF> mTagRectFS;
    private ScheduleAdapter mAdapter;
    /**
     * Set when a second pointer goes down. Cleared only by the next ACTION_DOWN, so it stays set
     * for the rest of that gesture.
     */
    private boolean isTowPointer = false;

    {
        // Defaults in pixels. lineHourSpacing here is replaced at once by
        // initDefaultLineHourSpacing in init.
        lineWidth = 1f;
        lineHourSpacing = 400f;
        timeTextSize = 100;
        nowTimeWidth = 5;
        nowTimeDotsRadius = 10;
        tagRoundSize = 20;
        tagSpacing = 5;
        tagTextSize = 20;
        tagPadding = new RectF(20, 5, 20, 5);
        tagMargin = new RectF(0, 0, 5, 0);
        tagLeftOffset = 35;
    }

    public ScheduleView(Context context) {
        super(context);
        init(context, null, -1);
    }

    public ScheduleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, -1);
    }

    public ScheduleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    /**
     * Colors are loaded first, then the gesture detectors and paints. The hour spacing is derived
     * last because it needs mTextPaint to measure the tag font.
     */
    private void init(final Context context, AttributeSet attrs, int defStyleAttr) {
        this.mContext = context;
        initColor(context);
        mGestureDetector = new GestureDetector(context, onGestureListener);
        mScaleGestureDetector = new ScaleGestureDetector(context, onScaleGestureListener);
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);

        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);

        mTagRectF = new RectF();

        initDefaultLineHourSpacing();
    }

    private void initColor(Context context) {
        // Colors are looked up through FlavorUtils by numeric key; the setters below can replace
        // them after construction.
        this.lineColor = FlavorUtils.getColor(context, 10);
        this.timeTextColor = FlavorUtils.getColor(context, 101);
        this.nowTimeColor = FlavorUtils.getColor(context, 73);
        this.tagTextColor = FlavorUtils.getColor(context, 103);
        this.tagTextStrikeThroughColor = FlavorUtils.getColor(context, 97);
        this.shadowColor = FlavorUtils.getColor(context, 8);
    }

    private void initDefaultLineHourSpacing() {
        mTextPaint.setTextSize(tagTextSize);
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        // Height of one tag text line, from the top of the font to its bottom.
        float h = fontMetrics.bottom - fontMetrics.top;
        // One hour gets room for four tag text lines, each with its vertical padding, margins and
        // two spacings. Example: a font line height of 24 with the defaults gives (24 + 5 + 5 + 0
        // + 0 + 10) * 4 = 176 px per hour. Any value set earlier through setLineHourSpacing is
        // overwritten here.
        defaultLineHourSpacing = lineHourSpacing = (h + tagPadding.top + tagPadding.bottom + tagMargin.top + tagMargin.bottom + tagSpacing * 2) * 4;
    }

    /**
     * Stores the adapter and sizes the hit-rectangle list to its item count. It does not redraw.
     */
    public <T extends ScheduleAdapter.IScheduleData> void setAdapter(ScheduleAdapter<T> adapter) {
        this.mAdapter = adapter;
        initAdapter();
    }

    /**
     * Reuses the list and refills it with one empty RectF per item. Drawing calls get(i) for every
     * item index, so the list must be rebuilt whenever the item count changes.
     */
    private void initAdapter() {
        if (this.mTagRectFS == null) {
            this.mTagRectFS = new ArrayList<>();
        }
        this.mTagRectFS.clear();
        for (int i = 0; i < mAdapter.getDataSize(); i++) {
            this.mTagRectFS.add(new RectF());
        }
    }

    /**
     * Call after the adapter's data changes: it resizes the hit rectangles to the new count and
     * schedules a redraw.
     */
    public void refreshData() {
        initAdapter();
        invalidate();
    }

    //--------------------touch event-----------------------------------
    private GestureDetector mGestureDetector;
    private ScaleGestureDetector mScaleGestureDetector;

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The scale detector sees every event, including ones later turned into a cancel.
        mScaleGestureDetector.onTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            isTowPointer = false;
        } else if (ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            //双指操作，多指操作不进入计算
            if (ev.getPointerCount() == 2) {
                // setAction rewrites this event itself into a cancel. The gesture detector then
                // drops any pending tap or long press started by the first finger.
                ev.setAction(MotionEvent.ACTION_CANCEL);
                mGestureDetector.onTouchEvent(ev);
                isTowPointer = true;
            }
        }
        // While two fingers are down, the parent may not intercept the gesture; otherwise
        // interception is allowed again.
        getParent().requestDisallowInterceptTouchEvent(isTowPointer);
        if (!isTowPointer) {
            mGestureDetector.onTouchEvent(ev);
        }
        // The event is always consumed, and ScrollView's own onTouchEvent is never called from
        // here.
        return true;
    }

    private final ScaleGestureDetector.OnScaleGestureListener onScaleGestureListener = new ScaleGestureDetector.OnScaleGestureListener() {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Returning false leaves the scale factor unapplied, and nothing here changes
            // lineHourSpacing.
            return false;
        }

        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            return true;
        }

        @Override
        public void onScaleEnd(ScaleGestureDetector detector) {

        }
    };


    private final GestureDetector.OnGestureListener onGestureListener = new GestureDetector.OnGestureListener() {
        @Override
        public boolean onDown(MotionEvent motionEvent) {
            return false;
        }

        @Override
        public void onShowPress(MotionEvent motionEvent) {

        }

        @Override
        public boolean onSingleTapUp(MotionEvent motionEvent) {
            // Every tag whose rectangle contains the tap is reported, so where tags overlap, each
            // of them gets onClickTag.
            for (int i = 0; i < mTagRectFS.size(); i++) {
                if (mTagRectFS.get(i).contains(motionEvent.getX(), motionEvent.getY())) {
                    mAdapter.onClickTag(i);
                }
            }
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            return true;
        }

        @Override
        public void onLongPress(MotionEvent motionEvent) {
            // Same hit test as a tap, but it reports through onLongPressTag.
            for (int i = 0; i < mTagRectFS.size(); i++) {
                if (mTagRectFS.get(i).contains(motionEvent.getX(), motionEvent.getY())) {
                    mAdapter.onLongPressTag(i);
                }
            }
        }

        @Override
        public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float v, float v1) {
            return true;
        }
    };
    //--------------------------------------------------------------------------------------

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Uses the final width after layout; drawTimeLine depends on this value.
        mViewSpecificWidth = getWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        this.mWidthMeasureSpec = widthMeasureSpec;
        this.mHeightMeasureSpec = heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Before the first timeline pass there is no computed height, so the normal measurement
        // stands.
        if (mViewHeight == -1) return;
        // Width stays at the current laid-out width, and height becomes the content height
        // computed in onDraw.
        setMeasuredDimension(getWidth(), (int) mViewHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no items nothing is drawn, and mViewHeight keeps its last value.
        if (mAdapter.getDataSize() <= 0) return;
        // Must run first, because it sets the offsets that the tag and now-line passes read.
        drawTimeLine(canvas);
        drawTags(canvas);
        drawNowTimeLine(canvas);
        // Asks for a new measure so that onMeasure can apply the mViewHeight computed during this
        // draw.
        requestLayout();
    }

    private void drawTags(Canvas canvas) {
        // Only the two known modes draw tags; any other mode draws none.
        if (mAdapter.getMode() == ScheduleAdapter.ScheduleMode.Expansion) {
            drawTagsExpansion(canvas);
        } else if (mAdapter.getMode() == ScheduleAdapter.ScheduleMode.Overlapping) {
            drawTagsOverlapping(canvas);
        }
    }

    private void drawTagsOverlapping(Canvas canvas) {
        canvas.save();
        // From here on, y = 0 is the start-hour line.
        canvas.translate(0, mFirstHourLineYOffset);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mAdapter.getStartTime());
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // The start time truncated to its hour is the y origin. Example: a start of 9:40 gives
        // 9:00.
        long startHourMillis = calendar.getTime().getTime();

        for (int i = 0; i < mAdapter.getDataSize(); i++) {
            ScheduleAdapter.IScheduleData data = mAdapter.getData(i);

            float left, right;
            int level = mAdapter.getTimeCoincideMaxLevel(data);
            // Level 1 gives the tag the full width from the axis to the right padding.
            if (level == 1) {
                left = mTagStartXOffset + tagMargin.left;
                right = getWidth() - getPaddingRight() - tagMargin.right;
            } else {
                ScheduleAdapter.TagRectData rectData = data.getTagRectData();
                // rectData.x divides the width into equal columns, y is the 1-based first column
                // and z is the column span. Example: 600 px free and x = 3 gives 200 px per
                // column, so y = 2 and z = 1 spans from 200 to 400 past the axis, less the right
                // margin.
                float scale = (getWidth() - getPaddingRight() - mTagStartXOffset) / (float) rectData.x;
                left = mTagStartXOffset + tagMargin.left + (rectData.y - 1) * scale;
                right = rectData.z * scale + left - tagMargin.right;
            }

            mTagRectF.left = left;
            mTagRectF.right = right;

            // Hours from the start hour times the hour spacing. Example: start hour 9:00, item at
            // 10:30 and 176 px per hour gives 1.5 * 176 = 264.
            float startHourPosition = (data.getStartTime().getTime() - startHourMillis) / 1000f / 60 / 60 * lineHourSpacing;

            mTagRectF.top = startHourPosition + tagMargin.top;

            // Duration in hours times the hour spacing. Example: 30 minutes at 176 px per hour
            // gives 88 px.
            float tagRectHeight = (data.getDurationSecond()) / 60f / 60 * lineHourSpacing;
            //进行中的标签至少保证一行文本的高度
            if (data.isRunning()) {
                // Measured with the bold tag font, the same one drawTagsText uses for the title.
                // The minimum includes two tagSpacings, which offsets the spacing subtracted from
                // the bottom below.
                mTextPaint.setTextSize(tagTextSize);
                mTextPaint.setFakeBoldText(true);//设置加粗
                Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
                tagRectHeight = Math.max(tagRectHeight, fontMetrics.bottom - fontMetrics.top + tagSpacing * 2 + tagPadding.top + tagPadding.bottom + tagMargin.bottom);
            }
            // Subtracting the spacing and bottom margin leaves a gap before the next hour's tag.
            mTagRectF.bottom = startHourPosition + tagRectHeight - tagSpacing - tagMargin.bottom;

            mPaint.setStrokeWidth(ScheduleView.this.tagStrokeWidth);

            // Fill is drawn before stroke so the outline stays visible. A null color skips that
            // layer.
            if (data.getBgColor(mContext) != null) {
                mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                mPaint.setColor(data.getBgColor(mContext));
                canvas.drawRoundRect(mTagRectF, ScheduleView.this.tagRoundSize, ScheduleView.this.tagRoundSize, mPaint);
            }
            if (data.getStrokeColor(mContext) != null) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(data.getStrokeColor(mContext));
                canvas.drawRoundRect(mTagRectF, ScheduleView.this.tagRoundSize, ScheduleView.this.tagRoundSize, mPaint);
            }
            RectF rectF = mTagRectFS.get(i);
            rectF.left = mTagRectF.left;
            rectF.right = mTagRectF.right;
            // Adds back the canvas translation so the hit rectangle matches touch coordinates of
            // the untranslated canvas.
            rectF.top = mTagRectF.top + mFirstHourLineYOffset;
            rectF.bottom = mTagRectF.bottom + mFirstHourLineYOffset;

            // Stripes go over the fill and under the text.
            if (data.isShadow()) {
                drawTagsShadow(data, canvas);
            }
            drawTagsText(data, canvas, true, true, true);
        }
        canvas.restore();
    }

    private void drawTagsExpansion(Canvas canvas) {
        canvas.save();
        canvas.translate(0, mFirstHourLineYOffset);

        // Running y of the current tag in untranslated coordinates. It starts at the same offset
        // the canvas is translated by and advances with each tag's height.
        float startHourPosition = mFirstHourLineYOffset;
        for (int i = 0; i < mAdapter.getDataSize(); i++) {
            ScheduleAdapter.IScheduleData data = mAdapter.getData(i);
            // Only durations matter in this mode: tags are stacked one under another in adapter
            // order, whatever their start times.
            float tagRectHeight = (data.getDurationSecond()) / 60f / 60 * lineHourSpacing;

            mTagRectF.top = tagMargin.top;
            mTagRectF.left = mTagStartXOffset + tagMargin.left;
            // The right edge uses the padded content width.
            mTagRectF.right = mViewSpecificWidth - tagMargin.right;

            //进行中的标签至少保证一行文本的高度
            if (data.isRunning()) {
                mTextPaint.setTextSize(tagTextSize);
                mTextPaint.setFakeBoldText(true);//设置加粗
                Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
                // Unlike the overlapping mode, this minimum counts tagSpacing only once.
                tagRectHeight = Math.max(tagRectHeight, fontMetrics.bottom - fontMetrics.top + tagSpacing + tagPadding.top + tagPadding.bottom + tagMargin.bottom);
            }
            // Heights are relative to the current translation, which the translate below moves
            // down by a full tag height after each tag.
            mTagRectF.bottom = tagRectHeight - tagSpacing - tagMargin.bottom;

            mPaint.setStrokeWidth(ScheduleView.this.tagStrokeWidth);

            if (data.getBgColor(mContext) != null) {
                mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                mPaint.setColor(data.getBgColor(mContext));
                canvas.drawRoundRect(mTagRectF, ScheduleView.this.tagRoundSize, ScheduleView.this.tagRoundSize, mPaint);
            }

            if (data.getStrokeColor(mContext) != null) {
                mPaint.setStyle(Paint.Style.STROKE);
                mPaint.setColor(data.getStrokeColor(mContext));
                canvas.drawRoundRect(mTagRectF, ScheduleView.this.tagRoundSize, ScheduleView.this.tagRoundSize, mPaint);
            }

            if (data.isShadow()) {
                drawTagsShadow(data, canvas);
            }
            drawTagsText(data, canvas, true, true, true);
            // Moves the origin to the next tag's top. The unrounded height is used, so the spacing
            // and margin become a gap between tags.
            canvas.translate(0, tagRectHeight);

            RectF rectF = mTagRectFS.get(i);
            rectF.left = mTagRectF.left;
            rectF.right = mTagRectF.right;
            rectF.top = mTagRectF.top + startHourPosition;
            rectF.bottom = mTagRectF.bottom + startHourPosition;

            startHourPosition += tagRectHeight;
        }
        canvas.restore();
    }

    /**
     * 绘制阴影，实际上就是多条带颜色的斜线
     */
    private void drawTagsShadow(ScheduleAdapter.IScheduleData data, Canvas canvas) {
        // setFlags below replaces all paint flags with anti-aliasing only, and the stroke width
        // set here stays until the next tag sets its own.
        mPaint.setColor(shadowColor);
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(3f);
        float sub = 20;
        // Each stripe runs at 45 degrees from (start, top) to (start + height, top + height),
        // clipped by hand to the tag's left and right edges. The first stripe starts about a tag
        // height left of the rectangle, so stripes enter from its left edge.
        float start = mTagRectF.left - mTagRectF.height() + sub + tagStrokeWidth * 3;
        // Number of stripe positions needed to sweep across width plus height in 20 px steps.
        // Example: a tag 200 wide and 60 tall at left 0 has start = -31 and num = 13. The loop
        // from 1 draws 12 stripes, the first from (0, 31) to (29, 60) relative to top.
        float num = (mTagRectF.width() + mTagRectF.height()) / 20f;
        for (int i = 1; i < num; i++) {
            canvas.drawLine(Math.max(start, mTagRectF.left), mTagRectF.top + Math.max(mTagRectF.left - start, 0),
                    Math.min(start + mTagRectF.height(), mTagRectF.right), mTagRectF.top + Math.min(mTagRectF.right - start, mTagRectF.height()),
                    mPaint);
            start += sub;
        }
    }

    private void drawTagsText(ScheduleAdapter.IScheduleData data, Canvas canvas, boolean hasTitle, boolean hasSubtitle, boolean hasRightText) {
        // Strike-through and its color apply to every text part of the tag.
        mTextPaint.setStrikeThruText(data.isTextStrikeThrough());
        mTextPaint.setColor(data.isTextStrikeThrough() ? tagTextStrikeThroughColor : tagTextColor);
        mTextPaint.setTextSize(tagTextSize);
        // A part is drawn only if its flag is set and its text is non-empty.
        hasTitle = hasTitle && !TextUtils.isEmpty(data.getTitle());
        hasSubtitle = hasSubtitle && !TextUtils.isEmpty(data.getSubtitle());
        hasRightText = hasRightText && !TextUtils.isEmpty(data.getRightText());
        mTextPaint.setFakeBoldText(true);//设置加粗
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        //最多能显示多少行
        int lineNumber = (int) Math.floor(((mTagRectF.bottom - mTagRectF.top) - tagPadding.top - tagPadding.bottom) / (fontMetrics.bottom - fontMetrics.top));
        // Too short for even one line: no title, subtitle, right text or messages are drawn.
        if (lineNumber < 1) return;
        float titleWidth = 0;
        float subtitleWidth = 0;
        if (hasTitle) {
            mTextPaint.setFakeBoldText(true);//设置加粗
            float maxWidth = mTagRectF.width() - tagPadding.left - tagPadding.right;
            CharSequence showText = getValidText(mTextPaint, data.getTitle(), maxWidth);
            Paint.FontMetrics fontMetrics1 = mTextPaint.getFontMetrics();
            float left = mTagRectF.left + tagPadding.left;
            // The ascent is negative, so this baseline puts the top of the text exactly at the top
            // padding.
            float bottom = mTagRectF.top + tagPadding.top - fontMetrics1.ascent;
            titleWidth = mTextPaint.measureText(showText.toString());
            canvas.drawText(showText, 0, showText.length(), left, bottom, mTextPaint);
        }

        if (hasSubtitle) {
            mTextPaint.setFakeBoldText(false);
            // The subtitle shares the first line and gets only the width the title leaves over.
            float maxWidth = mTagRectF.width() - tagPadding.left - tagPadding.right - titleWidth;
            CharSequence showText = getValidText(mTextPaint, data.getSubtitle(), maxWidth);
            if (!TextUtils.isEmpty(showText)) {
                Paint.FontMetrics fontMetrics1 = mTextPaint.getFontMetrics();
                // Placed 5 px right of the title; that gap is not subtracted from maxWidth.
                float left = mTagRectF.left + tagPadding.left + titleWidth + 5;
                float bottom = mTagRectF.top + tagPadding.top - fontMetrics1.ascent;
                subtitleWidth = mTextPaint.measureText(showText.toString());
                canvas.drawText(showText, 0, showText.length(), left, bottom, mTextPaint);
            }
        }

        if (hasRightText) {
            mTextPaint.setFakeBoldText(false);
            // The right text gets what remains after the title and subtitle widths.
            float maxWidth = mTagRectF.width() - tagPadding.left - tagPadding.right - titleWidth - subtitleWidth;
            CharSequence showText = getValidText(mTextPaint, data.getRightText(), maxWidth);
            if (!TextUtils.isEmpty(showText)) {
                Paint.FontMetrics fontMetrics1 = mTextPaint.getFontMetrics();
                float rightTextWidth = mTextPaint.measureText(showText.toString());
                // Right-aligned against the right padding.
                float left = mTagRectF.right - tagPadding.right - rightTextWidth;
                float bottom = mTagRectF.top + tagPadding.top - fontMetrics1.ascent;
                canvas.drawText(showText, 0, showText.length(), left, bottom, mTextPaint);
            }
        }

        mTextPaint.setFakeBoldText(true);//设置加粗
        Paint.FontMetrics fontMetrics1 = mTextPaint.getFontMetrics();
        float lineHeight = (fontMetrics1.bottom - fontMetrics1.top);
        List<CharSequence> messages = data.getMessage();

        int lineIndex = 0;
        // If any first-line part was drawn, messages start on the second line.
        if (hasTitle || hasSubtitle || hasRightText) lineIndex++;
        // Messages fill the remaining lines, extra ones are dropped, and a result of zero or less
        // draws none. getMessage must not return null.
        int lineCount = Math.min(lineNumber - lineIndex, messages.size());
        for (int i = 0; i < lineCount; i++) {
            mTextPaint.setFakeBoldText(false);
            float maxWidth = mTagRectF.width() - tagPadding.left - tagPadding.right;
            CharSequence showText = getValidText(mTextPaint, messages.get(i), maxWidth);
            // Each message's baseline is one line height lower than the previous one.
            float bottom = mTagRectF.top + tagPadding.top - fontMetrics1.ascent + lineHeight * lineIndex;
            float left = mTagRectF.left + tagPadding.left;
            canvas.drawText(showText, 0, showText.length(), left, bottom, mTextPaint);
            lineIndex++;
        }
    }

    /**
     * 文字限制处理，当显示大小不够时，截断文字并显示...或者只显示截断后的字符
     */
    private CharSequence getValidText(Paint textPaint, CharSequence text, float maxWidth) {
        // Mode 1 means the shortened text ends with an ellipsis.
        return getValidText(textPaint, text, maxWidth, 1);
    }

    /**
     * The text must not be null. If it fits within maxWidth it is returned unchanged.
     */
    private CharSequence getValidText(Paint textPaint, CharSequence text, float maxWidth, int mode) {
        CharSequence showText = text;
        if (textPaint.measureText(text.toString()) > maxWidth) {
            // Reserves room for the ellipsis before searching for a prefix that fits.
            if (mode == 1) maxWidth -= textPaint.measureText("...");
            // Drops one trailing character at a time until the prefix fits. Example: "Meeting"
            // that is too wide tries "Meetin", then "Meeti", and so on, and returns for example
            // "Meeti...". With maxWidth of zero or more the empty prefix always fits, giving
            // "...". With a negative maxWidth the loop ends without a match and the result is the
            // empty prefix.
            for (int i = text.length() - 1; i > -1; i--) {
                showText = text.subSequence(0, i);
                if (textPaint.measureText(showText.toString()) <= maxWidth) {
                    showText = mode == 1 ? showText + "..." : showText;
                    break;
                }
            }
        }
        return showText;
    }

    private void drawTimeLine(Canvas canvas) {
        // Before the first layout the width is unknown, so no lines are drawn and the offsets keep
        // their previous values.
        if (mViewSpecificWidth == -1) return;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(ScheduleView.this.lineWidth);
        mPaint.setColor(ScheduleView.this.lineColor);
        if (mAdapter.getMode() == ScheduleAdapter.ScheduleMode.Expansion) {
            drawLineExpansion(canvas);
        } else if (mAdapter.getMode() == ScheduleAdapter.ScheduleMode.Overlapping) {
            drawLineAndTimeOverlapping(canvas);
        }
    }

    /**
     * 当前时间指示条，展开模式下不进行绘制
     */
    private void drawNowTimeLine(Canvas canvas) {
        // The indicator is drawn only when it is not expansion mode.
        if (mAdapter.getMode() == ScheduleAdapter.ScheduleMode.Expansion) return;

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mAdapter.getStartTime());
        int day1 = calendar.get(Calendar.DAY_OF_YEAR);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long startHourMillis = calendar.getTime().getTime();

        calendar.setTime(new Date());
        int day2 = calendar.get(Calendar.DAY_OF_YEAR);
        // Only drawn when the schedule's start date has today's day of year.
        if (day1 != day2) return;
        //向上取整
        int length1 = (int) Math.ceil(nowTimeDotsRadius / (float) lineHourSpacing * 60);
        // Hidden once now is more than an hour plus the dot's span in minutes past the end time.
        if (System.currentTimeMillis() > mAdapter.getEndTime().getTime() + (length1 + 60) * 60 * 1000)
            return;

        float startHourPosition = 0;
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(nowTimeColor);
        mPaint.setStrokeWidth(nowTimeWidth);
        // No canvas translation is active here, so the first hour offset is added directly.
        startHourPosition = (System.currentTimeMillis() - startHourMillis) / 1000f / 60 / 60 * lineHourSpacing + mFirstHourLineYOffset;
        // The line runs from the axis to the right content edge, with a dot of nowTimeDotsRadius
        // on the axis.
        canvas.drawLine(mTagStartXOffset, startHourPosition, this.mViewSpecificWidth, startHourPosition, mPaint);
        canvas.drawCircle(mTagStartXOffset, startHourPosition, nowTimeDotsRadius, mPaint);
    }

    private void drawLineAndTimeOverlapping(Canvas canvas) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(mAdapter.getStartTime());
        int startHour = calendar.get(Calendar.HOUR_OF_DAY);
        int startMinute = calendar.get(Calendar.MINUTE);
        calendar.setTime(mAdapter.getEndTime());
        int endHour = calendar.get(Calendar.HOUR_OF_DAY);
        int endMinute = calendar.get(Calendar.MINUTE);
        // From here the calendar holds midnight of the end date and serves as the base for every
        // hour label.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        mTextPaint.setTextSize(timeTextSize);
        mTextPaint.setColor(timeTextColor);
        mTextPaint.setStrikeThruText(false);
        Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
        float startHourPosition = 0;
        float maxTimeWidth = 0;
        float emptyWidth = 0;

        calendar.set(Calendar.HOUR_OF_DAY, 12);
        // The width of the 12:00 label is used as the width of the label column; all labels are
        // right-aligned to it.
        maxTimeWidth = mTextPaint.measureText(DateUtils.getTimeLineString(calendar.getTime()));
        emptyWidth = mTextPaint.measureText(" ");
        float startX = 0;
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        //起始分钟超过45时，从下一个整点开始画线
        if (startMinute > 45) {
            startHourPosition = getPaddingTop() + lineHourSpacing / 2;
            startHour = startHour + 1;
            mFirstHourLineYOffset = startHourPosition - lineHourSpacing;
        } else {
            startHourPosition = getPaddingTop() + (fontMetrics.bottom - fontMetrics.top) * 0.6f;
            mFirstHourLineYOffset = startHourPosition;
        }

        // Lines from the start hour through the end hour, plus one more if the end is more than 15
        // minutes past it. An end hour of 0 counts as 24. Example: 9:10 to 17:30 gives 18 - 9 + 1
        // = 10 lines, 9:00 through 18:00. Example: 22:00 to 0:00 gives 3 lines.
        int size = Math.abs((endHour == 0 ? 24 + 1 : endHour + 1) - startHour + (endMinute > 15 ? 1 : 0));
        for (int i = 0; i < size; i++) {
            float startY = (lineHourSpacing) * i + startHourPosition;
            // Each hour line starts one space right of the label column.
            canvas.drawLine(maxTimeWidth + emptyWidth + getPaddingLeft(), startY, mViewSpecificWidth, startY, mPaint);
            //临时加上小时数取时间文字，再减回去
            calendar.add(Calendar.HOUR_OF_DAY, startHour + i);
            String time = DateUtils.getTimeLineString(calendar.getTime());
            calendar.add(Calendar.HOUR_OF_DAY, -(startHour + i));
            // Shifts the baseline so the text between ascent and descent is centered on the line.
            startY = startY - fontMetrics.descent + (fontMetrics.descent - fontMetrics.ascent) / 2;
            startX = maxTimeWidth - mTextPaint.measureText(time) + getPaddingLeft();
            canvas.drawText(time, startX, startY, mTextPaint);
        }
        // Space below the last line: half an hour's spacing when the end is 15 minutes or less
        // past the hour, otherwise a full spacing less 0.6 of a label height.
        float endHourDeltaY = endMinute <= 15 ? lineHourSpacing * 0.5f : lineHourSpacing - (fontMetrics.bottom - fontMetrics.top) * 0.6f;
        // Content height, which onMeasure applies after the requestLayout in onDraw.
        mViewHeight = startHourPosition + size * lineHourSpacing - endHourDeltaY + getPaddingBottom();

        startX = maxTimeWidth + getPaddingLeft();
        mTagStartXOffset = startX + tagLeftOffset;
        canvas.drawLine(mTagStartXOffset, getPaddingTop(), mTagStartXOffset, mViewHeight - getPaddingBottom(), mPaint);
    }

    private void drawLineExpansion(Canvas canvas) {
        mFirstHourLineYOffset = lineHourSpacing / 2 + getPaddingTop();
        // Total duration in hours plus half an hour, in pixels, less the top padding. Example: 3
        // hours at 176 px per hour with no padding gives 3.5 * 176 = 616.
        mViewHeight = (0.5f + mAdapter.getAllTimeSecond() / 60f / 60) * lineHourSpacing - getPaddingTop();
        // Example: 616 / 176 = 3.5 lines, rounded up to 4.
        int count = (int) Math.ceil(mViewHeight / lineHourSpacing);
        for (int i = 0; i < count; i++) {
            float startY = mFirstHourLineYOffset + (lineHourSpacing) * i;
            canvas.drawLine(getPaddingLeft(), startY, mViewSpecificWidth, startY, mPaint);
        }
        // Final height adds the first line offset and the bottom padding to the span computed
        // above.
        mViewHeight = mFirstHourLineYOffset + mViewHeight + getPaddingBottom();
        float startX = getPaddingLeft();
        // Expansion mode has no labels, so the axis sits tagLeftOffset right of the left padding.
        mTagStartXOffset = startX + tagLeftOffset;
        canvas.drawLine(mTagStartXOffset, getPaddingTop(), mTagStartXOffset, mViewHeight - getPaddingBottom(), mPaint);
    }

    /**
     * Setters return the view for chaining. None of them redraws, so changes show on the next
     * draw.
     */
    public ScheduleView setLineWidth(float lineWidth) {
        this.lineWidth = lineWidth;
        return this;
    }

    public ScheduleView setLineColor(int lineColor) {
        this.lineColor = lineColor;
        return this;
    }

    /**
     * Later calls to setTagSpacing, setTagTextSize, setTagPadding or setTagMargin recompute the
     * spacing and replace this value, so this one should come after them.
     */
    public ScheduleView setLineHourSpacing(float defaultLineHourSpacing) {
        this.defaultLineHourSpacing = defaultLineHourSpacing;
        this.lineHourSpacing = defaultLineHourSpacing;
        return this;
    }

    public ScheduleView setTimeTextSize(float timeTextSize) {
        this.timeTextSize = timeTextSize;
        return this;
    }

    public ScheduleView setTimeTextColor(int timeTextColor) {
        this.timeTextColor = timeTextColor;
        return this;
    }

    public ScheduleView setNowTimeColor(int nowTimeColor) {
        this.nowTimeColor = nowTimeColor;
        return this;
    }

    public ScheduleView setNowTimeWidth(float nowTimeWidth) {
        this.nowTimeWidth = nowTimeWidth;
        return this;
    }

    public ScheduleView setNowTimeDotsRadius(float nowTimeDotsRadius) {
        this.nowTimeDotsRadius = nowTimeDotsRadius;
        return this;
    }

    public ScheduleView setTagRoundSize(float tagRoundSize) {
        this.tagRoundSize = tagRoundSize;
        return this;
    }

    public ScheduleView setTagSpacing(float tagSpacing) {
        this.tagSpacing = tagSpacing;
        initDefaultLineHourSpacing();
        return this;
    }

    public ScheduleView setTagTextSize(float tagTextSize) {
        this.tagTextSize = tagTextSize;
        initDefaultLineHourSpacing();
        return this;
    }

    public ScheduleView setTagTextColor(int tagTextColor) {
        this.tagTextColor = tagTextColor;
        return this;
    }

    /**
     * The given RectF object is kept, so later changes to it affect the layout. It must not be
     * null.
     */
    public ScheduleView setTagPadding(RectF tagPadding) {
        this.tagPadding = tagPadding;
        initDefaultLineHourSpacing();
        return this;
    }

    public ScheduleView setTagMargin(RectF tagMargin) {
        this.tagMargin = tagMargin;
        initDefaultLineHourSpacing();
        return this;
    }

    public ScheduleView setTagLeftOffset(float tagLeftOffset) {
        this.tagLeftOffset = tagLeftOffset;
        return this;
    }
}
