/*
 * Asks the camera app to save a photo to cameraImgUri as soon as the fragment is created. It then
 * reports through listener: onCancel when the capture does not succeed, or onSelectorCallback with
 * a one-item list holding that URI.
 */
package com.ralveto.triplog.util

import android.content.Context
import android.net.Uri
import android.os.Bundle
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment

class TempCameraFragment (context: Context,
                          private val cameraImgUri : Uri,
                          private val isRotation : Boolean = true,
                          val listener : PictureSelectorCallback) : Fragment() {

    val launch: ActivityResultLauncher<Uri> = registerForActivityResult(ActivityResultContracts.TakePicture()) { result ->
        checkResult(result)
    }

    var mContext: Context = context

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        launch.launch(cameraImgUri)
    }

    private fun checkResult(isOk: Boolean) {
        if(!isOk) {
            listener.onCancel()
            return
        } else {
            // The URI is opened first to confirm it is readable; if openInputStream returns null,
            // neither listener method is called.
            mContext.contentResolver.openInputStream(cameraImgUri)?.use {
                listener.onSelectorCallback(mutableListOf(cameraImgUri))
            }
            return;
        }
    }

}
