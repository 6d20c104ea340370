package dev.androidbroadcast.vbpd

import androidx.viewbinding.ViewBinding
import kotlin.properties.ReadOnlyProperty

/**
 * Read-only delegate that holds the view binding of [R]; [clear] drops a binding built before, so
 * the next read builds it again.
 */
interface ViewBindingProperty<in R : Any, out T : ViewBinding> : ReadOnlyProperty<R, T> {

    fun clear()
}
