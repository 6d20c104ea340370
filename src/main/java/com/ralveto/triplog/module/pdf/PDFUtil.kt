/*
 * Writes a list of bitmaps to a PDF file with one page per bitmap.
 */
package com.ralveto.triplog.module.pdf

import android.graphics.Bitmap
import android.graphics.pdf.PdfDocument

import java.io.File
import java.io.FileOutputStream

class PDFUtil {
    companion object {
        /**
         * Padding comes before the required parameters, so callers must pass bitmapList and
         * outFile by name to keep the defaults. An empty list writes a document with no pages.
         */
        fun createPDFByBitmap(
            paddingWidth: Int = 30, paddingHeight: Int = 30,
            bitmapList: List<Bitmap>, outFile: File
        ) {
            val pdf = PdfDocument()
            bitmapList.forEachIndexed { index, bitmap ->
                val pageWidth = bitmap.width + paddingWidth * 2
                val pageHeight = bitmap.height + paddingHeight * 2
                val pageInfo = PdfDocument.PageInfo.Builder(pageWidth, pageHeight, index).create()
                val page = pdf.startPage(pageInfo)
                val canvas = page.canvas
                canvas.drawBitmap(bitmap, paddingWidth.toFloat(), paddingHeight.toFloat(), null)
                pdf.finishPage(page)
            }

            // The finally block closes the document even if opening or writing the file throws.
            try {
                FileOutputStream(outFile).use { fileOutputStream ->
                    pdf.writeTo(fileOutputStream)
                }
            } finally {
                pdf.close()
            }
        }
    }
}
