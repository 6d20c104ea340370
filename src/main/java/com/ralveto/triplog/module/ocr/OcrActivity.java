/*
 * Lets the user photograph or pick an image of a fuel receipt or a car odometer, crop it, send it
 * to Amazon Rekognition text detection, and sort the detected text into candidate values the user
 * can pick from or edit before returning them to the caller. Control runs from the camera or
 * gallery button, through onActivityResult to CropImageActivity, then back to rekognition, which
 * calls the service on a worker thread and hands the detections to processText on the UI thread.
 * The candidate lists are shared by reference between the typed fields and mDatas, which the row
 * adapter reads. Binding, typing and tapping a candidate all write the chosen value into the
 * DATA_VALUE_* fields, which submit validates and returns with RS_OK. Only the fuel and odometer
 * types act; the trip and transactions types pass through every switch without doing anything.
 */
package com.ralveto.triplog.module.ocr;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.rekognition.AmazonRekognitionClient;
import com.amazonaws.services.rekognition.model.DetectTextRequest;
import com.amazonaws.services.rekognition.model.DetectTextResult;
import com.amazonaws.services.rekognition.model.Image;
import com.amazonaws.services.rekognition.model.S3Object;
import com.amazonaws.services.rekognition.model.TextDetection;
import com.brinedex.triplog.R;
import com.ralveto.Country;
import com.ralveto.appshared.CommonPreferences;
import com.ralveto.appshared.util.AndroidUtils;
import com.ralveto.appshared.util.FileUtils;
import com.ralveto.appshared.util.LogUtils;
import com.ralveto.appshared.util.ViewUtils;
import com.ralveto.triplog.util.MyUtils;
import com.ralveto.triplog.util.TripLogViewUtils;
import com.ralveto.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.lang.ref.WeakReference;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Started for a result with OCR_TYPE in its intent, it replies with result code RS_OK and extras
 * named by the DATA_KEY_* constants.
 */
