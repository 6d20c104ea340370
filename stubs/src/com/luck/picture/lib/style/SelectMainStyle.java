// Stand-in for PictureSelector's SelectMainStyle: kept for the picker's own screens.
package com.luck.picture.lib.style;

public class SelectMainStyle {
    private int statusBarColor, selectTextColor;

    public void setStatusBarColor(int color) { statusBarColor = color; }
    public void setSelectTextColor(int color) { selectTextColor = color; }
}
