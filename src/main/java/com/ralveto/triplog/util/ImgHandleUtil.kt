/*
 * Loads images from content or file URIs and turns them upright using their EXIF orientation. It
 * also desaturates and enhances bitmaps, rasterizes vector drawables and writes bitmaps to files.
 * uriToBitmap opens the source twice, because reading the EXIF data in getImgRotateAngle uses up
 * the first stream and rotateImg needs a fresh one to decode the pixels. Orientation is read only
 * on Android N and later; elsewhere, or when the data cannot be read, the angle is 0 and the image
 * is decoded unrotated. All members sit in a companion object, so they are called without an
 * instance.
 */
package com.ralveto.triplog.util

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.media.ExifInterface
import android.net.Uri
import android.os.Build
import androidx.core.net.toFile
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.ralveto.appshared.util.LogUtils
import com.ralveto.triplog.ActivityHelper
import com.example.imageprocessing.ImgNdkUtil
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream

class ImgHandleUtil {
    companion object {

        /**
         * Uri到Bitmap
         */
        fun uriToBitmap(context: Context, uri: Uri): Bitmap? {
            // Stays null when either stream cannot be opened or the data does not decode; use
            // closes both streams.
            var result: Bitmap? = null

            getInputStreamFormUri(context, uri)?.use { inputStream ->
                getImgRotateAngle(inputStream).toFloat().run {
                    getInputStreamFormUri(context, uri)?.use {
                        result = rotateImg(it, this)
                    }
                }
            }
            return result
        }

        /**
         * Any URI whose scheme is not content is treated as a file URI, and toFile throws for
         * schemes other than file.
         */
        private fun getInputStreamFormUri(context: Context, uri: Uri): InputStream? {
            return if (ContentResolver.SCHEME_CONTENT == uri.scheme) {
                context.contentResolver.openInputStream(uri) // content
            } else {
                FileInputStream(uri.toFile())
            }
        }

        /**
         * Decodes the stream and applies the angle with filtering; the stream is read here but not
         * closed. If createBitmap hands back the decoded bitmap itself, as it can when nothing
         * changes, that bitmap is kept; otherwise the unrotated copy is recycled. Returns null
         * when the data is not a decodable image.
         */
        fun rotateImg(inputStream: InputStream, angle: Float): Bitmap? {
            val matrix = Matrix()
            matrix.postRotate(angle)
            val temp = BitmapFactory.decodeStream(inputStream) ?: return null
            val result = Bitmap.createBitmap(temp, 0, 0, temp.width, temp.height, matrix, true)
            result ?: return temp
            temp.takeIf { temp != result }?.recycle()
            return result
        }

        /**
         * Reads from the current stream position and leaves the stream open for the caller. Only
         * the three pure rotation tags map to 90, 180 or 270, while normal, missing, mirrored or
         * transposed orientations give 0.
         */
        fun getImgRotateAngle(inputStream: InputStream): Int {
            val rotate = 0
            getImgExifInterface(inputStream)?.let { exif ->
                val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                return when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> 90
                    ExifInterface.ORIENTATION_ROTATE_180 -> 180
                    ExifInterface.ORIENTATION_ROTATE_270 -> 270
                    else -> rotate
                }
            }
            return rotate
        }

        /**
         * Uses the same mapping as the stream variant, but opens and closes the stream itself and
         * returns 0 when the URI cannot be opened.
         */
        fun getImgRotateAngle(context: Context, uri: Uri): Int {
            val rotate = 0
            getInputStreamFormUri(context, uri)?.let { inputStream ->
                val exifInterface = getImgExifInterface(inputStream)
                inputStream.close()
                exifInterface?.let { exif ->
                    val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                    return when (orientation) {
                        ExifInterface.ORIENTATION_ROTATE_90 -> 90
                        ExifInterface.ORIENTATION_ROTATE_180 -> 180
                        ExifInterface.ORIENTATION_ROTATE_270 -> 270
                        else -> rotate
                    }
                }
            }
            return rotate
        }

        /**
         * The InputStream constructor of android.media.ExifInterface exists only from API 24, so
         * older releases and a null stream get null, as does an IOException while parsing.
         */
        private fun getImgExifInterface(inputStream: InputStream?): ExifInterface? {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && inputStream != null) {
                    return ExifInterface(inputStream)
                }
            } catch (e: IOException) {
                return null
            }
            return null
        }

        /**
         * Bitmap增强并去色
         */
        fun enhanceImg(bitmap: Bitmap): Bitmap {
            // Draws the source onto a new ARGB_8888 bitmap of the same size through a
            // zero-saturation color matrix, which gives a grey copy and leaves the input
            // untouched. That copy is passed to ImgNdkUtil.enhanceImg and then returned.
            val temp: Bitmap = bitmap.run {
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            }
            Canvas(temp).apply {
                drawBitmap(bitmap, 0f, 0f, Paint().apply {
                    colorFilter = ColorMatrixColorFilter(ColorMatrix().apply {
                        setSaturation(0f)
                    })
                })
            }
            ImgNdkUtil.enhanceImg(temp)
            return temp
        }

        /**
         * The bitmap takes the drawable's intrinsic size and the drawable is drawn over the whole
         * canvas. A null return means the resource could not be inflated as a vector.
         */
        fun svgToBitmap(context: Context, imgId: Int): Bitmap? {
            val vectorDrawable = VectorDrawableCompat
                .create(context.resources, imgId, context.theme) ?: return null
            val bitmap: Bitmap = Bitmap.createBitmap(
                vectorDrawable.intrinsicWidth,
                vectorDrawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
            Canvas(bitmap).run {
                vectorDrawable.setBounds(0, 0, this.width, this.height)
                vectorDrawable.draw(this)
            }
            return bitmap
        }

        /**
         * JvmOverloads gives Java callers overloads without format and quality. Returns false for
         * a null bitmap or file, a stream that cannot be opened, a failed compress or an
         * IOException while writing, and the stream is closed in every case once opened. The
         * bitmap is recycled only after a successful write, so it must not be used after a true
         * result.
         */
        @JvmOverloads
        fun bitmapToFile(bitmap: Bitmap?,
                        file: File?,
                         format: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG,
                         quality: Int = 100): Boolean
        {
            if (bitmap == null || file == null) {
                return false
            }
            val fos: OutputStream
            try {
                fos = FileOutputStream(file)
            } catch (e: IOException) {
                LogUtils.log(ActivityHelper.getInstance().currentTopActivity(),"Error saving bitmap to file: " + e.message)
                return false
            }
            try {
                if (!bitmap.compress(format, quality, fos)) {
                    return false
                }
                fos.flush()
                bitmap.recycle()
            }catch (e: IOException) {
                LogUtils.log(ActivityHelper.getInstance().currentTopActivity(),"Error saving bitmap to file: " + e.message)
                return false
            } finally {
                try {
                    fos.close()
                } catch (e: IOException) {
                    LogUtils.log(ActivityHelper.getInstance().currentTopActivity(),"Error closing output stream: " + e.message)
                }
            }
            return true
        }
    }
}
