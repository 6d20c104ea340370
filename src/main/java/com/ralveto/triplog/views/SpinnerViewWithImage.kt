package com.ralveto.triplog.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Spinner
import android.widget.SpinnerAdapter

/**
 * A spinner with a drop-down arrow beside it; a tap on the arrow opens the spinner too.
 */
class SpinnerViewWithImage @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    val spinner = Spinner(context)

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        addView(spinner, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(ImageView(context).apply {
            setImageResource(android.R.drawable.arrow_down_float)
            setOnClickListener { spinner.performClick() }
        }, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    fun setAdapter(adapter: SpinnerAdapter) {
        spinner.adapter = adapter
    }

    fun setSelection(position: Int) {
        spinner.setSelection(position)
    }

    /**
     * Selects the first item equal to [item]; an item that is not in the list changes nothing.
     */
    fun setSelection(item: Any?) {
        val adapter = spinner.adapter ?: return
        for (i in 0 until adapter.count) {
            if (adapter.getItem(i) == item) {
                spinner.setSelection(i)
                return
            }
        }
    }

    fun getSelectedItem(): Any? = spinner.selectedItem
}
