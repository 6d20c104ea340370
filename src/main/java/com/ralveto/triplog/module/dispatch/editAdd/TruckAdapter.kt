/*
 * Lists trucks with the selection icon hidden and each row labelled by its number; tapping a row's
 * truck icon loads that truck into one shared popup menu, whose Edit entry opens EditTruckActivity
 * with the truck under the extra key "Truck".
 */
package com.ralveto.triplog.module.dispatch.editAdd

import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isGone
import com.brinedex.triplog.databinding.RvItemSelectTruckBinding
import com.ralveto.triplog.domain.Truck
import com.ralveto.triplog.module.base.BaseAdapter
import com.ralveto.triplog.module.base.VBViewHolder
import com.ralveto.triplog.views.popupWindow.SimpleMenuPopupWindow

class TruckAdapter : BaseAdapter<RvItemSelectTruckBinding, Truck>() {
    /**
     * The menu is built once and shared by all rows, which is why convert sets the clicked truck
     * on it just before showing it.
     */
    private val menuDialog by lazy { initMenuDialog() }

    private fun initMenuDialog(): SimpleMenuPopupWindow<Truck> {
        // A null truck in the callback still starts EditTruckActivity, but with no Truck extra
        // attached.
        return SimpleMenuPopupWindow(
            context, null, mutableListOf("Edit")
        ) { _, truck ->
            context.startActivity(Intent(context, EditTruckActivity::class.java).also { intent ->
                truck?.let { intent.putExtra("Truck", it) }
            })
        }
    }

    override val inflater: (LayoutInflater, ViewGroup, Boolean) -> RvItemSelectTruckBinding get() = RvItemSelectTruckBinding::inflate

    override fun convert(holder: VBViewHolder<RvItemSelectTruckBinding>, item: Truck) {
        holder.binding.apply {
            imgSelect.isGone = true
            tvTruck.text = item.number
            imgTruck.setOnClickListener {
                menuDialog.setData(item)
                menuDialog.show(it)
            }
        }
    }
}
