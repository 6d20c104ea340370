package com.ralveto.triplog.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

/**
 * The list of a popup menu: unless its width is given, it is as wide as its widest row, and it is
 * as tall as all its rows.
 */
class PopWindowListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ListView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthSpec = widthMeasureSpec
        val adapter = adapter
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY && adapter != null) {
            var width = 0
            for (i in 0 until adapter.count) {
                val row = adapter.getView(i, null, this)
                row.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
                width = maxOf(width, row.measuredWidth)
            }
            widthSpec = MeasureSpec.makeMeasureSpec(width + paddingLeft + paddingRight, MeasureSpec.EXACTLY)
        }
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
