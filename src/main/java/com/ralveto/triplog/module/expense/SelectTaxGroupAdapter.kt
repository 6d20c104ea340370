/*
 * Renders tax group rows and shows a check mark on the selected one. A tap reports the group to
 * the callback, moves the single selection to that row and redraws the list.
 */
package com.ralveto.triplog.module.expense

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brinedex.triplog.databinding.ItemRvTaxGroupBinding
import com.ralveto.triplog.domain.TaxGroup
import com.ralveto.triplog.module.base.BaseAdapter
import com.ralveto.triplog.module.base.VBViewHolder

class SelectTaxGroupAdapter(
    val mContext: Context,
    mData: MutableList<SelectTaxGroupData>,
    val mCallback: SelectTaxGroupCallback
) : BaseAdapter<ItemRvTaxGroupBinding, SelectTaxGroupAdapter.SelectTaxGroupData>() {

    /**
     * Pairs a group with a mutable selection flag that the click handler rewrites.
     */
    class SelectTaxGroupData(
        val taxGroup: TaxGroup,
        var isSelected: Boolean
    )

    override val inflater: (LayoutInflater, ViewGroup, Boolean) -> ItemRvTaxGroupBinding get() {
        return ItemRvTaxGroupBinding::inflate
    }

    init {
        setList(mData)
    }

    override fun convert(holder: VBViewHolder<ItemRvTaxGroupBinding>, item: SelectTaxGroupData) {
        holder.binding.tvItemTaxGroup.text = item.taxGroup.name
        holder.binding.tvItemTaxGroup.setOnClickListener(object : View.OnClickListener {
            // Each bind creates a new listener, so this timestamp belongs to one bound row.
            private var lastTime = 0L
            override fun onClick(v: View) {
                // ignore repeated taps within 500 ms
                val currentTime = System.currentTimeMillis()
                val mis = currentTime - lastTime
                // On the first tap lastTime is 0, so it passes. Taps at 1000 and 1300 ms give 300,
                // so the second tap is ignored.
                if (mis > 500) {
                    lastTime = currentTime
                    // The callback runs before the selection changes. In SelectTaxGroupActivity it
                    // finishes the screen.
                    mCallback.onItemClick(item.taxGroup)
                    // All flags are cleared first and then this item's flag is set, so only one
                    // row is ever selected.
                    data.forEach { d ->
                        d.isSelected = false
                    }
                    item.isSelected = true
                    // Resetting the same list rebinds the rows so the check marks redraw.
                    setList(this@SelectTaxGroupAdapter.data)
                }
            }
        })
        // Set on every bind because row views are recycled between items.
        holder.binding.imgItemTaxGroupSelected.visibility = if (item.isSelected) View.VISIBLE else View.GONE
    }

    interface SelectTaxGroupCallback {
        fun onItemClick(taxGroup: TaxGroup)
    }
}
