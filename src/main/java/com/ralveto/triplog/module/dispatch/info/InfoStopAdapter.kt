/*
 * Binds each LoadStop into a numbered row of a stop timeline, filling the step badge, notes,
 * attention, appointment or completed time and site details, and wiring taps to upload documents,
 * open a map, dial the site phone or open the stop editor. The constructor passes the list to the
 * base adapter through setList, and convert takes the row's position from the base adapter's data.
 * After the fields are set, changeCollapseExpand chooses the expanded row from the last completed
 * stop and isStart, then hides the detail groups on rows that are not expanded. Taps go through
 * the debounce extension at the end of the file.
 */
package com.ralveto.triplog.module.dispatch.info

import android.content.Intent
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brinedex.triplog.databinding.ItemDispatchInfoStopBinding
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.domain.LoadStop
import com.ralveto.triplog.module.base.BaseAdapter
import com.ralveto.triplog.module.base.VBViewHolder
import com.ralveto.triplog.module.dispatch.editAdd.EditStopActivity
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.util.LocationUtils
import com.ralveto.triplog.util.MyUtils
import com.ralveto.triplog.util.StartActivityUtils
import com.ralveto.triplog.util.onClickAntiShake
import kotlin.jvm.functions.Function3

/**
 * isStart only matters when no stop is completed: it decides whether the first stop opens
 * expanded.
 */
