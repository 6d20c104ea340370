package com.ralveto.triplog.module.dispatch.upcoming

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brinedex.triplog.databinding.ItemRvDispatchUpcomingBinding
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.domain.Load
import com.ralveto.triplog.module.base.BaseAdapter
import com.ralveto.triplog.module.base.VBViewHolder
import com.ralveto.triplog.util.onClickAntiShake

class UpcomingAdapter(
    loadDataList: List<Load>,
    val listener: OnUpcomingItemListener
) : BaseAdapter<ItemRvDispatchUpcomingBinding, Load>() {

    interface OnUpcomingItemListener {
        fun onItemSetAcceptance(load: Load, isAccept: Boolean)
        fun onItemClickOpen(load: Load)
    }

    init {
        setList(loadDataList)
    }

    override val inflater: (LayoutInflater, ViewGroup, Boolean) -> ItemRvDispatchUpcomingBinding
        get() = ItemRvDispatchUpcomingBinding::inflate

    /**
     * A null context throws here, so the adapter must have a context before any row is bound.
     */
    override fun convert(holder: VBViewHolder<ItemRvDispatchUpcomingBinding>, item: Load) {
        initUi(item, holder.binding, context!!)
        initEvent(item, holder.binding, context!!)
    }

    private fun initEvent(load: Load, binding: ItemRvDispatchUpcomingBinding, ctx: Context) {
        // The whole row opens the load only for admins or once the load is accepted. The Open
        // button below is always wired but is visible only under the same condition.
        if (Preferences.isAdmin(ctx) || load.isAcceptance() == true) {
            binding.root.onClickAntiShake {
                listener.onItemClickOpen(load)
            }
        } else {
            binding.root.setOnClickListener(null)
        }

        binding.tvUpcomingAcceptLoad.onClickAntiShake {
            listener.onItemSetAcceptance(load, true)
        }

        binding.tvUpcomingRefuseLoad.onClickAntiShake {
            listener.onItemSetAcceptance(load, false)
        }

        binding.tvUpcomingOpen.onClickAntiShake {
            listener.onItemClickOpen(load)
        }
    }

    private fun initUi(load: Load, binding: ItemRvDispatchUpcomingBinding, ctx: Context) {
        val isAcceptance = load.isAcceptance()
        val isLoadDriver = load.isLoadDriver()

        binding.tvUpcomingAcceptTime.visibility = View.GONE
        binding.tvUpcomingOpen.visibility = if (isAcceptance == true || Preferences.isAdmin(ctx)) View.VISIBLE else View.GONE
        // Accept and refuse appear only for the load's driver while no answer exists. Once
        // isAcceptance is true or false, they are hidden.
        binding.gAcceptRefuse.visibility = if (load.isLoadDriver() && isAcceptance == null) View.VISIBLE else View.GONE

        val tvUpcomingPriority = binding.tvUpcomingPriority
        // An accepted load shows its status in place of priority.
        if (isAcceptance == true) {
            val status = load.loadStatus
            tvUpcomingPriority.text = status.nameStr
            tvUpcomingPriority.setTextColor(load.getLoadStatusColor(status))
        } else {
            val priority = load.priority
            // Priorities 1, 2 and 3 map to low, medium and high. Any other value shows the status
            // only for an admin who is not the driver, and otherwise leaves the text unchanged.
            if (priority == 1) {
                tvUpcomingPriority.text = "PRIORITY: LOW"
                tvUpcomingPriority.setTextColor(Color.parseColor("#B3B3B3"))
            } else if (priority == 2) {
                tvUpcomingPriority.text = "PRIORITY: MEDIUM"
                tvUpcomingPriority.setTextColor(Color.parseColor("#F2970E"))
            } else if (priority == 3) {
                tvUpcomingPriority.text = "PRIORITY: HIGH"
                tvUpcomingPriority.setTextColor(Color.parseColor("#EA0000"))
            } else if (Preferences.isAdmin(ctx) && !isLoadDriver) {
                val status = load.loadStatus
                tvUpcomingPriority.text = status.nameStr
                tvUpcomingPriority.setTextColor(load.getLoadStatusColor(status))
            }
        }

        // These start hidden and appear only when the matching stop exists. A stop with no site
        // keeps its address view visible with empty text.
        binding.tvUpcomingAddressStart.visibility = View.GONE
        binding.tvUpcomingAddressEnd.visibility = View.GONE
        binding.tvUpcomingStartTime.visibility = View.GONE
        binding.tvUpcomingEndTime.visibility = View.GONE

        val start = load.loadStopStart
        if (start != null) {
            binding.tvUpcomingAddressStart.visibility = View.VISIBLE
            binding.tvUpcomingStartTime.visibility = View.VISIBLE
            binding.tvUpcomingStartTime.text = start.getMonthDayHourMinuteStr(start.startTime)
            val site = start.site
            binding.tvUpcomingAddressStart.text = if (site != null) site.city + ", " + site.state else ""
        }

        val end = load.loadStopEnd
        if (end != null) {
            binding.tvUpcomingAddressEnd.visibility = View.VISIBLE
            binding.tvUpcomingEndTime.visibility = View.VISIBLE
            // Both rows show the stop's startTime, so the end row shows when the last stop begins.
            binding.tvUpcomingEndTime.text = end.getMonthDayHourMinuteStr(end.startTime)
            val site = end.site
            binding.tvUpcomingAddressEnd.text = if (site != null) site.city + ", " + site.state else ""
        }

        // Counts every entry in loadStops.
        binding.tvUpcomingAddressNum.text = "Total stops: " + load.loadStops.size
        binding.tvUpcomingWeight.text = "Weight: " + load.weightStr
        val trailer = load.trailerType
        binding.tvUpcomingTrailerType.text = if (trailer != null) "Trailer type: " + trailer.name else ""
        binding.tvUpcomingLoadNum.text = "Load #: " + load.loadNumber
    }
}
