// Part of the com.haibin.calendarview stand-in: the month grid used when no month view class is
// given; a filled circle marks a selected day and a dot a day with a scheme.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;

class DefaultMonthView extends MultiMonthView {

    DefaultMonthView(Context context) {
        super(context);
    }

    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme,
                                     boolean isSelectedPre, boolean isSelectedNext) {
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight / 2f, Math.min(mItemWidth, mItemHeight) / 2f - 2, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y, boolean isSelected) {
        canvas.drawCircle(x + mItemWidth / 2f, y + mItemHeight - 6, 4, mSchemePaint);
    }

    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        canvas.drawText(String.valueOf(calendar.getDay()), x + mItemWidth / 2f, y + mTextBaseLine,
                isSelected ? mSelectTextPaint : calendar.isCurrentDay() ? mCurDayTextPaint
                        : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
    }
}
