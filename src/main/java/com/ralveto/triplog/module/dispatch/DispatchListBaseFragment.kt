/*
 * Base for dispatch list pages hosted inside a DispatchFragment; each one turns on the parent's
 * filter/add bar whenever its view is created.
 */
package com.ralveto.triplog.module.dispatch

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

abstract class DispatchListBaseFragment(layoutId: Int) : DispatchBaseFragment(layoutId) {
    val dispatchFragment: DispatchFragment by lazy {
        // Resolved on first use and then cached; throws if there is no parent fragment or the
        // parent is not a DispatchFragment.
        requireParentFragment() as DispatchFragment
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        dispatchFragment.showFilterAddBar(true)
        return super.onCreateView(inflater, container, savedInstanceState)
    }
}
