/*
 * Shows each TimeOff record as one list row, with its leave type, start date, allowance, rollover,
 * hours used and hours remaining. The constructor gives the starting list to the base adapter
 * through setList. The base adapter then calls convert for each row. Day counts are shown with an
 * hour figure that counts 8 hours per day, so an annualDays of 10 reads "10 days (80 …)". The
 * requests button on each row passes that row's TimeOff to the listener.
 */
package com.ralveto.triplog.module.timeOff

import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.ViewGroup
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.ItemTimeOffBinding
import com.ralveto.Constants
import com.ralveto.triplog.domain.TimeOff
import com.ralveto.triplog.module.base.BaseAdapter
import com.ralveto.triplog.module.base.VBViewHolder
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.util.onClickAntiShake

class TimeOffRvAdapter(mData: List<TimeOff>, private val mListener: OnItemClickListener) :
    BaseAdapter<ItemTimeOffBinding, TimeOff>() {
    interface OnItemClickListener {
        fun onclickRequestsBtn(timeOff: TimeOff)
    }

    init {
        setList(mData)
    }

    override val inflater: ((LayoutInflater, ViewGroup?, Boolean) -> ItemTimeOffBinding)
        get() = ItemTimeOffBinding::inflate

    override fun convert(holder: VBViewHolder<ItemTimeOffBinding>, item: TimeOff) {
        val binding = holder.binding
        // A null leaveType or a null name shows the literal text "null", because toString on a
        // null receiver returns that word.
        binding.tvTimeOffType.text = item.leaveType?.name.toString()
        binding.tvTimeOffStartDate.text =
            DateFormat.format(Constants.SHORT_DATE_FORMAT, item.startDate)

        // The hour figure is annualDays * 8. For example, 2.5 days shows 20.0 hours when the field
        // is fractional.
        binding.tvTimeOffAllowance.text =
            "${item.annualDays} ${FlavorUtils.getString(R.string.Days).lowercase()} (${item.annualDays * 8} ${FlavorUtils.getString(R.string.unit_hour)})"

        binding.tvTimeOffRollover.text =
            "${item.rolloverDays} ${FlavorUtils.getString(R.string.Days).lowercase()} (${item.rolloverDays * 8} ${
                FlavorUtils.getString(R.string.unit_hour)
            })"
        binding.tvTimeOffUsed.text = "${item.usedHoursThisYear} ${FlavorUtils.getString(R.string.unit_hour)}"
        binding.tvTimeOffRemainingBalance.text = "${item.balanceHoursThisYear} ${FlavorUtils.getString(R.string.unit_hour)}"

        // The listener is set again on every bind, and it captures this call's item. A recycled
        // row therefore reports the TimeOff it is showing now, not one from an earlier bind.
        binding.tvTimeOffRequests.onClickAntiShake {
            mListener.onclickRequestsBtn(item)
        }
    }

}
