// Stand-in for BaseRecyclerViewAdapterHelper's ScaleInAnimation: an item grows from half size.
package com.chad.library.adapter.base.animation

import android.animation.Animator
import android.animation.ObjectAnimator
import android.view.View

class ScaleInAnimation @JvmOverloads constructor(private val from: Float = 0.5f) : BaseAnimation {
    override fun animators(view: View): Array<Animator> = arrayOf(
        ObjectAnimator.ofFloat(view, "scaleX", from, 1f).setDuration(300),
        ObjectAnimator.ofFloat(view, "scaleY", from, 1f).setDuration(300)
    )
}
