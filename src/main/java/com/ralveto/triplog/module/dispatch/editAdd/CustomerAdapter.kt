/*
 * Binds customer rows that show the company and full name, and gives each row's customer icon a
 * one-entry popup whose Edit choice opens EditCustomerActivity for that customer. A single popup
 * is shared by all rows, so tapping an icon first loads that row's customer into it and then shows
 * it anchored to the tapped view.
 */
package com.ralveto.triplog.module.dispatch.editAdd

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brinedex.triplog.databinding.RvItemSelectCustomerBinding
import com.ralveto.triplog.domain.Customer
import com.ralveto.triplog.module.base.BaseAdapter
import com.ralveto.triplog.module.base.VBViewHolder
import com.ralveto.triplog.views.popupWindow.SimpleMenuPopupWindow

class CustomerAdapter: BaseAdapter<RvItemSelectCustomerBinding,Customer>(){
    override val inflater: (LayoutInflater, ViewGroup, Boolean) -> RvItemSelectCustomerBinding
        get() = RvItemSelectCustomerBinding::inflate

    private val menuDialog by lazy {
        initMenuDialog()
    }

    private fun initMenuDialog(): SimpleMenuPopupWindow<Customer> {
        val popupList = mutableListOf<String>("Edit")
        return SimpleMenuPopupWindow(context, null, popupList,
            { pos, customer ->
                with(context) {
                    startActivity(Intent(this, EditCustomerActivity::class.java).apply {
                        // The customer travels under the "Customer" key that EditCustomerActivity
                        // reads. With no customer the extra is left out and that screen starts in
                        // add mode.
                        customer?.let { putExtra("Customer", it) }
                    })
                }
            }
        )
    }

    override fun convert(
        holder: VBViewHolder<RvItemSelectCustomerBinding>,
        item: Customer
    ) {
        holder.binding.imgSelect.visibility = View.GONE
        holder.binding.apply {
            tvCustomerCName.text = item.companyName
            tvCustomerName.text = "${item.firstName} ${item.lastName}"
            imgCustomer.setOnClickListener {
                menuDialog.setData(item)
                menuDialog.show(it)
            }
        }
    }
}
