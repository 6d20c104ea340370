/*
 * Shows a full-screen dialog that lets the user crop a bitmap and reports the result through an
 * ImgCorrectionCallback. The static show method builds the view binding, creates the dialog, shows
 * it, adjusts its window, and only then wires the buttons in initView. OK runs the crop behind a
 * progress dialog and passes the cropped bitmap to resultOk. Cancel and the back key call cancel
 * instead. Every exit path calls the callback before dismissing.
 */
package com.ralveto.triplog.module.pdf

import android.app.ActionBar
import android.app.Activity
import android.app.Dialog
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager

import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.DialogImgCorrectionBinding
import com.ralveto.triplog.util.FlavorUtils
import com.ralveto.triplog.util.TripLogViewUtils

class ImgCorrectionDialog(
    val activity: Activity,
    val view: View,
    val bitmap: Bitmap,
    val callback: ImgCorrectionCallback
) : Dialog(activity) {
    companion object {
        fun show(
            activity: Activity, bitmap: Bitmap, callback: ImgCorrectionCallback
        ) {
            // The same binding root is passed to the constructor and later used by initView, so
            // the buttons it wires belong to the view on screen.
            val binding = DialogImgCorrectionBinding.inflate(LayoutInflater.from(activity))
            val dialog = ImgCorrectionDialog(
                activity, binding.root, bitmap, callback
            )
            dialog.show()
            // The window is adjusted after show() to fill the screen with a transparent background
            // and no decor padding. The focus flags are cleared so the window can take focus and
            // soft input.
            dialog.window?.run {
                attributes.width = ActionBar.LayoutParams.MATCH_PARENT
                attributes.height = ActionBar.LayoutParams.MATCH_PARENT
                setContentView(binding.root)
                setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                decorView.setPadding(0, 0, 0, 0)
                clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)
                setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
            }
            dialog.initView(binding)
        }
    }

    /**
     * Because the dialog is neither cancelable nor closed by an outside touch, only the two
     * buttons and the overridden back key can close it.
     */
    init {
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(view)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
    }

    private fun initView(binding: DialogImgCorrectionBinding) {
        binding.civImg.setImageToCrop(bitmap)

        binding.btnOk.setOnClickListener {
            TripLogViewUtils.showProgressDialog(
                activity,
                FlavorUtils.getString(activity, R.string.pdf_correct_image),
                FlavorUtils.getString(activity, R.string.pdf_correct_image_body)
            ) {
                // The crop runs inside the progress-dialog block. Its result is then handed back
                // through runOnUiThread, so resultOk and dismiss run on the UI thread.
                val result = binding.civImg.crop()
                activity.runOnUiThread {
                    callback.resultOk(result!!)
                    dismiss()
                }
            }
        }
        binding.btnCancel.setOnClickListener {
            activity.runOnUiThread {
                callback.cancel()
                dismiss()
            }
        }
    }

    /**
     * With setCancelable(false), the base onBackPressed does not close the dialog, so the explicit
     * dismiss is what removes it.
     */
    override fun onBackPressed() {
        callback.cancel()
        super.onBackPressed()
        dismiss()
    }
}
