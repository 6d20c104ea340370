/*
 * Captures photos one at a time with the camera and lets the user correct and enhance each one.
 * The results are collected in a pager preview, and on Done the activity writes either a single
 * JPEG or a multi-page PDF to a fixed temp file, then finishes with a result code. Control runs
 * init → startCamera → cameraResult (correction dialog) → cropImgOk, and the Take More button
 * starts the cycle again. imgBitmapList is the shared state: the adapter, the page title and both
 * done paths all read it. Callers turn the result code back into the file with getResultFile.
 */
package com.ralveto.triplog.module.pdf

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.LayoutInflater
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.viewpager2.widget.ViewPager2
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.ActivityPhotoToPdfactivityBinding
import com.ralveto.appshared.util.FileUtils
import com.ralveto.triplog.module.base.BaseActivity
import com.ralveto.triplog.util.ImgHandleUtil
import com.ralveto.triplog.util.PictureSelectorCallback
import com.ralveto.triplog.util.PictureSelectorUtils
import com.ralveto.triplog.util.TripLogViewUtils
import java.io.File
import java.io.FileOutputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TakePhotoToPDFActivity : BaseActivity<ActivityPhotoToPdfactivityBinding>() {
    companion object {

        private const val OUT_FILE_PATH = "outFilePath"
        private const val OUT_FILE_DIR = "PDF_Tamp"
        private const val OUT_FILE_PDF_NAME = "tamp.pdf"
        private const val OUT_FILE_IMG_NAME = "image.jpg"
        /**
         * Each of these two codes picks one temp file in getResultFile; any other code, including
         * the default cancel, yields null.
         */
        const val RESULT_CODE_PDF = 123125
        const val RESULT_CODE_IMG = 123124



        /**
         * 启动
         */
        fun startLaunch(
            launcher: ActivityResultLauncher<Intent>,
            context: Context
        ) {
            val intent = Intent(context, TakePhotoToPDFActivity::class.java)
            launcher.launch(intent)
        }

        /**
         * Both temp files share one directory under fixed names, so each run overwrites the
         * previous output.
         */
        fun getIMGTmpFile(context: Context): File {
            return FileUtils.getExternalFile(context, OUT_FILE_DIR, OUT_FILE_IMG_NAME)
        }

        fun getPDFTmpFile(context: Context): File {
            return FileUtils.getExternalFile(context, OUT_FILE_DIR, OUT_FILE_PDF_NAME)
        }

        /**
         * Example: resultCode 123125 returns the tamp.pdf file and 123124 returns image.jpg. The
         * path comes from the code alone, not from the intent extra.
         */
        fun getResultFile(context: Context, result: ActivityResult): File? {
            return when (result.resultCode) {
                RESULT_CODE_PDF -> {
                    getPDFTmpFile(context)
                }
                RESULT_CODE_IMG -> {
                    getIMGTmpFile(context)
                }
                else -> {
                    //RESULT_CANCELED
                    null
                }
            }
        }
    }

    private val outPDFFilePath: File by lazy {
        getPDFTmpFile(this)
    }
    internal val outImgFilePath: File by lazy {
        getIMGTmpFile(this)
    }
    /**
     * The adapter holds this same list instance, so every addition must be followed by
     * notifyDataSetChanged for the pager to see it.
     */
    private val imgBitmapList: MutableList<Bitmap> = mutableListOf()
    private val previewAdapter: ImgPreviewAdapter by lazy {
        ImgPreviewAdapter(this, imgBitmapList)
    }

    override val inflater: (LayoutInflater) -> ActivityPhotoToPdfactivityBinding get() {
        return ActivityPhotoToPdfactivityBinding::inflate
    }

    override fun init() {
        super.init()

        initView()
        startCamera()
    }


    private fun initView() {
        binding.vpImg.adapter = previewAdapter
        binding.vpImg.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // The total is read at selection time. For example, position 0 with three images
                // shows "1 / 3".
                binding.tvPdfTitle.text = "${position + 1} / ${imgBitmapList.size}"
            }
        }) //invalidate pager number
        binding.btnDone.setOnClickListener { takeDone() }
        binding.btnTakeMore.setOnClickListener { startCamera() }
    }

    private fun startCamera() {
        PictureSelectorUtils.selectFromCamera(this,
            context = this, listener = object : PictureSelectorCallback {
                override fun onSelectorCallback(uriList: List<Uri>) {
                    // An empty selection reopens the camera instead of ending the flow.
                    if (uriList.isEmpty()) {
                        startCamera()
                        return
                    }
                    // cameraResult updates views and opens a dialog, so it is posted to the main
                    // thread.
                    TripLogViewUtils.runOnMainThread(activity) {
                        cameraResult(uriList[0])
                    }
                }

                override fun onCancel() {
                    // Cancelling with nothing captured finishes without calling setResult, so the
                    // caller receives a canceled result.
                    if (imgBitmapList.isEmpty()) {
                        finish()
                        return
                    }
                    showPreview()
                }

            })
    }

    private fun showPreview() {
        binding.vpImg.currentItem = 0
    }

    private fun takeDone() {
        // Done does nothing until at least one image exists.
        if (imgBitmapList.isEmpty()) {
            return
        }
        // One image is returned as a JPEG; two or more become a PDF.
        if (imgBitmapList.size == 1) {
            doneImg()
        } else {
            donePDF()
        }
    }

    private fun donePDF() {
        TripLogViewUtils.showProgressDialog(
            this,
            getStr(R.string.pdf_creation_title),
            getStr(R.string.pdf_creation_body),
            {
                // The result is set only after the PDF has been written, and the UI work is
                // switched back through runOnUiThread.
                PDFUtil.createPDFByBitmap(bitmapList = imgBitmapList, outFile = outPDFFilePath)
                runOnUiThread {
                    val it = Intent()
                    it.putExtra(OUT_FILE_PATH, outPDFFilePath)
                    setResult(RESULT_CODE_PDF, it)
                    finish()
                }
            }
        )
    }

    private fun doneImg() {
        GlobalScope.launch(Dispatchers.IO) {
            val fos = FileOutputStream(outImgFilePath)
            // Only the first bitmap is written, as a JPEG at quality 90.
            imgBitmapList[0].compress(Bitmap.CompressFormat.JPEG, 90, fos)
            fos.flush()
            fos.close()

            withContext(Dispatchers.Main) {
                val it = Intent()
                it.putExtra(OUT_FILE_PATH, outImgFilePath)
                setResult(RESULT_CODE_IMG, it)
                finish()
            }
        }
    }


    private fun cameraResult(uri: Uri) {
        // If the URI cannot be decoded, the method returns without relaunching the camera and
        // leaves the current preview as it is.
        val bitmap = ImgHandleUtil.uriToBitmap(this, uri) ?: return
        // Both buttons are disabled while the correction dialog is open, so Done or Take More
        // cannot run mid-correction. Both callbacks re-enable them.
        binding.btnTakeMore.isEnabled = false
        binding.btnDone.isEnabled = false
        ImgCorrectionDialog.show(this, bitmap, object : ImgCorrectionCallback {
            override fun resultOk(bitmap: Bitmap) {
                binding.btnTakeMore.isEnabled = true
                binding.btnDone.isEnabled = true
                cropImgOk(bitmap)
            }

            override fun cancel() {
                binding.btnTakeMore.isEnabled = true
                binding.btnDone.isEnabled = true
                startCamera()
            }
        })
    }

    private fun cropImgOk(bitmap: Bitmap) {
        TripLogViewUtils.showProgressDialog(this,
            getStr(R.string.pdf_enhance_title), getStr(R.string.pdf_enhance_body), {
                // The enhanced copy is appended, not the corrected bitmap itself.
                imgBitmapList.add(ImgHandleUtil.enhanceImg(bitmap))
                runOnUiThread {
                    previewAdapter.notifyDataSetChanged() //notify src data change
                    // Jumps to the newest page. For example, after the third capture the pager
                    // shows index 2.
                    binding.vpImg.setCurrentItem(imgBitmapList.size - 1)
                }
            }
        )
    }


}
