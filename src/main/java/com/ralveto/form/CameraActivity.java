/*
 * Launches the system camera to write a photo into an external file, then shrinks that file in
 * place. startCamera either starts the activity right away or first shows an instruction dialog
 * whose checkbox can skip the dialog next time. start passes the fixed receipts folder and the
 * file name as extras. On start a delayed run resolves the file and fires the capture intent, and
 * onActivityResult halves the picture, rewrites it as JPEG and finishes in every case.
 */
package com.ralveto.form;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.ralveto.CommonPreferences;
import com.ralveto.R;
import com.ralveto.util.FileUtils;
import com.ralveto.appshared.util.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;

public class CameraActivity extends Activity implements Runnable {
    public static final String EXTRA_IMAGE_FILE_DIR = "EXTRA_IMAGE_FILE_DIR";
    public static final String EXTRA_IMAGE_FILE_NAME = "EXTRA_IMAGE_FILE_NAME";
    private static final int REQUEST_CODE_TAKE_PHOTO = 1;
    /**
     * Set in run and read back in onActivityResult, because the camera writes to the location
     * given as EXTRA_OUTPUT rather than returning the picture.
     */
    private File imageFile;
    
    @Override
    protected void onStart() {
        // Defers the launch by 300 ms on the main thread instead of firing it inside onStart.
        new Handler(this.getMainLooper()).postDelayed(this, 300);
        super.onStart();
    }
    
    public void run() {
        // onStart fires again on return from the camera, and by then onActivityResult has finished
        // the activity, so this stops a second launch.
        if (this.isFinishing()) return;
        String imageFileDir = this.getIntent().getStringExtra(EXTRA_IMAGE_FILE_DIR);
        String imageFileName = this.getIntent().getStringExtra(EXTRA_IMAGE_FILE_NAME);
        this.imageFile = FileUtils.getExternalFile(this, imageFileDir, imageFileName);
        // With no external file there is nowhere to write, so the camera is not launched and the
        // screen closes.
        if (this.imageFile == null) {
            this.finish();
            return;
        }

        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
        this.startActivityForResult(i, REQUEST_CODE_TAKE_PHOTO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
            if (resultCode != RESULT_OK) {
                ViewUtils.toastOnMainThread(this, "Picture was not taken", Toast.LENGTH_LONG);
            } else {
                try {
                    Bitmap bitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
                    // Integer division halves each side, e.g. 3264x2448 becomes 1632x1224, a
                    // quarter of the pixels; false scales without filtering.
                    Bitmap bitmapResized = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / 2, bitmap.getHeight() / 2, false); 
                    // Writes over the same file, so the full-size photo is replaced by the smaller
                    // copy.
                    FileOutputStream out = new FileOutputStream(imageFile);
                    bitmapResized.compress(CompressFormat.JPEG, 80, out);
                    out.close();
                    bitmap.recycle();
                    bitmapResized.recycle();
                } catch (Throwable e) {
                    ViewUtils.showErrorMessageOnMainThread(this, "Process Image Failed", "Oops. Something went wrong after taking the picture.", e);
                }
            }
        }
        // Runs for every request and result code, so the screen never stays open after the camera
        // returns.
        this.finish();
    }
    
    public static void startCamera(final Activity activity, final String fileName) {
        // Once the user has ticked the skip box, the instruction dialog is bypassed for good.
        if (CommonPreferences.isCameraInstructionSkipped(activity)) {
            start(activity, fileName);
        } else if (!activity.isFinishing()) {
            // Held in a final local so the click listener can look up the checkbox in the same
            // inflated view.
            final View dialogView = activity.getLayoutInflater().inflate(R.layout.camera_instruction, null);
            new AlertDialog.Builder(activity)
                .setView(dialogView) 
                .setTitle("Launch Camera")
                .setPositiveButton("Launch", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CheckBox chkSkip = (CheckBox)dialogView.findViewById(R.id.chk_camera_instruction_skip);
                        // Saving the preference makes later calls take the direct start path.
                        if (chkSkip.isChecked()) {
                            CommonPreferences.setCameraInstructionSkipped(activity);
                        }
                        CameraActivity.start(activity, fileName);
                    }
                })
                .show();
        }
    }
    
    private static void start(Activity activity, String fileName) {
        // The folder is always receipts; only the file name varies per call.
        activity.startActivity(
                new Intent(activity, CameraActivity.class)
                    .putExtra(CameraActivity.EXTRA_IMAGE_FILE_DIR, "receipts")
                    .putExtra(CameraActivity.EXTRA_IMAGE_FILE_NAME, fileName)
        );
    }
}
