/*
 * Binds each leave request to an expandable card showing its total hours, date range, status with
 * a status colour, notes, action buttons and a nested list of its dates. The card's bind method
 * chooses what is shown from the request's status. The submit, edit and delete taps are throttled
 * and passed to OnRequestItemListener. isExpandedList keeps each card's expanded or collapsed
 * state by list position, so the state survives when views are rebound. notifyScrollToPosition
 * expands the request with the latest statusDate, refreshes the list and scrolls to it.
 */
package com.ralveto.triplog.module.timeOff

import android.text.TextUtils
import android.text.format.DateFormat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.ItemTimeOffRequestBinding
import com.ralveto.Constants
import com.ralveto.triplog.domain.LeaveRequest
import com.ralveto.triplog.domain.Status
import com.ralveto.triplog.module.base.BaseAdapter
import com.ralveto.triplog.module.base.VBViewHolder
import com.ralveto.triplog.util.AnimationUtils
import com.ralveto.triplog.util.FlavorUtils

class TimeOffRequestRvAdapter(private val mData: List<LeaveRequest>, val mListener: OnRequestItemListener) :
    BaseAdapter<ItemTimeOffRequestBinding, LeaveRequest>() {

    init {
        setList(mData)
    }

    /**
     * Positions of expanded cards; it starts with 0, so the first card begins expanded.
     */
    private val isExpandedList: MutableList<Int> = mutableListOf(0)

    override val inflater: (LayoutInflater, ViewGroup?, Boolean) -> ItemTimeOffRequestBinding get() {
        return ItemTimeOffRequestBinding::inflate
    }

    override fun convert(holder: VBViewHolder<ItemTimeOffRequestBinding>, item: LeaveRequest) {
        val binding = holder.binding
        // Found by equality, so two equal requests both resolve to the first index and share its
        // expanded state.
        val position: Int = data.indexOf(item)

        binding.tvTimeOffHours.text = item.getTotalHourByRequest(item.context).toString()
        val startDate = item.getStartDateByRequest(item.context)
        val endDate = item.getEndDateByRequest(item.context)

        val str: String
        // 同一天只显示一次
        if (startDate.time == endDate.time) {
            str = DateFormat.format(Constants.MONTH_DATE_FORMAT + ", yyyy", startDate).toString()
        } else {
            str = DateFormat.format(Constants.MONTH_DATE_FORMAT, startDate)
                .toString() + " - " + DateFormat.format(Constants.MONTH_DATE_FORMAT + ", yyyy", endDate)
                .toString()
        }
        binding.tvTimeOffDate.text = str

        // Shows Draft when status is null or the status has no display text.
        binding.tvTimeOffStatus.text =
            if (item.status?.display != null) item.status!!.display else FlavorUtils.getString(R.string.Draft)
        // Only A and R get their own colours; every other status, null included, gets the third
        // colour.
        val statusColor = when (item.status) {
            Status.A -> FlavorUtils.getColor(binding.root.context, 84)
            Status.R -> FlavorUtils.getColor(binding.root.context, 92)
            else -> FlavorUtils.getColor(binding.root.context, 95)
        }
        binding.tvTimeOffStatus.setTextColor(statusColor)

        // Holders are recycled, so visibility and text are reset on every bind before the status
        // rules below apply.
        binding.tvNotes.visibility = View.VISIBLE
        // 无 userNotes、adminNotes 隐藏
        if (TextUtils.isEmpty(item.userNotes) && TextUtils.isEmpty(item.adminNotes)) {
            binding.tvNotes.visibility = View.GONE
        }
        binding.tvNotes.text = ""
        if (!TextUtils.isEmpty(item.userNotes)) {
            // 如果有 userNotes、adminNotes， 显示所有标题和内容
            binding.tvNotes.append(FlavorUtils.getString(R.string.time_off_fragment_user_notes, item.userNotes))
        }

        if (!TextUtils.isEmpty(item.adminNotes)) {
            binding.tvNotes.append(FlavorUtils.getString(R.string.time_off_fragment_admin_notes, item.adminNotes))
        }

        // Restores every button, because the status cases below hide some of them.
        binding.llTimeOffEdit.visibility = View.VISIBLE// 是否显示按钮
        binding.tvTimeOffSubmit.visibility = View.VISIBLE //提交：有可能不显示
        binding.tvTimeOffEdit.visibility = View.VISIBLE // 编辑：有可能不显示

        // Sent to the date adapter; it is true only for a draft (null status) or R.
        val isRequestDate: Boolean
        when (item.status) {
            null -> {
                isRequestDate = true
                binding.tvStatusDate.visibility = View.GONE
            }
            Status.A -> {
                isRequestDate = false
                // INVISIBLE rather than GONE, so the hidden buttons keep their space in the row.
                binding.tvTimeOffSubmit.visibility = View.INVISIBLE
                binding.tvTimeOffEdit.visibility = View.INVISIBLE
                setStatusStr(holder.binding, item)
            }
            Status.R -> {
                isRequestDate = true
                setStatusStr(holder.binding, item)
            }
            else -> {
                isRequestDate = false
                // Any status other than null, A or R hides the whole button row.
                binding.llTimeOffEdit.visibility = View.GONE
                setStatusStr(holder.binding, item)
            }
        }

        binding.rvTimeOffRequestsDate.layoutManager = LinearLayoutManager(item.context)
        binding.rvTimeOffRequestsDate.adapter =
            TimeOffRequestDateRvAdapter(item.getDateByRequest(item.context), isRequestDate)

        // A tap within 500 ms of the last accepted tap is ignored. lastTime belongs to this
        // listener, and a new listener is made on each bind.
        binding.tvTimeOffSubmit.setOnClickListener(object : View.OnClickListener {
            var lastTime = 0L
            override fun onClick(v: View?) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastTime > 500) {
                    lastTime = currentTime
                    mListener.onClickSubmit(item)
                }
            }
        })

        binding.tvTimeOffEdit.setOnClickListener(object : View.OnClickListener {
            var lastTime = 0L
            override fun onClick(v: View?) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastTime > 500) {
                    lastTime = currentTime
                    mListener.onClickEdit(item)
                }
            }
        })

        binding.imgTimeOffDel.setOnClickListener(object : View.OnClickListener {
            var lastTime = 0L
            override fun onClick(v: View?) {
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastTime > 500) {
                    lastTime = currentTime
                    clickDel(item)
                }
            }
        })

        binding.rlTimeOffHead.setOnClickListener {
            // remove returns true if the card was expanded, which collapses it; otherwise the
            // position is added. Uses the position captured at bind time.
            var isExpanded = isExpandedList.remove(position)
            if (!isExpanded) {
                isExpandedList.add(position)
            }
            isExpanded = !isExpanded

            AnimationUtils.startExpandedOrCollapseAnimation(binding.llTimeOffDetail, isExpanded, 200)

        }

        // Sets the height directly, without animation, so a rebound view matches its saved state.
        if (isExpandedList.contains(position)) {
            binding.llTimeOffDetail.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            binding.llTimeOffDetail.layoutParams.height = 0
        }

        binding.llTimeOffDetail.requestLayout()
    }

    internal fun clickDel(leaveRequest: LeaveRequest) {
        mListener.onclickDel(leaveRequest)
    }

    fun notifyScrollToPosition(rvView: RecyclerView?) {
        // Each request must have a non-null statusDate, since the comparator unwraps it with !!.
        val maxItem = mData.maxWithOrNull(object : Comparator<LeaveRequest> {
            override fun compare(o1: LeaveRequest?, o2: LeaveRequest?): Int {
                return o1!!.statusDate!!.time.compareTo(o2!!.statusDate!!.time)
            }

        })
        val index = mData.indexOf(maxItem)
        // An empty list gives a null max and an index of -1, which skips the expand step.
        if (index > -1) {
            // Removing before adding stops the position from being listed twice; other expanded
            // cards stay expanded.
            isExpandedList.remove(index)
            isExpandedList.add(index)
        }
        notifyDataSetChanged()
        rvView?.smoothScrollToPosition(index)

    }

    /**
     * Shows the status text and the statusDate in the short date format; used for every non-null
     * status.
     */
    private fun setStatusStr(binding: ItemTimeOffRequestBinding, leaveRequest: LeaveRequest) {
        binding.tvStatusDate.visibility = View.VISIBLE
        binding.tvStatusDate.text = FlavorUtils.getString(
            R.string.time_off_fragment_status, leaveRequest.status?.display, DateFormat.format(
                Constants.SHORT_DATE_FORMAT, leaveRequest.statusDate
            )
        )
    }


    /**
     * Receives the throttled card actions, each with the request it was bound to.
     */
    interface OnRequestItemListener {
        fun onClickSubmit(leaveRequest: LeaveRequest)
        fun onClickEdit(leaveRequest: LeaveRequest)
        fun onclickDel(leaveRequest: LeaveRequest)
    }
}
