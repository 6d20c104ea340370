package dev.androidbroadcast.vbpd

import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import dev.androidbroadcast.vbpd.internal.requireViewByIdCompat

/**
 * Creates new [ViewBindingProperty] that lazily initializes view binding instance associated with
 * current ViewGroup, or eagerly when the view is in edit mode.
 *
 * @param vbFactory function that takes the ViewGroup and returns associated view binding
 * @return delegate which lazily or eagerly (depending on edit mode) creates view binding instance and returns it
 */
fun <VG : ViewGroup, T : ViewBinding> VG.viewBinding(
    vbFactory: (VG) -> T
): ViewBindingProperty<VG, T> = when {
    // In edit mode the binding is created at once from this view. Otherwise creation waits for the
    // first property access.
    isInEditMode -> EagerViewBindingProperty(vbFactory(this))
    else -> LazyViewBindingProperty(vbFactory)
}

/**
 * Creates a new [ViewBindingProperty] that creates view binding instance from the view with [viewBindingRootId].
 *
 * @param vbFactory function that takes root view and creates a view binding for such root view
 * @return delegate which lazily creates view binding instance and returns it
 */
fun <T : ViewBinding> ViewGroup.viewBinding(viewBindingRootId: Int, vbFactory: (View) -> T): ViewBindingProperty<ViewGroup, T> = when {
    // The root view is looked up by viewBindingRootId each time the binding is built, so after
    // clear() the lookup runs again.
    isInEditMode -> EagerViewBindingProperty(vbFactory(requireViewByIdCompat(this, viewBindingRootId)))
    else -> LazyViewBindingProperty { viewGroup: ViewGroup ->
        vbFactory(requireViewByIdCompat(viewGroup, viewBindingRootId))
    }
}

/**
 * Creates a new [ViewBindingProperty] that creates view binding instance from the view with [viewBindingRootId].
 *
 * @param vbFactory function that takes root view and creates a view binding for such root view
 * @return delegate which lazily creates view binding instance and returns it
 */
@Deprecated(
    "Order of arguments was changed",
    replaceWith = ReplaceWith(
        expression = "viewBinding(viewBindingRootId, vbFactory)"
    )
)
/**
 * Behaves exactly like the overload above; only the parameter order differs.
 */
fun <T : ViewBinding> ViewGroup.viewBinding(vbFactory: (View) -> T, viewBindingRootId: Int): ViewBindingProperty<ViewGroup, T> = when {
    isInEditMode -> EagerViewBindingProperty(vbFactory(requireViewByIdCompat(this, viewBindingRootId)))
    else -> LazyViewBindingProperty { viewGroup: ViewGroup ->
        vbFactory(requireViewByIdCompat(viewGroup, viewBindingRootId))
    }
}
