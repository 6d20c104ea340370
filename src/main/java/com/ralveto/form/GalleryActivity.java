/*
 * Lets the user pick an existing image through a content chooser and stores it as a JPEG in an
 * external file. startGallery launches it with the receipts folder and a file name. After a 300 ms
 * delay run resolves the target file, saves its path in preferences and opens the chooser.
 * onActivityResult loads the chosen image, writes it at quality 80 to the saved path, and finishes
 * whether or not that worked.
 */
package com.ralveto.form;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.Handler;
import android.provider.MediaStore;

import com.ralveto.CommonPreferences;
import com.ralveto.util.FileUtils;
import com.ralveto.appshared.util.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;

public class GalleryActivity extends Activity implements Runnable {
    public static final String EXTRA_IMAGE_FILE_DIR = "EXTRA_IMAGE_FILE_DIR";
    public static final String EXTRA_IMAGE_FILE_NAME = "EXTRA_IMAGE_FILE_NAME";
    private static final int REQUEST_CODE_PICK_IMAGE = 1;
    
    @Override
    protected void onStart() {
        new Handler(this.getMainLooper()).postDelayed(this, 300);
        super.onStart();
    }
    
    public void run() {
        // Back from the picker onStart posts again before onActivityResult finishes the activity.
        if (this.isFinishing()) {
            return;
        }
        String imageFileDir = this.getIntent().getStringExtra(EXTRA_IMAGE_FILE_DIR);
        String imageFileName = this.getIntent().getStringExtra(EXTRA_IMAGE_FILE_NAME);
        File imageFile = FileUtils.getExternalFile(this, imageFileDir, imageFileName);
        if (imageFile == null) {
            this.finish();
            return;
        }
        
        // The target path goes into preferences and is read back in onActivityResult instead of
        // being kept in a field, which would be lost if the activity were recreated while the
        // chooser is open.
        CommonPreferences.setImageFilePath(this, imageFile.getPath());

        Intent i = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
        // Wrapping in a chooser lists every app that can supply an image, under the given title,
        // instead of opening a default app.
        i = Intent.createChooser(i, "Select Picture From");
        this.startActivityForResult(i, REQUEST_CODE_PICK_IMAGE);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // A cancelled pick or any other request code writes nothing and only finishes.
        if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == RESULT_OK) {
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), intent.getData());
                // Unlike the camera path, the picked image keeps its full size; only the JPEG
                // encoding shrinks it.
                FileOutputStream output = new FileOutputStream(CommonPreferences.getImageFilePath(this));
                bitmap.compress(CompressFormat.JPEG, 80, output);
                output.flush();
                output.close();                    
                bitmap.recycle();
            } catch (Throwable e) {
                ViewUtils.showErrorMessageOnMainThread(this, "Read Image Failed", "Oops. Something went wrong while reading the image file.", e);
            }
        }
        this.finish();
    }
    
    public static void startGallery(Activity activity, final String fileName) {
        activity.startActivity(
            new Intent(activity, GalleryActivity.class)
                .putExtra(GalleryActivity.EXTRA_IMAGE_FILE_DIR, "receipts")
                .putExtra(GalleryActivity.EXTRA_IMAGE_FILE_NAME, fileName)
        );    
    }
}
