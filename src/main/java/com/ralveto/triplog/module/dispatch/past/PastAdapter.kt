/*
 * Shows each Load as a summary row: an upper-case status with its colour, the status time, pickup
 * and delivery city and state with times, the stop count, weight, trailer type and load number.
 * The list passed to the constructor is loaded immediately. Tapping a row hands its Load to the
 * listener.
 */
package com.ralveto.triplog.module.dispatch.past

import android.view.LayoutInflater
import android.view.ViewGroup

import com.brinedex.triplog.databinding.ItemRvDispatchPastBinding
import com.ralveto.triplog.domain.Load
import com.ralveto.triplog.module.base.BaseAdapter
import com.ralveto.triplog.module.base.VBViewHolder
import com.ralveto.triplog.util.DateUtils
import com.ralveto.triplog.util.onClickAntiShake
import com.ralveto.triplog.util.gone
import com.ralveto.triplog.util.visible

/**
 * 已完成 Adapter.
 */
class PastAdapter(
    loadDataList: List<Load>,
    val listener: OnPastItemListener
):
    BaseAdapter<ItemRvDispatchPastBinding, Load>() {

    /**
     * The constructor list is applied at once, so the adapter has rows as soon as it is created.
     */
    init {
        setList(loadDataList)
    }

    override val inflater: (LayoutInflater, ViewGroup?, Boolean) -> ItemRvDispatchPastBinding
        get() = { layoutInflater, parent, attachToParent ->
            ItemRvDispatchPastBinding.inflate(layoutInflater, parent, attachToParent)
        }

    override fun convert(holder: VBViewHolder<ItemRvDispatchPastBinding>, item: Load) {
        with(holder.binding) {
            val loadStatus = item.loadStatus
            tvPastStatus.text = "STATUS: ${loadStatus.nameStr.uppercase()}"
            tvPastStatus.setTextColor(item.getLoadStatusColor(loadStatus))

            //初始隐藏
            tvPastAddressStart.gone()
            // This line and the one above hide every start and end view on each bind, because rows
            // are recycled. They are shown again only when the load has that stop, so a row never
            // keeps another load's stop.
            tvPastAddressEnd.gone()
            tvPastStartTime.gone()
            tvPastEndTime.gone()

            //装货状态的时间
            tvPastStatusTime.text = ""
            item.statusDate?.apply {
                // This line prints loadStatus through its string form, not through nameStr as the
                // header does.
                tvPastStatusTime.text = "${item.loadStatus}: ${DateUtils.getMonthDayHourMinuteStr(this, " - ")}"
            }
            //装货信息
            item.loadStopStart?.apply {
                tvPastAddressStart.visible()
                tvPastStartTime.visible()

                tvPastStartTime.text = this.getMonthDayHourMinuteStr(startTime)
                tvPastAddressStart.text = ""
                // The address was cleared just before this, so a stop without a site shows an
                // empty address instead of a recycled one.
                site?.apply {
                    tvPastAddressStart.text = "$city, $state"
                }
            }
            //卸货信息
            item.loadStopEnd?.apply {
                tvPastAddressEnd.visible()
                tvPastEndTime.visible()

                tvPastEndTime.text = this.getMonthDayHourMinuteStr(startTime)
                tvPastAddressEnd.text = ""
                site?.apply {
                    tvPastAddressEnd.text = "$city, $state"
                }
            }
            //中间点/停靠点个数
            tvPastAddressNum.text = "Total stops: ${item.loadStops.size}"

            tvPastWeight.text = "Weight: ${item.weightStr}"
            // A missing trailer type still shows the label, followed by an empty value.
            tvPastTrailerType.text = "Trailer type: ${item.trailerType?.name ?: ""}"
            tvPastLoadNum.text = "Load #: ${item.loadNumber}"

            //点击事件
            root.onClickAntiShake {
                // The whole row is the click target, and onClickAntiShake debounces it.
                listener.onItemClickOpen(item)
            }
        }
    }

    interface OnPastItemListener {
        fun onItemClickOpen(item: Load)
    }
}
