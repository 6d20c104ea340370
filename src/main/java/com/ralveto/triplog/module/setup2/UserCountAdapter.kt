/*
 * Shows a list of string pairs, with each row's text taken from the second value, and supports
 * selecting one row. Tapping a row stores its pair in isSelectItem, passes it to the callback and
 * redraws every row. After that, only rows equal to the stored pair are drawn checked.
 */
package com.ralveto.triplog.module.setup2

import android.view.LayoutInflater
import android.view.ViewGroup
import com.brinedex.triplog.databinding.RvItemUserCountBinding
import com.ralveto.triplog.module.base.BaseAdapter
import com.ralveto.triplog.module.base.VBViewHolder
import com.ralveto.triplog.util.onClickAntiShake

class UserCountAdapter(val callback: (it: Pair<String, String>?) -> Unit) :
    BaseAdapter<RvItemUserCountBinding, Pair<String, String>>() {
    var isSelectItem: Pair<String, String>? = null
    override val inflater: (LayoutInflater, ViewGroup, Boolean) -> RvItemUserCountBinding get() {
        return RvItemUserCountBinding::inflate
    }

    override fun convert(holder: VBViewHolder<RvItemUserCountBinding>, item: Pair<String, String>) {
        with(holder.binding) {
            rtvUserCount.apply {
                text = item.second
                // Pair equality compares both values, so a different pair instance holding the
                // same strings also shows as checked.
                setChecked(isSelectItem == item)
                onClickAntiShake {
                    isSelectItem=item
                    callback(item)
                    notifyDataSetChanged()
                }
            }
        }
    }
}
