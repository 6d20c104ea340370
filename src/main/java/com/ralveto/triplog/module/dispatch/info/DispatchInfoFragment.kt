/*
 * Shows one load as a tabbed pager of five child pages and handles attachment picking for those
 * pages. The load and start page come from the arguments. The pages and adapter are built lazily,
 * and init connects the tabs to the pager before fetching the chat list. Each chat fetch result
 * updates the unread badge and refreshes every page that is still added. Attachment selection
 * stores a callback and opens one of three pickers, and every picker result, or a cancel, ends at
 * selectFileResult.
 */
package com.ralveto.triplog.module.dispatch.info

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.viewpager2.widget.ViewPager2
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.FragmentDispatchInfoBinding
import com.ralveto.triplog.domain.DispatchChat
import com.ralveto.triplog.domain.Load
import com.ralveto.triplog.domain.LoadDocument
import com.ralveto.triplog.module.base.BasePageOption
import com.ralveto.triplog.module.dispatch.DispatchListBaseFragment
import com.ralveto.triplog.module.pdf.TakePhotoToPDFActivity
import com.ralveto.triplog.util.LaunchUtils
import com.ralveto.triplog.util.PictureSelectorCallback
import com.ralveto.triplog.util.PictureSelectorUtils
import com.ralveto.triplog.util.S3FileUpAndDownUtil
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import dev.androidbroadcast.vbpd.viewBinding
import java.io.File
import java.util.Date
import java.util.UUID

open class DispatchInfoFragment : DispatchListBaseFragment(R.layout.fragment_dispatch_info), PictureSelectorCallback {
    val binding by viewBinding(FragmentDispatchInfoBinding::bind)
    /**
     * Both are read from the arguments that newInstance writes, so a fragment that the system
     * creates again keeps them.
     */
    val load: Load by lazy { arguments?.getSerializable("Load") as Load }
    private val defPage: Int by lazy { arguments?.getInt("defPage") ?: 0 }

