/*
 * Base adapter for a two-level expandable list, where subclasses supply a binding inflater and a
 * bind method for parent rows and for child rows. Parent data is wrapped in TwoLevelNode, which
 * wraps each child datum in a ChildNode. getItemType maps these wrappers to PARENT_TYPE or
 * CHILD_TYPE. The two providers registered in init inflate the matching binding and pass each row
 * to convertParent or convertChild.
 */
package com.ralveto.triplog.module.base

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.viewbinding.ViewBinding

import com.chad.library.adapter.base.BaseNodeAdapter
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.ralveto.triplog.util.MyUtils

/**
 * 可扩展布局
 */
abstract class BaseTwoLevelAdapter<PD : BaseTwoLevelAdapter.Companion.TwoLevelNode<CD>, CD, PV : ViewBinding, CV : ViewBinding>
    : BaseNodeAdapter() {

    /**
     * Both lazies are first read in init, so getInflaterParent and getInflaterChild run while this
     * constructor is still executing, before any subclass fields are initialized.
     */
    private val inflaterP by lazy { getInflaterParent() }
    private val inflaterC by lazy { getInflaterChild() }

    abstract fun getInflaterParent(): (inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean) -> PV
    abstract fun getInflaterChild(): (inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean) -> CV

    abstract fun convertParent(binding: PV, itemData: PD, position: Int)
    abstract fun convertChild(binding: CV, itemData: CD, position: Int)

    init {
        // The position passed on is the item's first index in the flattened data list found by
        // indexOf, so it counts child rows too, and it is -1 if no equal entry is present.
        addFullSpanNodeProvider(ParentNodeProvider<PV, PD>(inflaterP,
            { helper, item -> convertParent(helper.binding, item, data.indexOf(item)) }))
        // Child rows receive the unwrapped nodeData, not the ChildNode wrapper.
        addNodeProvider(ChildNodeProvider<CV, ChildNode<CD>>(inflaterC,
            { helper, item -> convertChild(helper.binding, item.nodeData, data.indexOf(item)) }))
    }

    override fun getItemType(data: List<BaseNode>, position: Int): Int {
        // Unknown node classes get -1, for which no provider is registered.
        return when (data[position]) {
            is TwoLevelNode<*> -> PARENT_TYPE
            is ChildNode<*> -> CHILD_TYPE
            else -> -1
        }
    }

    open fun setSimpleEmptyStr(context: Context, msg: String) {
        setEmptyView(TextView(context).apply {
            text = msg
            setTextColor(Color.BLACK)
            gravity = Gravity.CENTER
            setPadding(0, MyUtils.dip2px(context, 10f), 0, MyUtils.dip2px(context, 10f))
        })
    }

    companion object {
        const val PARENT_TYPE = 1
        const val CHILD_TYPE = 2

        open class ChildNode<D>(val nodeData: D) : BaseNode() {
            /**
             * Returning null marks a leaf with nothing to expand.
             */
            override val childNode: MutableList<BaseNode>?
                get() = null
        }

        open class TwoLevelNode<D>(private val childNodeReal: MutableList<D>) : BaseExpandNode() {
            /**
             * The list is built once, on first access, so later edits to childNodeReal are not
             * reflected and a changed child list needs a new TwoLevelNode.
             */
            override val childNode: MutableList<BaseNode>? by lazy { createChildNode() }

            private fun createChildNode(): MutableList<BaseNode> {
                val list = ArrayList<BaseNode>()
                childNodeReal.forEach {
                    list.add(ChildNode(it))
                }
                return list
            }
        }
    }

    private abstract class TwoLevelBaseNodeProvider<VB : ViewBinding, D : BaseNode>(
        val inflater: (inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean) -> VB,
        private val convertListener: (helper: VBViewHolder<VB>, item: D) -> Unit
    ) : BaseNodeProvider() {

        /**
         * Not used for inflation, because onCreateViewHolder builds the view from the binding
         * instead.
         */
        override val layoutId: Int
            get() = -1

        @Suppress("UNCHECKED_CAST")
        override fun convert(helper: BaseViewHolder, item: BaseNode) {
            // The casts hold because onCreateViewHolder here always returns a VBViewHolder, and
            // each provider only receives nodes whose item type matches its itemViewType.
            convertListener.invoke((helper as VBViewHolder<VB>), item as D)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
            val layoutInflater = LayoutInflater.from(parent.context)
            // attachToParent is false so that the RecyclerView attaches the row itself.
            val binding = inflater.invoke(layoutInflater, parent, false)
            val view = binding.root
            return VBViewHolder(binding, view)
        }
    }

    private class ParentNodeProvider<VB : ViewBinding, D : BaseNode>(
        inflaterParent: (inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean) -> VB,
        convertListener: (helper: VBViewHolder<VB>, item: D) -> Unit
    ) : TwoLevelBaseNodeProvider<VB, D>(inflaterParent, convertListener) {
        override val itemViewType: Int
            get() = PARENT_TYPE
    }

    private class ChildNodeProvider<VB : ViewBinding, D : BaseNode>(
        inflaterChild: (inflater: LayoutInflater, parent: ViewGroup, attachToParent: Boolean) -> VB,
        convertListener: (helper: VBViewHolder<VB>, item: D) -> Unit
    ) : TwoLevelBaseNodeProvider<VB, D>(inflaterChild, convertListener) {
        override val itemViewType: Int
            get() = CHILD_TYPE
    }
}
