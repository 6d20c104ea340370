/*
 * Draws the cells of a calendar year view: month titles from a string array, weekday labels, day
 * numbers, and circle or bar backgrounds for selected, marked and current days. The selected
 * background, the current-day circle and the day text share one horizontal centre, the cell centre
 * moved left by twice the month left padding plus a 3dp padding, so each number sits inside its
 * highlight. mRadius is lazy, so it reads the item size at its first use and keeps that value for
 * the life of the view.
 */
package com.ralveto.triplog.views.dateTimePicker.calendarView

import android.content.Context
import android.graphics.Canvas
import com.brinedex.triplog.R
import com.ralveto.triplog.util.MyUtils
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.YearView

class YearViewPlus(context: Context) : YearView(context) {
    /**
     * 选中圆弧半径
     */
    private val mRadius: Float by lazy {
        (mItemWidth.coerceAtMost(mItemHeight) / 7 * 4).toFloat()
    }
    /**
     * Assigned in the init block below as 3dp converted to pixels, and used to shift the month
     * title, highlights and day text left.
     */
    private val mTextPadding: Int

    /** 绘制年份月份文本 */
    override fun onDrawMonth(canvas: Canvas?, year: Int, month: Int, x: Int, y: Int, width: Int, height: Int) {
        // month is 1-based, so it is used as month - 1 and the array needs at least 12 entries.
        val s = context.resources.getStringArray(R.array.month_string_array)[month - 1]
        // The title shares the day centre x and is raised by three times the week baseline above
        // the month baseline.
        canvas?.drawText(
            s,
            (x + mItemWidth / 2 - mDelegate.yearViewMonthPaddingLeft * 2 - mTextPadding).toFloat(),
            y + mMonthTextBaseLine - mWeekTextBaseLine * 3, mMonthTextPaint
        )
    }

    /** 绘制星期文本 */
    override fun onDrawWeek(canvas: Canvas?, week: Int, x: Int, y: Int, width: Int, height: Int) {
        // week is used directly as a 0-based index into the weekday array.
        val s = context.resources.getStringArray(R.array.year_view_week_string_array)[week]

        canvas?.drawText(s, (x + width / 2).toFloat(), y + mWeekTextBaseLine, mWeekTextPaint)
    }

    /** 绘制选中背景 */
    override fun onDrawSelected(
        canvas: Canvas?,
        calendar: Calendar?,
        x: Int,
        y: Int,
        hasScheme: Boolean,
        isSelectedPre: Boolean,
        isSelectedNext: Boolean,
    ): Boolean {
        // Must match cx in onDrawText so that the highlight lines up with the number drawn over
        // it.
        val cx = (x + mItemWidth / 2 - mDelegate.yearViewMonthPaddingLeft * 2 - mTextPadding).toFloat()
        val cy = y + mMonthTextBaseLine + mItemHeight / 2

        // Range selection: with both neighbours selected, a full-width bar; with only the next
        // one, a circle plus a bar to the right edge; with only the previous one, a circle plus a
        // radius-wide rect to its left; otherwise a single circle.
        if (isSelectedPre || isSelectedNext) {
            if (isSelectedPre && isSelectedNext) {
                canvas?.drawRect(
                    x.toFloat(), cy - mRadius, (x + mItemWidth).toFloat(), cy + mRadius,
                    mSelectedPaint
                )
            } //绘制左侧
            else if (!isSelectedPre && isSelectedNext) {
                canvas?.drawRect(cx, cy - mRadius, (x + mItemWidth).toFloat(), cy + mRadius, mSelectedPaint)
                canvas?.drawCircle(cx, cy, mRadius, mSelectedPaint)
            } //绘制右侧
            else if (isSelectedPre) {
                canvas?.drawRect(cx - mRadius, cy - mRadius, cx, cy + mRadius, mSelectedPaint)
                canvas?.drawCircle(cx, cy, mRadius, mSelectedPaint)
            }
        } else {
            canvas?.drawCircle(cx, cy, mRadius, mSelectedPaint)
        } //无左右
        return false
    }

    /** 绘制标记点 */
    override fun onDrawScheme(canvas: Canvas?, calendar: Calendar?, x: Int, y: Int, isSelected: Boolean) {
        // This centre is not shifted by the padding terms, so the mark sits 2 *
        // yearViewMonthPaddingLeft + mTextPadding pixels right of the day number.
        val cx = x + mItemWidth / 2
        val cy = y + mMonthTextBaseLine + mItemHeight / 2
        canvas?.drawCircle(cx.toFloat(), cy.toFloat(), mRadius, mSchemePaint)
    }

    init {
        mTextPadding = MyUtils.dip2px(context, 3f)
    }

    /** 日期绘制 */
    override fun onDrawText(
        canvas: Canvas,
        calendar: Calendar,
        x: Int,
        y: Int,
        hasScheme: Boolean,
        isSelected: Boolean,
    ) {
        // The day baseline is offset by the month title baseline, the same way cy is.
        val baselineY: Float = mTextBaseLine + y + mMonthTextBaseLine
        val cx: Float = (x + mItemWidth / 2 - mDelegate.yearViewMonthPaddingLeft * 2 - mTextPadding).toFloat()
        val cy: Float = y + mMonthTextBaseLine + mItemHeight / 2
        // 绘制当天背景
        if (calendar.isCurrentDay && !isSelected) canvas.drawCircle(cx, cy, mRadius, mCurDayPaint)
        // Selection comes first and skips the current-day circle; otherwise paint is chosen as
        // current day, then current month, then other month, and a scheme only changes the
        // current-month paint.
        if (isSelected)//选中日期
        { canvas.drawText(calendar.day.toString(), cx, baselineY, mSelectTextPaint) }
        else if (hasScheme)//日期为标记
        {
            canvas.drawText(
                calendar.day.toString(),
                cx,
                baselineY,
                if (calendar.isCurrentDay) mCurDayTextPaint
                else if (calendar.isCurrentMonth) mSchemeTextPaint else mOtherMonthTextPaint
            )
        } else// 没有标记
        {
            canvas.drawText(
                calendar.day.toString(), cx, baselineY,
                if (calendar.isCurrentDay) mCurDayTextPaint
                else if (calendar.isCurrentMonth) mCurMonthTextPaint else mOtherMonthTextPaint
            )
        }
    }
}
