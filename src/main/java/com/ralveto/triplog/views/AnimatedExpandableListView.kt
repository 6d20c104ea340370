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

    /**
     * Adapter of the list: subclasses give the rows of an open group through getRealChildView and
     * getRealChildrenCount.
     */
    abstract class AnimatedExpandableListAdapter : BaseExpandableListAdapter() {

        abstract fun getRealChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View

        abstract fun getRealChildrenCount(groupPosition: Int): Int

        final override fun getChildView(groupPosition: Int, childPosition: Int, isLastChild: Boolean, convertView: View?, parent: ViewGroup?): View =
            getRealChildView(groupPosition, childPosition, isLastChild, convertView, parent)

        final override fun getChildrenCount(groupPosition: Int): Int = getRealChildrenCount(groupPosition)

        override fun isChildSelectable(groupPosition: Int, childPosition: Int): Boolean = true
    }
}
