/*
 * Edits one load charge held in a LoadDocument passed in the fragment arguments: its charge type,
 * amount and an optional receipt attachment. The type comes from ChargeTypeActivity or from free
 * text. The receipt comes from a document picker, the picture selector or TakePhotoToPDFActivity,
 * and every source ends in selectFileResult, which keeps the pending Uri in fileData and swaps the
 * add row against the attachment row. Deleting the stored receipt is only flagged in isDelOldAtt
 * and carried out when the toolbar action runs saveLoadCharges, which validates the fields, hands
 * them to DispatchInfoFragment.saveAndUploadDocument and returns to DispatchFragment.
 */
package com.ralveto.triplog.module.dispatch.info

import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.ArrayAdapter
import android.widget.PopupWindow
import android.widget.Toast

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts

import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.DocumentMenuPopupWindowBinding
import com.brinedex.triplog.databinding.FragmentAddLoadChargeBinding
import com.ralveto.appshared.util.ViewUtils
import com.ralveto.triplog.Preferences
import com.ralveto.triplog.domain.LoadDocument
import com.ralveto.triplog.module.base.BaseMainFragment2
import com.ralveto.triplog.module.base.BasePageOption
import com.ralveto.triplog.module.dispatch.DispatchFragment
import com.ralveto.triplog.module.main.MainActivity
import com.ralveto.triplog.module.pdf.TakePhotoToPDFActivity
import com.ralveto.triplog.util.LaunchUtils
import com.ralveto.triplog.util.MyUtils
import com.ralveto.triplog.util.PictureSelectorCallback
import com.ralveto.triplog.util.PictureSelectorUtils
import com.ralveto.triplog.util.S3FileUpAndDownUtil
import com.ralveto.triplog.views.showFile.ShowFileActivity
import com.ralveto.triplog.views.showFile.ShowFileOption
import com.ralveto.triplog.util.onClickAntiShake

import dev.androidbroadcast.vbpd.viewBinding

import java.io.File

class LoadChargesAddFragment : BaseMainFragment2(R.layout.fragment_add_load_charge), PictureSelectorCallback {
    /**
     * Set by delAtt when no new file is pending; the stored attachment is then deleted in
     * saveLoadCharges, not when the menu item is tapped.
     */
    var isDelOldAtt = false
    /**
     * Read on first access from the argument that newInstance sets; a fragment created without
     * that argument fails the cast.
     */
    val loadDocument by lazy {
        arguments?.getSerializable("LoadDocument") as LoadDocument
    }
    val popupBinding by lazy {
        DocumentMenuPopupWindowBinding.inflate(LayoutInflater.from(activity))
    }
    val funMenuPopup by lazy {
        initPopupWindow()
    }
    val menuTitleData by lazy {
        // Order matters: the popup's click handler maps position 0 to showAtt and position 1 to
        // delAtt.
        mutableListOf("View Receipt", "Delete")
    }
    val menuTitleAdapter by lazy {
        ArrayAdapter(activity, R.layout.dispatch_menu_item_popup_window, R.id.tv_1, menuTitleData)
    }
    val binding by viewBinding(FragmentAddLoadChargeBinding::bind)
    /**
     * Starts from loadDocument.chargesType. It names the viewed file and is sent to
     * ChargeTypeActivity, but saving uses the text of etTypeAdd.
     */
    var selectType: ChargeType? = null
    /**
     * Receipt picked here and not yet saved; while it is null, viewing falls back to the stored
     * attachment.
     */
    var fileData: Uri? = null


