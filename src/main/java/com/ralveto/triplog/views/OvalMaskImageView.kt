package com.ralveto.triplog.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.ralveto.triplog.util.FlavorUtils

/**
 * An ImageView whose bottom edge is shaped as an oval curve: the image stays visible inside the upper rectangle and the
 * lower oval, while the bottom corners outside them are painted over with a flavor color.
 */
class OvalMaskImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : AppCompatImageView(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val ovalPath = Path()

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        ovalPath.reset()
        // The visible area is the oval over the bottom third joined with the rectangle down to 5/6
        // of the height. For h = 600 these span 400 to 600 and 0 to 500.
        ovalPath.addOval(0f, height.toFloat() / 3 * 2, width.toFloat(), height.toFloat(), Path.Direction.CCW)
        ovalPath.addRect(0f, 0f, width.toFloat(), height.toFloat() / 6 * 5, Path.Direction.CCW)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // An offscreen layer lets the SRC clear below remove only the color painted here, leaving
        // the image drawn by super.
        val layer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), paint)
        val save = canvas.save()
        try {
            // The whole layer is filled, then cleared inside the path, so the color remains only
            // outside it.
            canvas.drawColor(FlavorUtils.getColor(context, 34))
            canvas.clipPath(ovalPath)
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.SRC)
        } finally {
            canvas.restoreToCount(save)
        }
        canvas.restoreToCount(layer)
    }

}
