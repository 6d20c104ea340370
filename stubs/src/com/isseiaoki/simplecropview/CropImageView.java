// Stand-in for SimpleCropView's CropImageView: shows a bitmap fitted in the view with a crop
// frame over it. Dragging near a corner moves that corner, dragging inside moves the frame.
// crop() cuts the bitmap to the frame, save() writes it as JPEG or PNG to the given URI.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.io.InputStream;
import java.io.OutputStream;

public class CropImageView extends ImageView {

    public enum CropMode { FIT_IMAGE, FREE, SQUARE }

    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_180D(180), ROTATE_270D(270), ROTATE_M90D(-90);

        private final int value;

        RotateDegrees(int value) {
            this.value = value;
        }
    }

    private Bitmap mBitmap;
    /** The crop frame, in view coordinates. */
    private RectF mFrameRect;
    private int mHandleSize;
    private final RectF mImageRect = new RectF();
    private Bitmap.CompressFormat mCompressFormat = Bitmap.CompressFormat.PNG;
    private int mCompressQuality = 100;
    private CropMode mCropMode = CropMode.FREE;
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mDragCorner = -1;
    private float mLastX, mLastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mHandleSize = (int) (14 * context.getResources().getDisplayMetrics().density);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        mFramePaint.setColor(Color.WHITE);
        setScaleType(ScaleType.FIT_CENTER);
    }

    public void setCropMode(CropMode mode) { mCropMode = mode; }
    public void setCompressFormat(Bitmap.CompressFormat format) { mCompressFormat = format; }
    public void setCompressQuality(int quality) { mCompressQuality = quality; }

    public LoadRequest load(Uri uri) {
        return new LoadRequest(uri);
    }

    /**
     * sourceUri is ignored here and the bitmap on screen is cut. The real view re-reads the source
     * at full size when one is given.
     */
    public CropRequest crop(Uri sourceUri) {
        return new CropRequest();
    }

    public SaveRequest save(Bitmap bitmap) {
        return new SaveRequest(bitmap);
    }

    public void rotateImage(RotateDegrees degrees) {
        rotateImage(degrees, 0);
    }

    /**
     * durationMillis is ignored here: the bitmap is rotated at once and the frame goes back to the
     * whole image. The real view animates the turn over that time.
     */
    public void rotateImage(RotateDegrees degrees, int durationMillis) {
        if (mBitmap == null) return;
        Matrix m = new Matrix();
        m.postRotate(degrees.value);
        setBitmap(Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), m, true));
    }

    private void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        setImageBitmap(bitmap);
        mFrameRect = null;
        layoutFrame();
        invalidate();
    }

    /** The image's rectangle in the view, fitted and centred; the frame starts on it. */
    private void layoutFrame() {
        if (mBitmap == null) return;
        float vw = getWidth() > 0 ? getWidth() : mBitmap.getWidth();
        float vh = getHeight() > 0 ? getHeight() : mBitmap.getHeight();
        float scale = Math.min(vw / mBitmap.getWidth(), vh / mBitmap.getHeight());
        float w = mBitmap.getWidth() * scale, h = mBitmap.getHeight() * scale;
        mImageRect.set((vw - w) / 2, (vh - h) / 2, (vw + w) / 2, (vh + h) / 2);
        if (mFrameRect == null) mFrameRect = new RectF(mImageRect);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mFrameRect = null;
        layoutFrame();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mFrameRect != null) canvas.drawRect(mFrameRect, mFramePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mFrameRect == null) return false;
        float x = e.getX(), y = e.getY();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragCorner = cornerAt(x, y);
                mLastX = x;
                mLastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dx = x - mLastX, dy = y - mLastY;
                mLastX = x;
                mLastY = y;
                moveFrame(dx, dy);
                invalidate();
                return true;
            default:
                mDragCorner = -1;
                return true;
        }
    }

    /** 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left, 4 inside, -1 elsewhere. */
    private int cornerAt(float x, float y) {
        float[][] corners = {{mFrameRect.left, mFrameRect.top}, {mFrameRect.right, mFrameRect.top},
                {mFrameRect.right, mFrameRect.bottom}, {mFrameRect.left, mFrameRect.bottom}};
        for (int i = 0; i < 4; i++) {
            if (Math.abs(x - corners[i][0]) <= mHandleSize * 2 && Math.abs(y - corners[i][1]) <= mHandleSize * 2) return i;
        }
        return mFrameRect.contains(x, y) ? 4 : -1;
    }

    private void moveFrame(float dx, float dy) {
        RectF f = mFrameRect;
        float min = mHandleSize * 2;
        switch (mDragCorner) {
            case 0: f.left = clamp(f.left + dx, mImageRect.left, f.right - min); f.top = clamp(f.top + dy, mImageRect.top, f.bottom - min); break;
            case 1: f.right = clamp(f.right + dx, f.left + min, mImageRect.right); f.top = clamp(f.top + dy, mImageRect.top, f.bottom - min); break;
            case 2: f.right = clamp(f.right + dx, f.left + min, mImageRect.right); f.bottom = clamp(f.bottom + dy, f.top + min, mImageRect.bottom); break;
            case 3: f.left = clamp(f.left + dx, mImageRect.left, f.right - min); f.bottom = clamp(f.bottom + dy, f.top + min, mImageRect.bottom); break;
            case 4:
                dx = clamp(dx, mImageRect.left - f.left, mImageRect.right - f.right);
                dy = clamp(dy, mImageRect.top - f.top, mImageRect.bottom - f.bottom);
                f.offset(dx, dy);
                break;
            default: break;
        }
        // Only SQUARE is enforced here, and only after a drag, since the frame starts on the whole
        // image. FIT_IMAGE acts like FREE here, while the real view keeps the image's aspect ratio
        // for it.
        if (mCropMode == CropMode.SQUARE) {
            float side = Math.min(f.width(), f.height());
            f.right = f.left + side;
            f.bottom = f.top + side;
        }
    }

    private static float clamp(float v, float lo, float hi) {
        return Math.max(lo, Math.min(hi, v));
    }

    /** The part of the bitmap under the frame. */
    private Bitmap cropped() {
        layoutFrame();
        float scale = mBitmap.getWidth() / mImageRect.width();
        int left = Math.max(0, Math.round((mFrameRect.left - mImageRect.left) * scale));
        int top = Math.max(0, Math.round((mFrameRect.top - mImageRect.top) * scale));
        int w = Math.min(mBitmap.getWidth() - left, Math.round(mFrameRect.width() * scale));
        int h = Math.min(mBitmap.getHeight() - top, Math.round(mFrameRect.height() * scale));
        return Bitmap.createBitmap(mBitmap, left, top, Math.max(1, w), Math.max(1, h));
    }

    public class LoadRequest {
        private final Uri uri;

        LoadRequest(Uri uri) {
            this.uri = uri;
        }

        /**
         * Runs on the calling thread here. The whole image is decoded and the callback runs before
         * execute returns, while the real request does this work in the background.
         */
        public void execute(LoadCallback callback) {
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                Bitmap bitmap = in == null ? null : BitmapFactory.decodeStream(in);
                if (bitmap == null) throw new IllegalArgumentException("not an image: " + uri);
                setBitmap(bitmap);
                callback.onSuccess();
            } catch (Exception e) {
                callback.onError(e);
            }
        }
    }

    public class CropRequest {
        public void execute(CropCallback callback) {
            if (mBitmap == null) {
                callback.onError(new IllegalStateException("no image loaded"));
                return;
            }
            callback.onSuccess(cropped());
        }
    }

    public class SaveRequest {
        private final Bitmap bitmap;

        SaveRequest(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /**
         * The file is written on the calling thread before the callback runs, unlike the real
         * request, which saves in the background.
         */
        public void execute(Uri saveUri, SaveCallback callback) {
            try (OutputStream out = getContext().getContentResolver().openOutputStream(saveUri)) {
                if (out == null || !bitmap.compress(mCompressFormat, mCompressQuality, out)) {
                    throw new java.io.IOException("cannot write " + saveUri);
                }
                callback.onSuccess(saveUri);
            } catch (Exception e) {
                callback.onError(e);
            }
        }
    }
}
