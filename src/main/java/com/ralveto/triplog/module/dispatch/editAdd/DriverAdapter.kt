/*
 * Binds driver rows with the driver's email and full name, and always hides the selection icon.
 */
package com.ralveto.triplog.module.dispatch.editAdd

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brinedex.triplog.databinding.RvItemSelectDriverBinding
import com.ralveto.triplog.domain.Driver
import com.ralveto.triplog.module.base.BaseAdapter
import com.ralveto.triplog.module.base.VBViewHolder

class DriverAdapter: BaseAdapter<RvItemSelectDriverBinding,Driver>() {
    override val inflater: (LayoutInflater, ViewGroup, Boolean) -> RvItemSelectDriverBinding
        get() = RvItemSelectDriverBinding::inflate

    override fun convert(
        holder: VBViewHolder<RvItemSelectDriverBinding>,
        item: Driver
    ) {
        holder.binding.apply {
            imgSelect.visibility = View.GONE
            tvDriverEmail.text = item.email
            // Joins first and last name with one space, so firstName "Ann" and lastName "Lee" show
            // as "Ann Lee".
            tvDriverName.text = "${item.firstName} ${item.lastName}"
        }
    }
}
