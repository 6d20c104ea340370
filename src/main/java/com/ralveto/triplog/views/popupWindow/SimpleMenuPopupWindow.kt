package com.ralveto.triplog.views.popupWindow

import android.content.Context
import android.view.View
import androidx.core.view.isVisible
import com.brinedex.triplog.databinding.SimpleMenuPopupWindowBinding
import com.brinedex.triplog.databinding.SimpleMenuPopupWindowItemBinding
import com.ruffian.library.widget.RTextView

/**
 * A menu of plain text entries under its anchor. A tap on an entry closes the menu and hands the
 * entry's position and the menu's data to the callback.
 */
class SimpleMenuPopupWindow<D>(
    context: Context,
    private var data: D? = null,
    items: List<String>,
    private val callback: OnSimpleMenuPopupWindowCallback<D?>
) : SimpleListPopupWindowAbs<SimpleMenuPopupWindowBinding, SimpleMenuPopupWindowItemBinding, String>(
    context, arrayListOf(), SimpleMenuPopupWindowBinding::inflate, SimpleMenuPopupWindowItemBinding::inflate
) {

    /**
     * Fills an entry's row; returning false leaves the entry's text to the default binding.
     */
    var setItemView: ((RTextView, String) -> Boolean)? = null

    var isShowArrow: Boolean = true
        set(value) {
            field = value
            popupBinding.imgArrowTop.isVisible = value
        }

    override var listener: OnSimpleListPopupWindow<SimpleMenuPopupWindowBinding, SimpleMenuPopupWindowItemBinding, String> =
        object : OnSimpleListPopupWindow<SimpleMenuPopupWindowBinding, SimpleMenuPopupWindowItemBinding, String> {
            override fun onSetItem(listBinding: SimpleMenuPopupWindowBinding, itemBinding: SimpleMenuPopupWindowItemBinding, item: String): Boolean =
                setItemView?.invoke(itemBinding.tv, item) ?: false

            override fun onClickItem(popupWindow: SimpleListPopupWindowAbs<SimpleMenuPopupWindowBinding, SimpleMenuPopupWindowItemBinding, String>, item: String): Boolean {
                callback.onClickMenu(dataList.indexOf(item), data)
                return true
            }
        }

    init {
        popupBinding.imgArrowBottom.isVisible = false
        notifyList(items)
    }

    fun setData(data: D?) {
        this.data = data
    }

    fun updateList(items: List<String>) = notifyList(items)

    fun toggle(view: View) {
        if (isShowing) dismiss() else show(view)
    }
}
