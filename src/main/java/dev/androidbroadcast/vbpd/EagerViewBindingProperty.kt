package dev.androidbroadcast.vbpd

import androidx.viewbinding.ViewBinding
import kotlin.reflect.KProperty

/**
 * Holds a binding made at once; clear() keeps it, as there is nothing to build again.
 */
class EagerViewBindingProperty<in R : Any, out T : ViewBinding>(
    private val viewBinding: T
) : ViewBindingProperty<R, T> {

    override fun getValue(thisRef: R, property: KProperty<*>): T = viewBinding

    override fun clear() {}
}
