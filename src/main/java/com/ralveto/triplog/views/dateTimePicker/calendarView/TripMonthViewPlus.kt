/*
 * Draws a month grid in which a selected day is a filled circle with a fixed 16 dp radius, a
 * marked day gets a small dot up and to the right of its number, and an unselected today gets a
 * background circle. onPreviewHook restyles the other-month text paint before cells are drawn. For
 * each cell, the selection and scheme hooks draw backgrounds and onDrawText paints the number
 * last. Marked numbers are drawn bold through one reused TextPaint.
 */
package com.ralveto.triplog.views.dateTimePicker.calendarView

import android.content.Context
import android.graphics.Canvas
import android.graphics.Typeface
import android.text.TextPaint
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.util.MyUtils
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.MultiMonthView

class TripMonthViewPlus(context: Context) : MultiMonthView(context) {
    private val mRadius: Float by lazy { MyUtils.dip2px(context, 16f).toFloat() }
    private val schemeRadius: Float by lazy { MyUtils.dip2px(context, 5f).toFloat() }
    private val schemePaintColor: Int by lazy { FlavorUtils.getColor(context, 18) }
    private val schemeTextPaint = TextPaint().apply { typeface = Typeface.DEFAULT_BOLD }
    /**
     * Used only to place the scheme dot and never applied to a paint.
     */
    private val textSize: Float by lazy { MyUtils.sp2px(context, 14f).toFloat() }

    override fun onPreviewHook() {
        // This paint serves every unmarked non-today day in onDrawText, including current-month
        // days.
        mOtherMonthTextPaint.typeface = Typeface.DEFAULT
        mOtherMonthTextPaint.color = FlavorUtils.getColor(context, 97)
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
        canvas.drawCircle(
            (x + mItemWidth / 2).toFloat(),
            (y + mItemHeight / 2).toFloat(),
            mRadius,
            mSelectedPaint
        )
        // Returning true lets the base view still draw the scheme dot on a selected marked day.
        return true
    }

    override fun onDrawScheme(canvas: Canvas, calendar: Calendar, x: Int, y: Int, isSelected: Boolean) {
        val cx = (x + mItemWidth/2).toFloat()
        val cy = (y + mItemHeight/2).toFloat()
        if (calendar.isCurrentDay && !isSelected) {
            canvas.drawCircle(cx, cy, mRadius, mCurDayPaint)//绘制可选中背景
        }

        // Replaces any colour already on the shared scheme paint, so every dot gets the same
        // colour.
        mSchemePaint.color = schemePaintColor
        // Offsets in px from the cell centre and text baseline. With a 10 px scheme radius and 28
        // px text, the dot sits 5 + 14 + 10 = 29 px right and 28 + 5 + 5 = 38 px above the
        // baseline.
        canvas.drawCircle(
            (x + mItemWidth/2).toFloat() + schemeRadius/2 + textSize/2 + 10,
            y + mTextBaseLine - textSize - schemeRadius/2 - 5,
            schemeRadius,
            mSchemePaint
        )
    }

    override fun onDrawText(canvas: Canvas, calendar: Calendar, x: Int, y: Int, hasScheme: Boolean, isSelected: Boolean) {
        val baselineY = mTextBaseLine + y
        val cx = (x + mItemWidth / 2).toFloat()
        when {
            isSelected -> {
                //选中时的内容
                canvas.drawText(calendar.day.toString(), cx, baselineY, mSelectTextPaint)
            }
            hasScheme -> {
                //日期有“时间”时的内容
                val paint = if (calendar.isCurrentDay) mCurDayTextPaint else mCurMonthTextPaint
                // Copies the chosen paint's settings into the scratch paint and then forces bold,
                // so the shared source paints stay unchanged.
                schemeTextPaint.set(paint)
                schemeTextPaint.typeface = Typeface.DEFAULT_BOLD
                canvas.drawText(calendar.day.toString(), cx, baselineY, schemeTextPaint)
            }
            else -> {
                //不是“时间”日期的内容
                val paint = when {
                    calendar.isCurrentDay -> mCurDayTextPaint
                    else -> mOtherMonthTextPaint
                }
                canvas.drawText(calendar.day.toString(), cx, baselineY, paint)
            }

        }
    }
}
