// Stand-in for BaseRecyclerViewAdapterHelper's BaseAnimation: the animators run on an item view
// when it is first bound.
package com.chad.library.adapter.base.animation;

import android.animation.Animator;
import android.view.View;

public interface BaseAnimation {
    Animator[] animators(View view);
}
