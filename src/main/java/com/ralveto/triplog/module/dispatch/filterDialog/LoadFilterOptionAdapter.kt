/*
 * Binds each string to a row that shows a check mark only when the string equals selectItem, and
 * tapping a row makes it the selection. The list must not be empty, because its first entry
 * becomes the starting selection.
 */
package com.ralveto.triplog.module.dispatch.filterDialog

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brinedex.triplog.databinding.ItemLoadFilterOptionBinding
import com.ralveto.triplog.module.base.BaseAdapter
import com.ralveto.triplog.module.base.VBViewHolder

class LoadFilterOptionAdapter(data: MutableList<String>) :
     BaseAdapter<ItemLoadFilterOptionBinding, String>() {
    var selectItem=data[0]

    init {
        setList(data)
    }

    override val inflater: (LayoutInflater, ViewGroup, Boolean) -> ItemLoadFilterOptionBinding get() {
       return ItemLoadFilterOptionBinding::inflate
    }
    override fun convert(holder: VBViewHolder<ItemLoadFilterOptionBinding>, item: String) {
        holder.binding.apply {
            tvType.text=item
            imgType.visibility=if(item==selectItem) View.VISIBLE else View.GONE
            // This timestamp is created on each bind, so the 500 ms guard only blocks repeat taps
            // on the same bound row.
            var lastTime = 0L
            //itemview 点击事件
            root.setOnClickListener {
                val currentTime = System.currentTimeMillis()
                if (currentTime - lastTime > 500L) {
                    lastTime = currentTime
                        selectItem=item
                        // Every row is redrawn so that the row that was checked before loses its
                        // mark.
                        notifyDataSetChanged()
                }
            }
        }
    }

    val selectValue:String
    get() = selectItem
}
