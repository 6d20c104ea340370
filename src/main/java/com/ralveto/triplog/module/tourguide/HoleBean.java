package com.ralveto.triplog.module.tourguide;

import android.graphics.RectF;
import android.view.View;

/**
 * A view that the guide leaves uncovered, widened on each side by the extra pixels. The type
 * only tells TourGuide which extras to set.
 */
public class HoleBean {

    private final View view;
    public int extraLeft, extraTop, extraRight, extraBottom;

    public HoleBean(View view, int type) {
        this.view = view;
    }

    /**
     * The hole's bounds on the screen.
     */
    public RectF getRectF() {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new RectF(location[0] - extraLeft, location[1] - extraTop,
                location[0] + view.getWidth() + extraRight, location[1] + view.getHeight() + extraBottom);
    }
}
