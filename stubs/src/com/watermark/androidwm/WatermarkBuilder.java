// Stand-in for androidwm's WatermarkBuilder: draws the watermark text on a copy of the image,
// once in the middle or tiled over the whole image, rotated as the text asks. The invisible
// watermark hides the text in the lowest bit of each pixel's blue channel.
package com.watermark.androidwm;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.watermark.androidwm.bean.WatermarkText;
import com.watermark.androidwm.listener.BuildFinishListener;

import java.nio.charset.StandardCharsets;

public class WatermarkBuilder {

    private final Context context;
    private final Bitmap background;
    private boolean tileMode;
    private WatermarkText text;

    private WatermarkBuilder(Context context, Bitmap background) {
        this.context = context;
        this.background = background;
    }

    public static WatermarkBuilder create(Context context, Bitmap background) {
        return new WatermarkBuilder(context, background);
    }

    public WatermarkBuilder setTileMode(boolean tileMode) {
        this.tileMode = tileMode;
        return this;
    }

    public WatermarkBuilder loadWatermarkText(WatermarkText text) {
        this.text = text;
        return this;
    }

    public Watermark getWatermark() {
        Bitmap out = background.copy(Bitmap.Config.ARGB_8888, true);
        if (text != null) {
            Canvas canvas = new Canvas(out);
            Paint paint = text.paint(context.getResources().getDisplayMetrics().scaledDensity);
            Rect bounds = new Rect();
            paint.getTextBounds(text.getText(), 0, text.getText().length(), bounds);
            int stepX = Math.max(1, bounds.width() * 2), stepY = Math.max(1, bounds.height() * 3);
            if (tileMode) {
                for (int y = -out.getHeight(); y < out.getHeight() * 2; y += stepY) {
                    for (int x = -out.getWidth(); x < out.getWidth() * 2; x += stepX) draw(canvas, paint, x, y);
                }
            } else {
                // Without tile mode the text always sits in the centre, whereas the library places
                // it at the position set on the WatermarkText.
                draw(canvas, paint, (out.getWidth() - bounds.width()) / 2f, (out.getHeight() + bounds.height()) / 2f);
            }
        }
        return new Watermark(out);
    }

    private void draw(Canvas canvas, Paint paint, float x, float y) {
        canvas.save();
        canvas.rotate((float) text.getRotation(), canvas.getWidth() / 2f, canvas.getHeight() / 2f);
        canvas.drawText(text.getText(), x, y, paint);
        canvas.restore();
    }

    /** Hides the text: a 4-byte length, then the UTF-8 bytes, one bit a pixel. */
    public void setInvisibleWMListener(boolean isLSB, BuildFinishListener<Bitmap> listener) {
        // isLSB is ignored and the work runs at once on the calling thread, whereas the library
        // chooses LSB or frequency-domain embedding by it and does the work in a background task.
        byte[] body = text == null ? new byte[0] : text.getText().getBytes(StandardCharsets.UTF_8);
        byte[] bytes = new byte[body.length + 4];
        bytes[0] = (byte) (body.length >>> 24);
        bytes[1] = (byte) (body.length >>> 16);
        bytes[2] = (byte) (body.length >>> 8);
        bytes[3] = (byte) body.length;
        System.arraycopy(body, 0, bytes, 4, body.length);
        int w = background.getWidth(), h = background.getHeight();
        if ((long) bytes.length * 8 > (long) w * h) {
            listener.onFailure("image too small for the watermark");
            return;
        }
        Bitmap out = background.copy(Bitmap.Config.ARGB_8888, true);
        for (int bit = 0; bit < bytes.length * 8; bit++) {
            int x = bit % w, y = bit / w;
            int b = (bytes[bit / 8] >> (7 - bit % 8)) & 1;
            out.setPixel(x, y, (out.getPixel(x, y) & ~1) | b);
        }
        listener.onSuccess(out);
    }
}
