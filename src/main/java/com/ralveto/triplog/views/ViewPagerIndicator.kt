/*
 * Draws a centred row of dots with a 3 dp radius and 8 dp gaps, measured to fit exactly the dot
 * count plus padding. setTotalCount measures again and redraws; setCurIndex only redraws, since
 * the size stays the same.
 */
package com.ralveto.triplog.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.ralveto.triplog.util.MyUtils

/**
 * A row of dots, one a page, with the current page's dot dark.
 */
class ViewPagerIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val radius = MyUtils.dip2px(context, 3f).toFloat()
    private val gap = MyUtils.dip2px(context, 8f).toFloat()
    private var totalCount = 0
    private var curIndex = 0

    fun setTotalCount(count: Int) {
        totalCount = count
        // The highlight moves back to the first dot when the current dot no longer exists; with a
        // count of 0 the index becomes 0 and no dot is drawn.
        if (curIndex >= count) curIndex = 0
        requestLayout()
        invalidate()
    }

    fun setCurIndex(index: Int) {
        // No range check: an index outside the dots leaves every dot light.
        curIndex = index
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // For 4 dots at a radius of 6 px with 16 px gaps: 4 × 12 + 3 × 16 = 96 px, plus padding.
        // The max keeps zero dots from giving a negative gap.
        val width = (totalCount * 2 * radius + maxOf(totalCount - 1, 0) * gap).toInt() + paddingLeft + paddingRight
        val height = (2 * radius).toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        val rowWidth = totalCount * 2 * radius + maxOf(totalCount - 1, 0) * gap
        // Starts at the first dot's centre, half the spare width in from the left. Padding is not
        // used here, so the row is centred on the whole view.
        var x = (width - rowWidth) / 2 + radius
        val y = height / 2f
        for (i in 0 until totalCount) {
            paint.color = if (i == curIndex) Color.DKGRAY else Color.LTGRAY
            canvas.drawCircle(x, y, radius, paint)
            x += 2 * radius + gap
        }
    }
}
