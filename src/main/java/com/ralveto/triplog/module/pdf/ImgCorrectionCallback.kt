/*
 * Receives the outcome of an image crop: a cropped bitmap, or cancellation.
 */
package com.ralveto.triplog.module.pdf

import android.graphics.Bitmap

interface ImgCorrectionCallback {
    fun resultOk(bitmap: Bitmap)
    fun cancel()
}
