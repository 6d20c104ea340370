/*
 * Shows a list of categories and returns the one the user picks. The intent supplies a type, which
 * picks the title and is passed to the adapter, a web-control flag and an optional preselected
 * Category. An item click reports the pick through resultOkSingle. The title bar action and every
 * destroy call resultErr.
 */
package com.ralveto.triplog.module.setting

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.ActivitySelectCategoryBinding
import com.ralveto.triplog.domain.Category
import com.ralveto.triplog.module.base.BaseActivity
import com.ralveto.triplog.module.category.CategoryListNormalAdapter
import com.ralveto.triplog.util.MyUtils
import com.ralveto.triplog.util.resultErr
import com.ralveto.triplog.util.resultOkSingle

class SelectCategoryActivity : BaseActivity<ActivitySelectCategoryBinding>() {
    companion object{
        const val KEY_TYPE = "type"
        const val KEY_WEB_CONTROL = "web_control"
    }
    override val inflater: (LayoutInflater) -> ActivitySelectCategoryBinding
        get() = ActivitySelectCategoryBinding::inflate

    val adapter: CategoryListNormalAdapter by lazy { initAdapter() }
    /**
     * A missing intent or extra gives -1. That value falls through to the generic title in initUi
     * and is still passed to the adapter.
     */
    private val type: Int by lazy {
        intent?.getIntExtra(KEY_TYPE, -1) ?: -1
    }
    private val isWebControl: Boolean by lazy {
        intent?.getBooleanExtra(KEY_WEB_CONTROL, false) ?: false
    }
    /**
     * Read from the "Category" extra and marked as selected in initAdapter. A missing extra leaves
     * it null.
     */
    private val selectCategory: Category? by lazy {
        intent.getSerializableExtra("Category") as Category?
    }

    override fun init() {
        super.init()
        initUi()
        initEvent()
    }

    private fun initUi(){
        when (type) {
            1 -> binding.titleBar.setTitle(getStr(R.string.time_rule_business_hours_activity))
            2 -> binding.titleBar.setTitle(getStr(R.string.time_rule_after_hours_activity))
            else -> binding.titleBar.setTitle(getStr(R.string.choose_activity))
        }

        binding.rvCategoryList.layoutManager = LinearLayoutManager(activity)
        binding.rvCategoryList.adapter = adapter
        binding.rvCategoryList.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // With a single item, position 0 is also the last one. The first branch wins, so
                // that item gets the 20dp top but not the 60dp bottom.
                if (parent.getChildLayoutPosition(view) == 0) {//如果是第一个
                    outRect.top = MyUtils.dip2px(activity, 20f)
                } else if (parent.getChildLayoutPosition(view) == adapter.data.size - 1) {//如果是最后一个
                    outRect.bottom = MyUtils.dip2px(activity, 60f)
                }
            }
        })

    }

    private fun initEvent(){
        // Leaves through resultErr, without a selection.
        binding.titleBar.setOnClickAction { resultErr() }
    }

    private fun initAdapter(): CategoryListNormalAdapter {
        val adapter = CategoryListNormalAdapter(activity, type, false, isWebControl)
        adapter.setSelectedData(selectCategory)
        adapter.setOnItemClickListener(){
            resultOkSingle(it)
        }
        return adapter
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destroy, including after an item was already reported through
        // resultOkSingle.
        resultErr()
    }
}
