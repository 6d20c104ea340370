/*
 * Base for fragments nested inside DispatchInfoFragment, which sends back presses to that parent.
 */
package com.ralveto.triplog.module.dispatch.info

import com.ralveto.triplog.module.dispatch.DispatchBaseFragment

abstract class DispatchInfoBaseFragment(layoutId: Int) : DispatchBaseFragment(layoutId) {
    /**
     * Throws if there is no parent fragment or if the parent is a different type.
     */
    val dispatchInfoFragment: DispatchInfoFragment by lazy {
        requireParentFragment() as DispatchInfoFragment
    }

    override fun onBackPressed(): Boolean {
        return dispatchInfoFragment.onBackPressed()
    }
}