class InfoStopAdapter(var dataList: List<LoadStop>, var isStart: Boolean, val callback: OnInfoStopCallback) :
    BaseAdapter<ItemDispatchInfoStopBinding, LoadStop>() {

    interface OnInfoStopCallback {
        fun onClickUploadDocuments(loadStop: LoadStop, position: Int)
    }

    override val inflater: (LayoutInflater, ViewGroup, Boolean) -> ItemDispatchInfoStopBinding get() = ItemDispatchInfoStopBinding::inflate

    override fun convert(holder: VBViewHolder<ItemDispatchInfoStopBinding>, item: LoadStop) {
        val binding: ItemDispatchInfoStopBinding = holder.binding
        // indexOf returns the first equal element, so stops that compare equal all get the first
        // one's number, lines and callback position.
        val index = data.indexOf(item)
        // Badges are 1-based, so index 0 shows "1".
        binding.rtvStopStep.text = (index + 1).toString()
        // A stop with any attention text gets the fixed parsed color, while others use the
        // flavor's main color.
        binding.rtvStopStep.helper.setBackgroundColorNormal(
            if (item.attention.isNullOrEmpty()) {
                FlavorUtils.getMainTopBg(item.context)
            } else {
                Color.parseColor("#AD1C14")
            }
        )
        binding.tvStopNotes.text = " ${item.notes}"
        binding.gNotes.visibility = if (item.notes.isNullOrBlank()) View.GONE else View.VISIBLE
        binding.imgEditStop.visibility = if (Preferences.isAdmin(item.context)) View.VISIBLE else View.GONE
        if (item.attention != null) {
            binding.tvStopAttention.text = " ${item.attention}"
        }
        binding.gAttention.visibility = if (item.attention.isNullOrBlank()) View.GONE else View.VISIBLE
        binding.tvStopAppointmentTime.text = " ${item.getMonthDayHourMinuteStr(item.startTime)}"
        // When an end time exists, the appointment reads as start plus " to " plus the end's hour
        // and minute.
        item.endTime?.let {
            binding.tvStopAppointmentTime.append(" to ${item.getHourAndMinuteStr(it)}")
        }
        // The completed line falls back to the appointment text and is replaced only once
        // completedTime is set.
        binding.tvStopCompletedTime.text = binding.tvStopAppointmentTime.text
        if (item.completedTime != null) {
            binding.tvStopCompletedTime.text = "Completed: ${item.getMonthDayHourMinuteStr(item.completedTime)}"
        }
        item.site?.let {
            binding.tvStopName.text = it.name
            binding.tvStopAddressInfo.text = " ${it.street}\n ${it.city}, ${it.state}"
            binding.tvStopAddressS.text = "${it.city}, ${it.state}"
            binding.tvStopPhone.text = " ${it.phone}"
            binding.gPhone.visibility = if (it.phone.isNullOrBlank()) View.GONE else View.VISIBLE
        }
        // With 3 stops, row 0 hides its top connector and row 2 hides its bottom one, so the
        // timeline line joins only between rows.
        binding.vStopTopLine.visibility = if (index != 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
        binding.vStopBottomLine.visibility = if (index == data.size - 1) {
            View.GONE
        } else {
            View.VISIBLE
        }
        // This must run after the visibility lines above, because it can override the notes,
        // attention and phone groups.
        changeCollapseExpand(holder.binding, item, index)
        binding.tvStopUploadDocuments.onClickAntiShake {
            callback.onClickUploadDocuments(item, index)
        }
        binding.tvStopAddressInfo.onClickAntiShake {
            item.site?.let {
                LocationUtils.showGoogleMapByAddress(it.context, "${it.street}, ${it.city}, ${it.state}")
            }
        }
        binding.tvStopPhone.onClickAntiShake {
            MyUtils.callPhone(item.context, item.site?.phone)
        }
        binding.imgEditStop.onClickAntiShake {
            val context = item.context
            val intent = Intent(context, EditStopActivity::class.java)
            // NEW_TASK is added because item.context is used to start the activity and may not be
            // an Activity.
            intent.flags = intent.flags or Intent.FLAG_ACTIVITY_NEW_TASK
            StartActivityUtils.putIntent(intent, "LoadStop" to item)
            context.startActivity(intent)
        }
    }

    init {
        setList(dataList)
    }

    // Expands the first stop after the last completed one and collapses the others
    private fun changeCollapseExpand(binding: ItemDispatchInfoStopBinding, item: LoadStop, position: Int) {
        // Example: stops 0 and 1 completed, 2 and 3 not, so lastCompletedPosition is 1, row 2
        // expands, row 3 stays collapsed but enabled, and rows 0 and 1 collapse disabled. With
        // none completed, row 0 expands only when isStart is true.
        val stop = data.lastOrNull { it.completedTime != null }
        val lastCompletedPosition = if (stop == null) -1 else data.indexOf(stop)
        if (item.completedTime != null) {
            binding.gExpand.visibility = View.GONE
            // gExpand was just set to GONE, so gCollapse always becomes VISIBLE here.
            binding.gCollapse.visibility = if (binding.gExpand.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            binding.tvStopAddressS.isEnabled = false
            binding.tvStopCompletedTime.isEnabled = false
            binding.rtvStopStep.isEnabled = false
        } else {
            if ((lastCompletedPosition != -1 && position == lastCompletedPosition + 1) || (isStart && position == 0 && lastCompletedPosition == -1)) {
                binding.gExpand.visibility = View.VISIBLE
                binding.tvStopAddressS.isEnabled = true
                binding.tvStopCompletedTime.isEnabled = true
                binding.rtvStopStep.isEnabled = true
                binding.gCollapse.visibility = if (binding.gExpand.visibility == View.VISIBLE) View.GONE else View.VISIBLE
            } else if (lastCompletedPosition == -1 || position > lastCompletedPosition + 1) {
                binding.gExpand.visibility = View.GONE
                binding.gCollapse.visibility = if (binding.gExpand.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                binding.tvStopAddressS.isEnabled = true
                binding.tvStopCompletedTime.isEnabled = true
                binding.rtvStopStep.isEnabled = true
            }
        }
        // Notes, attention and phone stay visible only on the expanded row.
        if (binding.gExpand.visibility != View.VISIBLE) {
            binding.gNotes.visibility = View.GONE
            binding.gAttention.visibility = View.GONE
            binding.gPhone.visibility = View.GONE
        }
    }
}

// Ignores clicks that follow the previous handled click within the given time in milliseconds
private inline fun <T : View> T.onClickAntiShake(time: Long = 500L, crossinline block: (T) -> Unit) {
    // Each call creates its own lastTime, so the window is tracked per listener.
    var lastTime = 0L
    setOnClickListener {
        val currentTimeMillis = System.currentTimeMillis()
        // With a 500 ms window, taps at 1000, 1300 and 1600 ms run the block at 1000 and 1600. A
        // gap of exactly 500 ms is ignored because the test is strict.
        if (currentTimeMillis - lastTime > time) {
            lastTime = currentTimeMillis
            block(this)
        }
    }
}
