/*
 * Shows a dialog for picking a date, a time, a duration, or one or more calendar days, chosen by
 * an integer mode. The constructor first hides the title and, in calendar modes, widens the
 * window. It then installs the layout, wires a debounced cancel button and builds either the
 * scroll-wheel picker (modes 1–3) or the calendar picker (modes 4 and 5). In wheel modes the
 * latest value is kept in timeData and reaches the listener's selectedData only when OK is tapped.
 * Calendar modes hide the button row and report straight from the calendar's own callbacks, and
 * the companion factories fix the mode and defaults for each use.
 */
package com.ralveto.triplog.views.dateTimePicker

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.brinedex.triplog.databinding.DialogDateTimePickerBinding
import com.ralveto.triplog.util.MyUtils
import com.ralveto.triplog.util.TripLogViewUtils
import com.ralveto.triplog.views.dateTimePicker.calendarView.CalendarViewPlus
import com.haibin.calendarview.CalendarView
import java.util.Date

class DateTimePickerDialog @JvmOverloads constructor(
    context: Context,
    listener: OnDateTimePickerDialogListener,
    // 1: date scroll wheel, 2: time, 3: duration, 4: single-select calendar, 5: multi-select calendar
    val mode: Int = 1,
    date: Date = Date(),
    val durationTime: Long = 0,
    val isUser24Hour: Boolean = false,
    val granularity: Int = 1,
    vararg val dates: Date,
) : Dialog(context) {

    /**
     * Being lazy, the binding is inflated on first access, which is the setContentView call in
     * init. Because property initializers and init run in textual order, mContext is already
     * assigned by then.
     */
    private val binding by lazy {
        DialogDateTimePickerBinding.inflate(LayoutInflater.from(mContext))
    }

    private val mContext: Context = context
    private val mMode: Int = mode
    /**
     * This is the preset date, used by modes 1, 2 and 4. It is also passed to the wheel in mode 3,
     * where the factory supplies the current time.
     */
    private val mData: Date = date
    private val mListener: OnDateTimePickerDialogListener = listener

    /**
     * Holds the value the OK button sends. Modes 1 and 2 seed it with the preset date; mode 3
     * seeds it with durationTime.
     */
    private var timeData: Long = -1L

    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        val type = mMode

        // Calendar modes get 5 dp side padding and a MATCH_PARENT width so the calendar spans the
        // screen, plus a transparent decor so only the content is visible.
        if (type == 5 || type == 4) {
            window?.decorView?.setPadding(
                MyUtils.dip2px(context, 5f),
                0,
                MyUtils.dip2px(context, 5f),
                0
            )
            val layoutParams: WindowManager.LayoutParams? = window?.attributes
            layoutParams?.width = WindowManager.LayoutParams.MATCH_PARENT
            window?.attributes = layoutParams
            window?.decorView?.setBackgroundColor(Color.TRANSPARENT)
        }
        window?.setContentView(binding.root)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        // Taps within 500 ms of the last accepted tap are ignored. Since lastTime starts at 0, the
        // first tap always passes. For example, a tap at 1000 ms followed by one at 1300 ms gives
        // a difference of 300, which is not above 500, so the second tap is dropped.
        binding.tvPickerDialogCancel.setOnClickListener(object : View.OnClickListener {
            var lastTime: Long = 0

            override fun onClick(view: View) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastTime > 500) {
                    lastTime = currentTime
                    (view as TextView).let {
                        // The isShowing check stops dismiss from running again on a dialog that is
                        // already closed.
                        if (isShowing) {
                            dismiss()
                        }
                    }
                }
            }
        })


        when (type) {
            1, 2, 3 -> {
                initDateTimePickerView()
            }

            4, 5 -> {
                initCalendarPickerView()
            }

            else -> {
            }
        }

    }


    /**
     * The wheel picker and the button row are hidden, so completion comes only from the calendar's
     * selectedData and cancel callbacks.
     */
    private fun initCalendarPickerView() {
        binding.dtpvPickerDialog.visibility = View.GONE
        binding.llPickerDialogBtn.visibility = View.GONE

        binding.cvpDatePicker.visibility = View.VISIBLE

        when (mMode) {
            4 -> {
                // Mode 4 runs the calendar in its mode 1, seeded with the single preset date. Its
                // interim callback forwards only clickDate and drops the ls values.
                binding.cvpDatePicker
                    .setMode(1)
                    .setDates(mData)
                    .setListener(object : CalendarViewPlus.OnCalendarViewListener {
                        override fun selectChangeData(clickDate: Long, vararg ls: Long) {
                            this@DateTimePickerDialog.mListener.selectChangeData(
                                clickDate,
                                this@DateTimePickerDialog
                            );
                        }

                        override fun selectedData(vararg ls: Long) {
                            this@DateTimePickerDialog.mListener.selectedData(*ls)
                            // The result is delivered before the dialog closes. The short wait
                            // runs on a background thread so the UI thread is not blocked, and
                            // dismiss is posted back to the main thread because dialog operations
                            // belong there.
                            TripLogViewUtils.runBackground(context) {
                                // 延迟50毫秒后关闭选择器
                                Thread.sleep(50)
                                TripLogViewUtils.runOnMainThread(context) {
                                    if (isShowing) {
                                        dismiss()
                                    }
                                }
                            }
                        }

                        override fun cancel(vararg ls: Long) {
                            if (isShowing) {
                                dismiss()
                            }
                        }
                    })
                    .updateUI()

            }

            5 -> {
                // Mode 5 runs the calendar in its mode 2, seeded with the dates vararg. Its
                // interim callback passes every currently selected value, and the final selection
                // dismisses at once, without the mode 4 delay.
                binding.cvpDatePicker
                    .setMode(2)
                    .setDates(*dates)
                    .setListener(object : CalendarViewPlus.OnCalendarViewListener {
                        override fun selectChangeData(clickDate: Long, vararg ls: Long) {
                            this@DateTimePickerDialog.mListener.selectChangeData(
                                clickDate,
                                this@DateTimePickerDialog,
                                *ls
                            );
                        }

                        override fun selectedData(vararg ls: Long) {
                            this@DateTimePickerDialog.mListener.selectedData(*ls)
                            if (isShowing) {
                                dismiss()
                            }
                        }

                        override fun cancel(vararg ls: Long) {
                            if (isShowing) {
                                dismiss()
                            }
                        }
                    })
                    .updateUI()
            }
        }
    }


    /**
     * timeData is seeded so that tapping OK without touching the wheel still sends a value. In
     * mode 3 that value is durationTime; otherwise it is the preset date in epoch milliseconds.
     */
    private fun initDateTimePickerView() {
        binding.dtpvPickerDialog.visibility = View.VISIBLE
        binding.cvpDatePicker.visibility = View.GONE

        when (mMode) {
            3 -> {
                timeData = durationTime
                binding.dtpvPickerDialog.setDurationTime(durationTime)
            }

            else -> {
                timeData = mData.time
            }
        }

        // The wheel receives the dialog's own mode value, 1, 2 or 3, along with the display
        // options. updateOption comes last so the wheel is built from all the settings above.
        binding.dtpvPickerDialog.setMode(mMode)
            .setDateTime(mData)
            .setUser24Hour(isUser24Hour)
            .setGranularity(granularity)
            .setOnSelectListener(object : DateTimePickerView.OnSelectListener {
                // Each wheel change notifies the listener and then records the value, so OK later
                // sends the most recent scroll position.
                override fun selectChangeData(time: Long) {
                    this@DateTimePickerDialog.mListener.selectChangeData(time, this@DateTimePickerDialog);
                    timeData = time
                }
            })
            .updateOption()

        // 确认按钮
        binding.tvPickerDialogOk.setOnClickListener(object : View.OnClickListener {
            var lastTime: Long = 0

            override fun onClick(view: View) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastTime > 500) {
                    lastTime = currentTime
                    (view as TextView).let {
                        // OK sends exactly one value, the last recorded timeData, and then closes
                        // the dialog.
                        this@DateTimePickerDialog.mListener.selectedData(timeData)
                        if (isShowing) {
                            dismiss()
                        }
                    }
                }
            }
        })
    }


    /**
     * selectChangeData has an empty default body, so an implementer may override only
     * selectedData. It receives the dialog so the caller can act on it, for example through
     * resetMultiSelect. Only mode 5 fills its times vararg.
     */
    interface OnDateTimePickerDialogListener {
        fun selectChangeData(time: Long, dialog: DateTimePickerDialog, vararg times: Long) {

        }

        fun selectedData(vararg times: Long)
    }

    /**
     * This exposes the whole calendar widget so callers can adjust it after construction.
     */
    fun getCalendarAllView(): CalendarViewPlus {
        return binding.cvpDatePicker
    }

    /**
     * This returns the library CalendarView held inside the calendar widget.
     */
    fun getCalendarView(): CalendarView {
        return binding.cvpDatePicker.getCalendarView()
    }

    /**
     * The calendar's selection is replaced and redrawn, but the dates property keeps its
     * constructor values.
     */
    fun resetMultiSelect(vararg dates: Date) {
        binding.cvpDatePicker
            .setDates(*dates).updateUI()
    }

    companion object {

        /**
         * 选择日期
         *
         * @param context  context
         * @param date     date
         * @param listener listener
         * @return dialog
         */
        fun getSingleSelectDateScrollWheel(
            context: Context,
            date: Date,
            listener: OnDateTimePickerDialogListener
        ): DateTimePickerDialog {
            // Mode 1 is the date scroll wheel, using the 12-hour setting and a granularity of 1.
            return DateTimePickerDialog(
                context, listener, mode = 1, date = date,
                durationTime = 0L, isUser24Hour = false, granularity = 1
            )
        }

        /**
         * 选择时间
         *
         * @param context        context
         * @param listener       listener
         * @param date           date
         * @param isUser24Hour   isUser24Hour
         * @param granularity    granularity
         * @return dialog
         */
        fun getSelectTime(
            context: Context,
            date: Date,
            isUser24Hour: Boolean,
            granularity: Int,
            listener: OnDateTimePickerDialogListener
        ): DateTimePickerDialog {
            // Mode 2 is the time wheel, and the caller sets both the hour format and the
            // granularity.
            return DateTimePickerDialog(
                context,
                listener,
                mode = 2,
                date = date,
                durationTime = 0,
                isUser24Hour = isUser24Hour,
                granularity = granularity
            )
        }

        /**
         *
         * @param context       context
         * @param durationTime  durationTime
         * @param granularity   granularity
         * @return dialog
         */
        fun getSelectDurationTime(
            context: Context,
            durationTime: Long,
            granularity: Int,
            listener: OnDateTimePickerDialogListener
        ): DateTimePickerDialog {
            // Mode 3 forces 24-hour display and passes the current time as the date. The duration
            // is what seeds timeData and the wheel.
            return DateTimePickerDialog(
                context,
                listener,
                mode = 3,
                date = Date(),
                durationTime = durationTime,
                isUser24Hour = true,
                granularity = granularity
            )
        }

        /**
         * 选择日期
         *
         * @param context  context
         * @param date     date
         * @param listener listener
         * @return dialog
         */
        fun getSingleSelectDateCalendar(
            context: Context,
            date: Date,
            listener: OnDateTimePickerDialogListener
        ): DateTimePickerDialog {
            // Mode 4 is the single-select calendar seeded with the given date. The wheel-only
            // options are left at their defaults.
            return DateTimePickerDialog(
                context, listener,
                mode = 4,
                date = date,
                durationTime = 0,
                isUser24Hour = false,
                granularity = 1
            )
        }


        /**
         * 选择日期
         *
         * @param context      context
         * @param listener     listener
         * @param selectDates  selectDates
         * @return dialog
         */
        fun getMultiSelectDateCalendar(
            context: Context,
            listener: OnDateTimePickerDialogListener,
            vararg selectDates: Date
        ): DateTimePickerDialog {
            // Mode 5 is the multi-select calendar. selectDates is spread into dates, and the date
            // argument is ignored by this mode's setup.
            return DateTimePickerDialog(
                context, listener,
                mode = 5,
                date = Date(),
                durationTime = 0,
                isUser24Hour = false,
                granularity = 1,
                dates = *selectDates
            )
        }

    }
}
