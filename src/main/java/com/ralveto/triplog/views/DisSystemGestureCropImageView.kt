/*
 * Keeps the system from claiming edge-swipe gestures over the crop frame's top and bottom handles,
 * so those drags reach the crop view. The frame rectangle and handle size are read by name from
 * the superclass's fields, turned into two exclusion strips, and handed to the view's system
 * gesture exclusion list after each changed layout and each draw.
 */
package com.ralveto.triplog.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet

import androidx.annotation.RequiresApi

import com.ralveto.appshared.util.AndroidUtils
import com.ralveto.triplog.util.MyUtils
import com.isseiaoki.simplecropview.CropImageView

/**
 * A crop image view that keeps the top and bottom edges of its crop frame out of the system gesture area.
 */
class DisSystemGestureCropImageView @JvmOverloads constructor(context: Context,
                                                              attrs: AttributeSet? = null,
                                                              defStyleAttr: Int = 0)
    : CropImageView(context, attrs, defStyleAttr) {

    private val exclusionRects = mutableListOf<Rect>()

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (changed) {
            setSystemGestureExclusionRect()
        }
    }

    /**
     * Reapplied on every draw because the frame moves while the user drags it, and the strips must
     * follow it.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        setSystemGestureExclusionRect()
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    private fun setSystemGestureExclusionRect() {
        if (AndroidUtils.onOrAbove(Build.VERSION_CODES.Q)) {
            val mFrameRect = MyUtils.getSuperField(this, "mFrameRect") as RectF?
            val mHandleSize = MyUtils.getSuperField(this, "mHandleSize") as Int
            // Until the superclass has a frame nothing new is set, and any previously set strips
            // stay in place.
            if (mFrameRect == null) return
            // Cleared each pass so the list holds only the two strips for the current frame; e.g.
            // frame left 100, top 200, right 500 with handle 20 gives a top strip of (80, 180,
            // 520, 220).
            exclusionRects.clear()
            //Keep system gestures from taking over drags on the frame's handles
            //Top
            exclusionRects.add(Rect((mFrameRect.left - mHandleSize).toInt(), (mFrameRect.top - mHandleSize).toInt(),
                    (mFrameRect.right + mHandleSize).toInt(), (mFrameRect.top + mHandleSize).toInt()))
            //Bottom
            exclusionRects.add(Rect((mFrameRect.left - mHandleSize).toInt(), (mFrameRect.bottom - mHandleSize).toInt(),
                    (mFrameRect.right + mHandleSize).toInt(), (mFrameRect.bottom + mHandleSize).toInt()))

            systemGestureExclusionRects = exclusionRects
        }
    }

}
