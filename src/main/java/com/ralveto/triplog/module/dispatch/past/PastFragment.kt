package com.ralveto.triplog.module.dispatch.past

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.FragmentDispatchPastBinding
import com.ralveto.triplog.domain.Load
import com.ralveto.triplog.module.base.BasePageOption
import com.ralveto.triplog.module.dispatch.DispatchListBaseFragment
import com.ralveto.triplog.module.main.MainActivity
import com.ralveto.triplog.util.MyUtils
import dev.androidbroadcast.vbpd.viewBinding

class PastFragment : DispatchListBaseFragment(R.layout.fragment_dispatch_past), PastAdapter.OnPastItemListener {
    val binding by viewBinding(FragmentDispatchPastBinding::bind)
    /**
     * The list is fetched once. Refresh reads this same object again, so new data shows only if
     * the list is changed in place.
     */
    private val pastLoads by lazy { dispatchFragment.pastLoads }
    val adapter by lazy { PastAdapter(pastLoads, this) }

    override fun getPageOption(): BasePageOption
        {
            return BasePageOption(null, -1, -1, MainActivity.Page.PastLoad)
        }

    override val menuTitle: String
        get() = "Past Loads"

    override fun init(view: View, savedInstanceState: Bundle?) {
        dispatchFragment.changeMenuTitle(0)

        // Exactly one of the empty placeholder and the list is visible at a time. Both follow the
        // same isEmpty check.
        binding.gBalnk.visibility = if (pastLoads.isEmpty()) View.VISIBLE else View.GONE
        binding.rvPastList.visibility = if (pastLoads.isEmpty()) View.GONE else View.VISIBLE

        setAdapter()
    }

    override fun onBackPressed(): Boolean {
        return true
    }

    private fun setAdapter() {
        val rvPastList = binding.rvPastList
        rvPastList.layoutManager = LinearLayoutManager(activity)
        // Adds a 10dp gap below every item, the last one included. It is converted to pixels so
        // the spacing matches the screen density.
        rvPastList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                super.getItemOffsets(outRect, view, parent, state)
                outRect.bottom = MyUtils.dip2px(activity, 10f)
            }
        })
        rvPastList.adapter = adapter
    }

    override fun onRefreshLoadList(): Boolean {
        // Repeats the visibility toggle from init, because the list can become empty or non-empty
        // between refreshes.
        binding.gBalnk.visibility = if (pastLoads.isEmpty()) View.VISIBLE else View.GONE
        binding.rvPastList.visibility = if (pastLoads.isEmpty()) View.GONE else View.VISIBLE
        // A full rebind, since the caller does not say which rows changed.
        adapter.notifyDataSetChanged()
        return true
    }

    override fun onItemClickOpen(load: Load) {
        dispatchFragment.gotoDispatchInfoFragment(load)
    }
}
