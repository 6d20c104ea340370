/*
 * Lets the user crop and rotate the image named by the IMG_URI extra and writes the result as JPEG
 * to the IMG_SAVE_URI extra. init binds the views, wires the buttons and configures the crop view.
 * It then loads the image and turns it to match the angle reported by ImgHandleUtil. Saving chains
 * asynchronous crop and save callbacks. Success returns RESULT_CROP_CODE with the launching
 * intent, while load or setup failures show an alert and return RESULT_CROP_ERROR_CODE.
 */
package com.ralveto.triplog.module.ocr;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.brinedex.triplog.R;
import com.brinedex.triplog.databinding.ActivityCropImageBinding;
import com.ralveto.triplog.module.base.BaseActivity;
import com.ralveto.triplog.util.ImgHandleUtil;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.triplog.views.TitleBarView;
import com.isseiaoki.simplecropview.CropImageView;
import com.isseiaoki.simplecropview.callback.CropCallback;
import com.isseiaoki.simplecropview.callback.LoadCallback;
import com.isseiaoki.simplecropview.callback.SaveCallback;

import java.util.concurrent.RejectedExecutionException;

import kotlin.jvm.functions.Function1;

public class CropImageActivity extends BaseActivity<ActivityCropImageBinding> {
    public static final String IMG_URI = "imgUri";
    public static final String IMG_SAVE_URI = "imgSaveUri";
    public static final String IS_PHOTOGRAPH_KEY = "isPhotographKey";
    /**
     * REQUEST_CROP_CODE and RESULT_CROP_CODE share the value 111; RESULT_CROP_ERROR_CODE (222)
     * marks a load or processing failure.
     */
    public static final int REQUEST_CROP_CODE = 111;
    public static final int RESULT_CROP_CODE = 111;
    public static final int RESULT_CROP_ERROR_CODE = 222;


    private TitleBarView tbv_title_img_crop;
    private CropImageView civ_crop;
    private View btn_crop_left_rotation;
    private View btn_crop_right_rotation;
    private View btn_crop_save;
    private Uri mImgUri;
    private Uri mImgSaveUri;

    /**
     * The launching intent, kept so it can be handed back as the result data.
     */
    private Intent mIntent;

    @Override
    public Function1<LayoutInflater, ActivityCropImageBinding> getInflater() {
        return ActivityCropImageBinding::inflate;
    }

    @Override
    public void init() {
        // Order matters: findView fills the fields the other steps use, and initData runs last so
        // the image loads into an already configured crop view.
        super.init();
        findView();
        setListener();
        initCropView();
        initData();
    }

    private void initData() {
        mIntent = this.getIntent();
        mImgUri = mIntent.getParcelableExtra(IMG_URI);
        mImgSaveUri = mIntent.getParcelableExtra(IMG_SAVE_URI);


        // With no IMG_URI extra nothing is loaded.
        if (mImgUri != null) {
            civ_crop.load(mImgUri).execute(new LoadCallback() {

                @Override
                public void onSuccess() {
                    // Maps the stored orientation angle to a rotation: 90, 180 and 270 pick the
                    // matching enum, while 0 or any other value leaves the image as loaded.
                    int rotateAngle = ImgHandleUtil.Companion.getImgRotateAngle(CropImageActivity.this, mImgUri);
                    CropImageView.RotateDegrees rotateDegrees = null;
                    if (rotateAngle != 0) {
                        if (rotateAngle == 90) {
                            rotateDegrees = CropImageView.RotateDegrees.ROTATE_90D;
                        } else if (rotateAngle == 180) {
                            rotateDegrees = CropImageView.RotateDegrees.ROTATE_180D;
                        } else if (rotateAngle == 270) {
                            rotateDegrees = CropImageView.RotateDegrees.ROTATE_270D;
                        }
                    }
                    if (rotateDegrees != null) {
                        civ_crop.rotateImage(rotateDegrees, 0);
                    }

                }

                @Override
                public void onError(Throwable e) {

                    // A load failure ends the activity with RESULT_CROP_ERROR_CODE once the alert
                    // is confirmed.
                    TripLogViewUtils.alert(CropImageActivity.this, getStr(R.string.Error), getStr(R.string.ocr_load_image_failed),
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                    }

                                    CropImageActivity.this.setResult(RESULT_CROP_ERROR_CODE, mIntent);
                                    finish();
                                }
                            });
                }
            });
        }
    }

    private void initCropView() {
        // Free-form crop, saved as JPEG at quality 50 on Bitmap's 0 to 100 scale.
        civ_crop.setCropMode(CropImageView.CropMode.FREE);
        civ_crop.setCompressFormat(Bitmap.CompressFormat.JPEG);
        civ_crop.setCompressQuality(50);
    }

    private void setListener() {
        // Back from the title bar finishes without setResult, so the caller receives
        // RESULT_CANCELED.
        tbv_title_img_crop.setOnClickAction(() -> {
            finish();
            return null;
        });
        // The rotation buttons turn the image 90 degrees counterclockwise and clockwise.
        btn_crop_left_rotation.setOnClickListener(view -> civ_crop.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D));
        btn_crop_right_rotation.setOnClickListener(view -> civ_crop.rotateImage(CropImageView.RotateDegrees.ROTATE_90D));
        btn_crop_save.setOnClickListener(view -> {
            saveImg();
        });

    }

    private void findView() {
        tbv_title_img_crop = binding.tbvTitleImgCrop;
        civ_crop = binding.civCrop;
        btn_crop_left_rotation = binding.btnCropLeftRotation;
        btn_crop_right_rotation = binding.btnCropRightRotation;
        btn_crop_save = binding.btnCropSave;
    }

    /**
     * Crops the image loaded from mImgUri, then saves the bitmap to mImgSaveUri; only a successful
     * save sets RESULT_CROP_CODE and finishes. Crop or save errors only show a toast and keep the
     * screen open for another try. An exception thrown when starting the crop shows an alert and
     * returns RESULT_CROP_ERROR_CODE.
     */
    private void saveImg() {
        try {
            civ_crop.crop(mImgUri).execute(new CropCallback() {
                @Override
                public void onSuccess(Bitmap cropped) {
                    try {
                        // A RejectedExecutionException from starting the save is swallowed,
                        // leaving the activity open with no message.
                        civ_crop.save(cropped).execute(mImgSaveUri, new SaveCallback() {
                            @Override
                            public void onSuccess(Uri outputUri) {
                                CropImageActivity.this.setResult(RESULT_CROP_CODE, mIntent);
                                finish();
                            }

                            @Override
                            public void onError(Throwable e) {
                                TripLogViewUtils.toast(CropImageActivity.this, getStr(R.string.ocr_save_image_failed), Toast.LENGTH_LONG);
                            }
                        });
                    } catch (RejectedExecutionException err) {
                        // Save task was rejected; ignore
                    }
                }

                @Override
                public void onError(Throwable e) {
                    TripLogViewUtils.toast(CropImageActivity.this, getStr(R.string.ocr_crop_image_failed), Toast.LENGTH_LONG);
                }
            });
        } catch (Exception e) {
            TripLogViewUtils.alert(this, getStr(R.string.ocr_process_image_failed), getStr(R.string.ocr_process_image_failed_body),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CropImageActivity.this.setResult(RESULT_CROP_ERROR_CODE, mIntent);
                            finish();
                        }
                    });
        }
    }


}