    companion object {
        fun newInstance(loadDocument: LoadDocument): LoadChargesAddFragment {
            return LoadChargesAddFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("LoadDocument", loadDocument)
                }
            }
        }
    }

    override fun getPageOption() = BasePageOption.NUllPageOption

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The toolbar is set up here; init later attaches the save handler to the activity's
        // tv_action view, which the !! requires to exist.
        activity.setMainToolbar(View.VISIBLE)
        setActionButton(12)
        setActionbarBack("Add Charge", 2)
    }


    override fun init(view: View, savedInstanceState: Bundle?) {
        selectType = loadDocument.chargesType
        initView()

        activity.findViewById<View>(R.id.tv_action)!!.onClickAntiShake {
            saveLoadCharges()
        }
        binding.imgTypeAdd.onClickAntiShake {
            // The intent is reused, so this extra is overwritten on every launch, and it carries
            // null when no type is chosen.
            selectTypeIntent.putExtra("ChargeType", selectType?.name)
            selectTypeLaunch.launch(selectTypeIntent)
        }
        binding.etTypeAdd.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                // A type typed by hand replaces the picker's choice once the field loses focus.
                selectType = ChargeType.getTypeByValue(binding.etTypeAdd.text.toString())
            }
        }
        binding.imgAttAdd.onClickAntiShake {
            addAtt()
        }

        binding.imgAttMore.onClickAntiShake {
            funMenuPopup.showAsDropDown(binding.imgAttMore, 0, -MyUtils.dip2px(activity, 20f))
        }

        binding.rtvAtt.onClickAntiShake {
            showAtt()
        }
        binding.etAmount.setOnFocusChangeListener { v, hasFocus ->
            if (!hasFocus) {
                // Strips the currency symbol and reformats; text that doesn't parse becomes 0, so
                // "abc" is rewritten as currencyString(0f).
                val amount = binding.etAmount.text.toString().replace(Preferences.getCurrencySymbol(), "").toFloatOrNull() ?: 0f
                binding.etAmount.setText(Preferences.currencyString(amount))
            }
        }
    }

    private fun initView() {
        // Initial rows follow the stored document; later changes go through attChange, which
        // checks only fileData.
        binding.llAddAtt.visibility = if (!loadDocument.isHaveAtt()) View.VISIBLE else View.GONE
        binding.llAtt.visibility = if (!loadDocument.isHaveAtt()) View.GONE else View.VISIBLE
        if (loadDocument.name.length > 0) {
            binding.etTypeAdd.setText(loadDocument.name)
        }
        loadDocument.amount?.run {
            binding.etAmount.setText(Preferences.currencyString(this))
        }
    }

    internal fun addAtt() {
        // The first callback opens a second dialog offering the document picker, limited to
        // LaunchUtils.SUPPORT_DOCUMENTS_EXTENSION, or the picture selector; the second callback
        // starts TakePhotoToPDFActivity. All three report back through selectFileResult.
        ViewUtils.twoButtonDialog(activity, "Add receipt", "Take receipts from:", "Library", "Camera", { dialog, which ->
            dialog!!.dismiss()
            ViewUtils.twoButtonDialog(activity, "Document type", "What type of the document do you want to upload?", "File", "Image", { dialog, which ->
                dialog!!.dismiss()
                selectFileLaunch.launch(LaunchUtils.SUPPORT_DOCUMENTS_EXTENSION)
            }, { dialog, which ->
                dialog!!.dismiss()
                PictureSelectorUtils.selectFromLibrary(null, this@LoadChargesAddFragment, activity, false, 0, this@LoadChargesAddFragment)
            })
        }, { dialog, which ->
            dialog!!.dismiss()
            TakePhotoToPDFActivity.startLaunch(takePhotoToPDFLaunch, activity)
        })
    }

    /**
     * Launchers are property initialisers, so they are registered while the fragment is
     * constructed, as the AndroidX result API requires before the fragment starts.
     */
    private val takePhotoToPDFLaunch = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        checkTakePhotoToPDF(it)
    }
    private val selectFileLaunch = registerForActivityResult(ActivityResultContracts.OpenDocument()) {
        selectFilesResult(it)
    }

    /***
     * IntentSelectType
     */
    internal val selectTypeIntent by lazy {
        Intent(activity, ChargeTypeActivity::class.java)
    }
    internal val selectTypeLaunch = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        selectTypeResult(it)
    }

    /***
     * selectType
     */
    private fun selectTypeResult(result: ActivityResult?) {
        if (result?.data != null) {
            // A missing extra counts as Not, which clears the field (only if a type was set) and
            // the selection; any other value must be a ChargeType constant name.
            val type = ChargeType.valueOf(result.data!!.getStringExtra("ChargeType") ?: "Not")
            if (type == ChargeType.Not) {
                if (selectType != null) {
                    binding.etTypeAdd.setText("")
                }
                selectType = null
            } else {
                selectType = type
                binding.etTypeAdd.setText(type.value)
            }
        }
    }

    private fun selectFilesResult(result: Uri?) {
        selectFileResult(result)
    }

    override fun onSelectorCallback(uriList: List<Uri>) {
        selectFileResult(uriList[0])
    }

    private fun checkTakePhotoToPDF(result: ActivityResult) {
        // Nothing changes when getResultFile returns null; otherwise the file is passed on as a
        // file Uri.
        TakePhotoToPDFActivity.getResultFile(activity, result)?.run {
            selectFileResult(Uri.fromFile(this))
        }
    }

    private fun selectFileResult(result: Uri?) {
        // A null Uri, as OpenDocument delivers on cancel, clears the pending file and shows the
        // add row again.
        fileData = result
        attChange()
    }

    private fun attChange() {
        binding.llAddAtt.visibility = if (fileData == null) View.VISIBLE else View.GONE
        binding.llAtt.visibility = if (binding.llAddAtt.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    internal fun saveLoadCharges() {
        // The check uses the field text rather than selectType, so any non-empty text passes and
        // is saved as typed.
        val type = binding.etTypeAdd.text.toString()
        // Unlike the focus handler, this yields null for unparseable text, so an empty amount
        // stops the save with a toast.
        val amount = getAmount()
        when {
            type.length == 0 -> {
                Toast.makeText(activity, "Please set Charge Type", Toast.LENGTH_LONG).show()
            }
            amount == null -> {
                Toast.makeText(activity, "Please enter Amount", Toast.LENGTH_LONG).show()
            }
            else -> {
                // The flagged old attachment is removed before the save call, whether or not a new
                // file replaces it.
                if (isDelOldAtt)
                    loadDocument.deleteAtt(activity)
                // With a file, the screen is left only in onSaveFinish; upload completion in
                // onSendFinish triggers nothing.
                DispatchInfoFragment.saveAndUploadDocument(activity, loadDocument.load, loadDocument, type, fileData, amount!!, object : S3FileUpAndDownUtil.OnSaveAndUploadCallback {
                    override fun onSaveFinish(result: File) {
                        onBackPressed()
                    }

                    override fun onSendFinish(result: String) {
                    }
                })
                // With no new file, the screen is left right after the save call instead of
                // waiting for the callback.
                if (fileData == null)
                    onBackPressed()
            }
        }
    }

    private fun getAmount(): Float? {
        return binding.etAmount.text.toString().replace(Preferences.getCurrencySymbol(), "").toFloatOrNull()
    }

    override fun onBackPressed(): Boolean {
        // Replaces this fragment with the dispatch screen of the same load, on its CHAR_CHARGES
        // tab.
        activity!!.changeFragment(DispatchFragment.newInstance(loadDocument.load, "CHAR_CHARGES"))
        return true
    }

    /***
     * initPopupWindow
     */
    /** Opens a newly picked file when one is pending; otherwise the stored attachment. */
    private fun showAtt() {
        // Example: with no type chosen, the viewer names the file Charges.
        val fileName = selectType?.value ?: "Charges"
        if (fileData == null) {
            loadDocument!!.showAtt(activity, fileName)
        } else {
            val option = ShowFileOption()
            option.fileName = fileName
            option.fileUri = fileData
            ShowFileActivity.showFile(activity, option)
        }
    }

    private fun initPopupWindow(): PopupWindow {
        val window = PopupWindow(activity)
        // Outside touches and a background drawable let a tap outside the menu dismiss it; the
        // transparent drawable keeps the item layout's own look.
        window.isOutsideTouchable = true
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        window.contentView = popupBinding.root
        popupBinding.apply {
            mlvDispatchMenuPopup.adapter = menuTitleAdapter
            mlvDispatchMenuPopup.setOnItemClickListener { parent, view, position, id ->
                window.dismiss()
                when (position) {
                    0 -> {
                        showAtt()
                    }
                    1 -> {
                        delAtt()
                    }
                }
            }
            MyUtils.setListViewBasedOnChildren(mlvDispatchMenuPopup)
        }
        return window
    }

    /**
     * Example: delete the stored receipt (flag set), pick a new file, then delete that one:
     * fileData returns to null and the flag stays set, so saving still deletes the stored receipt.
     */
    private fun delAtt() {
        binding.llAddAtt.visibility = View.VISIBLE
        binding.llAtt.visibility = View.GONE
        val tempPath = fileData
        // A pending file is only discarded; the stored attachment is flagged only when nothing is
        // pending.
        if (tempPath != null) {
            fileData = null
        } else {
            isDelOldAtt = true
        }
    }

    override fun getPage(): MainActivity.Page? = null

    override fun onCancel() {
    }
}
