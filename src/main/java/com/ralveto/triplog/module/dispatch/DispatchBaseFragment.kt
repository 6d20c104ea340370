/*
 * Base for dispatch fragments, with an empty default menu title, an icon-click hook returning
 * true, and a required list-refresh callback.
 */
package com.ralveto.triplog.module.dispatch

import com.ralveto.triplog.module.base.BaseMainFragment2

abstract class DispatchBaseFragment(layoutId: Int) : BaseMainFragment2(layoutId) {
    open val menuTitle: String get() = ""
    open fun onClickImgMenuIcon(): Boolean = true
    abstract fun onRefreshLoadList(): Boolean
}
