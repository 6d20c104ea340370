/*
 * Lets the user pick an image, saves a downscaled JPEG copy to a file named by the caller, then
 * closes. startGallery passes a folder and a file name as extras. Shortly after onStart, the
 * target file is resolved, its path is saved in CommonPreferences, and a chooser for image content
 * opens. onActivityResult reads that saved path back, decodes the picked image, shrinks it by the
 * ratio CameraActivity gives, writes it at quality 80, and finishes whatever the outcome.
 */
package com.ralveto.triplog.util;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;

import com.brinedex.triplog.R;
import com.brinedex.triplog.databinding.ActivityGalleryBinding;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.util.FileUtils;
import com.ralveto.triplog.module.base.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;

import kotlin.jvm.functions.Function1;

public class GalleryActivity extends BaseActivity<ActivityGalleryBinding> {
    public static final String EXTRA_IMAGE_FILE_DIR = "EXTRA_IMAGE_FILE_DIR";
    public static final String EXTRA_IMAGE_FILE_NAME = "EXTRA_IMAGE_FILE_NAME";

// ------------------------------ FIELDS ------------------------------
    public static final int REQUEST_CODE_PICK_IMAGE = 1;

// -------------------------- OVERRIDE METHODS --------------------------

    @Override
    public Function1<LayoutInflater, ActivityGalleryBinding> getInflater() {
        return ActivityGalleryBinding::inflate;
    }

    @Override
    public void init() {
        // The header color is applied before super.init runs.
        setStatusBarColor(FlavorUtils.getColor(this, R.styleable.AppThemes_header_background));
        super.init();
    }

    @Override
    protected void onStart() {
        Handler handler = new Handler(getMainLooper());
        // The 300 ms delay is posted to the main looper, and every onStart posts it again.
        handler.postDelayed(() -> {
            // Back from the picker onStart posts again before onActivityResult finishes the activity.
            if (isFinishing()) return;
            File file = FileUtils.getExternalFile(
                    GalleryActivity.this,
                    getIntent().getStringExtra(EXTRA_IMAGE_FILE_DIR),
                    getIntent().getStringExtra(EXTRA_IMAGE_FILE_NAME)
            );

            // Without a resolvable target file there is nothing to write to, so the activity
            // closes without opening the picker.
            if (file != null) {
                CommonPreferences.setImageFilePath(GalleryActivity.this, file.getPath());
                selectImage();
            } else {
                finish();
            }
        }, 300);
        super.onStart();
    }

    private void selectImage() {
        Intent getIntent;
        String selectTitle;

        selectTitle = FlavorUtils.getString(R.string.select_picture_from);
        getIntent = new Intent(Intent.ACTION_GET_CONTENT);
        getIntent.setType("image/*");

        Intent chooserIntent = Intent.createChooser(getIntent, selectTitle);

        startActivityForResult(chooserIntent, REQUEST_CODE_PICK_IMAGE);
    }

    public static void startGallery(Activity activity, String fileName) {
        activity.startActivity(
                new Intent(activity, GalleryActivity.class)
                        .putExtra(EXTRA_IMAGE_FILE_DIR, "receipts")
                        .putExtra(EXTRA_IMAGE_FILE_NAME, fileName)
        );
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or a different request code writes nothing but still reaches finish
        // below.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK) {
            FileOutputStream tempFile = null;

            try {
                final Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), data.getData());
                int ratio = CameraActivity.Companion.getDesiredScaleRatio(bitmap);
                // Both sides are divided by the same ratio using integer division; for example,
                // ratio 2 turns 4000×3000 into 2000×1500.
                final Bitmap reducedBitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / ratio, bitmap.getHeight() / ratio, false);

                // The destination is the path stored in onStart, read back from preferences.
                tempFile = new FileOutputStream(CommonPreferences.getImageFilePath(this));
                reducedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, tempFile);

                tempFile.flush();
                tempFile.close();

                bitmap.recycle();
                reducedBitmap.recycle();
            } catch (Throwable e) {
                // Any failure, including a missing result Intent or an unreadable image, shows the
                // read-failed message on the main thread before the activity finishes.
                TripLogViewUtils.showErrorMessageOnMainThread(this, FlavorUtils.getString(R.string.read_image_failed), FlavorUtils.getString(R.string.read_image_failed_body), e);
            }
        }
        finish();
    }
}
