/*
 * Takes one photo with the device camera app and saves it as a downscaled JPEG under a given file
 * name. startCamera may first show an instruction dialog, then launches this activity with the
 * directory fixed to "receipts". onCreate checks the camera permission, or asks for it and resumes
 * in onRequestPermissionsResult. startTakePhoto sets imageFile and hands its URI to the camera
 * app. onActivityResult then reads that same file back, shrinks it so its shorter side is at most
 * 1000 px, and writes it over the original before finishing.
 */
package com.ralveto.triplog.util

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Bundle
import android.provider.MediaStore
import android.view.LayoutInflater
import android.widget.Toast
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import com.brinedex.triplog.R
import com.brinedex.triplog.databinding.ActivityCameraBinding
import com.brinedex.triplog.databinding.CameraInstructionBinding
import com.ralveto.appshared.CommonPreferences
import com.ralveto.appshared.util.FileUtils
import com.ralveto.appshared.util.ViewUtils
import com.ralveto.triplog.module.base.BaseActivity
import com.ralveto.triplog.views.dialog.SimpleBaseDialog
import java.io.File
import java.io.FileOutputStream

class CameraActivity : BaseActivity<ActivityCameraBinding>(){
    companion object {
        /**
         * Matched in onRequestPermissionsResult so that only this activity's own permission
         * request resumes the photo flow.
         */
        private const val RC_PERMISSIONS_CAMERA = 789

        private var PERMISSIONS_CAMERA = arrayOf(Manifest.permission.CAMERA)
        const val EXTRA_IMAGE_FILE_DIR = "EXTRA_IMAGE_FILE_DIR"
        const val EXTRA_IMAGE_FILE_NAME = "EXTRA_IMAGE_FILE_NAME"

        /**
         * Matched in onActivityResult. Results with any other request code skip the image
         * processing and just finish.
         */
        const val REQUEST_CODE_TAKE_PHOTO = 1

        /**
         * Launches the camera straight away once the user has chosen to skip the instructions.
         * Otherwise it shows the instruction dialog, whose launch button saves the skip choice
         * when the checkbox is ticked, starts the activity and dismisses the dialog.
         */
        @JvmStatic
        fun startCamera(activity: FragmentActivity, fileName: String) {
            if (CommonPreferences.isCameraInstructionSkipped(activity)) {
                CameraActivity.start(activity, fileName)
                return
            }

            SimpleBaseDialog(CameraInstructionBinding::inflate, object :
                com.ralveto.triplog.views.dialog.SimpleBaseDialog.OnSimpleDialogListener<CameraInstructionBinding>{
                override fun onDialogInit(
                    dialog: com.ralveto.triplog.views.dialog.SimpleBaseDialog<CameraInstructionBinding>,
                    binding: CameraInstructionBinding,
                    savedInstanceState: Bundle?
                ): Int {
                    binding.rtvLaunch.onClickAntiShake{
                        if (binding.chkCameraInstructionSkip.isChecked) {
                            CommonPreferences.setCameraInstructionSkipped(activity)
                        }
                        CameraActivity.start(activity, fileName)
                        dialog.dismiss(activity)
                    }
                    return super.onDialogInit(dialog, binding, savedInstanceState)
                }
            }).show(activity)
        }

        /**
         * The directory extra is always "receipts"; only the file name comes from the caller.
         */
        private fun start(
            activity: android.app.Activity,
            fileName: String
        ) {
            val intent = Intent(activity, CameraActivity::class.java)
            StartActivityUtils.putIntent(
                intent,
                EXTRA_IMAGE_FILE_DIR to "receipts",
                EXTRA_IMAGE_FILE_NAME to fileName
            )
            activity.startActivity(intent)

        }


        /**
         * Returns the integer divisor applied to both sides. For a 4000x3000 photo, minSide is
         * 3000: ratio 2 gives 1500, which is still over 1000, so the loop stops at ratio 3 (3000/3
         * = 1000). A zero-sized side returns 1.
         */
        fun getDesiredScaleRatio(origin: Bitmap): Int {
            val minSide = Math.min(origin.width.toDouble(), origin.height.toDouble()).toInt()
            var desiredRatio = 1

            // Smallest ratio that brings the shorter side down to 1000 px or less
            while (minSide / desiredRatio > 1000) {
                desiredRatio++
            }

            return desiredRatio
        }

    }

