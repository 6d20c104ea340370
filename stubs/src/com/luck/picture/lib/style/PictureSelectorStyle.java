// Stand-in for PictureSelector's PictureSelectorStyle: the picker's own screens' styles; the
// system screens opened here keep theirs.
package com.luck.picture.lib.style;

public class PictureSelectorStyle {
    private TitleBarStyle titleBarStyle;
    private BottomNavBarStyle bottomBarStyle;
    private SelectMainStyle selectMainStyle;

    public void setTitleBarStyle(TitleBarStyle style) { titleBarStyle = style; }
    public void setBottomBarStyle(BottomNavBarStyle style) { bottomBarStyle = style; }
    public void setSelectMainStyle(SelectMainStyle style) { selectMainStyle = style; }
}
