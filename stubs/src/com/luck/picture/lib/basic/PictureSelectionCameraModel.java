// Stand-in for PictureSelector's PictureSelectionCameraModel: the camera request. With an
// intercept listener the app opens its own camera; otherwise the system camera writes the
// photo to a file in the app's cache.
package com.luck.picture.lib.basic;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.luck.picture.lib.config.SelectMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnCameraInterceptListener;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;

public class PictureSelectionCameraModel {

    static final int REQUEST_CAMERA = 909;

    private final PictureSelector selector;
    private OnCameraInterceptListener interceptListener;

    PictureSelectionCameraModel(PictureSelector selector) {
        this.selector = selector;
    }

    /** The system camera rotates and runs its own service, so these are not used. */
    public PictureSelectionCameraModel isCameraRotateImage(boolean rotate) {
        return this;
    }

    public PictureSelectionCameraModel isCameraForegroundService(boolean foreground) {
        return this;
    }

    public PictureSelectionCameraModel setCameraInterceptListener(OnCameraInterceptListener listener) {
        interceptListener = listener;
        return this;
    }

    public void forResult(OnResultCallbackListener<LocalMedia> listener) {
        if (interceptListener != null) {
            // The listener's fragment sits under the caller's fragment, or in the calling
            // activity, as the picker's own would.
            Fragment host = new Fragment();
            if (selector.fragment != null) {
                selector.fragment.getChildFragmentManager().beginTransaction().add(host, "PictureSelectorCamera").commitNow();
            } else if (selector.activity instanceof FragmentActivity) {
                ((FragmentActivity) selector.activity).getSupportFragmentManager().beginTransaction().add(host, "PictureSelectorCamera").commitNow();
            }
            interceptListener.openCamera(host, SelectMimeType.ofImage(), REQUEST_CAMERA);
            return;
        }
        File dir = new File(selector.activity.getCacheDir(), "PictureSelector");
        dir.mkdirs();
        File photo = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri output = FileProvider.getUriForFile(selector.activity, selector.activity.getPackageName() + ".fileprovider", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, output)
                .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        ResultFragment.start(selector.activity, intent, photo, listener);
    }
}
