/*
 * Loads categories, groups them by purpose and shows each group as a row with a heading and its
 * own nested list. refresh runs refreshData, which queries the categories, passes them to
 * groupCategoriesData and hands the groups to setList. convert then binds each group and gets the
 * inner adapter from initChildAdapter, which subclasses supply.
 */
package com.ralveto.triplog.module.category

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewbinding.ViewBinding
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.RvItemCategoryGroupBinding
import com.ralveto.triplog.domain.Category
import com.ralveto.triplog.domain.Purpose
import com.ralveto.triplog.module.base.BaseAdapter
import com.ralveto.triplog.module.base.SimpleAdapter
import com.ralveto.triplog.module.base.VBViewHolder
import com.ralveto.triplog.util.FlavorUtils

abstract class BaseCategoryListAdapter<ChildItem: ViewBinding>(
        val activity: Activity,
        private val isShowDisabled: Boolean = true
    ) : BaseAdapter<RvItemCategoryGroupBinding, BaseCategoryListAdapter.CategoryListData>() {

    override val inflater: (LayoutInflater, ViewGroup, Boolean) -> RvItemCategoryGroupBinding
        get() = RvItemCategoryGroupBinding::inflate

    class CategoryListData(
        val groupName: String,
        val childDataList: MutableList<Category>
    )

    fun refresh() {
        setList(refreshData())
    }

    open fun refreshData(): MutableList<CategoryListData> {
        // A null filter returns every category; otherwise only rows whose disabled column is null
        // or 0 are loaded.
        val where = if (isShowDisabled) null else "disabled is null or disabled = 0"
        val categories = Category.query(activity, Category::class.java, null, where,
        "disabled, name")!!
        return groupCategoriesData(categories)
    }

    open fun groupCategoriesData(categories: List<Category>): MutableList<CategoryListData> {
        if (categories.isEmpty()) {
            return ArrayList()
        }
        val list = mutableListOf<CategoryListData>()
        // Group positions are fixed (0 business, 1 personal, 2 other), and the when below relies
        // on this order.
        list.add(CategoryListData(Purpose.Business.localizedName + " " + FlavorUtils.getString(activity, R.string.Activity), ArrayList()))
        list.add(CategoryListData(Purpose.Personal.localizedName + " " + FlavorUtils.getString(activity, R.string.Activity), ArrayList()))
        list.add(CategoryListData(FlavorUtils.getString(activity, R.string.category_other_activities), ArrayList()))

        // groupBy keeps the query's sort order within each purpose. For example, purposes
        // [Personal, X, Personal] put two categories in the personal group and one in the other
        // group, and the empty business group is dropped.
        for ((k, v) in categories.groupBy { it.purpose }) {
            val index = when (k) {
                Purpose.Business -> 0
                Purpose.Personal -> 1
                else -> 2
            }
            list[index].childDataList.addAll(v)
        }
        // Drop the empty groups
        list.retainAll { it.childDataList.isNotEmpty() }

        return list
    }

    override fun convert(holder: VBViewHolder<RvItemCategoryGroupBinding>,
                         item: CategoryListData) {

        holder.binding.tvCategoryGroupName.text = item.groupName
        // A blank group name hides the header row entirely.
        holder.binding.tvCategoryGroupName.visibility =
            if (item.groupName.isNotBlank()) View.VISIBLE else View.GONE
        // A new layout manager and child adapter are set on every bind because recycled holders
        // may show a different group.
        holder.binding.rvCategoryList.layoutManager = LinearLayoutManager(context)
        holder.binding.rvCategoryList.adapter = initChildAdapter(item.childDataList)
    }

    abstract fun initChildAdapter(groupItemData: MutableList<Category>): SimpleAdapter<ChildItem, Category>
}
