/*
 * Binds each ChargeType row with its label and shows the check image only on the row that equals
 * selectedType. A tap moves the selection and rebinds every row.
 */
package com.ralveto.triplog.module.dispatch.info

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.brinedex.triplog.databinding.RvItemLoadChargeTypeBinding
import com.ralveto.triplog.module.base.BaseAdapter
import com.ralveto.triplog.module.base.VBViewHolder
import com.ralveto.triplog.util.onClickAntiShake

class ChargeTypeAdapter : BaseAdapter<RvItemLoadChargeTypeBinding, ChargeType>() {
    /**
     * Default when nothing is chosen; ChargeTypeActivity overwrites it before the list is shown.
     */
    var selectedType = ChargeType.Not

    override val inflater: (LayoutInflater, ViewGroup, Boolean) -> RvItemLoadChargeTypeBinding
        get() = RvItemLoadChargeTypeBinding::inflate

    override fun convert(holder: VBViewHolder<RvItemLoadChargeTypeBinding>, item: ChargeType) {
        holder.binding.apply {
            tvType.text = item.value
            imgType.isVisible = selectedType == item
            root.onClickAntiShake {
                selectedType = item
                // A full refresh is needed because the previously selected row must also rebind to
                // hide its check image.
                notifyDataSetChanged()
            }
        }
    }
}
