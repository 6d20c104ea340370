/*
 * Shows the leave requests of one time-off type, passed in through the fragment arguments, and
 * lets the user add, edit, submit and delete them. Each item's edit, submit and delete callbacks
 * start dialog flows, and every flow ends by reloading the requests from storage into
 * timeOffRequests and handing that list to the adapter. A shared multi-select date picker handles
 * both adding and editing. mSelectLeaveRequest tells selectedData whether the picked days belong
 * to a new request or replace the dates of an existing one.
 */
package com.ralveto.triplog.module.timeOff

import android.content.DialogInterface
import android.graphics.Rect
import android.os.Bundle
import android.view.View

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.FragmentTimeOffRequestsBinding
import com.ralveto.triplog.domain.LeaveRequest
import com.ralveto.triplog.domain.LeaveRequestDate
import com.ralveto.triplog.domain.Status
import com.ralveto.triplog.domain.TimeOff
import com.ralveto.triplog.module.base.BaseMainFragment2
import com.ralveto.triplog.module.base.BasePageOption
import com.ralveto.triplog.util.DateUtils
import com.ralveto.triplog.util.HttpUtils
import com.ralveto.triplog.util.MyUtils
import com.ralveto.triplog.util.TripLogViewUtils
import com.ralveto.triplog.views.dateTimePicker.DateTimePickerDialog

import dev.androidbroadcast.vbpd.viewBinding

import java.util.Calendar
import java.util.Date

/**
 * DES: 请求列表页
 *
 */
