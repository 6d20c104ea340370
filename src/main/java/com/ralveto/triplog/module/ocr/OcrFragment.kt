/*
 * Lets the user pick a gallery image or take a camera photo, sends it through CropImageActivity,
 * shrinks the cropped file if it is over 5 MiB, and runs one of three OCR engines on it in an IO
 * coroutine. While the engine runs, a non-cancelable progress dialog is advanced by MyHandler
 * ticks every 500 ms until message 2 stops them. Engine output is merged into the single
 * mOcrResultData, which the result dialog's adapter displays. Submitting formats that data, sets
 * the activity result, removes this fragment and calls the listener. Callers enter through
 * showSelectOcrModeDialog, which adds the fragment to R.id.container with the arguments that the
 * lazy properties read.
 */
package com.ralveto.triplog.module.ocr

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.text.TextUtils
import android.view.View
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.recyclerview.widget.LinearLayoutManager
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.DialogOcrProgressBinding
import com.brinedex.triplog.databinding.DialogOcrResultBinding
import com.ralveto.appshared.util.FileUtils
import com.ralveto.appshared.util.ViewUtils
import com.ralveto.triplog.module.base.BaseMainFragment
import com.ralveto.triplog.module.base.BaseMainFragment2
import com.ralveto.triplog.module.base.BasePageOption
import com.ralveto.triplog.module.main.MainActivity
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.util.FlavorUtils.getString
import com.ralveto.triplog.util.TripLogViewUtils
import com.ralveto.triplog.views.dialog.SimpleBaseDialog
import com.ralveto.triplog.util.onClickAntiShake
import com.luck.picture.lib.thread.PictureThreadUtils
import java.io.File
import java.io.FileOutputStream
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OcrFragment @JvmOverloads constructor(
        val fragment: BaseMainFragment? = null,
        val listener: OnOcrResultListener? = null) : BaseMainFragment2(R.layout.fragment_ocr) {

    /**
     * These lazy casts read the Bundle that startOcr fills, so the arguments must be set before
     * the first access; a missing key makes the `as` cast throw.
     */
    private val ocrType: OCRType by lazy { (arguments?.get("OCRType")) as OCRType }
    private val ocrParsMode: OCRParsMode by lazy { (arguments?.get("OCRParsMode")) as OCRParsMode }
    private val ocrByMode: OcrByMode by lazy { (arguments?.get(OcrByMode::class.java.simpleName)) as OcrByMode }
    private val ocrKeys: List<OcrDataKey> by lazy { OcrEngineBase.getOcrKey(ocrType) }
    /**
     * The adapter holds the same mOcrResultData instance that recognition merges into and
     * clearData empties, so notifying it is enough to refresh the list.
     */
    private val ocrFieldAdapter: OcrFieldAdapter by lazy { OcrFieldAdapter(activity!!, ocrKeys, mOcrResultData) }
    private val progressDialog: SimpleBaseDialog<DialogOcrProgressBinding> by lazy { initProgressDialog() }
    private val resultDialog: SimpleBaseDialog<DialogOcrResultBinding> by lazy { initResultDialog() }

    private val mOcrResultData = OcrResultData()
    /**
     * A Handler built with no looper binds to the thread that constructs the fragment, so progress
     * messages sent from the IO coroutine are handled on that thread.
     */
    private val mHandler = MyHandler(this)
    private val progressAll = 100
    private val PERMISSIONS_CAMERA: Array<String> = arrayOf(Manifest.permission.CAMERA)
    private val RC_TAKE_PICTURE = 789
    private val RC_PERMISSIONS_CAMERA = 963
    private val RC_GALLERY = 321
    private val RS_OK = 578
    private val OCR_RESULT_DATA = "OCR_RESULT_DATA"
    private val OCR_TYPE = "ocrType"

    override fun getPageOption(): BasePageOption = BasePageOption(null, -1, -1, MainActivity.Page.Ocr)

    override fun init(view: View, savedInstanceState: Bundle?) {
        // Picks the entry point from the serialized OcrByMode; both paths later converge on
        // croppingImg.
        when (ocrByMode) {
            OcrByMode.Gallery -> gotoGallery()
            OcrByMode.Camera -> gotoCamera()
        }
    }

    private fun gotoGallery() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "image/*"
        startActivityForResult(intent, RC_GALLERY)
    }

    private fun gotoCamera() {
        // The capture intent is sent only when the permission is already held and some app
        // resolves it; if no camera app exists, nothing happens.
        if (ActivityCompat.checkSelfPermission(activity!!, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            if (intent.resolveActivity(activity!!.packageManager) != null) {
                // The camera writes to OCR/ocr_img.jpg, which is the same path croppingImg later
                // uses as the crop output, so the crop overwrites the raw photo.
                val file = FileUtils.getFile(activity!!, "OCR", "ocr_img.jpg")
                mSelectImageUri = ViewUtils.uriFromFile(activity!!, file)
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mSelectImageUri)
                startActivityForResult(intent, RC_TAKE_PICTURE)
            }
        } else {
            // A granted result re-enters gotoCamera through onRequestPermissionsResult; a denial
            // leaves the fragment with no dialog shown.
            requestPermissions(PERMISSIONS_CAMERA, RC_PERMISSIONS_CAMERA)
        }
    }

    private var mSelectImageUri: Uri? = null
    private var mImgOutFile: File? = null
    /**
     * The crop activity reads from mSelectImageUri, which the camera or gallery result has set,
     * and writes into mImgOutFile, which onActivityResult later reads.
     */
    private fun croppingImg(isPhotograph: Boolean) {
        val intent = Intent(activity!!, CropImageActivity::class.java)
        intent.putExtra("imgUri", mSelectImageUri)
        intent.putExtra("isPhotographKey", isPhotograph)
        mImgOutFile = FileUtils.getFile(activity!!, "OCR", "ocr_img.jpg")
        // If no output file can be created, the crop is never started and the flow stops here
        // silently.
        if (mImgOutFile == null) return
        intent.putExtra("imgSaveUri", Uri.fromFile(mImgOutFile))
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        startActivityForResult(intent, CropImageActivity.REQUEST_CROP_CODE)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (RC_PERMISSIONS_CAMERA == requestCode
                && grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            gotoCamera()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The camera branch requires RESULT_OK, but the gallery branch only checks for a non-null
        // Intent and a non-null Uri.
        if (requestCode == RC_TAKE_PICTURE && resultCode == Activity.RESULT_OK) {
            croppingImg(true)
        } else if (requestCode == RC_GALLERY && data != null) {
            val uri = data.data
            if (uri != null) {
                mSelectImageUri = uri
                croppingImg(false)
            }
        } else if (requestCode == CropImageActivity.REQUEST_CROP_CODE && resultCode == CropImageActivity.RESULT_CROP_CODE) {
            mImgOutFile?.let {
                // Compression failure shows an error alert and skips recognition; success replaces
                // the file in place.
                if (!compressedImg(it, 2, 5242880L)) {
                    TripLogViewUtils.alert(activity, getStr(R.string.Error), getStr(R.string.ocr_engine_cropping_results), null)
                    return
                }
                // Previous results are cleared before the new image path is recorded, so each run
                // starts from an empty result set.
                clearData()
                mOcrResultData.imgPath.dataAll.add(it.absolutePath)
                mOcrResultData.imgPath.selectData = it.absolutePath
                rekognition(it)
            }
        } else if (requestCode == CropImageActivity.REQUEST_CROP_CODE && resultCode == CropImageActivity.RESULT_CROP_ERROR_CODE) {
            TripLogViewUtils.alert(activity, getStr(R.string.Error), getStr(R.string.ocr_engine_select_picture_error), null)
        }
    }

    /**
     * Compares the on-disk size first, then the decoded bitmap's in-memory allocation, not its
     * JPEG size, against maxSize. For a 4000x3000 image at 4 bytes per pixel: ratio 2 gives
     * 2000x1500 = 12,000,000 bytes; ratio 3 gives 1333x1000 = 5,332,000 bytes, still over
     * 5,242,880; ratio 4 gives 1000x750 = 3,000,000 bytes, which is then written back.
     */
    private fun compressedImg(imgFile: File, ratio: Int, maxSize: Long): Boolean {
        val imgPath = imgFile.absolutePath
        // bytes
        val currentSize = imgFile.length()
        if (currentSize <= maxSize) return true
        var bitmap = BitmapFactory.decodeFile(imgPath)
        bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.width / ratio, bitmap.height / ratio, true) // 调整图片
        val newSize = getBitmapSize(bitmap)
        if (newSize > maxSize) {
            // Each retry decodes the original file again, because the file is only overwritten
            // once a ratio fits.
            return compressedImg(imgFile, ratio + 1, maxSize)
        }
        // Write the scaled image back to the file
        try {
            val os = FileOutputStream(imgFile)
            // Quality 100 keeps JPEG loss minimal, so size is controlled only by the pixel scaling
            // above.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os)
            os.flush()
            os.close()
            return true
        } catch (e: Exception) {
        }
        return false
    }

    private fun getBitmapSize(bitmap: Bitmap): Long {
        return bitmap.allocationByteCount.toLong()
    }

    /**
     * A null file or an empty key list reports an error and never shows the progress dialog for
     * recognition.
     */
    private fun rekognition(imgFile: File?) {
        imgFile ?: let {
            showErrProgress(getStr(R.string.ocr_engine_rekognition_no_image_resource))
            return
        }

        if (ocrKeys.isEmpty()) {
            showErrProgress(getStr(R.string.ocr_engine_rekognition_no_fields_parse))
            return
        }

        // Progress starts at 0 percent; the message 1 sent next starts the 500 ms
        // self-rescheduling ticks in MyHandler.
        showProgress(true, getStr(R.string.ocr_engine_rekognition_prepare_image), 0f)
        GlobalScope.launch(Dispatchers.IO) {
            Message().apply {
                this.what = 1
                this.obj = getStr(R.string.ocr_engine_rekognition_image_recognition)
                mHandler.sendMessage(this)
            }

            val data = rekognitionData(ocrKeys, imgFile)
            // New engine results are merged into the existing data rather than replacing it, and
            // reselect runs after each merge.
            data?.let {
                mOcrResultData.merge(it)
                mOcrResultData.reselect()
            }
            withContext(Dispatchers.Main) {
                // Runs on the main thread because it shows dialogs; success needs both a non-null
                // and a non-empty result, but the result dialog opens either way.
                recognitionNext(data != null && !data.isEmpty())
            }
        }
    }

    private fun clearData() {
        mOcrResultData.clear()
        ocrFieldAdapter.notifyDataSetChanged()
    }

    /**
     * Stops the progress ticks first, so a pending tick cannot reopen the progress dialog after it
     * is dismissed.
     */
    internal fun recognitionNext(isOk: Boolean) {
        mHandler.sendEmptyMessage(2)
        showProgress(false, getStr(R.string.OK), 1f)
        resultDialog.show(this)
        if (!isOk) {
            TripLogViewUtils.alert(activity, getStr(R.string.ocr_engine_rekognition_failed), getStr(R.string.ocr_engine_rekognition_failed_body), null)
        }
    }

    private var resultDialogBinding: DialogOcrResultBinding? = null
    /**
     * The result dialog is created lazily on its first show, so the image shown is whatever
     * mImgOutFile holds at that moment.
     */
    private fun initResultDialog() = SimpleBaseDialog(DialogOcrResultBinding::inflate, object : SimpleBaseDialog.OnSimpleDialogListener<DialogOcrResultBinding> {
        override fun onDialogInit(dialog: SimpleBaseDialog<DialogOcrResultBinding>, binding: DialogOcrResultBinding, savedInstanceState: Bundle?): Int {
            binding.btnDialogSubmitOcr.onClickAntiShake { clickSubmit() }
            binding.imgOcrBack.onClickAntiShake { removeFragment() }

            binding.rvDialogDataOcr.layoutManager = LinearLayoutManager(activity)
            binding.rvDialogDataOcr.adapter = ocrFieldAdapter

            mImgOutFile?.absolutePath?.let {
                binding.imgDialogOcr.setImageBitmap(BitmapFactory.decodeFile(it))
            }

            binding.svDialogOcr.visibility = View.VISIBLE
            // After a 300 ms delay, the scroll view is moved to its bottom.
            binding.svDialogOcr.postDelayed({
                binding.svDialogOcr.fullScroll(View.FOCUS_DOWN)
            }, 300L)
            resultDialogBinding = binding
            return super.onDialogInit(dialog, binding, savedInstanceState)
        }
    }).apply {
        this.dialog.apply {
            // Not cancelable, so the dialog closes only through the back button or submit
            // handlers, which both end in removeFragment.
            setCancelable(false)
            statusBarColor = FlavorUtils.getMainTopBg(this@OcrFragment.activity!!)
        }
    }

    private suspend fun rekognitionData(ocrKeys: List<OcrDataKey>, imgFile: File): OcrResultData? {
        var data: OcrResultData? = null

        try {
            // Chooses the engine by parse mode; any other mode leaves data null and falls through
            // to the parsing-failed toast.
            if (ocrParsMode == OCRParsMode.OCR_MODE_RAW_MODE) {
                data = OcrEngineRaw.start(activity!!, ocrKeys, imgFile)
            } else if (ocrParsMode == OCRParsMode.OCR_MODE_EXPENSE_MODE) {
                data = OcrEngineExpense.start(activity!!, ocrKeys, imgFile)
            } else if (ocrParsMode == OCRParsMode.OCR_MODE_MIX_MODE) {
                // 混合模式
                data = OcrEngineMix.startByWeb(activity!!, ocrKeys, imgFile)
            }
        } catch (e: Exception) {
            // A thrown engine error hides progress with no toast, because the message is null.
            showErrProgress(null)
            return null
        }

        if (data == null) {
            showErrProgress(getStr(R.string.ocr_engine_parsing_failed))
        }

        return data
    }

    private fun showErrProgress(msg: String?) {
        // Runs on the UI thread because it is called from the IO coroutine and touches a Toast and
        // dialogs.
        PictureThreadUtils.runOnUiThread {
            msg?.let { Toast.makeText(activity, msg, Toast.LENGTH_LONG).show() }
            showProgress(false, "", 1f)
            mHandler.sendEmptyMessage(2)
        }
    }

    private lateinit var progressDialogBinding: DialogOcrProgressBinding
    private fun initProgressDialog() = SimpleBaseDialog(DialogOcrProgressBinding::inflate, object : SimpleBaseDialog.OnSimpleDialogListener<DialogOcrProgressBinding> {
        override fun onDialogInit(dialog: SimpleBaseDialog<DialogOcrProgressBinding>, binding: DialogOcrProgressBinding, savedInstanceState: Bundle?): Int {
            progressDialogBinding = binding
            // The bar starts full when the dialog is built; the first showProgress call then
            // overwrites it.
            progressDialogBinding.pbDialogOcr.progress = progressAll
            return super.onDialogInit(dialog, binding, savedInstanceState)
        }
    }).apply {
        this.dialog.setCancelable(false)
    }

    /**
     * Hiding a visible dialog returns at once. Otherwise the text and bar are updated: progress
     * 0.4 becomes 40 and shows "msg... 40%". An empty msg keeps the previous text.
     */
    private fun showProgress(isShow: Boolean, msg: String?, progress: Float) {
        if (!isShow && progressDialog.isShowing()) {
            progressDialog.dismiss(activity!!)
            return
        }
        if (isShow && !progressDialog.isShowing()) {
            progressDialog.show(this)
        }

        val progressInt = (progress * progressAll).toInt()

        if (!TextUtils.isEmpty(msg)) {
            progressDialogBinding.tvDialogOcr.text = "$msg... $progressInt%"
        }
        progressDialogBinding.pbDialogOcr.progress = progressInt
    }

    /**
     * Uses the private code 578 rather than Activity.RESULT_OK, so a receiver must check for that
     * value.
     */
    internal fun clickSubmit() {
        val intent = Intent()
        intent.putExtra(OCR_RESULT_DATA, mOcrResultData)
        intent.putExtra(OCR_TYPE, ocrType)
        activity!!.setResult(RS_OK, intent)
        // Formatting runs after the extras are put and before the listener is called, so the
        // listener receives the formatted data.
        mOcrResultData.formatSelected(activity!!)
        removeFragment()
        listener?.onOcrResult(mOcrResultData)
    }

    override fun onBackPressed(): Boolean {
        removeFragment()
        return true
    }

    /**
     * Both dialogs are dismissed before the fragment is removed. The host's onStart is then called
     * directly so it can refresh; with no host fragment, nothing is removed.
     */
    internal fun removeFragment() {
        resultDialog.apply {
            if (isShowing()) dismiss(activity!!)
        }
        progressDialog.apply {
            if (isShowing()) dismiss(activity!!)
        }
        fragment?.apply {
            parentFragmentManager.beginTransaction()
                    .remove(this@OcrFragment).commitAllowingStateLoss()
            this.onStart()
        }
    }

    /**
     * Message 1 advances nowTime by 500 and reschedules itself with the same text until it reaches
     * OcrEngineBase.ESTIMATED_TIME. The bar then stays at its last value until message 2 resets
     * the counter and drops any pending ticks.
     */
    class MyHandler(fragment: OcrFragment) : Handler() {
        private val mWeakReference: WeakReference<OcrFragment> = WeakReference(fragment)
        private var nowTime = 0f
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // The weak reference lets the fragment be collected, and ticks after that are ignored.
            val fragment = mWeakReference.get() ?: return
            if (msg.what == 1) {
                nowTime += 500f
                if (nowTime >= OcrEngineBase.ESTIMATED_TIME) return
                fragment.showProgress(true, msg.obj as String, nowTime / OcrEngineBase.ESTIMATED_TIME)
                // Schedule the next progress tick in 500 ms
                Message().apply {
                    this.what = 1
                    this.obj = msg.obj
                    sendMessageDelayed(this, 500L)
                }
            } else if (msg.what == 2) {
                nowTime = 0f
                removeMessages(1)
            }
        }
    }

    interface OnOcrResultListener {
        fun onOcrResult(ocrResultData: OcrResultData)
    }

    enum class OcrByMode {
        Camera,
        Gallery,
    }

    companion object {

        private fun startOcr(fragment: BaseMainFragment, ocrByMode: OcrByMode, ocrType: OCRType, ocrParsMode: OCRParsMode = OCRParsMode.OCR_MODE_RAW_MODE, listener: OnOcrResultListener) {
            // Does nothing if the host is no longer attached, since its parentFragmentManager
            // would not be usable.
            if (!fragment.isAdded) return
            val ocrFragment = OcrFragment(fragment, listener).apply {
                arguments = Bundle().apply {
                    this.putSerializable("OCRType", ocrType)
                    this.putSerializable("OCRParsMode", ocrParsMode)
                    this.putSerializable(OcrByMode::class.java.simpleName, ocrByMode)
                }
            }
            // commitAllowingStateLoss lets the add go through even after the host's state has been
            // saved.
            fragment.parentFragmentManager.beginTransaction()
                    .add(R.id.container, ocrFragment)
                    .commitAllowingStateLoss()
        }

        private fun startOcrByGallery(fragment: BaseMainFragment, ocrType: OCRType, ocrParsMode: OCRParsMode = OCRParsMode.OCR_MODE_RAW_MODE, listener: OnOcrResultListener) {
            startOcr(fragment, OcrByMode.Gallery, ocrType, ocrParsMode, listener)
        }

        private fun startOcrByCamera(fragment: BaseMainFragment, ocrType: OCRType, ocrParsMode: OCRParsMode = OCRParsMode.OCR_MODE_RAW_MODE, listener: OnOcrResultListener) {
            startOcr(fragment, OcrByMode.Camera, ocrType, ocrParsMode, listener)
        }

        fun showSelectOcrModeDialog(
                context: Context,
                fragment: BaseMainFragment,
                ocrType: OCRType,
                ocrParsMode: OCRParsMode = OCRParsMode.OCR_MODE_RAW_MODE,
                listener: OnOcrResultListener,
        ) {
            // Delegates to the private overload with the same default title and body, so external
            // callers cannot change the text.
            showSelectOcrModeDialog(context, getString(context, R.string.ocr_engine_choose_receipt_picture), getString(context, R.string.ocr_engine_choose_receipt_picture_body), fragment, ocrType, ocrParsMode, listener)
        }

        private fun showSelectOcrModeDialog(
                context: Context,
                title: String = getString(context, R.string.ocr_engine_choose_receipt_picture),
                body: String = getString(context, R.string.ocr_engine_choose_receipt_picture_body),
                fragment: BaseMainFragment,
                ocrType: OCRType,
                ocrParsMode: OCRParsMode = OCRParsMode.OCR_MODE_RAW_MODE,
                listener: OnOcrResultListener,
        ) {
            // The Camera button leads to the capture flow and the Photos button to the gallery
            // flow; each dismisses the chooser first.
            TripLogViewUtils.twoButtonDialog(context, title, body, getString(context, R.string.Camera), getString(context, R.string.Photos), { dialogInterface, _ ->
                dialogInterface.dismiss()
                startOcrByCamera(fragment, ocrType, ocrParsMode, listener)
            }, { dialogInterface, _ ->
                dialogInterface.dismiss()
                startOcrByGallery(fragment, ocrType, ocrParsMode, listener)
            })
        }

    }
}
