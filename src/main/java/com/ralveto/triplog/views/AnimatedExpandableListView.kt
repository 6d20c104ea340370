package com.ralveto.triplog.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.BaseExpandableListAdapter
import android.widget.ExpandableListView

/**
 * An ExpandableListView whose groups open and close on a tap or through expandGroup and
 * collapseGroup.
 */
class AnimatedExpandableListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = android.R.attr.expandableListViewStyle)
    : ExpandableListView(context, attrs, defStyleAttr) {

    /** Opens the group; the rows show at once, without a transition. */
    fun expandGroupWithAnimation(groupPosition: Int): Boolean = expandGroup(groupPosition)

    /** Closes the group; the rows go at once, without a transition. */
    fun collapseGroupWithAnimation(groupPosition: Int): Boolean = collapseGroup(groupPosition)

    /** Brings the child row of the group into view, opening the group. */
    fun scroll(groupPosition: Int, childPosition: Int) {
        setSelectedChild(groupPosition, childPosition, true)
    }

    /**
     * Adapter of the list: subclasses give the rows of an open group through getRealChildView and
     * getRealChildrenCount.
     */
    abstract class AnimatedExpandableListAdapter : BaseExpandableListAdapter() {

        /** What the list knows of a group: whether it is opening or closing just now. */
        class GroupInfo {
            @JvmField var animating = false
        }

        private val groupInfos = HashMap<Int, GroupInfo>()

        fun getGroupInfo(groupPosition: Int): GroupInfo = groupInfos.getOrPut(groupPosition) { GroupInfo() }

        abstract fun getRealChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View

        abstract fun getRealChildrenCount(groupPosition: Int): Int

        final override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View =
            getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent)

        final override fun getChildrenCount(groupPosition: Int): Int = getRealChildrenCount(groupPosition)

        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true
    }
}
