/*
 * Draws each day cell of a multi-select month grid. Selected days become pill-shaped bands that
 * join selected neighbours, marked days get an outlined ring, and the number is painted last. The
 * base view calls onPreviewHook first, then for each cell the selection and scheme hooks draw
 * backgrounds before onDrawText, all centred on x, y plus half the item size.
 */
package com.ralveto.triplog.views.dateTimePicker.calendarView

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.MultiMonthView
import kotlin.math.min

class MonthViewPlus(context: Context) : MultiMonthView(context) {

    /**
     * Integer division runs before the float multiply: an 84 px short side gives 84 / 5 = 16,
     * times 2 = 32f. The value is computed once, on first draw, and does not follow later size
     * changes.
     */
    private val mRadius: Float by lazy { min(mItemWidth, mItemHeight) / 5 * 2.toFloat() }

    override fun onPreviewHook() {
        // Makes the scheme circle an outline ring rather than a filled disc.
        mSchemePaint.style = Paint.Style.STROKE
    }

    override fun onDrawSelected(
        canvas: Canvas?,
        calendar: Calendar?,
        x: Int,
        y: Int,
        hasScheme: Boolean,
        isSelectedPre: Boolean,
        isSelectedNext: Boolean
    ): Boolean {
        val cx = (x + mItemWidth / 2).toFloat()
        val cy = (y + mItemHeight / 2).toFloat()
        canvas?.run {
            // Bands are half a cell wide on the side of a selected neighbour, so adjacent cells
            // meet edge to edge. The circle rounds off the open end of a run, and a lone day gets
            // only the circle.
            if (isSelectedPre) {
                if (isSelectedNext) {    //如果前一个日期和后一个日期都选中了这个日期
                    //选中的背景
                    canvas.drawRect(x.toFloat(), cy - mRadius, (x + mItemWidth).toFloat(), cy + mRadius, mSelectedPaint)
                } else {        //后一个没有选中
                    canvas.drawRect(x.toFloat(), cy - mRadius, cx, cy + mRadius, mSelectedPaint)
                    canvas.drawCircle(cx, cy, mRadius, mSelectedPaint)
                }
            } else {    //前一个没有选中
                if (isSelectedNext) {
                    canvas.drawRect(cx, cy - mRadius, (x + mItemWidth).toFloat(), cy + mRadius, mSelectedPaint)
                }
                canvas.drawCircle(cx, cy, mRadius, mSelectedPaint)
            }
        }
        // Returning false asks the base view to skip onDrawScheme here, so a selected marked day
        // shows no ring.
        return false
    }

    override fun onDrawScheme(canvas: Canvas, calendar: Calendar, x: Int, y: Int, isSelected: Boolean) {
        val cx = (x + mItemWidth / 2).toFloat()
        val cy = (y + mItemHeight / 2).toFloat()
        // Today gets a filled background only when unselected; the ring is then drawn over it.
        if (calendar.isCurrentDay && !isSelected) {
            canvas.drawCircle(cx, cy, mRadius, mCurDayPaint)  //绘制可选中背景
        }
        canvas.drawCircle(cx, cy, mRadius, mSchemePaint)        //绘制“时间”日期背景
    }

    override fun onDrawText(canvas: Canvas, calendar: Calendar, x: Int, y: Int, hasScheme: Boolean, isSelected: Boolean) {
        val baselineY = mTextBaseLine + y
        val cx = (x + mItemWidth / 2).toFloat()
        // Selection wins over a mark, which wins over the plain style.
        when {
            isSelected -> {
                //选中时的内容
                canvas.drawText(calendar.day.toString(), cx, baselineY, mSelectTextPaint)
            }
            hasScheme -> {
                //日期有“时间”时的内容
                val paint = when {
                    calendar.isCurrentDay -> mCurDayTextPaint
                    calendar.isCurrentMonth -> mSchemeTextPaint
                    else -> mOtherMonthTextPaint
                }
                canvas.drawText(calendar.day.toString(), cx, baselineY, paint)
            }
            else -> {
                //不是“时间”日期的内容
                val paint = when {
                    calendar.isCurrentDay -> mCurDayTextPaint
                    calendar.isCurrentMonth -> mCurMonthTextPaint
                    else -> mOtherMonthTextPaint
                }
                canvas.drawText(calendar.day.toString(), cx, baselineY, paint)
            }

        }
    }
}
