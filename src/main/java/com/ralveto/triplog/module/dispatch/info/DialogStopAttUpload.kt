/*
 * Wraps an AlertDialog that lists a stop's attachment documents. The binding, the dialog and the
 * adapter are all created lazily, and first touching dialog builds it from the binding and
 * attaches the adapter. Delete and rename taps from rows come back through this class, as do the
 * complete, library and camera buttons, and all of them go to OnStopAttUploadListener. Before
 * showing, show can refresh the list, which also updates the count label and the complete button
 * colour.
 */
package com.ralveto.triplog.module.dispatch.info

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import androidx.recyclerview.widget.LinearLayoutManager
import com.brinedex.triplog.databinding.DialogDispatchDocumentBinding
import com.ralveto.triplog.domain.LoadDocument
import com.ralveto.triplog.util.dismiss

class DialogStopAttUpload(
        val context: Context, val listener: OnStopAttUploadListener
) : InfoStopAttAdapter.OnClickDocumentListListener {

    val documentBinding: DialogDispatchDocumentBinding by lazy {
        DialogDispatchDocumentBinding.inflate(LayoutInflater.from(context))
    }

    /**
     * First access runs initDocumentDialog, which in turn forces documentBinding and adapter.
     */
    val dialog: Dialog by lazy {
        initDocumentDialog(documentBinding)
    }

    val adapter by lazy {
        InfoStopAttAdapter(this)
    }

    interface OnStopAttUploadListener {
        fun onClickComplete()
        fun onClickLibrarySelect()
        fun onClickCameraSelect()
        fun onClickDeleteDocument(loadDocument: LoadDocument)
        fun onClickRenameDocument(loadDocument: LoadDocument)
    }

    private fun initDocumentDialog(documentView: DialogDispatchDocumentBinding): Dialog {
        documentView.rvAttachmentsList.layoutManager = LinearLayoutManager(documentView.rvAttachmentsList.context)
        documentView.rvAttachmentsList.adapter = adapter
        //设置事件
        documentView.tvClose.setOnClickListener {
            // The lambda reads dialog only when clicked, by which time the lazy value has finished
            // building.
            if (dialog.isShowing) {
                dialog.dismiss()
            }
        }
        documentView.tvAttComplete.setOnClickListener {
            listener.onClickComplete()
        }
        documentView.tvSelectAttLibrary.setOnClickListener {
            listener.onClickLibrarySelect()
        }
        documentView.tvSelectAttCamera.setOnClickListener {
            listener.onClickCameraSelect()
        }
        return AlertDialog.Builder(context).setView(documentView.root).create()
    }

    fun refreshData(attData: List<LoadDocument>) {
        adapter.setList(attData)
        // With three documents, for example, the label reads "DOCUMENTS: 3".
        documentBinding.tvAttachmentsNum.text = "DOCUMENTS: ${attData.size}"
        // The complete button's colour depends only on whether the list is empty.
        documentBinding.tvAttComplete.helper.setBackgroundColorNormal(Color.parseColor(if (attData.size > 0) "#3d4f66" else "#666666"))
    }

    /**
     * Passing null keeps the current list. Checking isShowing avoids calling show on a dialog that
     * is already visible.
     */
    fun show(attData: List<LoadDocument>? = null) {
        if (attData != null) {
            refreshData(attData)
        }
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    fun dismiss() {
        dialog.dismiss(context)
        // Dismisses directly as well if the dialog is still showing after the helper call.
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }

    override fun onClickDelDocument(loadDocument: LoadDocument) {
        listener.onClickDeleteDocument(loadDocument = loadDocument)
    }

    override fun onClickRenameDocument(loadDocument: LoadDocument) {
        listener.onClickRenameDocument(loadDocument)
    }
}
