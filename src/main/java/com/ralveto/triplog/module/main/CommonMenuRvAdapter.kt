/*
 * Builds the drawer's shared menu entries once, when the adapter is constructed. Settings is
 * always added, Help & Info only when Preferences.isRealCustomer is true, and Notifications only
 * in the TripLog flavor. convert binds each entry's text and icon, shows a count badge only for
 * numbers of 1 or more, and on click closes the drawer on the activity and opens the entry's page.
 * updateNotifyNumber swaps in a rebuilt Notifications entry that carries a new count.
 */
package com.ralveto.triplog.module.main

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.ItemCommonMenuBinding
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.module.base.BaseAdapter
import com.ralveto.triplog.module.base.VBViewHolder
import com.ralveto.triplog.util.FlavorUtils

class CommonMenuRvAdapter(val activity: MainActivity) :
    BaseAdapter<ItemCommonMenuBinding, CommonMenuRvAdapter.CommonMenuData>() {

    /**
     * Hands BaseAdapter the generated ItemCommonMenuBinding.inflate reference as the factory for
     * each row's binding.
     */
    override val inflater: (
        inflater: LayoutInflater,
        parent: ViewGroup,
        attachToParent: Boolean
    ) -> ItemCommonMenuBinding
        get() = ItemCommonMenuBinding::inflate


    init {

        // Entries are shown in the order they are added: Settings, then Help & Info, then
        // Notifications.
        val menuList = arrayListOf<CommonMenuData>()

        //Settings
        val settingMenu = CommonMenuData(
            page = MainActivity.Page.Setting,
            menuIcon = R.drawable.ic_menu_general_settings,
            menuTxt = FlavorUtils.getString(activity, R.string.drawer_menu_settings)
        )
        menuList.add(settingMenu)

        //Help & Info
        if (Preferences.isRealCustomer(activity)) {
            val infoMenu = CommonMenuData(
                page = MainActivity.Page.Info,
                menuIcon = R.drawable.ic_menu_help,
                menuTxt = FlavorUtils.getString(activity, R.string.drawer_menu_help_info)
            )
            menuList.add(infoMenu)
        }

        //Notifications
        if (FlavorUtils.isTripLog()) {
            val notifyMenu = CommonMenuData(
                page = MainActivity.Page.Notify,
                menuIcon = R.drawable.ic_menu_notify,
                menuTxt = FlavorUtils.getString(activity, R.string.drawer_menu_notifications)
            )
            menuList.add(notifyMenu)
        }

        setList(menuList)

    }

    /**
     * number defaults to -1, which convert treats as "no badge" because any value below 1 hides
     * it.
     */
    class CommonMenuData(
        val page: MainActivity.Page,
        val menuIcon: Int,
        val menuTxt: String,
        var number: Int = -1
    )

    @SuppressLint("SetTextI18n")
    override fun convert(holder: VBViewHolder<ItemCommonMenuBinding>, item: CommonMenuData) {

        val binding = holder.binding
        binding.run {
            tvMenuBtn.text = item.menuTxt
            imgMenuIcon.setImageResource(item.menuIcon)
            // For example, 0 or -1 hides the badge, while 3 shows "3".
            if (item.number < 1) {
                tvNumber.visibility = View.GONE
            } else {
                tvNumber.visibility = View.VISIBLE
                tvNumber.text = item.number.toString()
            }

            // lastTime lives inside this convert call, so the throttle belongs to this one
            // binding. The first click always passes, since now minus 0 is over 500 ms. Any later
            // click within 500 ms of the last accepted one is dropped.
            var lastTime = 0L
            root.setOnClickListener {
                val nowTime = System.currentTimeMillis()
                if (nowTime - lastTime > 500L) {//防快速点击
                    lastTime = nowTime

                    activity.closeDrawer()
                    activity.gotoPage(item.page)

                }
            }
        }

    }

    /**
     * The early return matters because the Notify entry exists only in the TripLog flavor. Without
     * it, first {} would throw NoSuchElementException when no entry matches.
     */
    fun updateNotifyNumber(number: Int) {
        if (!FlavorUtils.isTripLog())
            return

        this.data.let {

            val menu = this.data.first {
                it.page == MainActivity.Page.Notify
            }

            val index = it.indexOf(menu)

            // Rebuilds the entry with the same page, icon and text as the constructor uses, adding
            // only the new count.
            val notifyMenu = CommonMenuData(
                page = MainActivity.Page.Notify,
                menuIcon = R.drawable.ic_menu_notify,
                menuTxt = FlavorUtils.getString(activity, R.string.drawer_menu_notifications),
                number = number
            )

            // Replaces the entry at the Notify entry's current index, so the other entries keep
            // their positions.
            this.setData(index, notifyMenu)
        }
    }


}
