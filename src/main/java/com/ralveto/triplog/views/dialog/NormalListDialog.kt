/*
 * Shows a full-screen list dialog in one of three modes chosen by clickMode: 0 for a plain
 * tappable list, 1 for single choice and 2 for multiple choice. The companion factories copy the
 * caller's texts, data and selection into the dialog's fields. showDialog then runs update, which
 * pushes those fields into the inflated binding and attaches the lazily built adapter. The adapter
 * is picked by clickMode when it is first accessed, so clickMode must be set before update,
 * showDialog or updateMultipleChoiceData first run. Row and button clicks both report to listener,
 * or to multipleChoiceListener in mode 2, and its Boolean result decides whether the dialog closes
 * or the selection changes.
 */
package com.ralveto.triplog.views.dialog

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.DialogNormalListBinding
import com.brinedex.triplog.databinding.RvItemNormalListDialogBinding
import com.ralveto.appshared.util.ViewUtils
import com.ralveto.triplog.domain.AuditTrail
import com.ralveto.triplog.module.base.SimpleAdapter
import com.ralveto.triplog.util.dismiss
import com.ralveto.triplog.util.onClickAntiShake
import com.ralveto.triplog.util.show

/**
 * D is the item type. Rows are rendered through itemShowFun and compared through dataEqualsFun, so
 * D needs no particular toString or equals if both functions are replaced.
 */
open class NormalListDialog<D> constructor(@JvmField val context: Context) : AlertDialog(context) {

    companion object {
        /**
         * Builds a mode 0 dialog. Here selectedData and selectedDataList only mark rows as
         * checked. A row tap reports its index to listener and closes the dialog unless listener
         * returns false. Both lists are added into the dialog's own lists, so the caller's list
         * objects are not kept.
         */
        fun <D> createNormalItems(
            context: Context,
            titleStr: CharSequence? = null,
            bodyStr: CharSequence? = null,
            dataList: List<D>,
            selectedData: D? = null,
            selectedDataList: List<D>? = null,
            btnOkTxt: String? = null,
            btnContinueTxt: String? = null,
            btnCancelTxt: String? = NormalDialog.getTxtCancel(context),
            listener: ((NormalListDialog<D>, index: Int) -> Boolean)? = null
        ): NormalListDialog<D> {
            return NormalListDialog<D>(context).also { dialogUtils ->
                initBaseUi(
                    context,
                    dialogUtils,
                    titleStr,
                    bodyStr,
                    btnOkTxt,
                    btnContinueTxt,
                    btnCancelTxt,
                )
                dialogUtils.listener = listener
                //展示数据模式
                dialogUtils.clickMode = 0
                //设置普通模式下被选择元素
                dialogUtils.selectedData = selectedData
                //设置多选择模式时被选择的集合
                if (!selectedDataList.isNullOrEmpty()) {
                    dialogUtils.selectedDataList.addAll(selectedDataList)
                }
                if (dataList.isNotEmpty()) {
                    dialogUtils.dataList.addAll(dataList)
                }
            }
        }

        /**
         * Builds a mode 1 dialog where selectedData is the row checked at first. There is no
         * selectedDataList parameter because this mode reads only selectedData.
         */
        fun <D> createSingleChoiceItems(
            context: Context,
            titleStr: CharSequence? = null,
            bodyStr: CharSequence? = null,
            dataList: List<D>,
            selectedData: D? = null,
            btnOkTxt: String? = null,
            btnContinueTxt: String? = null,
            btnCancelTxt: String? = NormalDialog.getTxtCancel(context),
            listener: ((NormalListDialog<D>, index: Int) -> Boolean)? = null
        ): NormalListDialog<D> {
            return NormalListDialog<D>(context).also { dialogUtils ->
                initBaseUi(
                    context,
                    dialogUtils,
                    titleStr,
                    bodyStr,
                    btnOkTxt,
                    btnContinueTxt,
                    btnCancelTxt,
                )
                dialogUtils.listener = listener
                //单项选择模式
                dialogUtils.clickMode = 1
                //设置单选模式下被选择元素
                dialogUtils.selectedData = selectedData
                if (dataList.isNotEmpty()) {
                    dialogUtils.dataList.addAll(dataList)
                }
            }
        }

        /**
         * Builds a mode 2 dialog. The listener gets a third argument saying whether the tapped row
         * would become checked. It is stored in multipleChoiceListener, which mode 2 consults for
         * both row and button taps instead of listener.
         */
        fun <D> createMultipleChoiceItems(
            context: Context,
            titleStr: CharSequence? = null,
            bodyStr: CharSequence? = null,
            dataList: List<D>,
            selectedDataList: List<D>,
            btnOkTxt: String? = null,
            btnContinueTxt: String? = null,
            btnCancelTxt: String? = NormalDialog.getTxtCancel(context),
            listener: ((NormalListDialog<D>, index: Int, nextIsCheck: Boolean) -> Boolean)? = null
        ): NormalListDialog<D> {
            return NormalListDialog<D>(context).also { dialogUtils ->
                initBaseUi(
                    context,
                    dialogUtils,
                    titleStr,
                    bodyStr,
                    btnOkTxt,
                    btnContinueTxt,
                    btnCancelTxt,
                )
                dialogUtils.multipleChoiceListener = listener
                //多项选择模式
                dialogUtils.clickMode = 2
                //设置多选择模式时被选择的集合
                if (selectedDataList.isNotEmpty()) {
                    dialogUtils.selectedDataList.addAll(selectedDataList)
                }
                if (dataList.isNotEmpty()) {
                    dialogUtils.dataList.addAll(dataList)
                }
            }
        }

        /**
         * Copies the shared texts onto the dialog; a null or empty text later makes update hide
         * the matching view. Every factory passes btnCancelTxt explicitly, so the default here is
         * not used by them.
         */
        private fun <D> initBaseUi(
            context: Context,
            dialog: NormalListDialog<D>,
            titleStr: CharSequence? = null,
            bodyStr: CharSequence? = null,
            btnOkTxt: String? = null,
            btnContinueTxt: String? = null,
            btnCancelTxt: String? = NormalDialog.getTxtCancel(context),
        ) {
            dialog.titleStr = titleStr
            dialog.bodyStr = bodyStr
            dialog.btnOkTxt = btnOkTxt
            dialog.btnContinueTxt = btnContinueTxt
            dialog.btnCancelTxt = btnCancelTxt
        }
    }

