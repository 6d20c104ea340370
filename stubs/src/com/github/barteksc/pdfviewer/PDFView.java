// Stand-in for barteksc's PDFView. PDF pages are rendered with the framework's PdfRenderer where
// the platform can; otherwise (as under Robolectric) each page shows as a blank sheet, with the
// page count read from the file's page objects. Pages are stacked with the spacing, fitted to
// the view, and the draw listener paints over each one.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.pdf.PdfRenderer;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.ScrollView;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.util.FitPolicy;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends ScrollView {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    private final Pages mPages;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPages = new Pages(context);
        addView(mPages);
    }

    public Configurator fromUri(Uri uri) {
        return new Configurator(uri);
    }

    public class Configurator {
        private final Uri uri;
        private boolean antialiasing;
        private int spacing;
        private FitPolicy fitPolicy = FitPolicy.WIDTH;
        private OnDrawListener onDrawAll;

        Configurator(Uri uri) {
            this.uri = uri;
        }

        public Configurator enableAntialiasing(boolean enable) { antialiasing = enable; return this; }
        public Configurator spacing(int spacingDp) { spacing = spacingDp; return this; }
        public Configurator pageFitPolicy(FitPolicy policy) { fitPolicy = policy; return this; }
        public Configurator onDrawAll(OnDrawListener listener) { onDrawAll = listener; return this; }

        /**
         * Every page is opened and rendered at once on the calling thread, while the library
         * decodes the file in the background and renders pages as they scroll into view.
         */
        public void load() {
            mPages.load(this);
        }
    }

    private static final class Pages extends View {
        private final List<Bitmap> rendered = new ArrayList<>();
        private final Paint paint = new Paint();
        private int count;
        private float aspect = 1.414f;
        private Configurator config;

        Pages(Context context) {
            super(context);
        }

        void load(Configurator c) {
            config = c;
            paint.setAntiAlias(c.antialiasing);
            paint.setFilterBitmap(c.antialiasing);
            rendered.clear();
            try (ParcelFileDescriptor fd = getContext().getContentResolver().openFileDescriptor(c.uri, "r");
                 PdfRenderer renderer = new PdfRenderer(fd)) {
                count = renderer.getPageCount();
                for (int i = 0; i < count; i++) {
                    try (PdfRenderer.Page page = renderer.openPage(i)) {
                        Bitmap b = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                        b.eraseColor(Color.WHITE);
                        page.render(b, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        rendered.add(b);
                    }
                }
                if (!rendered.isEmpty()) aspect = rendered.get(0).getHeight() / (float) rendered.get(0).getWidth();
            } catch (Throwable e) {
                // If PdfRenderer can't read the file, this stub still shows blank pages, counted
                // from the file's page objects and drawn at the default aspect ratio; the library
                // would report a load error instead.
                rendered.clear();
                count = countPages(c.uri);
            }
            requestLayout();
            invalidate();
        }

        private int countPages(Uri uri) {
            try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                if (in == null) return 0;
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[8192];
                for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
                Matcher m = PAGE.matcher(new String(out.toByteArray(), StandardCharsets.ISO_8859_1));
                int pages = 0;
                while (m.find()) pages++;
                return pages;
            } catch (Exception e) {
                return 0;
            }
        }

        private float gap() {
            return config == null ? 0 : config.spacing * getResources().getDisplayMetrics().density;
        }

        private RectF pageRect(int i, int width, int height) {
            float w = width, h = width * aspect;
            // HEIGHT and BOTH work the same here: the page keeps the view's width unless that
            // makes it taller than the view. The library fits HEIGHT to the view's height and BOTH
            // within both sides.
            if (config != null && config.fitPolicy != FitPolicy.WIDTH && height > 0 && h > height) {
                h = height;
                w = h / aspect;
            }
            float top = i * (h + gap());
            return new RectF((width - w) / 2, top, (width + w) / 2, top + h);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            View parent = (View) getParent();
            int height = parent == null ? 0 : parent.getHeight();
            RectF last = count == 0 ? new RectF() : pageRect(count - 1, width, height);
            setMeasuredDimension(width, (int) last.bottom);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            View parent = (View) getParent();
            for (int i = 0; i < count; i++) {
                RectF r = pageRect(i, getWidth(), parent == null ? 0 : parent.getHeight());
                paint.setColor(Color.WHITE);
                canvas.drawRect(r, paint);
                if (i < rendered.size()) canvas.drawBitmap(rendered.get(i), null, r, paint);
                if (config != null && config.onDrawAll != null) {
                    canvas.save();
                    canvas.translate(r.left, r.top);
                    config.onDrawAll.onLayerDrawn(canvas, r.width(), r.height(), i);
                    canvas.restore();
                }
            }
        }
    }
}
