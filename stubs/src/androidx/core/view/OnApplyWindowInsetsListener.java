// Stand-in for androidx.core's OnApplyWindowInsetsListener: a view's window-insets handler.
package androidx.core.view;

import android.view.View;

public interface OnApplyWindowInsetsListener {
    WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets);
}
