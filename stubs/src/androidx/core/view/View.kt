// Stand-in for androidx.core's core-ktx View extensions: visibility as booleans and
// in-place layout-params updates.
package androidx.core.view

import android.view.View
import android.view.ViewGroup

/** VISIBLE when true, GONE when false. */
inline var View.isVisible: Boolean
    get() = visibility == View.VISIBLE
    set(value) {
        visibility = if (value) View.VISIBLE else View.GONE
    }

/** GONE when true, VISIBLE when false. */
inline var View.isGone: Boolean
    get() = visibility == View.GONE
    set(value) {
        visibility = if (value) View.GONE else View.VISIBLE
    }

/** Changes this view's layout params of type T in place and sets them back. */
inline fun <reified T : ViewGroup.LayoutParams> View.updateLayoutParams(block: T.() -> Unit) {
    val params = layoutParams as T
    block(params)
    layoutParams = params
}
