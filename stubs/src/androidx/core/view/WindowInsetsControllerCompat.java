// Stand-in for androidx.core's WindowInsetsControllerCompat: light or dark system-bar icons
// through the framework WindowInsetsController.
package androidx.core.view;

import android.view.WindowInsetsController;

public final class WindowInsetsControllerCompat {
    private final WindowInsetsController controller;

    /**
     * Package-private and takes the framework controller, unlike the library's public
     * Window-and-View constructor.
     */
    WindowInsetsControllerCompat(WindowInsetsController controller) {
        this.controller = controller;
    }

    public void setAppearanceLightStatusBars(boolean light) {
        set(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, light);
    }

    public void setAppearanceLightNavigationBars(boolean light) {
        set(WindowInsetsController.APPEARANCE_LIGHT_NAVIGATION_BARS, light);
    }

    private void set(int flag, boolean on) {
        if (controller != null) controller.setSystemBarsAppearance(on ? flag : 0, flag);
    }
}
