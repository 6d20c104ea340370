// Stand-in for androidwm's Watermark: the image with the text drawn on it.
package com.watermark.androidwm;

import android.graphics.Bitmap;

public class Watermark {

    private final Bitmap outputImage;

    Watermark(Bitmap outputImage) {
        this.outputImage = outputImage;
    }

    public Bitmap getOutputImage() {
        return outputImage;
    }
}
