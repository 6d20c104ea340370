/*
 * Shows up to three wheel pickers that let the user choose a calendar date, a time of day or an
 * hour-and-minute duration, depending on the mode, and reports the choice as a single Long. The
 * setters only store settings, and `updateOption` rebuilds the wheel lists from them; `init` has
 * already built the date mode once with default settings. Each wheel change runs through one
 * shared listener into `selectChange`, which turns the three selected values into a timestamp in
 * milliseconds or a total in minutes. The listener is called only when that value differs from the
 * last one reported.
 */
package com.ralveto.triplog.views.dateTimePicker

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import com.brinedex.triplog.databinding.DateTimePickerBinding
import com.ralveto.triplog.util.DateUtils
import com.kevin.wheel.WheelView
import java.util.Calendar
import java.util.Date

class DateTimePickerView @JvmOverloads constructor(context: Context,
                                              attributeSet: AttributeSet? = null,
                                              defStyleAttr: Int = 0
) : RelativeLayout(context, attributeSet, defStyleAttr) {
    /**
     * Lazy because `mContext` is declared below; the binding is first used in `init`, after all
     * property initializers have run, and it inflates the layout into this view.
     */
    private val binding by lazy { DateTimePickerBinding.inflate(LayoutInflater.from(mContext), this, true) }
    private var mContext = context
    private var isUser24Hour = false
    // 1 = date, 2 = time of day, 3 = duration
    private var mode = 1
    /**
     * Backing lists for the wheels: wheel 1 holds strings (year or hour), wheel 2 holds the actual
     * Int values (month or minute), and wheel 3 holds day strings or AM/PM labels. The init
     * functions append to them, so they must be cleared before a rebuild.
     */
    private var mOptionsItems1: MutableList<String> = mutableListOf()
    private var mOptionsItems2: MutableList<Int> = mutableListOf()
    private var mOptionsItems3: MutableList<String> = mutableListOf()
    private var granularity = 1 // minute step, clamped to 0 - 59
    /**
     * Last value sent to the listener, used to avoid repeat callbacks; because it starts at 0, a
     * first result of 0 (a zero duration) is not reported.
     */
    private var resultTime =0L
    private var mDate: Date = Date()
    /**
     * Duration in minutes, used to preselect the wheels in mode 3.
     */
    private var mDurationTime = 0L
    /**
     * A no-op default lets `selectChange` call the listener without a null check.
     */
    private var mListener: OnSelectListener = object : OnSelectListener {
        override fun selectChangeData(time: Long) {}
    }
    interface OnSelectListener {
        fun selectChangeData(time: Long)
    }


    init {
        setPickerListener()
        changeUiDataByMode()
    }
    /**
     * Each setter returns this for chaining; the new value shows on screen only after
     * `updateOption` is called.
     */
    fun setUser24Hour(user24Hour: Boolean): DateTimePickerView {
        isUser24Hour = user24Hour
        return this
    }
    fun setMode(mode: Int): DateTimePickerView {
        this.mode = mode
        return this
    }

    fun setGranularity(granularity: Int): DateTimePickerView {
        this.granularity = if (granularity < 0) 0 else if (granularity > 59) 59 else granularity
        return this
    }

    fun setDateTime(date: Date): DateTimePickerView {
        mDate = date
        return this
    }

    fun setDurationTime(durationTime: Long): DateTimePickerView {
        mDurationTime = durationTime
        return this
    }

    fun setOnSelectListener(listener: OnSelectListener): DateTimePickerView {
        mListener = listener
        return this
    }
    /**
     * Clears the lists first because each init function adds to them rather than replacing them.
     */
    fun updateOption(): DateTimePickerView{
        mOptionsItems1.clear()
        mOptionsItems2.clear()
        mOptionsItems3.clear()
        changeUiDataByMode()
        return this
    }

    private fun setPickerListener() {
        // The tags tell the shared listener which wheel moved (1, 2 or 3), which decides whether
        // the day list needs rebuilding.
        binding.wv1.tag = 1
        binding.wv2.tag = 2
        binding.wv3.tag = 3
        val listener: WheelView.OnItemSelectedListener =
            object : WheelView.OnItemSelectedListener {
                override fun onItemSelected(wheelView: WheelView, data: Any, position: Int) {
                    // All three current positions are passed, so the result always reflects the
                    // whole selection and not just the wheel that moved.
                    val changedItem = wheelView.tag as Int
                    selectChange(
                        changedItem,
                        binding.wv1.selectedItemPosition,
                        binding.wv2.selectedItemPosition,
                        binding.wv3.selectedItemPosition
                    )
                }
            }
        binding.wv1.setOnItemSelectedListener(listener)
        binding.wv2.setOnItemSelectedListener(listener)
        binding.wv3.setOnItemSelectedListener(listener)
    }

    private fun selectChange(changedItem: Int, index1: Int, index2: Int, index3: Int) {
        // Wheels 1 and 2 must have data before positions can be read; wheel 3 is empty in duration
        // mode and in 24-hour time mode, so v3 falls back to "".
        if (mOptionsItems1.size >= 1 && mOptionsItems2.size >= 1) {
            val v1 = mOptionsItems1[index1]
            val v2 = mOptionsItems2[index2]
            val v3 = if(mOptionsItems3.size>0) mOptionsItems3[index3] else ""
            val c = Calendar.getInstance()
            c.time = mDate
            var finalTime: Long = 0
            if (mode == 1) {
                if (changedItem == 1 || changedItem == 2) {
                    // Changing the year or the month can change how many days the month has, so
                    // the day list is rebuilt before the day is read.
                    refreshDateList(v1.toInt(), v2)
                }
                // Uses Calendar.set(year, month, day) with the month converted to 0-based, and
                // reads the day position again because the day list may have just been replaced;
                // the time of day from mDate is kept.
                c[v1.toInt(), v2 - 1] = mOptionsItems3[binding.wv3.selectedItemPosition].toInt()
                finalTime = c.time.time
            } else if (mode == 2) {
                if (isUser24Hour) {
                    c[Calendar.HOUR_OF_DAY] = v1.toInt()
                } else {
                    c[Calendar.AM_PM] = if (v3 == DateUtils.getUnitAM()) Calendar.AM else Calendar.PM
                    // In 12-hour form "12" is hour 0 of its half, so 12 with PM gives 12:00 and 12
                    // with AM gives midnight.
                    c[Calendar.HOUR] = if (v1 == "12") 0 else v1.toInt()
                }
                c[Calendar.MINUTE] = v2
                c[Calendar.SECOND] = 0
                c[Calendar.MILLISECOND] = 0
                finalTime = c.time.time
            } else if (mode == 3) {
                // Result in minutes: hour 2 and minute 30 give 2*60+30 = 150.
                finalTime = (v1.toInt() * 60 + v2).toLong()
            }
            if (resultTime != finalTime) {
                mListener.selectChangeData(finalTime)
            }
            resultTime = finalTime
        }
    }

    /**
     * Receives the 1-based month and sets it as a 0-based Calendar month, which is the following
     * month; stepping back one day from its first day gives the last day of the wanted month. For
     * example, 2024 and 2 give March 1, then February 29, so there are 29 days.
     */
    private fun refreshDateList(year: Int, month: Int) {
        val calendar = Calendar.getInstance()
        calendar[Calendar.YEAR] = year
        calendar[Calendar.MONTH] = month
        calendar[Calendar.DAY_OF_MONTH] = 1
        calendar.add(Calendar.DATE, -1)
        mOptionsItems3.clear()
        val maxDate = calendar[Calendar.DAY_OF_MONTH]
        for (i in 1..maxDate) {
            mOptionsItems3.add(i.toString())
        }
        binding.wv3.setDataItems(mOptionsItems3)
    }

    private fun changeUiDataByMode() {
        when (mode) {
            2 -> initTimeData()
            1 -> initDateData()
            3 -> initDurationTimeData()
        }
        // A wheel wraps around only when it has more items than it shows at once.
        binding.wv1.setCyclic(mOptionsItems1.size > binding.wv1.getVisibleItems())
        binding.wv2.setCyclic(mOptionsItems2.size > binding.wv2.getVisibleItems())
        binding.wv3.setCyclic(mOptionsItems3.size > binding.wv3.getVisibleItems())
    }

    private fun setWheelViewData() {
        binding.wv1.setDataItems(mOptionsItems1)
        binding.wv2.setDataItems(mOptionsItems2)
        binding.wv3.setDataItems(mOptionsItems3)
    }

    /**
     * hours and minutes of a duration
     */
    private fun initDurationTimeData() {
        binding.tv1.visibility = View.GONE
        binding.wv3.visibility = View.GONE
        binding.tv4.visibility = View.GONE
        binding.tv2.visibility = View.VISIBLE
        binding.tv3.visibility = View.VISIBLE
        binding.tv2.text = " " + DateUtils.getUnitHourAbbr2() + " "
        binding.tv3.text = " " + DateUtils.getUnitMinuteAbbr2()
        binding.tv3.setPadding(binding.tv3.paddingLeft, binding.tv3.paddingTop, 0, binding.tv3.paddingBottom)
        for (i in 0..23) {
            mOptionsItems1.add(i.toString())
        }
        // Minute values step by granularity: with 15 they are 0, 15, 30, 45.
        for (sceond in 0..59 step granularity) {
            mOptionsItems2.add(sceond)
        }
        setWheelViewData()
        if (granularity == 1) {
            // mDurationTime is in minutes, so 135 selects hour 2 and minute 15; with a step of 1
            // the minute value equals its index.
            binding.wv1.setSelectedItemPosition((mDurationTime / 60).coerceAtMost(23).toInt())
            binding.wv2.setSelectedItemPosition((mDurationTime % 60).coerceAtMost(59).toInt())
        } else {
            binding.wv1.setSelectedItemPosition((mDurationTime / 60).coerceAtMost(23).toInt())
            // With a step other than 1 the index is the minute divided by the step, so 135 with a
            // step of 5 gives index 3, the value 15.
            binding.wv2.setSelectedItemPosition(((mDurationTime % 60) / granularity).toInt())
        }
    }

    /**
     * hour and minute, plus AM/PM when not in 24-hour mode
     */
    private fun initTimeData() {
        binding.tv1.visibility = View.GONE
        binding.tv2.visibility = View.VISIBLE
        binding.tv2.text = " : "
        // INVISIBLE keeps the space of the label in 12-hour mode, while GONE removes it when the
        // AM/PM wheel is hidden.
        binding.tv3.visibility = if (isUser24Hour) View.GONE else View.INVISIBLE
        binding.wv3.visibility = if (isUser24Hour) View.GONE else View.VISIBLE
        binding.tv4.visibility = View.GONE
        val c = Calendar.getInstance()
        c.time = mDate
        val amPm = c[Calendar.AM_PM]
        val hour12 = c[Calendar.HOUR]
        val hour24 = c[Calendar.HOUR_OF_DAY]
        val minute = c[Calendar.MINUTE]
        if (isUser24Hour) {
            for (i in 0..23) {
                mOptionsItems1.add(i.toString())
            }
            binding.wv1.setDataItems(mOptionsItems1)
            binding.wv1.setSelectedItemPosition(mOptionsItems1.indexOf(hour24.toString()))
        } else {
            for (i in 1..12) {
                mOptionsItems1.add(i.toString())
            }
            binding.wv1.setDataItems(mOptionsItems1)
            binding.wv1.setSelectedItemPosition(
                mOptionsItems1.indexOf(if (hour12 == 0) "12" else hour12.toString())
            )
        }
        for (i in 0..59 step granularity) {
            mOptionsItems2.add(i)
        }
        binding.wv2.setDataItems(mOptionsItems2)
        // Rounds down to the step: minute 47 with a step of 15 gives index 3, which shows 45.
        binding.wv2.setSelectedItemPosition(minute / granularity)
        if (!isUser24Hour) {
            mOptionsItems3.add(DateUtils.getUnitAM())
            mOptionsItems3.add(DateUtils.getUnitPM())
            binding.wv3.setDataItems(mOptionsItems3)
            binding.wv3.setSelectedItemPosition(
                mOptionsItems3.indexOf(if (amPm == Calendar.AM) DateUtils.getUnitAM() else DateUtils.getUnitPM())
            )
        }
    }

    /**
     * set year month day
     */
    private fun initDateData() {
        binding.tv1.visibility = View.GONE
        binding.tv2.visibility = View.INVISIBLE
        binding.tv3.visibility = View.INVISIBLE
        binding.tv4.visibility = View.GONE
        binding.wv2.setCyclic(true)
        binding.wv3.setCyclic(true)
        val c = Calendar.getInstance()
        c.time = mDate
        val year = c[Calendar.YEAR]
        val month = c[Calendar.MONTH] + 1
        val day = c[Calendar.DAY_OF_MONTH]
        // 201 years, centred on the year of mDate, so that year is always at index 100.
        for (i in 0..200) {
            mOptionsItems1.add((year - 100 + i).toString())
        }
        for (i in 1..12) {
            mOptionsItems2.add(i)
        }
        // The day count comes from the month of mDate, for example 30 for April.
        for (i in 1..c.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            mOptionsItems3.add(i.toString())
        }
        binding.wv1.setDataItems(mOptionsItems1)
        binding.wv2.setDataItems(mOptionsItems2)
        binding.wv3.setDataItems(mOptionsItems3)
        binding.wv1.setSelectedItemPosition(mOptionsItems1.indexOf(year.toString()))
        binding.wv2.setSelectedItemPosition(mOptionsItems2.indexOf(month))
        binding.wv3.setSelectedItemPosition(mOptionsItems3.indexOf(day.toString()))
    }
}
