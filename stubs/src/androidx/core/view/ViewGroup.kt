// Stand-in for androidx.core's core-ktx ViewGroup extensions: the children as a sequence.
package androidx.core.view

import android.view.View
import android.view.ViewGroup

/** The child views, in order. */
val ViewGroup.children: Sequence<View>
    get() = sequence {
        for (index in 0 until childCount) yield(getChildAt(index))
    }