public class OcrActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Intent extra key read in initData to pick the mode, and echoed back in the odometer result.
     */
    public static final String OCR_TYPE = "ocrType";

    /**
     * Directory and file name passed to FileUtils.getFile; the camera capture and the crop output
     * both use this one path, so each new image replaces the previous one.
     */
    private static final String OCR_DIRECTORY = "OCR";

    private static final String OCR_FILE_NAME = "ocr_img.jpg";

    private static final int RC_TAKE_PICTURE = 0x315;

    private static final int RC_PERMISSIONS_CAMERA = 0x3C3;

    private static final int RC_GALLERY = 0x141;

    /**
     * Scale of the progress bar: showProgress multiplies a 0–1 fraction by this, so 0.5 shows as
     * 50%.
     */
    private static final int progressAll = 100;

    /**
     * Milliseconds the simulated progress runs toward; MyHandler adds 500 per tick, so it stops
     * after reaching 7000, with 92% as the highest value shown.
     */
    private static final float ESTIMATED_TIME = 7000;

    private static String[] PERMISSIONS_CAMERA = {Manifest.permission.CAMERA};

    public static final int OCR_TRIP = 0x01;

    public static final int OCR_FUEL = 0x02;

    public static final int OCR_TRANSACTIONS = 0x03;

    public static final int OCR_ODOMETER = 0x04;

    public static final int REQUEST_CODE_OCR = 0x145;

    /**
     * Returned as the result code instead of RESULT_OK, so the caller must compare against this
     * value.
     */
    public static final int RS_OK = 0x242;

    /**
     * Each key serves three roles: a key in mDatas, the row label (for example "Date: "), and an
     * extra name in the result intent.
     */
    public static final String DATA_KEY_DATE = "Date", DATA_KEY_TIME="Time", DATA_KEY_PRICE = "Price", DATA_KEY_TOTAL = "Total", DATA_KEY_ODOMETER="Odometer";

    /**
     * Extra carrying the absolute path of the cropped image; only the fuel result adds it, and
     * only when the file was set.
     */
    public static final String DATA_KEY_IMG_PATH = "ImagePath";

    /**
     * Maps each key to the very same list object held in the typed list fields, so filling or
     * clearing those lists changes what the adapter shows; its size is the row count.
     */
    private Map<String, List<String>> mDatas;

    private MyAdapterO mMyAdapterO;

    private ImageView img_ocr;

    private View btn_camera_ocr, btn_gallery_ocr, btn_submit_ocr;

    private Uri mSelectImageUri;

    private AmazonRekognitionClient mRekognitionClient;

    /**
     * Fuel candidate lists, filled by processTextFuel and emptied in place by clearData so that
     * mDatas keeps pointing at them.
     */
    private ArrayList<String> mDateDatas, mTimeDatas, mPriceDatas, mTotalDatas;

    private RecyclerView rv_data_ocr;

    /**
     * Drives the simulated progress: message 1 is a self-repeating tick and message 2 stops it.
     */
    private MyHandler mHandler = new MyHandler(this);

    private ProgressBar pb_dialog;

    private TextView tv_dialog;

    private AlertDialog mDialog;

    /**
     * Elapsed simulated time in milliseconds, advanced by 500 per tick and reset to 0 by message
     * 2.
     */
    private float nowTime;

    /**
     * Cropped image file, set in croppingImg and later read to show the bitmap, to send the bytes,
     * to log the size and to fill the fuel result path.
     */
    private File mImgOutFile;

    /**
     * Values that submit sends. They are set to the first candidate when a row binds, then
     * overwritten by typing or by tapping a candidate; dateStrToValue replaces the date with a
     * millisecond string.
     */
    private String DATA_VALUE_DATE, DATA_VALUE_TIME, DATA_VALUE_PRICE, DATA_VALUE_TOTAL, DATA_VALUE_ODOMETER;

    /**
     * Wall-clock times taken around the blocking detectText call on the worker thread and logged
     * afterwards in processText.
     */
    private long mRekognitionStartTime, mRekognitionEndTime;

    /**
     * Mode from the intent, or 0 when the extra is missing; 0 matches no case, so every switch
     * then does nothing.
     */
    private int mOcrType;

    private ArrayList<String> mOdometerDatas;

    private View img_ocr_back;

    private TextView tv_ocr_title;

    private ScrollView sv_cor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: the views must be found before listeners and the adapter are attached,
        // and initData must set mOcrType before initUi reads it.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ocr);
        findView();
        setListener();
        initData();
        initUi();
    }

    /**
     * Also called after a crop error, where it hides the result list and submit button again until
     * new results arrive; the title text changes only for fuel and odometer.
     */
    private void initUi() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        if (mOcrType == OCR_FUEL) {
            tv_ocr_title.setText("Take a picture of the fuel receipt");
        } else if (mOcrType == OCR_ODOMETER) {
            tv_ocr_title.setText("Take a picture of the car dashboard odometer");
        }
        tv_ocr_title.requestFocus();
        rv_data_ocr.setVisibility(View.GONE);
        btn_submit_ocr.setVisibility(View.GONE);
    }

    /**
     * Builds the Rekognition client and, per mode, fresh empty candidate lists and a new adapter
     * on the list view. A null intent returns before mDatas and the adapter are created. Running
     * it again after a crop error replaces every list and the adapter with new empty ones.
     */
    private void initData() {
        // Initialize the Amazon Cognito credentials provider
        CognitoCachingCredentialsProvider credentialsProvider = new CognitoCachingCredentialsProvider(
                OcrActivity.this,
                "us-east-1:YOUR_IDENTITY_POOL_ID", // Identity pool ID
                Regions.US_EAST_1 // Region
        );
        mRekognitionClient = new AmazonRekognitionClient(credentialsProvider);
        Intent intent = getIntent();
        if(intent == null) {
            return;
        }
        mDatas = new HashMap<>();
        mOcrType = intent.getIntExtra(OCR_TYPE, 0x00);
        switch (mOcrType) {
            case OCR_TRIP:
                break;
            case OCR_FUEL:
                mDateDatas = new ArrayList<>();
                mTimeDatas = new ArrayList<>();
                mPriceDatas = new ArrayList<>();
                mTotalDatas = new ArrayList<>();
                mDatas.put(DATA_KEY_DATE, mDateDatas);
                mDatas.put(DATA_KEY_TIME, mTimeDatas);
                mDatas.put(DATA_KEY_PRICE, mPriceDatas);
                mDatas.put(DATA_KEY_TOTAL, mTotalDatas);
                break;
            case OCR_TRANSACTIONS:
                break;
            case OCR_ODOMETER:
                mOdometerDatas = new ArrayList<>();
                mDatas.put(DATA_KEY_ODOMETER, mOdometerDatas);
                break;
        }
        // The adapter keeps the map itself, so later list changes appear after
        // notifyDataSetChanged without a new adapter.
        mMyAdapterO = new MyAdapterO(mDatas, OcrActivity.this);
        rv_data_ocr.setLayoutManager(new LinearLayoutManager(this));
        rv_data_ocr.setAdapter(mMyAdapterO);
    }

    private void setListener() {
        img_ocr_back.setOnClickListener(this);
        btn_camera_ocr.setOnClickListener(this);
        btn_gallery_ocr.setOnClickListener(this);
        btn_submit_ocr.setOnClickListener(this);
    }

    private void findView() {
        img_ocr_back = findViewById(R.id.img_ocr_back);
        tv_ocr_title = findViewById(R.id.tv_ocr_title);
        sv_cor = findViewById(R.id.sv_cor);
        img_ocr = findViewById(R.id.img_ocr);
        btn_camera_ocr = findViewById(R.id.btn_camera_ocr);
        btn_gallery_ocr = findViewById(R.id.btn_gallery_ocr);
        rv_data_ocr = findViewById(R.id.rv_data_ocr);
        btn_submit_ocr = findViewById(R.id.btn_submit_ocr);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_camera_ocr:
                clickCamera();
                break;
            case R.id.btn_gallery_ocr:
                clickGallery();
                break;
            case R.id.btn_submit_ocr:
                clickSubmit();
                break;
            case R.id.img_ocr_back:
                finish();
                break;
        }
    }

    /**
     * Only fuel and odometer produce a result; for the other modes the submit button does nothing.
     */
    private void clickSubmit() {
        switch (mOcrType) {
            case OCR_TRIP:
                break;
            case OCR_FUEL:
                sendDataFuel();
                break;
            case OCR_TRANSACTIONS:
                break;
            case OCR_ODOMETER:
                sendDataOdometer();
                break;
        }
    }

    /**
     * A valid odometer is a plain number above 1000, so "45210" passes but "12,345" fails the
     * number pattern and is sent as an empty string. "Edit" only closes the dialog and leaves the
     * activity open for changes; "Save Anyway" returns the intent with the empty value.
     */
    private void sendDataOdometer() {
        boolean valid = checkOdometer(DATA_VALUE_ODOMETER);
        Intent intent = new Intent();
        intent.putExtra(DATA_KEY_ODOMETER, (valid ? DATA_VALUE_ODOMETER : ""));
        intent.putExtra(OCR_TYPE, mOcrType);
        if (valid) {
            setResult(RS_OK, intent);
            finish();
        } else {
            TripLogViewUtils.twoButtonDialog(OcrActivity.this, "Parse error", "Odometer parsing error",
                    "Edit", "Save Anyway", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            setResult(RS_OK, intent);
                            finish();
                        }
                    });
        }
    }

    private void sendDataFuel() {
        // All three conversions run, and each may show its own alert before the combined dialog;
        // they run in separate statements, so a failed total does not skip the price and date
        // checks.
        boolean totalValid = totalStrToValue();
        boolean priceValid = priceStrToValue();
        boolean dateValid = dateStrToValue();
        Intent intent = new Intent();
        // After dateStrToValue succeeds, the date value holds epoch milliseconds as a string, not
        // the text read from the receipt.
        intent.putExtra(DATA_KEY_DATE, (dateValid ? DATA_VALUE_DATE : ""));
        intent.putExtra(DATA_KEY_PRICE, (priceValid ? DATA_VALUE_PRICE : ""));
        intent.putExtra(DATA_KEY_TOTAL, (totalValid ? DATA_VALUE_TOTAL : ""));
        if (mImgOutFile != null) {
            intent.putExtra(DATA_KEY_IMG_PATH, mImgOutFile.getAbsolutePath());
        }
        if (!totalValid || !priceValid || !dateValid) {
            // The message lists only the fields that failed: a bad price and a bad date give
            // "Price、Time or date parsing error".
            TripLogViewUtils.twoButtonDialog(OcrActivity.this, "Parse error",
                    (priceValid ? "" : "Price、") + (totalValid ? "" : "Total、") + (dateValid ? "" : "Time or date ") + "parsing error", "Edit",
                    "Save Anyway", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                            setResult(RS_OK, intent);
                            finish();
                        }
                    });
        } else {
            setResult(RS_OK, intent);
            finish();
        }
    }

    /**
     * Turns the date text, plus the time text if there is one, into epoch milliseconds stored back
     * into DATA_VALUE_DATE, then accepts it only if it falls between five years ago and now. For
     * "01/02/18" a USA guess gives 2 January 2018 and any other country gives 1 February 2018.
     * With no date text, both blocks are skipped and the result is true.
     */
    private boolean dateStrToValue() {
        String[] dates = null;
        if (DATA_VALUE_DATE != null) {
            dates = DATA_VALUE_DATE.split("[/\\-]");
        }
        if (dates != null) {
            Calendar calendar = Calendar.getInstance();
            boolean isUsa = CommonPreferences.guessCountry(OcrActivity.this) == Country.USA;
            try {
                int year, month, day;
                // The number of parts picks the form: three or more is a full date, one is a
                // stored millisecond value, and two is month and day in the current year.
                if (dates.length > 2) {
                    if (dates[0].length() == 4) {//2018/01/02
                        year = Integer.parseInt(dates[0]);
                        month = Integer.parseInt(dates[1]) - 1;
                        day = Integer.parseInt(dates[2]);
                    } else {// month/day order depends on the country; Calendar months are 0-based
                        if (dates[2].length() < 4) {// two-digit year
                            year = Integer.parseInt("20" + dates[2]);
                        } else {
                            year = Integer.parseInt(dates[2]);
                        }
                        month = Integer.parseInt(isUsa ? dates[0] : dates[1]) - 1;
                        day = Integer.parseInt(isUsa ? dates[1] : dates[0]);
                    }
                } else if (dates.length == 1) {
                    // A single part is the millisecond value left by an earlier conversion.
                    calendar.setTimeInMillis(Long.parseLong(dates[0]));
                    year = calendar.get(Calendar.YEAR);
                    month = calendar.get(Calendar.MONTH);
                    day = calendar.get(Calendar.DAY_OF_MONTH);
                } else {
                    // Two parts, such as "3/15" with a USA guess, give 15 March of the current
                    // year.
                    year = calendar.get(Calendar.YEAR);
                    month = Integer.parseInt(isUsa ? dates[0] : dates[1]) - 1;
                    day = Integer.parseInt(isUsa ? dates[1] : dates[0]);
                }

                int hour = 0, min = 0, second = 0;
                String[] times = null;
                if (DATA_VALUE_TIME != null) {
                    // Splitting on runs of anything other than digits and dots turns "3:45 PM"
                    // into ["3", "45"], since trailing empty parts are dropped, and "13:05:59"
                    // into three parts; a time with fewer than two numbers throws and is reported
                    // as an unreadable date.
                    times = DATA_VALUE_TIME.split("[^0-9.]+");
                }
                if (times != null) {
                    hour = Integer.parseInt(times[0]);
                    min = Integer.parseInt(times[1]);
                    second = times.length < 3 ? 0 : Integer.parseInt(times[2]);
                }
                String isPru12PM = "\\S+\\s*[Pp][Mm](\\S+)?";
                String isPru12AM = "\\S+\\s*[Aa][Mm](\\S+)?";
                // The PM pattern matches PM attached to the time or after a space, as in
                // "3:45PM" or "3:45 PM", which becomes hour 15. A 12 o'clock PM time stays at 12,
                // and 12 AM becomes hour 0. Otherwise the parsed hour is used as is.
                calendar.set(year, month, day,
                        StringUtils.isEmpty(DATA_VALUE_TIME) ? hour : Pattern.compile(isPru12PM).matcher(DATA_VALUE_TIME).matches() ? (hour < 12 ? hour + 12 : hour) : (hour == 12 && Pattern.compile(isPru12AM).matcher(DATA_VALUE_TIME).matches() ? 0 : hour),
                        min, second);
                DATA_VALUE_DATE = String.valueOf(calendar.getTimeInMillis());
            } catch (Exception e) {
                TripLogViewUtils.alert(this, "Invalid date format", "Unable to read date: " + DATA_VALUE_DATE, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                return false;
            }
        }

        // The lower bound is today's date and time five years back, and the upper bound is the
        // present moment, so a date read as a future year is rejected.
        if (DATA_VALUE_DATE != null) {
            Long aLong = Long.valueOf(DATA_VALUE_DATE);
            Calendar calendar = Calendar.getInstance();
            // The three-argument set changes only the year, month and day, so the bound keeps the
            // current time of day.
            calendar.set(calendar.get(Calendar.YEAR) - 5, calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
            if (aLong < calendar.getTimeInMillis() || aLong > (new Date().getTime())) {
                TripLogViewUtils.alert(this, "Invalid date format", "Unable to read date: " + DATA_VALUE_DATE, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                return false;
            }
        }
        return true;
    }

    /**
     * Strips everything except digits and dots, then checks the result again: "$3.459/G" becomes
     * "3.459" and passes. A null price fails checkPrice, shows the alert and returns false.
     */
    private boolean priceStrToValue() {
        DATA_VALUE_PRICE = DATA_VALUE_PRICE == null ? null : DATA_VALUE_PRICE.replaceAll("[^0-9.]+", "");
        if (!checkPrice(DATA_VALUE_PRICE)) {
            TripLogViewUtils.alert(this, "Invalid fuel price", "The fuel price seems wrong, it should be three decimal places: " + DATA_VALUE_PRICE, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            return false;
        }
        return true;
    }

    /**
     * Same cleanup as the price: "$42.10" becomes "42.10" and passes, while "42.1" fails because
     * exactly two decimals are required.
     */
    private boolean totalStrToValue() {
        DATA_VALUE_TOTAL = DATA_VALUE_TOTAL == null ? null : DATA_VALUE_TOTAL.replaceAll("[^0-9.]+", "");
        if (!checkTotal(DATA_VALUE_TOTAL)) {
            TripLogViewUtils.alert(this, "Invalid fuel cost", "The fuel cost seems wrong, it should be two decimal places: " + DATA_VALUE_TOTAL, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            return false;
        }
        return true;
    }

    private void clickGallery() {
        // The pick comes back in onActivityResult under RC_GALLERY, which needs only a non-null
        // data intent.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(intent, RC_GALLERY);
    }

    private void clickCamera() {
        // The camera app writes the full image to the fixed OCR file through EXTRA_OUTPUT. Without
        // permission it asks for it, and onRequestPermissionsResult repeats this same launch. If
        // no app can handle the capture intent, nothing happens.
        int hasCameraPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        if (hasCameraPermission == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            if (intent.resolveActivity(getPackageManager()) != null) {
                mSelectImageUri = ViewUtils.uriFromFile(this, FileUtils.getFile(this, OCR_DIRECTORY, OCR_FILE_NAME));
                if (AndroidUtils.onOrAbove(Build.VERSION_CODES.N)) {
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                intent.putExtra(MediaStore.EXTRA_OUTPUT, mSelectImageUri);
                startActivityForResult(intent, RC_TAKE_PICTURE);
            }
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS_CAMERA,
                    RC_PERMISSIONS_CAMERA);
        }
    }

    /**
     * Sends the source URI and whether it came from the camera to CropImageActivity, with the
     * fixed OCR file as the output. The crop therefore overwrites the camera photo at the same
     * path. If the file cannot be obtained, the crop is not started.
     */
    private void croppingImg(boolean isPhotograph) {
        Intent cropImageIntent = new Intent(this, CropImageActivity.class);
        cropImageIntent.putExtra("imgUri", mSelectImageUri);
        cropImageIntent.putExtra("isPhotographKey", isPhotograph);
        mImgOutFile = FileUtils.getFile(OcrActivity.this, OCR_DIRECTORY, OCR_FILE_NAME);
        if (mImgOutFile == null)
            return;
        cropImageIntent.putExtra("imgSaveUri", Uri.fromFile(mImgOutFile));
        cropImageIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(cropImageIntent, CropImageActivity.REQUEST_CROP_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_TAKE_PICTURE && resultCode == RESULT_OK) {
            croppingImg(true);
        } else if (requestCode == RC_GALLERY && data != null) {
            Uri selectUri = data.getData();
            if (selectUri == null)
                return;
            mSelectImageUri = selectUri;
            croppingImg(false);
        } else if (requestCode == CropImageActivity.REQUEST_CROP_CODE && resultCode == CropImageActivity.RESULT_CROP_CODE) {//裁剪完成
            String imgPath = mImgOutFile.getAbsolutePath();
            Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
            img_ocr.setImageBitmap(bitmap);
            rekognition(null, mImgOutFile);
        } else if (requestCode == CropImageActivity.REQUEST_CROP_CODE && resultCode == CropImageActivity.RESULT_CROP_ERROR_CODE) {
            // initData also builds a new client and a new adapter, so results from earlier runs
            // are dropped.
            initData();
            initUi();
        }
    }

    /**
     * Clears earlier candidates, shows the progress dialog at 0%, builds the request image from
     * either an S3 URL or the file bytes, and then runs detection off the UI thread. The only
     * caller here passes a null URL and the cropped file.
     */
    private void rekognition(String s3UrlString, File file) {
        clearData();
        showProgress(true, "Prepare Image", 0);
        if (TextUtils.isEmpty(s3UrlString) && file == null) {
            return;
        }

        Image image;
        if (s3UrlString != null) {
            // bucket name is the host part before the first dot
            String bucket = s3UrlString.substring("https://".length(), s3UrlString.indexOf("."));
            Uri uri = Uri.parse(s3UrlString);
            String path = uri.getPath();
            if (path == null) {
                Toast.makeText(OcrActivity.this, "Url is wrong", Toast.LENGTH_LONG).show();
                return;
            }
            // Drops the leading slash of the URL path to form the object name: a path of
            // /dir/a.jpg gives the name dir/a.jpg.
            path = path.substring("/".length());
            S3Object object = new S3Object().withName(path).withBucket(bucket);
            image = new Image().withS3Object(object);
        } else {
            MappedByteBuffer mappedByteBuffer;
            // The file is mapped read-only; a mapped buffer stays valid after its channel closes,
            // so leaving the try block does not invalidate the bytes.
            try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
                FileChannel fileChannel = raf.getChannel();
                mappedByteBuffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, file.length());
            } catch (IOException e) {
                Toast.makeText(OcrActivity.this, "imgFile is wrong", Toast.LENGTH_LONG).show();
                return;
            }
            if (mappedByteBuffer == null) {
                Toast.makeText(OcrActivity.this, "imgFile is wrong", Toast.LENGTH_LONG).show();
                return;
            }
            image = new Image().withBytes(mappedByteBuffer);
        }

        DetectTextRequest request = new DetectTextRequest()
                .withImage(image);

        new Thread(new Runnable() {//时间戳动态显示进度
            // detectText is a blocking network call, which Android does not allow on the main
            // thread, so it runs on this thread while message 1 starts the simulated progress
            // ticks.
            @Override
            public void run() {
                // mHandler was created on the main thread with the activity, so its messages are
                // handled there and may update the dialog.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = "Image recognition";
                mHandler.sendMessage(msg);

                DetectTextResult result;
                mRekognitionStartTime = System.currentTimeMillis();
                try {
                    result = mRekognitionClient.detectText(request);
                } catch (final Exception e) {
                    // On failure, the toast, the dialog dismissal and the tick stop all run on the
                    // UI thread; result is then null, so the worker returns without parsing.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(OcrActivity.this, e.getMessage(), Toast.LENGTH_LONG).show();
                            showProgress(false, "", 1);
                            mHandler.sendEmptyMessage(2);
                        }
                    });
                    result = null;
                }
                mRekognitionEndTime = System.currentTimeMillis();
                if (result == null) {
                    return;
                }
                List<TextDetection> textDetections = result.getTextDetections();

                // The result lists are filled on the UI thread, where the adapter reads them.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        processText(textDetections);
                    }
                });
            }
        }).start();
    }

    /**
     * Runs on the UI thread, because it is posted through runOnUiThread. It times the local
     * parsing, then stops the ticks, hides the dialog, reveals the list and submit button,
     * refreshes the rows and logs the image size and both durations.
     */
    private void processText(List<TextDetection> textDetections) {
        long startTime = System.currentTimeMillis();
        switch (mOcrType) {
            case OCR_TRIP:
                break;
            case OCR_FUEL:
                processTextFuel(textDetections);
                break;
            case OCR_TRANSACTIONS:
                break;
            case OCR_ODOMETER:
                processTextOdometer(textDetections);
                break;
        }
        long endTime = System.currentTimeMillis();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(2);
                showProgress(false, "ok", 1);
                rv_data_ocr.setVisibility(View.VISIBLE);
                btn_submit_ocr.setVisibility(View.VISIBLE);
                mMyAdapterO.notifyDataSetChanged();
                // The size is printed in kilobytes: a 204800-byte file logs as 200.0K.
                LogUtils.log(OcrActivity.this, "Image_Size=" + (mImgOutFile.length() / 1024f) + "K" +
                        ", Online_Rekognition=" + (mRekognitionEndTime - mRekognitionStartTime) +
                        ", Local_Rekognition=" + (endTime - startTime));
            }
        });
        // The 300 ms delay lets the now-visible list lay out before scrolling to the bottom.
        sv_cor.postDelayed(new Runnable() {
            @Override
            public void run() {
                sv_cor.fullScroll(ScrollView.FOCUS_DOWN);
            }
        }, 300);
    }

    // OCR is shown only for USA or Canada with an English locale
    public static boolean isShowOCR(Context mContext) {
        // A null default locale also passes the language check.
        Country deviceCountry = com.ralveto.appshared.CommonPreferences.guessCountry(mContext);
        Locale currentLocale = Locale.getDefault();
        return (deviceCountry == Country.USA || deviceCountry == Country.Canada)//国家
                && (currentLocale == null || currentLocale.getLanguage().equals("en"));//语音前缀
    }

    /**
     * Keeps each detection that is a plain number above 1000, once per exact text, then sorts from
     * largest to smallest so the largest becomes the first candidate that the row binds. For
     * "1203.5" and "45210" the list becomes ["45210", "1203.5"].
     */
    private void processTextOdometer(List<TextDetection> textDetections) {
        for (int i = 0; i < textDetections.size(); i++) {
            TextDetection textDetection = textDetections.get(i);
            LogUtils.log(OcrActivity.this, textDetection.getType() + ", " + textDetection.getDetectedText());
            String detectedText = textDetection.getDetectedText();
            if (!StringUtils.isEmpty(detectedText) && checkOdometer(detectedText)) {//odometer info
                addData(mOdometerDatas, detectedText);
            }
        }
        Collections.sort(mOdometerDatas, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                // Parsing cannot fail here, because every entry matched the number pattern in
                // checkOdometer before it was added.
                Float float1 = Float.valueOf(o1);
                Float float2 = Float.valueOf(o2);
                return float1 > float2 ? -1 : (float1 < float2 ? 1 : 0);
            }
        });
    }

    /**
     * Tests each detection against date, time, price and total, in that order, and files it under
     * the first that matches. Price needs three decimals and total exactly two, so "$3.459" and
     * "$42.10" never compete. Text matching none of them is dropped.
     */
    private void processTextFuel(List<TextDetection> textDetections) {
        for (int i = 0; i < textDetections.size(); i++) {
            TextDetection textDetection = textDetections.get(i);
            LogUtils.log(OcrActivity.this, textDetection.getType() + ", " + textDetection.getDetectedText());
            String detectedText = textDetection.getDetectedText();

            if (StringUtils.isEmpty(detectedText)) {
                continue;
            }
            // Text of four or more letters only, such as "TOTAL", is skipped before any pattern is
            // tried.
            if (checkAll(textDetection)) {
                continue;
            }

            boolean matched = checkDate(detectedText);
            if (matched) {
                addData(mDateDatas, detectedText);
                continue;
            }
            matched = checkTimeDate(detectedText);
            if (matched) {
                LogUtils.log(OcrActivity.this, detectedText);
                // A time followed by a separate AM/PM detection is joined into one value: "3:45"
                // then "PM" gives "3:45 PM". The marker detection is still visited by itself on
                // the next pass and matches nothing.
                if (i + 1 < textDetections.size()
                        && checkTimeAPM(textDetections.get(i + 1).getDetectedText())) {
                    detectedText += " " + textDetections.get(i + 1).getDetectedText();
                }
                addData(mTimeDatas, detectedText);
                continue;
            }
            matched = checkPrice(detectedText);
            if (matched) {
                addDataMoney(mPriceDatas, detectedText);
                continue;
            }
            matched = checkTotal(detectedText);
            if (matched) {
                addDataMoney(mTotalDatas, detectedText);
                continue;
            }
        }
    }

    /**
     * Removes duplicates by numeric content, so "$42.10" and "42.10" count as one and the form
     * seen first is kept.
     */
    private void addDataMoney(ArrayList<String> arrayList, String detectedText) {
        if (arrayList.isEmpty()) {
            arrayList.add(detectedText);
            return;
        }
        boolean add = true;
        String value = detectedText.replaceAll("[^\\d.]", "");
        for (int i = 0; i < arrayList.size(); i++) {//现存list
            String s = arrayList.get(i);
            s = s.replaceAll("[^\\d.]", "");
            if (s.equals(value)) {
                add = false;
                break;
            }
        }
        if (add) {
            arrayList.add(detectedText);
        }
    }

    /**
     * Removes duplicates by exact text only.
     */
    private void addData(ArrayList<String> arrayList, String detectedText) {
        if (!arrayList.contains(detectedText)) {
            arrayList.add(detectedText);
        }
    }

    /**
     * Empties the lists in place rather than replacing them, so mDatas and the adapter keep seeing
     * the same objects. The lists for the current mode must already exist from initData.
     */
    private void clearData() {
        switch (mOcrType) {
            case OCR_TRIP:
                break;
            case OCR_FUEL:
                mDateDatas.clear();
                mTimeDatas.clear();
                mPriceDatas.clear();
                mTotalDatas.clear();
                break;
            case OCR_TRANSACTIONS:
                break;
            case OCR_ODOMETER:
                mOdometerDatas.clear();
                break;
        }
        mMyAdapterO.notifyDataSetChanged();
    }

    /**
     * Builds the non-cancelable dialog once and reuses it. percent is a 0–1 fraction: 0.35 shows
     * "msg... 35%". An empty message keeps the previous text but still moves the bar.
     */
    private void showProgress(boolean show, String msg, float percent) {
        if (mDialog == null) {
            View inflate = LayoutInflater.from(OcrActivity.this).inflate(R.layout.dialog_ocr_progress, null, false);
            tv_dialog = inflate.findViewById(R.id.tv_dialog_ocr);
            pb_dialog = inflate.findViewById(R.id.pb_dialog_ocr);
            pb_dialog.setProgress(progressAll);
            mDialog = new AlertDialog.Builder(this)
                    .setView(inflate)
                    .setCancelable(false)
                    .create();
        }
        int i = (int) (percent * progressAll);
        if (!TextUtils.isEmpty(msg)) {
            tv_dialog.setText(msg + "... " + i + "%");
        }
        pb_dialog.setProgress(i);
        if (show && !mDialog.isShowing()) {
            mDialog.show();
        } else if (!show && mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps a dialog that is still showing from being left attached to a
        // destroyed window.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case RC_PERMISSIONS_CAMERA:
                if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    if (intent.resolveActivity(getPackageManager()) != null) {
                        mSelectImageUri = ViewUtils.uriFromFile(this, FileUtils.getFile(this, OCR_DIRECTORY, OCR_FILE_NAME));
                        if (AndroidUtils.onOrAbove(Build.VERSION_CODES.N)) {
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, mSelectImageUri);
                        startActivityForResult(intent, RC_TAKE_PICTURE);
                    }
                } else {
                    Toast.makeText(OcrActivity.this, "Please authorize", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    /**
     * One row per entry in mDatas, each showing the first candidate in an editable field and, when
     * there are several, a tappable candidate strip. Binding a row also writes its first candidate
     * into the matching DATA_VALUE_* field, so submit sees a value even if the user changes
     * nothing.
     */
    class MyAdapterO extends RecyclerView.Adapter<MyAdapterO.MyViewHolderO> {
        private Map<String, List<String>> datas;

        private Context mContext;

        public MyAdapterO(Map<String, List<String>> datas, Context mContext) {
            this.datas = datas;
            this.mContext = mContext;
        }

        @Override
        public MyViewHolderO onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_rv_ocr_o, parent, false);
            return new MyViewHolderO(itemView);
        }

        @Override
        public void onBindViewHolder(MyViewHolderO holder, int position) {
            // Fuel positions 0 to 3 map to Date, Time, Price and Total. The odometer has a single
            // row. Other modes keep an empty key, and looking it up returns no list.
            int ocrType = mOcrType;
            String key = "";
            switch (ocrType) {
                case OCR_TRIP:
                    break;
                case OCR_FUEL:
                    if (position == 0) {
                        key = DATA_KEY_DATE;
                    } else if (position == 1) {
                        key = DATA_KEY_TIME;
                    } else if (position == 2) {
                        key = DATA_KEY_PRICE;
                    } else {
                        key = DATA_KEY_TOTAL;
                    }
                    break;
                case OCR_TRANSACTIONS:
                    break;
                case OCR_ODOMETER:
                    key = DATA_KEY_ODOMETER;
                    break;
            }

            // The holder may be recycled from another row, so its old watcher is removed first;
            // otherwise the setText below would write this row's text into the previous row's
            // field.
            if (holder.mTextWatcher != null) {
                holder.et_item_value.removeTextChangedListener(holder.mTextWatcher);
            }
            List<String> datas = this.datas.get(key);
            holder.tv_item_key.setText(key + ": ");
            if (datas != null && !datas.isEmpty()) {
                String s = datas.get(0);
                holder.et_item_value.setText(s);
                switch (key) {
                    case DATA_KEY_DATE:
                        DATA_VALUE_DATE = s;
                        break;
                    case DATA_KEY_TIME:
                        DATA_VALUE_TIME = s;
                        break;
                    case DATA_KEY_PRICE:
                        DATA_VALUE_PRICE = s;
                        break;
                    case DATA_KEY_TOTAL:
                        DATA_VALUE_TOTAL = s;
                        break;
                    case DATA_KEY_ODOMETER:
                        DATA_VALUE_ODOMETER = s;
                        break;
                }
            } else {
                holder.et_item_value.setHint(key);
                holder.et_item_value.setText("");
            }
            // The tag records which field the candidate strip should update; with one candidate or
            // none the strip is hidden.
            if (datas != null && datas.size() > 1) {
                holder.et_item_value.setTag(key);
                holder.rv_item_rv.setVisibility(View.VISIBLE);
                MyAdapterT myAdapterT = new MyAdapterT(datas, mContext, holder.et_item_value);
                LinearLayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL,
                        false);
                holder.rv_item_rv.setLayoutManager(layoutManager);
                holder.rv_item_rv.setAdapter(myAdapterT);
            } else {
                holder.rv_item_rv.setVisibility(View.GONE);
            }
            String finalKey = key;
            // A new watcher per bind captures this row's key, so typed edits go to the matching
            // DATA_VALUE_* field.
            holder.mTextWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    String s1 = s.toString();
                    switch (finalKey) {
                        case DATA_KEY_DATE:
                            DATA_VALUE_DATE = s1;
                            break;
                        case DATA_KEY_TIME:
                            DATA_VALUE_TIME = s1;
                            break;
                        case DATA_KEY_PRICE:
                            DATA_VALUE_PRICE = s1;
                            break;
                        case DATA_KEY_TOTAL:
                            DATA_VALUE_TOTAL = s1;
                            break;
                        case DATA_KEY_ODOMETER:
                            DATA_VALUE_ODOMETER = s1;
                            DATA_VALUE_DATE = s1;
                            break;
                    }
                }
            };
            // The watcher is attached only after the initial setText, so binding does not pass
            // through it.
            holder.et_item_value.addTextChangedListener(holder.mTextWatcher);
        }

        @Override
        public int getItemCount() {
            // Four rows for fuel, one for the odometer, and none for the other modes.
            return datas.size();
        }

        class MyViewHolderO extends RecyclerView.ViewHolder {
            private final EditText et_item_value;

            private final TextView tv_item_key;

            private final RecyclerView rv_item_rv;

            /**
             * Kept so the next bind can detach it before reusing the holder.
             */
            private TextWatcher mTextWatcher;

            public MyViewHolderO(View itemView) {
                super(itemView);
                tv_item_key = itemView.findViewById(R.id.tv_item_key);
                et_item_value = itemView.findViewById(R.id.et_item_value);
                rv_item_rv = itemView.findViewById(R.id.rv_item_rv);
            }
        }
    }

    /**
     * Horizontal list of candidate values for one row; it reads the same list object that mDatas
     * holds. A tap copies the value into that row's EditText and its DATA_VALUE_* field.
     */
    class MyAdapterT extends RecyclerView.Adapter<MyAdapterT.MyViewHolderT> {
        private List<String> datas;

        private Context mContext;

        private final EditText et_item_value;

        public MyAdapterT(List<String> datas, Context mContext, EditText et_item_value) {
            this.datas = datas;
            this.mContext = mContext;
            this.et_item_value = et_item_value;
        }

        @Override
        public MyViewHolderT onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView textView = new TextView(mContext);
            textView.setBackgroundResource(R.drawable.bg_blue_frame);
            textView.setTextSize(MyUtils.dip2px(mContext, 4));
            textView.setTextColor(Color.parseColor("#000000"));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(0, 0, MyUtils.dip2px(mContext, 10), 0);
            textView.setLayoutParams(lp);
            textView.setPadding(MyUtils.dip2px(mContext, 5), MyUtils.dip2px(mContext, 2), MyUtils.dip2px(mContext, 5),
                    MyUtils.dip2px(mContext, 2));
            textView.setGravity(Gravity.CENTER);
            return new MyViewHolderT(textView);
        }

        @Override
        public void onBindViewHolder(MyViewHolderT holder, int position) {
            String tv_item_t_value = datas.get(position);
            holder.mTextView.setText(tv_item_t_value);
            holder.mTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // setText also fires the row's TextWatcher, which stores the value; the switch
                    // then stores it again using the key tag set in onBindViewHolder.
                    et_item_value.setText(tv_item_t_value);
                    String tag = (String) et_item_value.getTag();
                    switch (tag) {
                        case DATA_KEY_DATE:
                            DATA_VALUE_DATE = tv_item_t_value;
                            break;
                        case DATA_KEY_TIME:
                            DATA_VALUE_TIME = tv_item_t_value;
                            break;
                        case DATA_KEY_PRICE:
                            DATA_VALUE_PRICE = tv_item_t_value;
                            break;
                        case DATA_KEY_TOTAL:
                            DATA_VALUE_TOTAL = tv_item_t_value;
                            break;
                        case DATA_KEY_ODOMETER:
                            DATA_VALUE_ODOMETER = tv_item_t_value;
                            DATA_VALUE_DATE = tv_item_t_value;
                            break;
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        class MyViewHolderT extends RecyclerView.ViewHolder {
            private final TextView mTextView;

            public MyViewHolderT(View itemView) {
                super(itemView);
                mTextView = (TextView) itemView;
            }
        }
    }

    /**
     * True for a run of four or more letters with nothing else: "TOTAL" matches, while "GAL" and
     * "UNL88" do not.
     */
    private boolean checkAll(TextDetection textDetection) {
        String isWord = "([a-zA-Z]+){4}";
        String detectedText = textDetection.getDetectedText();
        return Pattern.compile(isWord).matcher(detectedText).matches();
    }

    /**
     * "1500" passes, "999.9" is too small, and "12,345" fails the number check.
     */
    private boolean checkOdometer(String s) {
        return checkNumber(s) && Float.valueOf(s) > 1000;
    }

    /**
     * Digits with an optional fractional part, with no sign and no leading dot, so ".5" fails.
     */
    private boolean checkNumber(String s) {
        String isMi = "\\d+([.]\\d+)?";
        return s != null && Pattern.compile(isMi).matcher(s).matches();
    }

    /**
     * Matches "3:45", "13:05:59" and "3:45PM", but not "3:45 PM", because a space is not allowed;
     * that split form is joined in processTextFuel.
     */
    private boolean checkTimeDate(String s) {
        String isTimeDate = "^([0-2])?\\d:([0-5])?\\d(:([0-5])?\\d)?([APap][Mm])?";
        return s != null && Pattern.compile(isTimeDate).matcher(s).matches();
    }

    /**
     * Matches "P", "PM" and "am", but not "P.M.".
     */
    private boolean checkTimeAPM(String s) {
        String str = "^[APap]([Mm])?";
        return s != null && Pattern.compile(str).matcher(s).matches();
    }

    /**
     * One digit from 0 to 6, then exactly three decimals, with an optional leading "$" or "@" and
     * an optional "/unit": "$3.459/GAL" passes, while "7.999" and "3.45" fail, and "0.000" fails
     * the amount check.
     */
    private boolean checkPrice(String s) {
        String isPrice = "^([$@])?[0-6]\\.\\d\\d\\d(/[a-zA-Z]+)?";
        return s != null && Pattern.compile(isPrice).matcher(s).matches() && checkAmount(s);
    }

    /**
     * Optional "$", then digits with exactly two decimals: "$42.10" passes, "42.1" fails, and
     * "$0.00" fails the amount check.
     */
    private boolean checkTotal(String s) {
        String isTotal = "^(\\$)?\\d+\\.\\d\\d";
        return s != null && Pattern.compile(isTotal).matcher(s).matches() && checkAmount(s);
    }

    /**
     * Accepts year-first "2018-01-02", "01/02/2018", "01/02/18" and the two-part "3/15", with
     * slash or dash separators.
     */
    private boolean checkDate(String s) {
        String isDate = "(20\\d\\d[/\\-])?([0-3])?\\d[/\\-]([0-3])?\\d([/\\-]\\d\\d)?([/\\-]20\\d\\d)?";
        return s != null && Pattern.compile(isDate).matcher(s).matches();
    }

    private boolean checkAmount(String s) {
        // Removes letters, slashes, "$" and "@" before parsing. The value must be above zero, and
        // text that still cannot be parsed leaves the result true.
        s = s.replaceAll("[a-zA-Z/$@]", "");
        boolean b = true;
        try {
            b = Float.parseFloat(s) > 0;
        } catch (Exception e) {

        }
        return b;
    }

    /**
     * Handles messages on the main thread; its weak reference is checked only for null before each
     * update. Each tick adds 500 ms, updates the dialog and posts the next tick 500 ms later,
     * until 7000 is reached or message 2 resets the time and drops the pending tick.
     */
    class MyHandler extends Handler {
        private final WeakReference<OcrActivity> mWeakReference;

        public MyHandler(OcrActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference.get() != null) {
                if (msg.what == 1) {
                    nowTime += 500;
                    if (nowTime >= ESTIMATED_TIME) {
                        return;
                    }
                    showProgress(true, (String) msg.obj, nowTime / ESTIMATED_TIME);
                    Message msg1 = new Message();
                    msg1.what = 1;
                    msg1.obj = msg.obj;
                    // Re-posts to the activity's own handler, which is this same instance.
                    mHandler.sendMessageDelayed(msg1, 500);
                } else if (msg.what == 2) {
                    nowTime = 0;
                    mHandler.removeMessages(1);
                }
            }
        }
    }
}
