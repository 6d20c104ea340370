// Stands in for the native PDF writer behind android.graphics.pdf.PdfDocument, which the host
// (Robolectric) lacks: each page is drawn on a white bitmap of its size, and writeTo hands the
// pages on to PDFBox, one JPEG image a page.
package com.ralveto.triplog.module.pdf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.pdf.PdfDocument;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * Robolectric runs these methods in place of PdfDocument's; pages keeps one bitmap for each
 * startPage call, in call order, and writeTo emits them in that order.
 */
@Implements(PdfDocument.class)
public class ShadowPdfDocument {
    private final List<Bitmap> pages = new ArrayList<>();

    @Implementation
    protected PdfDocument.Page startPage(PdfDocument.PageInfo info) {
        Bitmap page = Bitmap.createBitmap(info.getPageWidth(), info.getPageHeight(), Bitmap.Config.ARGB_8888);
        // White keeps undrawn areas from being transparent, which JPEG cannot store.
        page.eraseColor(Color.WHITE);
        pages.add(page);
        // The Page is built by reflection around a Canvas on the bitmap, so whatever the caller
        // draws lands in pages.
        return ReflectionHelpers.callConstructor(PdfDocument.Page.class,
                ClassParameter.from(Canvas.class, new Canvas(page)), ClassParameter.from(PdfDocument.PageInfo.class, info));
    }

    /**
     * Nothing to do here: the bitmap already holds the page's drawing.
     */
    @Implementation
    protected void finishPage(PdfDocument.Page page) {
    }

    @Implementation
    protected void writeTo(OutputStream out) throws IOException {
        try (PDDocument pdf = new PDDocument()) {
            for (Bitmap page : pages) {
                ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
                page.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
                // One bitmap pixel becomes one PDF point, so a 360-pixel-wide bitmap gives a
                // 360-point-wide page.
                PDPage pdfPage = new PDPage(new PDRectangle(page.getWidth(), page.getHeight()));
                pdf.addPage(pdfPage);
                try (PDPageContentStream content = new PDPageContentStream(pdf, pdfPage)) {
                    // Drawn at the origin at its own size, the image fills the page exactly.
                    content.drawImage(JPEGFactory.createFromByteArray(pdf, jpeg.toByteArray()), 0, 0);
                }
            }
            // Saved once, after every page is added; the try block then closes the document.
            pdf.save(out);
        }
    }
}
