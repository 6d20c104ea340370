// Stand-in for PictureSelector's BottomNavBarStyle: kept for the picker's own screens.
package com.luck.picture.lib.style;

public class BottomNavBarStyle {
    /**
     * Only stored; PictureSelector's class also has getters for these.
     */
    private int background, previewBackground, previewNormalText, previewSelectText;

    public void setBottomNarBarBackgroundColor(int color) { background = color; }
    public void setBottomPreviewNarBarBackgroundColor(int color) { previewBackground = color; }
    public void setBottomPreviewNormalTextColor(int color) { previewNormalText = color; }
    public void setBottomPreviewSelectTextColor(int color) { previewSelectText = color; }
}
