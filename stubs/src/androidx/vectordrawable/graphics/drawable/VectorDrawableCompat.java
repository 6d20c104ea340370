// Stand-in for androidx.vectordrawable's VectorDrawableCompat: the framework's own vector
// drawable for the resource, behind a wrapper of this type.
package androidx.vectordrawable.graphics.drawable;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableWrapper;

public class VectorDrawableCompat extends DrawableWrapper {
    private VectorDrawableCompat(Drawable drawable) {
        super(drawable);
    }

    /** The drawable, or null when the resource can't be read. */
    public static VectorDrawableCompat create(Resources res, int resId, Resources.Theme theme) {
        try {
            Drawable d = res.getDrawable(resId, theme);
            return d != null ? new VectorDrawableCompat(d) : null;
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
