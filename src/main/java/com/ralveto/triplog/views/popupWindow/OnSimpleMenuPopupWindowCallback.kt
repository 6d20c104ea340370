package com.ralveto.triplog.views.popupWindow

/**
 * Receives the position of the clicked menu entry and its data item.
 */
interface OnSimpleMenuPopupWindowCallback<D> {
    fun onClickMenu(index:Int, data: D)
}
