/*
 * Runs the dispatch page: it keeps three lists of loads (in transit, finished, to come) and shows
 * one child page at a time, either a list page or a load's detail page. On setup the lists are
 * built from local data and a first child page is picked, while a background sync runs and
 * rebuilds the lists again if it finishes with no status or DONE. Every rebuild reloads all loads,
 * applies the optional filter, splits the result into the three lists, updates the new-upcoming
 * badge and menu rows, then asks the shown child page to refresh. The title popup, the filter
 * dialog and the add-load result each end in changeFragment or a rebuild. Child pages reach back
 * through the public lists and navigation methods.
 */
package com.ralveto.triplog.module.dispatch

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.PopupWindow

import androidx.appcompat.app.AlertDialog
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager

import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.DispatchTitleMenuPopupWindowBinding
import com.brinedex.triplog.databinding.FragmentDispatchBinding
import com.ralveto.appshared.util.ViewUtils
import com.ralveto.appshared.web.AbstractSyncResponse
import com.ralveto.appshared.web.Sync
import com.ralveto.appshared.web.SyncJob
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.domain.Load
import com.ralveto.triplog.module.base.BaseMainFragment2
import com.ralveto.triplog.module.base.BasePageOption
import com.ralveto.triplog.module.dispatch.DispatchTitleMenuAdapter.DispatchTitleMenuData
import com.ralveto.triplog.module.dispatch.DispatchTitleMenuAdapter.OnClickItemListener
import com.ralveto.triplog.module.dispatch.current.CurrentFragment
import com.ralveto.triplog.module.dispatch.editAdd.EditLoadActivity
import com.ralveto.triplog.module.dispatch.filterDialog.LoadFilterData
import com.ralveto.triplog.module.dispatch.filterDialog.LoadFilterDialog
import com.ralveto.triplog.module.dispatch.filterDialog.OnLoadFilterDialogListener
import com.ralveto.triplog.module.dispatch.info.DispatchInfoFragment
import com.ralveto.triplog.module.dispatch.info.DispatchInfoVPAdapter
import com.ralveto.triplog.module.dispatch.past.PastFragment
import com.ralveto.triplog.module.dispatch.upcoming.UpcomingFragment
import com.ralveto.triplog.module.main.MainActivity
import com.ralveto.triplog.util.MyUtils
import com.ralveto.triplog.util.OnStartActivitySingCallback
import com.ralveto.triplog.util.StartActivityUtils
import com.ralveto.triplog.util.getLauncherResultSingle
import com.ralveto.triplog.util.TripLogViewUtils

import dev.androidbroadcast.vbpd.viewBinding

import java.util.ArrayList

/**
 * @description：Dispatch(load)
 */

