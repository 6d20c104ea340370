// Stand-in for BaseRecyclerViewAdapterHelper's ScaleInAnimation: an item grows from half size.
package com.chad.library.adapter.base.animation;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;

public class ScaleInAnimation implements BaseAnimation {

    /**
     * The starting scale is fixed here, unlike the library, whose constructor takes it.
     */
    private static final float FROM = 0.5f;

    @Override
    public Animator[] animators(View view) {
        return new Animator[]{
                ObjectAnimator.ofFloat(view, "scaleX", FROM, 1f).setDuration(300),
                ObjectAnimator.ofFloat(view, "scaleY", FROM, 1f).setDuration(300)};
    }
}
