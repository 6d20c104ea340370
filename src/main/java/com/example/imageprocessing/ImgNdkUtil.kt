/*
 * Loads the native imgprocessing library once and exposes its string and bitmap functions.
 */
package com.example.imageprocessing

import android.graphics.Bitmap

class ImgNdkUtil {
    companion object{
        init {
            System.loadLibrary("imgprocessing")
        }
        external fun getNdkStr(): String
        external fun enhanceImg( bitmap: Bitmap)
   }
}
