/*
 * Binds popup-menu titles to rows, shows a badge and count when a title has new messages, and
 * passes row clicks to a listener with the item's position.
 */
package com.ralveto.triplog.module.dispatch

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brinedex.triplog.databinding.DispatchTitleMenuItemPopupWindowBinding
import com.ralveto.triplog.module.base.BaseAdapter
import com.ralveto.triplog.module.base.VBViewHolder
import com.ralveto.triplog.util.onClickAntiShake

class DispatchTitleMenuAdapter(
    val dataList: List<DispatchTitleMenuData>, val listener: OnClickItemListener
) : BaseAdapter<DispatchTitleMenuItemPopupWindowBinding, DispatchTitleMenuAdapter.DispatchTitleMenuData>() {

    init {
        setList(dataList)
    }

    interface OnClickItemListener {
        fun onClickItem(position: Int, item: DispatchTitleMenuData)
    }

    data class DispatchTitleMenuData(val titleName: String, var newMsgNum: Int)

    override val inflater: (LayoutInflater, ViewGroup?, Boolean) -> DispatchTitleMenuItemPopupWindowBinding get() =
        DispatchTitleMenuItemPopupWindowBinding::inflate

    override fun convert(
        holder: VBViewHolder<DispatchTitleMenuItemPopupWindowBinding>, item: DispatchTitleMenuData
    ) {
        holder.binding.apply {
            // For example, title Current with newMsgNum 3 shows the badge and the text Current(3);
            // zero or a negative count hides the badge and shows the plain title.
            rtvNewMsg.visibility = if (item.newMsgNum > 0) View.VISIBLE else View.GONE
            tvTitle.text =
                if (item.newMsgNum > 0) "${item.titleName}(${item.newMsgNum})" else item.titleName

            // The position is found in the adapter's data at click time with indexOf, which
            // compares by data-class equality, so duplicate entries report the first index.
            root.onClickAntiShake { listener.onClickItem(data.indexOf(item), item) }
        }
    }
}
