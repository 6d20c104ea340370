package com.ralveto.triplog.module.tourguide;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A dim layer over the screen that leaves the holes' views uncovered.
 */
public class GuideView extends View {

    private final List<HoleBean> holes = new ArrayList<>();
    private final Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GuideView(Context context) {
        super(context);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        // The layer takes the touches, so the screen beneath can't be used during the tour.
        setClickable(true);
    }

    public void setDate(List<HoleBean> holeBeans) {
        holes.clear();
        holes.addAll(holeBeans);
        invalidate();
    }

    public void recycler() {
        holes.clear();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int layer = canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        canvas.drawColor(Color.argb(0x99, 0, 0, 0));
        // Holes are in screen coordinates; this view may not start at the screen's origin.
        int[] origin = new int[2];
        getLocationOnScreen(origin);
        float corner = ScreenUtils.dpToPx(getContext(), 4);
        for (HoleBean hole : holes) {
            RectF rect = hole.getRectF();
            rect.offset(-origin[0], -origin[1]);
            canvas.drawRoundRect(rect, corner, corner, clearPaint);
        }
        canvas.restoreToCount(layer);
    }
}
