package com.ralveto.triplog.views.dialog

/**
 * Receives item taps from a SimpleBottomListDialog, together with that dialog.
 */
fun interface OnSimpleBottomListCallback<D> {
    /**
     * 用户点击某个Item.
     * @param data 数据
     * @param dialog 对话框
     */
    fun onClickItem(data: D, dialog: SimpleBottomListDialog<D>): Boolean
}
