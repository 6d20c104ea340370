/*
 * Draws the year overview of small month grids. Each month gets a title from a string array and
 * weekday headers, and day numbers sit past both header rows. Selected days and an unselected
 * today get a large circle behind the number, and marked days get a dot near the cell's right
 * edge. onDrawSelected and onDrawText compute the same top, cx and cy, so these copies must stay
 * identical for the circle and number to line up.
 */
package com.ralveto.triplog.views.dateTimePicker.calendarView

import android.content.Context
import android.graphics.Canvas
import android.graphics.Typeface
import android.text.TextPaint
import com.brinedex.triplog.R
import com.ralveto.triplog.util.FlavorUtils
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.YearView
import kotlin.math.min

class TripYearViewPlus(context: Context) : YearView(context) {
    /**
     * The diameter is 1.1 times the shorter cell side, so circles can spill past the cell. For
     * example, a 40 by 30 cell gives a radius of 16.5.
     */
    private val mRadius: Float by lazy { min(mItemWidth, mItemHeight) * 0.55f }
    private val schemeTextPaint = TextPaint().apply { typeface = Typeface.DEFAULT_BOLD }
    /**
     * Float division: a 40 px wide cell gives a dot radius of about 7.5.
     */
    private val schemeRadius: Float by lazy { mItemWidth / 5.325f }
    private val schemePaintColor: Int by lazy { FlavorUtils.getColor(context, 18) }

    override fun onDrawMonth(canvas: Canvas, year: Int, month: Int, x: Int, y: Int, width: Int, height: Int) {
        val cx = x + mItemWidth / 2
        // month is 1-based, so month 1 reads entry 0, and the array needs twelve entries.
        canvas.drawText(
            context.resources.getStringArray(R.array.month_string_array)[month - 1],
            cx.toFloat(),
            y + mMonthTextBaseLine,
            mMonthTextPaint
        )
    }

    override fun onDrawWeek(canvas: Canvas, week: Int, x: Int, y: Int, width: Int, height: Int) {
        // week is used directly as the array index.
        canvas.drawText(
            context.resources.getStringArray(R.array.year_view_week_string_array)[week],
            (x + width / 2).toFloat(),
            y + mWeekTextBaseLine,
            mWeekTextPaint
        )
    }

    override fun onDrawSelected(
            canvas: Canvas,
            calendar: Calendar,
            x: Int,
            y: Int,
            hasScheme: Boolean,
            isSelectedPre: Boolean,
            isSelectedNext: Boolean,
        ): Boolean {
        // Baseline for the day number: y pushed down past the month title and week header text
        // heights plus one item height.
        val top = y + mTextBaseLine + mMonthTextPaint.textSize + mWeekTextPaint.textSize + mItemHeight
        val cx = x + mItemWidth/2 - mDelegate.yearViewMonthPaddingLeft*2 - mOtherMonthTextPaint.textSize/2
        val cy = top - mMonthTextPaint.textSize/2 + mItemHeight/2 + 3
        canvas.drawCircle(cx, cy, mRadius, mSelectedPaint)
        return true
    }

    override fun onDrawScheme(canvas: Canvas, calendar: Calendar?, x: Int, y: Int, isSelected: Boolean) {
        val top = y + mTextBaseLine + mMonthTextPaint.textSize + mWeekTextPaint.textSize + mItemHeight
        // Uses the same left shift as the number, moved toward the cell's right edge and placed
        // half a cell above the baseline.
        val cx = x + mItemWidth - mDelegate.yearViewMonthPaddingLeft*2 - mOtherMonthTextPaint.textSize/2 - schemeRadius/2
        val cy = top - mItemHeight/2
        // Overrides any per-day colour on the shared scheme paint.
        mSchemePaint.color = schemePaintColor
        canvas.drawCircle(cx, cy, schemeRadius, mSchemePaint)
    }

    override fun onDrawText(canvas: Canvas, calendar: Calendar, x: Int, y: Int, hasScheme: Boolean, isSelected: Boolean) {
        val top = y + mTextBaseLine + mMonthTextPaint.textSize + mWeekTextPaint.textSize + mItemHeight
        val cx = x + mItemWidth/2 - mDelegate.yearViewMonthPaddingLeft*2 - mOtherMonthTextPaint.textSize/2
        val cy = top - mMonthTextPaint.textSize/2 + mItemHeight/2 + 3
        // Today's circle is drawn here rather than in onDrawScheme, so unmarked days get it too.
        if (calendar.isCurrentDay && !isSelected) {
            canvas.drawCircle(cx, cy, mRadius, mCurDayPaint)  //绘制可选中背景
        }
        if (isSelected) {
            //选中时的内容
            canvas.drawText(calendar.day.toString(), cx, top, mSelectTextPaint)
        } else if (hasScheme) {
            //日期有“时间”时的内容
            val paint = when {
                calendar.isCurrentDay -> mCurDayTextPaint
                calendar.isCurrentMonth -> mSchemeTextPaint
                else -> mOtherMonthTextPaint
            }
            // One TextPaint is reused for every marked day: the chosen paint is copied in and bold
            // is forced.
            schemeTextPaint.set(paint)
            schemeTextPaint.typeface = Typeface.DEFAULT_BOLD
            canvas.drawText(calendar.day.toString(), cx, top, schemeTextPaint)
        } else {
            //不是“时间”日期的内容
            val paint = when {
                // Every unmarked day that is not today uses the other-month paint, whichever month
                // it belongs to.
                calendar.isCurrentDay -> mCurDayTextPaint
                else -> mOtherMonthTextPaint
            }
            canvas.drawText(calendar.day.toString(), cx, top, paint)
        }
    }
}
