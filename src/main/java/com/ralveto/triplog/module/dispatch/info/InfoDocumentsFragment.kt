/*
 * Lists a load's documents and lets the user add new ones. A debounced add button opens a two-step
 * dialog, and the choice becomes a numeric code passed to the parent dispatchInfoFragment's
 * selectAttFile, with this fragment as the callback. The picked Uri comes back to
 * onSelectFileResult, goes through DispatchInfoFragment.saveAndUploadDocument, and the list
 * refreshes once the local save reports done. The load is read from the fragment arguments and
 * shared by the adapter and the upload.
 */
package com.ralveto.triplog.module.dispatch.info

import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.FragmentInfoDocumentsBinding
import com.ralveto.appshared.util.ViewUtils
import com.ralveto.triplog.domain.Load
import com.ralveto.triplog.domain.LoadDocument
import com.ralveto.triplog.module.base.BasePageOption
import com.ralveto.triplog.util.S3FileUpAndDownUtil
import dev.androidbroadcast.vbpd.viewBinding
import java.io.File

class InfoDocumentsFragment: DispatchInfoBaseFragment(R.layout.fragment_info_documents), OnSelectAttFileCallback {
    val binding by viewBinding(FragmentInfoDocumentsBinding::bind)

    companion object {
        // The load must be stored under "Load", because the lazy load property casts that argument
        // to a non-null Load and throws if it is missing.
        fun newInstance(load: Load) = InfoDocumentsFragment().apply {
            arguments = Bundle().apply { putSerializable("Load", load) }
        }
    }

    val load by lazy { arguments?.getSerializable("Load") as Load }

    val adapter by lazy { InfoDocumentsAdapter(load) }

    override fun getPageOption(): BasePageOption = BasePageOption.NUllPageOption

    override fun init(view: View, savedInstanceState: Bundle?) {
        binding.rvDocuments.layoutManager = LinearLayoutManager(activity)
        binding.rvDocuments.adapter = adapter
        // Ignore repeated taps within 500 ms
        var lastTime = 0L
        // Example: taps at 1000 ms and 1300 ms run showAddAtt only once, since 300 is not greater
        // than 500.
        binding.imgAddDocuments.setOnClickListener {
            val now = System.currentTimeMillis()
            if (now - lastTime > 500L) {
                lastTime = now
                showAddAtt()
            }
        }
    }

    override fun onRefreshLoadList(): Boolean {
        adapter.refresh()
        return true
    }

    private fun showAddAtt() {
        // Picking Camera sends code 0. Picking Library opens a second dialog, where File sends
        // code 2 and Image sends code 1.
        ViewUtils.twoButtonDialog(activity,
            "Add documents", "Select documents from:", "Library",
            "Camera",
            { dialog, _ ->
                dialog.dismiss()
                ViewUtils.twoButtonDialog(activity,
                    "Document type",
                    "What type of the document do you want to upload?",
                    "File",
                    "Image",
                    { subDialog, _ ->
                        subDialog.dismiss()
                        dispatchInfoFragment.selectAttFile(2, this)
                    },
                    { subDialog, _ ->
                        subDialog.dismiss()
                        dispatchInfoFragment.selectAttFile(1, this)
                    }
                )
            },
            { dialog, _ ->
                dialog.dismiss()
                dispatchInfoFragment.selectAttFile(0, this)
            }
        )
    }

    override fun onSelectFileResult(uri: Uri?) {
        // A null result ends here without saving or uploading anything.
        uri ?: return
        DispatchInfoFragment.saveAndUploadDocument(activity, load, LoadDocument(activity), "Document",
            uri, null, object : S3FileUpAndDownUtil.OnSaveAndUploadCallback {

                override fun onSendFinish(s3Url: String) {

                }

                override fun onSaveFinish(file: File) {
                    // Only the save callback refreshes the list.
                    onRefreshLoadList()
                }
            })
    }

}
