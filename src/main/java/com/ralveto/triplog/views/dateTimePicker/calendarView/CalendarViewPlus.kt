/*
 * A date-picker card that wraps the third-party CalendarView with a year/month header,
 * previous/next arrows, an optional title and two selection modes. Mode 1 reports each tapped day
 * to the listener at once, while mode 2 keeps a multi-selection with a counter and Save/Cancel
 * buttons. Construction runs initUi and then setListener with no dates and mode 1. Values given
 * later through setDates, setMode and titleStr appear only after updateUI runs both steps again.
 * Every day reaches OnCalendarViewListener as epoch milliseconds at local midnight.
 */
package com.ralveto.triplog.views.dateTimePicker.calendarView

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.cardview.widget.CardView
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.CalendarViewPlusBinding
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.util.MyUtils
import com.ralveto.triplog.util.onClickAntiShake
import com.haibin.calendarview.CalendarView
import java.util.Calendar
import java.util.Date

class CalendarViewPlus @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) :
    LinearLayout(context, attrs, defStyleAttr) {

    //    1 : 单选模式
//    2 :  复选模式
    private var mMode: Int = 1
    /**
     * The first date picks the month shown at start and the day selected in mode 1. In mode 2
     * every date is pre-selected.
     */
    private var mDates: MutableList<Date> = mutableListOf()
    /**
     * Indexed from 0 for the first month: Calendar.MONTH is used as is, while the library's
     * 1-based month is reduced by one.
     */
    private val monthString: Array<String> by lazy {
        context.resources.getStringArray(R.array.month_string_array)
    }
    /**
     * Inflates the layout and attaches it to this view on first access, which happens in initUi
     * during construction.
     */
    private val binding: CalendarViewPlusBinding by lazy {
        CalendarViewPlusBinding.inflate(LayoutInflater.from(context), this,true)
    }

    init {
        if (mDates.size > 1)
            mDates.sortBy { it.time }

        initUi()
        setListener()
    }

    /**
     * Replaces the list with the dates as given; nothing on screen changes until updateUI.
     */
    fun setDates(vararg dates: Date): CalendarViewPlus {
        this.mDates = dates.toMutableList()
        return this
    }

    /**
     * Needed after the chained setters, because construction already built the UI with empty dates
     * and mode 1.
     */
    fun updateUI() {
        initUi()
        setListener()
    }

    fun setMode(mode: Int): CalendarViewPlus {
        this.mMode = mode
        return this
    }

    /**
     * The interface methods have empty default bodies, so this placeholder makes every callback a
     * no-op until a listener is set.
     */
    internal var mListener: OnCalendarViewListener = object : OnCalendarViewListener {}

    fun setListener(listener: OnCalendarViewListener): CalendarViewPlus {
        this.mListener = listener
        return this
    }

    fun setRightBtnText(btnStr: String) {
        binding.rtvDatePickerSave.text = btnStr
    }

    fun getCalendarView(): CalendarView = binding.cvDatePicker
    fun getCardView(): CardView = binding.cvAll
    /**
     * Registers all click and calendar callbacks. They share the local calendar below, which
     * starts at midnight of the first date or of today; selections later overwrite only its year,
     * month and day, so reported times keep a zero time of day.
     */
    private fun setListener() {

        val calendar = Calendar.getInstance()
        val date = if (mDates.isEmpty()) Date() else mDates[0]
        calendar.time = date
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0

        // Tapping the year or the month toggles the year grid, which opens at the shared
        // calendar's year, so after a pick it opens at the picked year.
        val listenerYearAndMon = { _: View ->
            if (binding.cvDatePicker.isYearSelectLayoutVisible) {
                binding.cvDatePicker.closeYearSelectLayoutDef()
            } else {
                binding.cvDatePicker.showYearSelectLayout(
                    calendar[Calendar.YEAR],
                    true
                )
            }
        }
        binding.tvDatePickerMonth.onClickAntiShake(listener = listenerYearAndMon)
        binding.tvDatePickerYear.onClickAntiShake(listener = listenerYearAndMon)

        // The library passes a 1-based month, so month 3 shows monthString[2].
        binding.cvDatePicker.setOnMonthChangeListener { year, month ->
            binding.tvDatePickerYear.text = year.toString()
            binding.tvDatePickerMonth.text = monthString[month - 1]
        }
        binding.cvDatePicker.setOnYearChangeListener {
            binding.tvDatePickerYear.text = it.toString()
        }

        // In the year grid the arrow scrolls the year page back from the library's curYear;
        // otherwise it moves back one month.
        binding.imgDatePickerPrevious.onClickAntiShake {
            if (binding.cvDatePicker.isYearSelectLayoutVisible) {
                binding.cvDatePicker.scrollPreviousYear(
                    binding.cvDatePicker.curYear,
                    true
                )
            } else {
                binding.cvDatePicker.scrollToPre(true)
            }
        }

        binding.imgDatePickerNext.onClickAntiShake {
            if (binding.cvDatePicker.isYearSelectLayoutVisible) {
                binding.cvDatePicker.scrollNextYear(
                    binding.cvDatePicker.curYear,
                    true
                )
            } else {
                binding.cvDatePicker.scrollToNext(true)
            }
        }

        // Calendar.MONTH is 0-based and the library is 1-based, hence the +1.
        binding.cvDatePicker.scrollToCalendar(
            calendar[Calendar.YEAR],
            calendar[Calendar.MONTH] + 1,
            calendar[Calendar.DAY_OF_MONTH]
        )

        // For any mode other than 1 or 2, no selection listener is registered.
        when (mMode) {
            1 -> {
                binding.cvDatePicker.setSelectSingleMode()
                // Even in mode 1, picks arrive through the multi-select callback, and the day is
                // reported right away because there is no Save button.
                binding.cvDatePicker.setOnCalendarMultiSelectListener(object :
                    CalendarView.OnCalendarMultiSelectListener {
                    override fun onCalendarMultiSelectOutOfRange(calendar: com.haibin.calendarview.Calendar?) {
                    }

                    override fun onMultiSelectOutOfSize(
                        calendar: com.haibin.calendarview.Calendar?,
                        maxSize: Int
                    ) {
                    }

                    override fun onCalendarMultiSelect(
                        calendarDate: com.haibin.calendarview.Calendar?,
                        curSize: Int,
                        maxSize: Int
                    ) {
                        // With a null day, the shared calendar's last value (the initial date or
                        // the previous pick) is reported unchanged.
                        if (calendarDate != null) {
                            calendar[Calendar.YEAR] = calendarDate.year
                            // Library month 5 becomes Calendar.MONTH 4.
                            calendar[Calendar.MONTH] = calendarDate.month - 1
                            calendar[Calendar.DAY_OF_MONTH] =
                                calendarDate.day
                        }
                        // The click date and the single reported date are the same timestamp.
                        mListener.selectChangeData(
                            calendar.time.time,
                            calendar.time.time
                        )
                        mListener.selectedData(calendar.time.time)
                    }
                })
            }

            /*
            2:    ============  复选模式  =============
            */
            2 -> {
                binding.cvDatePicker.setOnCalendarMultiSelectListener(object :
                    CalendarView.OnCalendarMultiSelectListener {
                    override fun onCalendarMultiSelectOutOfRange(calendar: com.haibin.calendarview.Calendar?) {
                    }

                    override fun onMultiSelectOutOfSize(
                        calendar: com.haibin.calendarview.Calendar?,
                        maxSize: Int
                    ) {
                    }

                    override fun onCalendarMultiSelect(
                        calendarDate: com.haibin.calendarview.Calendar,
                        curSize: Int,
                        maxSize: Int
                    ) {
                        // curSize is the selection count after this tap.
                        binding.tvDatePickerNum.text = "$curSize Selected"

                        calendar[Calendar.YEAR] = calendarDate.year
                        calendar[Calendar.MONTH] = calendarDate.month - 1
                        calendar[Calendar.DAY_OF_MONTH] = calendarDate.day

                        // Sends the tapped day first, followed by the whole current selection.
                        mListener.selectChangeData(
                            calendar.time.time,
                            *getSelectedData().toLongArray()
                        )
                    }

                })
                // Save and Cancel both pass the full current selection to the listener.
                binding.rtvDatePickerSave.onClickAntiShake {
                    mListener.selectedData(*getSelectedData().toLongArray())
                }
                binding.rtvDatePickerCancel.onClickAntiShake {
                    mListener.cancel(*getSelectedData().toLongArray())
                }
            }
        }
    }

    /**
     * Converts the library's multi-selection to local-midnight epoch millis, in the library's
     * order. One Calendar is reused: its time fields are zeroed once, and only year, month and day
     * are overwritten for each entry.
     */
    internal fun getSelectedData(): List<Long> {
        val calendar = Calendar.getInstance()
        calendar[Calendar.HOUR_OF_DAY] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
        calendar[Calendar.MILLISECOND] = 0
        val selectedData = mutableListOf<Long>()
        binding.cvDatePicker.multiSelectCalendars.forEach {
            // Month 3 from the library sets MONTH to 2.
            calendar[Calendar.YEAR] = it.year
            calendar[Calendar.MONTH] = it.month - 1
            calendar[Calendar.DAY_OF_MONTH] = it.day
            selectedData.add(calendar.time.time)
        }
        return selectedData
    }

    /**
     * Fills the header from the first date or today, applies the title and marks the selection for
     * the current mode.
     */
    private fun initUi() {
        val calendar = Calendar.getInstance()
        val date = if (mDates.isEmpty()) Date() else mDates[0]
        calendar.time = date
        binding.tvDatePickerYear.text = calendar[Calendar.YEAR].toString()
        binding.tvDatePickerMonth.text = monthString[calendar[Calendar.MONTH]]


        // titleStr is read only here, so it must be set before updateUI.
        if (TextUtils.isEmpty(titleStr)) {
            setTvDatePickerTitleVisible(View.GONE)
        } else {
            setTvDatePickerTitleVisible(View.VISIBLE)
            binding.tvDatePickerTitle.text = titleStr
        }

        // update selected ui
        when (mMode) {
            1 -> {
                binding.llBottomBtn.visibility =
                    View.GONE
                binding.tvDatePickerNum.visibility =
                    View.GONE
                // Mode 1 marks the date by clearing the multi-selection and putting in this one
                // day.
                val calendarSelected = com.haibin.calendarview.Calendar()
                calendarSelected.year = calendar[Calendar.YEAR]
                calendarSelected.month = calendar[Calendar.MONTH] + 1
                calendarSelected.day = calendar[Calendar.DAY_OF_MONTH]
                binding.cvDatePicker.clearMultiSelect()
                binding.cvDatePicker.putMultiSelect(calendarSelected)
            }
            2 -> {


                binding.llBottomBtn.visibility =
                    View.VISIBLE
                binding.tvDatePickerNum.visibility =
                    View.VISIBLE
                // The counter counts mDates, including any dates that fall on the same day.
                binding.tvDatePickerNum.text =
                    "${mDates.size} " + FlavorUtils.getString(R.string.Selected)

                val selectedDateList = mutableListOf<com.haibin.calendarview.Calendar>()
                // The same Calendar is reset to each date before its fields are copied into a
                // library day.
                for (selectedDate in mDates) {
                    val calendarSelected = com.haibin.calendarview.Calendar()
                    calendar.time = selectedDate
                    calendarSelected.year = calendar[Calendar.YEAR]
                    calendarSelected.month = calendar[Calendar.MONTH] + 1
                    calendarSelected.day = calendar[Calendar.DAY_OF_MONTH]
                    selectedDateList.add(calendarSelected)
                }
                binding.cvDatePicker.setSelectMultiMode()
                binding.cvDatePicker.clearMultiSelect()
                binding.cvDatePicker.putMultiSelect(* selectedDateList.toTypedArray())
            }
        }
    }

    private fun setTvDatePickerTitleVisible(visible: Int) {
        binding.tvDatePickerTitle.visibility = visible
        // With the title showing, the top corners are square so the card joins the title; without
        // it they are rounded by 11.2dp converted to pixels.
        binding.rllDate.helper.cornerRadiusTopLeft = if (visible == VISIBLE) 0 else MyUtils.dip2px(context, 11.2f)
        binding.rllDate.helper.cornerRadiusTopRight = binding.rllDate.helper.cornerRadiusTopLeft
    }

    /**
     * Lets the caller veto a month change by returning false.
     */
    fun setOnMonthChangeListener(listener: (year: Int, month: Int) -> Boolean) {
        binding.cvDatePicker.setOnMonthChangeListener { year, month ->
            // the header is only updated when the listener returns true
            if (!listener.invoke(year, month)) {
                return@setOnMonthChangeListener
            }
            binding.tvDatePickerYear.text = year.toString()
            binding.tvDatePickerMonth.text = monthString[month - 1]

            // These are skipped as well when the caller returns false.
            binding.cvDatePicker.setTempYear(year)
            binding.cvDatePicker.setTempMonth(month)
        }
    }

    /**
     * The header year changes only when the caller's lambda returns true.
     */
    fun setOnYearChangeListener(listener: (year: Int) -> Boolean) {
        binding.cvDatePicker.setOnYearChangeListener {
            if (!listener.invoke(it)) return@setOnYearChangeListener
            binding.tvDatePickerYear.text = it.toString()
        }
    }

    /**
     * Shown above the calendar when not empty; null or empty hides the title.
     */
    var titleStr: String? = null

    /**
     * All three callbacks receive local-midnight epoch millis, and their default bodies let
     * implementers override only what they need.
     */
    interface OnCalendarViewListener {
        fun selectedData(vararg dates: Long) {}
        fun selectChangeData(clickDate: Long, vararg dates: Long) {}
        fun cancel(vararg dates: Long) {}
    }
}
