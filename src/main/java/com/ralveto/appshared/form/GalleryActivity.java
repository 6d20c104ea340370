/*
 * Lets the user pick an existing image, then shrinks it and saves it as JPEG to a file named by
 * the launching intent. startGallery launches it with the directory fixed to receipts. onStart
 * then schedules run, which resolves the target file, saves its path in CommonPreferences and
 * opens a chooser. onActivityResult loads the chosen image, scales it with CameraActivity's ratio,
 * writes it to the saved path and finishes.
 */
package com.ralveto.appshared.form;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.os.Handler;
import android.provider.MediaStore;

import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.util.FileUtils;
import com.ralveto.appshared.util.ViewUtils;

import java.io.File;
import java.io.FileOutputStream;

/** Uses Gallery to pick a photo. */
public class GalleryActivity extends Activity implements Runnable {

	public static final int REQUEST_CODE_PICK_IMAGE = 1;
	public static final String EXTRA_IMAGE_FILE_DIR = "EXTRA_IMAGE_FILE_DIR";
	public static final String EXTRA_IMAGE_FILE_NAME = "EXTRA_IMAGE_FILE_NAME";

	/**
	 * Schedules this Runnable.run after a short delay.
	 */
	@Override
	protected void onStart () {
		// onStart fires again when the chooser returns, so run is posted a second time; the
		// isFinishing check in run keeps it from reopening the chooser.
		new Handler(getMainLooper()).postDelayed(this, 300);
		super.onStart();
	}

	/** Delayed runnable that opens the image chooser, unless onActivityResult has finished the activity meanwhile. */
	@SuppressWarnings("deprecation")
	@Override
	public void run () {
		if (isFinishing()) return;
		File imageFile = FileUtils.getExternalFile(this, getIntent().getStringExtra(EXTRA_IMAGE_FILE_DIR),
				getIntent().getStringExtra(EXTRA_IMAGE_FILE_NAME));
		if (imageFile != null) {
			// The path goes into preferences because run holds the file only in a local variable,
			// and onActivityResult reads it back from there.
			CommonPreferences.setImageFilePath(this, imageFile.getPath());
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
			intent = Intent.createChooser(intent, "Select Picture From");
			startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		// A cancelled pick or any other result code skips straight to finish without writing a
		// file.
		if (requestCode == REQUEST_CODE_PICK_IMAGE && resultCode == Activity.RESULT_OK) {
			try {
				Bitmap b = MediaStore.Images.Media.getBitmap(getContentResolver(), data.getData());

				int scale = CameraActivity.getDesiredScaleRatio(b);
				Bitmap out = Bitmap.createScaledBitmap(b, b.getWidth() / scale, b.getHeight() / scale, false);

				FileOutputStream output = new FileOutputStream(CommonPreferences.getImageFilePath(this));
				out.compress(CompressFormat.JPEG, 80, output);
				output.flush();
				output.close();
				b.recycle();
				out.recycle();
			} catch(Throwable t) {
				ViewUtils.showErrorMessageOnMainThread(this, "Read Image Failed",
						"Oops. Something went wrong while reading the image file.", t);
			}
		}
		finish();
	}

	public static void startGallery (Activity activity, String imageFileName) {
		activity.startActivity(new Intent(activity, GalleryActivity.class)
				.putExtra(EXTRA_IMAGE_FILE_DIR, "receipts")
				.putExtra(EXTRA_IMAGE_FILE_NAME, imageFileName));
	}
}
