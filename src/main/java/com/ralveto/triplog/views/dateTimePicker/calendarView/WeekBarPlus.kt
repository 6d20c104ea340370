/*
 * Weekday header row for the calendar, built from an inflated layout whose children are all
 * treated as TextViews. setup copies text size, colour, background and horizontal padding from the
 * calendar delegate, and onWeekStartChange relabels the children. getWeekString and
 * getViewIndexByCalendar use mirrored rotations, so the label at an index and the index computed
 * for a day agree.
 */
package com.ralveto.triplog.views.dateTimePicker.calendarView

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.brinedex.triplog.R
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarUtil
import com.haibin.calendarview.CalendarViewDelegate
import com.haibin.calendarview.WeekBar

class WeekBarPlus(context: Context) : WeekBar(context) {

    init {
        // Children must exist before setup runs, because the setters below cast each one to
        // TextView.
        LayoutInflater.from(context).inflate(R.layout.calendar_week_bar_plus, this, true)
    }

    fun setup(delegate: CalendarViewDelegate) {
        mDelegate = delegate
        setTextSize(delegate.weekTextSize)
        setTextColor(delegate.weekTextColor)
        setBackgroundColor(delegate.weekBackground)
        setPadding(delegate.calendarPaddingLeft, 0, delegate.calendarPaddingRight, 0)
    }

    override fun setTextColor(color: Int) {
        for (i in 0 until childCount) {
            val tv = getChildAt(i) as TextView
            tv.setTextColor(color)
        }
    }

    override fun setTextSize(size: Int) {
        for (i in 0 until childCount) {
            val tv = getChildAt(i) as TextView
            // The size is taken as raw pixels, not scaled sp.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, size.toFloat())
        }
    }

    /**
     * Left empty, so selecting a date does not highlight a header label.
     */
    override fun onDateSelected(calendar: Calendar?, weekStart: Int, isClick: Boolean) {}

    override fun onWeekStartChange(weekStart: Int) {
        for (i in 0 until childCount) {
            val tv = getChildAt(i) as TextView
            tv.text = getWeekString(i, weekStart)
        }
    }

    override fun getViewIndexByCalendar(calendar: Calendar, weekStart: Int): Int {
        val oldWeek = calendar.week
        val newWeek = oldWeek + 1
        // weekStart 1 keeps the index. 2 shifts it down by one, with 0 wrapping to 6. Any other
        // value shifts it up, with 6 wrapping to 0. For example, week 0 becomes 6 under weekStart
        // 2.
        return when (weekStart) {
            1 -> oldWeek
            2 -> if (newWeek == 1) 6 else oldWeek -1
            else -> if (newWeek == 7) 0 else newWeek
        }
    }

    private fun getWeekString(
        index: Int,
        weekStart: Int
    ): String {
        val weekArray = context.resources.getStringArray(R.array.week_string_array)
        return when (weekStart) {
            1 -> weekArray[index]
            // This is the inverse of getViewIndexByCalendar: under weekStart 2, index 0 shows
            // entry 1 and index 6 shows entry 0.
            2 -> weekArray[if (index == 6) 0 else index + 1]
            else -> weekArray[if (index == 0) 6 else index - 1]
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Before setup the delegate is null, so a 40 dp height is used. The spec is the bar's own
        // height spec, so the bar gets exactly this height whatever the parent allows.
        val childHeightMeasureSpec = mDelegate?.let {
            spec(it.weekBarHeight)
        } ?: spec(CalendarUtil.dipToPx(context, 40f))
        super.onMeasure(widthMeasureSpec, childHeightMeasureSpec)
    }

    // exact spec for the given height in pixels
    private fun spec(size: Int): Int {
        return View.MeasureSpec.makeMeasureSpec(
            size,
            View.MeasureSpec.EXACTLY
        )
    }
}
