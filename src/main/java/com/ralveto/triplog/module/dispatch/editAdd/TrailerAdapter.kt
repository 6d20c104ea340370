/*
 * Lists trailers with the selection icon hidden and each row labelled from fullStr; tapping a
 * row's trailer icon loads that trailer into one shared popup menu, whose Edit entry opens
 * EditTrailerActivity with the trailer under the extra key "Trailer".
 */
package com.ralveto.triplog.module.dispatch.editAdd

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isGone
import com.brinedex.triplog.databinding.RvItemSelectTrailerBinding
import com.ralveto.triplog.domain.Trailer
import com.ralveto.triplog.module.base.BaseAdapter
import com.ralveto.triplog.module.base.VBViewHolder
import com.ralveto.triplog.views.popupWindow.SimpleMenuPopupWindow

class TrailerAdapter : BaseAdapter<RvItemSelectTrailerBinding, Trailer>() {
    /**
     * The menu is built on the first tap and reused by every row, so convert must set the clicked
     * item on it before each show.
     */
    private val menuDialog by lazy { initMenuDialog() }

    private fun initMenuDialog(): SimpleMenuPopupWindow<Trailer> {
        // The callback's second argument is the item last given to setData; if it is null, the
        // activity still starts, only without the Trailer extra.
        return SimpleMenuPopupWindow(
            context, null, mutableListOf("Edit")
        ) { _, trailer ->
            context.startActivity(Intent(context, EditTrailerActivity::class.java).also { intent ->
                trailer?.let { intent.putExtra("Trailer", it) }
            })
        }
    }

    override val inflater: (LayoutInflater, ViewGroup, Boolean) -> RvItemSelectTrailerBinding get() = RvItemSelectTrailerBinding::inflate

    override fun convert(holder: VBViewHolder<RvItemSelectTrailerBinding>, item: Trailer) {
        holder.binding.apply {
            imgSelect.isGone = true
            tvTrailer.text = item.fullStr
            imgTrailer.setOnClickListener {
                menuDialog.setData(item)
                menuDialog.show(it)
            }
        }
    }
}