    /**
     * Defaults to the shared cancel label, so the cancel button shows unless this is set to null
     * or empty before update.
     */
    var btnCancelTxt: CharSequence? = NormalDialog.getTxtCancel(context)

    /**
     * Read by update for setCanceledOnTouchOutside, and also by the click handler on binding.root,
     * which dismisses when a tap reaches the full-screen root view.
     */
    @JvmField
    var isCanceledOnTouchOutside: Boolean = true

    @JvmField
    var isCancelable: Boolean = true

    var titleStr: CharSequence? = null
    var bodyStr: CharSequence? = null
    var btnOkTxt: CharSequence? = null
    var btnContinueTxt: CharSequence? = null

    //是否根据默认的方法关闭弹出框
    var listener: ((NormalListDialog<D>, index: Int) -> Boolean)? = null
    /**
     * Used only in mode 2. For a row tap, a true result applies the toggle. For a button tap the
     * result is ignored and the dialog never dismisses itself.
     */
    var multipleChoiceListener: ((NormalListDialog<D>, index: Int, nextIsCheck: Boolean) -> Boolean)? =
        null

    //数据源
    val dataList: MutableList<D> = java.util.ArrayList()

    //点击模式
    var clickMode: Int = 1

    //单选被点接元素
    var selectedData: D? = null

    //多选被点接集合
    val selectedDataList: MutableList<D> = java.util.ArrayList()

    //空文本提示
    @JvmField
    var emptyStr: String? = "No Data"

    /**
     * 按点击模式创建的Adapter
     */
    val adapter by lazy { initAdapter() }

    /**
     * Decides which rows count as selected in every mode, and which entries are removed in mode 2.
     */
    private var dataEqualsFun: (D?, D?) -> Boolean = { a, b -> a == b }
    fun setDataEqualsFun(equalsFun: (D?, D?) -> Boolean) { dataEqualsFun = equalsFun }
    /**
     * Fills each row's label. It is applied to both tvItem and the select view, so the text is the
     * same whichever one is visible.
     */
    private var itemShowFun: (TextView, D) -> Unit = { t, data -> t.text = data.toString() }
    fun setItemShowFun(showFun: (TextView, D) -> Unit) { itemShowFun = showFun }

