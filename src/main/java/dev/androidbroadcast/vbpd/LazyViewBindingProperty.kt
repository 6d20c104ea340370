/*
 * Caches the binding that viewBinder creates on the first getValue and reuses it until clear
 * resets it, so the next read builds a fresh one.
 */
package dev.androidbroadcast.vbpd

import androidx.viewbinding.ViewBinding
import kotlin.reflect.KProperty

open class LazyViewBindingProperty<R : Any, T : ViewBinding>(
    private val viewBinder: (R) -> T
) : ViewBindingProperty<R, T> {

    private var viewBinding: T? = null

    override fun getValue(thisRef: R, property: KProperty<*>): T {
        return viewBinding ?: viewBinder(thisRef).also { viewBinding = it }
    }

    override fun clear() {
        viewBinding = null
    }
}
