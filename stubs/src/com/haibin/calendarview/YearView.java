// Stand-in for com.haibin.calendarview's YearView: one small month of the year layout (its name,
// the week row and the day grid), drawn through the subclass hooks; a tap opens that month.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

public abstract class YearView extends BaseView {

    protected Paint mMonthTextPaint = textPaint(Color.BLACK);
    protected Paint mWeekTextPaint = textPaint(Color.GRAY);
    protected float mMonthTextBaseLine;
    protected float mWeekTextBaseLine;
    private final int mMonthHeight;
    private final int mWeekHeight;

    public YearView(Context context) {
        super(context);
        mMonthHeight = CalendarUtil.dipToPx(context, 20);
        mWeekHeight = CalendarUtil.dipToPx(context, 14);
        mMonthTextPaint.setTextSize(CalendarUtil.dipToPx(context, 13));
        mWeekTextPaint.setTextSize(CalendarUtil.dipToPx(context, 9));
        for (Paint p : new Paint[]{mCurMonthTextPaint, mOtherMonthTextPaint, mSchemeTextPaint, mSelectTextPaint, mCurDayTextPaint}) {
            p.setTextSize(CalendarUtil.dipToPx(context, 9));
        }
    }

    protected abstract void onDrawMonth(Canvas canvas, int year, int month, int x, int y, int width, int height);

    protected abstract void onDrawWeek(Canvas canvas, int week, int x, int y, int width, int height);

    @Override
    int gridTop() {
        return mMonthHeight + mWeekHeight;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mItemHeight = Math.max(1, (h - gridTop()) / 6);
        computeCell(w - getPaddingLeft() - getPaddingRight());
        Paint.FontMetrics m = mMonthTextPaint.getFontMetrics();
        mMonthTextBaseLine = mMonthHeight / 2f - m.descent + (m.bottom - m.top) / 2;
        Paint.FontMetrics wk = mWeekTextPaint.getFontMetrics();
        mWeekTextBaseLine = mWeekHeight / 2f - wk.descent + (wk.bottom - wk.top) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mDelegate == null) return;
        onDrawMonth(canvas, mYear, mMonth, getPaddingLeft(), 0, getWidth(), mMonthHeight);
        for (int i = 0; i < 7; i++) {
            int week = (i + mDelegate.weekStart - 1) % 7;
            onDrawWeek(canvas, week, getPaddingLeft() + i * mItemWidth, mMonthHeight, mItemWidth, mWeekHeight);
        }
        drawDays(canvas);
    }

    @Override
    void onClickAt(float x, float y) {
        mCalendarView.onYearMonthClicked(mYear, mMonth);
    }
}
