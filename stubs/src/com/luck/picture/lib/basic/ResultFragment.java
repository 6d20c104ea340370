// Part of the PictureSelector stand-in: a fragment without a view that starts the system picker
// or camera and turns its result into LocalMedia. Picked content is copied to the app's cache so
// that each image has a file path.
package com.luck.picture.lib.basic;

import android.app.Activity;
import android.app.Fragment;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

public class ResultFragment extends Fragment {

    private static final int REQUEST_CODE = 0x2B1;

    private File cameraFile;
    private OnResultCallbackListener<LocalMedia> listener;

    static void start(Activity activity, Intent intent, File cameraFile, OnResultCallbackListener<LocalMedia> listener) {
        ResultFragment fragment = new ResultFragment();
        fragment.cameraFile = cameraFile;
        fragment.listener = listener;
        activity.getFragmentManager().beginTransaction().add(fragment, ResultFragment.class.getName()).commitNow();
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || listener == null) return;
        OnResultCallbackListener<LocalMedia> l = listener;
        listener = null;
        getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        if (resultCode != Activity.RESULT_OK) {
            l.onCancel();
            return;
        }
        ArrayList<LocalMedia> result = new ArrayList<>();
        if (cameraFile != null) {
            if (cameraFile.length() > 0) result.add(new LocalMedia(cameraFile.getAbsolutePath()));
        } else if (data != null) {
            ClipData clip = data.getClipData();
            if (clip != null) {
                for (int i = 0; i < clip.getItemCount(); i++) addCopy(result, clip.getItemAt(i).getUri());
            } else if (data.getData() != null) {
                addCopy(result, data.getData());
            }
        }
        l.onResult(result);
    }

    private void addCopy(ArrayList<LocalMedia> result, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            result.add(new LocalMedia(uri.getPath()));
            return;
        }
        File dir = new File(getActivity().getCacheDir(), "PictureSelector");
        dir.mkdirs();
        File copy = new File(dir, "PICK_" + System.currentTimeMillis() + "_" + result.size() + ".jpg");
        try (InputStream in = getActivity().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) return;
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
            result.add(new LocalMedia(copy.getAbsolutePath()));
        } catch (java.io.IOException e) {
            android.util.Log.w("PictureSelector", "cannot read " + uri, e);
        }
    }
}
