// Stand-in for com.haibin.calendarview's BaseView: the paints, cell size and drawing hooks
// shared by the month grid and the year view's small months.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

public abstract class BaseView extends View {

    protected CalendarViewDelegate mDelegate;
    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;

    protected Paint mCurMonthTextPaint = textPaint(Color.BLACK);
    protected Paint mOtherMonthTextPaint = textPaint(Color.LTGRAY);
    protected Paint mSchemeTextPaint = textPaint(Color.BLACK);
    protected Paint mSelectTextPaint = textPaint(Color.WHITE);
    protected Paint mCurDayTextPaint = textPaint(Color.RED);
    protected Paint mSelectedPaint = fillPaint(0xFF2196F3);
    protected Paint mSchemePaint = fillPaint(0xFFFF9800);
    protected Paint mCurDayPaint = fillPaint(0x33F44336);

    /** The grid drawn and clicked; set by the calendar. */
    List<Calendar> mItems;
    int mYear;
    int mMonth;
    /** The calendar the clicks go to. */
    CalendarView mCalendarView;

    public BaseView(Context context) {
        super(context);
        float size = CalendarUtil.dipToPx(context, 14);
        for (Paint p : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mSchemeTextPaint, mSelectTextPaint, mCurDayTextPaint}) {
            p.setTextSize(size);
        }
    }

    static Paint textPaint(int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setTextAlign(Paint.Align.CENTER);
        return p;
    }

    static Paint fillPaint(int color) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(color);
        p.setStyle(Paint.Style.FILL);
        return p;
    }

    protected void onPreviewHook() {
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme,
                                              boolean isSelectedPre, boolean isSelectedNext);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    /** Top of the day grid inside this view. */
    int gridTop() {
        return 0;
    }

    void computeCell(int width) {
        mItemWidth = Math.max(1, width / 7);
        Paint.FontMetrics fm = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - fm.descent + (fm.bottom - fm.top) / 2;
    }

    /** Draws each day through the hooks: selection first, then the scheme, then the number. */
    void drawDays(Canvas canvas) {
        if (mItems == null || mDelegate == null) return;
        onPreviewHook();
        for (int i = 0; i < mItems.size(); i++) {
            Calendar c = mItems.get(i);
            if (!c.isCurrentMonth() && mDelegate.monthViewShowMode == 1) continue;
            c.setScheme(mDelegate.schemeOf(c));
            int x = (i % 7) * mItemWidth + getPaddingLeft();
            int y = (i / 7) * mItemHeight + gridTop();
            boolean selected = mDelegate.isSelected(c);
            boolean hasScheme = c.hasScheme();
            boolean drawScheme = true;
            if (selected) {
                boolean pre = i > 0 && mDelegate.isSelected(mItems.get(i - 1)) && i % 7 != 0;
                boolean next = i + 1 < mItems.size() && mDelegate.isSelected(mItems.get(i + 1)) && i % 7 != 6;
                drawScheme = onDrawSelected(canvas, c, x, y, hasScheme, pre, next);
            }
            if (hasScheme && drawScheme) {
                onDrawScheme(canvas, c, x, y, selected);
            }
            onDrawText(canvas, c, x, y, hasScheme, selected);
        }
    }

    /** The day under a point, or null. */
    Calendar dayAt(float x, float y) {
        if (mItems == null || mItemWidth <= 0 || mItemHeight <= 0) return null;
        int col = (int) ((x - getPaddingLeft()) / mItemWidth);
        int row = (int) ((y - gridTop()) / mItemHeight);
        int i = row * 7 + col;
        if (col < 0 || col > 6 || row < 0 || i >= mItems.size()) return null;
        return mItems.get(i);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mCalendarView != null) {
            onClickAt(event.getX(), event.getY());
        }
        return true;
    }

    void onClickAt(float x, float y) {
        Calendar day = dayAt(x, y);
        if (day != null) mCalendarView.onDayClicked(day);
    }
}
