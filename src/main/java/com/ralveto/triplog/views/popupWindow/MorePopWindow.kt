/*
 * Turns NormalListPopupWindow into an action menu whose items have a name, an optional drawable
 * resource name and an action. showOnClick binds an anchor view, and each accepted click on it
 * stores its data here and toggles the popup. An item click then runs that item's action with the
 * activity and the stored data.
 */
package com.ralveto.triplog.views.popupWindow

import android.app.Activity
import android.graphics.drawable.Drawable
import android.view.View
import com.brinedex.triplog.databinding.NormalListPopupWindowBinding
import com.brinedex.triplog.databinding.NormalListPopupWindowItemBinding
import com.ralveto.triplog.module.main.MenuMoreAdapter

/**
 * 简单的listPopupWindow
 * 点击直接关闭
 * */
class MorePopWindow<T>(private val activity: Activity) : NormalListPopupWindow<MenuMoreAdapter.MenuMoreItem<T>>(activity, listOf()) {

    /**
     * Written by showOnClick before each toggle, so every action receives the data from the latest
     * anchor click.
     */
    var data: T? = null


    // 点击了item 但是不关闭整个popupwindow
    private var afterItemClickDismiss = true

    /**
     * Built anew on each read and the setter ignores values, so these handlers always apply.
     */
    override var listener: OnSimpleListPopupWindow<NormalListPopupWindowBinding, NormalListPopupWindowItemBinding, MenuMoreAdapter.MenuMoreItem<T>>
        get() = object : OnSimpleListPopupWindow<NormalListPopupWindowBinding, NormalListPopupWindowItemBinding, MenuMoreAdapter.MenuMoreItem<T>> {
            override fun onSetItem(listBinding: NormalListPopupWindowBinding, itemBinding: NormalListPopupWindowItemBinding, item: MenuMoreAdapter.MenuMoreItem<T>): Boolean {
                itemBinding.tv.text = item.name
                // icon names a drawable in the app package. setCompoundDrawables needs bounds set
                // first, and the drawable goes to the left of the text.
                item.icon?.let {
                    val rightDrawable: Drawable = activity.resources.let { resource ->
                        val drawableId = resource.getIdentifier(it, "drawable", activity.packageName)
                        resource.getDrawable(drawableId)
                    }
                    rightDrawable.setBounds(0, 0, rightDrawable.minimumWidth, rightDrawable.minimumHeight)
                    itemBinding.tv.setCompoundDrawables(rightDrawable, null, null, null)
                }
                return true
            }

            override fun onClickItem(popupWindow: SimpleListPopupWindowAbs<NormalListPopupWindowBinding, NormalListPopupWindowItemBinding, MenuMoreAdapter.MenuMoreItem<T>>, item: MenuMoreAdapter.MenuMoreItem<T>): Boolean {
                item.action?.onItemClicked(activity, data)
                // Returns the setAfterItemClickDismiss flag, which is true by default.
                return afterItemClickDismiss
            }

        }
        set(value) {
        }

    fun addMenuItem(name: String?, icon: String?, action: MenuMoreAdapter.MenuAction<T>?) = addData(MenuMoreAdapter.MenuMoreItem(name, icon, action))

    fun changeMenuItemName(index: Int, name: String?) {
        // An index at or past the end is ignored, and the item keeps its icon and action.
        if (dataList.size > index) {
            val item = dataList[index]
            changeItemData(index, MenuMoreAdapter.MenuMoreItem(name, item.icon, item.action))
        }
    }

    fun setAfterItemClickDismiss(isDismiss:Boolean){
        afterItemClickDismiss = isDismiss
    }

    fun showOnClick(view: View, data: T?) {
        view.setOnClickListener(object : View.OnClickListener {
            private var lastTime: Long = 0
            override fun onClick(v: View) {
                val curTime = System.currentTimeMillis()
                // Accepted clicks need more than 500 ms between them: clicks at 1000 and 1300 ms
                // toggle only once.
                if (curTime - lastTime > 500) {
                    lastTime = curTime
                    this@MorePopWindow.data = data
                    toggle(view)
                }
            }
        })
    }

}
