// Stand-in for SmartCropper: the document edge detector's model can't be loaded here, so the
// detected corners are the whole image's.
package me.pqpo.smartcropperlib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

public final class SmartCropper {

    private SmartCropper() {
    }

    /** Loads nothing: the whole-image detector needs no model. */
    public static void buildImageDetector(Context context) {
    }

    /** The four corners, clockwise from the top left. */
    public static Point[] scan(Bitmap bitmap) {
        int r = bitmap.getWidth() - 1, b = bitmap.getHeight() - 1;
        return new Point[]{new Point(0, 0), new Point(r, 0), new Point(r, b), new Point(0, b)};
    }
}