    /**
     * Replaces the selection first, then the data, then hands allList to adapter.setList so rows
     * are rebuilt against the new selection. Touching adapter here creates it if needed, so
     * clickMode must already be 2 for multiple-choice rows.
     */
    fun updateMultipleChoiceData(allList: List<D>, selectList: List<D>) {
        selectedDataList.clear()
        selectedDataList.addAll(selectList)
        dataList.clear()
        dataList.addAll(allList)
        adapter.setList(allList)
    }

    /**
     * Runs once, through the lazy adapter. For example, clickMode 0, or any value other than 1 and
     * 2, yields the plain adapter.
     */
    private fun initAdapter(): SimpleAdapter<RvItemNormalListDialogBinding, D> {
        return when (clickMode) {
            1 -> getSingleChoiceAdapter()//单选模式
            2 -> getMultipleChoiceAdapter()//多选模式
            //普通模式
            else -> getNormalAdapter()
        }
    }

    /**
     * Pushes the current fields into the views and can be called again after texts change. The
     * adapter is not rebuilt, so changing clickMode has no effect once the adapter exists.
     */
    fun update() {
        //设置对话框是否点击边缘侧被取消掉
        setCanceledOnTouchOutside(isCanceledOnTouchOutside)
        setCancelable(isCancelable)
        binding.tvTitle.visibility = if (titleStr.isNullOrEmpty()) {
            View.GONE
        } else View.VISIBLE
        binding.tvTitle.text = titleStr

        binding.tvBody.visibility = if (bodyStr.isNullOrEmpty()) {
            View.GONE
        } else View.VISIBLE
        binding.tvBody.text = bodyStr

        binding.rtvOk.visibility = if (btnOkTxt.isNullOrEmpty()) {
            View.GONE
        } else View.VISIBLE
        binding.rtvContinue.visibility = if (btnContinueTxt.isNullOrEmpty()) {
            View.GONE
        } else View.VISIBLE

        binding.rtvCancel.visibility = if (btnCancelTxt.isNullOrEmpty()) {
            View.GONE
        } else View.VISIBLE
        //完成点击动作
        if (binding.rtvOk.visibility == View.VISIBLE) {
            binding.rtvOk.apply {
                text = btnOkTxt
            }.onClickAntiShake { checkBtnClick(DialogInterface.BUTTON_POSITIVE) }
        }
        //完成点击动作
        if (binding.rtvContinue.visibility == View.VISIBLE) {
            binding.rtvContinue.apply {
                text = btnContinueTxt
            }.onClickAntiShake { checkBtnClick(DialogInterface.BUTTON_NEGATIVE) }
        }

        //取消点击动作
        if (binding.rtvCancel.visibility == View.VISIBLE) {
            // Cancel reports -3, the value of DialogInterface.BUTTON_NEUTRAL.
            binding.rtvCancel.apply {
                text = btnCancelTxt
            }.onClickAntiShake { checkBtnClick(-3) }
        }

        //点击边缘取消
        binding.root.onClickAntiShake {
            if (this.isCanceledOnTouchOutside) {
                dismiss(binding.root.context)
            }
        }
        binding.rvList.layoutManager = LinearLayoutManager(this.context)
        binding.rvList.adapter = adapter
        // The list is hidden only when there is no data and no empty text. For example, empty data
        // with emptyStr "No Data" keeps the list visible so the adapter can show that text.
        if (dataList.isEmpty() && emptyStr.isNullOrEmpty()) {
            binding.rvList.visibility = View.GONE
        } else {
            binding.rvList.visibility = View.VISIBLE
            emptyStr?.let { adapter.setSimpleEmptyStr(this.context, it) }
        }
    }

