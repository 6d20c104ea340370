/*
 * Lists the current loads held by the enclosing dispatchFragment and hands any tapped load back to
 * it to open its details. Init sets the menu title, shows either the blank view or the list,
 * attaches the adapter, and may skip straight to the details of a lone load. A refresh sets the
 * menu title again and redraws the rows.
 */
package com.ralveto.triplog.module.dispatch.current

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.FragmentDispatchCurrentBinding
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.domain.Load
import com.ralveto.triplog.module.base.BasePageOption
import com.ralveto.triplog.module.dispatch.info.DispatchInfoFragment
import com.ralveto.triplog.module.dispatch.DispatchListBaseFragment
import com.ralveto.triplog.util.MyUtils
import dev.androidbroadcast.vbpd.viewBinding

class CurrentFragment : DispatchListBaseFragment(R.layout.fragment_dispatch_current),
    CurrentAdapter.OnCurrentItemListener {
    override fun getPageOption(): BasePageOption
        = BasePageOption.NUllPageOption

    val binding: FragmentDispatchCurrentBinding by viewBinding(
        FragmentDispatchCurrentBinding::bind
    )

    /**
     * Captured once on first use, and the adapter below is built over this same list, so later
     * changes to its contents appear after notifyDataSetChanged.
     */
    private val currentLoads by lazy {
        dispatchFragment.currentLoads
    }

    val adapter by lazy {
        CurrentAdapter(currentLoads, this)
    }

    override fun onBackPressed(): Boolean = true

    override fun init(view: View, savedInstanceState: Bundle?) {
        refreshLoadList()
        // Exactly one of the blank view and the list is visible: with zero loads the blank view
        // shows and the list is gone, and with any load it is the reverse.
        binding.gBalnk.visibility =
            if (currentLoads.isNullOrEmpty()) View.VISIBLE else View.GONE
        binding.rvCurrentList.visibility =
            if (currentLoads.isNotEmpty()) View.VISIBLE else View.GONE
        setAdapter()

        // A non-admin with exactly one load goes straight to its details
        if (!Preferences.isAdmin(activity)) {
            // Skipped when the last fragment was the details page, so coming back from it does not
            // push the user into it again.
            if (dispatchFragment.lastFragment !is DispatchInfoFragment
                && currentLoads.size == 1
            ) {
                dispatchFragment.gotoDispatchInfoFragment(currentLoads[0])
            }
        }
    }

    private fun setAdapter() {
        binding.rvCurrentList.layoutManager = LinearLayoutManager(activity)
        binding.rvCurrentList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Adds a 10 dp gap under every row, converted to pixels for the device's density.
                outRect.bottom = MyUtils.dip2px(activity, 10f)
            }
        })
        binding.rvCurrentList.adapter = adapter
    }

    override fun onItemClickOpen(load: Load) {
        dispatchFragment.gotoDispatchInfoFragment(load)
    }

    override fun onRefreshLoadList(): Boolean {
        refreshLoadList()
        adapter.notifyDataSetChanged()
        return true
    }

    private fun refreshLoadList() {
        dispatchFragment.changeMenuTitle(0)
    }

    override val menuTitle: String
        get() = "Current Load"
}
