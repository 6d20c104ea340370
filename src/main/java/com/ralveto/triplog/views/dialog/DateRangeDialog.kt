/*
 * Shows a dialog for picking a date range: each date label opens a single-date picker, and each
 * pick replaces selectDateRange and refreshes that label. OK hands the current range to callback
 * and closes the dialog only when callback returns true. With no range passed in, the default from
 * getDefDateRange is used.
 */
package com.ralveto.triplog.views.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import androidx.core.view.isVisible
import com.brinedex.triplog.databinding.DialogDateRangeBinding
import com.ralveto.Constants
import com.ralveto.triplog.util.dismiss
import com.ralveto.triplog.util.onClickAntiShake
import com.ralveto.triplog.util.show
import com.ralveto.triplog.views.dateTimePicker.DateTimePickerDialog
import com.ralveto.type.DateRange
import java.util.Calendar
import java.util.Date

class DateRangeDialog(
        private val titleText: CharSequence,
        private val okBtnText: CharSequence,
        defDateRange: DateRange?,
        val callback: (DateRange) -> Boolean
) : BaseFragmentDialogAbs<DialogDateRangeBinding>() {
    companion object {
        /**
         * The calendar keeps the current time of day, so both returned dates carry it.
         */
        fun getDefDateRange(): DateRange {
            val calendar = Calendar.getInstance()
            //本周的第一天
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
            // The Monday of the current week is the end, and seven days back the Monday before
            // it is the start. For example, if this week's Monday is the 10th, end is the 10th and
            // start is the 3rd.
            val end = calendar.time//右边的时间,不包含
            // Moves back exactly seven days from that Monday, giving a range one week long.
            calendar.add(Calendar.DATE, -7)
            val start = calendar.time//左边的时间,包含
            return DateRange(start, end)
        }
    }

    /**
     * defDateRange is only read here, and null falls back to the previous-week default.
     */
    private var selectDateRange: DateRange = defDateRange ?: getDefDateRange()
    override val bindingInflater: (LayoutInflater) -> DialogDateRangeBinding get() = DialogDateRangeBinding::inflate

    /**
     * Sets up the labels and click handlers on the given binding, then returns Gravity.CENTER to
     * the base class.
     */
    override fun onDialogInit(dialog: BaseFragmentDialogAbs<DialogDateRangeBinding>, binding: DialogDateRangeBinding, savedInstanceState: Bundle?): Int {
        val context = binding.root.context
        // An empty title hides the title view instead of showing a blank line.
        binding.tvTitle.isVisible = titleText.isNotEmpty()
        binding.tvTitle.text = titleText
        binding.rtvOk.text = okBtnText
        binding.tvStartDate.text = Constants.MEDIUM_DATE_FORMAT.format(selectDateRange.startInclusive)
        binding.tvEndDate.text = Constants.MEDIUM_DATE_FORMAT.format(selectDateRange.endExclusive)
        binding.tvStartDate.onClickAntiShake {
            val dialog = DateTimePickerDialog.getSingleSelectDateCalendar(context, selectDateRange.startInclusive, object : DateTimePickerDialog.OnDateTimePickerDialogListener {
                override fun selectedData(dateTime: LongArray) {
                    // Only dateTime[0] is read, as epoch milliseconds; the end date stays
                    // unchanged.
                    selectDateRange = DateRange(Date(dateTime[0]), selectDateRange.endExclusive)
                    binding.tvStartDate.text = Constants.MEDIUM_DATE_FORMAT.format(selectDateRange.startInclusive)
                }
            })
            dialog.show(context)
        }
        binding.tvEndDate.onClickAntiShake {
            val dialog = DateTimePickerDialog.getSingleSelectDateCalendar(context, selectDateRange.endExclusive, object : DateTimePickerDialog.OnDateTimePickerDialogListener {
                override fun selectedData(dateTime: LongArray) {
                    // Mirrors the start handler: only the end is replaced, and the start stays as
                    // it is.
                    selectDateRange = DateRange(selectDateRange.startInclusive, Date(dateTime[0]))
                    binding.tvEndDate.text = Constants.MEDIUM_DATE_FORMAT.format(selectDateRange.endExclusive)
                }
            })
            dialog.show(context)
        }
        binding.rtvOk.onClickAntiShake {
            // If callback returns false the dialog stays open, so the caller can reject a range.
            if (callback(selectDateRange)) {
                this.dismiss(context)
            }
        }
        binding.rtvCancel.onClickAntiShake {
            // Cancel closes the dialog without ever calling callback.
            this.dismiss(context)
        }
        return Gravity.CENTER
    }
}
