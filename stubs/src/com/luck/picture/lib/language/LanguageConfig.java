// Stand-in for PictureSelector's LanguageConfig: the language the picker's own screens use; the
// system screens opened here keep the device's.
package com.luck.picture.lib.language;

public final class LanguageConfig {

    public static final int ENGLISH = 2;

    private LanguageConfig() {
    }
}
