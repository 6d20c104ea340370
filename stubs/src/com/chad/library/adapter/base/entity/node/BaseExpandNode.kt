// Stand-in for BaseRecyclerViewAdapterHelper's BaseExpandNode: a node whose children show while
// it is expanded, which it is from the start.
package com.chad.library.adapter.base.entity.node

abstract class BaseExpandNode : BaseNode() {
    var isExpanded: Boolean = true
}