    /**
     * 显示弹出框
     */
    fun showDialog(): NormalListDialog<D> {
        // update runs before show, so texts, cancel flags and the adapter are in place when the
        // window appears.
        update()
        try {
            //展开对话框
            show(context)
            // Window setup happens after show. The content is then set to binding.root, with a
            // transparent background and full-screen size, so the layout itself draws the dialog
            // box and the 0.6 dim covers the rest. If there is no window, the method returns
            // without adding the audit entry.
            window?.also { window ->
                window.setDimAmount(0.6f)
                window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                val attributes: WindowManager.LayoutParams = window.attributes
                attributes.width = WindowManager.LayoutParams.MATCH_PARENT
                attributes.height = WindowManager.LayoutParams.MATCH_PARENT
                window.attributes = attributes
                //设置动画
                window.setWindowAnimations(R.style.dialog_enter_exit)
                window.setContentView(binding.root)
            } ?: return this@NormalListDialog

        } catch (e: Exception) {
            //弹出输出报错信息
            (bodyStr?.toString() ?: titleStr?.toString())?.let { msg ->
                ViewUtils.toastOnMainThread(context, msg, 1)
            }

        }
        // Reached after a successful show and also after a caught exception, in which case the
        // body text, or else the title, was toasted. The entry joins title and body with a dash;
        // for example, title "Pick" and a null body give "Pick-null".
        AuditTrail.addAuditTrail(
            context,
            AuditTrail.AuditTrailType.PopupMessage,
            "$titleStr-$bodyStr"
        )
        return this@NormalListDialog
    }

    /**
     * 关闭窗口前的检查
     */
    private fun checkBtnClick(which: Int) {
        // In mode 2 the listener receives false as nextIsCheck, and the dialog stays open whatever
        // it returns, so the caller must dismiss it. In other modes a false result keeps the
        // dialog open, while true or no listener closes it.
        when (clickMode) {
            2 -> {
                multipleChoiceListener?.also {
                    //不根据默认动作隐藏，外层自己处理
                    it.invoke(this@NormalListDialog, which, false)
                }

            }
            else -> {
                listener?.also {
                    if (it.invoke(this@NormalListDialog, which).not()) {
                        return
                    }
                }
                dismiss(binding.root.context)
            }
        }
    }

    /**
     * Inflated on first use with the dialog's context. Both update and showDialog touch it, and it
     * becomes the window content.
     */
    val binding by lazy { DialogNormalListBinding.inflate(LayoutInflater.from(context)) }

    /**
     * 普通模式
     */
    private fun getNormalAdapter(): SimpleAdapter<RvItemNormalListDialogBinding, D> {
        return SimpleAdapter(
            { layoutInflater, viewGroup, b ->
                RvItemNormalListDialogBinding.inflate(
                    layoutInflater, viewGroup, b
                )
            },
            dataList,
            object : SimpleAdapter.OnSimpleAdapterListener<RvItemNormalListDialogBinding, D> {
                override fun onSetItem(
                    binding: RvItemNormalListDialogBinding, item: D
                ) {
                    // The select view replaces the plain label only when some selection was given.
                    // For example, with selectedData null and an empty selectedDataList, every row
                    // shows tvItem and nothing looks checked.
                    binding.imgSelect.visibility =
                        if (this@NormalListDialog.selectedData != null || selectedDataList.isNotEmpty()) {
                            View.VISIBLE
                        } else View.GONE
                    binding.tvItem.visibility = if (binding.imgSelect.visibility == View.VISIBLE) {
                        View.GONE
                    } else View.VISIBLE
                    itemShowFun(binding.tvItem, item)
                    itemShowFun(binding.imgSelect, item)
                    // A row is checked if it matches selectedData or any entry of selectedDataList
                    // under dataEqualsFun.
                    binding.imgSelect.isChecked =
                        dataEqualsFun(
                            this@NormalListDialog.selectedData,
                            item
                        ) || selectedDataList.find {
                            dataEqualsFun(
                                it,
                                item
                            )
                        } != null
                }

                // super runs first, then listener gets the row's position in dataList. A false
                // result keeps the dialog open; otherwise it closes.
                override fun onClickItem(item: D) {
                    super.onClickItem(item)
                    listener?.also {
                        //阻断继续监听
                        if (it.invoke(
                                this@NormalListDialog,
                                dataList.indexOf(item)
                            ).not()
                        ) {
                            return
                        }
                    }
                    dismiss(this@NormalListDialog.context)
                }
            }

        )
    }

