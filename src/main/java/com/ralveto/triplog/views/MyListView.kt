package com.ralveto.triplog.views

import android.content.Context
import android.util.AttributeSet
import android.widget.ListView

/**
 * A list that is as tall as all its rows, so it can sit inside a scroll view.
 */
class MyListView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ListView(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Int.MAX_VALUE shr 2, MeasureSpec.AT_MOST))
    }
}
