// Stand-in for BaseRecyclerViewAdapterHelper's BaseNodeAdapter: shows a tree of nodes as a flat
// list (an expanded node is followed by its children), binds each item through the node provider
// registered for its item type, and expands and collapses nodes.
package com.chad.library.adapter.base

import android.view.ViewGroup
import com.chad.library.adapter.base.entity.node.BaseExpandNode
import com.chad.library.adapter.base.entity.node.BaseNode
import com.chad.library.adapter.base.provider.BaseNodeProvider
import com.chad.library.adapter.base.viewholder.BaseViewHolder

abstract class BaseNodeAdapter : BaseQuickAdapter<BaseNode, BaseViewHolder>(0, null) {

    private val providers = HashMap<Int, BaseNodeProvider>()

    protected abstract fun getItemType(data: List<BaseNode>, position: Int): Int

    fun addNodeProvider(provider: BaseNodeProvider) {
        providers[provider.itemViewType] = provider
    }

    /** Every item spans the full row here, as with a plain node provider. */
    fun addFullSpanNodeProvider(provider: BaseNodeProvider) = addNodeProvider(provider)

    private fun flatten(nodes: Collection<BaseNode>): List<BaseNode> {
        val out = ArrayList<BaseNode>()
        for (node in nodes) {
            out.add(node)
            val children = node.childNode
            if (children != null && (node !is BaseExpandNode || node.isExpanded)) out.addAll(flatten(children))
        }
        return out
    }

    override fun setList(list: Collection<BaseNode>?) {
        super.setList(if (list == null) null else flatten(list))
    }

    /** Shows the children of the expandable node at the position. */
    fun expand(position: Int) {
        val node = data[position]
        if (node !is BaseExpandNode || node.isExpanded) return
        node.isExpanded = true
        node.childNode?.let { data.addAll(position + 1, flatten(it)) }
        notifyDataSetChanged()
    }

    /** Hides the children of the expandable node at the position. */
    fun collapse(position: Int) {
        val node = data[position]
        if (node !is BaseExpandNode || !node.isExpanded) return
        val shown = node.childNode?.let { flatten(it).size } ?: 0
        node.isExpanded = false
        data.subList(position + 1, minOf(data.size, position + 1 + shown)).clear()
        notifyDataSetChanged()
    }

    override fun getDefItemViewType(position: Int): Int = getItemType(data, position)

    override fun onCreateDefViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        val provider = providers[viewType] ?: throw IllegalStateException("no node provider for item type $viewType")
        return provider.onCreateViewHolder(parent, viewType)
    }

    override fun convert(holder: BaseViewHolder, item: BaseNode) {
        providers[holder.itemViewType]?.convert(holder, item)
    }
}