    /**
     * 单选Adapter
     */
    private fun getSingleChoiceAdapter(): SimpleAdapter<RvItemNormalListDialogBinding, D> {
        // Held in a var so the click handler inside the adapter's own listener can refresh it. It
        // is assigned before any click can happen.
        var singleAdapter: SimpleAdapter<RvItemNormalListDialogBinding, D>? = null
        singleAdapter = SimpleAdapter(
            { layoutInflater, viewGroup, b ->
                RvItemNormalListDialogBinding.inflate(
                    layoutInflater, viewGroup, b
                )
            },
            dataList,
            object : SimpleAdapter.OnSimpleAdapterListener<RvItemNormalListDialogBinding, D> {
                override fun onSetItem(
                    binding: RvItemNormalListDialogBinding, item: D
                ) {
                    binding.apply {
                        checkboxSelect.visibility = View.GONE
                        imgSelect.visibility = View.VISIBLE
                        tvItem.visibility = View.GONE
                        itemShowFun(binding.tvItem, item)
                        itemShowFun(binding.imgSelect, item)
                        binding.imgSelect.isChecked =
                            dataEqualsFun(
                                this@NormalListDialog.selectedData,
                                item
                            )
                        // Row taps are routed through imgSelect's click, so both the row and the
                        // select view reach onClickItem with the same anti-shake handling.
                        binding.imgSelect.onClickAntiShake { onClickItem(item) }
                        root.onClickAntiShake { binding.imgSelect.performClick() }
                    }
                }

                // The selection is stored before the listener runs, so the listener can read
                // selectedData. If it returns false, the dialog stays open and refresh redraws the
                // checks to show the new choice; otherwise the dialog closes.
                override fun onClickItem(item: D) {
                    //设置被选元素
                    this@NormalListDialog.selectedData = item
                    listener?.also {
                        //阻断继续监听
                        if (it.invoke(
                                this@NormalListDialog,
                                dataList.indexOf(item)
                            ).not()
                        ) {
                            singleAdapter?.refresh()
                            return
                        }
                    }
                    dismiss(this@NormalListDialog.context)
                }
            }
        )
        return singleAdapter
    }


    /**
     * 多选Adapter
     */
    private fun getMultipleChoiceAdapter(): SimpleAdapter<RvItemNormalListDialogBinding, D> {
        // Held in a var so the toggle in onClickItem can refresh this same adapter once it has
        // been assigned.
        var multipleAdapter: SimpleAdapter<RvItemNormalListDialogBinding, D>? = null
        multipleAdapter = SimpleAdapter(
            { layoutInflater, viewGroup, b ->
                RvItemNormalListDialogBinding.inflate(
                    layoutInflater, viewGroup, b
                )
            },
            dataList,
            object : SimpleAdapter.OnSimpleAdapterListener<RvItemNormalListDialogBinding, D> {
                override fun onSetItem(
                    binding: RvItemNormalListDialogBinding, item: D
                ) {
                    binding.apply {
                        imgSelect.visibility = View.GONE
                        checkboxSelect.visibility = View.VISIBLE
                        tvItem.visibility = View.GONE
                        itemShowFun(binding.checkboxSelect, item)
                        // Checked state comes only from selectedDataList; this mode ignores
                        // selectedData.
                        binding.checkboxSelect.isChecked =
                            selectedDataList.find { dataEqualsFun(it, item) } != null
                        binding.checkboxSelect.onClickAntiShake { onClickItem(item) }
                        root.onClickAntiShake { binding.checkboxSelect.performClick() }
                    }
                }

                // isCheck is the current state, and the listener gets its opposite as nextIsCheck.
                // For example, tapping an unchecked row passes true, and the row is added only if
                // the listener returns true. With no multipleChoiceListener, taps change nothing.
                override fun onClickItem(item: D) {
                    //是够已经存在
                    val isCheck = selectedDataList.find { dataEqualsFun(it, item) } != null
                    multipleChoiceListener?.also {
                        //是否拦截
                        if (it.invoke(
                                this@NormalListDialog,
                                dataList.indexOf(item),
                                isCheck.not()
                            )
                        ) {
                            if (isCheck) {
                                // removeAll drops every matching entry, so duplicates added
                                // through a factory or updateMultipleChoiceData all clear in one
                                // tap.
                                selectedDataList.removeAll { dataEqualsFun(it, item) }
                            } else {
                                selectedDataList.add(item)
                            }
                            multipleAdapter?.refresh()
                        }
                    }
                }
            }
        )
        return multipleAdapter
    }

}
