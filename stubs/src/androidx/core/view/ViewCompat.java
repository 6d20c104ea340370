// Stand-in for androidx.core's ViewCompat: the framework View calls, as static helpers.
package androidx.core.view;

import android.graphics.PorterDuff;
import android.view.View;
import android.view.WindowInsets;

public class ViewCompat {
    protected ViewCompat() {}

    public static void setBackgroundTintMode(View view, PorterDuff.Mode mode) {
        view.setBackgroundTintMode(mode);
    }

    public static void postInvalidateOnAnimation(View view) {
        view.postInvalidateOnAnimation();
    }

    public static void setOnApplyWindowInsetsListener(View view, OnApplyWindowInsetsListener listener) {
        if (listener == null) {
            view.setOnApplyWindowInsetsListener(null);
            return;
        }
        view.setOnApplyWindowInsetsListener((v, insets) -> {
            WindowInsets result = listener.onApplyWindowInsets(v, WindowInsetsCompat.toWindowInsetsCompat(insets)).toWindowInsets();
            return result;
        });
    }

    public static WindowInsetsCompat getRootWindowInsets(View view) {
        WindowInsets insets = view.getRootWindowInsets();
        return insets != null ? WindowInsetsCompat.toWindowInsetsCompat(insets) : null;
    }
}
