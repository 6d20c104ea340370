// Stand-in for PictureSelector: opens the system's image picker (ACTION_GET_CONTENT) or camera
// (ACTION_IMAGE_CAPTURE) and returns the images as LocalMedia with a file path.
package com.luck.picture.lib.basic;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public final class PictureSelector {

    final Activity activity;
    final Fragment fragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(fragment.getActivity(), fragment);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this);
    }

    public PictureSelectionCameraModel openCamera(int mimeType) {
        return new PictureSelectionCameraModel(this);
    }
}
