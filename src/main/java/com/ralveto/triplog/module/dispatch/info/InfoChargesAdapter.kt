/*
 * Shows the charges of one load as list rows and runs the actions for each charge. The rows are
 * filled from load.getChargesAll when the adapter is built, and again by refresh, which also runs
 * after a delete. Tapping a row shows the receipt when a local copy exists and otherwise opens the
 * charge editor. Tapping a row's menu icon stores that row in currentDocument and shows one shared
 * popup whose entries edit, share or delete it. The popup, its binding and its menu adapter are
 * created lazily on first use and then reused for every row.
 */
package com.ralveto.triplog.module.dispatch.info

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.PopupWindow
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.DocumentMenuPopupWindowBinding
import com.brinedex.triplog.databinding.ItemRvInfoDocumentBinding
import com.ralveto.appshared.CommonPreferences
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.domain.Load
import com.ralveto.triplog.domain.LoadDocument
import com.ralveto.triplog.module.base.BaseAdapter
import com.ralveto.triplog.module.base.VBViewHolder
import com.ralveto.triplog.module.main.MainActivity
import com.ralveto.triplog.util.DateUtils
import com.ralveto.triplog.util.MyUtils
import com.ralveto.triplog.util.ShareUtils
import com.ralveto.triplog.util.TripLogViewUtils
import com.ralveto.triplog.util.alert
import java.io.File

class InfoChargesAdapter(
    val activity: MainActivity, val load: Load,
) : BaseAdapter<ItemRvInfoDocumentBinding, LoadDocument>() {

    /**
     * Set by the menu icon tap just before the popup shows, and read by the popup's click handler,
     * so it always names the row that opened the menu last.
     */
    var currentDocument: LoadDocument? = null

    val popupBinding by lazy {
        DocumentMenuPopupWindowBinding.inflate(
            LayoutInflater.from(activity)
        )
    }

    val funMenuPopup: PopupWindow by lazy { initPopupWindow() }
    /**
     * The order of these entries must match the positions 0, 1 and 2 handled in initPopupWindow.
     */
    val menuTitleData: List<String> by lazy { mutableListOf("Edit Charge", "Share Receipt", "Delete") }
    val menuTitleAdapter: ArrayAdapter<String> by lazy {
        ArrayAdapter(activity, R.layout.dispatch_menu_item_popup_window, R.id.tv_1, menuTitleData)
    }

    init {
        setList(load.getChargesAll(activity))
    }


    override val inflater: (LayoutInflater, ViewGroup?, Boolean) -> ItemRvInfoDocumentBinding
        get() = ItemRvInfoDocumentBinding::inflate


    override fun convert(holder: VBViewHolder<ItemRvInfoDocumentBinding>, item: LoadDocument) {
        val binding = holder.binding

        // ignore repeated taps within 500 ms
        var lastClickTime = 0L
        // lastClickTime is captured by this listener only, so the debounce applies per bound row
        // and starts again from 0 each time the row is rebound.
        binding.root.setOnClickListener {
            val currentTime = System.currentTimeMillis()
            if (currentTime - lastClickTime > 500L) {
                lastClickTime = currentTime
                // The local attachment check answers through a callback; a non-null path shows the
                // receipt.
                item.getAttPatchLocal(item.context) { patchLocal ->
                    if (patchLocal != null) {
                        item.showAtt(item.context)
                    } else {
                        // 点击这条费用后开始编辑
                        editCharges(item)
                    }
                }
            }
        }


        binding.tvDocumentName.text = item.name

        binding.tvDocumentDate.text = DateUtils.getMonthDayHourMinuteStr(item.dateCreated, " - ")

        binding.tvDocumentAmount.visibility = if (item.amount != null) View.VISIBLE else View.GONE
        // The text is still set when amount is null, using 0.
        binding.tvDocumentAmount.text = Preferences.currencyString(item.amount ?: 0f)

        binding.imgDocument.visibility = if (item.isHaveAtt()) View.VISIBLE else View.GONE

        binding.imgDocumentMenu.setOnClickListener {
            currentDocument = item
            // The negative y offset lifts the popup 20 dp above the icon's lower edge, converted
            // to pixels.
            funMenuPopup.showAsDropDown(
                binding.imgDocumentMenu, 0, -MyUtils.dip2px(item.context, 20f)
            )
        }
    }

    fun refresh() {
        setList(load.getChargesAll(activity))
    }

    private fun initPopupWindow(): PopupWindow {

        val popupWindow = PopupWindow(activity).apply {
            isOutsideTouchable = true
            // A background drawable together with isOutsideTouchable lets a touch outside the
            // window dismiss it.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            contentView = popupBinding.root
        }

        popupBinding.mlvDispatchMenuPopup.let {

            it.adapter = menuTitleAdapter
            // The window closes before the action runs; if currentDocument has not been set yet,
            // no action runs.
            it.setOnItemClickListener { parent, view, position, id ->
                popupWindow.dismiss()
                currentDocument?.let { document ->
                    when (position) {
                        0 -> editCharges(document)
                        1 -> shareCharges(document)
                        2 -> delCharges(document)
                    }
                }
            }

            MyUtils.setListViewBasedOnChildren(it)
        }

        return popupWindow
    }

    private fun shareCharges(document: LoadDocument) {
        // A charge without an attachment stops here with an alert, so no download is attempted.
        if (!document.isHaveAtt()) {
            activity.alert("Failed to share", "This charge does not have a receipt.")
            return
        }

        document.getOrDownAttFile(activity, object : LoadDocument.OnGetOrDownAttFileCallback {
            override fun onGetFile(file: File?) {
                // A null file means the receipt could not be obtained. "Try again" calls
                // shareCharges again for the same document, repeating the whole check and download
                // each time, with no retry limit.
                if (file == null) {

                    TripLogViewUtils.twoButtonDialog(activity, "Error",
                         "Failed to download receipt, do you want to try again?",
                        "Try again", "Cancel", { dialog, _ ->
                            dialog.dismiss()

                            shareCharges(document)
                        }, { dialog, _ -> dialog.dismiss() })
                    return
                }


                // The subject carries the load number, or is left blank there when the document
                // has no load; the body is the charge name followed by its amount, using 0 when
                // amount is null.
                ShareUtils.shareFile(activity, file,
                    "Load #${document.load?.loadNumber ?: ""} charge",
                    "${document.name} ${CommonPreferences.currencyString(document.amount ?: 0f)}"
                )
            }
        })
    }

    private fun delCharges(loadDocument: LoadDocument) {
        TripLogViewUtils.twoButtonDialog(
            activity, "Delete",
            "Are you sure to delete this document?",
            "Delete", "Cancel",
            { dialog, _ ->
                dialog.dismiss()
                loadDocument.delete(activity)
                // Reloads the whole list from the load once the delete call returns.
                refresh()
            },
            { dialog, _ -> dialog.dismiss() }
        )
    }

    /**
     * Both the row tap and the menu's first entry come here, so they open the same
     * LoadChargesAddFragment for the chosen charge through the activity.
     */
    fun editCharges(loadDocument: LoadDocument) {

        activity.changeFragment(

            LoadChargesAddFragment.newInstance(loadDocument)
        )
    }

}