    companion object {
        /**
         * defPage is a pager index into fragmentList, and its default of 0 opens the first page.
         */
        fun newInstance(load: Load, defPage: Int = 0): DispatchInfoFragment =
            DispatchInfoFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("Load", load)
                    putInt("defPage", defPage)
                }
            }

        const val LOAD_ID = "LOAD_ID"
        /**
         * The record is saved before any upload, so it exists even when uri is null. In that case
         * the method returns after the first save and callback is never called. The random uuid
         * created on each call ties the record to the stored file.
         */
        fun saveAndUploadDocument(
            context: Context,
            load: Load?,
            loadDocument: LoadDocument,
            name: String,
            uri: Uri?,
            amount: Float?,
            callback: S3FileUpAndDownUtil.OnSaveAndUploadCallback?
        ) {
            loadDocument.dateCreated = Date()
            loadDocument.load = load
            loadDocument.amount = amount
            loadDocument.name = name
            loadDocument.setContext(context)
            loadDocument.save()
            uri ?: return
            val uuid = UUID.randomUUID().toString()
            S3FileUpAndDownUtil().saveAndUpload(context, uuid, uri,
                object : S3FileUpAndDownUtil.OnSaveAndUploadCallback {
                    override fun onSaveFinish(file: File) {
                        // dateCreated is set again here, so it reflects when the local copy was
                        // written.
                        loadDocument.dateCreated = Date()
                        loadDocument.uuid = uuid
                        loadDocument.filePath = file.absolutePath
                        loadDocument.save()
                        callback?.onSaveFinish(file)
                    }

                    override fun onSendFinish(s3Url: String) {
                        loadDocument.setContext(context)
                        // An empty url leaves url and dateUploaded unset, but the empty string is
                        // still passed to callback.
                        if (s3Url.isNotEmpty()) {
                            loadDocument.url = s3Url
                            loadDocument.dateUploaded = Date()
                            loadDocument.save()
                        }
                        callback?.onSendFinish(s3Url)
                    }
                })
        }
    }

    /**
     * The list order is the tab order. onPageSelected indexes into it by position, and
     * currentFragmentIndex is compared with DispatchInfoVPAdapter.chatPageNum, so that constant
     * must keep matching the comments page if the order changes.
     */
    val fragmentList by lazy {
        mutableListOf<DispatchInfoBaseFragment>(
            InfoStopFragment.newInstance(load),
            InfoDetailsFragment.newInstance(load),
            InfoDocumentsFragment.newInstance(load),
            InfoChargesFragment.newInstance(load),
            InfoCommentsFragment.newInstance(load),
        )
    }

    val vpAdapter: DispatchInfoVPAdapter by lazy {
        DispatchInfoVPAdapter(fragmentList, this, activity)
    }

    val chatList = mutableListOf<DispatchChat>()

    /**
     * Stays -1 until onPageSelected first runs. While it differs from chatPageNum, each chat fetch
     * updates the badge count.
     */
    var currentFragmentIndex = -1

    /**
     * Only starts a fetch without a dialog and returns false at once; pages refresh later in the
     * fetch callback.
     */
    override fun onRefreshLoadList(): Boolean {
        getDispatchChatList(false)
        return false
    }

    override fun getPageOption(): BasePageOption = BasePageOption.NUllPageOption

    fun getDispatchChatList(isShowDialog: Boolean = true) {
        InfoCommentsFragment.getDispatchChatList(
            activity,
            load,
            isShowDialog,
            object : InfoCommentsFragment.OnParsingCallback {
                override fun onParsingCallback(chats: List<DispatchChat>) {
                    chatList.clear()
                    chatList.addAll(chats)
                    if (currentFragmentIndex != DispatchInfoVPAdapter.chatPageNum) {
                        // Badge shows only the chats newer than the last one seen
                        val lastDate = load.getLastChatDate(activity)
                        // For example, chats at 9:00, 10:00 and 11:00 with a last seen date of
                        // 10:00 give a badge of 1. With no last seen date the badge is 3.
                        val size = if (lastDate == null) {
                            chats.size
                        } else {
                            chats.filter { ls -> ls.dateCreated.time > lastDate.time }.size
                        }
                        vpAdapter.notifyCommentsNumChange(size)
                    }
                    for (fragment in fragmentList) {
                        // Only pages still added to the activity are refreshed.
                        if (fragment.isAdded) {
                            fragment.onRefreshLoadList()
                        }
                    }
                    // The dismiss happens only after the pages have been told to refresh.
                    dispatchFragment.refreshProgressDialog?.dismiss()
                }
            })
    }


    override fun init(view: View, savedInstanceState: Bundle?) {
        dispatchFragment.showFilterAddBar(false)
        dispatchFragment.changeMenuTitle(1)
        binding.vpDispatchInfo.adapter = vpAdapter
        // Four pages on each side of the current one covers all five pages, so every page stays
        // created while the user switches tabs.
        binding.vpDispatchInfo.offscreenPageLimit = 4
        binding.tabDispatchInfo.setTabRippleColorResource(R.color.color_00)
        binding.tabDispatchInfo.tabIndicatorAnimationMode = TabLayout.INDICATOR_ANIMATION_MODE_ELASTIC
        // Each tab's default content is replaced by the adapter's custom view for that index, and
        // its horizontal padding is removed.
        TabLayoutMediator(binding.tabDispatchInfo, binding.vpDispatchInfo) { tab, i ->
            tab.view.setPadding(0, tab.view.paddingTop, 0, tab.view.paddingBottom)
            tab.view.removeAllViews()
            tab.view.addView(vpAdapter.getTabDataView(i))
        }.attach()

        binding.vpDispatchInfo.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                val fragment = fragmentList[position]
                val bundle = Bundle()
                bundle.putSerializable("Load", load)
                // This replaces the page's arguments with a new Bundle that holds only the load.
                fragment.arguments = bundle
                currentFragmentIndex = position
                // Opening the comments page counts as reading them, so the badge is reset to 0.
                if (position == DispatchInfoVPAdapter.chatPageNum) vpAdapter.notifyCommentsNumChange(0)
            }

        })
        // Jumps to defPage without animation before the first fetch, which shows the progress
        // dialog by default.
        binding.vpDispatchInfo.setCurrentItem(defPage, false)
        getDispatchChatList()

    }

    /**
     * Returning true consumes the back press after the parent reloads its list and switches back
     * to its main fragment.
     */
    override fun onBackPressed(): Boolean {
        dispatchFragment.refreshLoadListAndUi()
        dispatchFragment.gotoCurrentMainFragment()
        return true
    }

    /**
     * Registered as a property initializer so the launcher exists before the fragment is created,
     * as registerForActivityResult requires.
     */
    private val selectFileLaunch =
        registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
            selectFilesResult(uri)
        }

    private fun selectFilesResult(uri: Uri?) {
        selectFileResult(uri)
    }

    /**
     * Open so subclasses can take over results. A null uri means nothing was chosen, as sent by
     * onCancel.
     */
    open fun selectFileResult(uri: Uri?) {
        selectAttCallback?.onSelectFileResult(uri)
    }

    var selectAttCallback: OnSelectAttFileCallback? = null
    /**
     * Mode 0 converts camera photos to a PDF, mode 1 picks from the library and mode 2 opens a
     * document. Any other mode opens nothing but still replaces the stored callback, which also
     * stays set after a result arrives.
     */
    fun selectAttFile(mode: Int, callback: OnSelectAttFileCallback) {
        selectAttCallback = callback
        when (mode) {
            0 -> TakePhotoToPDFActivity.startLaunch(takePhotoToPDFLaunch, activity)
            1 -> PictureSelectorUtils.selectFromLibrary(
                fragment = this,
                context = activity,
                listener = this
            )
            2 -> selectFileLaunch.launch(LaunchUtils.SUPPORT_DOCUMENTS_EXTENSION)
        }
    }

    private val takePhotoToPDFLaunch = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result -> checkTakePhotoToPDF(result) }

    private fun checkTakePhotoToPDF(result: ActivityResult) {
        val resultFile = TakePhotoToPDFActivity.getResultFile(activity, result)
        // A null result file calls nothing, whereas onCancel forwards null.
        if (resultFile != null)  selectFileResult(Uri.fromFile(resultFile))
    }

    override fun onSelectorCallback(uriList: List<Uri>) {
        // Only the first uri is forwarded and any others are dropped.
        selectFileResult(uriList[0])
    }


    override fun onCancel() {
        selectFileResult(null)
    }

}
