// Stand-in for BaseRecyclerViewAdapterHelper's BaseQuickAdapter: a RecyclerView adapter over its
// data list that binds each item through convert(), shows an empty view when the list is empty,
// reports item clicks and runs an item animation on first bind.
package com.chad.library.adapter.base

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.animation.BaseAnimation
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseQuickAdapter<T, VH : BaseViewHolder>(
    private val layoutResId: Int,
    data: List<T>? = null
) : RecyclerView.Adapter<VH>() {

    fun interface OnItemClickListener {
        fun onItemClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int)
    }

    var data: MutableList<T> = data?.toMutableList() ?: arrayListOf()
        internal set

    var adapterAnimation: BaseAnimation? = null

    lateinit var context: Context
        private set

    private var emptyView: View? = null
    private var onItemClickListener: OnItemClickListener? = null
    private var lastAnimatedPosition = -1

    protected abstract fun convert(holder: VH, item: T)

    open fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): VH {
        @Suppress("UNCHECKED_CAST")
        return BaseViewHolder(LayoutInflater.from(parent.context).inflate(layoutResId, parent, false)) as VH
    }

    protected open fun getDefItemViewType(position: Int): Int = 0

    private fun showsEmptyView() = emptyView != null && data.isEmpty()

    override fun getItemCount(): Int = if (showsEmptyView()) 1 else data.size

    override fun getItemViewType(position: Int): Int =
        if (showsEmptyView()) EMPTY_VIEW else getDefItemViewType(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        context = parent.context
        if (viewType == EMPTY_VIEW) {
            val box = FrameLayout(parent.context)
            box.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            @Suppress("UNCHECKED_CAST")
            return BaseViewHolder(box) as VH
        }
        val holder = onCreateDefViewHolder(parent, viewType)
        holder.itemView.setOnClickListener { v ->
            val position = holder.adapterPosition
            if (position != RecyclerView.NO_POSITION) onItemClickListener?.onItemClick(this, v, position)
        }
        return holder
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        if (holder.itemViewType == EMPTY_VIEW) {
            val box = holder.itemView as FrameLayout
            box.removeAllViews()
            emptyView?.let { (it.parent as? ViewGroup)?.removeView(it); box.addView(it) }
            return
        }
        convert(holder, data[position])
        if (position > lastAnimatedPosition) {
            lastAnimatedPosition = position
            adapterAnimation?.animators(holder.itemView)?.forEach { it.start() }
        }
    }

    fun getItem(position: Int): T = data[position]

    open fun setList(list: Collection<T>?) {
        if (list !== data) {
            val copy = list?.toList()
            data.clear()
            if (copy != null) data.addAll(copy)
        }
        lastAnimatedPosition = -1
        notifyDataSetChanged()
    }

    open fun addData(item: T) {
        data.add(item)
        notifyDataSetChanged()
    }

    open fun addData(items: Collection<T>) {
        data.addAll(items)
        notifyDataSetChanged()
    }

    fun setEmptyView(view: View) {
        emptyView = view
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    companion object {
        const val EMPTY_VIEW = 0x10000555
    }
}
