// Stand-in for SmartCropper's CropImageView: shows an image with the four document corners that
// SmartCropper found, and crop() straightens the quadrilateral between them into a rectangle.
package me.pqpo.smartcropperlib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.util.AttributeSet;
import android.widget.ImageView;

import me.pqpo.smartcropperlib.SmartCropper;

public class CropImageView extends ImageView {

    private Bitmap mBitmap;
    private Point[] mCropPoints;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
    }

    /**
     * This stub draws no corner handles and the corners cannot be dragged, unlike SmartCropper's
     * view, where the user moves them before crop().
     */
    public void setImageToCrop(Bitmap bitmap) {
        mBitmap = bitmap;
        mCropPoints = bitmap == null ? null : SmartCropper.scan(bitmap);
        setImageBitmap(bitmap);
    }

    public Bitmap crop() {
        if (mBitmap == null || mCropPoints == null) return null;
        Point tl = mCropPoints[0], tr = mCropPoints[1], br = mCropPoints[2], bl = mCropPoints[3];
        int w = (int) Math.max(Math.hypot(tr.x - tl.x, tr.y - tl.y), Math.hypot(br.x - bl.x, br.y - bl.y)) + 1;
        int h = (int) Math.max(Math.hypot(bl.x - tl.x, bl.y - tl.y), Math.hypot(br.x - tr.x, br.y - tr.y)) + 1;
        float[] src = {tl.x, tl.y, tr.x + 1, tr.y, br.x + 1, br.y + 1, bl.x, bl.y + 1};
        float[] dst = {0, 0, w, 0, w, h, 0, h};
        Matrix m = new Matrix();
        m.setPolyToPoly(src, 0, dst, 0, 4);
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(mBitmap, m, null);
        return out;
    }
}
