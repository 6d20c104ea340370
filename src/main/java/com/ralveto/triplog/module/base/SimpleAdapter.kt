/*
 * Single-type list adapter built from a binding inflater, initial data and a listener. convert
 * hands each row to onSetItem for filling and forwards debounced row clicks to onClickItem, which
 * does nothing by default.
 */
package com.ralveto.triplog.module.base

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.viewbinding.ViewBinding

class SimpleAdapter<VB : ViewBinding, D>(
    private val bindingInflater: (inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean) -> VB,
    dataList: List<D>,
    val listener: OnSimpleAdapterListener<VB, D>
) : BaseAdapter<VB, D>() {

    init {
        setList(dataList)
    }

    override val inflater: (inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean) -> VB
        get() = bindingInflater

    override fun convert(holder: VBViewHolder<VB>, item: D) {
        listener.onSetItem(holder.binding, item)
        // Ignore clicks arriving within 500 ms of the last handled one
        var lastTime = 0L
        // lastTime is captured per bind, so the 500 ms window covers only clicks on this row's
        // current binding.
        holder.binding.root.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - lastTime > 500) {
                lastTime = currentTimeMillis
                listener.onClickItem(item)
            }
        }
    }

    interface OnSimpleAdapterListener<VB : ViewBinding, D> {
        fun onSetItem(binding: VB, item: D)
        fun onClickItem(item: D) {}
    }

    /**
     * Resubmits the current data list so every row is bound again.
     */
    fun refresh() {
        setList(data)
    }
}