    /**
     * Supplies the generated binding's inflate function to BaseActivity.
     */
    override val inflater: (LayoutInflater) -> ActivityCameraBinding
        get() = ActivityCameraBinding::inflate


    /**
     * Written by startTakePhoto and read in onActivityResult. It serves both as the camera's
     * output target and as the destination of the recompressed image.
     */
    private var imageFile: File? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (clickPermission()) {
            // Launch the camera if the permission exists
            startTakePhoto()
        } else {
            // Request Camera permission
            ActivityCompat.requestPermissions(this, PERMISSIONS_CAMERA, RC_PERMISSIONS_CAMERA)
        }
    }

    private fun startTakePhoto() {
        val path = intent.getStringExtra(EXTRA_IMAGE_FILE_DIR)
        val filename = intent.getStringExtra(EXTRA_IMAGE_FILE_NAME)
        // If no file can be resolved from the two extras, the activity finishes without opening
        // the camera.
        imageFile = FileUtils.getExternalFile(this, path, filename)
        if (imageFile != null) {
            val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE).apply {
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                // The camera app writes the full-size photo to this URI, which points at
                // imageFile, so the result intent itself carries no image.
                putExtra(MediaStore.EXTRA_OUTPUT, ViewUtils.uriFromFile(this@CameraActivity, imageFile!!))
            }
            startActivityForResult(intent, REQUEST_CODE_TAKE_PHOTO)
        } else {
            finish()
        }
    }

    private fun clickPermission(): Boolean {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
            PackageManager.PERMISSION_GRANTED
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == RC_PERMISSIONS_CAMERA) {
            // Checks the current permission state rather than reading grantResults.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) ==
                PackageManager.PERMISSION_GRANTED) {
                startTakePhoto()
            } else {
                // When the permission is denied, the user gets a toast and the activity closes
                // without taking a photo.
                TripLogViewUtils.toast(this, FlavorUtils.getString(R.string.please_authorize), Toast.LENGTH_LONG)
                finish()
            }
        }
    }


    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_TAKE_PHOTO) {
            // A cancelled or failed capture only shows a toast, and the file is left untouched.
            if (resultCode != Activity.RESULT_OK) {
                TripLogViewUtils.toast(this, FlavorUtils.getString(R.string.picture_was_not_taken), Toast.LENGTH_LONG)
            } else {
                if (imageFile == null) {
                    return
                }
                // By this point we have the camera photo on disk
                try {
                    // decodeFile returns null for an unreadable file. The !! below then throws,
                    // and the catch block reports the failure.
                    val takenImage = BitmapFactory.decodeFile(imageFile!!.absolutePath)

                    // Scale the image
                    val desiredScaleRatio = getDesiredScaleRatio(takenImage!!)
                    // Integer division keeps the aspect ratio roughly; 4000x3000 with ratio 3
                    // becomes 1333x1000. The false flag turns off bilinear filtering.
                    val resizedBitmap = Bitmap.createScaledBitmap(
                        takenImage,
                        takenImage.width / desiredScaleRatio,
                        takenImage.height / desiredScaleRatio,
                        false
                    )

                    // compress
                    val out = FileOutputStream(imageFile)
                    // Overwrites the camera's original file with quality-80 JPEG data, so callers
                    // find the smaller image under the same name.
                    resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 80, out)
                    out.close()
                    // Both bitmaps are recycled only after the stream is closed. On an exception
                    // they are not reached.
                    takenImage.recycle()
                    resizedBitmap.recycle()
                } catch (e: Throwable) {
                    // Catching Throwable also covers out-of-memory errors from decoding a large
                    // photo, and shows them as an error message.
                    TripLogViewUtils.showErrorMessageOnMainThread(
                        this,
                        FlavorUtils.getString(R.string.process_image_failed),
                        FlavorUtils.getString(R.string.process_image_failed_body),
                        e
                    )
                }
            }
        }
        // Reached after every result except the early return when imageFile is null.
        finish()
    }



}
