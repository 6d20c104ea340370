/*
 * Shows the pickup and drop-off stops of one Load and drives its workflow: adding stops, attaching
 * documents to a stop, completing a stop, and submitting, approving or rejecting the load. The
 * Load comes in serialized in the fragment arguments, and two InfoStopAdapter instances list its
 * stops. onRefreshLoadList reloads the stops from the database on every resume. File picking goes
 * through dispatchInfoFragment.selectAttFile and comes back through onSelectFileResult; saved
 * documents collect in infoStopAttData, which feeds the shared DialogStopAttUpload.
 * onClickUploadDocuments must set currentLoadStop and currentLoadStopIndex before a selected file
 * is kept or a stop can be completed.
 */
package com.ralveto.triplog.module.dispatch.info

import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.FragmentInfoStopBinding
import com.ralveto.appshared.activeandroid.ActiveRecordBase
import com.ralveto.appshared.util.ViewUtils
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.domain.Load
import com.ralveto.triplog.domain.LoadDocument
import com.ralveto.triplog.domain.LoadStatus
import com.ralveto.triplog.domain.LoadStop
import com.ralveto.triplog.domain.Status
import com.ralveto.triplog.domain.StopType
import com.ralveto.triplog.module.base.BasePageOption
import com.ralveto.triplog.module.dispatch.editAdd.EditStopActivity
import com.ralveto.triplog.module.dispatch.past.PastFragment
import com.ralveto.triplog.util.S3FileUpAndDownUtil
import com.ralveto.triplog.util.StartActivityUtils
import com.ralveto.triplog.util.TripLogViewUtils
import com.ralveto.triplog.util.onClickAntiShake
import dev.androidbroadcast.vbpd.viewBinding
import java.io.File
import java.util.Date

