/*
 * Builds the main screen's navigation drawer as up to three groups of menu entries, re-read from
 * preferences and the payment plan each time refreshListData runs. Each group is a parent node
 * that owns its child entries, and the filled list is handed to the two-level base adapter through
 * setList. Parent rows show the group title, and the advanced group also gets a switch that stores
 * its expand state. Child rows show an icon, a title and an optional subtitle, and send the
 * activity to their page when tapped. A companion builds a separate flat preview list in which
 * every entry opens the premium unlock screen.
 */
package com.ralveto.triplog.module.main

import android.content.res.ColorStateList
import android.content.Intent
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.RvItemDrawerListChildBinding
import com.brinedex.triplog.databinding.RvItemDrawerListChildPreviewBinding
import com.brinedex.triplog.databinding.RvItemDrawerListParentBinding
import com.chad.library.adapter.base.animation.ScaleInAnimation
import com.ralveto.Country
import com.ralveto.appshared.CommonPreferences
import com.ralveto.domain.AutoStartOption
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.domain.Location
import com.ralveto.triplog.domain.Vehicle
import com.ralveto.triplog.module.accountUpgrade.UnlockPremiumActivity
import com.ralveto.triplog.module.base.BaseTwoLevelAdapter
import com.ralveto.triplog.module.base.SimpleAdapter
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.util.MyUtils
import com.ralveto.triplog.util.StartActivityUtils
import com.ralveto.web.IntegrationBrand
import com.ralveto.web.PaymentPlan

/**
 * Binds DrawerPrentData parents and DrawerChildData children through the base adapter, using one
 * view binding type for each level, and reads every condition through the owning activity.
 */