class DispatchFragment(private val defLoad: Load? = null, private val defPage: String = "") :
    BaseMainFragment2(R.layout.fragment_dispatch), OnClickItemListener, OnLoadFilterDialogListener {

    val binding: FragmentDispatchBinding by viewBinding(FragmentDispatchBinding::bind)
    /**
     * Built on first use. Building it also fills the menu rows, so it needs the view binding and
     * the current lists. Reading isShowing in onPause is enough to build it.
     */
    private val stateMenuPopup: PopupWindow by lazy { initPopupWindow(activity = activity) }
    private val popupBinding: DispatchTitleMenuPopupWindowBinding by lazy {
        DispatchTitleMenuPopupWindowBinding.inflate(
            layoutInflater
        )
    }

    private val currentsFragment: CurrentFragment by lazy { CurrentFragment() }
    private val pastFragment: PastFragment by lazy { PastFragment() }
    private val upcomingFragment: UpcomingFragment by lazy { UpcomingFragment() }
    /**
     * The order current, past, upcoming is also the order of the popup rows, so a row position in
     * onClickItem indexes straight into this list.
     */
    private val mainFragmentList: List<DispatchListBaseFragment> by lazy {
        mutableListOf(
            currentsFragment,
            pastFragment,
            upcomingFragment
        )
    }

    /**
     * The adapter is given this same list. refreshMenuTitleList clears and refills it in place
     * before calling setList.
     */
    private val menuTitleData: MutableList<DispatchTitleMenuData> = ArrayList()
    private val menuTitleAdapter: DispatchTitleMenuAdapter by lazy {
        DispatchTitleMenuAdapter(
            menuTitleData,
            this
        )
    }

    private val loadFilterDialog: LoadFilterDialog by lazy {
        LoadFilterDialog(
            this
        )
    }
    /**
     * Null means no filter. Only filterApply and filterReset change it.
     */
    private var loadFilterData: LoadFilterData? = null

    /**
     * Holds the last list page shown (current, past or upcoming), never the detail page, so
     * gotoCurrentMainFragment can return to it.
     */
    private var currentMainFragment: DispatchListBaseFragment = currentsFragment
    var currentFragment: DispatchListBaseFragment? = null //当前Fragment
    var lastFragment: DispatchListBaseFragment? = null  //上一个Fragment

    val currentLoads: MutableList<Load> = ArrayList() //所有正在运输中的Load
    val pastLoads: MutableList<Load> = ArrayList() //所有已经运送完成的Load
    val upcomingLoads: MutableList<Load> = ArrayList() //所有要运送的Load
    /**
     * The filtered set of all loads. The three public lists are cut from it on each rebuild.
     */
    private val needShowAllLoad: MutableList<Load> = ArrayList()  //需要显示的所有Load

    /**
     * Stays -1 until the first refreshMenuTitleList, then holds the count of upcoming loads
     * created after the stored last date.
     */
    var newUpcomingLoadsNum = -1 //新的upcoming Load数量
    /**
     * Set only by syncDataShowProgress. It is dismissed in checkShowRefreshDialog once a rebuild
     * has run.
     */
    var refreshProgressDialog: AlertDialog? = null

    companion object {
        const val PAST_LOAD = "PAST_LOAD"
        const val UPCOMING_LOAD = "UPCOMING_LOAD"
        const val CHAR_CHARGES = "CHAR_CHARGES"
        /**
         * Values for defPage. CHAR_LOAD and CHAR_CHARGES open the given load's detail on its chat
         * or charges tab; the other two pick a list page.
         */
        const val CHAR_LOAD = "INFO_LOAD"

        fun newInstance(load: Load? = null, defPage: String = ""): DispatchFragment {
            return DispatchFragment(load, defPage)
        }
    }

    /**
     * Registered as a field so it exists before the fragment starts. Only the OK flag and the
     * returned load are passed on, and the result code is dropped.
     */
    private val addLoadLauncher =
        getLauncherResultSingle<Load>(OnStartActivitySingCallback<Load> { resultCode, isOK, data ->
            addLoadResult(isOK, data)
        })

    override fun getPageOption(): BasePageOption {
        return BasePageOption(null, -1, -1, MainActivity.Page.Dispatch)
    }

    /**
     * Sets the host activity's chrome for this page: no main toolbar, the bottom bar shown, and
     * the centre button given the refresh icon. initEvent later wires that button to a sync with
     * progress.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activity.setMainToolbar(View.GONE)
        activity.showOrHideBottomView(true)
        activity.imgb_bottom_center_menu.setImageResource(R.drawable.ic_schedule_refresh)
    }

    override fun onPause() {
        if (stateMenuPopup.isShowing) {
            stateMenuPopup.dismiss()
        }
        super.onPause()
    }

    override fun init(view: View, savedInstanceState: Bundle?) {
        //初始化toolbar,把状态栏添加回来
        binding.vStatusBar.layoutParams.height = MyUtils.getStatusBarHeight(activity)

        initEvent()
        //开始更新数据
        syncData()

        //初始化Fragment
        refreshLoadListAndUi()
        // Runs after refreshLoadListAndUi so that currentLoads is already filled from local data.
        // The background sync's rebuild comes later and does not change which page is picked.
        checkFirstGotoFragment()
    }

    private fun initEvent() {
        //刷新数据
        activity.imgb_bottom_center_menu.setOnClickListener { syncDataShowProgress() }

        //Fragment改变
        binding.tvMenu.setOnClickListener { showStateMenu() }
        // The dialog reports back to this fragment through filterApply and filterReset.
        binding.rivLoadFilter.setOnClickListener {
            loadFilterDialog.show(childFragmentManager)
        }
        binding.rtvLoadAdd.setOnClickListener {
            val intent = Intent(activity, EditLoadActivity::class.java)
            StartActivityUtils.putIntent(intent)
            addLoadLauncher.launch(intent)
        }
    }

    fun showFilterAddBar(isShow: Boolean) {
        // The bar is visible only for admin users. changeFragment always passes true, so for
        // non-admins it stays hidden.
        binding.gLoadAddFilter.isVisible = Preferences.isAdmin(activity) && isShow
    }

    /** 获取数据 */
    private fun syncData() {
        // A SyncJob runs in turn with the saves' syncs, so a record being saved is not sent twice
        ViewUtils.runBackground(activity, SyncJob {
            val status = Sync.keepInSync(activity)
            // Lists are rebuilt only when sync returns null or DONE, and only while the page's view
            // still stands. Any other status leaves the current lists and UI as they are.
            if (status == null || status == AbstractSyncResponse.SyncStatus.DONE) {
                ViewUtils.runOnMainThread(activity) { if (view != null) refreshLoadListAndUi() }
            }
        })
    }

    fun syncDataShowProgress() {
        // The dialog is kept so that checkShowRefreshDialog can dismiss it after the sync's
        // rebuild. Unlike syncData, the rebuild here is posted without checking that the view
        // still exists.
        refreshProgressDialog = TripLogViewUtils.showProgressDialog(
            activity,
            "Update",
            "Refreshing data...",
            false,
            false,
            false,
            null,
            SyncJob {
            val status = Sync.keepInSync(activity)
            if (status == null || status == AbstractSyncResponse.SyncStatus.DONE) {
                ViewUtils.runOnMainThread(activity) { refreshLoadListAndUi() }
            }
        })
    }

    /** 刷新数据和UI */
    fun refreshLoadListAndUi() {
        // The order matters: the menu badge counts upcomingLoads, so the lists must be rebuilt
        // first, and the child page refreshes last against the new lists.
        refreshLoadList()
        refreshMenuTitleList()
        checkShowRefreshDialog()
    }

    private fun checkShowRefreshDialog() {
        // The dialog closes when no child page is shown yet or when the child's onRefreshLoadList
        // returns true. Otherwise it stays open.
        if (currentFragment == null || currentFragment!!.onRefreshLoadList()) {
            if (refreshProgressDialog != null) {
                refreshProgressDialog!!.dismiss()
            }
        }
    }

    /** 获取对应的列表数据 */
    private fun refreshLoadList() {
        Load.refreshAllLoad(context = activity)

        // All four lists are cleared before refilling, so repeated rebuilds do not pile up
        // duplicates.
        upcomingLoads.clear()
        currentLoads.clear()
        pastLoads.clear()
        needShowAllLoad.clear()
        if (loadFilterData == null) {
            needShowAllLoad.addAll(Load.getNeedShowAllLoad(context = activity))
        } else if (loadFilterData != null) {
            needShowAllLoad.addAll(
                Load.getNeedShowAllLoad(
                    context = activity,
                    startTime = loadFilterData!!.startDate,
                    endTime = loadFilterData!!.endDate,
                    truck = loadFilterData!!.truck,
                    dept = loadFilterData!!.dept,
                    loadNumber = loadFilterData!!.loadNumber
                )
            )
        }

        pastLoads.addAll(Load.getPastLoads(context = activity, loads = needShowAllLoad))
        upcomingLoads.addAll(Load.getUpcomingLoads(context = activity, loads = needShowAllLoad))
        currentLoads.addAll(Load.getCurrentLoads(context = activity, loads = needShowAllLoad))

        // A load returned as both current and upcoming is kept only under current; for example, a
        // load in both sets shows on the current page and not on the upcoming one.
        upcomingLoads.removeAll(currentLoads)
    }

    /** 0,表示主要的界面，1表示详情界面 */
    fun changeMenuTitle(mode: Int) {
        // Mode 0 is the main list header and mode 1 the detail header; any other value leaves the
        // header unchanged. In both modes the child page's onClickImgMenuIcon is asked first, and
        // the drawer toggle or back step runs only if it returns true.
        when (mode) {
            0 -> {
                binding.tvTitle.text = "Dispatch"
                binding.imgMenuIcon.setImageResource(R.drawable.ic_drawer_home_menu)
                binding.imgMenuIcon.setOnClickListener {
                    if (currentFragment?.onClickImgMenuIcon() == true) {
                        activity.openOrCloseDrawer()
                    }
                }
            }

            1 -> {
                binding.tvTitle.text = "Close"
                binding.imgMenuIcon.setImageResource(R.drawable.ic_drawer_home_close)
                binding.imgMenuIcon.setOnClickListener {
                    if (currentFragment?.onClickImgMenuIcon() == true) {
                        currentFragment?.onBackPressed()
                    }
                }
            }
        }
    }

    private fun checkFirstGotoFragment() {
        // Any non-empty defPage returns after this block, so the default choice below is skipped.
        // The detail cases also need a non-null defLoad.
        if (defPage.isNotEmpty()) {
            when (defPage) {
                CHAR_LOAD -> {
                    if (defLoad != null) {
                        gotoDispatchInfoFragment(defLoad, DispatchInfoVPAdapter.chatPageNum)
                    }
                }

                CHAR_CHARGES -> {
                    if (defLoad != null) {
                        gotoDispatchInfoFragment(defLoad, DispatchInfoVPAdapter.chargesPageNum)
                    }
                }

                PAST_LOAD -> {
                    changeFragment(pastFragment)
                }

                UPCOMING_LOAD -> {
                    // Set before the switch so the upcoming page already has it when it is
                    // attached.
                    upcomingFragment.isNeedGotoCurrentFragment = false
                    changeFragment(upcomingFragment)
                }
            }

            return
        }

        // With no start page given, the current page opens if any load is in transit; otherwise
        // the upcoming page opens. The past page is never the default.
        if (currentLoads.isNotEmpty()) {
            changeFragment(currentsFragment)
        } else {
            changeFragment(upcomingFragment)
        }
    }

    /** 显示顶部menu菜单 */
    private fun showStateMenu() {
        if (stateMenuPopup.isShowing) {
            stateMenuPopup.dismiss()
        } else {
            stateMenuPopup.showAsDropDown(binding.tvMenu)
        }
    }

    private fun initPopupWindow(activity: MainActivity): PopupWindow {
        // The transparent background together with outside touch lets a tap outside the popup
        // close it. The rows are filled before the popup is first shown.
        val popupWindow = PopupWindow(activity)
        popupWindow.isOutsideTouchable = true
        popupWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popupWindow.contentView = popupBinding.root

        popupBinding.rvDispatchMenuPopup.layoutManager = LinearLayoutManager(activity)
        popupBinding.rvDispatchMenuPopup.adapter = menuTitleAdapter

        refreshMenuTitleList()
        return popupWindow
    }

    /** 刷新popup中列表的数据 */
    fun refreshMenuTitleList() {
        val lastDate = Preferences.getLoadLastDate(activity)
        val lastTime = lastDate?.time ?: -1L

        // Loads with no creation date count as time 0, and no stored date gives -1. For example,
        // with a stored time of 1000, loads created at 500, 1500 and with no date give a count of
        // 1; with no stored date, all three count as new.
        newUpcomingLoadsNum = upcomingLoads.filter { (it.dateCreated?.time ?: 0L) > lastTime }.size
        binding.rtvNewMsg.visibility = if (newUpcomingLoadsNum > 0) {
            View.VISIBLE
        } else {
            View.GONE
        }

        menuTitleData.clear()
        mainFragmentList.forEach {
            // Only the upcoming row carries the badge count; the other rows get 0.
            val data = if (it is UpcomingFragment) {
                DispatchTitleMenuData(it.menuTitle, newUpcomingLoadsNum)
            } else {
                DispatchTitleMenuData(it.menuTitle, 0)
            }
            menuTitleData.add(data)
        }
        menuTitleAdapter.setList(menuTitleData)
    }

    fun changeFragment(fragment: DispatchListBaseFragment) {
        showFilterAddBar(true)

        // The previous page is remembered before currentFragment is replaced.
        lastFragment = currentFragment
        currentFragment = fragment
        // Only the three list pages update currentMainFragment and the menu label, so opening a
        // detail page keeps the label of the list it came from.
        if (currentFragment is CurrentFragment || currentFragment is PastFragment || currentFragment is UpcomingFragment) {
            currentMainFragment = fragment
            binding.tvMenu.text = currentMainFragment.menuTitle
        }

        val transaction = childFragmentManager.beginTransaction()

        //进入详情页面时使用滑入动画
        if (currentFragment is DispatchInfoFragment) {
            transaction.setCustomAnimations(
                R.anim.push_left_in,
                R.anim.push_left_out,
                R.anim.push_left_in,
                R.anim.push_left_out
            )
        }

        // Replace swaps out whichever child page is in the container. commitAllowingStateLoss lets
        // the switch still run when it is called after the state has been saved, for example from
        // a sync callback.
        transaction.replace(R.id.f_fragment, fragment).commitAllowingStateLoss()
    }

    fun gotoDispatchInfoFragment(load: Load, defPage: Int = 0) {
        changeFragment(DispatchInfoFragment.newInstance(load, defPage))
    }

    fun checkIsCurrentLoad(loadId: Long): Boolean {
        // True only while a detail page is shown and its load's serverId, read as a Long, equals
        // loadId.
        return if (currentFragment is DispatchInfoFragment) {
            val load = (currentFragment as DispatchInfoFragment).load
            load.serverId?.toLong() == loadId
        } else {
            false
        }
    }


    fun gotoCurrentMainFragment() {
        changeFragment(currentMainFragment)
    }

    override fun onClickItem(
        position: Int,
        dispatchTitleMenuData: DispatchTitleMenuData
    ) {
        stateMenuPopup.dismiss()
        // The position indexes mainFragmentList, which has the same order as the rows, so the
        // row's data object is not needed here.
        binding.tvMenu.text = mainFragmentList[position].menuTitle
        changeFragment(mainFragmentList[position])
    }

    override fun filterApply(loadFilterData: LoadFilterData?) {
        // A null argument is stored as well, which the rebuild treats as no filter, yet the icon
        // is still marked selected.
        this.loadFilterData = loadFilterData
        binding.rivLoadFilter.setSelected(true)
        refreshLoadListAndUi()
    }

    override fun filterReset() {
        loadFilterData = null
        binding.rivLoadFilter.setSelected(false)
        refreshLoadListAndUi()
    }

    private fun addLoadResult(isOK: Boolean, data: Load?) {
        // The lists are rebuilt first so the new load is included, then its detail opens on the
        // default tab 0.
        if (isOK && data != null) {
            refreshLoadListAndUi()
            gotoDispatchInfoFragment(data)
        }
    }

    override fun onBackPressed(): Boolean {
        // Always returns true, whichever child page is shown.
        return true
    }
}
