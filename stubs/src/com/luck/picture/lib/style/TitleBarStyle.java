// Stand-in for PictureSelector's TitleBarStyle: kept for the picker's own screens.
package com.luck.picture.lib.style;

public class TitleBarStyle {
    private boolean hideTitleBar;

    public void setHideTitleBar(boolean hide) {
        hideTitleBar = hide;
    }
}
