/*
 * A RecyclerView that honours android:maxHeight by measuring with that height as an upper bound.
 */
package com.ralveto.triplog.views

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.recyclerview.widget.RecyclerView

class FixRecycleView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : RecyclerView(context, attrs, defStyleAttr){

    private var maxHeight = -1

    init {
        val arrays = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.maxHeight))
        maxHeight = arrays.getLayoutDimension(0, -1)
        arrays.recycle()
    }

    override fun onMeasure(widthSpec: Int, heightSpec: Int) {
        if (maxHeight > 0){
            // A positive maxHeight replaces the parent's height spec with AT_MOST, so 300 px caps
            // the list at 300 px whatever the parent allows; an unset value leaves normal
            // measuring.
            super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST))
            return
        }
        super.onMeasure(widthSpec, heightSpec)
    }
}
