/*
 * Binds LoadSite rows for a site list, showing name, city and a combined street and state, with
 * the selection icon always hidden. Tapping a row's site image opens a single Edit menu shared by
 * all rows, which starts EditSiteActivity carrying that site.
 */
package com.ralveto.triplog.module.dispatch.editAdd

import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brinedex.triplog.databinding.RvItemSelectSiteBinding
import com.ralveto.triplog.domain.LoadSite
import com.ralveto.triplog.module.base.BaseAdapter
import com.ralveto.triplog.module.base.VBViewHolder
import com.ralveto.triplog.views.popupWindow.SimpleMenuPopupWindow

class SiteAdapter():BaseAdapter<RvItemSelectSiteBinding,LoadSite>() {

    /**
     * One popup serves every row, so each click sets its own item before showing it.
     */
    private val menuDialog by lazy { initMenuDialog() }

    override val inflater: (layoutInflater: LayoutInflater, parent: ViewGroup?, attachToParent: Boolean) -> RvItemSelectSiteBinding
        get() = RvItemSelectSiteBinding::inflate

    private fun initMenuDialog() = SimpleMenuPopupWindow<LoadSite>(context, items = mutableListOf("Edit")){ pos, site ->
        val intent = Intent(context, EditSiteActivity::class.java)
        site?.let { intent.putExtra("LoadSite", it) }
        context.startActivity(intent)
    }
    override fun convert(holder: VBViewHolder<RvItemSelectSiteBinding>, item: LoadSite) {
        val binding = holder.binding
        binding.imgSelect.visibility = View.GONE
        binding.tvSiteName.text = item.name
        binding.tvSiteCity.text = item.city
        // For example, street "Main St" and state "TX" display as "Main St,TX".
        binding.tvDriverStreetState.text = item.street + "," + item.state

        binding.imgSite.setOnClickListener {
            // Sets the data at click time rather than bind time, so the menu edits the tapped
            // row's site.
            menuDialog.setData(item)
            menuDialog.show(it)
        }
    }
}
