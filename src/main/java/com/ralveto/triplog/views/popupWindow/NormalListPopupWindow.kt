/*
 * Shows a list popup built from fixed list and item bindings, placed beside an anchor view. Rows
 * and clicks go through the listener getter, which uses clickItemCallback and setItemCallback when
 * they are set and the interface defaults otherwise. show measures the popup, decides whether it
 * fits below the anchor, and keeps x within the screen. In the arrow variant it also moves the
 * visible arrow under the anchor's center.
 */
package com.ralveto.triplog.views.popupWindow

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import com.brinedex.triplog.databinding.NormalListPopupWindowBinding
import com.brinedex.triplog.databinding.NormalListPopupWindowItemBinding
import com.ralveto.triplog.ActivityHelper
import com.ralveto.triplog.util.MyUtils

/**
 * 使用binding作为类型的基类的popupWindow
 * list 的 layout 为 NormalListPopupWindow
 * item 的 layout 为 NormalListPopupWindowItem
 *
 * 用户只需要重写
 * setItem 和 设置点击事件
 *
 * */
open class NormalListPopupWindow<D>(thisContext: Context, listData: List<D>) :
    SimpleListPopupWindowAbs<NormalListPopupWindowBinding, NormalListPopupWindowItemBinding, D>(
        thisContext, arrayListOf(), NormalListPopupWindowBinding::inflate, NormalListPopupWindowItemBinding::inflate
    ) {

    var isShowArrow: Boolean = true

    /**
     * offsetX is added to the computed x and offsetY is subtracted from y, so the default of -30
     * pulls the popup 30 px toward the anchor whether it opens above or below.
     */
    var offsetX = 0
    var offsetY = -30


    /**
     * Its return value becomes the result of onClickItem. When it is null, the interface's default
     * onClickItem runs instead.
     */
    var clickItemCallback: ((popupWindow: SimpleListPopupWindowAbs<NormalListPopupWindowBinding, NormalListPopupWindowItemBinding, D>, data: D) -> Boolean)? =
        null
    var setItemCallback: ((NormalListPopupWindowBinding, NormalListPopupWindowItemBinding, D) -> Unit)? = null

    // 注意这里不适用构造函数中的dataList 因为是浅拷贝 所以有限定，supper的dataList和这的独立
    // 此处使用listData是为了避免改动上面
    init {
        // Height follows the list content, and touches outside the popup are allowed.
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        isOutsideTouchable = true
        notifyList(listData)
    }

    /**
     * The default setItemCallback writes the item's toString into the tv text view.
     */
    constructor(
        context: Context, listData: List<D>,
        clickItemCallback: (popupWindow: SimpleListPopupWindowAbs<NormalListPopupWindowBinding, NormalListPopupWindowItemBinding, D>, data: D) -> Boolean,
        setItemCallback: ((NormalListPopupWindowBinding, NormalListPopupWindowItemBinding, D) -> Unit)? = { _, itemV, o ->
            itemV.tv.text = o.toString()
        }
    ) : this(context, listData) {
        this.clickItemCallback = clickItemCallback
        this.setItemCallback = setItemCallback
    }

    /**
     * Built anew on each read and the setter discards values, so rows always use the callbacks
     * that are current at that moment.
     */
    override var listener: OnSimpleListPopupWindow<NormalListPopupWindowBinding, NormalListPopupWindowItemBinding, D>
        get() = object : OnSimpleListPopupWindow<NormalListPopupWindowBinding, NormalListPopupWindowItemBinding, D> {
            override fun onSetItem(listBinding: NormalListPopupWindowBinding, itemBinding: NormalListPopupWindowItemBinding, item: D): Boolean {
                // A set callback returns Unit, which let maps to true. A null callback makes the
                // whole chain null, so the default onSetItem runs.
                return setItemCallback?.invoke(listBinding, itemBinding, item)?.let { true } ?: run {
                    super.onSetItem(listBinding, itemBinding, item)
                }
            }

            override fun onClickItem(popupWindow: SimpleListPopupWindowAbs<NormalListPopupWindowBinding, NormalListPopupWindowItemBinding, D>, item: D): Boolean {
                return clickItemCallback?.invoke(popupWindow, item) ?: run {
                    super.onClickItem(popupWindow, item)
                }
            }
        }
        set(value) {}

    fun addData(data: D) {
        adapter.addData(data)
    }


    fun setList(datas: List<D>) {
        (adapter).setList(datas)
    }

    fun changeItemData(index: Int, data: D) {
        // An index at or past the end is ignored.
        if (adapter.data.size > index) {
            adapter.setData(index, data)
        }
    }

    fun getAllData(): List<D> {
        return adapter.data
    }


    fun toggle(view: View) {
        if (isShowing) {
            dismiss()
        } else {
            show(view)
        }
    }

    fun show(view: View) {
        if (isShowArrow) {
            showHasArrow(view)
        } else {
            showNotArrow(view)
        }
    }

    private fun showHasArrow(view: View) {
        // measure(0, 0) passes an UNSPECIFIED spec, which gives the content's natural size before
        // the popup is shown.
        popupBinding.imgArrowBottom.measure(0, 0)
        popupBinding.root.measure(0, 0)
        val popupHeight = popupBinding.root.measuredHeight
        val popupWidth = popupBinding.root.measuredWidth
        // 计算xy
        val locationViewOnScreen = IntArray(2)
        view.getLocationOnScreen(locationViewOnScreen)
        val popupViewOnScreen = IntArray(2)
        popupBinding.root.getLocationOnScreen(popupViewOnScreen)

        //屏幕尺寸
        val screenSize = MyUtils.getScreenSize(ActivityHelper.getInstance().currentTopActivity()) ?: return


        // The popup opens above when the anchor's bottom plus the popup and arrow heights passes
        // screenSize.y. For example, anchor top 1500, anchor height 100, popup 400 and arrow 20
        // give 2020, which is over 2000, so it opens above.
        val isUp = view.height + locationViewOnScreen[1] + popupHeight + popupBinding.imgArrowBottom.measuredHeight > screenSize.y
        popupBinding.imgArrowTop.visibility = if (isUp) View.GONE else View.VISIBLE
        popupBinding.imgArrowBottom.visibility = if (isUp) View.VISIBLE else View.GONE
        val imgArrow = if (isUp) popupBinding.imgArrowBottom else popupBinding.imgArrowTop
        // imgArrow left/right 实际上可以移动 + offsetX
        val xMax = screenSize.x - popupWidth
        // A popup at least as wide as the anchor lines up left edges, and a narrower one is
        // centered. For example, anchor x 100, anchor width 300 and popup width 200 give 150
        // before offsetX.
        var tempX = if (popupWidth >= view.width) {
            // 直接xy对齐
            locationViewOnScreen[0]
        } else { // 居中对齐
            locationViewOnScreen[0] + (view.width - popupWidth) / 2
        } + offsetX
        // 如果超出屏幕x要取整
        if (tempX > xMax) tempX = xMax
        // 左边界
        if (tempX == 0) tempX += SCREEN_PADDING
        // 右边
        else if (tempX == xMax) tempX -= SCREEN_PADDING

        //箭头横向偏移
        val xArrowOffsetForPopup = locationViewOnScreen[0] - tempX - popupBinding.imgArrowBottom.measuredWidth / 2 + view.width / 2
        // The left margin puts the arrow's center under the anchor's center. For example, anchor
        // center 250, popup x 150 and arrow width 20 give a margin of 90.
        val params = imgArrow.layoutParams as LinearLayout.LayoutParams
        params.setMargins(xArrowOffsetForPopup, params.topMargin, params.rightMargin, params.bottomMargin)
        imgArrow.layoutParams = params
        // Above uses TOP gravity, with y at the popup's top. Below uses BOTTOM gravity, with y
        // measured from the screen bottom, which puts the popup's top at the anchor's bottom plus
        // paddingBottom plus offsetY.
        if (isUp)
            showAtLocation(
                view,
                Gravity.TOP or Gravity.START,
                tempX,
                locationViewOnScreen[1] - popupHeight - view.paddingTop - offsetY
            )
        else
            showAtLocation(
                view,
                Gravity.BOTTOM or Gravity.START,
                tempX,
                screenSize.y - locationViewOnScreen[1] - view.height - view.paddingBottom - popupHeight - offsetY
            )
    }

    /**
     * Hides both arrows before measuring so the height leaves them out. It then lines up left
     * edges without centering and uses the same clamping and placement as showHasArrow.
     */
    private fun showNotArrow(view: View) {
        // 隐藏箭头
        popupBinding.imgArrowBottom.visibility = View.GONE
        popupBinding.imgArrowTop.visibility = View.GONE
        popupBinding.root.measure(0, 0)
        val popupHeight = popupBinding.root.measuredHeight
        val popupWidth = popupBinding.root.measuredWidth
        // 计算xy
        val locationViewOnScreen = IntArray(2)
        view.getLocationOnScreen(locationViewOnScreen)
        val popupViewOnScreen = IntArray(2)
        popupBinding.root.getLocationOnScreen(popupViewOnScreen)

        //屏幕尺寸
        val screenSize = MyUtils.getScreenSize(ActivityHelper.getInstance().currentTopActivity()) ?: return

        // 不需要居中对齐 直接x对齐 + offsetX
        var tempX = locationViewOnScreen[0] + offsetX
        // Same fit test as the arrow variant, but without the arrow height.
        val isUp = view.height + locationViewOnScreen[1] + popupHeight > screenSize.y
        // tempX要取整
        if (tempX > screenSize.x - popupWidth) tempX = screenSize.x - popupWidth
        // Only an x of exactly 0 or exactly the right limit is moved inward by SCREEN_PADDING.
        if (tempX == 0) tempX += SCREEN_PADDING
        else if (tempX == screenSize.x - popupWidth) tempX -= SCREEN_PADDING
        if (isUp)
            showAtLocation(
                view,
                Gravity.TOP or Gravity.START,
                tempX,
                locationViewOnScreen[1] - popupHeight - view.paddingTop - offsetY
            )
        else
            showAtLocation(
                view,
                Gravity.BOTTOM or Gravity.START,
                tempX,
                screenSize.y - locationViewOnScreen[1] - view.height - view.paddingBottom - popupHeight - offsetY
            )
    }

    companion object {
        /**
         * Inset in pixels, applied when the popup's x lands exactly on a screen edge.
         */
        const val SCREEN_PADDING = 20
        const val VIEW_IN = 30
    }
}
