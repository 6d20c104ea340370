package dev.androidbroadcast.vbpd

import android.view.View
import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding
import kotlin.reflect.KProperty

/**
 * Creates new [ViewBindingProperty] that lazily binds the fragment's view. When the fragment's
 * view is created again, the next read binds the new view.
 *
 * @param viewBinder function that takes the fragment and returns its view binding
 */
fun <T : ViewBinding> Fragment.fragmentViewBinding(
    viewBinder: (Fragment) -> T
): ViewBindingProperty<Fragment, T> = FragmentViewBindingProperty(viewBinder)

/**
 * Creates new [ViewBindingProperty] that binds the fragment's root view with [vbFactory].
 *
 * @param vbFactory function that takes the fragment's view and returns its view binding
 */
fun <T : ViewBinding> Fragment.viewBinding(
    vbFactory: (View) -> T
): ViewBindingProperty<Fragment, T> = fragmentViewBinding { fragment -> vbFactory(fragment.requireView()) }

/**
 * Same as [viewBinding] with a factory.
 */
fun <T : ViewBinding> Fragment.viewBindingFragment(
    vbFactory: (View) -> T
): ViewBindingProperty<Fragment, T> = viewBinding(vbFactory)

/**
 * Binds the fragment's view through the static bind(View) of the binding class [T].
 */
inline fun <reified T : ViewBinding> Fragment.viewBinding(): ViewBindingProperty<Fragment, T> =
    viewBinding { view -> T::class.java.getMethod("bind", View::class.java).invoke(null, view) as T }

private class FragmentViewBindingProperty<T : ViewBinding>(
    viewBinder: (Fragment) -> T
) : LazyViewBindingProperty<Fragment, T>(viewBinder) {

    private var boundView: View? = null

    override fun getValue(thisRef: Fragment, property: KProperty<*>): T {
        // A binding made for an earlier view of the fragment is dropped.
        val view = thisRef.view
        if (view !== boundView) {
            clear()
            boundView = view
        }
        return super.getValue(thisRef, property)
    }
}
