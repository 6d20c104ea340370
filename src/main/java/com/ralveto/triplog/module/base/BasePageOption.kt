/*
 * Immutable toolbar title, icon type, action type and target page for a main page.
 */
package com.ralveto.triplog.module.base

import com.ralveto.triplog.module.main.MainActivity

class BasePageOption(
    val titleStr: String?,
    val iconType: Int,
    val actionType: Int,
    val mainPage: MainActivity.Page?
) {
    companion object {
        /**
         * Each access builds a new instance with -1 types and null title and page.
         */
        val NUllPageOption get() = BasePageOption(null, -1, -1, null)
    }
}