class TimeOffRequestsFragment :
    BaseMainFragment2(R.layout.fragment_time_off_requests),
    DateTimePickerDialog.OnDateTimePickerDialogListener,
    TimeOffRequestRvAdapter.OnRequestItemListener {


    private val binding: FragmentTimeOffRequestsBinding by viewBinding(FragmentTimeOffRequestsBinding::bind)

    /**
     * 选择日期后保存的对象
     */
    private var mSelectLeaveRequest: LeaveRequest? = null


    private val timeOff: TimeOff by lazy {
        // The TimeOff must be stored in the arguments under its class simple name; if it is
        // missing, the cast of null fails on first access.
        arguments?.getSerializable(TimeOff::class.simpleName) as TimeOff
    }

    override fun getPageOption(): BasePageOption {
        return BasePageOption(
            "${timeOff.leaveType?.name} ${getStr(R.string.Requests)}",
            2,
            0,
            null
        )
    }

    override fun init(view: View, savedInstanceState: Bundle?) {
        initUi()
        setListener()
        // The UI must be set up before syncing, because the sync callback refreshes the adapter
        // and binding views that initUi wires up.
        syncData()
    }

    private fun syncData() {
        HttpUtils.partialSyncRun(activity, false) {
            // After the partial sync, the list is reloaded without scrolling, since no new request
            // was added.
            notifyAdapterChanged(false)
        }
    }

    private fun initUi() {

        activity.showOrHideBottomView(true)

        activity.imgb_bottom_center_menu.setImageResource(R.drawable.ic_list_add)

        binding.tvUsedApproved.text = "${timeOff.usedHoursThisYear} ${getStr(R.string.unit_hour)}"
        binding.tvRemainingBalance.text = "${timeOff.balanceHoursThisYear} ${getStr(R.string.unit_hour)}"
        binding.tvTypeDays.text = timeOff.leaveType?.name.toString()
        binding.rvTimeOffRequests.layoutManager = LinearLayoutManager(activity)
        // Reading mAdapter here runs initAdapter for the first time, and that fills
        // timeOffRequests. The empty check at the end of initUi depends on this, so it must stay
        // after this line.
        binding.rvTimeOffRequests.adapter = mAdapter

        // RecyclerView Item之间的间隔
        binding.rvTimeOffRequests.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect, view: View,
                parent: RecyclerView, state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Adds a 20dp gap below every item, converted to pixels for the current display.
                outRect.bottom = MyUtils.dip2px(activity, 20f)
            }
        })

        emptyShowOrHide(timeOffRequests.isEmpty())
    }

    private fun setListener() {
        // 添加
        activity.imgb_bottom_center_menu.setOnClickListener {
            mSelectLeaveRequest = null
            showSelectDate()
        }
    }

    private fun showSelectDate(vararg dates: Date) {
        // Ignores repeated taps while the picker is already open, so the preselection is not reset
        // mid-use.
        if (mSelectDateDialog.isShowing) {
            return
        }
        // With no dates this clears the selection, as when adding. Editing passes the request's
        // existing dates so they show as preselected.
        mSelectDateDialog.resetMultiSelect(*dates)
        mSelectDateDialog.show()
    }


    private val timeOffRequests = mutableListOf<LeaveRequest>()

    private val mAdapter by lazy<TimeOffRequestRvAdapter> {
        initAdapter()
    }

    private fun initAdapter(): TimeOffRequestRvAdapter {
        // The adapter keeps its own copy of this list; changes to timeOffRequests reach it through
        // setList.
        timeOffRequests.addAll(queryRequests())
        // Runs only once through the lazy mAdapter, so addAll here never doubles the list; later
        // reloads go through notifyAdapterChanged.
        return TimeOffRequestRvAdapter(timeOffRequests, this)
    }

    private val mSelectDateDialog by lazy<DateTimePickerDialog> {
        initSelectDateDialog()
    }
    private val mSelectDate = mutableListOf<Date>()
    private fun initSelectDateDialog(): DateTimePickerDialog {
        val dialog = DateTimePickerDialog.getMultiSelectDateCalendar(activity, this, *mSelectDate.toTypedArray())

        val calendar = Calendar.getInstance()
        val minY = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, so 1 is added to get a month from 1 to 12.
        val minM = calendar.get(Calendar.MONTH) + 1
        val minD = calendar.get(Calendar.DAY_OF_MONTH)

        calendar.add(Calendar.MONTH, 11)
        val maxY = calendar.get(Calendar.YEAR) + 99
        val maxM = calendar.get(Calendar.MONTH) + 1
        val maxD = calendar.get(Calendar.DAY_OF_MONTH)
        // Allows picking from one year before today up to 99 years past the date eleven months
        // ahead. Example: on day 15 of month 3 of year Y, the range is Y-1/3/15 to Y+100/2/15.
        dialog.getCalendarView().setRange(minY - 1, minM, minD, maxY, maxM, maxD)

        return dialog
    }

    /**
     * 按照时间排序
     */
    private fun queryRequests(): MutableList<LeaveRequest> {

        // A TimeOff without a leave type has no requests to show, so the list comes out empty.
        val leaveType = timeOff.leaveType ?: return mutableListOf()

        val requests = leaveType.getRequestsByLeaveType(activity)

        if (requests.size > 1) {
            // Sorts ascending by each request's start date, so the earliest request comes first.
            requests.sortBy { it.getStartDateByRequest(activity) }
        }

        return requests
    }

    override fun onBackPressed(): Boolean {
        return backTo(TimeOffFragment())
    }


    //region 日期选择相关
    override fun selectedData(vararg times: Long) {
        // Confirming with no days selected only shows an error; nothing is created or cleared.
        if (times.isEmpty()) {
            TripLogViewUtils.alert(
                activity,
                getStr(R.string.Error),
                getStr(R.string.time_off_fragment_selected_data_error_body),
                null
            )

            return
        }

        // Editing drops the existing request's dates before the new ones are saved. Adding creates
        // and saves a request of this leave type before any dates point to it.
        val request = mSelectLeaveRequest?.also {
            it.clearRequestDate(activity)
        } ?: LeaveRequest(activity).apply {
            leaveType = timeOff.leaveType
            statusDate = Date()
            saveWithoutSync()
        }

        // 设置值
        times.forEach { time ->
            LeaveRequestDate(activity).also {
                // Each selected day becomes its own LeaveRequestDate with a fixed 8 hours.
                it.hours = 8
                // 选中日期加 8 小时
                it.date = Date(time + 28800000L)
                it.leaveRequest = request

                it.saveWithoutSync()
            }
        }

        // Passes true so the adapter scrolls after reloading, because a request was added or
        // changed.
        notifyAdapterChanged(true)
    }

    private fun notifyAdapterChanged(isNew: Boolean) {
        timeOffRequests.clear()
        timeOffRequests.addAll(queryRequests())
        mAdapter.setList(timeOffRequests)
        if (isNew) {
            // Only runs when isNew is true.
            mAdapter.notifyScrollToPosition(binding.rvTimeOffRequests)
        }
        // The empty view is shown only when the reloaded list has no requests.
        emptyShowOrHide(timeOffRequests.isEmpty())
    }

    private fun emptyShowOrHide(isShow: Boolean) {
        binding.llTimeRequestEmpty.isVisible = isShow
    }

    //endregion

    // region item Item点击事件

    /**
     * 编辑
     */
    override fun onClickEdit(leaveRequest: LeaveRequest) {
        val selectDate = leaveRequest.getDateByRequest(activity)
            .filter { it.date != null }
            .groupBy {
                it.date!!
            }.keys.toMutableList()
        // Set before the picker opens, so selectedData replaces this request's dates instead of
        // creating a new request.
        mSelectLeaveRequest = leaveRequest
        showSelectDate(*selectDate.toTypedArray())
    }

    // 提交
    override fun onClickSubmit(leaveRequest: LeaveRequest) {

        // If the request's total hours exceed the remaining yearly balance, the user is warned
        // first. Choosing Yes still goes on to the comments dialog; otherwise it opens directly.
        if (leaveRequest.getTotalHourByRequest(activity) > timeOff.balanceHoursThisYear!!) {
            TripLogViewUtils.twoButtonDialog(
                activity,
                getStr(R.string.Warning),
                getStr(R.string.time_off_fragment_hours_exceed_body),
                getStr(R.string.btn_Yes),
                getStr(R.string.Cancel),
                { dialogInterface, i ->
                    dialogInterface.dismiss()
                    showEditNotes(leaveRequest)
                },
                null
            )

        } else {
            showEditNotes(leaveRequest)
        }
    }

    /**
     * 输入编辑
     */
    private fun showEditNotes(leaveRequest: LeaveRequest) {
        TripLogViewUtils.showInputDialog(
            activity,
            getStr(R.string.Comments),
            null,
            getStr(R.string.time_off_fragment_submission_comments),
            getStr(R.string.Submit),
            getStr(R.string.Cancel)
        ) { dialogInterface, i, userNotes ->

            dialogInterface.dismiss()
            // Only the positive button submits. It stores the notes, stamps the status date, sets
            // status S, saves, and reloads the list.
            if (i == DialogInterface.BUTTON_POSITIVE) {
                leaveRequest.also {
                    it.userNotes = userNotes
                    it.statusDate = Date()
                    it.status = Status.S
                }.save()

                notifyAdapterChanged(false)
            }
        }
    }

    /**
     * 删除
     */
    override fun onclickDel(leaveRequest: LeaveRequest) {
        // An approved request whose start date is before the start of today cannot be deleted.
        // Only an error is shown.
        if (leaveRequest.status == Status.A && leaveRequest.getStartDateByRequest(activity).time < DateUtils.getDayStart(
                Date()
            ).time
        ) {

            TripLogViewUtils.alert(
                activity,
                getStr(R.string.Error),
                getStr(R.string.time_off_fragment_delete_vacations),
                null
            )

            return
        }

        TripLogViewUtils.twoButtonDialog(
            activity,
            getStr(R.string.time_off_fragment_cancel_and_delete),
            getStr(R.string.time_off_fragment_cancel_and_delete_body),
            getStr(R.string.Delete),
            getStr(R.string.btn_No),
            { dialogInterface, i ->

                dialogInterface.dismiss()
                // Deletion happens only after the user confirms in this dialog.
                delTimeOffRequest(leaveRequest)
            },
            null
        )

    }

    /**
     * 删除请求
     */
    private fun delTimeOffRequest(leaveRequest: LeaveRequest) {
        timeOffRequests.remove(leaveRequest)
        leaveRequest.setContext(context)
        // A request with no status is deleted through deleteWithoutSync; any request with a status
        // goes through delete.
        if (leaveRequest.status == null) {
            leaveRequest.deleteWithoutSync()
        } else {
            leaveRequest.delete()
        }

        // Updates the adapter from the in-memory list instead of reloading from storage.
        mAdapter.setList(timeOffRequests)

        // The empty view is only turned on here, because removing an item can never make an empty
        // list non-empty.
        if (timeOffRequests.isEmpty()) {
            emptyShowOrHide(true)
        }
    }
    //endregion
}
