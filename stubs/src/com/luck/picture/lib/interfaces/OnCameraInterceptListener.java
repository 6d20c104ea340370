// Stand-in for PictureSelector's OnCameraInterceptListener: opens the app's own camera instead.
package com.luck.picture.lib.interfaces;

import androidx.fragment.app.Fragment;

public interface OnCameraInterceptListener {
    void openCamera(Fragment fragment, int cameraMode, int requestCode);
}
