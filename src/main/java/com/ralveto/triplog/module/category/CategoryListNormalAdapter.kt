/*
 * Shows categories in groups so the user can pick a default activity, with a check mark on the
 * selected one and a callback when a row is clicked. The init block calls refresh(), which is
 * defined in the base class. refreshData builds the rows: it uses locally grouped categories or
 * web-provided lists, depending on isWebControl. Depending on type, it also puts a group with a
 * blank title and one synthetic entry at the top. initChildAdapter creates one SimpleAdapter per
 * group, and its bind step reads selectedData and onItemClickListener each time a row is bound.
 */
package com.ralveto.triplog.module.category

import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.RvItemCategoryChildNormalBinding
import com.brinedex.triplog.databinding.RvItemCategoryGroupBinding
import com.ralveto.triplog.domain.Category
import com.ralveto.triplog.module.base.SimpleAdapter
import com.ralveto.triplog.util.FlavorUtils

/**
 * Simple Category ListView Adapter
 * @param type: To distinguish which business needs to support or display the type
 *          - 1: Business hours default activity, with a "last trip activity" entry on top
 *          - 2: Off hours default activity, with a "do not record" entry on top
 *
 * selectedData: The category shown as checked
 * onItemClickListener: The callback click event on the list item
 */

class CategoryListNormalAdapter(mActivity: Activity,
                                val type: Int,
                                isShowDisabled: Boolean = true,
                                private val isWebControl: Boolean = false) :
    BaseCategoryListAdapter<RvItemCategoryChildNormalBinding>(mActivity, isShowDisabled) {

    /**
     * Receives the category of the clicked child row; while it is null, clicks do nothing.
     */
    private var onItemClickListener: ((Category) -> Unit)? = null
    /**
     * Each child bind compares this by id, so a change only shows on rows bound afterwards.
     */
    private var selectedData: Category? = null

    fun setOnItemClickListener(listener: (Category) -> Unit) {
        onItemClickListener = listener
    }

    fun setSelectedData(data: Category?) {
        selectedData = data
    }

    init {
        setSimpleEmptyStr(activity, FlavorUtils.getString(mActivity, R.string.category_choose_empty))
        refresh()
    }

    /**
     * Factory for the group header binding that the base adapter uses.
     */
    override val inflater: (LayoutInflater, ViewGroup, Boolean) -> RvItemCategoryGroupBinding
        get() = { inflater, parent, attachToRoot ->
            RvItemCategoryGroupBinding.inflate(inflater, parent, attachToRoot)
        }

    override fun refreshData(): MutableList<CategoryListData> {
        return if (isWebControl) getWebControlData() else getLocalControlData()
    }

    /**
     * For type 1 or 2, inserts at index 0 a group with an empty title whose only entry is a
     * Category with just its name set; any other type returns the base list unchanged.
     */
    private fun getLocalControlData(): MutableList<CategoryListData> {
        val listData = super.refreshData()
        when (type) {
            1 -> listData.add(0, CategoryListData("", mutableListOf(Category().apply { name = activity.getString(R.string.auto_start_settings_last_trip_activity) })))
            2 -> listData.add(0, CategoryListData("", mutableListOf(Category().apply { name = activity.getString(R.string.auto_start_settings_do_not_record) })))
            else -> {

            }
        }
        return listData
    }

    private fun getWebControlData(): MutableList<CategoryListData> {
        return when (type) {
            1 -> {
                val datalist = Category.getWebBusinessHoursDefaultActivity(activity)
                // removeAll returns true only when it removed at least one null, so a null in the
                // web list is the signal to add the top entry. For example, [null, A, B] groups A
                // and B and then prepends the last-trip entry, while [A, B] gets no extra entry.
                val isContainsEmpty = datalist.removeAll {
                    it == null
                }
                val listData = groupCategoriesData(datalist)
                if (isContainsEmpty) listData.add(0, CategoryListData("", mutableListOf(Category().apply { name = activity.getString(R.string.auto_start_settings_last_trip_activity) })))
                listData
            }
            2 -> {
                val datalist = Category.getWebAfterHoursDefaultActivity(activity)
                val isContainsEmpty = datalist.removeAll {
                    it == null
                }
                val listData = groupCategoriesData(datalist)
                if (isContainsEmpty) listData.add(0, CategoryListData("", mutableListOf(Category().apply { name = activity.getString(R.string.auto_start_settings_do_not_record) })))
                listData
            }
            else -> {
                // In web mode, a type other than 1 or 2 produces an empty list.
                arrayListOf()
            }
        }
    }

    override fun initChildAdapter(groupItemData: MutableList<Category>): SimpleAdapter<RvItemCategoryChildNormalBinding, Category> {
        return SimpleAdapter(RvItemCategoryChildNormalBinding::inflate, groupItemData, object : SimpleAdapter.OnSimpleAdapterListener<RvItemCategoryChildNormalBinding, Category> {
            override fun onSetItem(binding: RvItemCategoryChildNormalBinding, item: Category) {
                // Hides the divider under the last row of the group.
                val isItemLast = groupItemData.indexOf(item) == groupItemData.size - 1
                // Matches by id rather than by reference, so a separately loaded copy of the same
                // category is still checked.
                val isItemSelected = selectedData?.id == item.id

                with(binding) {
                    vLine.isVisible = isItemLast.not()
                    imgCategoryCheck.isVisible = isItemSelected
                    with(tvCategoryName) {
                        // The name is always followed by a space, and the disabled label is
                        // appended only for disabled items.
                        text = item.name + " " + if (item.disabled) FlavorUtils.getString(activity, R.string.category_delete_disabled) else ""
                        setTextColor(FlavorUtils.getColor(activity, if (item.disabled) 97 else 88))
                        // Ignore repeated clicks within 500 ms
                        var lastTime = 0L
                        // lastTime lives in this closure, so every bind starts again from 0. For
                        // example, clicks at 1000 ms and 1300 ms fire once, and a third click at
                        // 1600 ms fires again.
                        setOnClickListener {
                            val currentTime = System.currentTimeMillis()
                            if (currentTime - lastTime > 500L) {
                                lastTime = currentTime
                                onItemClickListener?.invoke(item)
                            }
                        }
                    }
                }
            }
        })
    }

}
