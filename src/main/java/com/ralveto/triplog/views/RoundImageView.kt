/*
 * Clips the drawn image to a circle centred in the view, whose radius is half the shorter side.
 */
package com.ralveto.triplog.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

/**
 * An ImageView that shows its image inside the largest circle that fits the view.
 */
class RoundImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatImageView(context, attrs, defStyleAttr) {

    private val circlePath = Path()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        circlePath.reset()
        // For a 200 × 120 view the circle is centred at (100, 60) with a radius of 60, so the
        // image's left and right ends are cut off. The path is reset first so the circle for the
        // old size does not stay in it.
        circlePath.addCircle(w / 2f, h / 2f, minOf(w, h) / 2f, Path.Direction.CW)
    }

    override fun onDraw(canvas: Canvas) {
        val save = canvas.save()
        canvas.clipPath(circlePath)
        super.onDraw(canvas)
        // Restoring removes the clip, so drawing after this method is not clipped.
        canvas.restoreToCount(save)
    }
}
