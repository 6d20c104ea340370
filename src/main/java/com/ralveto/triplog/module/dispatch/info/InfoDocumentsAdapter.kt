/*
 * Lists a load's documents and gives each row a popup menu to view, rename, share or delete that
 * document. In convert, a row tap opens the document's attachment. A tap on the row's menu icon
 * stores that row's document in currentDocument and then shows one shared popup, whose item
 * listener reads that field to find its target. The popup, its list adapter and its binding are
 * created lazily on first use and reused for every row. Renaming and deleting both finish by
 * calling refresh, which reloads the whole list from the load.
 */
package com.ralveto.triplog.module.dispatch.info

import android.content.DialogInterface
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
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.domain.Load
import com.ralveto.triplog.domain.LoadDocument
import com.ralveto.triplog.module.base.BaseAdapter
import com.ralveto.triplog.module.base.VBViewHolder
import com.ralveto.triplog.util.DateUtils
import com.ralveto.triplog.util.MyUtils
import com.ralveto.triplog.util.ShareUtils
import com.ralveto.triplog.util.TripLogViewUtils
import java.io.File

class InfoDocumentsAdapter(val load: Load) :
    BaseAdapter<ItemRvInfoDocumentBinding, LoadDocument>() {
    override val inflater: (LayoutInflater, ViewGroup, Boolean) -> ItemRvInfoDocumentBinding
        get() = ItemRvInfoDocumentBinding::inflate
    /**
     * Created once, and its root becomes the content view of the single shared popup.
     */
    val popupBinding by lazy {
        DocumentMenuPopupWindowBinding.inflate(LayoutInflater.from(context))
    }
    val funMenuPopup by lazy {
        initPopupWindow()
    }
    /**
     * The order of these titles must match positions 0 to 3 in the popup's when block, so
     * reordering them changes what each entry does.
     */
    val menuTitleData by lazy {
        mutableListOf(
            "View Document",
            "Rename",
            "Share",
            "Delete"
        )
    }
    val menuTitleAdapter by lazy {
        ArrayAdapter(
            context,
            R.layout.dispatch_menu_item_popup_window,
            R.id.tv_1,
            menuTitleData
        )
    }
    /**
     * Set just before the popup is shown, so it always names the row whose menu icon was tapped
     * last. It stays null until a menu icon has been tapped.
     */
    var currentDocument: LoadDocument? = null

    fun refresh() {
        // Replaces the entire list with a fresh copy of the load's documents rather than updating
        // single rows.
        setList(load.getDocumentAll(context).toMutableList())
    }

    override fun convert(holder: VBViewHolder<ItemRvInfoDocumentBinding>, item: LoadDocument) {
        val binding = holder.binding
        binding.root.setOnClickListener(object : View.OnClickListener {
            // Each row listener keeps its own lastTime, so taps within 500 ms of the last accepted
            // tap are ignored. For example, taps at 1000 and 1300 ms open the attachment once, and
            // a tap at 1600 ms opens it again because 1600 - 1000 = 600 > 500.
            private var lastTime: Long = 0
            override fun onClick(v: View?) {
                val curTime = System.currentTimeMillis()
                if (curTime - lastTime > 500) {
                    lastTime = curTime
                    item.showAtt(item.context)
                }
            }
        })
        binding.tvDocumentName.text = item.name
        binding.tvDocumentDate.text = DateUtils.getMonthDayHourMinuteStr(item.dateCreated, " - ")
        binding.tvDocumentAmount.visibility =
            if (item.amount == null) View.GONE else View.VISIBLE
        // When amount is null the view is hidden, but its text is still set using 0f.
        binding.tvDocumentAmount.text = Preferences.currencyString(item.amount ?: 0f)
        binding.imgDocument.visibility =
            if (!item.isHaveAtt()) View.GONE else View.VISIBLE
        binding.imgDocumentMenu.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val curTime = System.currentTimeMillis()
                if (curTime - lastTime > 500) {
                    lastTime = curTime
                    currentDocument = item
                    // The negative y offset moves the popup up by 20 dp so it overlaps the icon
                    // instead of sitting below it.
                    funMenuPopup.showAsDropDown(
                        binding.imgDocumentMenu,
                        0,
                        -MyUtils.dip2px(item.context, 20f)
                    )
                }
            }

            private var lastTime: Long = 0
        })
    }

    private fun initPopupWindow(): PopupWindow {
        val funMenuPopup = PopupWindow(context)
        funMenuPopup.isOutsideTouchable = true
        funMenuPopup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        funMenuPopup.contentView = popupBinding.root
        popupBinding.mlvDispatchMenuPopup.adapter = menuTitleAdapter
        // The popup is dismissed before the null check, so it closes even when no document is
        // selected.
        popupBinding.mlvDispatchMenuPopup.setOnItemClickListener { parent, view, position, id ->
            funMenuPopup.dismiss()
            val cd = currentDocument
            if (cd == null) {
                return@setOnItemClickListener
            }
            when (position) {
                0 -> {
                    //查看
                    cd.showAtt(context)
                }

                1 -> {
                    //重命名
                    renameDocument(cd)
                }

                2 -> {
                    //分享
                    shareDocument(cd)
                }

                3 -> {
                    //删除
                    delDocument(cd)
                }
            }
        }
        MyUtils.setListViewBasedOnChildren(popupBinding.mlvDispatchMenuPopup)
        return funMenuPopup
    }

    private fun shareDocument(document: LoadDocument) {
        // The callback receives null when the file cannot be obtained, and that case leads to the
        // retry dialog.
        document.getOrDownAttFile(context,
            object : LoadDocument.OnGetOrDownAttFileCallback {
                override fun onGetFile(file: File?) {
                    if (file == null) {
                        //失败弹窗
                        TripLogViewUtils.twoButtonDialog(context,
                            "Error",
                            "Image acquisition failed, do you want to try again?",
                            "Try again",
                            "Cancel",
                            { dialogInterface, _ ->
                                dialogInterface.dismiss()
                                // Each retry runs the whole get-or-download step again, and the
                                // user can retry as many times as they like.
                                shareDocument(document)
                            },
                            { dialogInterface, _ ->
                                dialogInterface.dismiss()
                            })
                    } else {
                        //分享文件
                        ShareUtils.shareFile(
                            context, file,
                            "Load #${document.load?.loadNumber ?: ""}",
                            document.name
                        )
                    }
                }
            })
    }

    private fun delDocument(loadDocument: LoadDocument) {
        TripLogViewUtils.twoButtonDialog(
            context, "Delete",
            "Are you sure to delete this document?",
            "Delete", "Cancel",
            { dialogInterface, _ ->
                dialogInterface.dismiss()
                loadDocument.delete(context)
                // Reloads the list after deleting so the removed row disappears.
                refresh()
            },
            { dialogInterface, _ ->
                dialogInterface.dismiss()
            })
    }

    private fun renameDocument(loadDocument: LoadDocument) {
        TripLogViewUtils.showInputDialog(
            context,
            "Rename document",
            null,
            loadDocument.name, "Rename", "Cancel"
        ) { dialogInterface, which, text ->
            dialogInterface?.dismiss()
            // Only the positive button acts. Null or blank text shows an error and leaves the name
            // unchanged, and the input dialog is not shown again.
            if (which == DialogInterface.BUTTON_POSITIVE) {
                if (text.isNullOrBlank()) {
                    TripLogViewUtils.alert(context, "Error", "File name cannot be empty", null)
                } else {
                    loadDocument.name = text
                    // The new name is saved before the list reloads, so the reloaded list shows
                    // the new name.
                    loadDocument.save()
                    refresh()
                }
            }
        }
    }
}
