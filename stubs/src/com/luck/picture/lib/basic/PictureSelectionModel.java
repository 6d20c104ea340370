// Stand-in for PictureSelector's PictureSelectionModel: the gallery request.
package com.luck.picture.lib.basic;

import android.content.Intent;

import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.luck.picture.lib.style.PictureSelectorStyle;

public class PictureSelectionModel {

    private final PictureSelector selector;
    private int selectionMode = SelectModeConfig.MULTIPLE;

    PictureSelectionModel(PictureSelector selector) {
        this.selector = selector;
    }

    public PictureSelectionModel setSelectionMode(int mode) {
        selectionMode = mode;
        return this;
    }

    /** The system picker draws and words its own screen, so engine, language and style are not used. */
    public PictureSelectionModel setImageEngine(ImageEngine engine) {
        return this;
    }

    public PictureSelectionModel setLanguage(int language) {
        return this;
    }

    public PictureSelectionModel setSelectorUIStyle(PictureSelectorStyle style) {
        return this;
    }

    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        // Unlike the library's own gallery, which enforces the selection mode itself, this only
        // asks the system picker to allow several images, and a picker may still return just one.
        if (selectionMode != SelectModeConfig.SINGLE) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        ResultFragment.start(selector.activity, intent, null, listener);
    }
}