class InfoStopFragment : DispatchInfoBaseFragment(R.layout.fragment_info_stop),
    InfoStopAdapter.OnInfoStopCallback, DialogStopAttUpload.OnStopAttUploadListener,
    OnSelectAttFileCallback {
    companion object {
        /**
         * Stores the load under the "Load" key that the lazy load property reads back, so
         * instances should be built here rather than with the bare constructor.
         */
        fun newInstance(load: Load): InfoStopFragment {
            val fragment = InfoStopFragment()
            fragment.arguments = Bundle().apply {
                putSerializable("Load", load)
            }
            return fragment

        }
    }

    override fun getPageOption(): BasePageOption {
        return BasePageOption.NUllPageOption
    }

    val binding: FragmentInfoStopBinding by viewBinding(FragmentInfoStopBinding::bind)
    /**
     * The non-null cast throws on first access if the arguments are missing or the key does not
     * hold a Load.
     */
    val load: Load by lazy { arguments?.getSerializable("Load") as Load }
    /**
     * This is only the first snapshot for the adapter; onRefreshLoadList later pushes fresh lists
     * through setList instead of changing this one.
     */
    private val pickUpData: MutableList<LoadStop> by lazy { load.pickupStops.toMutableList() }
    private val pickUpAdapter by lazy { InfoStopAdapter(pickUpData, true, this) }
    private val dropOffData: MutableList<LoadStop> by lazy { load.dropOffStops.toMutableList() }
    private val dropOffAdapter by lazy { InfoStopAdapter(dropOffData, false, this) }
    /**
     * Built once on first use and reused for every stop; refreshAttData replaces what it shows.
     */
    private val documentDialog: DialogStopAttUpload by lazy {
        DialogStopAttUpload(
            activity,
            this
        )
    }
    /**
     * The stop whose documents the dialog shows; it stays null until onClickUploadDocuments, and
     * until then selected files are dropped and completing does nothing.
     */
    var currentLoadStop: LoadStop? = null
    /**
     * Adapter position of currentLoadStop, used only to number new document names.
     */
    var currentLoadStopIndex: Int? =null
    /**
     * Set only after a non-admin submits; gotoPastFragment acts on it once and clears it.
     */
    var isNeedGotoPastFragment = false


    /**
     * Holds only documents added in this session for currentLoadStop; stored documents are not
     * loaded into it, and it is cleared when another stop is opened or the stop is completed.
     */
    private val infoStopAttData: MutableList<LoadDocument> = mutableListOf()

    override fun onResume() {
        super.onResume()
        // The parent list is refreshed first, then this load's stops are re-queried, so stops
        // added in EditStopActivity show up on return.
        dispatchInfoFragment.dispatchFragment.refreshLoadListAndUi()
        onRefreshLoadList()
    }

    override fun init(view: View, savedInstanceState: Bundle?) {
        initUi(view)
        initEvent(view)
    }

    private fun initEvent(mView: View) {
        binding.tvSubmit.onClickAntiShake {
            TripLogViewUtils.twoButtonDialog(
                activity,
                "Submit",
                "Are you sure to submit the load? Make sure to upload all required documents before submit.",
                "Submit",
                "Cancel",
                { dialog, _ ->
                    dialog.dismiss()
                    // Submit sets status S and stamps statusDate; initBtn then shows or hides the
                    // buttons from load.loadStatus.
                    load.status = Status.S
                    load.statusDate = Date()
                    load.save()
                    initBtn()
                    // The flag must be set before the call, because gotoPastFragment navigates
                    // only while it is true.
                    if (!Preferences.isAdmin(activity)) {
                        isNeedGotoPastFragment = true
                        gotoPastFragment()
                    }
                },
                { dialog, _ ->
                    dialog.dismiss()
                }
            )
        }
        binding.imgAddUpStop.onClickAntiShake {
            val intent = Intent(activity, EditStopActivity::class.java).apply {
                flags = flags or Intent.FLAG_ACTIVITY_NEW_TASK
                // The pickup add button sends StopType.P with the load; the drop-off button below
                // sends StopType.D.
                StartActivityUtils.putIntent(
                    this,
                    "StopType" to StopType.P,
                    "Load" to load
                )
            }
            activity.startActivity(intent)
        }
        binding.imgAddOffStop.onClickAntiShake {
            val intent = Intent(activity, EditStopActivity::class.java).apply {
                flags = flags or Intent.FLAG_ACTIVITY_NEW_TASK
                StartActivityUtils.putIntent(
                    this,
                    "StopType" to StopType.D,
                    "Load" to load
                )
            }
            activity.startActivity(intent)
        }
        binding.tvApprove.onClickAntiShake {
            TripLogViewUtils.twoButtonDialog(
                activity,
                "Approve Load",
                "Are you sure to approve this load? Make sure everything looks good.",
                "Approve",
                "Cancel",
                { dialog, _ ->
                    dialog.dismiss()
                    // Approve sets status A and saves, leaving statusDate unchanged, unlike
                    // submit.
                    load.status = Status.A
                    load.save()
                    initBtn()
                },
                { dialog, _ ->
                    dialog.dismiss()
                }
            )
        }
        binding.tvReject.onClickAntiShake {
            TripLogViewUtils.twoButtonDialog(
                activity,
                "Reject Load",
                "Are you sure to reject this load? The driver(s) will be notified. You can also add the reject reasons in the chat.",
                "Reject",
                "Cancel",
                { dialog, _ ->
                    dialog.dismiss()
                    // Reject sets status R and saves; statusDate is also left unchanged here.
                    load.status = Status.R
                    load.save()
                    initBtn()
                },
                { dialog, _ ->
                    dialog.dismiss()
                }
            )
        }
    }

    private fun initUi(mView: View) {
        binding.rvPickUp.layoutManager = LinearLayoutManager(activity)
        binding.rvPickUp.adapter = pickUpAdapter
        binding.rvDropOff.layoutManager = LinearLayoutManager(activity)
        // Drop-off stops count as started only when no pickup stop lacks a completedTime; two
        // pickups with one still null give false, and an empty pickup list gives true.
        dropOffAdapter.isStart = pickUpData.filter { it.completedTime == null }.isEmpty()
        binding.rvDropOff.adapter = dropOffAdapter
        //添加stop
        binding.imgAddUpStop.visibility = if (Preferences.isAdmin(activity)) View.VISIBLE else View.GONE
        // Copies the pickup button's visibility, so only admins see either add button.
        binding.imgAddOffStop.visibility = if (binding.imgAddUpStop.visibility == View.VISIBLE) View.VISIBLE else View.GONE
        //如果是管理员，显示Approve和Reject
        initBtn()
    }

    fun initBtn(){
        val status = load.loadStatus
        // Submit is hidden for Completed or Rejected loads; approve requires an admin and a
        // Submitted load, and reject always matches approve.
        binding.tvSubmit.visibility = if (status == LoadStatus.Completed || status == LoadStatus.Rejected) View.GONE else View.VISIBLE
        binding.tvApprove.visibility =
            if (Preferences.isAdmin(activity) && status == LoadStatus.Submitted) View.VISIBLE else View.GONE
        binding.tvReject.visibility =
            if (binding.tvApprove.visibility == View.VISIBLE) View.VISIBLE else View.GONE
    }

    override fun onClickUploadDocuments(loadStop: LoadStop, position: Int) {
        // Opening a stop with a different id drops the documents already collected; reopening the
        // same stop keeps them.
        if (currentLoadStop?.id != loadStop.id) infoStopAttData.clear()
        currentLoadStop = loadStop
        currentLoadStopIndex = position
        //显示Documents
        showUploadDialog()
    }

    private fun showUploadDialog() {
        refreshAttData()
        documentDialog.show()
    }

    override fun onClickComplete() {
        // infoStopAttData holds only documents added through onSelectFileResult for the current
        // stop, so a stop cannot be completed without adding one here.
        if (infoStopAttData.isEmpty()) {
            TripLogViewUtils.alert(
                activity,
                "Complete",
                "Please upload at least one document before complete this stop",
                null
            )
            return
        }
        // After confirmation the stop gets a completedTime, the collected documents are cleared,
        // and all loads are refreshed before a sync with progress starts.
        TripLogViewUtils.twoButtonDialog(
            activity,
            "Complete",
            "Mark this stop completed, and move on to the next one?",
            "Complete", "Cancel", { dialog, which ->
                dialog.dismiss()
                // With no current stop, run is skipped, so the confirm button only closes the
                // dialog.
                currentLoadStop?.run {
                    documentDialog.dismiss()
                    completedTime = Date()
                    save()
                    infoStopAttData.clear()
                    refreshAttData()
                    //Refresh All Load，(or sync data)
                    Load.refreshAllLoad(activity)
                    dispatchInfoFragment.dispatchFragment.syncDataShowProgress()
                }
            }, { dialog, _ -> dialog.dismiss() })
    }

    override fun onClickLibrarySelect() {
        // The positive "File" button picks files with mode 2, the negative "Image" button picks
        // images with mode 1, and the camera uses mode 0.
        ViewUtils.twoButtonDialog(activity, "Document type", "What type of document do you want to upload?",
            "File", "Image",{ dialog, _ ->
                //显示Type，文件类型
                dialog.dismiss()
                gotoSelectFiles()
            }, { dialog, _ ->
                //显示Image，图片类型
                dialog.dismiss()
                gotoSelectImg()
            })
    }

    /**
     * 转到文件选择
     */
    private fun gotoSelectFiles() {
        dispatchInfoFragment.selectAttFile(2, this)
    }

    /**
     * 转到图片选择
     */
    private fun gotoSelectImg() {
        dispatchInfoFragment.selectAttFile(1, this)
    }

    override fun onClickCameraSelect() {
        dispatchInfoFragment.selectAttFile(0, this)
    }

    override fun onSelectFileResult(uri: Uri?) {
        uri?.run {
            val type = currentLoadStop?.type
            // Without both a stop type and an index, the chosen uri is ignored.
            if (type != null && null != currentLoadStopIndex) {
                // The name is the stop type's value, a space, then the 1-based position; a value
                // of X at index 2 gives "X 3".
                val name = "" + type.value + " " + (1 + currentLoadStopIndex!!)
                val doc = LoadDocument(activity)
                DispatchInfoFragment.saveAndUploadDocument(
                    activity, load, doc, name, this, null,
                    object : S3FileUpAndDownUtil.OnSaveAndUploadCallback {
                        override fun onSendFinish(s3Url: String) {}
                        // The document is added once the local save finishes; the upload result
                        // passed to onSendFinish is not used here.
                        override fun onSaveFinish(file: File) {
                            infoStopAttData.add(doc)
                            refreshAttData()
                        }
                    }
                )
            }
        }
    }

    override fun onClickDeleteDocument(loadDocument: LoadDocument) {
        TripLogViewUtils.twoButtonDialog(context, "Delete", "Are you sure to delete document?",
            "Delete", "Cancel", { dialog, which ->
                dialog.dismiss()
                // Deletes the stored document, then removes the same instance from the collected
                // list so the dialog stops showing it.
                loadDocument.delete(activity)
                infoStopAttData.remove(loadDocument)
                refreshAttData()
            }, { dialog, which -> dialog.dismiss() })
    }

    override fun onClickRenameDocument(loadDocument: LoadDocument) {
        TripLogViewUtils.showInputDialog(activity, "Rename document", null, loadDocument.name,
            "Rename", "Cancel") { dialog: DialogInterface?, type: Int, text: String? ->
                dialog?.dismiss()
                if (DialogInterface.BUTTON_POSITIVE == type) {
                    // A null or blank name only shows an alert; the input dialog is already
                    // closed, so the user has to start the rename again.
                    if (text.isNullOrBlank())
                        TripLogViewUtils.alert(activity, "Error", "File name cannot be empty", null)
                    else {
                        loadDocument.name = text
                        loadDocument.save()
                        refreshAttData()
                    }
                }
            }
    }

    private fun refreshAttData() {
        documentDialog.refreshData(infoStopAttData)
    }

    override fun onRefreshLoadList(): Boolean {
        // Loads every LoadStop ordered by startTime and keeps those whose load id matches in
        // memory; pickupStops and dropOffStops are then read from the new loadStops.
        load.loadStops = ActiveRecordBase.query(activity, LoadStop::class.java, null, null, " startTime ").filter { it.load?.id == load.id }.toMutableList()
        pickUpAdapter.setList(load.pickupStops.toMutableList())
        dropOffAdapter.setList(load.dropOffStops.toMutableList())
        // Recomputes the drop-off start flag the same way as initUi, so completing the last pickup
        // unlocks drop-offs on the next refresh.
        dropOffAdapter.isStart = load.pickupStops.filter { it.completedTime == null }.isEmpty()
        initBtn()
        // Runs on every refresh, so a pending navigation set by submit also happens if this is
        // reached first.
        gotoPastFragment()
        return true
    }

    fun gotoPastFragment(){
        // The flag is cleared before navigating, so each submit switches to PastFragment at most
        // once.
        if(isNeedGotoPastFragment){
            isNeedGotoPastFragment = false
            dispatchInfoFragment.dispatchFragment.changeFragment(PastFragment())
        }
    }
}