class DrawerListAdapter(val activity: MainActivity) :
    BaseTwoLevelAdapter<DrawerListAdapter.DrawerPrentData, DrawerListAdapter.DrawerChildData, RvItemDrawerListParentBinding, RvItemDrawerListChildBinding>() {
    /**
     * The same list instance is cleared and refilled on each refresh and then passed to setList
     * again, so it always holds the groups from the latest build.
     */
    private val listData: MutableList<DrawerPrentData> = ArrayList()

    /**
     * Fills the list at construction, so the activity must already be able to answer the
     * preference checks before this adapter is created.
     */
    init {
        adapterAnimation = ScaleInAnimation()
        refreshListData()
    }

    override fun getInflaterParent(): (LayoutInflater, ViewGroup?, Boolean) -> RvItemDrawerListParentBinding = RvItemDrawerListParentBinding::inflate
    override fun getInflaterChild(): (LayoutInflater, ViewGroup?, Boolean) -> RvItemDrawerListChildBinding = RvItemDrawerListChildBinding::inflate

    /**
     * The rebuild must come before setList; calling setList first would show the groups from the
     * previous build.
     */
    fun refreshListData() {
        refreshDefaultAdapterData()
        setList(listData)
    }

    /**
     * Appends groups in a fixed order: app features, then submission, then advanced features. A
     * group is added only if its rule lets it in.
     */
    private fun refreshDefaultAdapterData() {
        // Read once, so every basic-plan check in this build sees the same value.
        val basicPlan = Preferences.isBasicPlan(activity)
        // Without this clear, each refresh would append a second copy of every group.
        listData.clear()
        var child: MutableList<DrawerChildData>

        val appFeatureTitle = FlavorUtils.getString(activity, R.string.drawer_menu_group_app_features)
        child = ArrayList()
        // Auto start, work schedule and vehicles appear only when mileage is shown. Locations,
        // added below, appears either way.
        if (Preferences.showMileage(activity)) {
            // Index 0 is the title and index 1 the subtitle, the same pairing that
            // changeAutoStartOption reapplies later.
            val strings = autoStartOptionStr

            child.add(
                DrawerChildData(
                    page = MainActivity.Page.AutoStartOn, titleTxt = strings[0], subtleTxt = strings[1], icon = R.drawable.ic_menu_autostart
                )
            )
            child.add(
                DrawerChildData(
                    page = MainActivity.Page.WorkSchedule,
                    titleTxt = FlavorUtils.getString(activity, R.string.drawer_menu_work_schedule),
                    icon = R.drawable.ic_menu_work_schedule
                )
            )
            child.add(
                DrawerChildData(
                    page = MainActivity.Page.Vehicle, titleTxt = FlavorUtils.getString(activity, R.string.Vehicles), icon = R.drawable.ic_menu_vehicles
                )
            )
        }
        child.add(
            DrawerChildData(
                page = MainActivity.Page.Location,
                titleTxt = FlavorUtils.getString(activity, R.string.drawer_menu_locations),
                icon = R.drawable.ic_menu_locations
            )
        )
        // State mileage needs four checks to pass: the flavor is not the excluded one, trucks are
        // enabled, at least one truck vehicle exists, and the plan is not basic.
        if (!FlavorUtils.isMBurse() && Preferences.showTrucks(activity) && Vehicle.hasTrucks(activity) && !basicPlan) {
            child.add(
                DrawerChildData(
                    page = MainActivity.Page.StateMileage,
                    titleTxt = FlavorUtils.getString(activity, R.string.drawer_menu_state_mileage),
                    icon = R.drawable.ic_menu_state_mileage
                )
            )
        }
        val drawerPrentData = DrawerPrentData(titleTxt = appFeatureTitle, isShowSwitchBtn = false, childNodeReal = child)
        // The app-features group always starts expanded and has no switch to change that.
        drawerPrentData.isExpanded = true
        if (drawerPrentData.childNodeReal.size > 0) {
            listData.add(drawerPrentData)
        }


        val submissionTitle = FlavorUtils.getString(activity, R.string.SUBMIT)
        child = ArrayList()
        // Both brands lead to the same ChromeRiver page and differ only in title and icon. Any
        // other brand adds no entry here.
        when (Preferences.getBrand(activity)) {
            IntegrationBrand.CR -> child.add(
                DrawerChildData(
                    page = MainActivity.Page.ChromeRiver,
                    titleTxt = FlavorUtils.getString(activity, R.string.drawer_menu_send_to_chrome_river),
                    icon = R.drawable.ic_menu_chrome_river
                )
            )
            IntegrationBrand.CF -> child.add(
                DrawerChildData(
                    page = MainActivity.Page.ChromeRiver,
                    titleTxt = FlavorUtils.getString(activity, R.string.drawer_menu_send_to_certify),
                    icon = R.drawable.ic_menu_certify
                )
            )
            else -> {

            }
        }

        // Concur is listed only while a web password is stored in addition to the Concur setting.
        if (Preferences.showConcur(activity) && Preferences.getWebPassword() != null) {
            child.add(
                DrawerChildData(
                    page = MainActivity.Page.Concur,
                    titleTxt = FlavorUtils.getString(activity, R.string.drawer_menu_concur),
                    icon = R.drawable.ic_menu_concur
                )
            )
        }


        // The approval-management entry needs both the manager role and submissions turned on, so
        // it never appears without the plain submission entry below it.
        if (Preferences.isManager(activity) && Preferences.isShowSubmission(activity)) {
            child.add(
                DrawerChildData(
                    page = MainActivity.Page.ApprovalManager,
                    titleTxt = FlavorUtils.getString(activity, R.string.drawer_menu_approval_management),
                    icon = R.drawable.ic_menu_approval
                )
            )
        }
        if (Preferences.isShowSubmission(activity)) {
            child.add(
                DrawerChildData(
                    page = MainActivity.Page.Approval, titleTxt = FlavorUtils.getString(activity, R.string.drawer_menu_submission), icon = R.drawable.ic_menu_submission
                )
            )
        }
        if (Preferences.isShowBatch(activity)) {
            child.add(
                DrawerChildData(
                    page = MainActivity.Page.BatchSubmission,
                    titleTxt = FlavorUtils.getString(activity, R.string.drawer_menu_batch_submission),
                    icon = R.drawable.ic_menu_submission
                )
            )
        }
        // On a basic plan the whole submission group is dropped, even when it has entries.
        val drawerPrentData2 = DrawerPrentData(titleTxt = submissionTitle, isShowSwitchBtn = false, childNodeReal = child)
        if (!basicPlan) {
            drawerPrentData2.isExpanded = true
            if (drawerPrentData2.childNodeReal.size > 0) {
                listData.add(drawerPrentData2)
            }
        }


        val advancedFeatureTitle = FlavorUtils.getString(activity, R.string.drawer_menu_group_show_advanced_features)
        child = ArrayList()


        // Route planning and frequent trips need a plan that is not basic and mileage shown. They
        // also need either a stored location or more than one user, so a single user with no
        // locations sees neither.
        if (!basicPlan && Preferences.showMileage(activity) && (Location.first(activity, Location::class.java) != null || Preferences.getnUsers(activity) > 1)) {
            child.add(
                DrawerChildData(
                    page = MainActivity.Page.Route,
                    titleTxt = FlavorUtils.getString(activity, R.string.drawer_menu_navigate_route_planning),
                    icon = R.drawable.ic_menu_route_planning
                )
            )
            child.add(
                DrawerChildData(
                    page = MainActivity.Page.FrequentTrips,
                    titleTxt = FlavorUtils.getString(activity, R.string.drawer_menu_frequent_trip_rules),
                    icon = R.drawable.ic_menu_trip_rules
                )
            )
        }
        if (Preferences.showMileage(activity) && Preferences.isShowOdometer(activity)) {
            child.add(
                DrawerChildData(
                    page = MainActivity.Page.AdjustVehicleOdometer,
                    titleTxt = FlavorUtils.getString(activity, R.string.drawer_menu_adjust_odometer),
                    icon = R.drawable.ic_menu_odometer
                )
            )
        }
        if (Preferences.showMileage(activity) && Preferences.showMileageRates(activity) && !basicPlan) {
            child.add(
                DrawerChildData(
                    page = MainActivity.Page.Rate, titleTxt = FlavorUtils.getString(activity, R.string.drawer_menu_mileage_rates), icon = R.drawable.ic_menu_mileage_rates
                )
            )
        }
        if (!Preferences.isEnterpriseDriver(activity) && !basicPlan) {
            child.add(
                DrawerChildData(
                    page = MainActivity.Page.Activity, titleTxt = FlavorUtils.getString(activity, R.string.BusinessActivities), icon = R.drawable.ic_menu_business
                )
            )
        }

        if (Preferences.showMileage(activity)) {
            child.add(
                DrawerChildData(
                    page = MainActivity.Page.Parking, titleTxt = FlavorUtils.getString(activity, R.string.drawer_menu_last_known_parking), icon = R.drawable.ic_menu_parking
                )
            )
        }

        // Bank and credit card linking needs expenses shown, a real customer, a country guessed as
        // USA or Canada, and a plan that is not basic.
        if (Preferences.showExpenses(activity)) {
            if (Preferences
                    .isRealCustomer(activity) && (Preferences.guessCountry(activity) == Country.USA || Preferences.guessCountry(activity) == Country.Canada) && !basicPlan
            ) {
                child.add(
                    DrawerChildData(
                        page = MainActivity.Page.ConnectBank,
                        titleTxt = FlavorUtils.getString(activity, R.string.drawer_menu_banks_credit_cards),
                        icon = R.drawable.ic_menu_bank_credit
                    )
                )
            }
        }

        if (!FlavorUtils.isEmburse(activity) && CommonPreferences.getPaymentPlan() != PaymentPlan.ENTERPRISE && !basicPlan) {
            child.add(
                DrawerChildData(
                    page = MainActivity.Page.InviteAccountant,
                    titleTxt = FlavorUtils.getString(activity, R.string.drawer_menu_invite_accountant),
                    icon = R.drawable.ic_menu_accountant
                )
            )
        }
        // Only this group shows a switch. Its expand state comes from the stored preference that
        // the switch in convertParent writes.
        val drawerPrentData3 = DrawerPrentData(titleTxt = advancedFeatureTitle, isShowSwitchBtn = true, childNodeReal = child).apply {
            isExpanded = Preferences.isShowDrawerMore(activity)
        }
        // Separator line after the odometer item, or after the frequent trips item when there is no odometer
        drawerPrentData3.childNodeReal.run {
            // find returns the first match. If neither entry is present, no child gets the
            // separator line.
            find { it.page == MainActivity.Page.AdjustVehicleOdometer } ?: find { it.page == MainActivity.Page.FrequentTrips }
        }?.apply { isLine = true }

        // The advanced group is skipped entirely when none of its conditions added an entry.
        if (drawerPrentData3.childNodeReal.isNotEmpty()) {
            listData.add(drawerPrentData3)
        }

    }

    /**
     * Updates the auto-start entry's texts in place instead of rebuilding the whole list. It is
     * notified using the index of its group in listData.
     */
    fun changeAutoStartOption() {
        for (i in listData.indices) {
            val drawerPrentData: DrawerPrentData = listData[i]
            val childNodeReal = drawerPrentData.childNodeReal
            val drawerChildData = childNodeReal.firstOrNull { it.page == MainActivity.Page.AutoStartOn }
            if (drawerChildData != null) {
                // Read again so the texts reflect the auto-start option stored at the moment of
                // this call.
                val strings = autoStartOptionStr
                drawerChildData.titleTxt = strings[0]
                drawerChildData.subtleTxt = strings[1]
                notifyItemChanged(i)
            }
        }
    }

    /**
     * Only the group with a switch gets a larger title and the bottom view. Every other group
     * shows a plain title.
     */
    override fun convertParent(binding: RvItemDrawerListParentBinding, itemData: DrawerPrentData, position: Int) = with(binding) {
        tvTitle.text = itemData.titleTxt
        switchBtn.isVisible = itemData.isShowSwitchBtn
        vBottom.isVisible = switchBtn.isVisible

        tvTitle.textSize = if (switchBtn.isVisible) 16f else 14f

        // The checked state is set before the listener is attached on this bind, so restoring the
        // state does not trigger a stored-preference write from this listener.
        if (itemData.isShowSwitchBtn) {
            switchBtn.isChecked = itemData.isExpanded
            // Writes the preference first, then expands or collapses this position, then asks the
            // activity to refresh its basic-plan drawer view.
            switchBtn.setOnCheckedChangeListener { _: CompoundButton?, isChecked: Boolean ->
                Preferences.setShowDrawerMore(activity, isChecked)
                if (isChecked) {
                    expand(position)
                } else {
                    collapse(position)
                }
                activity.showDrawerListBasicPlan()
            }
        }
        root.updateLayoutParams<RecyclerView.LayoutParams> {
            // Every group except app features gets a 6 dp top gap. That group is recognised by
            // comparing its title with the same string resource used to build it.
            topMargin = if (FlavorUtils.getString(activity, R.string.drawer_menu_group_app_features) != itemData.titleTxt) MyUtils.dip2px(activity, 6f) else 0
        }
    }


    /**
     * Child rows are rebound on each scroll, so the icon tint, subtitle visibility and click
     * listener are all set again each time.
     */
    override fun convertChild(binding: RvItemDrawerListChildBinding, itemData: DrawerChildData, position: Int) = with(binding) {
        vLine.isVisible = itemData.isLine
        // Entries created without an icon fall back to the auto-start icon.
        imgIcon.setImageResource(itemData.icon ?: R.drawable.ic_menu_autostart)
        // Chrome River and Concur entries clear the tint so their icons keep their own colors. All
        // other icons get the flavor color.
        if (itemData.page == MainActivity.Page.ChromeRiver || itemData.page == MainActivity.Page.Concur) {
            imgIcon.imageTintList = null
        } else {
            imgIcon.imageTintList = ColorStateList.valueOf(FlavorUtils.getColor(activity, 66))
        }

        tvTitle.text = itemData.titleTxt
        // The subtitle is hidden when null or empty, for example the manual auto-start state,
        // where only the title is set.
        if (itemData.subtleTxt.isNullOrEmpty()) {
            tvSubtle.isVisible = false
        } else {
            tvSubtle.isVisible = true
            tvSubtle.text = itemData.subtleTxt
        }

        // Ignore repeated clicks within 500 ms
        var lastTime = 0L
        root.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - lastTime > 500L) {
                lastTime = currentTimeMillis
                // Tapping the page already shown does nothing, and the drawer stays open.
                if (activity.currentPage != itemData.page) {
                    activity.closeDrawer()
                    activity.gotoPage(itemData.page)
                }
            }
        }

    }

    /**
     * Builds a fresh two-element array on every read. The first element is the auto-start title
     * and the second the option subtitle, which stays empty when no branch sets it.
     */
    private val autoStartOptionStr: Array<String>
        get() {
            val ss = Array(2) { "" }
            ss[0] = FlavorUtils.getString(activity, R.string.tracking_option_auto_start_on)
            when (Preferences.getAutoStartOption(activity)) {
                AutoStartOption.Magic -> ss[1] = FlavorUtils.getString(activity, R.string.tracking_option_magic)
                AutoStartOption.Bluetooth -> ss[1] = FlavorUtils.getString(activity, R.string.tracking_option_bluetooth)
                AutoStartOption.Beacon -> ss[1] = FlavorUtils.getString(activity, R.string.tracking_option_beacon)
                AutoStartOption.Drive -> ss[1] = FlavorUtils.getString(activity, R.string.tracking_option_device)
                AutoStartOption.Power -> ss[1] = FlavorUtils.getString(activity, R.string.tracking_option_power)
                AutoStartOption.Time -> ss[1] = FlavorUtils.getString(activity, R.string.tracking_option_timeframe)
                AutoStartOption.Apps -> ss[1] = FlavorUtils.getString(activity, R.string.tracking_option_gig)
                // Disabled swaps the title to manual and leaves the subtitle empty, so
                // convertChild hides the subtitle line.
                AutoStartOption.Disabled -> ss[0] = FlavorUtils.getString(activity, R.string.tracking_option_manual)
                else -> {
                }
            }
            return ss
        }

    /**
     * The title and subtitle are mutable so changeAutoStartOption can rewrite them. isLine puts a
     * separator on an entry in the drawer and makes a separator-only row in the preview.
     */
    class DrawerChildData(var titleTxt: String, var page: MainActivity.Page? = null, val icon: Int? = null, var subtleTxt: String? = null, var isLine: Boolean = false)
    /**
     * The mutable child list is passed to the base node, so entries added to or changed in
     * childNodeReal belong to that node.
     */
    class DrawerPrentData(var titleTxt: String, val isShowSwitchBtn: Boolean = false, val childNodeReal: MutableList<DrawerChildData>) :
        BaseTwoLevelAdapter.Companion.TwoLevelNode<DrawerChildData>(childNodeReal)

    companion object {
        /**
         * A flat, single-level adapter over the preview entries, with no groups and no switch.
         */
        fun getDrawerPreviewAdapter(activity: MainActivity): RecyclerView.Adapter<*> = SimpleAdapter(
            RvItemDrawerListChildPreviewBinding::inflate,
            getDrawerPreviewData(activity),
            object : SimpleAdapter.OnSimpleAdapterListener<RvItemDrawerListChildPreviewBinding, DrawerChildData> {
                override fun onSetItem(binding: RvItemDrawerListChildPreviewBinding, item: DrawerChildData) = with(binding) {

                    // Separator rows show only the line and hide the data row, then skip the rest
                    // of the binding.
                    if (item.isLine) {
                        vLine.isVisible = true
                        llData.isVisible = false
                        return@with
                    }
                    // The other rows reset the line and bind their content, because recycled views
                    // may have shown a separator before.
                    vLine.isVisible = false
                    imgIcon.setImageResource(item.icon ?: R.drawable.ic_menu_autostart)
                    tvTitle.text = item.titleTxt
                    if (item.subtleTxt.isNullOrEmpty()) {
                        tvSubtle.isVisible = false
                    } else {
                        tvSubtle.isVisible = true
                        tvSubtle.text = item.subtleTxt
                    }
                }

                // Every preview entry, whatever its page, opens the premium unlock screen. The
                // intent goes through StartActivityUtils.putIntent before it is started.
                override fun onClickItem(item: DrawerChildData) {
                    val intent = Intent(activity, UnlockPremiumActivity::class.java)
                    StartActivityUtils.putIntent(intent)
                    activity.startActivity(intent)
                }

            }
        )

        /**
         * Follows the advanced group's entry rules without the basic-plan checks, and leaves out
         * odometer and parking. A fixed separator follows the route entries.
         */
        private fun getDrawerPreviewData(activity: MainActivity): List<DrawerChildData> {
            val data = mutableListOf<DrawerChildData>()
            var child: DrawerChildData
            if (Location.first(activity, Location::class.java) != null || Preferences.getnUsers(activity) > 1) {
                child = DrawerChildData(
                    page = MainActivity.Page.Route,
                    titleTxt = FlavorUtils.getString(activity, R.string.drawer_menu_navigate_route_planning),
                    icon = R.drawable.ic_menu_route_planning
                )
                data.add(child)
                child = DrawerChildData(
                    page = MainActivity.Page.FrequentTrips,
                    titleTxt = FlavorUtils.getString(activity, R.string.drawer_menu_frequent_trip_rules),
                    icon = R.drawable.ic_menu_trip_rules
                )
                data.add(child)
            }
            // Always inserted, so data is never empty when first() is called below. Its icon is
            // never drawn because onSetItem returns early for line rows.
            data.add(DrawerChildData(titleTxt = "", isLine = true, icon = R.drawable.ic_menu_trip_rules))

            if (Preferences.showMileage(activity) && Preferences.showMileageRates(activity)) {
                child = DrawerChildData(
                    page = MainActivity.Page.Rate, titleTxt = FlavorUtils.getString(activity, R.string.drawer_menu_mileage_rates), icon = R.drawable.ic_menu_mileage_rates
                )
                data.add(child)
            }
            if (!Preferences.isEnterpriseDriver(activity))
            {
                child = DrawerChildData(
                    page = MainActivity.Page.Activity, titleTxt = FlavorUtils.getString(activity, R.string.BusinessActivities), icon = R.drawable.ic_menu_business
                )
                data.add(child)
            }
            if (Preferences.showExpenses(activity)) {
                if (Preferences
                        .isRealCustomer(activity) && (Preferences.guessCountry(activity) == Country.USA || Preferences.guessCountry(activity) == Country.Canada)
                ) {
                    child = DrawerChildData(
                        page = MainActivity.Page.ConnectBank,
                        titleTxt = FlavorUtils.getString(activity, R.string.drawer_menu_banks_credit_cards),
                        icon = R.drawable.ic_menu_bank_credit
                    )
                    data.add(child)
                }
            }
            if (!FlavorUtils.isEmburse(activity) && CommonPreferences.getPaymentPlan() != PaymentPlan.ENTERPRISE) {
                child = DrawerChildData(
                    page = MainActivity.Page.InviteAccountant,
                    titleTxt = FlavorUtils.getString(activity, R.string.drawer_menu_invite_accountant),
                    icon = R.drawable.ic_menu_accountant
                )
                data.add(child)
            }

            // Removes a separator at either end. Example: with no location and one user, the
            // separator comes first and is removed. If nothing else was added, the list becomes
            // empty, lastOrNull returns null, and an empty list is returned.
            if (data.first().isLine) {
                data.remove(data.first())
            }
            if (data.lastOrNull()?.isLine == true) {
                data.remove(data.last())
            }
            return data
        }
    }

}
