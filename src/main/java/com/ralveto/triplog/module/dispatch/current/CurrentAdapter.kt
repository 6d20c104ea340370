/*
 * Renders each Load as a current-dispatch card: status in its own colour, first and last stop with
 * city, state and time, stop count, weight, trailer type and load number; a click on a card hands
 * the load to the listener.
 */
package com.ralveto.triplog.module.dispatch.current

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brinedex.triplog.databinding.ItemRvDispatchCurrentBinding
import com.ralveto.triplog.domain.Load
import com.ralveto.triplog.module.base.BaseAdapter
import com.ralveto.triplog.module.base.VBViewHolder
import com.ralveto.triplog.util.onClickAntiShake

class CurrentAdapter(
    loadDataList: List<Load>, val listener: OnCurrentItemListener
) : BaseAdapter<ItemRvDispatchCurrentBinding, Load>() {

    init {
        setList(loadDataList)
    }

    interface OnCurrentItemListener {
        fun onItemClickOpen(dispatchRootData: Load)
    }

    override val inflater: (LayoutInflater, ViewGroup?, Boolean) -> ItemRvDispatchCurrentBinding get() =
        ItemRvDispatchCurrentBinding::inflate

    override fun convert(holder: VBViewHolder<ItemRvDispatchCurrentBinding>, item: Load) {
        holder.binding.apply {
            // 状态
            val loadStatus = item.loadStatus
            // A status whose nameStr is in transit is shown as STATUS: IN TRANSIT.
            tvCurrentStatus.text = "STATUS: ${loadStatus.nameStr.uppercase()}"
            tvCurrentStatus.setTextColor(item.getLoadStatusColor(loadStatus))

            // 将所有地址隐藏
            tvCurrentAddressStart.visibility = View.GONE
            // Both address rows are hidden first because view holders are reused; a load with no
            // start or end stop would otherwise keep the previous item's row visible.
            tvCurrentAddressEnd.visibility = View.GONE

            item.loadStopStart?.apply {
                tvCurrentAddressStart.visibility = View.VISIBLE
                // The text is cleared before the site check, so a stop without a site shows an
                // empty address rather than text left in a reused view.
                tvCurrentAddressStart.text = ""
                tvCurrentStartTime.text = getMonthDayHourMinuteStr(startTime)
                site?.apply {
                    tvCurrentAddressStart.text = "$city, $state"
                }
            }

            item.loadStopEnd?.apply {
                tvCurrentAddressEnd.visibility = View.VISIBLE
                // Same reset as the start row: with no site, the end address stays empty.
                tvCurrentAddressEnd.text = ""
                tvCurrentEndTime.text = getMonthDayHourMinuteStr(startTime)
                site?.apply {
                    tvCurrentAddressEnd.text = "$city, $state"
                }
            }

            //  总站点数
            tvCurrentAddressNum.text = "Total stops: ${item.loadStops.size}"

            //  重量
            tvCurrentWeight.text = "Weight: ${item.weightStr}"

            //  TrailerType类型
            tvCurrentTrailerType.text = "Trailer type: ${item.trailerType?.name ?: ""}"


            //  Load #
            tvCurrentLoadNum.text = "Load #: ${item.loadNumber}"

            // Set on every bind with this item captured, so a click reports the load currently
            // shown in the holder.
            root.onClickAntiShake { listener.onItemClickOpen(item) }
        }
    }
}
