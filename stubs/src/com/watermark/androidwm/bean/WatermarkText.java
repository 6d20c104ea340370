// Stand-in for androidwm's WatermarkText: the text of a watermark and how it is painted.
package com.watermark.androidwm.bean;

import android.graphics.Color;
import android.graphics.Paint;

public class WatermarkText {

    final String text;
    double rotation;
    int textColor = Color.BLACK;
    float shadowBlur, shadowX, shadowY;
    int shadowColor;
    int textAlpha = 255;
    Paint.Style textStyle = Paint.Style.FILL;
    double textSize = 20;

    public WatermarkText(String text) {
        this.text = text;
    }

    public WatermarkText setRotation(double degrees) { rotation = degrees; return this; }
    public WatermarkText setTextColor(int color) { textColor = color; return this; }
    public WatermarkText setTextShadow(float blur, float dx, float dy, int color) {
        shadowBlur = blur; shadowX = dx; shadowY = dy; shadowColor = color; return this;
    }
    public WatermarkText setTextAlpha(int alpha) { textAlpha = alpha; return this; }
    public WatermarkText setTextStyle(Paint.Style style) { textStyle = style; return this; }
    /** In scaled pixels. */
    public WatermarkText setTextSize(double size) { textSize = size; return this; }

    public String getText() {
        return text;
    }

    /** The paint the text is drawn with, at the display's scale. */
    public Paint paint(float scaledDensity) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(textColor);
        p.setAlpha(textAlpha);
        p.setStyle(textStyle);
        p.setTextSize((float) textSize * scaledDensity);
        if (shadowBlur > 0) p.setShadowLayer(shadowBlur, shadowX, shadowY, shadowColor);
        return p;
    }

    public double getRotation() {
        return rotation;
    }
}
