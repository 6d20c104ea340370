/*
 * Shows a list of items in a popup: the list layout is inflated, a RecyclerView tagged
 * "dataListTag" is found in it, and a SimpleAdapter is bound over the shared listData list. For
 * each row the listener decides whether its own binding replaces the default text from
 * parseDataFun, and whether a click dismisses the popup. notifyList refills that shared list and
 * hands it back to the adapter. show drops the popup below an anchor, while showTop measures the
 * content first and places it above or below the anchor depending on the room left on screen.
 */
package com.ralveto.triplog.views.popupWindow

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import com.ralveto.triplog.ActivityHelper
import com.ralveto.triplog.module.base.SimpleAdapter
import com.ralveto.triplog.util.MyUtils

/**
 * Popup listing listData in the RecyclerView of the list layout; rows come from itemInflater and a
 * click can dismiss the popup.
 */
abstract class SimpleListPopupWindowAbs<VBList : ViewBinding, VBItem : ViewBinding, D>(
    val context: Context,
    private val listData: MutableList<D>,
    val listInflater: ((LayoutInflater) -> VBList),
    val itemInflater: ((LayoutInflater, ViewGroup, Boolean) -> VBItem)
) : PopupWindow(context) {

    interface OnSimpleListPopupWindow<VBList : ViewBinding, VBItem : ViewBinding, D> {
        /**
         * Default returns true, so a row click dismisses the popup unless an implementation
         * returns false.
         */
        fun onClickItem(popupWindow: SimpleListPopupWindowAbs<VBList, VBItem, D>, item: D): Boolean {
            return true
        }

        /**
         * Default returns false, which lets the adapter fall back to writing parseDataFun's text
         * into a TextView row root.
         */
        fun onSetItem(listBinding: VBList, itemBinding: VBItem, item: D): Boolean {
            return false
        }
    }

    abstract var listener: OnSimpleListPopupWindow<VBList, VBItem, D>
    lateinit var adapter: SimpleAdapter<VBItem, D>
    lateinit var popupBinding: VBList

    var showXOff: Int = 0
    /**
     * A negative y offset lifts the dropdown by 10dp, so it overlaps the anchor's bottom edge.
     */
    var showYOff: Int = -MyUtils.dip2px(context, 10f)
    var parseDataFun: (D) -> String = { it.toString() }
    lateinit var recyclerView: RecyclerView

    fun updateView() {
        // Inflates a fresh layout and creates a new adapter over the same listData, replacing
        // contentView; references taken earlier to popupBinding, recyclerView or adapter then
        // point at the old views.
        initView()
    }

    init {
        setOutsideTouchable(true)
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT));

        // Runs during construction, so the list inflater and item inflater must already be usable
        // when the superclass is built.
        initView()
    }

    private fun initView() {
        popupBinding = listInflater(LayoutInflater.from(context))
        contentView = popupBinding.root
        // The list layout must contain a RecyclerView carrying this tag.
        recyclerView = popupBinding.root.findViewWithTag("dataListTag")
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                super.getItemOffsets(outRect, view, parent, state)
                // Every row except the first gets a 1dp top gap, so the gaps fall only between
                // rows.
                if (parent.getChildLayoutPosition(view) != 0)
                    outRect.top = MyUtils.dip2px(context, 1f)
            }
        })
        adapter = initAdapter()
        recyclerView.adapter = adapter
    }

    fun notifyList(dataList: List<D>) {
        // Clears before copying, so passing listData itself would leave the list empty.
        listData.clear()
        listData.addAll(dataList)
        // The adapter receives the same listData instance the popup owns.
        adapter.setList(listData)
    }

    private fun initAdapter(): SimpleAdapter<VBItem, D> {
        return SimpleAdapter(
            itemInflater,
            listData,
            object : SimpleAdapter.OnSimpleAdapterListener<VBItem, D> {
                override fun onClickItem(item: D) {
                    if (listener.onClickItem(this@SimpleListPopupWindowAbs, item))
                        dismiss()
                }

                override fun onSetItem(binding: VBItem, item: D) {
                    // A true result means the listener has bound the row itself, so the default
                    // text is skipped.
                    if (listener.onSetItem(popupBinding, binding, item))
                        return
                    if (binding.root is TextView) {
                        (binding.root as TextView).text = parseDataFun(item)
                    }
                }
            })
    }

    fun show(view: View, xOff: Int = showXOff, yOff: Int = showYOff) {
        // An Activity context that is finishing or destroyed shows nothing; any other context
        // shows unconditionally.
        if (context is Activity) {
            if ((context as Activity).isFinishing || (context as Activity).isDestroyed)
                return
        }
        showAsDropDown(view, xOff, yOff)
    }

    /**
     * The rows the popup shows, as its adapter holds them.
     */
    val dataList: MutableList<D> get() = adapter.data

    fun showTop(view: View, xOff: Int = 0, yOff: Int = 0) {
        // UNSPECIFIED specs give the content its natural size before it is on screen, so its
        // height and width are known for placement.
        popupBinding.root.measure(
            View.MeasureSpec.UNSPECIFIED,
            View.MeasureSpec.UNSPECIFIED
        )
        val height = popupBinding.root.measuredHeight
        val width = popupBinding.root.measuredWidth
        val v_location = IntArray(2)
        view.getLocationOnScreen(v_location)
        val popupView_location = IntArray(2)
        popupBinding.root.getLocationOnScreen(popupView_location)

        // If no screen size can be obtained, the popup is not shown.
        val screenSize = MyUtils.getScreenSize(ActivityHelper.getInstance().currentTopActivity())
            ?: return
        //popupView整个视图显示的高度大于悬浮按钮与屏幕底部的距离，那么popupView应该显示在button之上
        val showUp = (v_location[1] + view.height + height + yOff) > screenSize.y
        //预先设定popupView展示处的横坐标
        var showX: Int = (v_location[0] + xOff).coerceAtMost(screenSize.x - width)
        // This is the largest x that keeps the popup fully on screen, and showX was already
        // clamped to it; with a screen width of 1080, a popup width of 400 and an anchor x of 900,
        // showX is 680 and then becomes 660.
        val rightSpace = screenSize.x - width
        // keep a small margin when the popup touches the left or right screen edge
        if (showX == 0) {
            showX += 20
        } else if (showX == rightSpace) {
            showX -= 20
        }
        // Above: y is the anchor's top minus the popup height plus 30 minus yOff, e.g. 1800 - 500
        // + 30 = 1330. Below: BOTTOM gravity counts y up from the screen bottom, e.g. 2400 - 600 -
        // 100 - 0 - 500 = 1200, which puts the popup's top at the anchor's bottom (700).
        if (showUp) {
            this.showAtLocation(
                view,
                Gravity.TOP or Gravity.START,
                showX,
                v_location[1] - height + 30 - yOff
            )
        } else {
            this.showAtLocation(
                view,
                Gravity.BOTTOM or Gravity.START,
                showX,
                screenSize.y - v_location[1] - view.height - view.paddingBottom - height + yOff
            )
        }
    }
}
