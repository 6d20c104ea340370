// Part of the com.haibin.calendarview stand-in: the small month used when no year view class is
// given.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

class DefaultYearView extends YearView {

    private static final String[] WEEK = {"S", "M", "T", "W", "T", "F", "S"};

    DefaultYearView(Context context) {
        super(context);
    }

    @Override
    protected void onDrawMonth(Canvas canvas, int year, int month, int x, int y, int width, int height) {
        // Draws the month as its number, where the library's DefaultYearView draws the month's
        // name from a string array resource.
        canvas.drawText(String.valueOf(month), x + width / 2f, y + mMonthTextBaseLine, mMonthTextPaint);
    }

    @Override
    protected void onDrawWeek(Canvas canvas, int week, int x, int y, int width, int height) {
        canvas.drawText(WEEK[week], x + width / 2f, y + mWeekTextBaseLine, mWeekTextPaint);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme,
                                     boolean isSelectedPre, boolean isSelectedNext) {
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) / 2f, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected) {
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight - 2, 2, mSchemePaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, y + mTextBaseLine,
                isSelected ? mSelectTextPaint : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
    }
}
