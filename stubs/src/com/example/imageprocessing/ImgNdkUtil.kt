// Stands in for the JNI binding com.example.imageprocessing.ImgNdkUtil, whose native library
// (imgprocessing) is not here. enhanceImg stretches the contrast of the greyed page in place: its
// darkest hundredth turns black, its lightest hundredth white, so the text reads dark on white.
package com.example.imageprocessing

import android.graphics.Bitmap
import android.graphics.Color

class ImgNdkUtil {
    companion object {
        fun enhanceImg(bitmap: Bitmap) {
            val pixels = IntArray(bitmap.width * bitmap.height)
            bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
            val counts = IntArray(256)
            pixels.forEach { counts[Color.red(it)]++ }
            var dark = 0
            var seen = counts[0]
            while (dark < 255 && seen <= pixels.size / 100) seen += counts[++dark]
            var light = 255
            seen = counts[255]
            while (light > 0 && seen <= pixels.size / 100) seen += counts[--light]
            if (light <= dark) return
            for (i in pixels.indices) {
                val grey = ((Color.red(pixels[i]) - dark) * 255 / (light - dark)).coerceIn(0, 255)
                pixels[i] = Color.argb(Color.alpha(pixels[i]), grey, grey, grey)
            }
            bitmap.setPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        }
    }
}
