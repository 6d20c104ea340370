/*
 * Shows the dispatch screen's upcoming loads from a list owned by the parent dispatch fragment.
 * The list is shown in a RecyclerView, or a blank placeholder is shown when it is empty. init
 * records the last load date, updates the parent's menu titles, attaches the adapter and then
 * draws the list. onRefreshLoadList redraws from the shared list. Accepting or refusing a load
 * asks for confirmation, saves the load and starts a sync. After an accept, a later refresh
 * switches to the current-load page once exactly one current load exists.
 */
package com.ralveto.triplog.module.dispatch.upcoming

import android.graphics.Rect
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.FragmentDispatchUpcomingBinding
import com.ralveto.appshared.util.ViewUtils
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.domain.Load
import com.ralveto.triplog.module.base.BasePageOption
import com.ralveto.triplog.module.dispatch.DispatchListBaseFragment
import com.ralveto.triplog.module.dispatch.current.CurrentFragment
import com.ralveto.triplog.module.main.MainActivity
import com.ralveto.triplog.util.MyUtils
import dev.androidbroadcast.vbpd.viewBinding

class UpcomingFragment : DispatchListBaseFragment(R.layout.fragment_dispatch_upcoming),
    UpcomingAdapter.OnUpcomingItemListener {

    /**
     * Set to true only by a confirmed accept and to false by a refuse. It is cleared only when the
     * switch to the current-load page happens, so it stays true across refreshes while the current
     * list does not hold exactly one load.
     */
    var isNeedGotoCurrentFragment = false

    /**
     * lazy keeps the list reference returned on first access, so changes made in place to that
     * list appear on the next refresh.
     */
    private val upcomingLoads: MutableList<Load> by lazy {
        dispatchFragment.upcomingLoads
    }

    /**
     * Shares the same list reference, which is why notifyDataSetChanged alone is enough to show
     * changed contents.
     */
    val adapter: UpcomingAdapter by lazy {
        UpcomingAdapter(upcomingLoads, this)
    }

    val binding: FragmentDispatchUpcomingBinding by viewBinding(FragmentDispatchUpcomingBinding::bind)

    override fun getPageOption(): BasePageOption {
        return BasePageOption(
            "Dispatch",
            3,
            0,
            MainActivity.Page.UpcomingLoad
        )
    }

    /**
     * setAdapter must run before onRefreshLoadList so the data change is sent to an adapter that
     * is already attached.
     */
    override fun init(view: View, savedInstanceState: Bundle?) {
        Preferences.setLoadLastDate(activity)
        dispatchFragment.changeMenuTitle(0)
        dispatchFragment.refreshMenuTitleList()
        setAdapter()
        onRefreshLoadList()
    }

    private fun setAdapter() {
        binding.rvUpcomingList.layoutManager = LinearLayoutManager(activity)
        binding.rvUpcomingList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Puts a 10 dp gap, converted to pixels, under every row.
                outRect.bottom = MyUtils.dip2px(activity, 10f)
            }
        })
        binding.rvUpcomingList.adapter = adapter
    }

    override fun onRefreshLoadList(): Boolean {
        // The binding needs a created view, so without one only the navigation check below runs.
        if (view != null) {
            // Exactly one of placeholder and list is visible. An empty list shows the placeholder
            // and hides the list.
            binding.gBalnk.visibility = if (upcomingLoads.isEmpty()) View.VISIBLE else View.GONE
            binding.rvUpcomingList.visibility = if (upcomingLoads.isNotEmpty()) View.VISIBLE else View.GONE
            adapter.notifyDataSetChanged()
        }
        if (isNeedGotoCurrentFragment) {
            // With zero or two or more current loads the flag stays set and the check repeats on a
            // later refresh.
            if (dispatchFragment.currentLoads.size == 1) {
                isNeedGotoCurrentFragment = false
                dispatchFragment.changeFragment(CurrentFragment())
            }
        }
        return true
    }

    override val menuTitle: String get() {
        return "Upcoming Loads"
    }

    override fun onItemClickOpen(load: Load) {
        dispatchFragment.gotoDispatchInfoFragment(load)
    }

    /**
     * "Accept" or "Refuse" is used both as the dialog title prefix and as the positive button
     * label.
     */
    override fun onItemSetAcceptance(load: Load, isAccept: Boolean) {
        val type: String = if (isAccept) "Accept" else "Refuse"
        ViewUtils.twoButtonDialog(
            activity,
            "$type Load",
            "Are you sure to ${if (isAccept) "accept" else "refuse"} this load?",
            type,
            "Cancel",
            { di, _ ->
                di.dismiss()
                // Set before the sync starts, so the refresh that follows can navigate. A refusal
                // clears any earlier accept.
                isNeedGotoCurrentFragment = isAccept
                load.setAcceptance(isAccept)
                load.save()
                dispatchFragment.syncDataShowProgress()
            },
            { di, _ ->
                di.dismiss()
            }
        )
    }

    override fun onDestroy() {
        // Records the last load date again when leaving, matching the call in init.
        Preferences.setLoadLastDate(activity)
        super.onDestroy()
    }

    override fun onBackPressed(): Boolean {
        return true
    }
}
