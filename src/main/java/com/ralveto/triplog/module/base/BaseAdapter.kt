/*
 * Adapter base that builds each row from a subclass-supplied ViewBinding inflater and wraps it in
 * VBViewHolder, so the layout id 0 given to BaseQuickAdapter is not used on this path.
 */
package com.ralveto.triplog.module.base

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewbinding.ViewBinding
import com.chad.library.adapter.base.BaseQuickAdapter
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.util.MyUtils

abstract class BaseAdapter<VB : ViewBinding, D>(data: List<D>? = null) :
    BaseQuickAdapter<D, VBViewHolder<VB>>(0, data) {

    /**
     * 返回不为 null 的 ViewHolder
     */
    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): VBViewHolder<VB> {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        val binding = inflater(LayoutInflater.from(parent.context), parent, false)
        return VBViewHolder(binding, binding.root)
    }

    abstract val inflater: (LayoutInflater, ViewGroup, Boolean) -> VB

    /**
     * The empty view is a centered TextView with 10dp top and bottom padding.
     */
    open fun setSimpleEmptyStr(context: Context, msg: String) {
        setEmptyView(TextView(context).apply {
            text = msg
            setTextColor(FlavorUtils.getColor(context, 32))
            gravity = Gravity.CENTER
            setPadding(0, MyUtils.dip2px(context, 10F), 0, MyUtils.dip2px(context, 10F))
        })
    }
}
