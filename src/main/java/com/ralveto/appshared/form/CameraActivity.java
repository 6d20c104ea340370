/*
 * Captures a photo with the device camera into a file named by the launching intent, then shrinks
 * and rewrites it before finishing. onCreate either starts the capture at once or first asks for
 * the camera permission, and onRequestPermissionsResult resumes the same path once the permission
 * is granted. startTakePhoto stores the target in imageFile, and onActivityResult later decodes
 * that file, downscales it via getDesiredScaleRatio and overwrites it as JPEG. The activity
 * finishes after any capture result or a refused permission.
 */
package com.ralveto.appshared.form;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.ralveto.appshared.util.FileUtils;
import com.ralveto.appshared.util.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;

public class CameraActivity extends Activity {

	public static final int REQUEST_CODE_TAKE_PHOTO = 1;

	public static final String EXTRA_IMAGE_FILE_DIR = "EXTRA_IMAGE_FILE_DIR";
	public static final String EXTRA_IMAGE_FILE_NAME = "EXTRA_IMAGE_FILE_NAME";

	private static final int RC_PERMISSIONS_CAMERA = 789;
	private static String[] PERMISSIONS_CAMERA = {
			Manifest.permission.CAMERA
	};

	/**
	 * Set by startTakePhoto and read back by onActivityResult, which decodes the photo from this
	 * file rather than from the result intent.
	 */
	public File imageFile;


	@Override
	protected void onCreate (Bundle b) {
		super.onCreate(b);
		if(clickPermission()) {
			startTakePhoto();
		}  else {
			ActivityCompat.requestPermissions(this, PERMISSIONS_CAMERA,
					RC_PERMISSIONS_CAMERA);
		}
	}

	private void startTakePhoto() {
		imageFile = FileUtils.getExternalFile(this, getIntent().getStringExtra(EXTRA_IMAGE_FILE_DIR),
				getIntent().getStringExtra(EXTRA_IMAGE_FILE_NAME));
		if (imageFile != null) {
			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// The camera app is told to write the full-size photo to this URI, so the result data
			// is not needed afterwards.
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, ViewUtils.uriFromFile(this, imageFile));
			startActivityForResult(takePictureIntent, REQUEST_CODE_TAKE_PHOTO);

		}
	}

	private boolean clickPermission() {
		return(ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
				PackageManager.PERMISSION_GRANTED);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
			if (resultCode != RESULT_OK) {
				ViewUtils.toastOnMainThread(this, "Picture was not taken", Toast.LENGTH_LONG);
			} else {
				try {
					Bitmap b = BitmapFactory.decodeFile(imageFile.getAbsolutePath());

					// Shrinks by a whole-number factor and then overwrites the same file, so the
					// smaller JPEG replaces the camera's full-size output.
					int scale = getDesiredScaleRatio(b);
					Bitmap out = Bitmap.createScaledBitmap(b, b.getWidth() / scale, b.getHeight() / scale, false);

					FileOutputStream output = new FileOutputStream(imageFile);
					out.compress(CompressFormat.JPEG, 80, output);
					output.close();
					b.recycle();
					out.recycle();

				} catch(Throwable t) {
					ViewUtils.showErrorMessageOnMainThread(this, "Process Image Failed",
							"Oops. Something went wrong after taking the picture.", t);
				}
			}
		}
		finish();
	}
	/**
	 * Returns the smallest whole factor that brings the shorter side down to at most 1000 pixels,
	 * using integer division. For a 3000x4000 photo, 3000/1 and 3000/2 are above 1000 and 3000/3 =
	 * 1000 stops the loop at 3, giving 1000x1333. A shorter side of 1000 or less gives 1.
	 */
	static public int getDesiredScaleRatio(Bitmap b){
		final int max = 1000;
		int off = Math.min(b.getWidth(), b.getHeight());
		int scale = 1;
		while(off / scale > max) {
			scale ++;
		}
		return scale;
	}

	@Override
	public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == RC_PERMISSIONS_CAMERA) {
			// Rechecks the permission directly rather than reading grantResults.
			if(ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED ) {
				startTakePhoto();
			} else {
				Toast.makeText(this, "Please authorize", Toast.LENGTH_LONG).show();
				finish();
			}
		}
	}

}
