/*
 * Single-method callback that reports a clicked menu entry's index and its data.
 */
package com.ralveto.triplog.views.popupWindow

fun interface OnSimpleMenuPopupWindowCallback<D> {
    fun onClickMenu(index:Int, data: D)
}
