/*
 * An EditText that filters a list of items by the typed text and shows the matches in a
 * NormalListPopupWindow below it. Each text change goes through inputTextChanged, then queryData,
 * which waits 200 ms before showMatchList filters allData with matchFun and either shows the popup
 * or dismisses it. Picking an item asks the callback; if there is no callback or it returns true,
 * the field is filled using displaySelectFun. While the text is being set in code, isSetEditText
 * makes the watcher ignore the change. Losing focus closes the popup.
 */
package com.ralveto.triplog.views.autoCompleteTextView

import android.content.Context
import android.graphics.Rect
import android.os.SystemClock
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import com.ralveto.triplog.views.popupWindow.NormalListPopupWindow

/**
 *
 *  可下拉填充 补全功能 EditText
 */
class AutoCompleteEditTextBase<D> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    AppCompatEditText(context, attrs, defStyleAttr) {

    var callback: OnAutoPromptCallback<D>? = null

    /**
     * Stays true from setText until the posted reset runs, so the TextWatcher call caused by
     * filling in a chosen item does not start a new search.
     */
    private var isSetEditText = false

    private var selectedData: D? = null

    /**
     * Lazy, so the popup is only created the first time initView or showMatchList uses it, and it
     * receives the allData list object.
     */
    private val popupWindow: NormalListPopupWindow<D> by lazy { initPopupWindow(context) }

    var allData = mutableListOf<D>()

    /**
     * Holds the last text that was searched, so a change that leaves the text the same does not
     * search again.
     */
    private var queryStr = ""

    var displayItemFun: (D) -> String = { "$it" }

    /**
     * Takes the lambda displayItemFun holds at construction, so assigning displayItemFun later
     * does not change it; matchFun, by contrast, calls displayItemFun each time it runs.
     */
    var displaySelectFun: (D) -> String = displayItemFun

    /**
     * The default is a case-sensitive substring test on the displayed text: "Beijing" matches
     * "jing" but not "bei".
     */
    var matchFun: (D, String) -> Boolean = { data, query -> displayItemFun(data).contains(query) }

    private var thisMinWidth = 0

    init {

        // 触摸时可获得焦点
        setFocusableInTouchMode(true)

        // 添加监听文本变化的回调
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable?) {

                val newText = s?.toString() ?: ""

                inputTextChanged(newText)
            }
        })

        //读取 minWidth 属性, 用作下拉项的最小宽度
        val array = context.obtainStyledAttributes(
            attrs,
            intArrayOf(android.R.attr.minWidth)
        )
        // Index 0 is the only attribute requested; the value is 0 when the layout does not set
        // minWidth.
        thisMinWidth = array.getDimensionPixelSize(
            0,
            0
        )

        array.recycle()
    }

    /**
     * 添加后保持光标到最后(不这样，手动选择的话，会导致光标跑到后面去)
     */
    override fun onSelectionChanged(selStart: Int, selEnd: Int) {
        super.onSelectionChanged(selStart, selEnd)
        if (hasFocus()) {
            val length = text?.length ?: 0
            setSelection(length)
        }
    }


    /**
     * @param  callback  自动补全的回调
     */
    fun initView(dataList: List<D>, callback: OnAutoPromptCallback<D>? = null) {
        // The list is refilled in place, so the allData object stays the same; a null callback
        // keeps the one already set.
        allData.clear()
        allData.addAll(dataList)
        popupWindow.notifyList(allData)

        if (callback != null) {
            this.callback = callback
        }
    }

    private fun initPopupWindow(context: Context): NormalListPopupWindow<D> {
        val normalListPopupWindow = NormalListPopupWindow(context, allData, { _, data ->
            val isSync = callback?.onSelectedItem(popupWindow, data) ?: true
            if (isSync) {
                setText(data)
            }

            selectedData = data
            true
        }, { itemViewBinding, listItemBinding, itemData ->
            if (thisMinWidth != -1) {
                listItemBinding.tv.minWidth = thisMinWidth
                listItemBinding.tv.gravity = Gravity.CENTER
            }
            listItemBinding.tv.text = displayItemFun(itemData)
            itemViewBinding.imgArrowTop.visibility = View.GONE
            itemViewBinding.imgArrowBottom.visibility = View.GONE
        })

        normalListPopupWindow.isShowArrow = false

        return normalListPopupWindow
    }

    fun setText(text: String?) {
        isSetEditText = true
        super.setText(text)

        //post是为了放到消息队列尾处理, 保证在发生改变后设置
        post {
            isSetEditText = false
        }
    }


    override fun onFocusChanged(focused: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect)
        if (!focused) {
            popupWindow.dismiss()
        }
    }


    /**
     * 约定选中item时才会手动设置text, 不在逻辑内手动更改text
     *
     */
    private fun inputTextChanged(inputStr: String) {

        // handler is null while the view is detached, and then input is ignored.
        if (isSetEditText || handler == null) {
            return
        }

        if (inputStr.isEmpty()) {
            queryStr = inputStr

            // This drops this field's pending search, so clearing the field does not reopen the
            // popup 200 ms later.
            handler.removeCallbacksAndMessages(this)

            popupWindow.dismiss()
            return
        }

        if (queryStr != inputStr) {
            queryStr = inputStr
            queryData(inputStr)
        }
    }


    /**
     * 延时搜索匹配查询, 有过滤, 每次过滤都要循环所有数据
     */
    private fun queryData(queryStr: String) {

        if (queryStr.isEmpty() || handler == null) {

            return
        }

        // Each change cancels the previous pending search, posted with this view as its token so
        // that other posts on the window's handler stay. Matching runs only once typing pauses
        // for 200 ms.
        handler.removeCallbacksAndMessages(this)
        // Typing "a" then "ab" 100 ms apart leaves one pending search for "ab", which runs 200 ms
        // after the last keystroke.
        handler.postAtTime({

            showMatchList()
        }, this, SystemClock.uptimeMillis() + 200L)

    }

    /**
     * 展示匹配数据
     */
    private fun showMatchList() {
        // Reads the queryStr field when the delayed search runs, not the text at the time it was
        // posted.
        val datas = if (queryStr.isEmpty()) {
            allData
        } else {

            allData.filter {
                matchFun(it, queryStr)
            }
        }

        popupWindow.notifyList(datas.toMutableList())

        if (datas.isEmpty()) {
            popupWindow.dismiss()
        } else {

            // The popup is anchored to this view with no offset, and show is only called when it
            // is not already visible.
            if (!popupWindow.isShowing) {
                popupWindow.show(this, 0, 0)
            }
        }
    }


    /**
     * 设置已选中的数据，不为空时会同时设置到文本框
     */
    fun setSelectedData(data: D?) {
        // Passing null clears only the stored selection and leaves the text as it is.
        this.selectedData = data
        if (data != null) {
            setText(data)
        }
    }

    /**
     * 已选中的数据
     */
    fun getSelectedData(): D? {
        return selectedData
    }

    /**
     * 已选中的字符串,也就是输入框的字符串
     */
    fun getSelectedStr(): String {
        return "$text"
    }

    private fun setText(data: D?) {
        // Both branches go through setText(String?), so the TextWatcher ignores this change.
        if (data == null) {
            setText("")
        } else {
            setText(displaySelectFun(data))
        }
    }

    interface OnAutoPromptCallback<D> {
        fun onSelectedItem(
            popupWindow: NormalListPopupWindow<D>,
            data: D
        ) :Boolean
    }

}
