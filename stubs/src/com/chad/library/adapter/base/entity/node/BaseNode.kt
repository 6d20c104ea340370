// Stand-in for BaseRecyclerViewAdapterHelper's BaseNode: a tree node and its children (null for
// a leaf).
package com.chad.library.adapter.base.entity.node

abstract class BaseNode {
    abstract val childNode: MutableList<BaseNode>?
}
