/*
 * Shows a single-choice list where each row prints its item's text, or "Not Set" for a null item.
 * The row whose item equals selectItem shows a check image.
 */
package com.ralveto.triplog.module.dispatch.editAdd

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brinedex.triplog.databinding.RvItemSelectItemBinding
import com.ralveto.triplog.module.base.BaseAdapter
import com.ralveto.triplog.module.base.VBViewHolder
import com.ralveto.triplog.util.onClickAntiShake

class ItemAdapter<D : ItemAdapter.ItemAdapterShow>(val dataList: List<D?>, val callback: OnItemAdapterCallback<D>) : BaseAdapter<RvItemSelectItemBinding, D?>() {

    private val defItemStr = "Not Set"

    override val inflater: (LayoutInflater, ViewGroup?, Boolean) -> RvItemSelectItemBinding get() {
        return RvItemSelectItemBinding::inflate
    }

    init {
        setList(dataList)
    }

    public var selectItem: D? = null

    override fun convert(holder: VBViewHolder<RvItemSelectItemBinding>, item: D?) {
        holder.binding.tvType.text = item?.showItemMgs() ?: defItemStr;
        // Uses equals, so for enum items only the identical constant is marked, and a null item
        // matches while nothing is selected.
        holder.binding.imgType.visibility = if (item == selectItem) View.VISIBLE else View.GONE;
        holder.binding.root.onClickAntiShake {
            selectItem = item;
            // Rebinds every row so the old check image is hidden and only the clicked row shows
            // one.
            notifyDataSetChanged();
            callback.onItemClick(item)
        }
    }


    fun interface OnItemAdapterCallback<D : ItemAdapterShow> {
        fun onItemClick(selectItem: D?)
    }

    interface ItemAdapterShow {
        fun showItemMgs(): String
    }
}
