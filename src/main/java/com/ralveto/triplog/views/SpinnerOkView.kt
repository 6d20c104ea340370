/*
 * Turns a text view into a spinner-like picker. Clicking it toggles a popup list built from
 * menuList. Picking an item stores it as selectedData and hands its index and the list to the
 * callback from setData, and only a true result rewrites the text. setData must run first: it
 * creates the popup and sets the callback. Detaching drops the popup, so setData is needed again
 * after reattaching.
 */
package com.ralveto.triplog.views

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.view.View
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import com.brinedex.triplog.databinding.NormalListPopupWindowBinding
import com.brinedex.triplog.databinding.NormalListPopupWindowItemBinding
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.views.popupWindow.NormalListPopupWindow
import com.ruffian.library.widget.RTextView

class SpinnerOkView<D>: RTextView {

    /**
     * Set only by setData. Any itemClick before that throws, because this is read before being
     * assigned.
     */
    private lateinit var callback: (Int, List<D>) -> Boolean
    private var popupDialog: NormalListPopupWindow<D>? = null;
    public var selectedData: D? = null;
    /**
     * Cleared and refilled in place by updateDataList, so the popup built from it keeps the same
     * list object.
     */
    private val menuList: MutableList<D> = mutableListOf();

    constructor(context: Context): this(context, null);

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        initUi();
        initEvent();
    }

    val dialogView: NormalListPopupWindow<D>?
        get() {
            return popupDialog;
        }

    //设置显示内容
    public var setSelectedDisplayCallback: (D) -> CharSequence = {
        it.toString();
    };

    private fun initUi() {
        helper.setTextColorUnable(FlavorUtils.getColor(context, 97));
        if(!this.isEnabled) {
            // When the view starts disabled, this re-enters the setEnabled override so the
            // disabled drawable tint is applied at construction.
            this.isEnabled = false;
        }
    }

    //第二个参数：如果选中后，返回：true:将本控件值更新为为此对象, false:不更新本控件，表示由外部自行去决定本控件的值。

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Picks a color id by state (66 enabled, 75 disabled) to tint the compound drawables.
        var v = 0;
        if (isEnabled) {
            v = 66;
        } else {
            v = 75;
        }
        TextViewCompat.setCompoundDrawableTintList(this, ColorStateList.valueOf(FlavorUtils.getColor(
            context, v)))

    }

    public var setPopupListItemCallback:(NormalListPopupWindowBinding, NormalListPopupWindowItemBinding, D) -> Unit = { _, item, data ->
        item.tv.text = setSelectedDisplayCallback(data);
    };

    /**
     * Each call builds a new popup. With isClickFirst and a non-empty list, item 0 is selected and
     * the callback runs.
     */
    public fun setData(menuData: List<D>, callback: (Int, @JvmSuppressWildcards List<D>)  -> Boolean, isClickFirst: Boolean) {

        createDefDialog();
        updateDataList(menuData);
        this.callback = callback;

        if (isClickFirst && menuData.size > 0) {
            setSelection(0, true);
        }

    }

    /**
     * 创建选择框, 不显示箭头.
     */
    private fun createDefDialog() {
        popupDialog = NormalListPopupWindow<D>(context, this.menuList, { _, data ->
            itemClick(data);
            true
        }, setPopupListItemCallback).apply {
            isShowArrow = false
            offsetY = 0
        }
    }

    private fun itemClick(item: D) {
        selectedData = item;
        // indexOf gives the first equal element, so duplicates report the first index. An item not
        // in the list reports -1.
        if (callback(menuList.indexOf(item), menuList)) {
            //设置文本内容
            setText(setSelectedDisplayCallback(item));
        }
    }

    public fun updateDataList(menuData: List<D>) {
        menuList.clear();
        menuList.addAll(menuData);
        popupDialog?.adapter?.setList(menuList);
    }

    @JvmOverloads
    public fun setSelection(index: Int, isAction: Boolean = false) {
        val allData = popupDialog?.getAllData() ?: null;
        // An index past the end, with no popup or an empty list, clears selectedData. Example:
        // with 3 items, index 3 goes this way and the text is left as it was.
        if (allData == null || allData.isEmpty() || index >= allData.size) {
            setSelection(null, isAction);
        } else {
            setSelection(allData[index], isAction);
        }
    }

    /**
     * 设置选中项
     */
    @JvmOverloads
    public fun setSelection(data: D?, isAction: Boolean = false) {

        // A null data clears the selection without changing the text or calling the callback.
        selectedData = data;

        selectedData?.let {

            setText(setSelectedDisplayCallback(it));
            //是否要去调用项目点击
            if (isAction) {
                itemClick(it);
            }
        }

    }

    fun initEvent() {
        this.setOnClickListener(object : OnClickListener {
            // Held per listener. A second click within 500 ms is ignored, so clicks at 1000 and
            // 1300 ms toggle only once.
            private var lastTime = 0L;
            override fun onClick(p0: View?) {
                val now = System.currentTimeMillis();
                if (now - lastTime > 500) {
                    lastTime = now;

                    if(isEnabled) {
                        popupDialog?.toggle(this@SpinnerOkView);
                    }
                }
            }
        })

        this.addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(p0: View) {
                //如果当前没有显示, 则关闭选择框.
                if (!this@SpinnerOkView.isVisible) {
                    popupDialog?.dismiss();
                }
            }

            override fun onViewDetachedFromWindow(p0: View) {
                //离开窗口时关闭并释放选择框
                popupDialog?.dismiss();
                // Until setData runs again, clicks find no popup and do nothing.
                popupDialog = null;
            }

        })

    }


}
